/*
 * Holds one memcached cluster entry as set by the config readers: its name, its mode and the
 * client names it lists.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem;

/**
 * One memcached cluster entry of the cache config.
 */
public class MemcachedClientClusterConfig {

	private String name;
	private String mode;
	/**
	 * Null until set; filled from a comma split of the element text, so an entry with no
	 * memCachedClients element keeps null.
	 */
	private String[] memCachedClients;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String[] getMemCachedClients() {
		return memCachedClients;
	}

	public void setMemCachedClients(String[] memCachedClients) {
		this.memCachedClients = memCachedClients;
	}
}
