/*
 * Reacts to a tap on a city row. Without a network it shows a dialog offering to open settings;
 * otherwise it passes the tapped position to the activity.
 */
package com.oblalor.android.dingdong.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.lib.util.NetworkUtils;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        final CityActivity activity = this.activity;

        if (!NetworkUtils.isNetworkAvailable(activity.context)) {
            activity.showTwoButtonDialog("提示", "网络连接失败,是否启用网络？",
                    new CityItemSettingsListener(this), new CityAlertNoOpListener(this));
            activity.setRightButtonText("设置");
        } else {
            // The position i is passed unchanged, so it indexes cityAdapter's current contents.
            activity.handleItemClick(activity.cityAdapter, i);
        }
    }

    CityItemClickListener(CityActivity act) {
        activity = act;
    }

    final CityActivity activity;
}
