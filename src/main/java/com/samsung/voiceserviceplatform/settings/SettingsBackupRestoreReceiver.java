/*
 * Handles broadcast requests to back up or restore the app's two shared-preference files, and
 * answers each one with a response broadcast. onReceive reads the path, source, session key,
 * session time and security level extras, checks the storage permissions, and starts a worker
 * thread that runs backupSettings or restoreSettings. A backup request whose ACTION extra is
 * CANCEL_ACTION instead interrupts the running backup thread. Backup encrypts both files into the
 * given directory; restore decrypts both from there and copies them over the app's files with
 * copy. Both workers set the shared result field and send their response from a finally block.
 */
package com.samsung.voiceserviceplatform.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SettingsBackupRestoreReceiver extends BroadcastReceiver {
    private static final String TAG = "SvoiceBR";

    private final String REQUEST_BACKUP_SVOICE_SETTING = "com.samsung.android.intent.action.REQUEST_BACKUP_SVOICE_SETTING";
    private final String REQUEST_RESTORE_SVOICE_SETTING = "com.samsung.android.intent.action.REQUEST_RESTORE_SVOICE_SETTING";

    private final String RESPONSE_BACKUP_SVOICE_SETTING = "com.samsung.android.intent.action.RESPONSE_BACKUP_SVOICE_SETTING";
    private final String RESPONSE_RESTORE_SVOICE_SETTING = "com.samsung.android.intent.action.RESPONSE_RESTORE_SVOICE_SETTING";

    private final String ENCRYPT_FILE_NAME = "vsp_encrypt_preference.xml";
    private final String DECRYPT_FILE_NAME = "com.samsung.voiceserviceplatform_preferences.xml";
    private final String SVOICE_PREF_PATH = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/com.samsung.voiceserviceplatform_preferences.xml";
    private final String ENCRYPT_FILE_NAME2 = "vsp_encrypt_Settings_Values.xml";
    private final String DECRYPT_FILE_NAME2 = "Settings_Values.xml";
    private final String SVOICE_PREF_PATH2 = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Settings_Values.xml";

    /**
     * Set to FAIL at the start of each worker and to OK only after every step has succeeded; it is
     * sent as RESULT.
     */
    private int result = 1;
    /**
     * Sent as REQ_SIZE in every response; nothing here assigns it, so it always goes out as 0.
     */
    private int req_size = 0;

    /**
     * Static, so a single backup thread is tracked across all instances of this receiver. It is
     * used both to refuse a second concurrent backup and to find the thread to interrupt on
     * cancel; mRestoreThread, by contrast, is tracked per instance.
     */
    private static Thread mBackupThread = null;
    private Thread mRestoreThread = null;

    /**
     * Both must be granted for permissionCheck to return true.
     */
    private static final String[] permissions = new String[] //
    {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    /**
     * Values of the SECURITY_LEVEL extra that are handed to Encryption; a missing extra means
     * SECURITY_LEVEL_NORMAL.
     */
    public static final int SECURITY_LEVEL_NORMAL = 0;
    public static final int SECURITY_LEVEL_HIGH = 1;
    /**
     * ERR_CODE values for responses. The group below supplies the RESULT values, the cancel value
     * of the ACTION extra, and the ERR_CODE values INVALID_DATA and PERMISSION_FAIL.
     */
    public static final int SUCCESS = 0;
    public static final int UNKNOWN_ERROR = 1;

    public static final int OK = 0;
    public static final int FAIL = 1;
    public static final int CANCEL_ACTION = 2;
    public static final int INVALID_DATA = 3;
    public static final int PERMISSION_FAIL = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        SemLog.d(TAG, "onReceive Start");
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        final String filepath = intent.getStringExtra("SAVE_PATH");
        final String source = intent.getStringExtra("SOURCE");
        final String key = intent.getStringExtra("SESSION_KEY");
        final String sessiontime = intent.getStringExtra("EXPORT_SESSION_TIME");
        // Defaults to -1 when absent, which matches no constant, so the request is handled as a
        // normal backup.
        int action_intent = intent.getIntExtra("ACTION", -1);
        final int securityLevel = intent.getIntExtra("SECURITY_LEVEL", SECURITY_LEVEL_NORMAL);

        if (action.equals(REQUEST_BACKUP_SVOICE_SETTING)) {
            SemLog.d(TAG, "REQUEST_BACKUP_SVOICE_SETTING");

            // Cancel only interrupts the thread and sends no response itself; if no backup thread
            // is alive, nothing happens.
            if (action_intent == CANCEL_ACTION) {
                SemLog.d(TAG, "CANCEL_ACTION");
                if (mBackupThread != null && mBackupThread.isAlive()) {
                    SemLog.d(TAG, "CANCEL_ACTION 1");
                    mBackupThread.interrupt();
                }
            } else {
                // On a permission failure this answers at once with RESULT FAIL (1), ERR_CODE
                // PERMISSION_FAIL (4) and REQ_SIZE 0, and starts no thread.
                if (permissionCheck(context) == false) {
                    SemLog.d(TAG, "!permissionCheck");
                    Intent req_backup = new Intent(RESPONSE_BACKUP_SVOICE_SETTING);
                    req_backup.putExtra("RESULT", FAIL);
                    req_backup.putExtra("ERR_CODE", PERMISSION_FAIL);
                    req_backup.putExtra("REQ_SIZE", req_size);
                    req_backup.putExtra("SOURCE", source);
                    req_backup.putExtra("EXPORT_SESSION_TIME", sessiontime);
                    context.sendBroadcast(req_backup);
                } else {
                    // A request that arrives while a backup is still running is dropped with only
                    // a log line and no response.
                    if (mBackupThread != null && mBackupThread.isAlive()) {
                        SemLog.d(TAG, "mBackupThread.isAlive()");
                    } else {
                        // onReceive runs on the main thread, so the file work runs on a new
                        // thread, which captures the extras as final locals.
                        mBackupThread = new Thread(new Runnable() {
                            public void run() {
                                backupSettings(filepath, source, key, securityLevel, sessiontime);
                            }
                        });

                        mBackupThread.start();
                    }
                }
            }

        } else if (action.equals(REQUEST_RESTORE_SVOICE_SETTING)) {
            SemLog.d(TAG, "REQUEST_RESTORE_SVOICE_SETTING");


            // Unlike backup, the busy check comes before the permission check, so a request made
            // during a running restore gets no response even when permissions are missing.
            if (mRestoreThread != null && mRestoreThread.isAlive()) {
                SemLog.d(TAG, "mRestoreThread.isAlive()");
            } else {
                if (permissionCheck(context) == false) {
                    SemLog.d(TAG, "!permissionCheck(context)");
                    // Unlike the backup response, the restore response carries no
                    // EXPORT_SESSION_TIME.
                    Intent req_restore = new Intent(RESPONSE_RESTORE_SVOICE_SETTING);
                    req_restore.putExtra("RESULT", FAIL);
                    req_restore.putExtra("ERR_CODE", PERMISSION_FAIL);
                    req_restore.putExtra("REQ_SIZE", req_size);
                    req_restore.putExtra("SOURCE", source);
                    context.sendBroadcast(req_restore);
                } else {
                    mRestoreThread = new Thread(new Runnable() {
                        public void run() {
                            restoreSettings(filepath, source, key, securityLevel);
                        }
                    });

                    mRestoreThread.start();
                }
            }

        }
    }

    private void backupSettings(String filepath, String source, String key, int securityLevel, String sessiontime) {
        SemLog.d(TAG, "backupSettings");
        // Starts as INVALID_DATA, so an IOException, which is only printed, reports RESULT FAIL
        // (1) with ERR_CODE 3; any other exception reports ERR_CODE UNKNOWN_ERROR (1).
        int err_code = INVALID_DATA;
        this.result = FAIL;

        try {
            Encryption encryp = new Encryption(key, securityLevel);
            File mPreferenceDataFile = new File(VoiceServicePlatformApp.getAppContext().getDataDir(), "shared_prefs/" + DECRYPT_FILE_NAME);
            // The output path is SAVE_PATH joined with the fixed name; for example, a SAVE_PATH of
            // /sdcard/bk gives /sdcard/bk/vsp_encrypt_preference.xml.
            encryp.encrypt(mPreferenceDataFile, filepath + File.separator + ENCRYPT_FILE_NAME);

            File mPreferenceDataFile2 = new File(VoiceServicePlatformApp.getAppContext().getDataDir(), "shared_prefs/" + DECRYPT_FILE_NAME2);
            encryp.encrypt(mPreferenceDataFile2, filepath + File.separator + ENCRYPT_FILE_NAME2);

            // Reached only when both files were encrypted without throwing, which gives RESULT OK
            // (0) and ERR_CODE SUCCESS (0).
            this.result = OK;
            err_code = SUCCESS;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            err_code = UNKNOWN_ERROR;
        } finally {
            SemLog.d(TAG, "RESULT" + result);
            SemLog.d(TAG, "ERR_CODE" + err_code);
            SemLog.d(TAG, "REQ_SIZE" + req_size);
            SemLog.d(TAG, "SOURCE" + source);
            SemLog.d(TAG, "EXPORT_SESSION_TIME" + sessiontime);
            // Sent from finally, so every backup attempt is answered whether or not it succeeded,
            // echoing SOURCE and EXPORT_SESSION_TIME from the request.
            Intent req_backup = new Intent(RESPONSE_BACKUP_SVOICE_SETTING);
            req_backup.putExtra("RESULT", this.result);
            req_backup.putExtra("ERR_CODE", err_code);
            req_backup.putExtra("REQ_SIZE", req_size);
            req_backup.putExtra("SOURCE", source);
            req_backup.putExtra("EXPORT_SESSION_TIME", sessiontime);
            VoiceServicePlatformApp.getAppContext().sendBroadcast(req_backup);
        }
    }

    private void restoreSettings(String filepath, String source, String key, int securityLevel) {
        SemLog.d(TAG, "restoreSettings start");
        int err_code = INVALID_DATA;
        result = FAIL;

        try {
            Encryption decrpt = new Encryption(key, securityLevel);
            File mPreferenceDataFile = new File(VoiceServicePlatformApp.getAppContext().getDataDir(), "shared_prefs/" + DECRYPT_FILE_NAME);
            // decrypt takes the SAVE_PATH directory, the encrypted name that backup writes and the
            // output name, and returns a File or null; both results are checked before anything is
            // overwritten.
            File decrptFile = decrpt.decrypt(filepath, ENCRYPT_FILE_NAME, DECRYPT_FILE_NAME);

            File mPreferenceDataFile2 = new File(VoiceServicePlatformApp.getAppContext().getDataDir(), "shared_prefs/" + DECRYPT_FILE_NAME2);
            File decrptFile2 = decrpt.decrypt(filepath, ENCRYPT_FILE_NAME2, DECRYPT_FILE_NAME2);

            // Copies only when both files were decrypted, so a missing one leaves the app's files
            // untouched and reports RESULT FAIL with ERR_CODE INVALID_DATA.
            if (decrptFile != null && decrptFile2 != null) {
                copy(decrptFile, mPreferenceDataFile);
                copy(decrptFile2, mPreferenceDataFile2);
                this.result = OK;
                err_code = SUCCESS;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            err_code = UNKNOWN_ERROR;
        } finally {
            Intent req_restore = new Intent(RESPONSE_RESTORE_SVOICE_SETTING);
            req_restore.putExtra("RESULT", result);
            req_restore.putExtra("ERR_CODE", err_code);
            req_restore.putExtra("REQ_SIZE", req_size);
            req_restore.putExtra("SOURCE", source);

            SemLog.d(TAG, "RESULT " + result);
            SemLog.d(TAG, "ERR_CODE " + err_code);
            SemLog.d(TAG, "REQ_SIZE " + req_size);
            SemLog.d(TAG, "SOURCE " + source);

            VoiceServicePlatformApp.getAppContext().sendBroadcast(req_restore);
            // After a full success the response is sent first and the process is then ended, so
            // the log line below is reached only on failure.
            if (result == OK && err_code == SUCCESS) {
                System.exit(0);
            }
        }
        SemLog.d(TAG, "restoreSettings end");
    }

    /**
     * Copies src over dest in 1024-byte chunks, truncating any existing dest. Failures are printed
     * and rethrown to the caller, and both streams are closed in finally.
     */
    private void copy(File src, File dest) throws IOException {
        SemLog.d(TAG, "copy start");
        SemLog.d(TAG, "src " + src);
        SemLog.d(TAG, "dest " + dest);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of file, which ends the loop.
            while (in != null && (len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        SemLog.d(TAG, "copy end");
    }

    /**
     * Checks if the app holds the storage read and write permissions
     *
     * @param ctx context used for the permission check
     */
    public boolean permissionCheck(Context ctx) {
        SemLog.d(TAG, "permissionCheck");
        boolean ret = false;
        // Returns false at the first permission that is not granted; the default case treats any
        // result other than PERMISSION_GRANTED the same as PERMISSION_DENIED.
        for (String permission : permissions) {
            // Check each required permission
            int permission_ = ctx.checkSelfPermission(permission);
            switch (permission_) {
                case PackageManager.PERMISSION_GRANTED:
                    break;
                case PackageManager.PERMISSION_DENIED:
                    SemLog.d(TAG, "permissionCheck return false");
                    return false;
                default:
                    SemLog.d(TAG, "permissionCheck return false");
                    return false;
            }
        }

        SemLog.d(TAG, "permissionCheck return true");
        return true;
    }
}
