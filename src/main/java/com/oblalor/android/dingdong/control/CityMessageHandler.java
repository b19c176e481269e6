/*
 * Runs the city screen's steps on the handler's thread, driven by message codes from the load and
 * location callbacks. Message 1 starts locating; messages 6 and 7 report the category load and the
 * city information load, each with arg1 8 for success and 9 for failure. Each success sets its own
 * flag, and the city data is reset and the change applied only when both flags are true, so the
 * two loads may finish in either order. A failure closes the progress dialog and offers a retry
 * that loads the city again.
 */
package com.oblalor.android.dingdong.control;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.DataCore;

/**
 * 主要逻辑处理的类
 */
final class CityMessageHandler extends Handler {
    final CityActivity activity;

    CityMessageHandler(CityActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages that arrive after the activity began finishing are dropped, so no dialog opens
        // on a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.startLocating();
                break;
            case 6:
                if (msg.arg1 == 8) {
                    activity.pickedFlag = true;

                    // Completion is checked only once both pickedFlag and cityLoadedFlag are set.
                    if (activity.pickedFlag && activity.cityLoadedFlag) {
                        DataCore.resetCityData(activity.getApplicationContext(), activity.currentCity);
                        activity.applyCityChange();
                    }
                } else if (msg.arg1 == 9) {
                    activity.dismissProgressDialog();
                    activity.showTwoButtonDialog("提示 ", "加载城市信息失败，请重试！ ",
                            new CityRetryListener(this),
                            new CityRetryCancelListener(this));
                    activity.setRightButtonText("重试");
                }
                break;
            case 7:
                if (msg.arg1 == 8) {
                    // 地区信息设置成功
                    activity.cityLoadedFlag = true;

                    // Same gating as case 6, including the city data reset.
                    if (activity.pickedFlag && activity.cityLoadedFlag) {
                        DataCore.resetCityData(activity.getApplicationContext(), activity.currentCity);
                        activity.applyCityChange();
                    }
                    break;
                } else if (msg.arg1 == 9) {
                    activity.dismissProgressDialog();
                    activity.showTwoButtonDialog("提示 ", "加载城市信息失败，请重试！ ",
                            new CityInfoRetryListener(this),
                            new CityRetryCancelListener(this));
                    activity.setRightButtonText("重试");
                }
                break;
            default:
                break;
        }
    }
}
