/*
 * Weibo button handler: it shares through the dialog, records an analytics event tagged with the
 * share type, then closes the dialog.
 */
package com.oblalor.android.zhaohuo.ui;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class WeiboClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WeiboClickListener(ShareDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.shareToWeibo();
        AppUtils.onEventWithParam("micro_share_shop", "type", "\u65b0\u6d6a\u5fae\u535a");
        dialog.dismiss();
    }

}
