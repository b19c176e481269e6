/*
 * Retry button of a dialog: reloads the shop details as a normal (non-refresh) load.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;

    RetryDialogClickListener(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        detailActivity.loadShopDetail(false);
    }
}
