/* Stand-in for the jar helper of the maker's basic library: only the members that this project calls. */
package com.ai.ipu.basic.file.jar;

public class JarUtil {
	/** The URL that the class file was loaded from; it holds ".jar!" when the class came from inside a jar. */
	public static String getJarPath(Class<?> clazz) {
		return clazz.getResource("/" + clazz.getName().replace('.', '/') + ".class").toString();
	}

	/** The file name of the jar that holds the class, without folders and without ".jar". */
	public static String getJarName(Class<?> clazz) {
		String jarPath = getJarPath(clazz);
		jarPath = jarPath.substring(0, jarPath.indexOf(".jar!"));
		return jarPath.substring(jarPath.lastIndexOf('/') + 1);
	}
}
