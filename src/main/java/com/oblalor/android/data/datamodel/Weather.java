package com.oblalor.android.data.datamodel;

/**
 * 一天的天气，WeatherMgr 缓存的条目。
 */
public final class Weather {
}
