/*
 * Reports the default locale captured at init as language-country, e.g. "zh-CN", and the current
 * default time zone's display name.
 */
package com.oblalor.gatsdk.collector;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

/**
 * locale 和 time zone 信息
 *
 */
public class LocaleCollector {

	private static Context mContext;
	private static Locale mLocale;

	public static void init(Context context) {
		mContext = context;
		mLocale = Locale.getDefault();
	}

	/**
	 * language-country
	 * 
	 * @return
	 */
	public static String getLanguageAndCountry() {
		String languageAndCountry = "N/A";
		try {
			// Before init mLocale is null; the resulting exception is caught and "N/A" returned.
			languageAndCountry = mLocale.getLanguage() + "-" + mLocale.getCountry();
		} catch (Exception e) {
		}
		return languageAndCountry;
	}

	/**
	 * 时区 GMT+08:00（CST）
	 */
	public static String getTimeZone() {
		TimeZone tz = java.util.TimeZone.getDefault();
		return tz.getDisplayName();
	}

}
