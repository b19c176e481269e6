/*
 * Weixin friend-circle button handler. When the client is installed and supported, it opens
 * WXEntryActivity and shares the dialog's title and url. When the client is not installed, it
 * shows one of two toasts instead. The analytics event and the dismissal happen on every tap.
 */
package com.oblalor.android.zhaohuo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.wxapi.WXEntryActivity;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.weixinpay.WeixinShareHelper;

final class WeixinCircleClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    WeixinCircleClickListener(ShareDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (WeixinShareHelper.getInstance(dialog.context).isInstalled()) {
            // An installed but unsupported client gets neither a share nor a toast; the tap only
            // records the event and closes the dialog.
            if (WeixinShareHelper.getInstance(dialog.context).isSupported()) {
                final Intent intent = new Intent(dialog.context, WXEntryActivity.class);
                dialog.context.startActivity(intent);
                // The description argument is passed as an empty string, with the dialog's title
                // and url.
                WeixinShareHelper.getInstance(dialog.context).share(dialog.shareTitle, "", dialog.shareUrl, true);
            }
        } else {
            // Whether shareData is set decides which of the two not-installed toast texts is
            // shown.
            if (dialog.shareData != null) {
                AppDataManager.showToastWithDuration(dialog.context, "\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef\uff0c\u624d\u80fd\u53c2\u52a0\u6d3b\u52a8\u54e6\uff01",
                        Toast.LENGTH_LONG);
            } else {
                AppDataManager.showToastWithDuration(dialog.context, "\u60a8\u8fd8\u672a\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5148\u5b89\u88c5",
                        Toast.LENGTH_LONG);
            }
        }
        AppUtils.onEventWithParam("micro_share_shop", "type", "\u5fae\u4fe1\u670b\u53cb\u5708");

        dialog.dismiss();
    }

}
