/*
 * A key and value string pair used by PostSection and PostDetailInfo.
 */
package com.oblalor.android.zhaohuo.model;

public final class PostOption {
	public String key;
	public String value;
}
