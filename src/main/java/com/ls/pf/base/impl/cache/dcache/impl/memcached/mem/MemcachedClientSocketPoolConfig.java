/*
 * Holds one memcached socketpool entry: connection counts, timing, flags, and the servers and
 * weights text, each as read from the config.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem;

/**
 * One memcached socketpool entry of the cache config.
 */
public class MemcachedClientSocketPoolConfig {

	private String name;
	private boolean failover;
	/**
	 * The int settings from here on come through Integer.parseInt and stay 0 when their attribute
	 * is absent.
	 */
	private int initConn;
	private int minConn;
	private int maxConn;
	private int maintSleep;
	private boolean nagle;
	private int socketTo;
	private boolean aliveCheck;
	/**
	 * The trimmed text of the servers element as one string; it is not split into separate servers
	 * here.
	 */
	private String servers;
	/**
	 * Like servers, the whole trimmed weights text, kept unsplit and unchecked against the server
	 * count.
	 */
	private String weights;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFailover() {
		return failover;
	}

	public void setFailover(boolean failover) {
		this.failover = failover;
	}

	public int getInitConn() {
		return initConn;
	}

	public void setInitConn(int initConn) {
		this.initConn = initConn;
	}

	public int getMinConn() {
		return minConn;
	}

	public void setMinConn(int minConn) {
		this.minConn = minConn;
	}

	public int getMaxConn() {
		return maxConn;
	}

	public void setMaxConn(int maxConn) {
		this.maxConn = maxConn;
	}

	public int getMaintSleep() {
		return maintSleep;
	}

	public void setMaintSleep(int maintSleep) {
		this.maintSleep = maintSleep;
	}

	public boolean isNagle() {
		return nagle;
	}

	public void setNagle(boolean nagle) {
		this.nagle = nagle;
	}

	public int getSocketTo() {
		return socketTo;
	}

	public void setSocketTo(int socketTo) {
		this.socketTo = socketTo;
	}

	public boolean isAliveCheck() {
		return aliveCheck;
	}

	public void setAliveCheck(boolean aliveCheck) {
		this.aliveCheck = aliveCheck;
	}

	public String getServers() {
		return servers;
	}

	public void setServers(String servers) {
		this.servers = servers;
	}

	public String getWeights() {
		return weights;
	}

	public void setWeights(String weights) {
		this.weights = weights;
	}
}
