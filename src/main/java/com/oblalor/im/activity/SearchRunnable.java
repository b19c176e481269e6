/*
 * When run, shows the soft keyboard for the search activity.
 */
package com.oblalor.im.activity;

final class SearchRunnable implements Runnable {
    final SearchActivity activity;

    SearchRunnable(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void run() {
        this.activity.showSoftKeyboard();
    }
}
