// Stand-in for the Baidu location SDK (a device, not served here): once started, each requestLocation() hands the registered listeners, on the main thread, a
// position taken from the system properties baidu.location.latitude / baidu.location.longitude (a position
// this machine is set to); with no such setting the location fails (TypeServerError), as with no signal.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** 0: the request is on its way; 1: the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation location = new BDLocation();
        String latitude = System.getProperty("baidu.location.latitude");
        String longitude = System.getProperty("baidu.location.longitude");
        if (latitude != null && longitude != null) {
            location.latitude = Double.parseDouble(latitude);
            location.longitude = Double.parseDouble(longitude);
            location.radius = 40;
            location.locType = BDLocation.TypeNetWorkLocation;
        }
        handler.post(new Runnable() {
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }
}
