package com.oblalor.gatsdk.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.oblalor.gatsdk.util.BLog;

/**
 * 应用包信息: 包名, 版本名, 版本号, 应用名
 *
 */
public class PackageCollector {

	private static String mPkgName;
	/**
	 * These defaults stay if init fails or was never called. Package name and label then remain
	 * null.
	 */
	private static String mVN = "N/A";
	private static int mVC = -1;
	private static String mAppLabel;

	public static void init(Context context) {
		// Set before the lookup, so the package name is known even when getPackageInfo fails.
		mPkgName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(mPkgName, 0);
			// A failure after this point leaves the version fields set but the label null.
			mVN = info.versionName;
			mVC = info.versionCode;
			CharSequence label = info.applicationInfo.loadLabel(pm);
			mAppLabel = label == null ? null : label.toString();
		} catch (Exception e) {
			BLog.e("PackageCollector init fail.", e);
		}
	}

	public static String getPkgName() {
		return mPkgName;
	}

	public static String getVN() {
		return mVN;
	}

	public static int getVC() {
		return mVC;
	}

	public static String getAppLabel() {
		return mAppLabel;
	}
}
