package com.oblalor.android.control;

import android.content.Context;
import android.content.Intent;

/**
 * 打开类目帖子列表的Intent（与JobSearchIntents相同）
 */
public final class PostListIntentFactory {

	public static final class Params {
		public Context context;
		public int from;
		/**
		 * These defaults are passed on unchanged when the caller does not set them.
		 */
		public int categoryId = -1;
		public int subCategoryId = -1000;
	}

	private PostListIntentFactory() {
	}

	/**
	 * Copies the four fields into search params, so the intent is the one JobSearchIntents builds.
	 */
	public static Intent createIntent(Params params) {
		JobSearchIntents.SearchParams searchParams = new JobSearchIntents.SearchParams();
		searchParams.context = params.context;
		searchParams.from = params.from;
		searchParams.categoryId = params.categoryId;
		searchParams.subCategoryId = params.subCategoryId;
		return JobSearchIntents.createIntent(searchParams);
	}
}
