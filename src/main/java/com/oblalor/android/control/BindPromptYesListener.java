package com.oblalor.android.control;

import android.content.DialogInterface;
import android.content.Intent;

import com.oblalor.android.myinfo.control.PhoneCreditActivity;

/** "马上绑定": binds a phone first; the prize is claimed when the screen comes back (request 7). */
final class BindPromptYesListener implements DialogInterface.OnClickListener {
    final BaseDetailActivity activity;

    BindPromptYesListener(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Code 7 must match the activity's result handling, or the claim after binding never runs.
        activity.startActivityForResult(new Intent(activity, PhoneCreditActivity.class), 7);
    }
}
