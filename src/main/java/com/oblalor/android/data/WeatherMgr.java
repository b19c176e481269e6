/*
 * Static weather holder with a cached weather list, a listener list, and a broadcast receiver that
 * calls refreshWeather when it receives ACTION_UPDATE_WEATHER. clearCache drops the cached list.
 */
package com.oblalor.android.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.DingdongConstants;
import com.oblalor.android.data.datamodel.Weather;
import com.oblalor.android.lib.util.Logger;

import java.util.ArrayList;

public final class WeatherMgr {

	/**
	 * Prefixed with the app's package name.
	 */
	public static final String ACTION_UPDATE_WEATHER = DingdongConstants.packageName + ".action.UPDATE_WEATHER";

	public static class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("common","UpdateReceiver onReceive");
			// Intents with any other action are logged and ignored.
			if (ACTION_UPDATE_WEATHER.equals(intent.getAction())) {
				refreshWeather();
			}
		}
	}
	
	private static ArrayList<Weather> cachedWeather;

	private static ArrayList<OnWeatherUpdateListener> listeners = new ArrayList<OnWeatherUpdateListener>();

	public static void refreshWeather() {
	}

	public static void clearCache() {
		cachedWeather = null;
	}
}
