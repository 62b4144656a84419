// Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation), whose old
// LocationManagerProxy API no served artifact carries. A device location plus the city and street
// address the device's geocoder gives for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mCity;
    private String mAddress;

    public AMapLocation(Location location) {
        super(location);
    }

    void setCity(String city) {
        mCity = city;
    }

    void setAddress(String address) {
        mAddress = address;
    }

    public String getCity() {
        return mCity;
    }

    public String getAddress() {
        return mAddress;
    }
}
