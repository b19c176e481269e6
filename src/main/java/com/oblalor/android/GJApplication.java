/*
 * Reads build options, measures the screen and picks server addresses before any screen runs.
 * onCreate stores the instance and screen sizes, parses assets/agency.txt into static flags, reads
 * package and debug info, and starts GatSDK unless it is disabled or the build is debuggable. It
 * then writes ApiRequestFactory URLs for test, web6 or a single server, and finally points
 * UserTracer at the chosen log URLs. Most state is public static fields that other code reads
 * after onCreate, so their values depend on this order. It also offers login-state broadcasts, one
 * reused toast, main-thread dispatch and process lookup.
 */
package com.oblalor.android;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.android.lib.util.StringCodec;
import com.oblalor.android.usertrace.UserTracer;
import com.oblalor.gatsdk.GatSDK;
import com.oblalor.gatsdk.sender.HttpSender;

import java.io.IOException;
import java.util.List;

public class GJApplication extends Application {
    public static boolean adsEnabled = false;
    public static String agencyId = "agencydefaultid";
    /**
     * Set in onCreate and null until then; showToast, checkPlayStoreInstalled and getInstance all
     * rely on it.
     */
    protected static GJApplication instance = null;
    public static boolean loginRequired = false;
    public static boolean networkAvailable = false;
    public static boolean locationEnabled = false;
    // 帖子列表打开的详情页（为空时用 PostDetailActivity）
    public static Class<?> postDetailActivityClass = null;
    // 新版界面（标题栏按钮用新样式）；customTitleButtons 时标题栏按钮背景由界面自己给
    public static boolean newTheme = false;
    /** The newer post detail layout and its gallery (the post content view); off in this version. */
    public static boolean useNewDetailStyle = false;
    public static boolean useNewGalleryStyle = false;
    public static boolean customTitleButtons = false;
    public static boolean initialized = false;
    public static boolean reservedFlag = false;
    /**
     * Set only from agency.txt, and only in test or web6 mode; null otherwise.
     */
    public static String versionDate = null;
    public static String versionName = "";
    public static boolean testMode = false;
    public static boolean web6Mode = false;
    public static String deviceId = "";
    public static String customerId = null;
    public static String deviceInfo = null;
    public static int uid = 0;
    public static String userAgent = null;
    public static boolean strictModeEnabled = false;
    public static boolean profilingEnabled = false;
    public static boolean imageProfilingEnabled = false;
    public static boolean uiaEnabled = true;
    public static boolean updateEnabled = true;
    // 筛选页是否提供订阅（快速订阅开关、“添加订阅”）
    public static boolean rssEnabled = true;
    public static boolean useAltImageHost = false;
    public static boolean showMoreLinks = true;
    public static boolean showMoreApps = true;
    // 房产、车辆等帖子的图片放在详情最前面（否则放在标题之后）
    public static boolean imageOnTop = false;
    public static String recommendAppUrl = "http://classifieds-cn.example/down/530/";
    public static String wapDownloadUrl = "http://wap.classifieds-cn.example/down/540/";
    public static boolean showAppList = true;
    public static boolean gatSdkEnabled = true;
    /**
     * Filled from the gatsdk.* keys; gatSdkEnabled is also forced to false in debuggable builds.
     */
    public static String gatSdkAppState = "online";
    public static boolean gatSdkCollectLogcat = false;
    public static boolean gatSdkCollectScreenshot = false;
    public static boolean miPushSandbox = false;
    /**
     * Set by the server key or by useServer; when it is non-null, one host serves every endpoint.
     */
    public static String serverUrl = null;
    public static String encodedValue = "aS5IM3ZCLHo=";
    public static Object sharedObject = null;
    /**
     * One Toast reused by showToast, so a new message replaces the text being shown instead of
     * queuing another toast.
     */
    public static Toast pendingToast = null;
    /**
     * Custom toast layout, inflated on the first showToast and shared by every later toast.
     */
    private static View toastView = null;
    private static TextView toastTextView = null;
    private static boolean installedFromStore = false;
    /**
     * The thread that ran onCreate; runOnMainThread compares against it.
     */
    public Thread mainThread;
    /**
     * Created while the application is constructed on the main thread, so posted runnables run on
     * that thread's looper.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Defaults used until onCreate reads the display metrics.
     */
    private static int shortSide = 480;
    private static int longSide = 800;
    private static float density = 1.0f;
    /**
     * Created in onCreate only when crashReporterEnabled is true; getCrashReporter, recordEvent
     * and the crash handler read it.
     */
    private static UserTracer crashReporter = null;
    protected static boolean crashReporterEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        this.mainThread = Thread.currentThread();
        instance = this;
        // The long and short sides are kept instead of width and height, so the stored values
        // don't depend on the orientation at start.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        if (displayMetrics != null) {
            int heightPixels = displayMetrics.heightPixels;
            int widthPixels = displayMetrics.widthPixels;
            float screenDensity = displayMetrics.density;
            // E.g. 1080 wide by 1920 high gives longSide 1920 and shortSide 1080; on a square
            // screen both get heightPixels.
            longSide = heightPixels > widthPixels ? heightPixels : widthPixels;
            shortSide = widthPixels >= heightPixels ? heightPixels : widthPixels;
            density = screenDensity;
        }
        // Build options come from assets/agency.txt as key=value lines.
        try {
            // A missing file throws IOException, which skips every option and the device id read
            // below, leaving the defaults.
            for (String line : StreamUtils.readLines(instance.getAssets().open("agency.txt"))) {
                int indexOf = line.indexOf("=");
                // Lines without '=' or starting with it are ignored, so a key is never empty.
                if (indexOf > 0) {
                    String key = line.substring(0, indexOf);
                    // An '=' at the end means an empty value; e.g. "test=" has indexOf 4 and
                    // length 5, so it is skipped and nothing changes.
                    if (indexOf + 1 >= line.length()) {
                        continue;
                    } else {
                        String value = line.substring(indexOf + 1);
                        if (key.equals("agencyid") && !TextUtils.isEmpty(value)) {
                            agencyId = value;
                        } else if (key.equals("test") && value.equals("true")) {
                            testMode = true;
                        } else if (key.equals("test") && value.equals("web6")) {
                            web6Mode = true;
                        } else if (key.equals("log") && value.equals("true")) {
                            Logger.enabled = true;
                        } else if (key.equals("enablestrictmode") && value.equals("true")) {
                            strictModeEnabled = true;
                        } else if (key.equals("enableprofiling") && value.equals("true")) {
                            profilingEnabled = true;
                        } else if (key.equals("uia") && value.equals("false")) {
                            uiaEnabled = false;
                        } else if (key.equals("enableprofilingimage") && value.equals("true")) {
                            imageProfilingEnabled = true;
                        } else if (key.equals("enableupdate") && value.equals("false")) {
                            updateEnabled = false;
                        } else if (key.equals("showmoreapps") && value.equals("false")) {
                            showMoreApps = false;
                        } else if (key.equals("showmorelinks") && value.equals("false")) {
                            showMoreLinks = false;
                        } else if (key.equals("showapplist") && value.equals("false")) {
                            showAppList = false;
                        } else if (key.equals("recommendappurl") && value.length() > 0) {
                            recommendAppUrl = value;
                        } else if (key.equals("mipushusesandbox") && value.equals("true")) {
                            miPushSandbox = true;
                        } else if (key.equals("versiondate") && (testMode || web6Mode)) {
                            versionDate = value;
                        } else if (key.equals("gatsdk.enabled") && value.equals("false")) {
                            gatSdkEnabled = false;
                        } else if (key.equals("gatsdk.appstate") && !TextUtils.isEmpty(value)) {
                            gatSdkAppState = value;
                        } else if (key.equals("gatsdk.collectlogcat") && value.equals("true")) {
                            gatSdkCollectLogcat = true;
                        } else if (key.equals("gatsdk.collectscreenshot") && value.equals("true")) {
                            gatSdkCollectScreenshot = true;
                        } else if (key.equals("server")) {
                            serverUrl = value;
                        }
                    }
                }
            }
            // Inside the same try as the file read, so it runs only when agency.txt was read in
            // full.
            deviceId = ((TelephonyManager) getSystemService("phone")).getDeviceId();
        } catch (IOException e) {
        }
        // Replaces the field with StringCodec's decoding of its own bytes, so code that reads it
        // before onCreate sees the encoded form.
        encodedValue = new String(StringCodec.decodeBytes(encodedValue));
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            // FLAG_DEBUGGABLE is set in debug builds; when it is true, GatSDK is also turned off
            // below, whatever agency.txt says.
            Logger.debugEnabled = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            uid = getPackageManager().getApplicationInfo(getPackageName(), 0).uid;
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.debug("GJApplication", "debuggable: " + Logger.debugEnabled);
        }
        if (Logger.debugEnabled) {
            gatSdkEnabled = false;
        }
        Logger.debug("common", "gatsdk.enabled: " + gatSdkEnabled + ", gatsdk.appstate: " + gatSdkAppState + ", gatsdk.collectlogcat: " + gatSdkCollectLogcat + ", gatsdk.collectscreenshot: " + gatSdkCollectScreenshot);
        if (gatSdkEnabled) {
            GatSDK.init(this, gatSdkAppState);
            GatSDK.collectLogcat(gatSdkCollectLogcat);
            GatSDK.collectScreenshot(gatSdkCollectScreenshot);
        }
        customerId = getString(R.string.customerId);
        // E.g. a model "X1" on a 1080x1920 screen at density 3.0 gives "X1#1080*1920#3.0".
        deviceInfo = String.valueOf(Build.MODEL) + "#" + shortSide + "*" + longSide + "#" + density;
        // testMode is checked first, so if both test lines appear the web6 addresses are never
        // applied. The web6 branch sets fewer fields, and the rest keep their ApiRequestFactory
        // values.
        if (testMode) {
            ApiRequestFactory.baseDataShareUrl = "http://mobds.classifieds-static3.example/datashare/";
            ApiRequestFactory.apiDataShareUrl = "http://mobapitest.classifieds.example/datashare/";
            ApiRequestFactory.usersUrl = "http://mobds.classifieds-static3.example/users/";
            ApiRequestFactory.clientLogUrl = "http://mobds.classifieds-static3.example/clientlog.ashx";
            ApiRequestFactory.commercialLogUrl = "http://mobds.classifieds-static3.example/clientcommerciallog.ashx";
            ApiRequestFactory.pushUrl = "http://mobds.classifieds-static3.example/push";
            ApiRequestFactory.webAppUrl = "http://mobds.classifieds-static3.example:7099";
            ApiRequestFactory.staticAttUrl = "http://mobds.classifieds-static3.example:7099/src/att/mobile/webapp/";
            ApiRequestFactory.dataSharingUrl = "http://datashare.classifieds-static3.example/DataSharing.aspx";
            ApiRequestFactory.analyticsUrl = "http://analytics.classifieds.example/rta/?method=getSimpleCounts&puids=";
            ApiRequestFactory.postsUrl = "http://mobds.classifieds-static3.example/posts/";
            ApiRequestFactory.jiaoyouUrl = "http://mbbackend.classifieds-static3.example/jiaoyou/";
            ApiRequestFactory.backendUrl = "http://mbbackend.classifieds-static3.example/";
            ApiRequestFactory.webImUrl = "http://10.3.255.201:17810/index.php";
            ApiRequestFactory.webImHost = "10.3.255.201";
            // Port and host in both branches are copied from other ApiRequestFactory fields
            // instead of being set as literals.
            ApiRequestFactory.httpPort = ApiRequestFactory.imPort;
        } else if (web6Mode) {
            ApiRequestFactory.baseDataShareUrl = "http://mobileweb6.classifieds.example/datashare/";
            ApiRequestFactory.apiDataShareUrl = "http://mobapiweb6.classifieds.example/datashare/";
            ApiRequestFactory.usersUrl = "http://mobtestweb6.classifieds.example/users/";
            ApiRequestFactory.pushUrl = "http://mobtestweb6.classifieds.example/push";
            ApiRequestFactory.postsUrl = "http://mobtestweb6.classifieds.example/posts/";
            ApiRequestFactory.jiaoyouUrl = "http://mbbackend.classifieds.example/jiaoyou/";
            ApiRequestFactory.backendUrl = "http://mbbackend.classifieds.example/";
            ApiRequestFactory.webImUrl = "http://192.168.113.106:17810/index.php";
            ApiRequestFactory.webImHost = ApiRequestFactory.imServerIp;
            ApiRequestFactory.httpPort = ApiRequestFactory.imBackupPort;
        }
        if (serverUrl != null) {
            useServer(serverUrl);
        }
        // Runs after every URL choice, so the trace types use the final client and commercial log
        // URLs.
        if (crashReporterEnabled) {
            crashReporter = UserTracer.getInstance(instance);
            UserTracer.userTraceType = ApiRequestFactory.clientLogUrl;
            UserTracer.actionTraceType = ApiRequestFactory.commercialLogUrl;
        }
        // Needs instance, which is set at the top of onCreate.
        installedFromStore = checkPlayStoreInstalled();
    }

    /**
     * Points every server address at one host, e.g. "http://127.0.0.1:8090" (agency.txt key "server").
     */
    public static void useServer(String url) {
        serverUrl = url;
        ApiRequestFactory.baseDataShareUrl = url + "/datashare/";
        ApiRequestFactory.apiDataShareUrl = url + "/datashare/";
        ApiRequestFactory.usersUrl = url + "/users/";
        ApiRequestFactory.clientLogUrl = url + "/ClientLog.ashx";
        ApiRequestFactory.commercialLogUrl = url + "/clientcommerciallog.ashx";
        ApiRequestFactory.pushUrl = url + "/push";
        ApiRequestFactory.webAppUrl = url;
        ApiRequestFactory.staticAttUrl = url + "/src/att/mobile/webapp/";
        ApiRequestFactory.dataSharingUrl = url + "/DataSharing.aspx";
        ApiRequestFactory.analyticsUrl = url + "/rta/?method=getSimpleCounts&puids=";
        ApiRequestFactory.postsUrl = url + "/posts/";
        ApiRequestFactory.jiaoyouUrl = url + "/jiaoyou/";
        ApiRequestFactory.backendUrl = url + "/";
        ApiRequestFactory.webImUrl = url + "/index.php";
        // feedbackUrl is set only here, not by the test or web6 branches.
        ApiRequestFactory.feedbackUrl = url + "/misc/suggest/";
        Uri uri = Uri.parse(url);
        ApiRequestFactory.webImHost = uri.getHost();
        ApiRequestFactory.imServerIp = uri.getHost();
        // Uri.getPort returns -1 when the URL has no port, and that -1 goes into all three port
        // fields.
        ApiRequestFactory.httpPort = uri.getPort();
        ApiRequestFactory.imPort = uri.getPort();
        ApiRequestFactory.imBackupPort = uri.getPort();
        // Also points UserTracer at the new host, so a call after onCreate still sends logs there.
        UserTracer.userTraceType = ApiRequestFactory.clientLogUrl;
        UserTracer.actionTraceType = ApiRequestFactory.commercialLogUrl;
        // GatSDK's HttpSender posts to the booster path on the same host.
        HttpSender.serverUrl = url + "/booster/index.php";
    }

    /**
     * Tells receivers the login state changed; ClientApplication adds a favorites reload after it.
     */
    public void broadcastLaunch() {
        sendBroadcast(new Intent(BroadcastActions.USER_LOGIN_OR_LOGOUT_ACTION));
    }

    public void clearLoginState() {
        // The avatar, third-party login name and user info are removed first, so receivers of the
        // broadcasts below read the logged-out state. Logout goes out first, then a user change
        // carrying key=true, then the general login-or-logout action.
        LoginHelper.deleteAvatarFile(this);
        LoginHelper.clearThirdLoginName(getApplicationContext());
        LoginHelper.clearUserInfo(this);
        sendBroadcast(new Intent(BroadcastActions.USER_LOGOUT_ACTION));
        Intent intent = new Intent(BroadcastActions.USER_CHANGE_ACTION);
        intent.putExtra("key", true);
        sendBroadcast(intent);
        sendBroadcast(new Intent(BroadcastActions.USER_LOGIN_OR_LOGOUT_ACTION));
    }

    public static final String getAgencyId() {
        return agencyId;
    }

    public static final GJApplication getInstance() {
        return instance;
    }

    public static final UserTracer getCrashReporter() {
        return crashReporter;
    }

    /**
     * Gives false when the name can't be found, since getCurrentProcessName then returns null.
     */
    public final boolean isCurrentProcess(String processName) {
        return processName.equals(getCurrentProcessName());
    }

    /**
     * Matches this pid against the running app processes; returns null when the service or the
     * list is missing, or when no entry matches.
     */
    public final String getCurrentProcessName() {
        ActivityManager activityManager = (ActivityManager) getSystemService("activity");
        String processName = null;
        if (activityManager == null) {
            processName = null;
        } else {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            int myPid = android.os.Process.myPid();
            if (runningAppProcesses != null) {
                int i = 0;
                while (true) {
                    if (i >= runningAppProcesses.size()) {
                        break;
                    } else if (runningAppProcesses.get(i).pid == myPid) {
                        processName = runningAppProcesses.get(i).processName;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Runs inline when already on the main thread, otherwise queues on mainHandler so the runnable
     * runs later; before onCreate mainThread is null and every call is posted.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() != this.mainThread) {
            this.mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static String getDeviceInfo() {
        return deviceInfo;
    }

    public static final int getShortSide() {
        return shortSide;
    }

    public static final int getLongSide() {
        return longSide;
    }

    public static final float getDensity() {
        return density;
    }

    /**
     * Null or empty messages do nothing. The Toast and its view are built from the application
     * instance, so the context only has to be non-null. The first call makes and shows a toast;
     * later calls put the new text on the same toast and show it again.
     */
    public static void showToast(Context context, String message, int duration) {
        if (context != null && message != null && message.length() != 0) {
            if (toastView == null) {
                toastView = LayoutInflater.from(instance).inflate(R.layout.toast, null);
                toastTextView = (TextView) toastView.findViewById(R.id.toast_text);
            }
            if (pendingToast == null) {
                pendingToast = Toast.makeText(instance, message, Toast.LENGTH_SHORT);
                // If inflation gave no view or no text view, the default toast view holding the
                // message is kept.
                if (!(toastView == null || toastTextView == null)) {
                    toastTextView.setText(message);
                    pendingToast.setView(toastView);
                }
                pendingToast.show();
                return;
            }
            // A toast built without the custom view gets its text through setText instead.
            if (toastView == null || toastTextView == null) {
                pendingToast.setText(message);
            } else {
                toastTextView.setText(message);
            }
            pendingToast.setDuration(Toast.LENGTH_SHORT);
            pendingToast.show();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    /**
     * Computed once in onCreate, so store installs or removals after that are not seen.
     */
    public static final boolean isFromMarket() {
        return installedFromStore;
    }

    /**
     * Scans all installed packages for the com.android.vending package name, ignoring case; a null
     * or empty list gives false.
     */
    private static final boolean checkPlayStoreInstalled() {
        boolean installed = false;
        List<PackageInfo> installedPackages = instance.getPackageManager().getInstalledPackages(0);
        if (!(installedPackages == null || installedPackages.isEmpty())) {
            int i = 0;
            while (true) {
                if (i >= installedPackages.size()) {
                    break;
                }
                PackageInfo packageInfo = installedPackages.get(i);
                if (packageInfo != null && "com.android.vending".equalsIgnoreCase(packageInfo.packageName)) {
                    installed = true;
                    break;
                }
                i++;
            }
        }
        return installed;
    }

    // The names that other files call; each hands on to the member that does the work.
    public static boolean statisticsEnabled = true;

    /** 相机页只有取消按钮（ui 的 camera.CameraPicker 读取） */
    public static boolean isCustomCameraLayout = false;

    /** 图片页的保存按钮用图片背景（im 的 DisplayContentImageActivity 读取） */
    public static boolean pushEnabled = false;
    public static boolean dingdongEnabled = false;

    /**
     * Goes to crashReporter, which exists only if crashReporterEnabled was true during onCreate.
     */
    public static final void recordEvent(int code) {
        crashReporter.logCode(code);
    }

    public static final void recordEvent(int code, String message) {
        crashReporter.logCodeMessage(code, message);
    }

    public static final String getVersion() {
        return versionName;
    }

}
