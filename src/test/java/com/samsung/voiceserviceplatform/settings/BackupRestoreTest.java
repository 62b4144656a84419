/*
 * Exercises the settings backup and restore broadcasts and the cloud backup entry point. request
 * sends the backup app's broadcast with a JUnit temporary folder as save path and a session key,
 * waits for the app's reply broadcast and returns it, and the tests check RESULT and ERR_CODE on
 * that reply and the files in the folder. setLanguage writes one language into both preference
 * files, so the effect of each backup or restore shows in that value. A restore ends the process,
 * so the first test catches System.exit with a security manager and then launches the app again
 * through AppRun to see what it reads.
 */
package com.samsung.voiceserviceplatform.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient;
import com.samsung.voiceserviceplatform.SCloudBackUp;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Settings backed up to encrypted files on a backup app's request, and restored from them. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * The permission the receiver asks of the sender; request grants it to the app before each
     * broadcast.
     */
    private static final String PERMISSION = "com.samsung.voiceserviceplatform.permission.BACKUP_RESTORE";
    private static final String ACTION = "com.samsung.android.intent.action.";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final File prefs = new File(app.getDataDir(), "shared_prefs/com.samsung.voiceserviceplatform_preferences.xml");

    /** Sends the backup app's request (it holds the permission to) and returns the app's reply. */
    private Intent request(String what, String key) {
        shadowOf(app).grantPermissions(PERMISSION);
        // Only broadcasts sent after this count are searched, so a reply from an earlier step of
        // the same test is never taken for this one.
        int before = shadowOf(app).getBroadcastIntents().size();
        app.sendBroadcast(new Intent(ACTION + "REQUEST_" + what + "_SVOICE_SETTING")
                .putExtra("SAVE_PATH", folder.getRoot().getPath()).putExtra("SOURCE", "backup app")
                .putExtra("SESSION_KEY", key).putExtra("EXPORT_SESSION_TIME", "1700000000")
                .putExtra("SECURITY_LEVEL", 1));
        // The reply action mirrors the request: REQUEST_ becomes RESPONSE_ with the same BACKUP or
        // RESTORE part.
        String reply = ACTION + "RESPONSE_" + what + "_SVOICE_SETTING";
        // The reply is sent from the receiver's thread: read copies of the list it grows.
        PhoneHost.waitFor(() -> new ArrayList<>(shadowOf(app).getBroadcastIntents()).stream().skip(before)
                .anyMatch(i -> reply.equals(i.getAction())));
        // The wait above has seen a match, so get() finds one.
        return shadowOf(app).getBroadcastIntents().stream().skip(before)
                .filter(i -> reply.equals(i.getAction())).findFirst().get();
    }

    private void setLanguage(String language) {
        // Both the default preferences and the settings-values file get the language, matching the
        // two encrypted files the backup writes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", language).commit();
        app.getSharedPreferences(SVFSettings.SETTINGS_VALUES, 0).edit().putString("language", language).commit();
    }

    @Test
    public void settingsAreBackedUpEncryptedAndRestoredWithTheSessionKey() throws Exception {
        // Storage permissions are granted only in this test;
        // withoutStoragePermissionTheBackupIsRefused leaves them out.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        setLanguage("fr_FR");
        Intent backup = request("BACKUP", "session-1");
        // A successful backup answers RESULT 0 and echoes SOURCE and EXPORT_SESSION_TIME from the
        // request.
        assertEquals(0, backup.getIntExtra("RESULT", -1));
        assertEquals("backup app", backup.getStringExtra("SOURCE"));
        assertEquals("1700000000", backup.getStringExtra("EXPORT_SESSION_TIME"));
        for (String name : new String[] {"vsp_encrypt_preference.xml", "vsp_encrypt_Settings_Values.xml"}) {
            byte[] saved = Files.readAllBytes(new File(folder.getRoot(), name).toPath());
            assertTrue(saved.length > 0);
            // ISO-8859-1 maps every byte to one char, so the search for fr_FR works on whatever
            // bytes the encryption wrote.
            assertFalse(new String(saved, StandardCharsets.ISO_8859_1).contains("fr_FR"));
        }

        // Changing to de_DE first makes a restore that wrongly succeeded show up as fr_FR in the
        // file.
        setLanguage("de_DE");
        Intent wrongKey = request("RESTORE", "session-2");
        assertEquals(1, wrongKey.getIntExtra("RESULT", -1));
        // A key other than the backup's gives RESULT 1 with ERR_CODE 3 and leaves the preferences
        // file holding de_DE.
        assertEquals(3, wrongKey.getIntExtra("ERR_CODE", -1));
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8).contains("de_DE"));

        // A restore ends the process, so the restarted app reads the restored files.
        AtomicInteger exit = new AtomicInteger(-1);
        // The runner's security manager is kept and put back in finally, however the restore ends.
        SecurityManager phone = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission check keeps the rest of the test running under this
            // manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Records the exit status and throws, so the JVM running the tests keeps going.
                exit.set(status);
                throw new SecurityException("process ends");
            }
        });
        try {
            Intent restore = request("RESTORE", "session-1");
            assertEquals(0, restore.getIntExtra("RESULT", -1));
            // The restore must reach an exit with status 0.
            PhoneHost.waitFor(() -> exit.get() == 0);
        } finally {
            System.setSecurityManager(phone);
        }
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), StandardCharsets.UTF_8).contains("<string name=\"language\">fr_FR</string>"));

        // The restarted process reads its settings from the restored files; its first start from
        // the launcher opens the main screen with them.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        // With the shared-preferences cache cleared just above, this launch reads the restored
        // files as a restarted process would.
        AppRun run = AppRun.launch(true);
        try {
            assertTrue(String.valueOf(run.activity()), run.activity() instanceof SVoiceMainActivity);
            assertEquals("fr_FR", app.getSharedPreferences(SVFSettings.SETTINGS_VALUES, 0).getString("language", null));
        } finally {
            run.close();
        }
    }

    @Test
    public void theFirstStartAfterACloudRestoreOpensTheMainScreenInTheRestoredLanguage() throws Exception {
        PhoneHost.install();
        setLanguage("de_DE");
        File cloud = folder.newFile("cloud.bak");
        ISCloudQBNRClient.QuickBackupListener done = new ISCloudQBNRClient.QuickBackupListener() {
            public void onProgress(long now, long total) {
            }

            public void complete(boolean result) {
                assertTrue(result);
            }
        };
        // The listener asserts that each step completes with a true result; the backup goes into
        // cloud.bak while the language is de_DE.
        new SCloudBackUp().backup(app, ParcelFileDescriptor.open(cloud, ParcelFileDescriptor.MODE_WRITE_ONLY), done);
        setLanguage("en_US");
        // Restoring from the same file after switching to en_US must bring de_DE back.
        new SCloudBackUp().restore(app, ParcelFileDescriptor.open(cloud, ParcelFileDescriptor.MODE_READ_ONLY), done);
        // German is marked available for text-to-speech so the engine can switch to it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);

        AppRun run = AppRun.launch(true);
        try {
            assertTrue(String.valueOf(run.activity()), run.activity() instanceof SVoiceMainActivity);
            // The engine switches language off the test thread, so this polls for de_DE before the
            // stored preference and the app locale are checked.
            PhoneHost.waitFor(() -> "de_DE".equals(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()));
            assertEquals("de_DE", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null));
            assertEquals(Locale.GERMANY, app.getResources().getConfiguration().getLocales().get(0));
        } finally {
            run.close();
        }
    }

    @Test
    public void withoutStoragePermissionTheBackupIsRefused() {
        setLanguage("fr_FR");
        Intent backup = request("BACKUP", "session-1");
        // Without storage permissions the reply is RESULT 1 with ERR_CODE 4, and nothing is
        // written to the folder.
        assertEquals(1, backup.getIntExtra("RESULT", -1));
        assertEquals(4, backup.getIntExtra("ERR_CODE", -1));
        assertEquals(0, folder.getRoot().list().length);
    }
}
