/*
 * Click handler that logs a revise analytics event and then opens the shop edit screen from the
 * detail activity.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class ReviseClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity activity;

    ReviseClickListener(ZhaoHuoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.onEventFlagJ("micro_shop_revise");
        ZhaoHuoDetailActivity.openShopEdit(this.activity);
    }
}
