/*
 * Parses the XML cache configuration into Redis and memcached config objects. wrapConfigObject
 * turns each redisInstance element into a RedisConfigObj with pool settings and a shard list,
 * which RedisCacheManager consumes; parseMemcacheObject turns client, socketpool and cluster
 * elements into memcached configs appended to three public static lists. isExist, mecacheTest and
 * redisTest resolve a name first as a classpath resource, then as a file path, before parsing.
 * This class only appends to the shared lists, so repeated calls accumulate entries.
 */
package com.ls.pf.base.impl.cache.dcache.impl.redis.redi.util;

import com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.CacheUtil;
import com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.MemcachedClientClusterConfig;
import com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.MemcachedClientConfig;
import com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.MemcachedClientSocketPoolConfig;
import com.ls.pf.base.impl.cache.dcache.impl.redis.redi.RedisConfigObj;
import com.ls.pf.base.impl.cache.dcache.impl.redis.redi.RedisShardObj;
import com.ls.pf.base.utils.tools.XmlUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.packageadmin.PackageAdmin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CheckFileUtil {

	/**
	 * Looks up the OSGi PackageAdmin service in the given bundle context and returns null when no
	 * reference is registered.
	 */
	public static PackageAdmin getPackageAdmin(BundleContext context) {
		ServiceReference ref = context.getServiceReference(PackageAdmin.class.getName());
		if (ref == null)
			return null;

		return (PackageAdmin) context.getService(ref);
	}

	/**
	 * True when the file parses and holds at least one redisInstance element; only otherwise are
	 * memcached elements parsed. Example: no redisInstance and one client element grow the client
	 * list by one, giving true. Any exception, such as a missing required Redis element or a bad
	 * number, yields false, while memcached entries appended before the failure stay in the lists.
	 */
	public static boolean isExist(String configFile) {
		boolean isexist = false;
		try {
			File f = null;
			Document doc = null;
			System.out.println(CheckFileUtil.class.getClassLoader());
			URL url = getClassForStatic().getClassLoader().getResource(configFile);
			System.out.println("ggggggggggg" + configFile + url);
			if (url == null) {
				f = new File(configFile);
				doc = XmlUtils.parse(f);
			} else {
				doc = XmlUtils.parse(url.openStream());
			}
			if (doc != null) {
				isexist = true;
				List<RedisConfigObj> redisInsList = wrapConfigObject(doc);
				if (redisInsList.size() == 0)
					isexist = false;
				if (!isexist) {
					// Appends to the shared static lists; only the entries this call adds count.
					int earlierClients = memcachedClientconfigs.size();
					parseMemcacheObject(doc);
					if (memcachedClientconfigs.size() > earlierClients)
						isexist = true;
				}
			}
		} catch (Exception e) {
			isexist = false;
		}
		return isexist;
	}

	/**
	 * Obtains a Class in a static context by instantiating an anonymous Object subclass nested
	 * here and returning its runtime class; callers use its class loader for getResource.
	 */
	private static Class getClassForStatic() {
		return new Object() {
			public Class getClassForStatic() {
				return getClass();
			}
		}.getClassForStatic();
	}

	/**
	 * getElementsByTagName searches all descendants, so redisInstance elements at any depth count.
	 * A missing id, isSentinel or isHash attribute reads as an empty string, giving id "" and
	 * false flags.
	 */
	public static List<RedisConfigObj> wrapConfigObject(Document doc) {

		List<RedisConfigObj> redisConfigList = new ArrayList<RedisConfigObj>();
		NodeList redisInstance = doc.getElementsByTagName("redisInstance");
		for (int ii = 0; ii < redisInstance.getLength(); ii++) {
			Element instance_node = (Element) redisInstance.item(ii);
			RedisConfigObj redisConfigObj = new RedisConfigObj();
			String instanceid = instance_node.getAttribute("id").trim();
			redisConfigObj.setRedisInstanceId(instanceid);
			String isSentinel = instance_node.getAttribute("isSentinel").trim();
			redisConfigObj.setSentinel(Boolean.parseBoolean(isSentinel));
			String isHash = instance_node.getAttribute("isHash").trim();
			redisConfigObj.setHash(Boolean.parseBoolean(isHash));

			// maxActive, maxIdle, maxWait and testOnBorrow are required: a missing element or
			// empty text leaves item(0) or getFirstChild null and throws NullPointerException, and
			// bad numbers throw NumberFormatException. With several JedisPoolConfig elements the
			// last one wins.
			NodeList jedisPoolConfig = instance_node.getElementsByTagName("JedisPoolConfig");
			for (int i = 0; i < jedisPoolConfig.getLength(); i++) {
				Element node = (Element) jedisPoolConfig.item(i);
				redisConfigObj
						.setMaxActive(Integer.parseInt(node.getElementsByTagName("maxActive").item(0).getFirstChild().getNodeValue().trim()));
				redisConfigObj.setMaxIdle(Integer.parseInt(node.getElementsByTagName("maxIdle").item(0).getFirstChild().getNodeValue().trim()));
				redisConfigObj.setMaxWait(Long.parseLong(node.getElementsByTagName("maxWait").item(0).getFirstChild().getNodeValue().trim()));
				redisConfigObj
						.setTestOnBorrow(Boolean.parseBoolean(node.getElementsByTagName("testOnBorrow").item(0).getFirstChild().getNodeValue().trim()));

				// The remaining settings are set only when their element exists;
				// whenExhaustedAction must fit a byte, -128 to 127.
				if (node.getElementsByTagName("minIdle").item(0) != null)
					redisConfigObj.setMinIdle(Integer.parseInt(node.getElementsByTagName("minIdle").item(0).getFirstChild().getNodeValue().trim()));
				if (node.getElementsByTagName("whenExhaustedAction").item(0) != null)
					redisConfigObj.setWhenExhaustedAction(Byte.parseByte(node.getElementsByTagName("whenExhaustedAction").item(0).getFirstChild().getNodeValue()
							.trim()));
				if (node.getElementsByTagName("testOnReturn").item(0) != null)
					redisConfigObj.setTestOnReturn(Boolean
							.parseBoolean(node.getElementsByTagName("testOnReturn").item(0).getFirstChild().getNodeValue().trim()));
				if (node.getElementsByTagName("testWhileIdle").item(0) != null)
					redisConfigObj.setTestWhileIdle(Boolean
							.parseBoolean(node.getElementsByTagName("testWhileIdle").item(0).getFirstChild().getNodeValue().trim()));
				if (node.getElementsByTagName("timeBetweenEvictionRunsMillis").item(0) != null)
					redisConfigObj
							.setTimeBetweenEvictionRunsMillis(Long.parseLong(node.getElementsByTagName("timeBetweenEvictionRunsMillis").item(0)
									.getFirstChild().getNodeValue().trim()));
				if (node.getElementsByTagName("numTestsPerEvictionRun").item(0) != null)
					redisConfigObj.setNumTestsPerEvictionRun(Integer.parseInt(node.getElementsByTagName("numTestsPerEvictionRun").item(0).getFirstChild()
							.getNodeValue().trim()));
				if (node.getElementsByTagName("minEvictableIdleTimeMillis").item(0) != null)
					redisConfigObj.setMinEvictableIdleTimeMillis(Long.parseLong(node.getElementsByTagName("minEvictableIdleTimeMillis").item(0).getFirstChild()
							.getNodeValue().trim()));
			}
			// Shards keep document order, which matters because RedisCacheManager reads only the
			// first shard for a direct address or master name; serverIp and serverPort are
			// required, masterName is optional.
			List<RedisShardObj> list = new ArrayList<RedisShardObj>();
			NodeList nList = instance_node.getElementsByTagName("JedisShardInfo");
			for (int i = 0; i < nList.getLength(); i++) {
				RedisShardObj obj = new RedisShardObj();
				Element node = (Element) nList.item(i);
				if (node.getElementsByTagName("masterName").item(0) != null)
					obj.setMasterName(node.getElementsByTagName("masterName").item(0).getFirstChild().getNodeValue().trim());
				obj.setServerIp(node.getElementsByTagName("serverIp").item(0).getFirstChild().getNodeValue().trim());
				obj.setServerPort(Integer.parseInt(node.getElementsByTagName("serverPort").item(0).getFirstChild().getNodeValue().trim()));
				list.add(obj);
			}
			redisConfigObj.setShardList(list);

			redisConfigList.add(redisConfigObj);
		}
		return redisConfigList;
	}

	/**
	 * Shared accumulators filled by parseMemcacheObject and handed to CacheUtil by checkMemcache.
	 */
	public static List<MemcachedClientConfig> memcachedClientconfigs = new ArrayList<MemcachedClientConfig>();
	public static List<MemcachedClientSocketPoolConfig> memcachedClientSocketPoolConfigs = new ArrayList<MemcachedClientSocketPoolConfig>();
	public static List<MemcachedClientClusterConfig> memcachedClientClusterConfigs = new ArrayList<MemcachedClientClusterConfig>();

	/**
	 * Passes a fresh StAX factory and the three shared lists to CacheUtil to load memcached
	 * settings from the URL.
	 */
	public static void checkMemcache(URL url) {
		XMLInputFactory factory = XMLInputFactory.newInstance();

		CacheUtil.loadMemcachedConfigFromURL(url, factory, memcachedClientconfigs, memcachedClientSocketPoolConfigs, memcachedClientClusterConfigs);

	}

	/**
	 * Resolves and parses the file, then appends its memcached elements to the shared lists; the
	 * returned flag is false on every path, success or failure.
	 */
	public static boolean mecacheTest(String configFile) {
		boolean isexist = false;
		try {
			File f = null;
			Document doc = null;
			URL url = getClassForStatic().getClassLoader().getResource(configFile);
			if (url == null) {
				f = new File(configFile);
				doc = XmlUtils.parse(f);
			} else {
				doc = XmlUtils.parse(url.openStream());
			}
			parseMemcacheObject(doc);
		} catch (Exception e) {

			isexist = false;
		}
		return isexist;
	}

	/**
	 * Parses the Redis instances and prints how many were found; the parsed list is then dropped
	 * and the returned flag is false on every path.
	 */
	public static boolean redisTest(String configFile) {
		boolean isexist = false;
		try {
			File f = null;
			Document doc = null;
			URL url = getClassForStatic().getClassLoader().getResource(configFile);
			if (url == null) {
				f = new File(configFile);
				doc = XmlUtils.parse(f);
			} else {
				doc = XmlUtils.parse(url.openStream());
			}
			List<RedisConfigObj> list = wrapConfigObject(doc);
			System.out.println(list.size());
		} catch (Exception e) {

			isexist = false;
		}
		return isexist;
	}

	/**
	 * Searches the whole document, so each client, socketpool and cluster element anywhere adds
	 * one config object, even with no attributes, in which case that object keeps its defaults.
	 */
	public static void parseMemcacheObject(Document doc) {
		NodeList nList = doc.getElementsByTagName("client");
		for (int i = 0; i < nList.getLength(); i++) {
			MemcachedClientConfig obj = new MemcachedClientConfig();
			Element node = (Element) nList.item(i);

			NamedNodeMap mp = node.getAttributes();
			Node n = mp.getNamedItem("name");
			if (n != null) {
				String name = n.getNodeValue();
				obj.setName(name);
			}
			n = mp.getNamedItem("compressEnable");
			if (n != null) {
				String compres = n.getNodeValue();
				obj.setCompressEnable(Boolean.parseBoolean(compres));
			}
			n = mp.getNamedItem("defaultEncoding");
			if (n != null) {
				String defaultEncoding = n.getNodeValue();
				obj.setDefaultEncoding(defaultEncoding);
			}
			n = mp.getNamedItem("socketpool");
			if (n != null) {
				String socketpool = n.getNodeValue();
				obj.setSocketPool(socketpool);
			}
			if (node.getElementsByTagName("errorHandler").item(0) != null)
				obj.setErrorHandler(node.getElementsByTagName("errorHandler").item(0).getFirstChild().getNodeValue().trim());
			memcachedClientconfigs.add(obj);

		}

		// These are socketpool elements, separate from the client's socketpool attribute read
		// above. Numeric attributes such as initConn go through Integer.parseInt and throw
		// NumberFormatException on non-numeric text, leaving entries appended earlier in place.
		NodeList socketpoolList = doc.getElementsByTagName("socketpool");
		for (int i = 0; i < socketpoolList.getLength(); i++) {
			MemcachedClientSocketPoolConfig obj = new MemcachedClientSocketPoolConfig();
			Element node = (Element) socketpoolList.item(i);
			NamedNodeMap mp = node.getAttributes();
			Node n = mp.getNamedItem("name");
			if (n != null) {
				String name = n.getNodeValue();
				obj.setName(name);
			}
			n = mp.getNamedItem("failover");
			if (n != null) {
				String failover = n.getNodeValue();
				obj.setFailover(Boolean.parseBoolean(failover));
			}
			n = mp.getNamedItem("initConn");
			if (n != null) {
				String initConn = n.getNodeValue();
				obj.setInitConn(Integer.parseInt(initConn));
			}
			n = mp.getNamedItem("minConn");
			if (n != null) {
				String minConn = n.getNodeValue();
				obj.setMinConn(Integer.parseInt(minConn));
			}
			n = mp.getNamedItem("maxConn");
			if (n != null) {
				String maxConn = n.getNodeValue();
				obj.setMaxConn(Integer.parseInt(maxConn));
			}
			n = mp.getNamedItem("maintSleep");
			if (n != null) {
				String maintSleep = n.getNodeValue();
				obj.setMaintSleep(Integer.parseInt(maintSleep));
			}

			n = mp.getNamedItem("nagle");
			if (n != null) {
				String nagle = n.getNodeValue();
				obj.setNagle(Boolean.parseBoolean(nagle));
			}
			n = mp.getNamedItem("socketTO");
			if (n != null) {
				String socketTO = n.getNodeValue();
				obj.setSocketTo(Integer.parseInt(socketTO));
			}
			n = mp.getNamedItem("aliveCheck");
			if (n != null) {
				String aliveCheck = n.getNodeValue();
				obj.setAliveCheck(Boolean.parseBoolean(aliveCheck));
			}
			// servers and weights are stored as trimmed raw text and are not split here.
			if (node.getElementsByTagName("servers").item(0) != null)
				obj.setServers(node.getElementsByTagName("servers").item(0).getFirstChild().getNodeValue().trim());
			if (node.getElementsByTagName("weights").item(0) != null)
				obj.setWeights(node.getElementsByTagName("weights").item(0).getFirstChild().getNodeValue().trim());
			memcachedClientSocketPoolConfigs.add(obj);
		}

		NodeList clusterList = doc.getElementsByTagName("cluster");
		for (int i = 0; i < clusterList.getLength(); i++) {
			MemcachedClientClusterConfig obj = new MemcachedClientClusterConfig();
			Element node = (Element) clusterList.item(i);
			NamedNodeMap mp = node.getAttributes();
			Node n = mp.getNamedItem("name");
			if (n != null) {
				String name = n.getNodeValue();
				obj.setName(name);
			}
			n = mp.getNamedItem("mode");
			if (n != null) {
				String mode = n.getNodeValue();
				obj.setMode(mode);
			}
			// Only the whole text is trimmed before splitting on commas, so "a, b" yields "a" and
			// " b".
			if (node.getElementsByTagName("memCachedClients").item(0) != null) {
				String clusters = node.getElementsByTagName("memCachedClients").item(0).getFirstChild().getNodeValue().trim();
				String[] clu = clusters.split(",");
				obj.setMemCachedClients(clu);
			}
			memcachedClientClusterConfigs.add(obj);

		}
	}

	/**
	 * Runs isExist against a fixed local path.
	 */
	public static void main(String[] args) {
		System.out.println("fdsafds");
		isExist("D:\\workspace\\com.ls.pf.base.impl.cache\\cacheconfig\\cache.xml");
	}
}
