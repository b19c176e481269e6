/*
 * Dismisses its ShareDialog when the cancel row is tapped; ShareDialog attaches this listener in
 * its constructor.
 */
package com.oblalor.android.dingdong.ui;

import android.view.View;

/**
 * 取消
 */
final class ShareCancelClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    ShareCancelClickListener(ShareDialog shareDialog) {
        super();
        this.dialog = shareDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
