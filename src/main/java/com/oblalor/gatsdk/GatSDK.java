/*
 * Starts the crash and statistics SDK once per process. init records the Application and checks
 * whether the current process is the app's main process. It then initializes the collectors and,
 * only in the main process, device collection and the background upload thread. The other static
 * methods set GatSDKConfig flags, and activeCount does nothing until init has completed.
 */
package com.oblalor.gatsdk;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import com.oblalor.gatsdk.backend.BackendThread;
import com.oblalor.gatsdk.collector.ActivityCollector;
import com.oblalor.gatsdk.collector.DeviceCollector;
import com.oblalor.gatsdk.collector.LocaleCollector;
import com.oblalor.gatsdk.collector.MemoryCollector;
import com.oblalor.gatsdk.collector.PackageCollector;
import com.oblalor.gatsdk.collector.ProcessCollector;
import com.oblalor.gatsdk.collector.UserCollector;
import com.oblalor.gatsdk.crash.CrashHandler;
import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.CommonUtil;

public class GatSDK {

	/**
	 * Set true only at the end of an init that found its own process; activeCount checks it.
	 */
	private static boolean initComplete;
	 
	private static Application mApplication;

	private static CrashHandler mCrashHandler;

	private static SharedPreferences.OnSharedPreferenceChangeListener mPrefListener;

	private static ActivityManager mActivityManager;

	public static void init(Application application,String appState) {
		long t = System.currentTimeMillis();
		if (application == null) {
			initComplete = false;
			return;
		}else if (mApplication == null) {
			mApplication = application;
		} else {
			BLog.e("GatSDK#init called more than once.");
			initComplete = false;
			return;
		}
		
		// The given state replaces the default online state only when CommonUtil accepts it.
		if(CommonUtil.checkAppState(appState)){
			BLog.i("GatSDKConfig.APP_STATE="+appState);
			GatSDKConfig.APP_STATE = appState;
		}

		int pid = Process.myPid();

		mActivityManager = (ActivityManager) mApplication
				.getSystemService(Context.ACTIVITY_SERVICE);

		boolean inProcess = false;
		boolean mainProcess = false;
		for (RunningAppProcessInfo process : mActivityManager
				.getRunningAppProcesses()) {
			if (process.pid == pid) {
				inProcess = true;
				String pkg = mApplication.getPackageName();
				// The main process is the one whose name equals the package name; sub processes
				// get the common collectors but not device collection or the upload thread.
				if (process.processName.equals(pkg)) {
					mainProcess = true;
					GatSDKConfig.APP_PKG = pkg ;
					BLog.i("Main process "+process.processName+".");
				} else {
					mainProcess = false;
					BLog.i("Sub process "+process.processName+".");
				}
				break;
			}
		}
		// When no running process has this pid, nothing is initialized and initComplete stays
		// false.
		if (inProcess) {
			BLog.init(mApplication);

			PackageCollector.init(mApplication);

			ActivityCollector.init(mApplication);

			LocaleCollector.init(mApplication);
			
			MemoryCollector.init(mApplication);
			
			ProcessCollector.init(mApplication);

			UserCollector.init(mApplication);

			if (mainProcess) {
				Log.v("testing", "GATSDK INIT.....");
				DeviceCollector.init(mApplication);
			}

			if (GatSDKConfig.SWITCH_CRASH) {
				mCrashHandler = new CrashHandler(mApplication);
			}

			if (mainProcess) {
				// The thread is started before the crash tag interrupt, so stored crash records
				// are uploaded at once instead of after the first interval.
				BackendThread.init(mApplication);
				BackendThread.interruptRun(BackendThread.TAG_CRASH);
			}
			initComplete = true;
			BLog.i("GatSDK.init over, taken: "+(System.currentTimeMillis()-t));
		}
	}

	@SuppressWarnings("unused")
	private static void setAppKey(String appKey) {
		GatSDKConfig.APP_KEY = appKey;
	}
	
	public static void collectScreenshot(boolean enabled) {
		GatSDKConfig.COLLECT_SCREENSHOT = enabled;
	}

	public static void collectLogcat(boolean enabled) {
		GatSDKConfig.COLLECT_LOGCAT = enabled;
	}

	/**
	 * Once init has completed, switches the background thread to sync mode, wakes it, and marks
	 * the active count as done.
	 */
	public static void activeCount(){
		if (initComplete) {
			BackendThread.interruptRun(BackendThread.TAG_SYNC);
			GatSDKConfig.APP_ACTIVE_COMPLETED = true;
		}
	}

}
