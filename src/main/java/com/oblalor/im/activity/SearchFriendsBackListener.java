/*
 * A click here calls the activity's onBackPressed, so the button behaves like pressing Back.
 */
package com.oblalor.im.activity;

import android.view.View;

final class SearchFriendsBackListener implements View.OnClickListener {

    final SearchFriendsActivity activity;

    SearchFriendsBackListener(SearchFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
