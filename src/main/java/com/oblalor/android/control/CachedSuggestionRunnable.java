package com.oblalor.android.control;

/**
 * Shows the suggestions cached for keyword; the cache is read when this runs, not when it is
 * built.
 */
final class CachedSuggestionRunnable implements Runnable {
	final SuggestionActivity activity;
	final String keyword;

	CachedSuggestionRunnable(SuggestionActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		activity.showSuggestions(keyword, activity.suggestionCache.get(keyword));
	}
}
