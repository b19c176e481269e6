/*
 * Mutable holder for a timestamp, a sequence number and a label.
 */
package com.oblalor.android.data.catalog;

public final class CacheStamp {
	public long timestamp;
	public int sequence;
	public String label;
}
