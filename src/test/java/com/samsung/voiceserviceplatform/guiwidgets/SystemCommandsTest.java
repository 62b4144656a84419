/*
 * Checks system commands that act on whatever is playing, ringer muting with and without Do Not
 * Disturb access, and radio control. A fake MusicPlayerService, installed before the run, is the
 * playing app for pause and resume. radioCommands reads the app's broadcasts so far and keeps the
 * radio ones as action plus source text. Each test launches its own run, and tearDown closes it
 * only when one exists.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.provider.Settings;

import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.MusicPlayerHost;
import com.sec.android.app.music.MusicPlayerService;
import com.sec.android.app.music.MusicPlayerService.Track;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** System commands (pause, resume, mute act on whatever plays) and the radio, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemCommandsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    @Test
    public void pauseAndResumeActOnThePlayingMusic() {
        MusicPlayerService player = MusicPlayerHost.install(RuntimeEnvironment.getApplication(),
                new Track("Rain", "Ana", "Grey", "Pop", "calm"));
        run = AppRun.launch(true);
        run.speak(result("Music", "Play", AGENT_RESPONSE, "Playing music.", slots()));
        // System Pause with music playing pauses the player, and System Resume plays it again.
        run.speak(result("System", "System Pause", AGENT_RESPONSE, "Paused.", slots()));
        assertEquals(PlaybackState.STATE_PAUSED, player.getState());
        run.speak(result("System", "System Resume - Play Music", AGENT_RESPONSE, "Resuming the music.", slots()));
        assertEquals(PlaybackState.STATE_PLAYING, player.getState());
    }

    @Test
    public void muteWithNoMusicSilencesTheRingerOnlyWithDoNotDisturbAccess() {
        run = AppRun.launch(true);
        AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Without notification policy access, mute leaves the ringer normal and opens the access
        // settings screen.
        run.speak(result("System", "System Mute", AGENT_RESPONSE, "Muted.", slots()));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                run.outside.get(run.outside.size() - 1).getAction());

        // Granting access through the shadow lets the same command set the ringer to silent.
        shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        run.speak(result("System", "System Mute", AGENT_RESPONSE, "Muted.", slots()));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    /**
     * Lists, in sending order, each broadcast whose action starts with com.samsung.radio. as the
     * action, a space and its source extra; a missing source reads as null.
     */
    private List<String> radioCommands() {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(run.app).getBroadcastIntents()) {
            if (i.getAction() != null && i.getAction().startsWith("com.samsung.radio.")) {
                out.add(i.getAction() + " " + i.getStringExtra("source"));
            }
        }
        return out;
    }

    @Test
    public void radioPlaysPausesAndChangesStationOrOffersTheAppWhenMissing() {
        // The country ISO property is set to US before launch, so the radio results run under that
        // country.
        ShadowSystemProperties.override("ro.csc.countryiso_code", "US");
        run = AppRun.launch(true);
        run.speak(result("Milk", "Play", AGENT_RESPONSE, "Playing the radio.", slots()));
        // While the radio app is missing, no radio broadcast is sent and its store page link is
        // opened instead.
        assertTrue(radioCommands().isEmpty());
        assertEquals("market://details?id=com.samsung.mdl.radio",
                run.outside.get(run.outside.size() - 1).getDataString());

        MusicPlayerHost.installApp(run.app, "com.samsung.mdl.radio");
        run.speak(result("Milk", "Play", AGENT_RESPONSE, "Playing the radio.", slots()));
        run.speak(result("Milk", "Next Station", AGENT_RESPONSE, "Next station.", slots()));
        run.speak(result("Milk", "Pause", AGENT_RESPONSE, "Paused.", slots()));
        // Once the app is installed, each of the three commands sends one broadcast, in order,
        // with source SVoice.
        assertEquals(List.of("com.samsung.radio.COMMAND_PLAY SVoice", "com.samsung.radio.NEXT_STATION SVoice",
                "com.samsung.radio.COMMAND_PAUSE SVoice"), radioCommands());
    }
}
