/*
 * Confirm handler for the login error-9 dialog: opens the download link from the server's error
 * reply as a web page, and does nothing when that link is null or empty.
 */
package com.oblalor.android.control;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.oblalor.android.action.ActionHelper;

class DownloadUrlDialogListener implements DialogInterface.OnClickListener {
    final LoginResponseCallback parent;
    final String downloadUrl;

    DownloadUrlDialogListener(LoginResponseCallback parent, String downloadUrl) {
        this.parent = parent;
        this.downloadUrl = downloadUrl;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            ActionHelper.openWebPage(parent.activity, downloadUrl);
        }
    }
}
