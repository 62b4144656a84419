/*
 * Activity that only runs the base onCreate and sets no content view.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.os.Bundle;

public class VoiceQuickMode extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
