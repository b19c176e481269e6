/*
 * Runs one location lookup at a time and delivers its outcome to every listener that asked while
 * it was running. locate first checks that some system location provider is enabled and that the
 * network is available. If either check fails, it reports through notifyListeners; otherwise it
 * starts a locating task plus a TimeoutTask scheduled after 60 seconds. onLocationResult reports
 * the result, then stops the task and cancels the timer. Clearing both fields lets the next locate
 * call start a fresh lookup. The last successful location and a cell system id are cached.
 */
package com.oblalor.android.lib.location;

import android.content.Context;
import android.location.LocationManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.android.lib.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 获取位置信息组件
 * 使用百度地图实现
 */
public final class PositionManager {
    /**
     * notifyListeners calls exactly one of these per listener per notification.
     */
    public static interface PositionListener {
        void onLocationDisabled();

        void onLocated(LocationInfo location);

        void onNetworkStatus(boolean network);

        void onTimeout();
    }

    private static PositionManager instance;

    private ArrayList<PositionListener> listeners = new ArrayList<PositionListener>();
    /**
     * Non-null while a lookup is in flight; locate uses this to decide whether to join the lookup
     * or start one.
     */
    private BaiduLocatingTask locatingTask;
    private LocationInfo lastLocation;
    private Timer timeoutTimer;


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static PositionManager getInstance() {
        if (instance == null)
            instance = new PositionManager();
        return instance;
    }


    public final synchronized void locate(PositionListener listener) {

        // While a lookup runs, a new listener only joins it; duplicates are ignored and no second
        // task or timer starts.
        if (locatingTask != null) {
            if (!listeners.contains(listener))
                listeners.add(listener);
        } else {
            // Listeners from the previous lookup are dropped so they are not notified again.
            listeners.clear();
            listeners.add(listener);

            boolean locationProviderActivated = false;
            LocationManager locationManager = (LocationManager) GJApplication.getInstance().getSystemService(
                    Context.LOCATION_SERVICE);
            List<String> providerNames = locationManager.getAllProviders();
            if (providerNames != null) {
                // One enabled provider is enough. A provider whose check throws is logged and
                // skipped instead of aborting the scan.
                for (String providerName : providerNames)
                    try {
                        if (locationManager.isProviderEnabled(providerName)) {
                            locationProviderActivated = true;
                            break;
                        }
                    } catch (Exception e) {
                        Logger.error("LocManager", "权限异常=>" + e.getMessage());
                    }
            }

            // In both failure branches locatingTask stays null, so the next locate call retries
            // from the start.
            if (!locationProviderActivated) {
                notifyListeners(0, null);
            } else if (!NetworkUtils.isNetworkAvailable(GJApplication.getInstance())) {
                notifyListeners(2, null);
            } else {
                locatingTask = new BaiduLocatingTask(this);
                // run is called directly on the caller's thread, before the timeout timer exists.
                locatingTask.run();

                timeoutTimer = new Timer();
                timeoutTimer.schedule(new TimeoutTask(this), 60000);  // 60*1000
            }
        }
    }


    public final LocationInfo getLastLocation() {
        return lastLocation;
    }

    /**
     * 当收到定位请求响应
     */
    synchronized protected final void onLocationResult(LocationInfo locationInfo) {
        // A null result is reported as type 2, the network-status callback, rather than as a
        // location.
        notifyListeners(locationInfo == null ? 2 : 1, locationInfo);
        stopLocatingTask();
        cancelTimeout();
    }


    /**
     * 通知所有监听者
     */
    final void notifyListeners(int msgType, LocationInfo location) {
        // Type codes: 0 disabled, 1 located, 2 network status, anything else timeout. For example,
        // notifyListeners(3, null) calls onTimeout on every listener.
        for (PositionListener listener : this.listeners) {
            switch (msgType) {
                case 0:
                    listener.onLocationDisabled();
                    break;
                case 1:
                    listener.onLocated(location);
                    break;
                case 2:
                    // The argument is the negation of isNetworkAvailable, so listeners receive
                    // true when no network is available.
                    listener.onNetworkStatus(!NetworkUtils.isNetworkAvailable(GJApplication.getInstance()));
                    break;
                default:
                    listener.onTimeout();
            }
        }

        // Only type 1 updates lastLocation and records a success event with "latitude,longitude"
        // text. Types 2 and above record failure events, and type 0 records nothing.
        if (msgType == 1) {
            lastLocation = location;
            AppUtils.onEvent(GJApplication.getInstance(), "success_position");

            String position = lastLocation.getLatitude() + "," + lastLocation.getLongitude();
            HashMap<String, String> loc = new HashMap<String, String>();
            loc.put("经纬度", position);
            if (GJApplication.statisticsEnabled)
                MobclickAgent.onEvent(GJApplication.getInstance(), "Successful positioning", loc);
        } else if (msgType != 0) {
            AppUtils.onEvent(GJApplication.getInstance(), "fail_position");
            AppUtils.onEventFlagH("Positioning unsuccessful");
        }
    }

    /**
     * 关闭被启用的BaiduLocationManager
     */
    final void stopLocatingTask() {
        if (locatingTask != null) {
            locatingTask.stop();
            locatingTask = null;
        }
    }

    /**
     * 关闭提示定位超时的Timer
     */
    final void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }


    /**
     * Integer.MAX_VALUE means "not found yet". A found id is cached for the life of the process,
     * while a failed lookup leaves the value unset so later calls try again.
     */
    private static int cellSystemId = Integer.MAX_VALUE;

    /**
     * 查找手机基站
     */
    public static int getSystemId() {

        if (cellSystemId == Integer.MAX_VALUE) {
            // Any exception, including a non-numeric operator code, is swallowed and leaves the
            // cached value unchanged.
            try {
                TelephonyManager tm = (TelephonyManager) GJApplication.getInstance().getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM
                        && tm.getNetworkOperator().length() >= 3) {
                    if (((GsmCellLocation) tm.getCellLocation()) != null) {
                        // The id is the two characters after the first three of the operator code;
                        // for example, "12345" gives 45.
                        cellSystemId = Integer.valueOf(tm.getNetworkOperator().substring(3, 5));
                    }
                } else if (tm.getNetworkOperator().length() >= 3) {
                    CellLocation cellLocation = tm.getCellLocation();
                    if (cellLocation != null) {
                        // The CDMA location class and its getSystemId are reached through
                        // reflection, and the method is used only when the cell location is an
                        // instance of that class.
                        Class<?> cdmaLocationClass = Class.forName("android.telephony.cdma.CdmaCellLocation");
                        if (cdmaLocationClass.isInstance(cellLocation))
                            cellSystemId = (Integer) cdmaLocationClass.getMethod("getSystemId", new Class[0]).invoke(cellLocation, new Object[0]);
                    }
                }
            } catch (Exception e) {
            }

        }
        return cellSystemId;
    }

}
