/*
 * Application that, in onCreate, sets shared global flags and constants, installs itself as the
 * default uncaught-exception handler, initializes the map SDK, and in the main process starts the
 * IM client for a logged-in user and registers the Xiaomi push receiver. On a crash it writes two
 * trace records through the crash reporter, sets a preference flag, and passes the exception to
 * the handler it replaced. broadcastLaunch calls b_2.b with the login id when the push receiver is
 * registered and starts IM. clearLoginState calls b_2.c, clears favorites and the common
 * directory, and stops IM before the base class clears login state.
 */
package com.oblalor.android.dingdong;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.oblalor.android.ClientApplication;
import com.oblalor.android.DingdongConstants;
import com.oblalor.android.GJApplication;
import com.oblalor.android.album.CameraIconCache;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.data.FavoritesCache;
import com.oblalor.android.data.constants.AppConfig;
import com.oblalor.android.dingdong.notify.ImNotificationHandler;
import com.oblalor.android.dingdong.push.MiPushManager;
import com.oblalor.android.dingdong.visitor2.VisitorNotifier;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.usertrace.UserTracer;
import com.oblalor.android.xiaomi.XiaoMiPushReceiver;
import com.oblalor.im.IMManager;

import java.io.File;
import java.util.Stack;

public class GJDdApplication extends GJApplication
        implements Thread.UncaughtExceptionHandler {
    /**
     * Holds the same Stack object as ClientApplication.pageStack, so pages pushed there show up as
     * the page trail in each crash record.
     */
    public static Stack<String> pageStack = ClientApplication.pageStack;

    /**
     * The handler that was installed before onCreate ran; uncaughtException hands every crash on
     * to it after writing its own records.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    /**
     * True only when SDKInitializer.initialize returned without throwing during onCreate.
     */
    public static boolean sdkInitialized = false;

    @Override
    public void onCreate() {
    	super.onCreate();

        //打开登录Required
        loginRequired = true;
        dingdongEnabled = true;

        //打开用户跟踪
        UserTracer.enabled = true;
        initialized = true;

        DingdongConstants.packageName = "com.oblalor.android.dingdong";
        AppConfig.appName = "ganji_dingdong";
        GJActivity.dialogLayoutId = R.layout.dialog_custom;

        // The old handler must be read before this one is installed; in the other order
        // previousHandler would be this object, and uncaughtException would call itself without
        // end.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Errors are caught as well as Exceptions, so a failing SDK load only leaves
        // sdkInitialized false instead of ending onCreate.
        try {
            SDKInitializer.initialize(this);
            sdkInitialized = true;
        } catch (Exception e) {
            sdkInitialized = false;
        } catch (Error e) {
            sdkInitialized = false;
        }

        // 从主进程初始化
        if (isCurrentProcess(getPackageName())) {
            Logger.debug("common", "initialize for main process...");

            // At startup, IM is started only when a user is already logged in.
            if (LoginHelper.isLoggedIn(this)) {
                checkPlayStoreInstalled();
            }

            // set the message handler of XiaoMiPushReceiver
            XiaoMiPushReceiver.setMessageHandler(
                    MiPushManager.getInstance(this));
            XiaoMiPushReceiver.register("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }

        // 从推送进程初始化
        if (isCurrentProcess(getPackageName() + ":pushservice")) {
            Logger.debug("common", "initialize for push process...");
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable tr) {
        // The first record is just "1," plus a timestamp, saved before anything else so it is
        // written even if building the detailed record fails.
        getCrashReporter().saveTrace("1," + DateFormatUtil.getTimestamp(),
                "userTraces", UserTracer.userTraceType);

        // commit writes synchronously, so the flag is stored before the exception goes on to the
        // previous handler.
        SharedPreferences preferences = getSharedPreferences("life-generic", MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("launch_count_increased_when_crash", true);
        editor.commit();

        StringBuilder builder = new StringBuilder();
        // The detailed record is comma-separated: "999997", timestamp, versionName, OS release and
        // device model, then the stack trace.
        builder.append("999997,").append(DateFormatUtil.getTimestamp()).append(",");
        builder.append(versionName).append(",");
        // Newlines in the stack trace are escaped as \n and commas and pipes become spaces, so it
        // stays one field on one line. The page trail follows with no comma: Stack.toString gives
        // "[Main, Chat]", which becomes "[Main -> Chat]".
        builder.append(android.os.Build.VERSION.RELEASE).append(",")
               .append(android.os.Build.MODEL).append(",")
               .append(Log.getStackTraceString(tr).replace("\n", "\\n")
                                                  .replace(",", " ").replace("|", " "));

        // pagestack info
        builder.append(pageStack.toString().replace(",", " ->"));

        // memory info
        if (tr instanceof OutOfMemoryError) {
            // Only for OutOfMemoryError: free, used (total minus free), total and max heap in kB,
            // then the live thread count. For example, total 65536 kB with 1024 kB free gives
            // "[meminfo: 1024kB/64512kB/65536kB/<max>kB]".
            Runtime runtime = Runtime.getRuntime();
            long freeMemory = runtime.freeMemory();
            long totalMemory = runtime.totalMemory();
            long maxMemory = runtime.maxMemory();
            builder.append("[meminfo: ").append(freeMemory / 1024).append("kB/")
                                        .append((totalMemory - freeMemory) / 1024).append("kB/")
                                        .append(totalMemory / 1024).append("kB/")
                                        .append(maxMemory / 1024).append("kB]");

            builder.append("[threadcount=").append(Thread.activeCount()).append("]");
        }

        getCrashReporter().saveTrace(builder.toString(), "userTraces", UserTracer.userTraceType);

        // Chaining keeps whatever the earlier handler does with a crash; if there was none, this
        // method simply returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, tr);
        }
    }

    @Override
    public final void broadcastLaunch() {
        super.broadcastLaunch();

        // b_2.b is called only once the push receiver reports it has registered.
        if (XiaoMiPushReceiver.hasRegister()) {
            com.xiaomi.mipush.sdk.b_2.b(GJDdApplication.this,
                    LoginHelper.getLoginId(), null);
        }

        // Starts the IM client on every launch broadcast, whatever the login state.
        checkPlayStoreInstalled();
    }

    /**
     * 清除登陆相关信息
     */
    @Override
    public final void clearLoginState() {
        FavoritesCache.clearFavorites();

        if (XiaoMiPushReceiver.hasRegister()) {
            com.xiaomi.mipush.sdk.b_2.c(GJDdApplication.this,
                    LoginHelper.getLoginId(), null);
        }

        // 清除cache目录
        File commonBase = getDir("gj_dd_common", MODE_PRIVATE);
        new Thread(new CacheClearTask(GJDdApplication.this, commonBase)).start();

        // 释放IMClient
        IMManager.getInstance().stop();
        super.clearLoginState();
    }

    /**
     * Starts the IM client with this application's notification and visitor handlers; an
     * SQLiteException from start is logged and reported as the "noSuchColumn_ower_id" event
     * instead of reaching the caller.
     */
    private static void checkPlayStoreInstalled() {
        try{
            IMManager.getInstance().start(
                    GJDdApplication.getInstance(),
                    true, new ImNotificationHandler(
                            GJDdApplication.getInstance()),
                    VisitorNotifier.getInstance(
                            GJDdApplication.getInstance()));
        } catch (SQLiteException e) {
            Logger.error("GJDdApplication", e.getMessage());
            AppUtils.onEventFlagJ("noSuchColumn_ower_id");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops cached camera icons on low memory, then asks for a garbage collection.
        CameraIconCache.getInstance().clearCache();
        System.gc();
    }
}
