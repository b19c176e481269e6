/*
 * Handles a tap in the xiaoqu picker. The adapter item at the tapped position is returned to the
 * caller with RESULT_OK. Its name goes in "extra_picked_xiaoqu" and its id in
 * "extra_picked_xiaoqu_id". Two analytics events are recorded, and the activity closes.
 */
package com.oblalor.android.publish.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.data.catalog.CityIndex;
import com.oblalor.android.lib.util.AppUtils;

final class XiaoquItemClickListener implements AdapterView.OnItemClickListener {
    final PickXiaoquActivity activity;

    XiaoquItemClickListener(PickXiaoquActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        CityIndex.CityItem cityItem = (CityIndex.CityItem) this.activity.xiaoquAdapter.getItem(i);
        // A null item ignores the tap, so the activity stays open with no result set.
        if (cityItem != null) {
            Intent intent = new Intent();
            intent.putExtra("extra_picked_xiaoqu", cityItem.cityName);
            intent.putExtra("extra_picked_xiaoqu_id", cityItem.cityId);
            // The result is set before finish so the caller receives the extras.
            this.activity.setResult(Activity.RESULT_OK, intent);
            AppUtils.onEvent(this.activity.context, "house_publish_recommend_click");
            ClientApplication.getInstance().recordEvent(851);
            this.activity.finish();
        }
    }
}
