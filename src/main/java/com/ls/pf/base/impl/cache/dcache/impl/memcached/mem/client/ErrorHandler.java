/*
 * Callback contract through which a MemCachedClient reports failures: one method per operation
 * (init, single-key and multi-key get, set, delete, flush, stats), each given the client and the
 * Throwable, plus the affected key or keys where the operation has them.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.client;

public interface ErrorHandler {
	public abstract void handleErrorOnInit(MemCachedClient client, Throwable throwable);

	public abstract void handleErrorOnGet(MemCachedClient client, Throwable throwable, String key);

	public abstract void handleErrorOnGet(MemCachedClient client, Throwable throwable, String[] keys);

	public abstract void handleErrorOnSet(MemCachedClient client, Throwable throwable, String key);

	public abstract void handleErrorOnDelete(MemCachedClient client, Throwable throwable, String key);

	public abstract void handleErrorOnFlush(MemCachedClient client, Throwable throwable);

	public abstract void handleErrorOnStats(MemCachedClient client, Throwable throwable);
}
