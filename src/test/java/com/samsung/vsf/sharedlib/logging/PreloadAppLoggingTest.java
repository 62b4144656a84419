package com.samsung.vsf.sharedlib.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The feature-usage log counts each feature's uses and keeps the last detail given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreloadAppLoggingTest {

    @Test
    public void usesAreCountedPerFeature() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "com.samsung.voiceserviceplatform";
        PreloadAppLogging.insertLog(app, pkg, "SECU", "1000");
        PreloadAppLogging.insertLog(app, pkg, "SECU", "0");
        PreloadAppLogging.insertLog(app, pkg, "NEWS");

        SharedPreferences log = app.getSharedPreferences("PreloadAppLogging", Context.MODE_PRIVATE);
        assertEquals(2, log.getInt(pkg + "/SECU.count", 0));
        assertEquals("0", log.getString(pkg + "/SECU.extra", null));
        assertEquals(1, log.getInt(pkg + "/NEWS.count", 0));
        assertTrue(log.getLong(pkg + "/NEWS.last", 0) > 0);
    }
}
