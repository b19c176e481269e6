/*
 * Clear-search click handler that shows the search bar, empties the search field and then runs the
 * activity's task that shows the keyboard.
 */
package com.oblalor.android.html5;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final Html5Activity activity;

    ClearSearchClickListener(Html5Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.searchBar.show();
        activity.searchEdit.setText("");
        activity.showKeyboardTask.run();
    }
}
