// Stand-in for the phone maker's carrier (CSC) feature table (com.samsung.android.feature.
// SemCscFeature), which stock Android lacks. A feature's value is the system property of the same
// name; a stock device sets none, so callers get false, "", 0 or their given default.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemCscFeature {

    private static final SemCscFeature sInstance = new SemCscFeature();

    public static SemCscFeature getInstance() {
        return sInstance;
    }

    public boolean getBoolean(String tag) {
        return SystemProperties.getBoolean(tag, false);
    }

    public String getString(String tag) {
        return SystemProperties.get(tag, "");
    }

    public String getString(String tag, String defaultValue) {
        return SystemProperties.get(tag, defaultValue);
    }

    public int getInt(String tag) {
        return SystemProperties.getInt(tag, 0);
    }

    public int getInt(String tag, int defaultValue) {
        return SystemProperties.getInt(tag, defaultValue);
    }
}
