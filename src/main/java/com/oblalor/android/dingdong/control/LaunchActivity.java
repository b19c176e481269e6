/*
 * Runs the launch (splash) screen and decides which screen follows it. onCreate records the start
 * time, may broadcast a home-screen shortcut request, and starts an InitDataThread in the
 * background. onInitComplete either requests initial data, registers the device, or calls
 * routeAfterLaunch. routeAfterLaunch picks the next screen from login state, chosen identity, city
 * rank and cached categories. Every move goes through startActivityDelayed, which keeps the splash
 * up for at least STAY_INTERVAL after startTime, and then startTargetActivity finishes this
 * activity. The static methods take the activity as a parameter and act on its fields and dialogs
 * from outside an instance; dataLoading, launchAborted and pendingResumeTask are volatile or plain
 * fields shared with those callers.
 */
package com.oblalor.android.dingdong.control;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.control.GJLifeLoginActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.data.config.DataConfig;
import com.oblalor.android.data.district.City;
import com.oblalor.android.city.CityManager;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.upgrade.LegacyCategoryCleaner;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.sina.WeiboShareHelper;
import com.oblalor.gatsdk.GatSDK;
import com.sina.weibo.sdk.api.d_2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

/**
 * 启动Activity.
 */
public class LaunchActivity extends GJLifeActivity {

    /**
     * Logger tag.
     */
    private static final String LOG_TAG = "LaunchActivity";

    /**
     * 闪屏页停留默认最小时间.
     */
    private static final long STAY_INTERVAL = 1500L;

    /**
     * 数据加载任务队列. 
     */
    ArrayList<NetRequest> pendingRequests = new ArrayList<NetRequest>();

    /**
     * 数据是否正在加载.
     */
    volatile boolean dataLoading;

    /**
     * 进入下个页面过程是否被打断.
     */
    volatile boolean launchAborted;

    /**
     * 启动页面最初时间.
     */
    private long startTime;

    /**
     * 当前城市数据.
     */
    City cityData;

    /**
     * Set through setSettingsPending; when true, the next onResume starts one LaunchInitRunnable
     * thread.
     */
    boolean pendingResumeTask;

    d_2 weiboApi = null;

    /**
     * Both callers go through the instance's delayed start, so the minimum splash time still
     * applies.
     */
    static void startTargetActivity(LaunchActivity activity, Class<?> cls, Bundle extra) {
        activity.startActivityDelayed(cls, null);
    }

    static void showErrorDialog(LaunchActivity activity, String message) {
        // The two-button dialog is shown first and its button labels are set afterwards;
        // LaunchExitConfirmListener is passed for the first button and LaunchExitClickListener for
        // the second.
        activity.showTwoButtonDialog("\u63d0\u793a", message, new LaunchExitConfirmListener(activity), new LaunchExitClickListener(activity));
        activity.setRightButtonText("\u91cd\u8bd5");
        activity.setLeftButtonText("\u9000\u51fa");
    }

    /**
     * 升级本地持久化数据版本.
     */
    static boolean isDataInitialized(LaunchActivity activity) {
        // Returns true only when the stored data version ends at 11 or above. Example: a stored
        // value of 5 runs the legacy category cleaner, writes 11, rereads 11 and leaves the loop
        // with true. If the cleaner reports failure, the result is false.
        boolean upgraded = false;
        SharedPreferences prefs = activity.getSharedPreferences("life-generic", 0);
        int version = prefs.getInt("persistent_data_version", -1);
        // No version key yet: if the stored app data is still the empty version, this is a fresh
        // install, so it is marked current and the cleanup is skipped.
        if (version == -1) {
            String storedVersion = AppDataManager.loadStoredVersion(activity);
            if (DataConfig.EMPTY_VERSION.equals(storedVersion)) {
                prefs.edit().putInt("persistent_data_version", 11).commit();
                version = 11;
            }
        }
        while (version < 11) {
            boolean success;
            if (version < 11) {
                success = LegacyCategoryCleaner.deleteLegacyCategories();
                prefs = activity.getSharedPreferences("life-generic", 0);
                prefs.edit().putInt("persistent_data_version", 11).commit();
            } else {
                success = false;
            }
            if (!success) {
                return upgraded;
            }
            // If the value cannot be read back, the method gives up with false rather than looping
            // again.
            version = prefs.getInt("persistent_data_version", -1);
            if (version == -1) {
                return upgraded;
            }
        }
        upgraded = true;
        return upgraded;
    }

    static boolean setProgressVisible(LaunchActivity activity, boolean value) {
        // Whatever value is passed in, dataLoading is cleared and false is returned.
        activity.dataLoading = false;
        return false;
    }

    static void onInitComplete(LaunchActivity activity) {
        // 已登录时重新登录一次, 登录失效时由其回调要求重新登录
        LoginHelper.autoLogin(activity, null, false);
        // Initial data is requested only when stored data is still the empty version and a city
        // has been chosen (rank not -1). Otherwise a device without a uuid is registered first,
        // and a registered device is routed at once.
        String storedVersion = AppDataManager.loadStoredVersion(activity);
        // Without a chosen city (rank -1) there is no area data to fetch yet.
        if (DataConfig.EMPTY_VERSION.equals(storedVersion) && AppDataManager.loadCityInfo(activity).rank != -1) {
            // 设备尚未注册时在后台注册, 路由由初始数据回调完成
            if (AppDataManager.getUuid(activity) == null) {
                DataCore.fetchUserId(activity);
            }
            AppDataManager.requestInitialData(activity, new InitialDataCallback(activity));
        } else if (AppDataManager.getUuid(activity) == null) {
            // 首次启动: 先注册设备, 拿到userId后再路由
            AppDataManager.registerUser(activity, new LaunchLoginCallback(activity));
        } else {
            activity.routeAfterLaunch();
        }
    }

    static boolean setSettingsPending(LaunchActivity activity, boolean value) {
        // The value argument is not used; the flag is always set and true is returned.
        activity.pendingResumeTask = true;
        return true;
    }

    static void showNoNetworkDialog(LaunchActivity activity) {
        activity.showTwoButtonDialog("\u8054\u7f51\u5931\u8d25",
                "\u672c\u5e94\u7528\u9700\u8981\u8054\u7f51\u624d\u80fd\u6b63\u5e38\u4f7f\u7528\uff0c\u662f\u5426\u5f00\u542f\u7f51\u7edc\uff1f",
                new LaunchSettingsClickListener(activity), new LaunchQuitListener(activity));
        activity.setRightButtonText("\u8bbe\u7f6e");
        activity.setLeftButtonText("\u9000\u51fa");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the new object is already in place while base-class setup
        // runs.
        GJApplication.sharedObject = new Object();
        super.onCreate(savedInstanceState);

        if (GJApplication.gatSdkEnabled) {
            GatSDK.activeCount();
        }

        AppUtils.onEventFlagJ("app_start");

        WeiboShareHelper.extras = getIntent().getExtras();

        // The minimum splash time is measured from here, before the layout is inflated.
        startTime = SystemClock.elapsedRealtime();
        setContentView(R.layout.acivity_launch);
        if (DataCore.isShortcutsEnabled(this)) {
            // The do/while(false) block acts as a breakable block: for the listed brand prefixes
            // it skips the broadcast, but the flag is still turned off below.
            do {
                if (!TextUtils.isEmpty(Build.BRAND)) {
                    final String brand = Build.BRAND.toLowerCase();
                    if (brand.startsWith("xiaomi")
                        || brand.startsWith("huawei")
                        || brand.startsWith("meizu")) {
                        break;
                    }
                }

                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
                // The duplicate extra set to false asks the launcher not to add a second shortcut
                // with the same name.
                intent.putExtra("duplicate", false);
                Intent shortcutIntent = new Intent("android.intent.action.MAIN");
                shortcutIntent.addCategory("android.intent.category.LAUNCHER");
                // The shortcut starts this activity through MAIN/LAUNCHER, just like the normal
                // launcher icon.
                shortcutIntent.setComponent(new ComponentName(getPackageName(), LaunchActivity.class.getName()));
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                sendBroadcast(intent);
            } while (false);

            // Runs once whenever shortcuts were enabled, whether or not the broadcast was sent, so
            // the shortcut is requested on one launch at most.
            DataCore.disableShortcuts(this, false);
        }

        // 异步加载启动数据
        new InitDataThread(this, "launch-init").start();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pendingResumeTask) {
            // The flag is cleared before the thread starts, so a later resume does not start a
            // second init thread.
            pendingResumeTask = false;
            new Thread(new LaunchInitRunnable(this)).start();
        }
    }


    /**
     * view 初始化完毕后路由分发.
     */
    final synchronized void routeAfterLaunch() {
        // Declared synchronized so that two threads cannot run the routing at the same moment.
        if (LoginHelper.isLoggedIn(context)) {

            // 如果用户没有选择身份
            if (!LoginUtil.hasIdentity(context)) {
                startActivityDelayed(SelectIdentityActivity.class, null);
            } else {
                if (cityData == null) {
                    cityData = AppDataManager.loadCityInfo(this);
                }
                // A rank of -1 means no city has been chosen. CityActivity then gets
                // extra_from_type_exit, and startTargetActivity also adds extra_from_launch.
                if (cityData.rank == -1) {
                    Bundle _extra = new Bundle();
                    _extra.putBoolean("extra_from_type_exit", true);
                    startActivityDelayed(CityActivity.class, _extra);
                }
                // 如果类别列表已经缓冲，直接进入主类别
                else {
                    Vector<FilterCategory> _categories = DataCore.loadCategories();
                    // A null or empty category cache sends a category request instead of opening
                    // the main screen. What happens next depends on LaunchCategoryCallback.
                    if (_categories == null || _categories.size() <= 0) {
                        loadCityList();
                    } else {
                        enterMain();
                    }
                }
            }
        } else {
            // 处于未登录状态,显示登陆页面
            startActivityDelayed(GJLifeLoginActivity.class, null);
        }
    }

    final void loadCityList() {
        // 当分类拿到了，就直接跳转
        final LaunchCategoryCallback _callback = new LaunchCategoryCallback(this);
        // The request uses the application context and the cityData that routeAfterLaunch has
        // already loaded.
        DataCore.sendCategoryRequest(getApplicationContext(), _callback, cityData, false);
    }


    /**
     * 进入首页.
     */
    final void enterMain() {
        // A chosen city that has no text id gets one resolved first, before the later lookups use
        // cityData.
        if (cityData.rank != -1
            && (cityData.cityIdText == null || cityData.cityIdText.length() == 0)) {
            // 城市文字编号为空时，解析出编号
            CityManager.resolveCity(this, cityData);
        }
        launchAborted = false;
        dataLoading = false;
        // When the city file loads, the geography default is requested without a callback and
        // dataLoading stays false. Otherwise dataLoading is set and LaunchDataCallback receives
        // the result.
        if (DataCore.loadCityFromFile(this, cityData)) {
            AppDataManager.requestLastGeographyDefault(this, cityData);
        } else {
            dataLoading = true;

            final LaunchDataCallback _callback = new LaunchDataCallback(this);

            // This request reloads the stored city info rather than using the cityData field.
            City _cityData = AppDataManager.loadCityInfo(this);
            AppDataManager.requestLastGeography(this, _cityData, false, _callback);
        }

        // Navigation happens here only if nothing is still loading and launchAborted was not set
        // after it was cleared above. Otherwise this method starts no screen.
        if (!dataLoading && !launchAborted) {
            startActivityDelayed(MainActivity.class, null);
        }

    }

    private void startActivityDelayed(Class<?> cls, Bundle extra) {
        // Example: after 400 ms have passed, a Timer runs DelayedStartTask 1100 ms later. After
        // 1500 ms or more, the target starts at once on the calling thread.
        long interval = SystemClock.elapsedRealtime() - startTime;
        if (interval >= STAY_INTERVAL) {
            startTargetActivity(cls, extra);
        } else {
            Timer timer = new Timer();
            timer.schedule(new DelayedStartTask(this, cls, extra), STAY_INTERVAL - interval);
        }
    }

    /**
     * 启动目标页面并结束当前页面.
     */
    final void startTargetActivity(Class<?> cls, Bundle extra) {
        Intent intent = new Intent(this, cls);
        if (extra != null) {
            intent.putExtras(extra);
        }
        // CityActivity is always told it was opened from launch, in addition to any extras passed
        // in.
        if (cls == CityActivity.class) {
            intent.putExtra("extra_from_launch", true);
        }

        try {
            startActivity(intent);
        } catch (SecurityException e) {
            // A SecurityException from startActivity is only logged, and the activity still
            // finishes, so no new screen may appear.
            Logger.error(LOG_TAG, e.getMessage());
        }
        finish();
    }

}
