package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.OnWeatherUpdateListener;

/**
 * One weather refresh of a WeatherView: once the refresh has run, the bars leave the loading state
 * (refresh buttons back, progress hidden).
 */
final class WeatherRefreshTask implements OnWeatherUpdateListener, Runnable {
    private final WeatherView view;

    WeatherRefreshTask(WeatherView view) {
        this.view = view;
        // The constructor posts itself, so run happens later on the UI thread, not inside the
        // constructor.
        view.post(this);
    }

    @Override
    public void run() {
        // Both bars are reset together, even if only one was loading.
        view.findViewById(com.oblalor.android.R.id.refresh_btn1).setVisibility(View.VISIBLE);
        view.findViewById(com.oblalor.android.R.id.progress1).setVisibility(View.GONE);
        view.findViewById(com.oblalor.android.R.id.refresh_btn2).setVisibility(View.VISIBLE);
        view.findViewById(com.oblalor.android.R.id.progress2).setVisibility(View.GONE);
    }
}
