/*
 * Handles the confirm button of the call dialog. It sets the shared dialing flag so
 * CallDismissListener reports nothing more, then starts a call with ACTION_CALL on a tel: URI. It
 * then reports a "是" click event tagged with the page name.
 */
package com.oblalor.android.dingdong.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.util.AppUtils;

final class CallConfirmListener implements DialogInterface.OnClickListener {

    final String phoneNumber;

    final GJLifeActivity activity;

    final String pageName;

    CallConfirmListener(String phoneNumber, GJLifeActivity activity, String pageName) {
        this.phoneNumber = phoneNumber;
        this.activity = activity;
        this.pageName = pageName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // 标记已作出选择，关闭对话框时不再上报
        PhoneDialogHelper.dialing = true;

        try {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent it = new Intent(Intent.ACTION_CALL, uri);
            activity.startActivity(it);

            // Sent only after startActivity returns, so a call that throws is not counted and only
            // the toast below appears.
            AppUtils.onEventWithParam("micro_job_phoneclick", "pagename", pageName + ":是");
        } catch (Exception ex) {
            activity.showToast("抱歉，您的设备不支持拨打电话");
        }
    }
}
