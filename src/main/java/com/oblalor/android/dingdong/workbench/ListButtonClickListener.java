/*
 * Opens the job list screen from the map's list button and records a map_to_list event.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.control.ZhaoHuoListActivity;
import com.oblalor.android.lib.util.AppUtils;

final class ListButtonClickListener implements View.OnClickListener {

    final MapWorkbenchHelper owner;

    ListButtonClickListener(MapWorkbenchHelper wrapper) {
        this.owner = wrapper;

    }

    @Override
    public final void onClick(View v) {
        final Intent intent = new Intent(owner.activity, ZhaoHuoListActivity.class);
        final City cityInfo = AppDataManager.loadCityInfo(owner.activity);
        // The map center is passed on only when three things hold: the selected city id text is
        // "12", the located city code is 12, and requestJobsInView has already stored a center.
        // Otherwise the list opens with no center extra.
        if (cityInfo.cityIdText.equals("12")) {
            if (owner.location != null && owner.location.cityCode == 12) {
                if (!TextUtils.isEmpty(owner.centerLatLng)) {
                    intent.putExtra("center_latlng", owner.centerLatLng);
                }
            }
        }
        owner.activity.startActivity(intent);

        AppUtils.onEventFlagJ("map_to_list");
    }
}
