/* Stand-in for the main class holder of the maker's basic library. */
package com.ai.ipu.basic.util;

public class MainUtil {
	private static Class<?> mainClass;

	public static void saveMainClass(Class<?> clazz) {
		mainClass = clazz;
	}

	public static Class<?> takeMainClass() {
		return mainClass;
	}
}
