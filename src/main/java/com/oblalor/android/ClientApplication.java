/*
 * Extends the base application with crash logging and per-user favorites. onCreate runs the base
 * setup first, then installs this object as the process-wide uncaught-exception handler while
 * keeping the previous one. A crash is written to the user trace log with device, stack and
 * page-stack details, then passed on to that handler. Login changes reload or clear the favorites
 * cache around the base broadcasts, and low memory also empties the camera icon cache.
 */
package com.oblalor.android;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.oblalor.android.album.CameraIconCache;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.FavoritesCache;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.usertrace.UserTracer;

import java.util.Stack;

public class ClientApplication extends GJApplication implements Thread.UncaughtExceptionHandler {
    private static long launchElapsedRealtime;
    private static long launchTimeMillis;
    private Thread.UncaughtExceptionHandler defaultExceptionHandler;
    /**
     * Only its toString is read here, where it is joined into the crash record.
     */
    public static Stack<String> pageStack = new Stack<>();
    public static String currentPageName = "";
    /** 生活页上次停留的标签（只记“我的小区”lvmyxq，其余为空） */
    public static String lastLifeTab = "";
    /** 生活客户端的构建选项；叮咚不是招聘版，也不用标签页布局 */
    public static boolean isJobsBuild = false, isJobsApp = false, isTabLayoutEnabled = false, customBackIcon = false;
    private static boolean firstLaunch = true;

    static {
        // Runs when the class loads, so launch time is taken before onCreate; resetLaunchTime
        // later sets both values as a pair.
        launchTimeMillis = System.currentTimeMillis();
        launchElapsedRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        GJApplication.initialized = true;
        GJActivity.dialogLayoutId = R.layout.dialog_custom;
        // Read before installing this object, so the crash path can still hand on to whatever
        // handler was there.
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static void resetLaunchTime(long time) {
        launchTimeMillis = time;
        launchElapsedRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void broadcastLaunch() {
        super.broadcastLaunch();
        FavoritesCache.loadFavorites(true);
    }

    @Override
    public final void clearLoginState() {
        FavoritesCache.clearFavorites();
        super.clearLoginState();
    }

    // Records the crash in the user trace log, then hands it to the previous handler.
    @Override
    public synchronized void uncaughtException(Thread thread, Throwable ex) {
        getCrashReporter().saveTrace("1," + DateFormatUtil.currentTimestamp(), "userTraces", UserTracer.userTraceType);
        // commit() writes synchronously, so the flag is stored before control passes to the
        // previous handler.
        getSharedPreferences("life-generic", MODE_PRIVATE).edit().putBoolean("launch_count_increased_when_crash", true).commit();
        StringBuilder sb = new StringBuilder();
        sb.append("999997,").append(DateFormatUtil.currentTimestamp()).append(",");
        // Newlines become a literal \n, and commas and '|' become spaces, so the trace stays on
        // one line and adds no comma fields.
        sb.append(versionName).append(",").append(Build.VERSION.RELEASE).append(",").append(Build.MODEL).append(",").append(Log.getStackTraceString(ex).replace("\n", "\\n").replace(",", " ").replace("|", " "));
        // Stack.toString gives e.g. "[home, list]", which becomes "[home -> list]".
        sb.append(pageStack.toString().replace(",", " ->"));
        if (ex instanceof OutOfMemoryError) {
            Runtime runtime = Runtime.getRuntime();
            long freeMemory = runtime.freeMemory();
            long totalMemory = runtime.totalMemory();
            long maxMemory = runtime.maxMemory();
            // The fields are free, used (total minus free), total and max heap in kB; e.g. a total
            // of 8388608 and free of 2097152 bytes give 2048kB/6144kB/8192kB.
            sb.append("[meminfo: ").append(freeMemory / 1024).append("kB/").append((totalMemory - freeMemory) / 1024).append("kB/").append(totalMemory / 1024).append("kB/").append(maxMemory / 1024).append("kB]");
            sb.append("[threadcount=").append(Thread.activeCount()).append("]");
        }
        getCrashReporter().saveTrace(sb.toString(), "userTraces", UserTracer.userTraceType);
        if (this.defaultExceptionHandler != null) {
            this.defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }

    public static void setFirstLaunch(boolean flag) {
        firstLaunch = true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        CameraIconCache.getInstance().clearCache();
        System.gc();
    }
}
