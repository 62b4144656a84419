/*
 * Drives AudioFocusManager against Robolectric's AudioManager shadow. Focus is requested, then a
 * transient loss is delivered through the listener that the manager registered with its platform
 * request. Focus is then requested again and released. The instance comes from getInstance and is
 * destroyed in finally, so its state does not outlive the test.
 */
package com.samsung.vsf.sharedlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The assistant's audio focus: taken while it listens, and its loss passed to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioFocusManagerTest {

    @Test
    public void focusIsTakenAndItsLossReported() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        AudioFocusManager focus = AudioFocusManager.getInstance();
        focus.init(app);
        List<Integer> changes = new ArrayList<>();
        focus.setOnAudioFocusChangeListener(changes::add);
        try {
            assertTrue(focus.requestAudioFocus());
            assertTrue(focus.hasAudioFocus());

            // Another app (a call, a player) takes the focus.
            shadowOf(audioManager).getLastAudioFocusRequest().audioFocusRequest
                    .getOnAudioFocusChangeListener()
                    .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(focus.hasAudioFocus());
            assertEquals(List.of(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT), changes);

            assertTrue(focus.requestAudioFocus());
            focus.releaseAudioFocus();
            assertFalse(focus.hasAudioFocus());
            // Releasing must abandon the very request object that was last requested.
            assertEquals(shadowOf(audioManager).getLastAudioFocusRequest().audioFocusRequest,
                    shadowOf(audioManager).getLastAbandonedAudioFocusRequest());
        } finally {
            focus.destroy();
        }
    }
}
