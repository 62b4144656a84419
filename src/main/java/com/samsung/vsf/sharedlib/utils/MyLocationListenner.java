package com.samsung.vsf.sharedlib.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Receives the single location update that AppUtility.getCurrentLocation requests and keeps it
 * as AppUtility's current location.
 */
public class MyLocationListenner implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            AppUtility.setCurrentLocation(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
