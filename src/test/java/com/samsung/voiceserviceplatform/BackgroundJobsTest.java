/*
 * Robolectric tests for work done off the main screen: SCloudBackUp backup and restore, receivers
 * for soft reset, package replacement and boot, the SettingsValueDB content provider,
 * LatencyAnalyzer reporting to an AnalyzerService, and N66UiFocusManger's handling of watch focus
 * broadcasts. Steps share state through the default SharedPreferences held in prefs, the
 * application shadow's record of sent broadcasts, and the provider. Broadcast tests send an intent
 * and then idle the main looper so that receivers have run before the assertions. The
 * LatencyAnalyzer tests call initialize before any session, poll the analyzer with
 * PhoneHost.waitFor until the expected entries arrive, and call close before asserting.
 */
package com.samsung.voiceserviceplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient;
import com.samsung.velvet.AnalyzerService;
import com.samsung.velvet.client.Type;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.settings.SettingsValueDB;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that run without the main screen: cloud backup, resets, boot, provider, watch focus. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** What the cloud framework is told. */
    static class Listener implements ISCloudQBNRClient.QuickBackupListener {
        /**
         * Every complete() call is appended in order, so one backup followed by one restore leaves
         * two entries.
         */
        final List<Boolean> results = new ArrayList<Boolean>();
        long done;
        /**
         * Only the latest progress value is kept, and after the restore the test compares it with
         * the backup file's length.
         */
        public void onProgress(long now, long total) { done = now; }
        public void complete(boolean result) { results.add(result); }
    }

    @Test
    public void cloudBackupIsRestoredIntoTheSettings() throws Exception {
        PhoneHost.install();
        // These values are changed before the restore, so finding them again afterwards shows that
        // they came from the backup.
        prefs.edit().putString("language", "fr_FR").putInt("feedback", 2).commit();
        File cloud = folder.newFile("svoice.bak");
        Listener listener = new Listener();
        SCloudBackUp client = new SCloudBackUp();
        client.backup(app, ParcelFileDescriptor.open(cloud, ParcelFileDescriptor.MODE_WRITE_ONLY), listener);
        // The backup file is read back as UTF-8 text and must contain the language value.
        assertTrue(new String(Files.readAllBytes(cloud.toPath()), StandardCharsets.UTF_8).contains("fr_FR"));

        prefs.edit().putString("language", "de_DE").putInt("feedback", 1).commit();
        client.restore(app, ParcelFileDescriptor.open(cloud, ParcelFileDescriptor.MODE_READ_ONLY), listener);
        // Two true results mean that both backup and restore reported success, and the last
        // progress value equals the file's byte count.
        assertEquals(List.of(true, true), listener.results);
        assertEquals(cloud.length(), listener.done);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SCloudBackUp.CLOUD_RESTORE_SVOICE_SETTING.equals(i.getAction())));

        // The settings screen takes the restored values in when it comes up.
        Robolectric.buildActivity(SettingsScreen.class).setup();
        assertEquals("fr_FR", prefs.getString("language", null));
        assertEquals(2, prefs.getInt("feedback", 0));
        // Once the screen has applied the restored values, no Svoice_BR preferences file remains.
        assertFalse(new File(app.getDataDir(), "shared_prefs/Svoice_BR.xml").exists());
    }

    @Test
    public void cloudBackupToADescriptorItCannotWriteFails() throws Exception {
        Listener listener = new Listener();
        // The descriptor is read-only, so writing the backup fails and complete is called once,
        // with false.
        new SCloudBackUp().backup(app, ParcelFileDescriptor.open(folder.newFile("svoice.bak"),
                ParcelFileDescriptor.MODE_READ_ONLY), listener);
        assertEquals(List.of(false), listener.results);
    }

    @Test
    public void softResetForgetsTheSettings() {
        prefs.edit().putString("language", "fr_FR").commit();
        // A second preferences file next to the default one, because the reset has to remove both.
        app.getSharedPreferences("Settings_Values", 0).edit().putBoolean("headset_mode", true).commit();
        app.sendBroadcast(new Intent("com.samsung.intent.action.SETTINGS_SOFT_RESET"));
        shadowOf(Looper.getMainLooper()).idle();
        // Zero files in shared_prefs means that every preferences file is gone, not just some of
        // their keys.
        assertEquals(0, new File(app.getDataDir(), "shared_prefs").list().length);
    }

    @Test
    public void replacedAppTurnsVoiceWakeUpOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        // Replacing the package must be answered with a VOICE_WAKEUP_SETTING_OFF broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_SETTING_OFF".equals(i.getAction())));
    }

    private String providerValue(String field) {
        // Looks up one field by field_name and returns the VALUE column of the first row;
        // moveToFirst's result is not checked, so the row is expected to exist.
        try (Cursor c = app.getContentResolver().query(SettingsValueDB.CONTENT_URI, null,
                "field_name = ?", new String[] {field}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(SettingsValueDB.VALUE));
        }
    }

    @Test
    public void bootPublishesTheSupportedLanguagesInTheProvider() {
        PhoneHost.install();
        // Before boot the field reads "false"; after ACTION_BOOT_COMPLETED it holds the locale
        // list, with a semicolon after every entry, the last one included.
        assertEquals("false", providerValue("supported_locales_iso"));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("de_DE;en_GB;en_US;es_ES;es_US;it_IT;ja_JP;ko_KR;pt_BR;ru_RU;zh_CN;zh_HK;zh_SG;zh_TW;",
                providerValue("supported_locales_iso"));
    }

    @Test
    public void anotherAppReadsTheSettingsAndSetsTheLanguageOnceTermsAreAccepted() {
        PhoneHost.install();
        Uri language = SettingsValueDB.PLM_LANGUAGE_URI;
        try (Cursor all = app.getContentResolver().query(SettingsValueDB.CONTENT_URI, null, null, null, null)) {
            // The unfiltered query returns one row per entry of SettingsValueDB.Fields.
            assertEquals(SettingsValueDB.Fields.length, all.getCount());
        }
        try (Cursor current = app.getContentResolver().query(language, null, null, null, null)) {
            current.moveToFirst();
            assertEquals("en_US", current.getString(0));
        }
        ContentValues values = new ContentValues();
        values.put(SettingsValueDB.VALUE, "ko_KR");
        // The first update comes before isTOSAccepted and app_first_launch are set, and it does
        // not reach the preferences.
        app.getContentResolver().update(language, values, "field_name = ?", new String[] {"language"});
        assertFalse(prefs.contains("language"));

        prefs.edit().putBoolean("isTOSAccepted", true).putInt("app_first_launch", 1).commit();
        // With the terms accepted and app_first_launch set to 1, the same update reaches both the
        // preferences and the provider's language row.
        app.getContentResolver().update(language, values, "field_name = ?", new String[] {"language"});
        assertEquals("ko_KR", prefs.getString("language", null));
        assertEquals("ko_KR", providerValue("language"));
    }

    @Test
    public void whileDebuggingLatencyGoesToTheAnalyzer() {
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        // Debugging is switched on before any LatencyAnalyzer call, so every call below is
        // reported.
        prefs.edit().putBoolean("enable_debug", true).commit();
        LatencyAnalyzer.initialize(app);
        LatencyAnalyzer.startSession();
        LatencyAnalyzer.addMilestone("Widget", "WidgetEnd");
        LatencyAnalyzer.d("Client", Type.END, "Widget", null);
        LatencyAnalyzer.stopSession();
        // The stop is checked as the third session entry, so the test waits for three entries
        // before closing.
        PhoneHost.waitFor(() -> analyzer.getSessions().size() == 3);
        LatencyAnalyzer.close();
        assertTrue(analyzer.getSessions().get(2).startsWith("stop " + app.getPackageName()));
        assertTrue(analyzer.getMilestones().get(0).startsWith(app.getPackageName() + " Widget WidgetEnd"));
        // The log line starts with "d", then the package, tag, type name, name, and the null extra
        // as the text "null".
        assertTrue(analyzer.getLogLines().get(0).startsWith("d " + app.getPackageName() + " Client END Widget null "));
    }

    @Test
    public void afterTheSessionStopsNoMilestoneIsMeasured() {
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        prefs.edit().putBoolean("enable_debug", true).commit();
        LatencyAnalyzer.initialize(app);
        LatencyAnalyzer.startSession();
        LatencyAnalyzer.stopSession();
        // The milestone is added after stopSession, and a new session follows; waiting for four
        // session entries makes sure everything sent has arrived, and the milestone list must
        // still be empty.
        LatencyAnalyzer.addMilestone("Widget", "WidgetEnd");
        LatencyAnalyzer.startSession();
        PhoneHost.waitFor(() -> analyzer.getSessions().size() == 4);
        LatencyAnalyzer.close();
        assertTrue(analyzer.getMilestones().toString(), analyzer.getMilestones().isEmpty());
    }

    @Test
    public void withoutDebuggingNothingIsMeasured() {
        AnalyzerService analyzer = PhoneHost.installAnalyzer(app);
        LatencyAnalyzer.initialize(app);
        LatencyAnalyzer.startSession();
        // Once debugging is on, the session's end reaches the analyzer (the client sends in order).
        prefs.edit().putBoolean("enable_debug", true).commit();
        LatencyAnalyzer.stopSession();
        PhoneHost.waitFor(() -> analyzer.getSessions().stream().anyMatch(s -> s.startsWith("stop ")));
        LatencyAnalyzer.close();
        assertTrue(analyzer.getSessions().toString(),
                analyzer.getSessions().stream().noneMatch(s -> s.startsWith("start ")));
    }

    private void watchSends(String action) {
        // The id extra names the watch app's package; idling then lets the receiver act before the
        // test reads the focus state.
        app.sendBroadcast(new Intent(action).putExtra("id", "com.samsung.svoiceprovider"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pairedWatchTakesAndGivesBackTheVoiceUi() {
        // A bare PackageInfo with only the package name is enough for the watch app to count as
        // installed.
        PackageInfo watchApp = new PackageInfo();
        watchApp.packageName = "com.samsung.svoiceprovider";
        shadowOf(app.getPackageManager()).installPackage(watchApp);
        watchSends(N66UiFocusManger.UIFOCUS_REQUEST_ACTION);
        assertTrue(N66UiFocusManger.remoteHasUiFocus());
        watchSends(N66UiFocusManger.UIFOCUS_ABADONED_ACTION);
        assertFalse(N66UiFocusManger.remoteHasUiFocus());
    }

    @Test
    public void withoutTheWatchAppNoFocusIsGivenAway() {
        // The watch app is not installed here, so the acquired broadcast changes nothing and
        // leaves no remote-focus preference.
        watchSends(N66UiFocusManger.UIFOCUS_ACQUIRED_ACTION);
        assertFalse(N66UiFocusManger.remoteHasUiFocus());
        assertFalse(prefs.contains("uifocus.remote_has_focus"));
    }
}
