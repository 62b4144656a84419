package com.samsung.vsf.sharedlib.utils;

import com.samsung.android.feature.SemCscFeature;

/**
 * The app's view of the carrier (CSC) feature table.
 */
public class CscFeature {

    /** Whether the carrier turns the feature on; false when the carrier does not set it. */
    public boolean getEnableStatus(String feature) {
        return SemCscFeature.getInstance().getBoolean(feature);
    }
}
