/*
 * Click listener that makes any view it is set on act like the system back key in
 * GroupLocalSearchActivity.
 */
package com.oblalor.im.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final GroupLocalSearchActivity activity;

    BackClickListener(GroupLocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
