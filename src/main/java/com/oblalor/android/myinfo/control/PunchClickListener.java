/*
 * Takes the punch button's place for posts that cannot punch in: a tap only shows a toast and
 * sends no request.
 */
package com.oblalor.android.myinfo.control;

import android.view.View;

/**
 * Punching in is only for service-shop posts that allow it; those get PunchCardClickListener.
 */
final class PunchClickListener implements View.OnClickListener {

    final MemberCenterPostContentActivity activity;

    PunchClickListener(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showToast("该帖子暂不能打卡");
    }
}
