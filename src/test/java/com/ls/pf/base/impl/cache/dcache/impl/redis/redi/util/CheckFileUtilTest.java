/*
 * Checks CheckFileUtil's config readers on small XML inputs: isExist on redis, memcached, missing
 * and unrelated files; wrapConfigObject on an inline redis document with two instances; the StAX
 * memcached reader against the DOM reader, field by field; and getPackageAdmin inside an embedded
 * Felix framework. The memcached results go into static lists shared by every test, so a test that
 * counts them clears the lists first and copies them before the next parse.
 */
package com.ls.pf.base.impl.cache.dcache.impl.redis.redi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ls.pf.base.impl.cache.dcache.impl.redis.redi.RedisConfigObj;
import com.ls.pf.base.utils.tools.XmlUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.felix.framework.FrameworkFactory;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.service.packageadmin.PackageAdmin;
import org.w3c.dom.Document;

public class CheckFileUtilTest {

	/**
	 * CheckFileUtil keeps its memcached lists in static fields that each parse appends to, so they
	 * are emptied before any run whose counts matter.
	 */
	private static void clearMemcachedLists() {
		CheckFileUtil.memcachedClientconfigs.clear();
		CheckFileUtil.memcachedClientSocketPoolConfigs.clear();
		CheckFileUtil.memcachedClientClusterConfigs.clear();
	}

	@Test
	public void isExistFindsRedisOrMemcachedSettings() throws Exception {
		assertTrue(CheckFileUtil.isExist("cacheconfig/cache.xml"));
		assertFalse(CheckFileUtil.isExist("no-such-cache.xml"));
		clearMemcachedLists();
		assertTrue(CheckFileUtil.isExist("memcached-test.xml"));
		clearMemcachedLists();
		// A file that holds neither redis nor memcached elements, written under target so that it
		// lives in the build output.
		File neither = new File("target/neither.xml");
		FileOutputStream out = new FileOutputStream(neither);
		out.write("<cache><other/></cache>".getBytes("UTF-8"));
		out.close();
		assertFalse(CheckFileUtil.isExist(neither.getPath()));
	}

	@Test
	public void wrapConfigObjectReadsInstancesAndShards() throws Exception {
		// Left without its closing tag so that each redisInstance can append its own extra
		// elements before closing JedisPoolConfig.
		String pool = "<JedisPoolConfig><maxActive>5</maxActive><maxIdle>4</maxIdle><maxWait>300</maxWait><testOnBorrow>true</testOnBorrow>";
		String xml = "<c><redisInstance id=' s1 ' isSentinel='true' isHash='true'>" + pool + "<testOnReturn>true</testOnReturn><minIdle>1</minIdle>"
				+ "</JedisPoolConfig><JedisShardInfo><masterName>m</masterName><serverIp>h1</serverIp><serverPort>26379</serverPort></JedisShardInfo>"
				+ "<JedisShardInfo><serverIp>h2</serverIp><serverPort>26380</serverPort></JedisShardInfo></redisInstance>"
				+ "<redisInstance>" + pool + "</JedisPoolConfig></redisInstance></c>";
		List<RedisConfigObj> list = CheckFileUtil.wrapConfigObject(XmlUtils.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		assertEquals(2, list.size());
		RedisConfigObj full = list.get(0);
		assertEquals("s1", full.getRedisInstanceId());
		assertTrue(full.isSentinel() && full.isHash() && full.isTestOnBorrow() && full.isTestOnReturn());
		assertEquals(Arrays.asList(5, 4, 300L), Arrays.<Object>asList(full.getMaxActive(), full.getMaxIdle(), full.getMaxWait()));
		assertEquals(2, full.getShardList().size());
		assertEquals("m", full.getShardList().get(0).getMasterName());
		assertEquals("h2", full.getShardList().get(1).getServerIp());
		assertEquals(26380, full.getShardList().get(1).getServerPort());
		RedisConfigObj bare = list.get(1);
		// An instance with no id, no flags and no shards should give an empty id, false flags and
		// an empty, non-null shard list.
		assertEquals("", bare.getRedisInstanceId());
		assertFalse(bare.isSentinel() || bare.isHash() || bare.isTestOnReturn());
		assertTrue(bare.getShardList().isEmpty());
	}

	@Test
	public void staxReaderMatchesDomParse() throws Exception {
		clearMemcachedLists();
		// The DOM path reads the file from disk; the StAX path next reads the same file as a
		// classpath resource through its URL.
		CheckFileUtil.parseMemcacheObject(XmlUtils.parse(new File("src/test/resources/memcached-test.xml")));
		List<List<?>> dom = lists();
		clearMemcachedLists();
		CheckFileUtil.checkMemcache(getClass().getClassLoader().getResource("memcached-test.xml"));
		List<List<?>> stax = lists();
		assertEquals(Arrays.asList(2, 1, 1), Arrays.asList(dom.get(0).size(), dom.get(1).size(), dom.get(2).size()));
		// Read after the StAX run, so this shows that the comma split keeps the space before c2.
		assertArrayEquals(new String[] { "c1", " c2" }, CheckFileUtil.memcachedClientClusterConfigs.get(0).getMemCachedClients());
		for (int i = 0; i < dom.size(); i++) {
			assertEquals(dom.get(i).size(), stax.get(i).size());
			for (int j = 0; j < dom.get(i).size(); j++) {
				// Compares every declared field by reflection, with deepEquals so that String[]
				// values compare by content, and uses the field name as the failure message.
				for (Field field : dom.get(i).get(j).getClass().getDeclaredFields()) {
					field.setAccessible(true);
					assertTrue(field.getName(), Objects.deepEquals(field.get(dom.get(i).get(j)), field.get(stax.get(i).get(j))));
				}
			}
		}
	}

	/**
	 * Copies the static lists, so the snapshot survives the clear that runs before the next parse.
	 */
	private static List<List<?>> lists() {
		return Arrays.<List<?>> asList(new ArrayList<Object>(CheckFileUtil.memcachedClientconfigs),
				new ArrayList<Object>(CheckFileUtil.memcachedClientSocketPoolConfigs), new ArrayList<Object>(CheckFileUtil.memcachedClientClusterConfigs));
	}

	@Test
	public void getPackageAdminFromFelix() throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		// The framework cache sits under target and is wiped the first time the framework
		// initialises, so each run starts from an empty cache.
		config.put(Constants.FRAMEWORK_STORAGE, "target/felix-cache");
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new FrameworkFactory().newFramework(config);
		framework.start();
		try {
			PackageAdmin admin = CheckFileUtil.getPackageAdmin(framework.getBundleContext());
			// The system bundle, which is the framework object itself, exports org.osgi.framework,
			// so the returned PackageAdmin must name the framework as exporter.
			assertEquals(framework, admin.getExportedPackage("org.osgi.framework").getExportingBundle());
		} finally {
			// Stops the framework even when an assertion fails; waitForStop then waits at most
			// 10000 ms for shutdown.
			framework.stop();
			framework.waitForStop(10000);
		}
	}
}
