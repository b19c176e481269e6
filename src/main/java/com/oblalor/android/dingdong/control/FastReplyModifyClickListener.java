/*
 * Forwards clicks on the fast-reply edit screen's button straight to the activity's submitReply,
 * with no checks of its own.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class FastReplyModifyClickListener implements View.OnClickListener {
    final DingDongFastReplyModifyActivity activity;

    FastReplyModifyClickListener(final DingDongFastReplyModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.submitReply();
    }
}
