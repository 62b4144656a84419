package com.samsung.voiceserviceplatform.host;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The phone's geocoding service, for android.location.Geocoder under Robolectric: answers from the
 * places a run adds. A name search returns the places whose address holds every word of the query;
 * a position returns the nearest place within 1 km. Use with @Config(shadows = GeocoderService.class).
 */
@Implements(Geocoder.class)
public class GeocoderService {
    private static final List<Address> PLACES = new ArrayList<>();

    /** Adds a place with its one-line address and position. */
    public static void addPlace(String addressLine, double latitude, double longitude) {
        Address a = new Address(Locale.getDefault());
        a.setAddressLine(0, addressLine);
        a.setLatitude(latitude);
        a.setLongitude(longitude);
        PLACES.add(a);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] words = name.toLowerCase(Locale.ROOT).split("[\\s,]+");
        for (Address a : PLACES) {
            String line = a.getAddressLine(0).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) {
                all &= w.isEmpty() || line.contains(w);
            }
            if (all && found.size() < maxResults) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address best = null;
        double bestKm = 1;
        for (Address a : PLACES) {
            double dLat = Math.toRadians(a.getLatitude() - latitude);
            double dLon = Math.toRadians(a.getLongitude() - longitude) * Math.cos(Math.toRadians(latitude));
            double km = 6371 * Math.sqrt(dLat * dLat + dLon * dLon);
            if (km <= bestKm) {
                best = a;
                bestKm = km;
            }
        }
        if (best != null && maxResults > 0) {
            found.add(best);
        }
        return found;
    }
}
