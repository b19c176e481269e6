/*
 * Carries one flushed buffer, its section flags and its owning record to the recorder queue.
 */
package com.oblalor.android.core.trafficstats;

public final class PendingChunk {
	/**
	 * 数据块缓存
	 */
	public byte[] data;

	public int flags;

	public HttpTrafficRecord owner;
}
