/*
 * PreferenceActivity subclass that only runs the base onCreate and loads no preferences of its
 * own.
 */
package com.samsung.voiceserviceplatform.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class VLPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

    }
}
