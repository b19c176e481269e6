/*
 * A single low-priority background thread that syncs statistics and uploads crash records. Callers
 * choose the job by setting the shared tagToUpload through interruptRun. The interrupt cuts short
 * the thread's sleep, so the chosen job runs at once. The tag stays set, so every later interval
 * repeats that job.
 */
package com.oblalor.gatsdk.backend;

import android.content.Context;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.sender.HttpSender;

public class BackendThread extends Thread {

	public static final int TAG_ALL = 1900000;

	public static final int TAG_SYNC = 1900002;
	
	public static final int TAG_CRASH = 1900001;
	
	public static final int TAG_TEST = 1900009;

	private static final long VERY_SHORT_SLEEP_TIME = 300;

	private static BackendThread instance;

	private static Context mContext;

	private static boolean stopRun = false;

	private static boolean pauseRun = false;

	private static boolean keepRun = false;

	/**
	 * This value matches no TAG constant, so until interruptRun is called each pass only releases
	 * the HTTP client and sleeps.
	 */
	public static int tagToUpload = 19000;

	private BackendThread() {
	}

	public static BackendThread getInstance() {
		if (instance == null) {
			instance = new BackendThread();
			instance.setName("GatSDK.BackendThread");
			instance.setPriority(Thread.MIN_PRIORITY);
		}
		return instance;
	}

	/**
	 * Must run before interruptRun(int), because backup reads mContext.
	 */
	public static void init(Context context) {
		mContext = context;
		if (!getInstance().isAlive()) {
			getInstance().start();
		}
	}

	public static void interruptRun() {
		tagToUpload = TAG_ALL;
		getInstance().interrupt();
	}

	public static void interruptRun(int tag) {
		tagToUpload = tag;
		getInstance().interrupt();
		backup();
	}

	@Override
	public void run() {
		while (!stopRun) {
			if (!pauseRun) {
				// TAG_ALL syncs, waits one second, then uploads; an interrupt during that second
				// skips the upload for this pass.
				if (tagToUpload == TAG_ALL) {
					try {
						SyncStrategy.sync(mContext);
						sleep(1 * 1000);
						UploadStrategy.upload(mContext);
					} catch (InterruptedException e) {
					}

				} else if (tagToUpload == TAG_CRASH) {
					UploadStrategy.upload(mContext);
				} else if (tagToUpload == TAG_SYNC) {
					SyncStrategy.sync(mContext);
				}
				HttpSender.releaseHttpClient();
			}
			try {
				if (!keepRun) {
					// UPLOAD_INTERVAL is 500 000 ms by default, about 8.3 minutes; an interrupt
					// ends the sleep early and the loop repeats.
					sleep(GatSDKConfig.UPLOAD_INTERVAL);
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Writes the collected device id to the private preferences file "device" under "device_id",
	 * and skips it while the id is still N/A.
	 */
	private static void backup() {
		if (!GatSDKConfig.DEVICEID_VALUE.equals(GatSDKConfig.NO_RESULT)) {
			mContext.getSharedPreferences(GatSDKConfig.DEVICEID_FILE_NAME,
					Context.MODE_PRIVATE)
					.edit()
					.putString("device_id",
							GatSDKConfig.DEVICEID_VALUE).commit();
		}
	}

}
