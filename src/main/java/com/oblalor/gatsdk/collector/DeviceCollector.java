/*
 * Gathers device details as text and supplies a device id. getDeviceFeatures builds a multi-line
 * report of build, display, telephony and system feature data. getDeviceID prefers the telephony
 * device id and falls back to a UUID kept in the app's private "device" file, or else to a fresh
 * random UUID. Below API 5 the collectors return "N/A" or a random id instead of querying
 * services.
 */
package com.oblalor.gatsdk.collector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.oblalor.gatsdk.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * 设备信息采集
 *
 */
@SuppressLint("NewApi")
public class DeviceCollector {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context;
	}

	/**
	 * <uses-permission android:name="android.permission.READ_PHONE_STATE" /> 某些手机要用到这个权限
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceFeatures(Context context) {
		if (CommonUtil.getAPILevel() < 5) {
			return "N/A";
		}

		StringBuilder sb = new StringBuilder();
		try {
			sb.append("brand=" + Build.BRAND + "\n");
			sb.append("model=" + Build.MODEL + "\n");
			sb.append("osVC=" + Build.VERSION.SDK + "\n");
			sb.append("osVN=" + Build.VERSION.RELEASE + "\n");
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			sb.append("display=" + windowManager.getDefaultDisplay().getWidth() + "x"
					+ windowManager.getDefaultDisplay().getHeight() + "\n");

			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			// Telephony values may need READ_PHONE_STATE; a SecurityException, like any Throwable
			// here, is caught below and the report ends at that point.
			sb.append("\nDeviceId(IMEI) = " + telephonyManager.getDeviceId());
			sb.append("\nDeviceSoftwareVersion = " + telephonyManager.getDeviceSoftwareVersion());
			sb.append("\nLine1Number = " + telephonyManager.getLine1Number());
			sb.append("\nNetworkCountryIso = " + telephonyManager.getNetworkCountryIso());
			sb.append("\nNetworkOperator = " + telephonyManager.getNetworkOperator());
			sb.append("\nNetworkOperatorName = " + telephonyManager.getNetworkOperatorName());
			sb.append("\nNetworkType = " + telephonyManager.getNetworkType());
			sb.append("\nPhoneType = " + telephonyManager.getPhoneType());
			sb.append("\nSimCountryIso = " + telephonyManager.getSimCountryIso());
			sb.append("\nSimOperator = " + telephonyManager.getSimOperator());
			sb.append("\nSimOperatorName = " + telephonyManager.getSimOperatorName());
			sb.append("\nSimSerialNumber = " + telephonyManager.getSimSerialNumber());
			sb.append("\nSimState = " + telephonyManager.getSimState());
			sb.append("\nSubscriberId(IMSI) = " + telephonyManager.getSubscriberId());
			sb.append("\nVoiceMailNumber = " + telephonyManager.getVoiceMailNumber());

			PackageManager packageManager = context.getPackageManager();
			// Reflection calls getSystemAvailableFeatures and reads each result's public name
			// field; an entry with a null name is reported by its getGlEsVersion value.
			Method getSystemAvailableFeaturesMethod = PackageManager.class.getMethod("getSystemAvailableFeatures");
			Object[] result = (Object[]) getSystemAvailableFeaturesMethod.invoke(packageManager);
			for (Object o : result) {
				Class clazz = o.getClass();
				Field nameField = clazz.getField("name");
				String name = (String) nameField.get(o);
				if (name != null) {
					sb.append(name + "\n");
				} else {
					Method m = clazz.getMethod("getGlEsVersion");
					String glEsVersion = (String) m.invoke(o);
					sb.append("glEsVersion = ");
					sb.append(glEsVersion);
				}
				sb.append("\n");
			}
		} catch (Throwable e) {
		}
		return sb.toString();
	}

	/**
	 * <uses-permission android:name="android.permission.READ_PHONE_STATE" /> 某些手机要用到这个权限
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		try {
			if (CommonUtil.getAPILevel() < 5) {
				// This id is not stored, so each call below API 5 returns a different value.
				return UUID.randomUUID().toString();
			}
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String UID = "";
			try {
				UID = tm.getDeviceId();

				// An id that is null, empty or under 10 characters is replaced by the file-stored
				// UUID.
				if (TextUtils.isEmpty(UID) || UID.length() < 10) {
					// 系统新生成 deviceID
					UID = myGeneratedID(context);
					Log.v("testing", "02 deviceid = " + UID);
				}

				// A failed file lookup yields "N/A", which is not empty and so is returned as is;
				// only an empty result falls through to a random UUID.
				if (TextUtils.isEmpty(UID)) {
					return UUID.randomUUID().toString();
				}
			} catch (Throwable throwable) {
				UID = UUID.randomUUID().toString();
				return UID;
			}
			return UID;
		} catch (Exception e) {
			return UUID.randomUUID().toString();
		}
	}

	/**
	 * 方式2 内部文件存储 deviceID
	 * 
	 * @param context
	 * @return
	 */
	private static String myGeneratedID2(Context context) {
		// Reads the whole "device" file in 128-byte chunks if it exists, otherwise writes a new
		// UUID to it with MODE_PRIVATE; any exception gives "N/A".
		String deviceID = "N/A";
		FileOutputStream fout = null;
		FileInputStream fin = null;

		try {
			String filename = "device";
			String tmpFilePath = context.getFilesDir() + "/" + filename;
			File deviceFile = new File(tmpFilePath);
			if (deviceFile.exists()) {
				// 读取
				fin = context.openFileInput(filename);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[128];
				for (int len = 0; (len = fin.read(buffer)) != -1;) {
					outputStream.write(buffer, 0, len);
				}

				byte[] content = outputStream.toByteArray();
				outputStream.close();
				return new String(content);
			} else {
				// 创建，写入
				deviceID = UUID.randomUUID().toString();
				fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
				fout.write(deviceID.getBytes());

				fout.close();
				Log.v("testing", "file create success");
			}

		} catch (Exception e) {
			deviceID = "N/A";
		}

		return deviceID;
	}

	/**
	 * 方式3 创建file 在内部文件存储
	 * 
	 * @param context
	 * @return
	 */
	private static String myGeneratedID(Context context) {
		// Uses the same "device" file in the files dir as myGeneratedID2, so an id written by
		// either is read back by the other.
		String deviceID = "N/A";

		try {
			String filename = "device";
			String tmpFilePath = context.getFilesDir() + "/" + filename;
			File deviceFile = new File(tmpFilePath);
			if (deviceFile.exists()) {
				// 读取
				FileReader fi = new FileReader(tmpFilePath);
				char[] buf = new char[64];
				// One read of up to 64 chars holds a 36-char UUID; an existing but empty file
				// makes read return -1, the String constructor throws and "N/A" results.
				int len = fi.read(buf);
				deviceID = new String(buf, 0, len);
				fi.close();
				Log.v("testing", "11 files save deviceID=" + deviceID);
			} else {
				// 创建
				boolean isCreated = deviceFile.createNewFile();

				// createNewFile returns false if the file appeared meanwhile or could not be made;
				// the id then stays "N/A".
				if (isCreated) {
					deviceID = UUID.randomUUID().toString();
					FileWriter fw = new FileWriter(deviceFile);
					fw.write(deviceID);
					fw.close();
					Log.v("testing", "22 files save deviceID=" + deviceID);
				} else {
					Log.v("testing", "生成 deviceID 失败。。。");
				}
			}

		} catch (Exception e) {
			deviceID = "N/A";
		}
		return deviceID;
	}

	public static String getDeviceScreenSize(Context context) {
		// Width x height in pixels of the default display, e.g. "1080x1920", or "N/A" below API 5
		// or on any exception.
		String screenSize = "N/A";
		try {
			if (CommonUtil.getAPILevel() < 5) {
				return screenSize;
			}

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			screenSize = new String();
			screenSize = windowManager.getDefaultDisplay().getWidth() + "x" + windowManager.getDefaultDisplay().getHeight();
		} catch (Exception e) {
		}
		return screenSize;
	}

}
