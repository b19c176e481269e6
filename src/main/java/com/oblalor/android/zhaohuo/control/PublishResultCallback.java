/*
 * Applies a publish result to the detail screen that started it, reaching the activity through the
 * originating PublishClickListener. Success notifies listeners, switches the screen from preview
 * mode to normal mode and reloads the details as a refresh. Failure shows the server message, if
 * there is one.
 */
package com.oblalor.android.zhaohuo.control;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.zhaohuo.map.ListenerRegistry;

final class PublishResultCallback implements PublicZhaohuoTemplateActivity.PublishCallback {
    final PublishClickListener publishListener;

    PublishResultCallback(PublishClickListener listener) {
        publishListener = listener;
    }

    @Override
    public final void onResult(Boolean success, String msg) {
        publishListener.detailActivity.getProgressDialog().dismiss();

        // If success is false and msg is empty or null, nothing is shown apart from closing the
        // dialog.
        if (success) {
            ListenerRegistry.getInstance().notifyListeners(true);
            // Normal mode means the default title, the preview bar hidden and the footer shown.
            publishListener.detailActivity.titleText.setText(publishListener
                    .detailActivity.defaultTitle);
            publishListener.detailActivity.previewLayout.setVisibility(View.GONE);
            publishListener.detailActivity.footerLayout
                    .setVisibility(View.VISIBLE);
            // true marks this as a refresh, so the data now on the server replaces what the
            // preview was showing.
            publishListener.detailActivity.loadShopDetail(true);
        } else if (!TextUtils.isEmpty(msg)) {
            publishListener.detailActivity.showToast(msg);
        }
    }
}
