/*
 * Checks a TrueLicense licence file for one application subject and returns the IP addresses that
 * licence allows. The constructor loads the public key store alias, store password and store path
 * from a classpath properties file. vertify then installs the licence file from licPath and
 * verifies the installed licence, both through a LicenseManager built from the same parameters.
 * Any failure during install or verify logs an error and tries to end the JVM through System.exit.
 */
package com.ai.ipu.springboot.license;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.reflect.ReflectUtil;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * License验证
 */
public class LicenseVertify {
	private static final ILogger LOGGER = IpuLoggerFactory.createLogger(String.class);

	private String pubAlias;
	private String keyStorePwd;
	private String pubPath;

	private String onlyKey;
	private String licPath;

	/**
	 * Classpath resource read by readConf; its public.alias, key.store.pwd and public.store.path
	 * keys fill the three key store fields.
	 */
	private String confPath = "/ipu/ipu_vertify.conf";

	public LicenseVertify(String licPath, String onlyKey) {
		this.licPath = licPath;
		this.onlyKey = onlyKey;
		readConf();
	}

	public void readConf() {
		Properties prop = new Properties();
		InputStream in = getClass().getResourceAsStream(confPath);
		try {
			prop.load(in);
		} catch (IOException e) {
			LOGGER.error("Exception:", e);
		}

		pubAlias = prop.getProperty("public.alias");
		keyStorePwd = prop.getProperty("key.store.pwd");
		pubPath = prop.getProperty("public.store.path");
	}

	/**
	 * Returns a one-element list ["Omnipotent"] when the licence extra is that string; otherwise
	 * it returns the extra itself, cast to a list of allowed IP addresses. install runs first so
	 * that verify finds a freshly installed licence.
	 */
	public List<String> vertify() {
		install();
		LicenseManager licenseManager = null;
		List<String> ipList = null;
		try {
			licenseManager = new LicenseManager(initLicenseParams());
			LicenseContent licenseContent = licenseManager.verify();
			Object extra = licenseContent.getExtra();
			if ("Omnipotent".equals(extra)) {
				ipList = Arrays.asList("Omnipotent");
				return ipList;
			}
			ipList = (List<String>) extra;
		} catch (LicenseContentException ex) {
			LOGGER.error("证书已经过期!");
			LOGGER.error("Exception:", ex);
			//验证失败直接停止运行
			try {
				ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
			} catch (Exception e) {
			}
		} catch (Exception e) {
			LOGGER.error("验证证书失败!");
			LOGGER.error("Exception:", e);
			//验证失败直接停止运行
			try {
				ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
			} catch (Exception e1) {
			}
		}
		return ipList;
	}

	private void install() {
		LicenseManager licenseManager = null;
		try {
			licenseManager = new LicenseManager(initLicenseParams());
			licenseManager.install(new File(licPath));
		} catch (Exception e) {
			if (String.valueOf(e.getMessage()).contains("Invalid licensing subject")) {
				LOGGER.error("非法的证书~，请联系ipu:" + e.getMessage());
			} else {
				LOGGER.error("非法的证书~，请联系ipu");
			}
			//验证失败直接停止运行
			try {
				ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * The parameters are rebuilt on each call. The subject onlyKey must match the subject inside
	 * the licence. keyStorePwd serves as both the public store password and the licence cipher
	 * password. The private key password is null, since only the public key is read from the store
	 * at pubPath.
	 */
	private LicenseParam initLicenseParams() {
		Class<LicenseVertify> clazz = LicenseVertify.class;
		Preferences pre = Preferences.userNodeForPackage(clazz);
		CipherParam cipherParam = new DefaultCipherParam(keyStorePwd);
		KeyStoreParam pubStoreParam = new DefaultKeyStoreParam(clazz, pubPath, pubAlias, keyStorePwd, null);
		LicenseParam licenseParam = new DefaultLicenseParam(onlyKey, pre, pubStoreParam, cipherParam);
		return licenseParam;
	}
}
