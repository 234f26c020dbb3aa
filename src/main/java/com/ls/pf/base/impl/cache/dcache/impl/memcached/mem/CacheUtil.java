/*
 * Streams a memcached cache config with StAX and appends one config object to the caller's lists
 * for each client, socketpool and cluster element. An object is added as soon as its start tag is
 * read, then filled in place from child elements while its kind is open. Its end tag closes that
 * slot, so matching children found outside it are ignored. The input stream is closed on every
 * path after it opens.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem;

import com.ls.pf.base.utils.log.ILogger;
import com.ls.pf.base.utils.log.LoggerHelper;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads memcached client, socketpool and cluster entries with StAX.
 */
public class CacheUtil {

	private static ILogger logger = LoggerHelper.getLogger(CacheUtil.class);

	/**
	 * Appends the client, socketpool and cluster entries of the XML at the URL to the lists, with
	 * the values that CheckFileUtil.parseMemcacheObject reads. Absent attributes leave the field
	 * unset. Failures are only logged.
	 */
	public static void loadMemcachedConfigFromURL(URL url, XMLInputFactory factory, List<MemcachedClientConfig> clientConfigs,
			List<MemcachedClientSocketPoolConfig> socketPoolConfigs, List<MemcachedClientClusterConfig> clusterConfigs) {
		try {
			InputStream in = url.openStream();
			try {
				XMLStreamReader reader = factory.createXMLStreamReader(in);
				// Holds the open entry for each kind, or null; errorHandler, servers, weights and
				// memCachedClients only apply while their parent kind is open.
				MemcachedClientConfig client = null;
				MemcachedClientSocketPoolConfig pool = null;
				MemcachedClientClusterConfig cluster = null;
				String v;
				while (reader.hasNext()) {
					int event = reader.next();
					// End tags are handled first so the open entry is dropped at its close; past
					// this point only start tags are acted on.
					if (event == XMLStreamConstants.END_ELEMENT) {
						String tag = reader.getLocalName();
						if ("client".equals(tag))
							client = null;
						else if ("socketpool".equals(tag))
							pool = null;
						else if ("cluster".equals(tag))
							cluster = null;
						continue;
					}
					if (event != XMLStreamConstants.START_ELEMENT)
						continue;
					String tag = reader.getLocalName();
					if ("client".equals(tag)) {
						client = new MemcachedClientConfig();
						if ((v = reader.getAttributeValue(null, "name")) != null)
							client.setName(v);
						if ((v = reader.getAttributeValue(null, "compressEnable")) != null)
							client.setCompressEnable(Boolean.parseBoolean(v));
						if ((v = reader.getAttributeValue(null, "defaultEncoding")) != null)
							client.setDefaultEncoding(v);
						if ((v = reader.getAttributeValue(null, "socketpool")) != null)
							client.setSocketPool(v);
						// Added before its children are read, so a later errorHandler changes the
						// object that is already in the list.
						clientConfigs.add(client);
					} else if ("socketpool".equals(tag)) {
						pool = new MemcachedClientSocketPoolConfig();
						if ((v = reader.getAttributeValue(null, "name")) != null)
							pool.setName(v);
						if ((v = reader.getAttributeValue(null, "failover")) != null)
							pool.setFailover(Boolean.parseBoolean(v));
						// Integer.parseInt throws on a non-numeric value; the catch below then
						// logs and ends the parse, keeping earlier entries but not this pool,
						// which is only added after its attributes.
						if ((v = reader.getAttributeValue(null, "initConn")) != null)
							pool.setInitConn(Integer.parseInt(v));
						if ((v = reader.getAttributeValue(null, "minConn")) != null)
							pool.setMinConn(Integer.parseInt(v));
						if ((v = reader.getAttributeValue(null, "maxConn")) != null)
							pool.setMaxConn(Integer.parseInt(v));
						if ((v = reader.getAttributeValue(null, "maintSleep")) != null)
							pool.setMaintSleep(Integer.parseInt(v));
						if ((v = reader.getAttributeValue(null, "nagle")) != null)
							pool.setNagle(Boolean.parseBoolean(v));
						if ((v = reader.getAttributeValue(null, "socketTO")) != null)
							pool.setSocketTo(Integer.parseInt(v));
						if ((v = reader.getAttributeValue(null, "aliveCheck")) != null)
							pool.setAliveCheck(Boolean.parseBoolean(v));
						socketPoolConfigs.add(pool);
					} else if ("cluster".equals(tag)) {
						cluster = new MemcachedClientClusterConfig();
						if ((v = reader.getAttributeValue(null, "name")) != null)
							cluster.setName(v);
						if ((v = reader.getAttributeValue(null, "mode")) != null)
							cluster.setMode(v);
						clusterConfigs.add(cluster);
					} else if (client != null && "errorHandler".equals(tag)) {
						// getElementText reads up to this child's end tag and throws if the child
						// has nested elements, which aborts the whole parse through the catch.
						client.setErrorHandler(reader.getElementText().trim());
					} else if (pool != null && "servers".equals(tag)) {
						pool.setServers(reader.getElementText().trim());
					} else if (pool != null && "weights".equals(tag)) {
						pool.setWeights(reader.getElementText().trim());
					} else if (cluster != null && "memCachedClients".equals(tag)) {
						// The parts are not trimmed one by one, so "c1, c2" yields "c1" and " c2".
						cluster.setMemCachedClients(reader.getElementText().trim().split(","));
					}
				}
				reader.close();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}
}
