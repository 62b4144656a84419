/*
 * Launches the main screen with the terms taken as accepted, taps its settings area and checks
 * that the settings screen opens with four expected entries. The run is closed in a finally block,
 * so a failed assertion still releases it.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import static org.junit.Assert.assertTrue;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.StoreHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings button of the main screen, the app launched from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStartTest {

    @Test
    public void settingsButtonOpensTheSettingsList() {
        StoreHost.setWifi(RuntimeEnvironment.getApplication(), false); // no app-update check
        AppRun run = AppRun.launch(true);
        try {
            run.tap(R.id.settings_touch_area);
            assertTrue(run.activity() instanceof SettingsScreen);
            List<String> shown = run.texts();
            // Passing the shown list as the message puts every visible text into the failure
            // report.
            assertTrue(shown.toString(), shown.contains("Language") && shown.contains("Voice feedback")
                    && shown.contains("Home address") && shown.contains("Erase server data"));
        } finally {
            run.close();
        }
    }
}
