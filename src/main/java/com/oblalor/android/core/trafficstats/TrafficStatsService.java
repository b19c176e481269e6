/*
 * Android service that only logs when it is created and destroyed. onBind returns null, so clients
 * cannot bind to it, and it does no traffic work itself.
 */
package com.oblalor.android.core.trafficstats;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.oblalor.android.lib.util.Logger;

public class TrafficStatsService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("TrafficStats", "TrafficStats daemon service start...");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("TrafficStats", "TrafficStats daemon service stopped");
    }
}
