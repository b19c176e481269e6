/*
 * When the call dialog closes, reports a "否" click for the page only while the shared dialing flag
 * is still false, so closing after either button, which sets the flag, sends nothing.
 */
package com.oblalor.android.dingdong.phone;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

/**
 * 对话框关闭时若未作出选择，按“否”上报
 */
final class CallDismissListener implements DialogInterface.OnDismissListener {

    final String pageName;

    CallDismissListener(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!PhoneDialogHelper.dialing) {
            AppUtils.onEventWithParam("micro_job_phoneclick", "pagename", pageName + ":否");
        }
    }
}
