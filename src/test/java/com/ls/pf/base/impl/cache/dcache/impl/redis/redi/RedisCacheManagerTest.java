/*
 * Exercises RedisCacheManager against local redis servers: borrowing and returning by instance id,
 * reaching the master through the sentinel instance, routing keys across pools, and reloading from
 * a missing file. Connections come from static methods, so the state built once in load is shared
 * by every test, and each connection goes back under the id it came from.
 */
package com.ls.pf.base.impl.cache.dcache.impl.redis.redi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.util.Pool;

/**
 * Runs against the servers that scripts/start-redis.sh starts.
 */
public class RedisCacheManagerTest {

	private static RedisCacheManager manager;

	/**
	 * The first manager is dropped, yet later tests still reach its t-named instance through
	 * static getJedis, so both configs must add to shared state.
	 */
	@BeforeClass
	public static void load() {
		new RedisCacheManager("redis-test.xml");// a classpath resource: t-named, and t-hash beside the sample's two
		manager = new RedisCacheManager("cacheconfig/cache.xml");// a file path: the sample config
	}

	private static void roundTrip(Jedis jedis, String key) {
		jedis.set(key, "v-" + key);
		assertEquals("v-" + key, jedis.get(key));
	}

	@Test
	public void borrowsAndReturnsByInstanceId() {
		assertTrue(manager.getJedisPoolMap().containsKey("hash1"));
		roundTrip(RedisCacheManager.getJedis(null), "t:null");
		Jedis jedis = RedisCacheManager.getJedis("");
		roundTrip(jedis, "t:empty");
		RedisCacheManager.returnJedis(jedis, "");

		jedis = RedisCacheManager.getJedis("t-named");
		assertEquals(6380, jedis.getClient().getPort());
		roundTrip(jedis, "t:named");
		RedisCacheManager.returnJedis(jedis, "t-named");
		// The same object comes back, so the returned connection was reused; returnBrokenResource
		// then closes it instead of pooling it, as the next assertion checks.
		assertSame(jedis, RedisCacheManager.getJedis("t-named"));
		RedisCacheManager.returnBrokenResource(jedis, "t-named");
		assertFalse(jedis.isConnected());
	}

	@Test
	public void sentinelInstanceReachesTheMaster() {
		List<String> master = new Jedis("127.0.0.1", 26379).sentinelGetMasterAddrByName("mymaster");
		Jedis jedis = RedisCacheManager.getJedis("sentinel");
		// sentinelGetMasterAddrByName gives host and port as strings, so the client's port is
		// turned into a String before the comparison.
		assertEquals(master, Arrays.asList(jedis.getClient().getHost(), String.valueOf(jedis.getClient().getPort())));
		roundTrip(jedis, "t:sentinel");
		RedisCacheManager.returnJedis(jedis, "sentinel");
	}

	@Test
	public void routesKeysOverHashInstances() {
		List<String> keys = Arrays.asList("polygenelubricants", "a", "b", "user:1", "user:2");
		List<Pool<Jedis>> pools = new ArrayList<Pool<Jedis>>(manager.getJedisPoolMap().values());
		Map<String, Object> map = new HashMap<String, Object>();
		for (String key : keys)
			map.put(key, key.length());
		List<List> byMap = manager.dispatchkeys(map);
		List<List> byList = manager.dispatchkeys(new ArrayList<Object>(keys));
		for (String key : keys) {
			// The cast to long comes before Math.abs so that a hashCode of Integer.MIN_VALUE,
			// which the first key has, still gives a non-negative index. For example, "a" hashes
			// to 97, so with three pools it maps to index 1.
			int index = (int) (Math.abs((long) key.hashCode()) % pools.size());
			assertSame(pools.get(index), manager.getJedisPool(key));
			assertTrue(byMap.get(index).contains(Collections.singletonMap(key, key.length())));
			assertTrue(byList.get(index).contains(key));
		}
	}

	@Test
	public void missingConfigFileKeepsEarlierInstances() {
		// A missing file must neither throw nor drop instances loaded earlier; the borrow below
		// shows t-named still works.
		manager.loadConfig("no-such-cache.xml");
		Jedis jedis = RedisCacheManager.getJedis("t-named");
		roundTrip(jedis, "t:kept");
		RedisCacheManager.returnJedis(jedis, "t-named");
	}
}
