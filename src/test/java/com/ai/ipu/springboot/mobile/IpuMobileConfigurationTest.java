/*
 * Runs the application in a child JVM whose main class comes from a jar, and checks three licence
 * refusals. The refusals cover no ipu.lic.path, a path to a missing file, and an empty file. Each
 * child must end within 60 seconds with exit code 0 and log the expected message. It must never
 * log "Tomcat started", which shows the server did not start.
 */
package com.ai.ipu.springboot.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each refusal ends the JVM with System.exit, so each runs in a child JVM whose main class is loaded from a jar. */
class IpuMobileConfigurationTest {
	/**
	 * Static, so the jar written in packMainClassIntoJar stays in place for every test.
	 */
	@TempDir
	static Path dir;

	/** The child's main class, as a caller of the starter writes it. */
	public static void main(String[] args) {
		IpuMobileApplication.start(args);
	}

	@BeforeAll
	static void packMainClassIntoJar() throws Exception {
		// Only this class's own .class file goes into the jar, under its package path.
		String entry = IpuMobileConfigurationTest.class.getName().replace('.', '/') + ".class";
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(dir.resolve("app.jar")));
				InputStream in = IpuMobileConfigurationTest.class.getResourceAsStream("/" + entry)) {
			out.putNextEntry(new JarEntry(entry));
			in.transferTo(out);
		}
	}

	@Test
	void packagedRunStopsWithoutLicencePath() throws Exception {
		assertRefused("需要指定ipu license文件,启动参数格式[-Dipu.lic.path]");
	}

	@Test
	void packagedRunStopsWhenLicenceFileIsMissing() throws Exception {
		assertRefused("ipu license文件不存在,启动参数格式[-Dipu.lic.path]", "-Dipu.lic.path=" + dir.resolve("missing.lic"));
	}

	@Test
	void packagedRunStopsWhenFileIsNoLicence() throws Exception {
		Path empty = Files.createFile(dir.resolve("empty.lic"));
		assertRefused("非法的证书~，请联系ipu", "-Dipu.lic.path=" + empty);
	}

	/**
	 * Each call writes to a fresh log file in the shared folder, so runs never read each other's
	 * output.
	 */
	private static void assertRefused(String message, String... options) throws Exception {
		Path log = Files.createTempFile(dir, "run", ".log");
		// The child writes its messages in UTF-8, which matches the UTF-8 read of the log below.
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8");
		// The -D options are added before -cp and the class name, because the java launcher only
		// reads options placed ahead of the main class.
		builder.command().addAll(List.of(options));
		// The jar comes first on the class path, so the main class loads from inside it.
		// --server.port=0 passes the port check, so the run gets as far as the licence check.
		builder.command().addAll(List.of("-cp", dir.resolve("app.jar") + File.pathSeparator + System.getProperty("java.class.path"),
				IpuMobileConfigurationTest.class.getName(), "--server.port=0"));
		// Output and errors are merged into one file, so the child never blocks on an unread pipe.
		Process process = builder.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		boolean ended = process.waitFor(60, TimeUnit.SECONDS);
		// Kills a child that is still running, so it cannot outlive the test.
		process.destroyForcibly();
		String output = Files.readString(log, StandardCharsets.UTF_8);
		// The child's log serves as the failure message here and in the checks below.
		assertTrue(ended, output);
		assertEquals(0, process.exitValue(), output);
		assertTrue(output.contains(message), output);
		assertFalse(output.contains("Tomcat started"), output);
	}
}
