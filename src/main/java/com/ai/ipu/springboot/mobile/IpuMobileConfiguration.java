/*
 * Registers the mobile UI servlet, the mobile data servlet and one filter for both, and forwards
 * the root path to /mobile. When the main class runs from inside a jar, startup is gated on a
 * licence check, which runs while the mobiledata servlet bean is being created. The licence path
 * comes from the ipu.lic.path system property, and the subject is the main class's jar name. The
 * check depends on the main class having already been saved in MainUtil, as
 * IpuMobileApplication.start does.
 */
package com.ai.ipu.springboot.mobile;

import com.ai.ipu.basic.file.jar.JarUtil;
import com.ai.ipu.basic.reflect.ReflectUtil;
import com.ai.ipu.basic.util.MainUtil;
import com.ai.ipu.server.servlet.MobileDataServlet;
import com.ai.ipu.server.servlet.MobileFilter;
import com.ai.ipu.server.servlet.MobileUiServlet;
import com.ai.ipu.springboot.license.LicenseVertify;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
public class IpuMobileConfiguration extends WebMvcConfigurerAdapter {
	private static final Logger LOG = Logger.getLogger(IpuMobileConfiguration.class);

	/**
	 * System property that names the licence file, given at startup as -Dipu.lic.path.
	 */
	public static final String LIC_PATH="ipu.lic.path";

	@Bean
	public ServletRegistrationBean getMobile() {
		ServletRegistrationBean registrationBean = new ServletRegistrationBean(new MobileUiServlet());
		//设置Web应用中的Servlet的启动优先级
		registrationBean.setLoadOnStartup(0);
		//设置Mapping和name
		registrationBean.addUrlMappings("/mobile/*");
		registrationBean.setName("mobile");
		return registrationBean;
	}

	@Bean
	public ServletRegistrationBean getMobiledata() {
		ServletRegistrationBean registrationBean = new ServletRegistrationBean(new MobileDataServlet());
		// A path containing ".jar!" means the main class was loaded from inside a packaged jar.
		// When the application runs from class directories, the whole licence check is skipped.
		if (JarUtil.getJarPath(MainUtil.takeMainClass()).contains(".jar!")){
			String licPath=System.getProperty(LIC_PATH);
			try {
				if(licPath==null){
					LOG.error("需要指定ipu license文件,启动参数格式[-Dipu.lic.path]");
					//验证失败直接停止运行
					ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
				}else if(!new File(licPath).exists()){
					LOG.error("ipu license文件不存在,启动参数格式[-Dipu.lic.path]");
					//验证失败直接停止运行
					ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
				}
				if(MainUtil.takeMainClass() == null){
					LOG.error("验证非法!");
					//验证失败直接停止运行
					ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
				}
			} catch (Exception e) {
				LOG.error("启动异常", e);
			}
			// The jar name becomes the licence subject, so a licence issued for one jar fails
			// verification for a differently named jar.
			String appName = JarUtil.getJarName(MainUtil.takeMainClass());
			LOG.debug(MainUtil.takeMainClass() + " " +appName);
			licenseVertify(licPath,appName);
		}

		// Load order 1 starts this servlet after the mobile servlet, which uses 0.
		registrationBean.setLoadOnStartup(1);
		registrationBean.addUrlMappings("/mobiledata/*");
		registrationBean.setName("mobiledata");
		return registrationBean;
	}

	public static void licenseVertify(String licPath,String appName){
		LicenseVertify vlicense = new LicenseVertify(licPath, appName);
		List<String> ipList = vlicense.vertify();
		if (ipList.contains("Omnipotent")) {
			LOG.debug("验证证书成功!");
		} else {
			try {
				String hostAddress = InetAddress.getLocalHost().getHostAddress();
				if (ipList.contains(hostAddress)) {
					LOG.debug("验证证书成功!");
				} else {
					LOG.debug("验证证书失败!");
					//验证失败直接停止运行
					try {
						ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
					} catch (Exception e) {
					}
				}
			} catch (UnknownHostException e) {
				LOG.debug("验证证书失败!");
				//验证失败直接停止运行
				try {
					ReflectUtil.invokeStaticMethod(System.class, "exit", 0);
				} catch (Exception e1) {
				}
			}
		}
	}

	@Bean
	public FilterRegistrationBean indexFilterRegistration() {
		FilterRegistrationBean registration = new FilterRegistrationBean();
		MobileFilter filter = new MobileFilter();
		registration.setFilter(filter);
		// These are exact-match patterns, so the filter covers /mobile and /mobiledata themselves
		// but not the paths below them.
		registration.addUrlPatterns("/mobile");
		registration.addUrlPatterns("/mobiledata");
		return registration;
	}

	@Override
	public void addViewControllers(ViewControllerRegistry registry) {
		// 设置默认访问页面
		registry.addViewController("/").setViewName("forward:/mobile");
		// 设置视图控制器映射的优先级，order值越小越先匹配
		registry.setOrder(Integer.MIN_VALUE);
		super.addViewControllers(registry);
	}

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		super.addResourceHandlers(registry);
	}

}
