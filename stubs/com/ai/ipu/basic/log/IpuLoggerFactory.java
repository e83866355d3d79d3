/* Stand-in for the logger factory of the maker's basic library: hands each call on to SLF4J. */
package com.ai.ipu.basic.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IpuLoggerFactory {
	public static ILogger createLogger(Class<?> clazz) {
		Logger logger = LoggerFactory.getLogger(clazz);
		return new ILogger() {
			@Override
			public void error(String msg) {
				logger.error(msg);
			}

			@Override
			public void error(String msg, Throwable t) {
				logger.error(msg, t);
			}
		};
	}
}
