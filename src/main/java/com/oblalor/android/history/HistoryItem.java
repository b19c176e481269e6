/*
 * Plain holder for one search history entry; maxCount is static and shared.
 */
package com.oblalor.android.history;

public final class HistoryItem {

	public static int maxCount = 15;

	/**
	 * 时间戳
	 */
	public long time;

	/**
	 * 分类的id
	 */
	public int categoryId;

	/**
	 * 分类的name
	 */
	public String categoryName;

	/**
	 * 搜索的关键词
	 */
	public String keyword;
}
