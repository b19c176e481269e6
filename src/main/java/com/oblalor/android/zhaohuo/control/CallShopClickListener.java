/*
 * Click handler that opens a two-button dialog with a call prompt and the shop's phone, handing a
 * CallConfirmListener built from this listener as the first button's handler.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;

/**
 * Asks the user to confirm before dialing the shop's phone number.
 */
final class CallShopClickListener implements View.OnClickListener {
    final ZhaoHuoDetailActivity detailActivity;

    CallShopClickListener(ZhaoHuoDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public final void onClick(View v) {
        detailActivity.showTwoButtonDialog("是否拨打电话 ", detailActivity.shopData.phone,
                new CallConfirmListener(this), null);
    }
}
