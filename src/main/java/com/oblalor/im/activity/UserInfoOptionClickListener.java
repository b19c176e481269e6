/*
 * Item clicks on an adapter view open the image viewer on the options Vector given at
 * construction, starting at the clicked position, so each position must index into that Vector.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.common.ActivityLauncher;

import java.util.Vector;

final class UserInfoOptionClickListener implements AdapterView.OnItemClickListener {
    final UserInfoActivity activity;
    final Vector options;

    UserInfoOptionClickListener(UserInfoActivity activity, Vector options) {
        this.activity = activity;
        this.options = options;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.startImageDisplay(activity, this.options, position);
    }
}
