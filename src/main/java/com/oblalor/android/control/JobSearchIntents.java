package com.oblalor.android.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开帖子列表（类目列表、关键词搜索）的Intent
 */
public final class JobSearchIntents {

	public static final class SearchParams {
		public Context context;
		/** 与context二选一 */
		public Activity activity;
		/** 来源，作为extra_from */
		public int from;
		/** 与from同义，from为0时使用 */
		public int mode;
		/**
		 * These defaults are sent as they are when left unset.
		 */
		public int categoryId = -1;
		public int subCategoryId = -1000;
	}

	private JobSearchIntents() {
	}

	public static Intent createIntent(SearchParams params) {
		// context is used when both are set.
		Intent intent = new Intent(params.context != null ? params.context : params.activity, CategoryPostListActivity.class);
		// A from of 0 falls back to mode.
		intent.putExtra("extra_from", params.from != 0 ? params.from : params.mode);
		intent.putExtra("extra_category_id", params.categoryId);
		intent.putExtra("extra_subcategory_id", params.subCategoryId);
		return intent;
	}
}
