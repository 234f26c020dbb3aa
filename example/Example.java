/*
 * Runs RedisCacheManager once, built from the config path in args[0], which must be given. It
 * writes and reads a key through the default instance and through the sentinel instance, prints
 * which named pool each sample key goes to, and prints how dispatchkeys groups the same keys given
 * as a map and as a list.
 */
import com.ls.pf.base.impl.cache.dcache.impl.redis.redi.RedisCacheManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.util.Pool;

/**
 * A caller of RedisCacheManager: run with the config path as its argument (see README).
 */
public class Example {

	public static void main(String[] args) {
		RedisCacheManager manager = new RedisCacheManager(args[0]);

		// getJedis and returnJedis are static, and here a null id stands for the default instance;
		// each connection goes back under the same id it was borrowed with.
		Jedis jedis = RedisCacheManager.getJedis(null);
		jedis.set("example:default", "stored through default");
		System.out.println("default:  " + jedis.get("example:default"));
		RedisCacheManager.returnJedis(jedis, null);

		jedis = RedisCacheManager.getJedis("sentinel");
		jedis.set("example:sentinel", "stored through the sentinel's master");
		System.out.println("sentinel: " + jedis.get("example:sentinel") + " (master " + jedis.getClient().getHost() + ":"
				+ jedis.getClient().getPort() + ")");
		RedisCacheManager.returnJedis(jedis, "sentinel");

		for (String key : Arrays.asList("user:1", "user:2", "user:3")) {
			Pool<Jedis> pool = manager.getJedisPool(key);
			for (Map.Entry<String, Pool<Jedis>> entry : manager.getJedisPoolMap().entrySet()) {
				// The reference comparison is deliberate: it finds the map entry that holds the
				// very pool getJedisPool returned, and so names the instance the key went to.
				if (entry.getValue() == pool)
					System.out.println(key + " -> " + entry.getKey());
			}
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("user:1", "a");
		map.put("user:2", "b");
		map.put("user:3", "c");
		System.out.println("dispatchkeys(map):  " + manager.dispatchkeys(map));
		System.out.println("dispatchkeys(list): " + manager.dispatchkeys(Arrays.<Object>asList("user:1", "user:2", "user:3")));
	}
}
