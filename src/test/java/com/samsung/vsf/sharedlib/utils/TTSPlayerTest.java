/*
 * Tests TTSPlayer with Robolectric's TextToSpeech shadow. initPlayer initialises the instance from
 * getInstance and completes the engine's init with SUCCESS. It then registers a listener that
 * records start, stop and cancel in events. The engine's callbacks run on the main looper, so
 * tests either idle it fully or run it task by task to choose when speech ends. tearDown
 * unregisters the listener and destroys the player, because the same instance serves every test.
 */
package com.samsung.vsf.sharedlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The assistant's spoken answers and what its screens hear about them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTSPlayerTest {
    private final List<String> events = new ArrayList<>();
    private final TTSPlayer.TTSStateListener listener = new TTSPlayer.TTSStateListener() {
        @Override
        public void onTtsStart() {
            // Records isSpeaking at the moment of start, so the test can check the flag was
            // already set when listeners heard of it.
            events.add("start speaking=" + TTSPlayer.getInstance().isSpeaking());
        }

        @Override
        public void onTtsStop() {
            events.add("stop");
        }

        @Override
        public void onTtsCancelStopped() {
            events.add("cancel");
        }
    };

    @After
    public void tearDown() {
        TTSPlayer.getInstance().unRegisterTTSListener(listener);
        TTSPlayer.getInstance().destroy();
    }

    private TTSPlayer initPlayer() {
        TTSPlayer player = TTSPlayer.getInstance();
        player.init(RuntimeEnvironment.getApplication());
        // Completes the engine's initialisation by calling the listener the player gave it, with
        // SUCCESS.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
                .onInit(TextToSpeech.SUCCESS);
        player.registerTTSListener(listener);
        return player;
    }

    @Test
    public void answerIsSpokenAndListenersHearStartThenStop() {
        TTSPlayer player = initPlayer();
        player.speakOut("It is sunny today");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("It is sunny today",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertEquals(List.of("start speaking=true", "stop"), events);
        assertFalse(player.isSpeaking());
        // Once speaking has ended, getTTSState must return 0.
        assertEquals(0, player.getTTSState());
    }

    @Test
    public void stopWhileSpeakingTellsListenersItWasCut() {
        TTSPlayer player = initPlayer();
        player.speakOut("A long answer");
        // The engine's start, then its delivery to the listener; the engine's end stays queued.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Stopping after the start has reached the listener, but before the queued end has run,
        // must make listeners hear cancel instead of stop.
        player.stopTTS();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("start speaking=true", "cancel"), events);
        assertEquals(0, player.getTTSState());
    }

    @Test
    public void languageCheckFollowsTheAppLanguage() {
        // Before init, the check reports LANG_NOT_SUPPORTED.
        assertEquals(TextToSpeech.LANG_NOT_SUPPORTED,
                TTSPlayer.getInstance().checkTTSLanguageAvailable());
        TTSPlayer player = initPlayer();
        // Only US English is available, so the result follows Locale.getDefault: KOREA is
        // unsupported and US is supported. The default locale is JVM-wide, so finally restores it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.KOREA);
            assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, player.checkTTSLanguageAvailable());
            assertFalse(player.isLangAvailable());
            Locale.setDefault(Locale.US);
            assertTrue(player.isLangAvailable());
        } finally {
            Locale.setDefault(saved);
        }
    }
}
