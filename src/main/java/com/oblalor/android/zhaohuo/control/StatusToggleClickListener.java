/*
 * Click handler that reloads the shop details as a non-refresh load, the same call the retry
 * dialog makes.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

final class StatusToggleClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;

    StatusToggleClickListener(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        detailActivity.loadShopDetail(false);
    }
}
