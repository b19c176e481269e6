/*
 * Item-click handler for the POI list that logs an analytics event, looks up the clicked row in
 * the activity's adapter and returns that PoiInfo as the selected place.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.zhaohuo.model.PoiInfo;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {
    final ZhaoHuoSearchAddressByPOIActivity activity;

    PoiItemClickListener(ZhaoHuoSearchAddressByPOIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiInfo poi;
        AppUtils.onEventWithParam("micro_mod_shopaddr", "type", "选POI点");
        int selection = position;
        // The adapter is indexed directly by list position. A null item means nothing is returned.
        // A non-null item is cast to PoiInfo, so the adapter must hold only PoiInfo entries.
        Object item = this.activity.adapter.getItem(selection);
        if (item != null) {
            poi = (PoiInfo) item;
        } else {
            poi = null;
        }
        if (poi != null) {
            ZhaoHuoSearchAddressByPOIActivity.returnSelectedPoi(this.activity, poi);
        }
    }
}
