/*
 * Keeps a bounded history of which activity was shown and when, a count of app opens, the current
 * activity and a screenshot helper. init stores the Application and, on API 14+, registers
 * lifecycle callbacks; below that the host calls doActivityStart and doActivityStop itself. Each
 * start appends a [class name, start Date] entry and may count an open. Each stop adds an end Date
 * to the matching entry, found from the difference between the start and stop counters. All state
 * is static and shared by the whole process.
 */
package com.oblalor.gatsdk.collector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.oblalor.gatsdk.GatSDKConfig;
import com.oblalor.gatsdk.util.BLog;
import com.oblalor.gatsdk.util.BoundedLinkedList;
import com.oblalor.gatsdk.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 采集 Activity 数据
 *
 */
public class ActivityCollector {
	/** 存储切换activity，每组包含：pageName, startTime, endTime */
	private static BoundedLinkedList<List> mActivityList = new BoundedLinkedList<List>(GatSDKConfig.MAX_ACTIVITY_QUEUE);

	/** 启动时间 */
	private static long mStartupTime;

	/** 当前正在活动的activity */
	private static Activity mCurActivity;

	/** current activity的context */
	private static Context mContext;

	/** please init me at onCreate() of application */
	private static Application mApplication;

	/**
	 * Set true by the first recorded start; nothing here sets it back to false.
	 */
	private static boolean amIWorking = false;

	/** 记录 mOpenNum 变化 */
	private static int mOpenNum = 0;

	/** start/stop 计数器的取模上限 */
	private static final int COUNTER_MAX = 100;
	/**
	 * Both counters are kept modulo COUNTER_MAX; their difference is how many started activities
	 * have not stopped yet, which whenActivityStop uses to pick the entry to close.
	 */
	private static int mStartCounter = 0;
	private static int mStopCounter = 0;

	/**
	 * Only the start and stop callbacks do work; the Application kept here is what getCurPage and
	 * saveBitmap fall back on.
	 */
	@SuppressLint("NewApi")
	public static void init(Application application) {
		mStartupTime = System.currentTimeMillis();

		mApplication = application;

		if (CommonUtil.getAPILevel() >= 14) {
			application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityStarted(Activity activity) {
					whenActivityStart(activity);
				}
				public void onActivityStopped(Activity activity) {
					whenActivityStop(activity);
				}

				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}
				public void onActivityResumed(Activity activity) {
				}
				public void onActivityPaused(Activity activity) {
				}
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
				public void onActivityDestroyed(Activity activity) {
				}
			});
		}
	}

	public static long getStartupTime() {
		return mStartupTime;
	}

	public static Activity getCurActivity() {
		return mCurActivity;
	}

	/**
	 * Walks from the last index down to 0, one line per entry: closed entries print both times,
	 * open ones end with "to ...", and entries of any other size are skipped.
	 */
	public static String getPageHistory() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = mActivityList.size(); i < len; i++) {
			List item = mActivityList.get(len - i - 1);
			if (item.size() == 3) {
				String pageName = (String) item.get(0);
				Date startDate = (Date) item.get(1);
				Date endDate = (Date) item.get(2);
				sb.append(pageName).append(" from ").append(CommonUtil.time2Human(startDate)).append(" to ")
						.append(CommonUtil.time2Human(endDate)).append("\n");
			} else if (item.size() == 2) {
				String pageName = (String) item.get(0);
				Date startDate = (Date) item.get(1);
				sb.append(pageName).append(" from ").append(CommonUtil.time2Human(startDate)).append(" to ...\n");
			}
		}
		return sb.toString();
	}

	public static String getCurPage() {
		String curPage = null;
		// Queries the running task only when no activity has started yet and the app holds
		// GET_TASKS. Otherwise the last started activity is used, or null before any started.
		if (mCurActivity == null && CommonUtil.hasPermission(mApplication, "android.permission.GET_TASKS")) {
			ActivityManager.RunningTaskInfo info = ((ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
			ComponentName componentName = info.topActivity;
			curPage = componentName.equals("") ? "N/A" : componentName.getClassName().toString();
		} else if (mCurActivity != null) {
			curPage = mCurActivity.getClass().getName();
		}
		return curPage;
	}

	/**
	 * 截取当前activity的界面，压缩成JPEG
	 * 
	 * @return
	 */
	public static byte[] getScreenshot() {
		byte[] byteArray = null;
		// With no started activity an empty array is returned; otherwise the decor view's drawing
		// cache is also saved as a PNG in the files dir before being JPEG-compressed into memory.
		if (mCurActivity == null) {
			byteArray = new byte[0];
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				// 保存成png图片
				View view = mCurActivity.getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
				Bitmap tempBitmap = view.getDrawingCache();

				String fileNameBmp = "pic" + System.currentTimeMillis() + ".png";
				saveBitmap(fileNameBmp, tempBitmap);

				// 压缩成JPEG
				if (tempBitmap != null) {
					tempBitmap.compress(Bitmap.CompressFormat.JPEG, GatSDKConfig.PIC_COMPRESS_QUALITY, baos);
				}
				view.setDrawingCacheEnabled(false);
			} catch (RuntimeException exception) {
				BLog.e("getScreenshot failed, curActivity " + mCurActivity.getClass().getName(), exception);
			}
			// Also reached after a caught RuntimeException, so the result may be partial or empty.
			byteArray = baos.toByteArray();
		}
		return byteArray;
	}

	/**
	 * Application.ActivityLifecycleCallbacks 只在 4.0以上支持
	 * 
	 * 为了兼容老版本， 在合适的方法里面添加
	 * 
	 * @param activity
	 */
	public static void doActivityStart(Activity activity) {
		// On API 14+ the callbacks from init already call whenActivityStart, so acting here too
		// would record each start twice.
		if (CommonUtil.getAPILevel() < 14) {
			whenActivityStart(activity);
		}
	}

	public static void doActivityStop(Activity activity) {
		if (CommonUtil.getAPILevel() < 14) {
			whenActivityStop(activity);
		}
	}

	public static boolean isWorking() {
		return amIWorking;
	}

	/**
	 * start相关操作始终在stop之前，所以可以认为activity已经创建了
	 * 
	 * @param activity
	 */
	public static void whenActivityStart(Activity activity) {
		amIWorking = true;
		mCurActivity = activity;
		mContext = activity;

		List tmp = new ArrayList(3);
		String pageName = activity.getClass().getName();

		tmp.add(pageName);
		Date now = new Date();
		tmp.add(now);

		mActivityList.add(tmp);

		// Runs after the new entry is added, because checkAndPlusOpenNum compares the last two
		// entries.
		checkAndPlusOpenNum();
		mStartCounter = (mStartCounter + 1) % COUNTER_MAX;
	}

	/**
	 * activity 回退时，在stop中处理add操作
	 * 
	 * @param activity
	 */
	static void whenActivityStop(Activity activity) {
		// Example: A starts (start 1), B starts (start 2), then A stops with stop at 0: offset 2,
		// list size 2, so index 0, A's entry, gets its end Date and stop becomes 1.
		int offset = mStartCounter - mStopCounter;
		int listSize = mActivityList.size();
		if (offset < 0) {
			// Undoes counter wrap: start 2 against stop 98 gives -96, corrected to 4.
			offset += COUNTER_MAX;
		}
		if(offset > 0 && listSize >= offset) {
			List tmp = mActivityList.get(listSize - offset);
			if (tmp.size() == 2) {
				tmp.add(new Date());
			}
		}
		//根据栈后进先出的特性
		mStopCounter = (mStopCounter + 1) % COUNTER_MAX;
	}

	/**
	 * 与上一个activity的结束时间间隔超过 OPEN_NUM_INTERVEL 时，打开次数加一
	 */
	public static void checkAndPlusOpenNum() {
		// An open is counted when fewer than two entries exist, or when the gap from the previous
		// entry's end to the newest entry's start exceeds OPEN_NUM_INTERVEL; a previous entry that
		// has not stopped counts nothing.
		int listSize = mActivityList.size();

		if (listSize >= 2) {
			List preActivityInfo = mActivityList.get(listSize - 2);
			if (preActivityInfo.size() != 3) {
				return;
			}
			Date preDate = (Date) preActivityInfo.get(2);
			Date curDate = (Date) mActivityList.get(listSize - 1).get(1);

			long duration = (curDate.getTime() - preDate.getTime());
			if (duration > GatSDKConfig.OPEN_NUM_INTERVEL) {
				mOpenNum++;
			}
		} else {
			mOpenNum++;
		}
	}

	public static void clearOpenNum() {
		mOpenNum = 0;
	}

	/**
	 * @return
	 */
	public static int getOpenNum() {
		return mOpenNum;
	}

	public static void saveBitmap(String picName, Bitmap bm) {
		// Prefers the last started activity, then the Application; before either is set nothing is
		// written, and IO failures are only printed.
		Context context = mContext != null ? mContext : mApplication;
		if (context == null) {
			return;
		}
		File f = new File(context.getFilesDir(), picName);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
