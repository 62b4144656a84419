package com.samsung.samsungapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContextWrapper;
import android.os.Looper;

import com.samsung.store.StoreServer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.host.StoreHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app's own update: offered, downloaded with progress, checked and installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.ArchiveShadow.class)
public class AppUpdateTest {

    /** Stands where the about screen stands: told after each answer whether an update waits. */
    static class Screen extends ContextWrapper implements OnStubUpdateAvailable {
        final List<Boolean> answers = new CopyOnWriteArrayList<Boolean>();
        Screen(Application app) { super(app); }
        public void onStubUpdateAvailable(boolean isAvailable) { answers.add(isAvailable); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final Screen screen = new Screen(app);
    private StoreServer store;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(UpdateManager.class, "mUpdateManager", null);
        ReflectionHelpers.setStaticField(UpdateNotificationManager.class, "mUpdateManager", null);
        StoreHost.setWifi(app, true);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /** The update's progress notification, while it shows. */
    private Notification progress() {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Checks both packages, then presses Update on the prompt. */
    private StubUpdateActivity checkAndAcceptUpdate() {
        UpdateManager.getInstance(screen).checkStubUpdate();
        PhoneHost.waitFor(() -> screen.answers.size() == 2);
        assertTrue(screen.answers.contains(true));
        ActivityController<StubUpdateActivity> prompt = Robolectric.buildActivity(StubUpdateActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's click message only; the rest waits, as the install posted after it does.
        shadowOf(Looper.getMainLooper()).runOneTask();
        return prompt.get();
    }

    @Test
    public void updateIsDownloadedWithProgressAndInstalled() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        StubUpdateActivity prompt = checkAndAcceptUpdate();
        // The download reports from its thread; the install waits for the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (progress() == null || progress().extras.getInt(Notification.EXTRA_PROGRESS) < 100) {
            assertTrue("no progress shown", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        assertEquals(app.getString(R.string.app_name), progress().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(progress().extras.getString(Notification.EXTRA_TEXT).endsWith("MB] 100%"));

        PhoneHost.waitFor(() -> progress() == null);
        assertEquals(1, StoreHost.committedInstalls(app));
        assertTrue(prompt.isFinishing());
        assertTrue(UpdateManager.getInstance().getAvailablePackages().isEmpty());
        assertTrue(store.getRequests().contains("/apk/com.samsung.voiceserviceplatform.apk"));
    }

    @Test
    public void updateNotSignedAsTheStoreSaysIsNotInstalled() throws Exception {
        store = StoreHost.startStore(app, "tampered.json");
        checkAndAcceptUpdate();
        PhoneHost.waitFor(() -> store.getRequests().contains("/apk/com.samsung.voiceserviceplatform.apk")
                && progress() == null);
        assertEquals(0, StoreHost.committedInstalls(app));
    }

    @Test
    public void withoutWifiTheStoreIsNotAsked() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        StoreHost.setWifi(app, false);
        UpdateManager.getInstance(screen).checkStubUpdate();
        Thread.sleep(200);
        assertTrue(store.getRequests().isEmpty());
        assertTrue(screen.answers.isEmpty());
        assertNull(progress());
    }
}
