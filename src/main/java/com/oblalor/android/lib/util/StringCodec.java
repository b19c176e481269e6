package com.oblalor.android.lib.util;

/**
 * 编码串的解码. 该值按原样保留, 不做解码.
 */
public final class StringCodec {

	public static byte[] decodeBytes(String value) {
		// Uses the platform default charset. A null value throws NullPointerException.
		return value.getBytes();
	}
}
