/*
 * Updates the main screen badge from the unread total: a total above 0 shows myInfoBadge, while 0
 * or a negative value hides it.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

final class MainUnreadBadgeRunnable implements Runnable {

    // todo 去掉默认引用
    final MainActivity activity;

    MainUnreadBadgeRunnable(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        if (MainActivity.getUnreadTotal(activity) > 0) {
            activity.myInfoBadge.setVisibility(View.VISIBLE);
        } else {
            activity.myInfoBadge.setVisibility(View.GONE);
        }

    }

}
