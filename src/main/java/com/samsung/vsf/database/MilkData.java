package com.samsung.vsf.database;

import android.os.SemSystemProperties;

import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras;

/**
 * A radio command ("Play", "Pause", "Next Station", ...) and the radio app it is for.
 */
public class MilkData {

    private final String action;

    public MilkData(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * The radio app's package in this device's country (KR, US or CN), or null elsewhere.
     */
    public static String getMilkPackageName() {
        String countryISO = SemSystemProperties.get("ro.csc.countryiso_code");
        if ("KR".equalsIgnoreCase(countryISO)) {
            return MusicIntentsAndExtras.MILK_PACKAGE_KR;
        } else if ("US".equalsIgnoreCase(countryISO)) {
            return MusicIntentsAndExtras.MILK_PACKAGE_US;
        } else if ("CN".equalsIgnoreCase(countryISO)) {
            return MusicIntentsAndExtras.MILK_PACKAGE_CN;
        }
        return null;
    }
}
