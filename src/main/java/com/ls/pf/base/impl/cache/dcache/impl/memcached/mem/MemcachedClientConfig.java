/*
 * Holds one memcached client entry: name, compression flag, default encoding, the socketpool
 * attribute and the errorHandler text.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem;

/**
 * One memcached client entry of the cache config.
 */
public class MemcachedClientConfig {

	private String name;
	/**
	 * CacheUtil reads it with Boolean.parseBoolean, so any value but "true" in any case gives
	 * false, as does an absent attribute.
	 */
	private boolean compressEnable;
	private String defaultEncoding;
	/**
	 * Kept as the raw attribute string; no link to a MemcachedClientSocketPoolConfig object is
	 * made here.
	 */
	private String socketPool;
	private String errorHandler;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCompressEnable() {
		return compressEnable;
	}

	public void setCompressEnable(boolean compressEnable) {
		this.compressEnable = compressEnable;
	}

	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	public void setDefaultEncoding(String defaultEncoding) {
		this.defaultEncoding = defaultEncoding;
	}

	public String getSocketPool() {
		return socketPool;
	}

	public void setSocketPool(String socketPool) {
		this.socketPool = socketPool;
	}

	public String getErrorHandler() {
		return errorHandler;
	}

	public void setErrorHandler(String errorHandler) {
		this.errorHandler = errorHandler;
	}
}
