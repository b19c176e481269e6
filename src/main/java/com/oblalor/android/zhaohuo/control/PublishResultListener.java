/*
 * Callback for the publish request that always dismisses the progress dialog first. On success it
 * notifies registered listeners with true, opens the detail screen with the is_show_update flag
 * and finishes the publish activity. On failure it shows the error message if one is given.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.zhaohuo.map.ListenerRegistry;

final class PublishResultListener implements PublicZhaohuoTemplateActivity.PublishCallback {
    final PublicZhaohuoTemplateActivity activity;

    PublishResultListener(PublicZhaohuoTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Boolean success, String errMsg) {
        this.activity.getProgressDialog().dismiss();
        // success is unboxed, so it must not be null. A failure with an empty errMsg leaves no
        // feedback beyond the closed dialog.
        if (success.booleanValue()) {
            ListenerRegistry.getInstance().notifyListeners(Boolean.valueOf(true));
            Intent intent = new Intent(this.activity, ZhaoHuoDetailActivity.class);
            intent.putExtra(ZhaoHuoDetailActivity.FROM_EXTRA, "is_show_update");
            this.activity.startActivity(intent);
            this.activity.finish();
        } else if (!TextUtils.isEmpty(errMsg)) {
            this.activity.showToast(errMsg);
        }
    }
}
