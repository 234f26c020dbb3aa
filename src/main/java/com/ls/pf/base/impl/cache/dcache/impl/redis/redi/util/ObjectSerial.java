package com.ls.pf.base.impl.cache.dcache.impl.redis.redi.util;

/**
 * Encodes objects to bytes and back.
 */
public interface ObjectSerial {

	/**
	 * Codes distinguishing encoding kinds.
	 */
	public static final int JDK_CODE = 0;
	public static final int PROTOBUF_CODE = 1;
	public static final int PRIM_CODE = 2;
	public static final int PROTOBUF_RESUlTSET = 3;

	/**
	 * 判断是否对象是否编码数据。
	 */
	public boolean isEncodedData(byte[] data);

	/**
	 * 判断对象是否可编码对象。 例如protobuf对象，非单个字节数组编码。
	 */
	public boolean isEncodedObject(Object obj);

	/**
	 * 把对象编码
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public byte[] encode(Object obj) throws Exception;

	/**
	 * 把编码后的类转换为实际对象
	 * 
	 * @param encodedData
	 * @return
	 * @throws Exception
	 */
	public Object decode(byte[] encodedData) throws Exception;
}
