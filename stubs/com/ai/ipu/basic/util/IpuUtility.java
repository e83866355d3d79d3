/* Stand-in for the error helper of the maker's basic library: each call throws, so the caller stops there. */
package com.ai.ipu.basic.util;

public class IpuUtility {
	public static void error(String msg) {
		throw new RuntimeException(msg);
	}

	public static void error(Throwable e) {
		throw new RuntimeException(e);
	}
}
