/*
 * Receives the publish result on the preview screen. The progress dialog is closed first either
 * way. On success it opens the detail screen in "is_show_update" mode, notifies registered
 * listeners and closes the preview. On failure it toasts the server message, if there is one.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.zhaohuo.map.ListenerRegistry;

final class PreviewResultCallback implements PublicZhaohuoTemplateActivity.PublishCallback {
    final ZhaoHuoPreViewActivity previewActivity;

    PreviewResultCallback(ZhaoHuoPreViewActivity activity) {
        previewActivity = activity;
    }

    @Override
    public final void onResult(Boolean success, String msg) {
        previewActivity.getProgressDialog().dismiss();

        // success is unboxed here, so a null Boolean would throw.
        if (success) {
            Intent intent = new Intent(previewActivity, ZhaoHuoDetailActivity.class);
            intent.putExtra(ZhaoHuoDetailActivity.FROM_EXTRA, "is_show_update");
            previewActivity.startActivity(intent);
            // The detail screen is started before the preview finishes, so there is always a
            // screen to return to.
            ListenerRegistry.getInstance().notifyListeners(true);
            previewActivity.finish();
        } else if (!TextUtils.isEmpty(msg)) {
            previewActivity.showToast(msg);
        }
    }
}
