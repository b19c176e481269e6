/*
 * Opens one of four web pages from the workbench panel, chosen by the index tag that
 * WorkbenchFragment set on the tapped button. Each case sets the same web activity with a title
 * and the matching URL from the owner's stats data, and records an event tagged with the current
 * city name. Clicks arrive through onSafeClick from the debounced base class.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.util.AppUtils;

final class WorkbenchItemClickListener extends DebouncedClickListener {
    final WorkbenchFragment owner;

    WorkbenchItemClickListener(WorkbenchFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onSafeClick(View v) {
        Object tag = v.getTag();
        // The tag must be an Integer index from 0 to 3, matching the order of labels in
        // WorkbenchFragment.
        int position = (Integer) tag;
        Intent i = new Intent();
        // The city name is read on every click and is only used as the cityname event parameter.
        String city = AppDataManager.loadCityInfo(owner.activity).cityName;
        switch (position) {
            case 0:
                i.setClass(owner.activity, Html5Activity.class);
                i.putExtra("extra_title", "快速接单");
                i.putExtra("extra_show_title", true);
                // 快速接单
                i.putExtra("extra_url", owner.data == null ? "" : owner.data.stats.robUrl);
                AppUtils.onEventWithParam(
                        "banjia_get_orders", "cityname", city);
                break;
            case 1:
                i.setClass(owner.activity, Html5Activity.class);
                i.putExtra("extra_title", "我的订单");
                i.putExtra("extra_show_title", true);
                // 我的订单
                i.putExtra("extra_url", owner.data == null ? "" : owner.data.stats.myOrderUrl);
                AppUtils.onEventWithParam(
                        "banjia_my_orders", "cityname", city);
                break;
            case 2:
                i.setClass(owner.activity, Html5Activity.class);
                i.putExtra("extra_title", "我的成就");
                i.putExtra("extra_show_title", true);
                // 我的成就
                i.putExtra("extra_url", owner.data == null ? "" : owner.data.stats.myAchievementUrl);
                AppUtils.onEventWithParam(
                        "banjia_my_honour", "cityname", city);
                break;
            case 3:
                // 更多
                i.setClass(owner.activity, Html5Activity.class);
                i.putExtra("extra_title", "更多");
                i.putExtra("extra_show_title", true);
                i.putExtra("extra_url", owner.data == null ? "" : owner.data.stats.moreUrl);
                AppUtils.onEventWithParam(
                        "banjia_more", "cityname", city);
                break;
        }
        // Launched through the parent fragment, so this fragment must be nested inside another;
        // getParentFragment returns null otherwise.
        owner.getParentFragment().startActivity(i);
    }
}
