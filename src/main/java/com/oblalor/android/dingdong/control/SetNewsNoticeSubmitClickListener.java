/*
 * On click, turns push notices on with setPushEnabled(true) when a network is available; otherwise
 * it only shows the net_bad string as a toast.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.util.NetworkUtils;

final class SetNewsNoticeSubmitClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // The network check comes first, so the setting is not touched while offline.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            String ss = activity.getResources().getString(R.string.net_bad);
            activity.showToast(ss);
        } else {
            activity.setPushEnabled(true);
        }
    }

    SetNewsNoticeSubmitClickListener(SetNewsNoticeActivity act) {
        activity = act;
    }

    final SetNewsNoticeActivity activity;
}
