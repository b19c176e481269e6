/*
 * Handles the share button of the web view screen. The share event name is logged first, then the
 * intent's from extra picks the path. An empty value opens the default share dialog.
 * wei_shang_tong opens it only when status is 1 and shows a toast for 2 or 3. wei_zhao_pin always
 * opens it. Every path except an unknown from value logs a share event with the login status.
 */
package com.oblalor.android.dingdong.control;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

/**
 * 分享的监听回调
 */
final class WebViewShareClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewShareClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.onEventFlagJ(activity.shareInfo.eventName);

        // from 为空时为默认的分享
        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("from"))) {
            // 微商通的分享
            if (activity.getIntent().getStringExtra("from").equals("wei_shang_tong")) {
                // A missing status extra reads as 0, which matches no branch, so neither dialog
                // nor toast appears, yet the event below is still logged.
                int status = activity.getIntent().getIntExtra("status", 0);
                if (status == 1) {// 微商通的正常状态
                    WebViewActivity.showShareDialog(activity);
                } else if (status == 2) {// 无线站暂无内容
                    activity.showToast("您的无线站暂无内容，请维护后分享");
                } else if (status == 3) { // 未开通微商通
                    activity.showToast("您暂未开通微商通，请开通后分享");
                }

                AppUtils.onEventWithParam("detail_service_wst_share",
                        "status", LoginUtil.getLoginStatus(activity));
            } else if (activity.getIntent().getStringExtra("from").equals("wei_zhao_pin")) {
                WebViewActivity.showShareDialog(activity);
                AppUtils.onEventWithParam("detail_zhaopin_wzp_share",
                        "status", LoginUtil.getLoginStatus(activity));
            }
        } else {
            WebViewActivity.showShareDialog(activity);
            AppUtils.onEventWithParam("detail_share", "status",
                    LoginUtil.getLoginStatus(activity));
        }
    }
}
