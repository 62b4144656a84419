// Stand-in for the phone maker's floating-feature table (com.samsung.android.feature.
// SemFloatingFeature), which stock Android lacks. A feature's value is the system property of the
// same name; a stock device sets none, so callers get their default.
package com.samsung.android.feature;

import android.os.SystemProperties;

public class SemFloatingFeature {

    private static final SemFloatingFeature sInstance = new SemFloatingFeature();

    public static SemFloatingFeature getInstance() {
        return sInstance;
    }

    /** The feature's value, or "" when it is not set. */
    public String getString(String tag) {
        return SystemProperties.get(tag, "");
    }

    public String getString(String tag, String defaultValue) {
        return SystemProperties.get(tag, defaultValue);
    }
}
