/*
 * Receives location outcomes for the POI search activity and updates its UI for each one. Location
 * disabled brings up a dialog offering location settings, and a network problem brings up one
 * offering network settings. A timeout or a null fix sets a failure label. A successful fix is
 * stored, starts the nearby-POI lookup, refreshes the label and is cached. Every handler first
 * checks isFinishing, so no dialog or view update reaches an activity that is closing.
 */
package com.oblalor.android.zhaohuo.control;

import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.TimedCache;

final class LocationCallback extends PositionHandler {
    final ZhaoHuoSearchAddressByPOIActivity activity;

    LocationCallback(ZhaoHuoSearchAddressByPOIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleLocationDisabled() {
        if (!this.activity.isFinishing()) {
            this.activity.showTwoButtonDialog("定位失败", "此功能需要进行定位，是否启动定位？", new LocationSettingsOkListener(this), new LocationFailCancelListener(this));
            this.activity.setRightButtonText("开启定位");
        }
    }

    @Override
    public final void handleNetworkStatus(boolean status) {
        // The network dialog appears only when status is true.
        if (!this.activity.isFinishing() && status) {
            this.activity.showTwoButtonDialog("定位失败", "需要网络才能解析地址，是否启用网络？", new SettingsOpenListener(this), new SettingsCancelListener(this));
            this.activity.setRightButtonText("设置");
        }
    }

    @Override
    public final void handleTimeout() {
        if (!this.activity.isFinishing()) {
            // The timeout toast appears only when getCityType returns 12 for the saved city name;
            // the failure label is set in every case.
            if (ImageUrlBuilder.getCityType(AppDataManager.loadCityInfo(this.activity).cityName, 0) == 12) {
                this.activity.showToast("定位超时");
            }
            this.activity.setLocationText("定位失败");
        }
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        if (!this.activity.isFinishing()) {
            if (locationInfo != null) {
                // Stored so that CurrentLocationClickListener can return this fix as the selected
                // place.
                this.activity.currentLocation = locationInfo;
                ZhaoHuoSearchAddressByPOIActivity.loadPoiForLocation(this.activity, locationInfo);
                this.activity.refreshLocationText();
                TimedCache.getInstance().put("KEY_POST_LIST_LOCATION", locationInfo, 180000L);
                return;
            }
            this.activity.setLocationText("定位失败");
        }
    }
}
