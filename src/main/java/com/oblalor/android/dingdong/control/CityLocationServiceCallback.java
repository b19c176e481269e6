/*
 * Reacts to the outcomes of a location request for the city activity. Every failure path marks the
 * locate as failed in the header. A network error or disabled location also shows a two-button
 * dialog whose confirm button opens the matching system settings, and the right button text is set
 * to match. A successful fix is mapped through its city code to a stored city, which becomes the
 * current city.
 */
package com.oblalor.android.dingdong.control;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.district.City;
import com.oblalor.android.data.district.CityDao;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionHandler;

final class CityLocationServiceCallback extends PositionHandler {
    final CityActivity activity;

    CityLocationServiceCallback(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleNetworkStatus(boolean hasNetworkError) {
        // The header shows the failed locate whatever the flag is.
        activity.showLocateFailed();
        if (hasNetworkError) {
            activity.showTwoButtonDialog("定位失败",
                    "需要网络才能解析地址，是否启用网络？",
                    new CityOpenSettingsListener(this),
                    new CityNetworkCancelListener(this));
            activity.setRightButtonText("设置");
        }
    }

    @Override
    public final void handleLocationDisabled() {
        activity.showLocateFailed();
        activity.showTwoButtonDialog("定位失败",
                "此功能需要进行定位，是否启动定位？",
                new CityOpenLocationSettingsListener(this),
                new CityLocationFailCancelListener(this));
        activity.setRightButtonText("开启定位");
    }

    @Override
    public final void handleTimeout() {
        // A timeout only marks the locate as failed, with no message.
        activity.showLocateFailed();
    }

    @Override
    public final void handleLocated(LocationInfo locationInfo) {
        activity.getContentResolver();
        // The numeric city code becomes a string id; a missing city, or one without a cityKey,
        // counts as a failed locate.
        String cityId = "" + locationInfo.cityCode;
        City city = CityDao.queryByCityId(cityId);
        if (city == null || city.cityKey == null) {
            activity.showLocateFailed();
        } else { // 成功定位
            DataCore.setCurrentCity(city);
            activity.onLocated(city.cityName);
        }
    }
}
