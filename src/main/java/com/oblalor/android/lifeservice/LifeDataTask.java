package com.oblalor.android.lifeservice;

import android.os.AsyncTask;

import com.oblalor.android.DataCore;
import com.oblalor.android.data.district.City;

/** 在后台读出当前城市后，显示上次停留的标签（默认“附近”） */
final class LifeDataTask extends AsyncTask<Void, Void, City> {
    private final LifeFragment fragment;

    LifeDataTask(LifeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected City doInBackground(Void... params) {
        // The city is read off the main thread; onPostExecute uses only the fact that the read
        // finished.
        return DataCore.loadCityInfo(fragment.activity);
    }

    @Override
    protected void onPostExecute(City city) {
        // Skip the tab switch if the screen is gone or finishing.
        if (fragment.activity != null && !fragment.activity.isFinishing()) {
            fragment.switchTab(fragment.currentTab);
        }
    }
}
