package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.client;

// The client that ErrorHandler's callbacks name; no line of the project creates one or calls a member of it.
public class MemCachedClient {
}
