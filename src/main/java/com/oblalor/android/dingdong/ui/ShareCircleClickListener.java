/*
 * Handles the circle-share row of ShareDialog. When WeixinShareHelper reports the app installed
 * and supported, it opens WXEntryActivity and shares the dialog's ShareInfo as title, text, bitmap
 * and link, with true as the last share argument. When the app is not installed, it shows a toast
 * instead. Analytics events are sent and the dialog is dismissed in every case.
 */
package com.oblalor.android.dingdong.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.wxapi.WXEntryActivity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.weixinpay.WeixinShareHelper;
import com.shared.common.lang.util.StringUtils;

import java.util.HashMap;

final class ShareCircleClickListener implements View.OnClickListener {

    final ShareDialog dialog;

    ShareCircleClickListener(ShareDialog shareDialog) {
        super();
        this.dialog = shareDialog;
    }

    @Override
    public final void onClick(View v) {
        // 微信分享
        if (WeixinShareHelper.getInstance(dialog.context).isInstalled()) {
            // If the app is installed but not supported, nothing is shared and no toast appears,
            // but the events are still logged and the dialog is still dismissed.
            if (WeixinShareHelper.getInstance(dialog.context).isSupported()) {
                // 打开微信
                Intent intent = new Intent(dialog.context, WXEntryActivity.class);
                dialog.context.startActivity(intent);
                StringBuffer content = new StringBuffer();
                // Without explicit content, the text is built from the non-empty fields. Area A
                // and phone P with no contact give "区域:A\n电话:P".
                if (StringUtils.isEmpty(dialog.shareData.content)) {
                    if (!TextUtils.isEmpty(dialog.shareData.area)) {
                        content.append("区域:" + dialog.shareData.area + "\n");
                    }
                    if (!TextUtils.isEmpty(dialog.shareData.contact)) {
                        content.append("联系人:" + dialog.shareData.contact + "\n");
                    }
                    if (!TextUtils.isEmpty(dialog.shareData.phone)) {
                        content.append("电话:" + dialog.shareData.phone);
                    }
                } else {
                    content.append(dialog.shareData.content);
                }
                // A missing bitmap and title are filled in on the shared ShareInfo itself, so
                // later taps reuse them.
                if (dialog.shareData.bitmap == null) {
                    dialog.shareData.bitmap = BitmapFactory.decodeStream(dialog.context.getResources().openRawResource(R.drawable.icon2));
                }
                if (TextUtils.isEmpty(dialog.shareData.title))
                    dialog.shareData.title = "赶集叮咚";
                // 分享到微信;
                WeixinShareHelper.getInstance(dialog.context).share(dialog.shareData.title, content.toString(), dialog.shareData.bitmap, dialog.shareData.link, true);
            }
        } else {
            // The toast wording depends on whether the dialog's shareInfo holds ActivityData.
            if (null != dialog.shareInfo) {
                AppDataManager.showToastWithDuration(dialog.context, "安装微信客户端，才能参加活动哦！", Toast.LENGTH_LONG);
            } else {
                AppDataManager.showToastWithDuration(dialog.context, "您还未安装微信，请先安装", Toast.LENGTH_LONG);
            }
        }
        // This share-count event is sent on every tap, whether or not anything was shared.
        AppUtils.onEventWithParam("micro_share_shop","type", "微信朋友圈");
        // 指定了监听的才做统计
        if (!TextUtils.isEmpty(dialog.shareData.eventName)) {
            HashMap<String, String> moreEvent = new HashMap<String, String>();
            moreEvent.put("status", LoginUtil.getLoginStatus(dialog.context));
            moreEvent.put("type", "微信朋友圈");
            // 列表页分享，记录列表名字
            if (dialog.shareData.eventName.equals("list_share_type")) {
                moreEvent.put("listname", PostListActivity.currentTitle);
            }
            AppUtils.onEventWithMap(dialog.shareData.eventName, moreEvent);
        }

        dialog.dismiss();
    }
}
