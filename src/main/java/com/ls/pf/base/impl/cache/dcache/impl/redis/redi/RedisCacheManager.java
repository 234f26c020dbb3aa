/*
 * Loads Redis instance definitions from an XML file and builds one Jedis pool per instance, either
 * sentinel-backed or a direct JedisPool. Instances flagged as hashed go into an ordered map, and
 * getJedisPool and both dispatchkeys overloads spread keys over it by hashCode modulo pool count.
 * The rest go into a map that the static getJedis, returnJedis and returnBrokenResource look up by
 * instance id. The config list and both pool maps are static, so all instances and the static
 * methods share them, and a constructor must have loaded the config before the static lookups can
 * build or find a pool.
 */
package com.ls.pf.base.impl.cache.dcache.impl.redis.redi;

import com.ls.pf.base.impl.cache.dcache.impl.redis.redi.util.CheckFileUtil;
import com.ls.pf.base.impl.cache.sentinel.SentinelBasedJedisPoolWrapper;
import com.ls.pf.base.utils.log.ILogger;
import com.ls.pf.base.utils.log.LoggerHelper;
import com.ls.pf.base.utils.tools.XmlUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.w3c.dom.Document;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.util.Pool;

public class RedisCacheManager {

	private static ILogger logger = LoggerHelper.getLogger(RedisCacheManager.class);

	private static String defaultInstanceId = "default";// 默认缓存实例ID

	/**
	 * Set by loadConfig and iterated by initPool; it stays null until a config loads, and initPool
	 * cannot run while it is null.
	 */
	private static List<RedisConfigObj> redisConfigObjList;// redis缓存服务信息

	/**
	 * 构造方法
	 * 
	 * @param configFile
	 *            xml配置文件路径
	 */
	public RedisCacheManager(String configFile) {
		loadConfig(configFile);// 初始化redis缓存配置
		initPool();// 初始化JedisPool
	}

	// 多个redis服务集群(hash分组记录)
	private static LinkedHashMap<String, Pool<Jedis>> jedisPoolMap = new LinkedHashMap<String, Pool<Jedis>>();
	// 多个redis服务集群(直接分组记录)
	private static Map<String, Pool<Jedis>> noHashJedisPoolMap = new ConcurrentHashMap<String, Pool<Jedis>>();

	public List<Pool<Jedis>> jedisPoolList = new ArrayList<Pool<Jedis>>();

	/**
	 * Returns the shared static map itself, not a copy, so changes by callers affect every later
	 * lookup.
	 */
	public LinkedHashMap<String, Pool<Jedis>> getJedisPoolMap() {
		return jedisPoolMap;
	}

	/**
	 * 加载configFile内容
	 * 
	 * @param configFile
	 */
	public void loadConfig(String configFile) {
		// Tries the name as a classpath resource first and falls back to a file path. Failures are
		// only logged, and redisConfigObjList then keeps its earlier value; with none yet, they throw.
		URL url;
		try {
			File f = null;
			Document doc = null;
			url = this.getClass().getClassLoader().getResource(configFile);
			if (url == null) {
				f = new File(configFile);
				doc = XmlUtils.parse(f);
			} else {
				doc = XmlUtils.parse(url.openStream());
			}
			if (null != doc) {
				redisConfigObjList = CheckFileUtil.wrapConfigObject(doc);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			if (redisConfigObjList == null)
				throw new IllegalArgumentException("Cannot load " + configFile, e);
		}
	}

	/**
	 * 初始化JedisPool
	 */
	private static void initPool() {
		// Each config yields one pool, and a repeated instance id replaces the earlier entry in
		// its map. An empty shard list makes get(0) throw IndexOutOfBoundsException.
		for (RedisConfigObj instanceObj : redisConfigObjList) {
			GenericObjectPoolConfig instancePoolConfig = initRedisConfig(instanceObj);
			Pool<Jedis> pool = null;
			if (instanceObj.isSentinel()) {
				// In sentinel mode every shard entry is a sentinel address joined as ip:port,
				// deduplicated by the set, while the master name comes from the first shard only;
				// a direct pool likewise uses only the first shard's address.
				Set<String> sentinels = new HashSet<String>();
				for (RedisShardObj sobj : instanceObj.getShardList()) {
					String sentinelAddr = sobj.getServerIp() + ":" + sobj.getServerPort();
					sentinels.add(sentinelAddr);
				}
				pool = new SentinelBasedJedisPoolWrapper(instancePoolConfig, 90000, null, 0, instanceObj.getShardList().get(0).getMasterName(), sentinels);
			} else {
				pool = new JedisPool(instancePoolConfig, instanceObj.getShardList().get(0).getServerIp(), instanceObj.getShardList().get(0).getServerPort());
			}
			// 根据池子类型放置资源池
			if (instanceObj.isHash()) {
				jedisPoolMap.put(instanceObj.getRedisInstanceId(), pool);
			} else {
				noHashJedisPoolMap.put(instanceObj.getRedisInstanceId(), pool);
			}
		}
	}

	/**
	 * 初始化RedisConfig
	 * 
	 * @param instanceObj
	 * @return
	 */
	private static GenericObjectPoolConfig initRedisConfig(RedisConfigObj instanceObj) {
		// Only these five settings are taken from the instance config; minIdle, testWhileIdle and
		// the eviction values parsed into RedisConfigObj are not copied, so the pool keeps library
		// defaults for them.
		GenericObjectPoolConfig config = new GenericObjectPoolConfig();
		config.setMaxTotal(instanceObj.getMaxActive());
		config.setMaxIdle(instanceObj.getMaxIdle());
		config.setMaxWaitMillis(instanceObj.getMaxWait());
		config.setTestOnBorrow(instanceObj.isTestOnBorrow());
		config.setTestOnReturn(instanceObj.isTestOnReturn());
		return config;
	}

	/**
	 * 获取jedis服务资源池
	 * 
	 * @param key
	 * @return
	 */
	public Pool<Jedis> getJedisPool(String key) throws JedisConnectionException {
		// Picks a pool by the key's hash modulo the number of hashed pools, indexed in the
		// LinkedHashMap's insertion order. Example: three pools and hashCode -7 give 7 % 3 = 1,
		// the second configured pool. Widening to long before negating keeps Integer.MIN_VALUE
		// positive; an empty map makes the modulo by zero throw ArithmeticException.
		int moduleSize = jedisPoolMap.size();
		long hashCode = key.hashCode();
		if (hashCode < 0) {
			hashCode = -hashCode;
		}
		int moudleNum = (int) (hashCode % moduleSize);
		String[] poolArray = new String[moduleSize];
		jedisPoolMap.keySet().toArray(poolArray);
		String hashkey = poolArray[moudleNum];
		return jedisPoolMap.get(hashkey);
	}

	/**
	 * 获取jedis资源连接
	 * 
	 * @return
	 */
	public static Jedis getJedis(String intanceId) throws JedisConnectionException {
		// A null or empty id selects the instance whose id is default. An id missing from the
		// non-hashed map makes get return null and getResource throw NullPointerException; hashed
		// pools are never reached here.
		Jedis jedis = null;
		// Builds the pools lazily when no pool exists yet.
		if (noHashJedisPoolMap.size() == 0 && jedisPoolMap.size() == 0) {
			initPool();
		}
		if (intanceId == null || "".equals(intanceId)) {
			jedis = noHashJedisPoolMap.get(defaultInstanceId).getResource();
		} else {
			jedis = noHashJedisPoolMap.get(intanceId).getResource();
		}
		return jedis;
	}

	/**
	 * 释放jedis资源
	 * 
	 * @param jedis
	 */
	public static void returnJedis(Jedis jedis, String intanceId) {
		// A null connection is ignored. If handing it back throws, the same pool takes it as
		// broken instead, and the first exception goes no further.
		if (jedis != null) {
			try {
				if (intanceId == null || "".equals(intanceId)) {
					noHashJedisPoolMap.get(defaultInstanceId).returnResource(jedis);
				} else {
					noHashJedisPoolMap.get(intanceId).returnResource(jedis);
				}
			} catch (Exception e) {
				if (intanceId == null || "".equals(intanceId)) {
					noHashJedisPoolMap.get(defaultInstanceId).returnBrokenResource(jedis);
				} else {
					noHashJedisPoolMap.get(intanceId).returnBrokenResource(jedis);
				}
			}
		}
	}

	/**
	 * 释放无用jedis资源
	 * 
	 * @param jedis
	 */
	public static void returnBrokenResource(Jedis jedis, String intanceId) {
		if (jedis != null) {
			if (intanceId == null || "".equals(intanceId)) {
				noHashJedisPoolMap.get(defaultInstanceId).returnBrokenResource(jedis);
			} else {
				noHashJedisPoolMap.get(intanceId).returnBrokenResource(jedis);
			}
		}
	}

	// 根据hash分布规则对记录的key进行分组
	public List<List> dispatchkeys(Map<String, Object> map) {
		// Returns one bucket per hashed pool, in pool order, using the same modulo as
		// getJedisPool, so bucket i belongs to the i-th pool. Each entry is wrapped in its own
		// single-entry map, so two keys falling in bucket 0 give two maps there. With no hashed
		// pools there are no buckets and the first key throws ArithmeticException.
		List list = new ArrayList();
		int moduleSize = jedisPoolMap.size();
		// 得到Pool的总数

		for (int j = 0; j < moduleSize; j++) {
			List list2 = new ArrayList();
			list.add(list2);
		}
		// 定义了list存储了所有的pool用的list,每个pool都对应一个元素为Map的列表
		// 用于存储相应的pool的记录

		String[] mapkeys = new String[map.size()];

		for (String skey : map.keySet().toArray(mapkeys)) {
			long hashCode = skey.hashCode();
			if (hashCode < 0) {
				hashCode = -hashCode;
			}

			int moudleNum = (int) (hashCode % moduleSize);

			List tmp = (List) list.get(moudleNum);
			Map tmpMap = new HashMap();
			tmpMap.put(skey, map.get(skey));
			tmp.add(tmpMap);
		}
		return list;
	}

	// 根据hash分布规则对记录的key进行分组
	public List<List> dispatchkeys(List<Object> keyList) {
		// Same bucketing, but each key's toString is stored; a null element throws
		// NullPointerException.
		List list = new ArrayList();
		int moduleSize = jedisPoolMap.size();

		// 得到Pool的总数
		for (int j = 0; j < moduleSize; j++) {
			List list2 = new ArrayList();
			list.add(list2);
		}
		// 定义了list存储了所有的pool用的list,每个pool都对应一个元素为String的列表
		// 用于存储相应的pool的key
		for (Object skey : keyList) {
			long hashCode = skey.toString().hashCode();
			if (hashCode < 0) {
				hashCode = -hashCode;
			}
			int moudleNum = (int) (hashCode % moduleSize);
			List tmp = (List) list.get(moudleNum);
			tmp.add(skey.toString());
		}
		return list;
	}

	public static void main(String[] args) {
		new RedisCacheManager("D:\\workspace\\com.ls.pf.base.impl.cache\\cacheconfig\\cache.xml");
	}

}
