/*
 * Holds one city lookup result: a city index, code and name, a current-location string,
 * coordinates and the provider of the fix. The constructor sets only the first three; the other
 * fields are filled in by the caller.
 */
package com.oblalor.android.lib.location;

import android.os.SystemClock;

public final class LocationInfo {
    public int cityIndex;
    private String cityName;
    public int cityCode;
    private String currentLocation;
    private double longitude;
    private double latitude;
    public String provider;
    /**
     * elapsedRealtime counts milliseconds since boot, including sleep, so ages computed from this
     * stamp are unaffected by wall-clock changes.
     */
    public long timestamp = SystemClock.elapsedRealtime();

    public LocationInfo(int cityIndex, String cityName, String currentLocation) {
        super();
        this.cityIndex = cityIndex;
        this.cityName = cityName;
        this.currentLocation = currentLocation;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public final String getCityName() {
        return cityName;
    }

    public final String getCurrentLocation() {
        return currentLocation;
    }
}
