package com.ls.pf.base.impl.cache.sentinel;

import java.util.Set;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

import redis.clients.jedis.JedisSentinelPool;

/**
 * A Jedis pool whose connections go to the master that the given sentinels name.
 */
public class SentinelBasedJedisPoolWrapper extends JedisSentinelPool {

	public SentinelBasedJedisPoolWrapper(GenericObjectPoolConfig poolConfig, int timeout, String password, int database, String masterName,
			Set<String> sentinels) {
		// This only reorders the arguments: JedisSentinelPool takes masterName and sentinels
		// first.
		super(masterName, sentinels, poolConfig, timeout, password, database);
	}
}
