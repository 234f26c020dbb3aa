/*
 * Contract for a stream that is read either as text lines or as raw bytes into a caller's buffer,
 * with every call able to throw IOException.
 */
package com.ls.pf.base.impl.cache.dcache.impl.memcached.mem.client;

import java.io.IOException;

public interface LineInputStream
{

    public abstract String readLine()
        throws IOException;

    public abstract void clearEOL()
        throws IOException;

    public abstract int read(byte[] buffer)
        throws IOException;
}
