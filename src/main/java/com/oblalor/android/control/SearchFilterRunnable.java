package com.oblalor.android.control;

/** 在搜索结果里换了小类后，按新的小类重新取筛选项 */
final class SearchFilterRunnable implements Runnable {
    final SearchActivity activity;

    SearchFilterRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This may run after the screen has closed; in that case no filters are loaded.
        if (!activity.isFinishing()) {
            activity.loadFilters();
        }
    }
}
