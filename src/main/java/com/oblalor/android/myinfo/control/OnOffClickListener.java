package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Makes a public resume private (2) and a private one public (1); the button waits for the reply.
 */
final class OnOffClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    OnOffClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Disabled before submit so repeated taps do not send a second change.
        activity.onOffButton.setClickable(false);
        // Any status other than 1 is sent as 1.
        activity.submit(activity.resumeStatus == 1 ? 2 : 1);
    }
}
