/*
 * Debounced handler for the 分享微招聘 button, which opens WorkbenchContentFragment's share dialog and
 * then logs an event. It reads the fragment's activity field, so it must only fire after
 * onActivityCreated has set that field.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;

import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

/**
 * Share button handler; it extends the debounced listener, so its work runs in onSafeClick.
 */
final class WeiZhaopinShareClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment fragment;

    WeiZhaopinShareClickListener(WorkbenchContentFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onSafeClick(View v) {
        this.fragment.showShareDialog();
        // The event is logged after the dialog is shown, with the login identity as the "status"
        // value.
        AppUtils.onEventWithParam("front_zhaopin_wzp_share", "status", LoginUtil.getIdentity(this.fragment.activity));
    }
}
