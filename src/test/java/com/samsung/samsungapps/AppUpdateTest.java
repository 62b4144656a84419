/*
 * Robolectric tests of the app's own update flow against a StoreServer started in each test from a
 * JSON fixture. They cover the About screen offering an update, the download shown in a
 * notification and then installed, downloads that end with nothing installed for tampered.json, an
 * offer dropped when its download info fails, and no store request without Wi-Fi. Before each test
 * the UpdateManager and UpdateNotificationManager singletons are cleared and Wi-Fi is turned on.
 * Every test must assign store, because tearDown stops it.
 */
package com.samsung.samsungapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.os.Looper;

import com.samsung.store.StoreServer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.host.StoreHost;
import com.samsung.voiceserviceplatform.settings.UI.AboutScreen;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The app's own update, from the About screen: offered, downloaded with progress, checked, installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.ArchiveShadow.class)
public class AppUpdateTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private StoreServer store;

    @Before
    public void setUp() {
        // Both classes keep a static mUpdateManager; nulling them means no manager state found in
        // one test survives into the next.
        ReflectionHelpers.setStaticField(UpdateManager.class, "mUpdateManager", null);
        ReflectionHelpers.setStaticField(UpdateNotificationManager.class, "mUpdateManager", null);
        // Wi-Fi is on for every test; withoutWifiTheStoreIsNotAsked turns it off again after
        // starting its store.
        StoreHost.setWifi(app, true);
    }

    @After
    public void tearDown() {
        store.stop();
    }

    /** The update's progress notification, while it shows. */
    private Notification progress() {
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Only the first notification is read, so the helper treats the update's notification as
        // the only one; null means none is showing, which the install step waits for.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Opens About, which asks the store; returns it once it offers the update. */
    private AboutScreen aboutOffersUpdate() {
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        Button update = about.findViewById(R.id.btn_update);
        // The button is waited for rather than checked at once, since it becomes visible only
        // after the store has answered.
        PhoneHost.waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.help_about_update_available),
                ((TextView) about.findViewById(R.id.update_status_text)).getText().toString());
        return about;
    }

    @Test
    public void updateIsDownloadedWithProgressAndInstalled() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        aboutOffersUpdate().findViewById(R.id.btn_update).performClick();
        // The download reports from its thread; the install waits for the main looper.
        long end = System.currentTimeMillis() + 60000;
        while (progress() == null || progress().extras.getCharSequence(Notification.EXTRA_TEXT) == null
                || !progress().extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("MB] 100%")) {
            assertTrue("no progress shown", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        assertEquals(app.getString(R.string.app_name), progress().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(100, progress().extras.getInt(Notification.EXTRA_PROGRESS));

        // The progress notification going away marks the end of the download; only then are the
        // committed install and the emptied package list checked.
        PhoneHost.waitFor(() -> progress() == null);
        assertEquals(1, StoreHost.committedInstalls(app));
        assertTrue(UpdateManager.getInstance().getAvailablePackages().isEmpty());
        // The APK itself must have been requested from the store, not just the update info.
        assertTrue(store.getRequests().contains("/apk/com.samsung.voiceserviceplatform.apk"));
    }

    /**
     * At the start the voice client asks the store; the main screen gives way to the update prompt.
     * With both packages to update, the update service fetches them, and the installer gets neither.
     */
    @Test
    public void updatesOfferedAtStartAreRefusedWhenNotSignedAsTheStoreSays() throws Exception {
        store = StoreHost.startStore(app, "tampered.json");
        // A fresh process: no speech engine left from an earlier run.
        ReflectionHelpers.setStaticField(VoiceEngine.class, "mVoiceEngine", null);
        // follow() is called inside the condition so each poll advances the run before asking
        // whether the current activity has become StubUpdateActivity.
        AppRun run = AppRun.launch(true);
        PhoneHost.waitFor(() -> {
            run.follow();
            return run.activity() instanceof StubUpdateActivity;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // settle() lets the work started by the negative button run before the started services
        // are searched.
        run.settle();
        Intent service = shadowOf(app).getNextStartedService();
        // Started services come back in order; any the launch started before StubUpdateService are
        // skipped.
        while (!StubUpdateService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // The request count is taken before the service runs, so only requests the service makes
        // are counted below.
        int asked = store.getRequests().size();
        Robolectric.buildService(StubUpdateService.class, service).create().startCommand(0, 1);

        // Each package: its size, then its download, then the refusal.
        PhoneHost.waitFor(() -> store.getRequests().subList(asked, store.getRequests().size()).stream()
                .filter(r -> r.startsWith("/apk/")).count() == 4 && progress() == null);
        // Zero committed installs: neither downloaded package reached the installer.
        assertEquals(0, StoreHost.committedInstalls(app));
    }

    /** The store offers the update but cannot give its download info: nothing is offered. */
    @Test
    public void updateWhoseDownloadInfoFailsIsNotOffered() throws Exception {
        store = StoreHost.startStore(app, "broken.json");
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        // Each worker thread is joined for up to 60 s, so both store queries are finished before
        // the main looper is idled to run the UI updates they posted.
        for (String thread : new String[] {"sVoiceThread", "plmThread"}) {
            ((Thread) ReflectionHelpers.getField(UpdateManager.getInstance(), thread)).join(60000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The stub download request was made, so the offer was dropped after asking for its
        // download info rather than never checked.
        assertTrue(store.getRequests().stream().anyMatch(r -> r.startsWith("/stub/stubDownload.as")));
        assertTrue(UpdateManager.getInstance().getAvailablePackages().isEmpty());
        assertEquals(View.GONE, about.findViewById(R.id.btn_update).getVisibility());
    }

    @Test
    public void withoutWifiTheStoreIsNotAsked() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        StoreHost.setWifi(app, false);
        AboutScreen about = Robolectric.buildActivity(AboutScreen.class).setup().get();
        // With no worker thread to join here, a fixed 200 ms pause gives any request time to reach
        // the store before the empty check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.getRequests().isEmpty());
        assertEquals(View.GONE, about.findViewById(R.id.btn_update).getVisibility());
    }
}
