package com.samsung.voiceserviceplatform.guiwidgets;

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
        run.speak(Utterance.of("Music", "Play", "Playing music."));
        run.speak(Utterance.of("System", "System Pause", "Paused."));
        assertEquals(PlaybackState.STATE_PAUSED, player.getState());
        run.speak(Utterance.of("System", "System Resume - Play Music", "Resuming the music."));
        assertEquals(PlaybackState.STATE_PLAYING, player.getState());
    }

    @Test
    public void muteWithNoMusicSilencesTheRingerOnlyWithDoNotDisturbAccess() {
        run = AppRun.launch(true);
        AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        run.speak(Utterance.of("System", "System Mute", "Muted."));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                run.outside.get(run.outside.size() - 1).getAction());

        shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        run.speak(Utterance.of("System", "System Mute", "Muted."));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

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
        ShadowSystemProperties.override("ro.csc.countryiso_code", "US");
        run = AppRun.launch(true);
        run.speak(Utterance.of("Milk", "Play", "Playing the radio."));
        assertTrue(radioCommands().isEmpty());
        assertEquals("market://details?id=com.samsung.mdl.radio",
                run.outside.get(run.outside.size() - 1).getDataString());

        MusicPlayerHost.installApp(run.app, "com.samsung.mdl.radio");
        run.speak(Utterance.of("Milk", "Play", "Playing the radio."));
        run.speak(Utterance.of("Milk", "Next Station", "Next station."));
        run.speak(Utterance.of("Milk", "Pause", "Paused."));
        assertEquals(List.of("com.samsung.radio.COMMAND_PLAY SVoice", "com.samsung.radio.NEXT_STATION SVoice",
                "com.samsung.radio.COMMAND_PAUSE SVoice"), radioCommands());
    }
}
