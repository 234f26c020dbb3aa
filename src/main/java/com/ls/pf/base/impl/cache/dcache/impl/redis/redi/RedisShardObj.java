package com.ls.pf.base.impl.cache.dcache.impl.redis.redi;

/**
 * One JedisShardInfo of a redisInstance: a redis server, or a sentinel with the master name.
 */
public class RedisShardObj {

	/**
	 * Only the sentinel form carries a master name; serverIp and serverPort then address the
	 * sentinel.
	 */
	private String masterName;
	private String serverIp;
	private int serverPort;

	public String getMasterName() {
		return masterName;
	}

	public void setMasterName(String masterName) {
		this.masterName = masterName;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
}
