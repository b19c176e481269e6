/*
 * Handles the decline button of the call dialog: it sets the shared dialing flag, which keeps
 * CallDismissListener from reporting again, then reports a "否" click event with the page name.
 */
package com.oblalor.android.dingdong.phone;

import android.content.DialogInterface;

import com.oblalor.android.lib.util.AppUtils;

final class CallDeclineListener implements DialogInterface.OnClickListener {

    final String pageName;

    CallDeclineListener(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // 标记已作出选择，关闭对话框时不再上报
        PhoneDialogHelper.dialing = true;

        AppUtils.onEventWithParam("micro_job_phoneclick", "pagename", pageName + ":否");
    }
}
