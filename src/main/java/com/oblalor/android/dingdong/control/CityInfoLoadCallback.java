/*
 * Turns the outcome of a city information request into a message for the activity's handler. A
 * success counts only if DataCore can also load the current city's data from file; then message 7
 * with arg1 8 carries the current city as its object. A failed request and a failed file load both
 * send message 7 with arg1 9 and no object.
 */
package com.oblalor.android.dingdong.control;

import android.os.Message;

import com.oblalor.android.DataCore;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.ResultListener;

final class CityInfoLoadCallback implements ResultListener {
    final CityActivity activity;

    CityInfoLoadCallback(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void postResult(boolean success, NetRequest request) {
        if (success) {
            // 地区信息设置成功
            if (DataCore.loadCityFromFile(activity.getApplicationContext(), activity.currentCity)) {
                Message doneCity = activity.messageHandler.obtainMessage(7, 8, 0);
                doneCity.obj = activity.currentCity;
                activity.messageHandler.sendMessage(doneCity);
            } else {
                Message failCitys = activity.messageHandler.obtainMessage(7, 9, 0);
                activity.messageHandler.sendMessage(failCitys);
            }
        } else {
            // 获取城市信息失败
            Message failCitys = activity.messageHandler.obtainMessage(7, 9, 0);
            activity.messageHandler.sendMessage(failCitys);
        }
    }
}
