/*
 * Drives the language-pack manager against a local store server that each test starts from a JSON
 * fixture, and records each callback the manager sends its listener as a string in
 * Progress.events. Setup resets the manager's static singleton, builds a fresh manager on the main
 * looper and registers the recorder. Each test then starts a download or update check and polls
 * with PhoneHost.waitFor until the expected event string appears. The assertions read the events
 * in order, the store's request log and the install count kept by StoreHost.
 */
package com.samsung.voiceserviceplatform.languagedownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.store.StoreServer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.SettingsLanguageDownloadScreen;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.host.StoreHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A language pack from the store: download, signature check, install, update check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StoreHost.ArchiveShadow.class, StoreHost.SessionShadow.class})
public class LanguagePackTest {

    /** What the settings language screen is told, in order. */
    static class Progress implements LanguageDownloadManager.OnLanguageDownloadStatusListener {
        /**
         * A copy-on-write list, because the manager's callbacks can add events from other threads
         * while the test thread polls and reads it; each entry is the string the assertions
         * compare against, such as "fr_FR installed 3".
         */
        final List<String> events = new CopyOnWriteArrayList<String>();
        public void sendDownloadStatus(String locale, View view, int status) { events.add("status " + status); }
        public void sendDownloadError(String locale, View view, int error) { events.add("error " + error); }
        public void sendDownloadException(String locale, View view, int exception) { events.add("exception " + exception); }
        public void sendDownloadRatio(String locale, View view, int ratio) { events.add("ratio " + ratio); }
        /**
         * Progress messages and server-off calls are dropped, so they never count towards
         * events.size(), which withoutNetworkNothingIsAsked relies on.
         */
        public void sendDownloadProgress(String locale, View view, String msg) { }
        public void sendDownloadCancel(String locale, View view) { events.add("cancel"); }
        public void sendLangaugeInstalled(String locale, View view, int status) { events.add(locale + " installed " + status); }
        public void sendLanguageUpdateAvailable(String locale, int status) { events.add(locale + " update " + status); }
        public void sendServerOffError(String locale, View view, int serveroff) { }
        public void sendAppSize(String locale, View view, int appSize) { events.add("size " + appSize); }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Progress progress = new Progress();
    private StoreServer store;
    private LanguageDownloadManager manager;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a manager for this test's listener and
        // handler rather than reuse one an earlier test in the same process made.
        ReflectionHelpers.setStaticField(LanguageDownloadManager.class, "mLanguageDownloadManager", null);
        manager = LanguageDownloadManager.getInstance(app, new Handler(Looper.getMainLooper()));
        manager.registerListener(progress);
        // Every test starts with Wi-Fi on; withoutNetworkNothingIsAsked turns it off after its
        // store is up.
        StoreHost.setWifi(app, true);
    }

    @After
    public void tearDown() {
        // Stops this test's server so the next test can start its own; the null check covers a
        // test that fails before its store starts.
        if (store != null) {
            store.stop();
        }
    }

    @Test
    public void packIsDownloadedCheckedAndInstalled() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        manager.checkLangaugeUpdate("fr_FR");
        // Waits for the update answer with status 2 before downloading, so the download's events
        // follow it in the list, which the subList check below relies on.
        PhoneHost.waitFor(() -> progress.events.contains("fr_FR update 2"));

        manager.startDownload("fr_FR");
        PhoneHost.waitFor(() -> progress.events.contains("fr_FR installed 3"));
        assertEquals(1, StoreHost.committedInstalls(app));

        // The first two events must be the update answer and then the pack size, in that order,
        // ahead of any download status.
        assertEquals(List.of("fr_FR update 2", "size 2445"), progress.events.subList(0, 2));
        assertTrue(progress.events.containsAll(List.of("status 0", "ratio 100", "status 1")));
        // The second request the store logged must be the download of the French pack.
        assertTrue(store.getRequests().get(1).startsWith("/stub/stubDownload.as?appId=com.sec.svoice.lang.fr_FR&"));
        // The downloaded file in the app's files directory is gone once the pack is installed.
        assertFalse(app.getFileStreamPath("com.sec.svoice.lang.fr_FR.trancsli").exists());
    }

    /** On the language screen, opened as the settings open it, the user picks the row named name. */
    private void pick(String name) {
        // Built with the same svoiceLanguage extra the settings screen passes, here with en_US as
        // the current language.
        SettingsLanguageDownloadScreen screen = Robolectric.buildActivity(SettingsLanguageDownloadScreen.class,
                new Intent().putExtra("svoiceLanguage", "en_US")).setup().get();
        ListView languages = screen.findViewById(R.id.listview1);
        List<String> rows = new ArrayList<String>();
        // Each row's name is read from the view the adapter builds for it, which does not depend
        // on the rows being on screen.
        for (int i = 0; i < languages.getAdapter().getCount(); i++) {
            rows.add(((TextView) languages.getAdapter().getView(i, null, languages).findViewById(R.id.language_name))
                    .getText().toString());
        }
        // On failure the message lists the names that were shown.
        assertTrue(rows.toString(), rows.contains(name));
        shadowOf(languages).performItemClick(rows.indexOf(name));
        // A download would ask the store within this time.
        long quiet = System.currentTimeMillis() + 2000;
        // Two seconds of wall time, so that any download the click starts has reached the store
        // before the caller counts requests.
        PhoneHost.waitFor(() -> System.currentTimeMillis() > quiet);
    }

    @Test
    public void theLanguageOfAnInstalledPackIsOfferedOnTheLanguageScreen() throws Exception {
        PhoneHost.install();
        store = StoreHost.startStore(app, "store.json");
        manager.startDownload("fr_FR");
        PhoneHost.waitFor(() -> progress.events.contains("fr_FR installed 3"));
        // Requests counted after the first download; a second download started by the click would
        // raise this count.
        int asked = store.getRequests().size();

        pick("French (France)");
        assertEquals("no second download", asked, store.getRequests().size());
    }

    @Test
    public void aLanguageTheVoiceServiceHoldsNeedsNoPack() throws Exception {
        PhoneHost.install();
        store = StoreHost.startStore(app, "store.json");
        pick("German (Germany)");
        // An empty log: picking German asks the store neither for a check nor for a download.
        assertEquals(List.of(), store.getRequests());
    }

    @Test
    public void packNotSignedAsTheStoreSaysIsNotInstalled() throws Exception {
        store = StoreHost.startStore(app, "tampered.json");
        manager.startDownload("fr_FR");
        // With this fixture the installed callback carries status 8, no install is committed and
        // no "status 2" event appears.
        PhoneHost.waitFor(() -> progress.events.contains("fr_FR installed 8"));
        assertEquals(0, StoreHost.committedInstalls(app));
        assertFalse(progress.events.contains("status 2"));
    }

    @Test
    public void withoutNetworkNothingIsAsked() throws Exception {
        store = StoreHost.startStore(app, "store.json");
        StoreHost.setWifi(app, false);
        manager.startDownload("fr_FR");
        manager.checkLangaugeUpdate("fr_FR");
        // With Wi-Fi off each call answers once without touching the store, so two events are all
        // that arrive.
        PhoneHost.waitFor(() -> progress.events.size() == 2);
        assertTrue(progress.events.containsAll(List.of("status 7", "fr_FR update 9")));
        assertTrue(store.getRequests().isEmpty());
    }
}
