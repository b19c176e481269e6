/*
 * Cancel button of the shop preview. It logs the cancel event, sends the preonfinish broadcast so
 * that registered receivers can react, then finishes the detail activity.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class PreviewCancelClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;

    PreviewCancelClickListener(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.onEventWithParam("micro_shop_cancelpreview", "listname", "店铺预览");
        Intent intent = new Intent();
        intent.setAction("com.oblalor.gandroid.dingdong.zhaohuo.preonfinish");
        // The broadcast goes out before finish, so it is sent while the activity is still a valid
        // Context.
        detailActivity.sendBroadcast(intent);
        detailActivity.finish();
    }
}
