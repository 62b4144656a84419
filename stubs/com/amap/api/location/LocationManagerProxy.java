// Stand-in for the AMap location SDK's LocationManagerProxy (com.amap.api.location), which no
// served artifact carries. It reports the device's own location: the "lbs" provider is the
// platform network provider when enabled, else GPS; each fix reaches the AMapLocationListener as an
// AMapLocation whose city and address come from the device's geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    public static final String LBS = "lbs";

    private static LocationManagerProxy sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<>();

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationManagerProxy(context);
        }
        return sInstance;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    /**
     * Throws IllegalArgumentException when the listener is null or no device provider backs the
     * given one.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        String deviceProvider = toDeviceProvider(provider);
        if (deviceProvider == null) {
            throw new IllegalArgumentException("no location provider for " + provider);
        }
        removeUpdates(listener);
        LocationListener platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toAMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        mListeners.put(listener, platformListener);
        mLocationManager.requestLocationUpdates(deviceProvider, minTime, minDistance, platformListener, Looper.getMainLooper());
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener platformListener = mListeners.remove(listener);
        if (platformListener != null) {
            mLocationManager.removeUpdates(platformListener);
        }
    }

    public String getBestProvider(Criteria criteria, boolean enabledOnly) {
        return LBS;
    }

    /** The newest last-known fix of the network and GPS providers, or null. */
    public AMapLocation getLastKnownLocation(String provider) {
        Location best = null;
        String[] providers = LBS.equals(provider)
                ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[] {provider};
        for (String p : providers) {
            Location l;
            try {
                l = mLocationManager.getLastKnownLocation(p);
            } catch (SecurityException | IllegalArgumentException e) {
                l = null;
            }
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best == null ? null : toAMapLocation(best);
    }

    private String toDeviceProvider(String provider) {
        if (!LBS.equals(provider)) {
            return mLocationManager.getAllProviders().contains(provider) ? provider : null;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return mLocationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : null;
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation aMapLocation = new AMapLocation(location);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    aMapLocation.setCity(a.getLocality());
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(a.getAddressLine(i));
                    }
                    aMapLocation.setAddress(sb.toString());
                }
            } catch (IOException | IllegalArgumentException e) {
                // No address for this fix: city and address stay null.
            }
        }
        return aMapLocation;
    }
}
