/*
 * Joins the two asynchronous loads behind a city switch, running on the looper thread the handler
 * was created on. The load callbacks post what=1 for categories and what=2 for city data, with
 * arg1=3 for success and arg1=4 for failure. Each success sets its own flag on the activity, and
 * the selected city is reset and applied once both flags are true, whichever message arrives last.
 * A failure dismisses the progress dialog and shows a retry dialog whose listeners belong to that
 * load.
 */
package com.oblalor.android.dingdong.control;

import android.os.Handler;
import android.os.Message;

import com.oblalor.android.DataCore;

final class SearchCityHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        final SearchCityActivity activity = this.activity;

        // Messages that arrive after the activity has begun finishing are dropped, so no dialog is
        // shown on a closing screen.
        if (activity.isFinishing())
            return;

        // what: 1 = category load, 2 = cache load; arg1: 3 = success, 4 = failure
        switch (message.what) {
            case 1:
                if (message.arg1 == 3) {
                    final boolean categoryLoaded = true;
                    activity.cityChanged = categoryLoaded;
                    // The city is applied once both the categories and the city data are loaded.
                    if (activity.cityChanged && activity.dataChanged) {
                        DataCore.resetCityData(activity.getApplicationContext(), activity.selectedCity);
                        SearchCityActivity.applySelectedCity(activity);
                    }
                } else if (message.arg1 == 4) {
                    activity.dismissProgressDialog();
                    // The retry listeners receive this handler and reach the activity's selected
                    // city through it.
                    activity.showTwoButtonDialog("提示 ", "加载城市信息失败，请重试！ ",
                            new RetryDownloadOkListener(this), new RetryDownloadCancelListener(this));
                    activity.setRightButtonText("重试");
                }
                break;

            case 2:
                if (message.arg1 == 3) {
                    final boolean cacheLoaded = true;
                    activity.dataChanged = cacheLoaded;

                    // This is the same join as in case 1: if the categories have already arrived,
                    // this message completes the pair.
                    if (activity.cityChanged && activity.dataChanged) {
                        DataCore.resetCityData(activity.getApplicationContext(), activity.selectedCity);
                        SearchCityActivity.applySelectedCity(activity);
                    }
                } else if (message.arg1 == 4) {
                    activity.dismissProgressDialog();
                    activity.showTwoButtonDialog("提示 ", "加载城市信息失败，请重试！ ",
                            new RetryCacheOkListener(this), new RetryCacheCancelListener(this));
                    activity.setRightButtonText("重试");
                }
                break;
        }
    }

    SearchCityHandler(SearchCityActivity act) {
        super();
        activity = act;
    }

    final SearchCityActivity activity;
}
