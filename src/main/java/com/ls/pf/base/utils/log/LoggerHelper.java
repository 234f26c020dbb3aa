/*
 * Adapts java.util.logging to ILogger: each call wraps the Logger named after the given class and
 * writes errors at SEVERE level.
 */
package com.ls.pf.base.utils.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out ILogger instances that write through java.util.logging.
 */
public class LoggerHelper {

	public static ILogger getLogger(Class<?> clazz) {
		final Logger logger = Logger.getLogger(clazz.getName());
		return new ILogger() {
			public void error(String message, Throwable t) {
				logger.log(Level.SEVERE, message, t);
			}
		};
	}
}
