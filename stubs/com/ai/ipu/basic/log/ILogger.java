/* Stand-in for the logger interface of the maker's basic library: only the members that this project calls. */
package com.ai.ipu.basic.log;

public interface ILogger {
	void error(String msg);

	void error(String msg, Throwable t);
}
