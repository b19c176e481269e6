/*
 * Click handler that logs a map-pick analytics event and opens the map-based address picker for a
 * result, with its slide, POI, location and bottom-view extras all enabled.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.lib.util.AppUtils;

final class MapPickClickListener implements View.OnClickListener {
    final ZhaoHuoSearchAddressByPOIActivity activity;

    MapPickClickListener(ZhaoHuoSearchAddressByPOIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.onEventWithParam("micro_mod_shopaddr", "type", "地图选点");
        Intent pickIntent = new Intent(this.activity, ZhaoHuoSearchAddressByMapActivity.class);
        pickIntent.putExtra("extra_map_slide", true);
        pickIntent.putExtra("extra_poi", true);
        pickIntent.putExtra("extra_location", true);
        pickIntent.putExtra("extra_bottom_view", true);
        // Request code 1 identifies this pick when the result comes back to the POI activity.
        this.activity.startActivityForResult(pickIntent, 1);
    }
}
