/*
 * Checks device-setting results spoken on the main screen: Wi-Fi, brightness, settings pages,
 * volume and storage. Agent responses are checked through system services, Settings.System values,
 * screen texts and started intents. Driver requests are checked through lastReply, which reads the
 * newest event the app sent the voice service, so it must be called right after the request it
 * answers. Each test launches its own run, and tearDown closes it only when one exists.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.DRIVER_REQUEST;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Device settings spoken on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCommandsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    /** The data of the last reply the app sent the voice service for a driver request. */
    private JSONObject lastReply() throws Exception {
        // Takes the newest client event, whose text is the event name, a space and then the JSON
        // body; the body is parsed from after that prefix.
        String event = run.service.getClientEvents().get(run.service.getClientEvents().size() - 1);
        // The event itself is the failure message, so a wrong event shows what was actually sent.
        assertTrue(event, event.startsWith("processDataResponse "));
        JSONObject response = new JSONObject(event.substring("processDataResponse ".length()));
        // The reply must carry request id d1.
        assertEquals("d1", response.getString("driverRequestId"));
        return response.getJSONObject("driverResponse");
    }

    @Test
    public void turnWifiOnShowsItsSwitchOn() {
        run = AppRun.launch(true);
        WifiManager wifi = (WifiManager) run.app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched off first, so the command has something to change.
        wifi.setWifiEnabled(false);
        run.speak(result("Settings", "Turn Wi-Fi On", AGENT_RESPONSE, "Wi-Fi is on.", slots("setting", "Wi-Fi")));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(run.texts().contains(run.app.getString(R.string.wifi)));
        // The card shows the Wi-Fi label and a checked switch.
        assertTrue(((android.widget.Switch) run.activity().findViewById(R.id.switch_widget)).isChecked());
    }

    @Test
    public void brightnessGoesUpToTheMaximumAndNoFurther() {
        run = AppRun.launch(true);
        // From 230, one increase reaches 255, the top of the screen brightness range, and reports
        // reaching the maximum; a second increase stays at 255 and reports it was already there.
        Settings.System.putInt(run.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 230);
        run.speak(result("Settings", "Increase And Launch Screen Brightness Settings", AGENT_RESPONSE, null, slots()));
        assertEquals(255, Settings.System.getInt(run.app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertTrue(run.texts().contains(run.app.getString(R.string.nlg_tts_brightness_increased_to_max)));
        run.speak(result("Settings", "Increase And Launch Screen Brightness Settings", AGENT_RESPONSE, null, slots()));
        assertTrue(run.texts().contains(run.app.getString(R.string.nlg_tts_brightness_already_max)));
    }

    @Test
    public void openASettingsPage() {
        run = AppRun.launch(true);
        run.speak(result("Settings", "Launch Settings Page", AGENT_RESPONSE, "Opening Bluetooth settings.",
                slots("setting", "Bluetooth")));
        Intent page = run.outside.get(run.outside.size() - 1);
        // Bluetooth maps to the system settings BluetoothSettingsActivity component.
        assertEquals("com.android.settings.Settings$BluetoothSettingsActivity", page.getComponent().getClassName());
    }

    @Test
    public void volumeToAValueAndAValueOutOfRange() throws Exception {
        run = AppRun.launch(true);
        AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
        run.speak(result("Settings", "Set Volume", AGENT_RESPONSE, "Volume set to 7.", slots("level", "7")));
        // Level 7 sets the music stream to 7.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // For level 99 the driver reply reports Exceeds Range.
        run.speak(result("Settings", "Set Volume By Value Reply", DRIVER_REQUEST, null, slots("level", "99")));
        JSONObject reply = lastReply();
        assertEquals("Set Volume By Value Reply", reply.getString("action"));
        assertEquals("Exceeds Range", reply.getJSONObject("data").getString("status"));
    }

    @Test
    public void freeStorageIsReportedAndShown() throws Exception {
        run = AppRun.launch(true);
        run.speak(result("Settings", "Storage Information Request", DRIVER_REQUEST, null, slots()));
        JSONObject reply = lastReply();
        assertEquals("Storage Information Reply", reply.getString("action"));
        String free = reply.getJSONObject("data").getString("deviceFreeSpace");
        // Free space is sent as a number followed by a space and GB.
        assertTrue(free, free.endsWith(" GB"));
        run.speak(result("Settings", "Display Storage Space", AGENT_RESPONSE, "Here is your free storage.",
                slots("deviceFreeSpace", "12.5 GB")));
        TextView device = (TextView) run.activity().findViewById(R.id.storgae_used_data_1);
        // The shown value drops the unit, so 12.5 GB displays as 12.5, and the SD card section
        // stays hidden.
        assertEquals("12.5", device.getText().toString());
        assertTrue(!run.activity().findViewById(R.id.storage_information_sd_card).isShown());
    }
}
