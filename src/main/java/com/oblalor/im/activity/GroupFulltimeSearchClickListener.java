/*
 * Opens the local group search screen and passes the activity's fromSource as extra_from.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

final class GroupFulltimeSearchClickListener implements View.OnClickListener {

    final GroupFulltimeActivity activity;

    GroupFulltimeSearchClickListener(GroupFulltimeActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GroupLocalSearchActivity.class);
        intent.putExtra("extra_from", activity.fromSource);
        // Request code 1 identifies this launch when the search screen returns a result.
        activity.startActivityForResult(intent, 1);
    }
}
