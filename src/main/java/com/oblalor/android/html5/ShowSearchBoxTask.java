/*
 * Runnable that shows the activity's search bar, so the action can be posted and run later.
 */
package com.oblalor.android.html5;

final class ShowSearchBoxTask implements Runnable {
    final Html5Activity activity;

    ShowSearchBoxTask(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.searchBar.show();
    }
}
