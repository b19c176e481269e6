package com.oblalor.android.control;

import android.os.Handler;
import android.os.Message;

/** Shows the loaded shop and its houses (message 1) or the failure view (message 2). */
final class HouseShopHandler extends Handler {
    final HouseShopActivity activity;

    HouseShopHandler(HouseShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        // Any code other than 1 shows the failure view. shopInfo may still be null when the reply
        // had no shop.
        if (msg.what == 1) {
            activity.bindShop(activity.shopInfo);
            HouseShopActivity.showHouseInfo(activity);
        } else {
            activity.showLoadFailed();
        }
    }
}
