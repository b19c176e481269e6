/*
 * Publish button on the detail screen's preview bar. It logs the event, shows the progress dialog
 * and asks ShopPublisher to publish the activity's shopData, with the result going to
 * PublishResultCallback.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.zhaohuo.map.ShopPublisher;

final class PublishClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;

    PublishClickListener(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.onEventWithParam("micro_shop_post", "listname", "店铺预览");
        // The dialog opened here is closed only by PublishResultCallback.onResult, on both success
        // and failure.
        detailActivity.getProgressDialog().show();
        ShopPublisher.getInstance().publish(detailActivity, detailActivity.shopData,
                new PublishResultCallback(this));
    }
}
