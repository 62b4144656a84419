package com.samsung.android.visualeffect.svoicewave;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The wave that the listening screen shows before any voice arrives: the moving idle curve. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceWaveEffectTest {

    @Test
    public void idleWaveFollowsTheCatmullRomHump() {
        Application app = RuntimeEnvironment.getApplication();
        // 65 bars of amplitude 68 px: the idle ripple is at most 10% of it, 6.8 px.
        VoiceWaveEffect wave = new VoiceWaveEffect(app, 65, 68f, 2f, 3f);
        wave.layout(0, 0, 1080, 300);
        wave.setVisibileStep(32);
        wave.start();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 300, Bitmap.Config.ARGB_8888));
        float[] heights = new float[65];
        float highest = 0f;
        // Ten frames over two seconds: the ramp-in is over and the curve has moved on.
        for (int frame = 0; frame < 10; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            wave.draw(canvas);
            wave.getCurrentWaves(heights);
            for (int i = 1; i < 64; i++) {
                assertTrue("bar " + i + " is " + heights[i],
                        heights[i] >= 0f && heights[i] <= 6.8f + 1e-3f);
                highest = Math.max(highest, heights[i]);
            }
        }
        // The hump peaks at the full idle height: some bar gets near it.
        assertTrue("highest bar " + highest, highest > 3.4f);
        wave.stop();
        wave.release();
    }
}
