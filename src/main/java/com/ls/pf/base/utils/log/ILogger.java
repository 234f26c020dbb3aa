/*
 * Logging contract with one method that records an error message and its cause.
 */
package com.ls.pf.base.utils.log;

public interface ILogger {

	public void error(String message, Throwable t);
}
