/*
 * Answers a weather request with the device's current coordinates. dataActionExecutor ignores its
 * argument, asks AppUtility for a Location, and returns a Bundle with latitude and longitude under
 * the WeatherConstants keys. If no location is available, it returns an empty Bundle. The other
 * interface methods do nothing or return null.
 */
package com.samsung.vsf.database;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class WeatherDataHandler implements NativeDataHandler{

    private Location latlong;
    /**
     * Start at 0.0 and keep the last fix across calls. When a later lookup returns null, they keep
     * the old values, but the returned Bundle is empty.
     */
    private Double latitude = 0.0;
    private Double longitude = 0.0;

    @Override
    public void saveData() {
    }

    @Override
    public Object retrieveData() {
        return null;
    }

    @Override
    public void launchApp() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
    }

    @Override
    public Object retrieveDataForNotification(Intent intent) {
        return null;
    }

    @Override
    public Object dataActionExecutor(Object mData) {
        latlong = AppUtility.getCurrentLocation(N66_CommonHandler.getApplicationContext());
        Bundle latlong_bundle = new Bundle();
        // Without a Location, nothing is put, so a reader of the Bundle finds neither key.
        if (latlong != null) {
            latitude = latlong.getLatitude();
            longitude = latlong.getLongitude();
            latlong_bundle.putDouble(WeatherConstants.WEATHER_LATITUDE, latitude);
            latlong_bundle.putDouble(WeatherConstants.WEATHER_LONGITUDE, longitude);
        }

        return latlong_bundle;
    }

}
