/*
 * Tab listener for the main screen that reacts only to the message tab. Selecting that tab sets
 * both unread counters to zero, hides the badge at once without calling refreshBadges, and shows a
 * toast when no network is available.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.util.NetworkUtils;

final class MainMessageTabListener implements MainActivity.TabChangeListener {

    // todo 去掉默认引用
    final MainActivity activity;

    MainMessageTabListener(final MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onTabSelected(final String tag) {
        if ("message".equals(tag)) {
            activity.unreadImCount = 0;
            activity.unreadVisitorCount = 0;
            activity.myInfoBadge.setVisibility(View.GONE);
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                activity.showToast(activity.getResources().getString(R.string.net_bad));
            }
        }
    }

}
