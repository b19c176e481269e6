package com.oblalor.android.data;

/**
 * 天气更新的监听者，由 WeatherMgr 持有。
 */
public interface OnWeatherUpdateListener {
}
