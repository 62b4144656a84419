/*
 * Checks that spoken music results reach the music player as broadcasts, as started intents, or as
 * state changes on a fake MusicPlayerService installed with a few tracks. Each test launches its
 * own run, and tearDown closes it only if one was made. broadcasts filters every broadcast the app
 * has sent so far by action, so counts grow over a test and an unchanged count means nothing new
 * was sent. Tests that need the player install it with its tracks before the run is launched.
 * After each spoken command they read the player's state, current track and extras.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import static com.samsung.voiceserviceplatform.host.Nlu.AGENT_RESPONSE;
import static com.samsung.voiceserviceplatform.host.Nlu.result;
import static com.samsung.voiceserviceplatform.host.Nlu.slots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.PlaybackState;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.MusicPlayerHost;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.sec.android.app.music.MusicPlayerService;
import com.sec.android.app.music.MusicPlayerService.Track;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Music commands spoken on the main screen, carried out by the music player. */
@RunWith(RobolectricTestRunner.class)
public class MusicCommandsTest {
    private AppRun run;

    @After
    public void tearDown() {
        if (run != null) {
            run.close();
        }
    }

    /**
     * Returns, in sending order, the app's broadcasts whose action equals the given one; an intent
     * with no action is skipped because equals on null is false.
     */
    private static List<Intent> broadcasts(AppRun run, String action) {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(run.app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void playSongAsksThePlayerAndASongNotOnThePhoneAsksNothing() {
        run = AppRun.launch(true);
        run.speak(result("Music", "Play Song", AGENT_RESPONSE, "Playing Yesterday.", slots("song", "Yesterday")));
        List<Intent> plays = broadcasts(run, "com.sec.android.app.music.intent.action.PLAY_VIA");
        // Play Song sends one PLAY_VIA broadcast naming the song, marking it as a title, and
        // addressed to GoogleMusicUtils.PACKAGE.
        assertEquals(1, plays.size());
        assertEquals("Yesterday", plays.get(0).getStringExtra("extra_name"));
        assertEquals("title", plays.get(0).getStringExtra("extra_type"));
        assertEquals(GoogleMusicUtils.PACKAGE, plays.get(0).getPackage());

        run.speak(result("Music", "Play Song - Not Matched", AGENT_RESPONSE, "That song isn't on your phone.",
                slots("song", "Nope")));
        // Not Matched sends no further broadcast, so the count stays 1, and the response text is
        // shown.
        assertEquals(1, broadcasts(run, "com.sec.android.app.music.intent.action.PLAY_VIA").size());
        assertTrue(run.texts().contains("That song isn't on your phone."));
    }

    @Test
    public void playMoodOpensThePlayerOnlyForAMoodWithSongs() {
        // The only track is calm, so passionate has no songs.
        MusicPlayerHost.install(RuntimeEnvironment.getApplication(), new Track("Rain", "Ana", "Grey", "Pop", "calm"));
        run = AppRun.launch(true);
        run.speak(result("Music", "Play Mood", AGENT_RESPONSE, "Here is some calm music.", slots("mood", "calm")));
        // The mood is sent as extra_type on the PLAY_BY_MOOD intent.
        Intent mood = run.outside.get(run.outside.size() - 1);
        assertEquals("com.sec.android.app.music.intent.action.PLAY_BY_MOOD", mood.getAction());
        assertEquals("calm", mood.getStringExtra("extra_type"));

        int started = run.outside.size();
        run.speak(result("Music", "Play Mood", AGENT_RESPONSE, "Here is some passionate music.",
                slots("mood", "passionate")));
        // A mood with no tracks opens nothing and shows the moodMusicNotification text.
        assertEquals(started, run.outside.size());
        assertTrue(run.texts().contains(run.app.getString(R.string.moodMusicNotification)));
    }

    @Test
    public void playNextPreviousAndPauseDriveThePlayer() {
        MusicPlayerService player = MusicPlayerHost.install(RuntimeEnvironment.getApplication(),
                new Track("Rain", "Ana", "Grey", "Pop", "calm"), new Track("Sun", "Bo", "Gold", "Pop", "joyful"));
        run = AppRun.launch(true);
        run.speak(result("Music", "Play", AGENT_RESPONSE, "Playing music.", slots()));
        // Play starts the first track, Rain, and puts its title on screen; Next and Previous step
        // through the two tracks in install order.
        assertEquals(PlaybackState.STATE_PLAYING, player.getState());
        assertTrue(run.texts().contains("Rain"));
        run.speak(result("Music", "Next Song", AGENT_RESPONSE, "Next song.", slots()));
        assertEquals("Sun", player.getCurrentTrack().title);
        run.speak(result("Music", "Previous Song", AGENT_RESPONSE, "Previous song.", slots()));
        assertEquals("Rain", player.getCurrentTrack().title);
        run.speak(result("Music", "Pause", AGENT_RESPONSE, "Paused.", slots()));
        assertEquals(PlaybackState.STATE_PAUSED, player.getState());
    }

    @Test
    public void shuffleRepeatAndVolume() {
        MusicPlayerService player = MusicPlayerHost.install(RuntimeEnvironment.getApplication(),
                new Track("Rain", "Ana", "Grey", "Pop", "calm"));
        run = AppRun.launch(true);
        AudioManager audio = (AudioManager) run.app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5, so one Volume Up step must give 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        run.speak(result("Music", "Play", AGENT_RESPONSE, "Playing music.", slots()));
        run.speak(result("Music", "Shuffle On", AGENT_RESPONSE, "Shuffle is on.", slots()));
        // Shuffle On is checked only by its broadcast having been sent at least once.
        assertFalse(broadcasts(run, "com.sec.android.app.music.intent.action.SUFFLE_ON").isEmpty());
        run.speak(result("Music", "Repeat On", AGENT_RESPONSE, "Repeat is on.", slots()));
        // Repeat On sets the player's repeat extra to 1.
        assertEquals(1, player.getExtras().getInt("repeat"));
        run.speak(result("Music", "Music Volume Up", AGENT_RESPONSE, "Volume up.", slots()));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
