/*
 * Plain holder that CheckFileUtil.wrapConfigObject returns one of for each redisInstance element.
 * Nothing here checks values, so every field keeps its Java default (false, 0 or null) until a
 * setter runs. The pool settings are kept as read, and the shard list keeps the order of the
 * JedisShardInfo entries.
 */
package com.ls.pf.base.impl.cache.dcache.impl.redis.redi;

import java.util.List;

/**
 * One redisInstance of the cache config: its id, its mode, its JedisPoolConfig values and its
 * JedisShardInfo entries.
 */
public class RedisConfigObj {

	/**
	 * CheckFileUtilTest expects the id attribute trimmed (" s1 " gives "s1") and an instance
	 * without an id to get "" rather than null.
	 */
	private String redisInstanceId;
	/**
	 * Read from the isSentinel attribute; with no attribute, the test expects false.
	 */
	private boolean sentinel;
	/**
	 * Read from the isHash attribute, and likewise false when it is missing.
	 */
	private boolean hash;
	private int maxActive;
	private int maxIdle;
	/**
	 * A long, so a read of 300 compares equal to 300L and not to the int 300.
	 */
	private long maxWait;
	private boolean testOnBorrow;
	private int minIdle;
	private byte whenExhaustedAction;
	private boolean testOnReturn;
	private boolean testWhileIdle;
	private long timeBetweenEvictionRunsMillis;
	private int numTestsPerEvictionRun;
	private long minEvictableIdleTimeMillis;
	/**
	 * Entries appear in document order; for an instance without JedisShardInfo the test expects an
	 * empty list, not null.
	 */
	private List<RedisShardObj> shardList;

	public String getRedisInstanceId() {
		return redisInstanceId;
	}

	public void setRedisInstanceId(String redisInstanceId) {
		this.redisInstanceId = redisInstanceId;
	}

	public boolean isSentinel() {
		return sentinel;
	}

	public void setSentinel(boolean sentinel) {
		this.sentinel = sentinel;
	}

	public boolean isHash() {
		return hash;
	}

	public void setHash(boolean hash) {
		this.hash = hash;
	}

	public int getMaxActive() {
		return maxActive;
	}

	public void setMaxActive(int maxActive) {
		this.maxActive = maxActive;
	}

	public int getMaxIdle() {
		return maxIdle;
	}

	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}

	public long getMaxWait() {
		return maxWait;
	}

	public void setMaxWait(long maxWait) {
		this.maxWait = maxWait;
	}

	public boolean isTestOnBorrow() {
		return testOnBorrow;
	}

	public void setTestOnBorrow(boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}

	public void setMinIdle(int minIdle) {
		this.minIdle = minIdle;
	}

	public void setWhenExhaustedAction(byte whenExhaustedAction) {
		this.whenExhaustedAction = whenExhaustedAction;
	}

	public boolean isTestOnReturn() {
		return testOnReturn;
	}

	public void setTestOnReturn(boolean testOnReturn) {
		this.testOnReturn = testOnReturn;
	}

	public void setTestWhileIdle(boolean testWhileIdle) {
		this.testWhileIdle = testWhileIdle;
	}

	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
		this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
	}

	public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
		this.numTestsPerEvictionRun = numTestsPerEvictionRun;
	}

	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
		this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
	}

	public List<RedisShardObj> getShardList() {
		return shardList;
	}

	public void setShardList(List<RedisShardObj> shardList) {
		this.shardList = shardList;
	}
}
