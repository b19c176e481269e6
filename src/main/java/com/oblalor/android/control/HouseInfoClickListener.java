package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.house.HouseInfo;

/** A kind of the broker's houses in the shop: counts the tap and lists those houses. */
final class HouseInfoClickListener implements View.OnClickListener {
    final HouseShopActivity activity;
    final HouseInfo info;
    final int eventCode;

    HouseInfoClickListener(HouseShopActivity activity, HouseInfo info, int eventCode) {
        this.activity = activity;
        this.info = info;
        this.eventCode = eventCode;
    }

    @Override
    public void onClick(View v) {
        // The tap is counted before the list opens.
        GJApplication.getCrashReporter().logCode(eventCode);
        Intent intent = new Intent(activity, HouseListActivity.class);
        intent.putExtra("extra_from", 26);
        intent.putExtra("broker_uid", activity.brokerUid);
        // A type that is not a number gives -1. The list is filtered by this broker's uid.
        intent.putExtra("extra_subcategoryid", BaseShopActivity.parseIntOrDefault(info.type, -1));
        intent.putExtra("extra_title", info.name);
        activity.startActivity(intent);
    }
}
