/*
 * Keeps app-wide static state for the data layer and sends its server requests. A Hashtable cache
 * shared across the process passes objects by string key. The user id, the chosen city, update
 * info and a few flags are mirrored between static fields and SharedPreferences files.
 * loadCityInfo reads the city selection from preferences once and then serves it from memory, so
 * getCurrentCity only falls back to it after loadCityInfo or saveCityInfo has run. The request
 * methods build API calls through ApiRequestFactory, enqueue them on the shared RequestQueue and
 * leave the replies to the listeners they are given.
 */
package com.oblalor.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.constants.AppConfig;
import com.oblalor.android.data.model.CommunityInfo;
import com.oblalor.android.data.model.UpdateInfo;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.http.ResultListener;
import com.oblalor.android.lib.util.DeviceUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkType;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class AppDataManager {

	public static boolean ready = false;
	public static boolean enabledFlag = false;
	public static boolean activeFlag = false;
	/**
	 * In-memory user id; null until saveUserId or getUuid fills it, after which getUuid no longer
	 * reads preferences.
	 */
	private static String uuid;

	/**
	 * Single Toast shared by every ToastRunnable, created on the first toast and reused after
	 * that.
	 */
	public static Toast toast;

	/**
	 * Process-wide object store. Hashtable synchronizes each call and throws on null keys or
	 * values, which the cache methods below screen out first.
	 */
	public static Hashtable<String, Object> cache = new Hashtable<String, Object>();
	private static long idCounter = 0;


	/**
	 * Empty or null ids are ignored. A valid id updates the memory copy, the cache entry "userId"
	 * and the "uuid" preference; commit writes synchronously before the method returns.
	 */
	public synchronized static void saveUserId(String userId,
			Context context) {
		if (!TextUtils.isEmpty(userId)) {

			uuid = userId;
			AppDataManager.putToCache("userId", uuid);

			SharedPreferences pref = context.getSharedPreferences("uuid", 0);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("uuid", uuid);
			editor.commit();
		}
	}

	/**
	 * Resolution order is the memory copy, then the saved preference, then AppConfig.secretKey.
	 * The fallback is kept only in memory, so a later saveUserId replaces it. With no memory copy
	 * and a null context the result is null.
	 */
	public static String getUuid(Context context) {
		if (uuid == null) {

			if (context != null) {
				SharedPreferences pref = context.getSharedPreferences("uuid", 0);
				String savedUuid = pref.getString("uuid", "");

				if (savedUuid.length() > 0) {
					uuid = savedUuid;

				} else {
					uuid = AppConfig.secretKey;
				}
			}
		}
		return uuid;
	}



	/**
	 * Adds the current time in milliseconds to the previous id, so ids grow with each call: a
	 * first call at time 1000 gives "1000", and a call at 1005 then gives "2005".
	 */
	public static String nextId() {
		AppDataManager.idCounter = System.currentTimeMillis() + AppDataManager.idCounter;
		return String.valueOf(AppDataManager.idCounter);
	}

	/**
	 * A null key throws only when Logger.debugEnabled is set; otherwise the call does nothing.
	 */
	public static void removeFromCache(String key) {
		if (key == null) {
			if (Logger.debugEnabled) {
				throw new RuntimeException("key can't be null!");
			}
		} else {
			cache.remove(key);
		}
		
	}

	/**
	 * With isShift true the entry is taken out as it is read, so a second read returns null; a
	 * null key always gives null.
	 */
	public static Object getFromCache(String key, boolean isShift) {
		Object data = null;
		if (key != null) {
			data = cache.get(key);
			if (isShift) {
				cache.remove(key);
			}
		}
		return data;
	}
	
	/**
	 * Same null-key rule as removeFromCache: it throws when Logger.debugEnabled is set and returns
	 * false otherwise.
	 */
	public static boolean containsCacheKey(String key) {
		boolean found = false;
		if (key == null) {
			if (Logger.debugEnabled) {
				throw new RuntimeException("key can't be null!");
			}
		} else {
			found = cache.containsKey(key);
		}
		
		return found;
	}

	/**
	 * A null key or null value throws when Logger.debugEnabled is set and is otherwise skipped, so
	 * a null value leaves any earlier entry under that key in place.
	 */
	public static void putToCache(String key, Object data) {
		if (key == null) {
			if (Logger.debugEnabled) {
				throw new RuntimeException("key can't be null!");
			}
		} else {
			if (data == null) {
				if (Logger.debugEnabled) {
				    throw new RuntimeException("value can't be null!");
				} 
			} else {
				cache.put(key, data);
			}
		}
	}

	/**
	 * Stores data under a fresh nextId key and returns the key for a later getFromCache; null data
	 * is not stored, but a key is still returned.
	 */
	public static String putWithGeneratedKey(Object data) {
		String key = AppDataManager.nextId();
		AppDataManager.putToCache(key, data);
		return key;
	}

	/**
	 * Set both by saveCityInfo and by setCurrentCity, so saving a choice also makes it current.
	 */
	protected static City currentCity;
	/**
	 * cityInfo is null until loadCityInfo or saveCityInfo has run, and in that case the result can
	 * be null.
	 */
	public static City getCurrentCity() {
		// Without a located city it is the city the user chose; rank -1 means none was chosen yet.
		return currentCity == null && cityInfo != null && cityInfo.rank != -1 ? cityInfo : currentCity;
	}

	public static void setCurrentCity(City newCity) {
		currentCity = newCity;
	}


	/**
	 * Stores "shortcutsState" as false in the "general" preferences, which isShortcutsEnabled then
	 * reads.
	 */
	public static void disableShortcuts(Context context, boolean forceState) {

		SharedPreferences pref = context.getSharedPreferences("general", 0);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("shortcutsState", false);
		editor.commit();
	}

	/**
	 * Reads true when nothing has been stored yet, so shortcuts count as enabled until
	 * disableShortcuts runs.
	 */
	public static boolean isShortcutsEnabled(Context context) {
		SharedPreferences pref = context.getSharedPreferences("general", 0);
		return pref.getBoolean("shortcutsState", true);
	}

	// 显示toast

	public static void showToast(Context context, String msg) {
		// Duration 0 is Toast.LENGTH_SHORT.
		AppDataManager.showToastWithDuration(context, msg, 0);
	}

	// 显示toast

	public static void showToastWithDuration(Context context, String msg,
			int duration) {
		// Null or empty messages are dropped. The toast is posted to the main thread through
		// GJApplication. If the application context is not a GJApplication, the cast throws, the
		// exception is swallowed and nothing shows.
		if (msg != null && msg.length() > 0) {
			try {
				GJApplication app = (GJApplication) context
						.getApplicationContext();
				app.runOnMainThread(new ToastRunnable(context, msg, duration));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Saved city choice. After the first load, loadCityInfo returns this object without rereading
	 * preferences; saveCityInfo replaces it.
	 */
	private static City cityInfo;

	/**
	 * A null city is ignored. Otherwise the city becomes both the saved and the current one and is
	 * written to the "cityInfor" preferences. Key names differ from field names: rank goes under
	 * "provinceId", cityIdNum under "province_script_index" and title under "latlng". loadCityInfo
	 * reads them back under the same keys.
	 */
	public static void saveCityInfo(Context c, City info) {
		if (info != null) {
			cityInfo = info;
			currentCity = info;
			SharedPreferences o = c.getSharedPreferences("cityInfor", 0);
			SharedPreferences.Editor editor = o.edit();
			editor.putInt("provinceId", info.rank);
			editor.putInt("provinceId", info.rank);
			editor.putString("cityId", info.cityKey);
			editor.putString("city_id", info.cityIdText);
			editor.putInt("script_index", info.scriptIndex);
			editor.putInt("province_script_index", info.cityIdNum);
			editor.putInt("currentDistrictIndex", info.selectedDistrictIndex);
			editor.putInt("currentStreetIndex", info.selectedSubIndex);
			editor.putString("cityName", info.cityName);
			editor.putString("latlng", info.title);
			editor.commit();
		}
	}


	/**
	 * Returns the in-memory choice if there is one; otherwise builds it from the "cityInfor"
	 * preferences, with missing values defaulting to -1 or the empty string.
	 */
	public static City loadCityInfo(Context c) {
		
		if (cityInfo == null) {
			cityInfo = new City();
			SharedPreferences o = c.getSharedPreferences("cityInfor", 0);
			cityInfo.rank = o.getInt("provinceId", -1);
			// rank -1 means no city was ever saved; the object is returned with only rank set, and
			// the area file is not read.
			if (cityInfo.rank == -1) {
				return cityInfo;
			}	
			cityInfo.cityKey = o.getString("cityId", "");
			cityInfo.cityIdText = o.getString("city_id", "");
			cityInfo.scriptIndex = o.getInt("script_index", -1);
			cityInfo.cityIdNum = o.getInt("province_script_index", -1);
			cityInfo.cityName = o.getString("cityName", "");
			cityInfo.selectedDistrictIndex = o.getInt("currentDistrictIndex", -1);
			// A street index is only read under a district, so without a district it is forced to
			// -1 even if a value was stored.
			if (cityInfo.selectedDistrictIndex != -1) {
				cityInfo.selectedSubIndex = o.getInt("currentStreetIndex", -1);
			} else {
				cityInfo.selectedSubIndex = -1;
			}
			cityInfo.title = o.getString("latlng", "");
			// Adds the area data from the city's file when there is one. The boolean result is
			// ignored, so a missing or unreadable file leaves just the preference fields.
			loadCityFromFile(c, cityInfo);
		}
		
		return cityInfo;
	}

	/**
	 * Reads "<cityKey>_cityInfor_data" from the app's private "cityInfor" directory; cityKey "abc"
	 * gives ".../abc_cityInfor_data". When CommunityInfo parses the file and it has sub-areas, the
	 * data is copied into city through populate. Any exception, including a missing file, yields
	 * false.
	 */
	private static boolean loadCityFromFile(Context context, City city) {
		boolean loaded = false;
		FileInputStream input = null;

		try {
			input = new FileInputStream(context.getDir("cityInfor", 0) .getAbsolutePath() + File.separator + city.cityKey + "_cityInfor_data");
			CommunityInfo info = CommunityInfo.parse(input);
			if (info == null || info.getSubAreas() == null) {
				loaded = false;
			} else {
				loaded = true;
				city.populate(info);
			}
		} catch (FileNotFoundException e) {
			loaded = false;
		} catch (Exception e) {
			loaded = false;
		} finally {
			StreamUtils.closeQuietly((Closeable) input);
		}

		return loaded;
	}

	/**
	 * Applies a version-check reply and returns true only when getMessagePhone is non-empty, in
	 * which case the reply is cached under "gJUpdateInfo". Non-empty fields are stored in the
	 * "general" preferences, and the recommend-apps flag is stored on every call. The version info
	 * is saved only when the reply carries a version that the stored one does not end with.
	 */
	public static boolean handleUpdateInfo(Context context, UpdateInfo reponseInfo) {
            
		boolean gotVersionInfo = false;

		String version = reponseInfo.getMessagePhone();
		if ((version != null) && (version.length() > 0)) {
		    AppDataManager.putToCache("gJUpdateInfo", reponseInfo);
		    gotVersionInfo = true;
		}

		String deleteMsgPrefix = reponseInfo.getMessageCode();
		if ((deleteMsgPrefix != null) && (deleteMsgPrefix.length() > 0)) {
		    SharedPreferences pref = context.getSharedPreferences("general", 0);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putString("deleteSmsPrefix", deleteMsgPrefix);
		    editor.commit();
		}

		String userTypeMsg = reponseInfo.getMessagePhone();
		if ((userTypeMsg != null) && (userTypeMsg.length() > 0))
		{
		    SharedPreferences pref = context.getSharedPreferences("general", 0);
		    SharedPreferences.Editor editor = pref.edit();
		    editor.putString("message", userTypeMsg);
		    editor.commit();
		}
		
		SharedPreferences pref = context.getSharedPreferences("general", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("ShowRecommendApps", reponseInfo.agencyFlag);
		editor.commit();

		String originalVersion = AppDataManager.loadUpdateInfo(context).getVersion();
		String newVersion = reponseInfo.getVersion();
		if ((newVersion != null) && (newVersion.length() > 0))
		{

		    // Example: stored "" and new "3.2" saves, because a string never ends with a longer
		    // one; stored "3.2" and new "3.2" skips the save.
		    if (!originalVersion.endsWith(newVersion))
				AppDataManager.saveUpdateInfoToPrefs(context, reponseInfo);
		}

		return gotVersionInfo;
	}

	/**
	 * Writes the version, upgrade interval and last check time to the private "GJUpdateInfo"
	 * preferences, which loadUpdateInfo reads back.
	 */
	public static void saveUpdateInfoToPrefs(Context context, UpdateInfo info) {
		SharedPreferences settings = context.getSharedPreferences("GJUpdateInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("NewVersion", info.getVersion());
		editor.putLong("UpdateTimeSection", info.getUpgradeInterval());
		editor.putLong("LastNotifyTime", info.getLastCheckTime());

		editor.commit();
	}

	/**
	 * Builds an UpdateInfo from the stored values; with nothing saved, the version is "" and both
	 * times are 0.
	 */
	public static UpdateInfo loadUpdateInfo(Context context) {
		SharedPreferences settings = context.getSharedPreferences("GJUpdateInfo",
				Context.MODE_PRIVATE);
		String newVersion = settings.getString("NewVersion", "");
		long updateTimeSection = settings.getLong("UpdateTimeSection", 0L);
		long lastNotifyTime = settings.getLong("LastNotifyTime", 0L);

		UpdateInfo info = new UpdateInfo();
		info.setVersion(newVersion);
		info.setUpgradeInterval(updateTimeSection);
		info.setLastCheckTime(lastNotifyTime);
		return info;
	}

	/**
	 * 本地数据(当前城市区域数据)的版本, 没有时为空串
	 */
	public static String loadStoredVersion(Context context) {
		// Goes through loadCityInfo, so the first call also loads the city from preferences and
		// from its area file.
		String version = loadCityInfo(context).version;
		return version == null ? "" : version;
	}

	/**
	 * 请求初始数据: 当前城市的区域数据
	 */
	public static void requestInitialData(Context context, ResultListener listener) {
		// Sends no version parameter.
		requestLastGeography(context, loadCityInfo(context), false, listener);
	}

	/**
	 * Builds and enqueues a GetLastGeography request. The reply goes to a CityInfoUpdater made
	 * from context, city and listener; the listener may be null.
	 */
	public static void requestLastGeography(Context context, City city, boolean withVersion, ResultListener listener) {
    		CityInfoUpdater infoUpdate = new CityInfoUpdater(context,city,listener);

		Map<String, String> params = new HashMap<String, String>();
		// Packs the two indexes into one number, 100 * cityIdNum + scriptIndex: cityIdNum 3 and
		// scriptIndex 12 give 312. The two stay separable only while scriptIndex is within 0 to
		// 99.
		params.put("cityScriptIndex", URLEncoder.encode(String.valueOf(100 * city.cityIdNum + city.scriptIndex)));
		
		// With withVersion, city.version must be non-null, because URLEncoder.encode throws on
		// null.
		if (withVersion)
		    params.put("version", URLEncoder.encode(city.version));

		HttpUriRequest request = ApiRequestFactory.buildRequestForApi(context, params, "json2", "GetLastGeography", true);
		// Asks for a gzip-compressed reply.
		request.setHeader("Accept-Encoding", "gzip");
                NetRequest netRequest = new NetRequest(0, request);
		netRequest.setListener(infoUpdate);
                RequestQueue.getInstance().enqueue(netRequest);
	}

	/**
	 * Sends a userRegister request carrying device identifiers as headers. Each identifier is
	 * added only when it is non-empty, so a missing service or value just drops that header. The
	 * cell id and location area code are sent together, and only when both are returned.
	 */
	public static void registerUser(Context context, HttpListener listener) {
                HttpUriRequest bpr = ApiRequestFactory.buildRequestForApi(context, null, "json2", "userRegister", false);
		
                bpr.addHeader("ReferUIID", "22");
		bpr.addHeader("UIID", "20");

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = null;
		deviceId = (tm != null) ? tm.getDeviceId() : null;
		if (!TextUtils.isEmpty(deviceId))
		    bpr.addHeader("imei", deviceId);

		// deviceId is reused for each identifier in turn, and each value is checked right after it
		// is read.
		deviceId = DeviceUtil.getAndroidId(context);
		
		if (!TextUtils.isEmpty(deviceId))
		    bpr.addHeader("androidId", deviceId);

                WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = (wm != null) ? wm.getConnectionInfo() : null;
                deviceId = (wi != null) ? wi.getMacAddress() : null;
		if (!TextUtils.isEmpty(deviceId))
		    bpr.addHeader("wlanMac", deviceId);

		deviceId = DeviceUtil.getBluetoothAddress();
                
		if (!TextUtils.isEmpty(deviceId))
		    bpr.addHeader("btMac", deviceId);

		int[] cellLocationIds = DeviceUtil.getCellLocationIds(context);
		if (cellLocationIds != null && cellLocationIds.length == 2) {
                    bpr.addHeader("cellid", String.valueOf(cellLocationIds[0]));
                    bpr.addHeader("lac", String.valueOf(cellLocationIds[1]));
		}

		NetRequest request = new NetRequest(0, bpr);
		request.setListener(listener);
		RequestQueue.getInstance().enqueue(request);
	}

	/**
	 * Same request with the stored version and no listener, so only CityInfoUpdater handles the
	 * reply.
	 */
	public static void requestLastGeographyDefault(Context context, City city) 
        {
	    requestLastGeography(context, city, true, null);
	}

	/**
	 * Sends a CheckVersion request. upgradeMode is "1" for an automatic check and "2" otherwise,
	 * and width is the screen's short side. accessMode is "wifi" on Wi-Fi, otherwise the active
	 * network's extra info; it is left out when there is no active network or the extra info is
	 * empty.
	 */
	public static void checkVersion(Context context, HttpListener listener, int requestCode, boolean autoCheck) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("activity", URLEncoder.encode(context.getString(R.string.isAds)));

		if (autoCheck)
		    params.put("upgradeMode", URLEncoder.encode("1"));
		else
		    params.put("upgradeMode", URLEncoder.encode("2"));
                
		params.put("width", URLEncoder.encode(String.valueOf(GJApplication.getShortSide())));
                
		if (NetworkUtils.getNetworkType(context) == NetworkType.WIFI)
                {
                    params.put("accessMode", URLEncoder.encode("wifi"));
                }
		else {
			Object cnMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = ((ConnectivityManager) cnMgr).getActiveNetworkInfo();
                        
                        if ((ni != null) && 
                            (ni.getExtraInfo() != null) && 
                            (ni.getExtraInfo().length() > 0))
                                params.put("accessMode", URLEncoder.encode(ni.getExtraInfo()));
		}

                HttpUriRequest bpr = ApiRequestFactory.buildRequestForApi(context, params, "json2", "CheckVersion", true);
                NetRequest request = new NetRequest(0, bpr);
		request.extra = 0;
		request.setListener(listener);
		RequestQueue.getInstance().enqueue(request);
	}
}
