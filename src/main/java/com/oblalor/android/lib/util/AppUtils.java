/*
 * Static helpers: dp conversion, Java serialization to files and byte arrays, analytics events,
 * and a request header built from a resource and the package version. The serialization helpers
 * catch exceptions and return null, an empty array or nothing, and print a stack trace only when a
 * logging flag is set. The analytics methods without a context argument send with the application
 * instance.
 */
package com.oblalor.android.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * App全局工具方法类
 */
public final class AppUtils {
	/**
	 * 将dp值转换为px值
	 */
	public static int dipToPx(float dpValue) {
		float scale = GJApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest value: 7 dp at density 1.5 gives 10.5 + 0.5 = 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static void writeObjectToFile(Object object, String fileName) {
		try {
			File file = new File(fileName);
			// A bare file name has no parent, so getParentFile returns null and the resulting
			// NullPointerException is caught below.
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			objectOutputStream.close();
		} catch (Exception e) {
			if (Logger.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	public static Object readObjectFromFile(String fileName) {
		Object obj = null;
		try {
			// Returns null when the file is missing or holds no readable object.
			ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(fileName));
			obj = objectInputStream.readObject();
			objectInputStream.close();
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public static Object deserialize(byte[] bytes) {
		// Null or empty input returns null before any stream is opened.
		if (bytes == null || bytes.length <= 0) {
			return null;
		}
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
			Object obj = objectInputStream.readObject();
			objectInputStream.close();
			return obj;
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public static byte[] serialize(Object object) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
			// Bytes are read after the flush so the buffered object data is included.
			bytes = byteArrayOutputStream.toByteArray();
			objectOutputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception e) {
			if (Logger.enabled) {
				e.printStackTrace();
			}
			// Failure yields an empty array rather than null, and deserialize turns that back into
			// null.
			bytes = new byte[0];
		}
		return bytes;
	}

	public static Object deepCopy(Serializable originalObject) {
		Object resultObject = null;
		try {
			// Copies by serializing to memory and reading back, so every reachable object must be
			// serializable; any failure returns null.
			ByteArrayOutputStream outByteArrayOutputStream = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(outByteArrayOutputStream);
			out.writeObject(originalObject);

			ByteArrayInputStream inByteArrayInputStream = new ByteArrayInputStream(outByteArrayOutputStream.toByteArray());
			ObjectInputStream in = new ObjectInputStream(inByteArrayInputStream);
			resultObject = in.readObject();
		} catch (IOException ioe) {
		} catch (ClassNotFoundException cnfe) {
		} catch (Exception e) {
		}
		return resultObject;
	}

	/**
	 * 友盟数据统计
	 * <p>
	 * 统计某事件的发生次数，比如广告点击
	 * 
	 * @param context
	 *            当前Activity或者Context
	 * @param event_id
	 *            事件id
	 */
	public static void onEvent(Context context, String event_id) {
		// Events are sent only when GJApplication.statisticsEnabled is set.
		if (GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(context, event_id);
		}
	}

	public static void onEventWithParam(Context context, String event_id, String level1, String level2) {
		// A single-entry map in which level1 is the key and level2 its value.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(level1, level2);
		onEventWithMap(context, event_id, hashMap);
	}

	public static void onEventWithMap(Context context, String event_id, Map<String, String> hashMap) {
		if (GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(context, event_id, hashMap);
		}
	}

	public static void onEventFlagF(String event_id) {
		// Sends only when statistics are enabled, with the application instance as context, so no
		// activity is needed.
		if(GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(GJApplication.getInstance(), event_id);
		}
	}

	public static void onEventFlagI(String event_id) {
		// Same gating and context as onEventFlagF.
		if(GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(GJApplication.getInstance(), event_id);
		}
	}

	public static void onEventFlagH(String event_id) {
		// Same gating and context as onEventFlagF.
		if(GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(GJApplication.getInstance(), event_id);
		}
	}

	public static void onEventFlagJ(String event_id) {
		// Same gating and context as onEventFlagF.
		if(GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(GJApplication.getInstance(), event_id);
		}
	}

	public static void onEventWithParam(String event_id, String level1, String level2) {
		// A single-entry map sent with the application instance as context.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put(level1, level2);
		onEventWithMap(event_id, hashMap);
	}

	public static void onEventWithMap(String event_id, Map<String, String> hashMap) {
		if (GJApplication.statisticsEnabled) {
			MobclickAgent.onEvent(GJApplication.getInstance(), event_id, hashMap);
		}
	}

	/**
	 * 获取request参数
	 */
	public static HashMap<String, String> getUserAgentHeaders() {
		HashMap<String, String> headers = new HashMap<String, String>();
		String customerId = GJApplication.getInstance().getString(R.string.customerId);
		String version = getAppVersionName();
		// Joins the fixed prefix, the customer id resource and the version name with underscores,
		// so id C and version V end in _C_V. A null version appears as "null".
		headers.put("USER_AGENT", "ganji_" + customerId + "_" + version);
		Logger.info("info", "ganji_" + customerId + "_" + version);
		return headers;
	}

	/**
	 * 返回当前程序版本名
	 */
	private static String getAppVersionName() {
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = GJApplication.getInstance().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(GJApplication.getInstance().getPackageName(), 0);
			// Stays null when the package lookup fails.
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
