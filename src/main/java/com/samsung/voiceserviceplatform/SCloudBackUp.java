/*
 * Backs up a few voice settings to Samsung Cloud quick backup and restores them, with the cloud
 * client driving both directions through a file descriptor. Backup copies the chosen keys into a
 * separate Svoice_BR preference file, streams that file out, then deletes it. Restore first
 * deletes any existing Svoice_BR file, writes the incoming bytes in its place, then sends a
 * broadcast. The restored values are left in Svoice_BR; nothing here copies them back into the
 * main preferences. Progress and the final result go to the listener the client passes in, not to
 * this object's own listener methods.
 */
package com.samsung.voiceserviceplatform;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.android.scloud.oem.lib.FileTool;
import com.samsung.android.scloud.oem.lib.LOG;
import com.samsung.android.scloud.oem.lib.qbnr.ISCloudQBNRClient;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Acts both as the client the cloud library calls and as a listener, though backup and restore
 * report only to the listener passed in.
 */
public class SCloudBackUp implements ISCloudQBNRClient, ISCloudQBNRClient.QuickBackupListener {

    private static final String FILE_NAME = "com.samsung.voiceserviceplatform_preferences.xml";
    private static final String FILE_NAME2 = "Settings_Values.xml";
    private static final String SVOICE_PREF_PATH = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/com.samsung.voiceserviceplatform_preferences.xml";
    private static final String SVOICE_PREF_PATH2 = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Settings_Values.xml";
    private static final String SVOICE_PREF_ZIP = "./data/data/com.samsung.voiceserviceplatform/files/svoiceprefzip";
    private static final int BUFFER_SIZE = 1024;
    /**
     * Path of the temporary file that backup builds and deletes and that restore overwrites.
     */
    public static final String SVOICE_BR_FILE = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Svoice_BR.xml";
    /**
     * Action of the broadcast sent after a successful restore.
     */
    public static final String CLOUD_RESTORE_SVOICE_SETTING = "com.samsung.android.intent.action.CLOUD_RESTORE_SVOICE_SETTING";
    /**
     * Key written as true into every backup, so a restored file can be told apart from an empty
     * one.
     */
    public static final String RESTORE_COMPLETE = "restore_complete";

    @Override
    public void onProgress(long done, long total) {
        SVoiceLog.info("SCloudBackUp", "onProgress");
    }

    @Override
    public void complete(boolean result) {
        SVoiceLog.info("SCloudBackUp", "complete");
    }

    @Override
    public String getLabel(Context context) {
        LOG.i("SCloudBackUp", "getLabel ");
        return "SVOICE";
    }

    @Override
    public String getDescription(Context context) {
        LOG.i("SCloudBackUp", "getDescription ");
        return "Svoice Back and restore test";
    }

    @Override
    public boolean isSupportBackup(Context context) {
        LOG.i("SCloudBackUp", "isSupportBackup ");
        return true;
    }

    @Override
    public boolean isEnableBackup(Context context) {
        LOG.i("SCloudBackUp", "isEnableBackup ");
        return true;
    }

    @Override
    public void backup(Context context, ParcelFileDescriptor pfd, final QuickBackupListener listener) {
        LOG.i("SCloudBackUp", "backup ");
        //make sure the shared_prefs folder and the preference files exist
        File sharedpreffolder = null;
        // Makes the directory first so that the file creation below has a parent; any failure is
        // swallowed and backup carries on.
        try {
            sharedpreffolder = new File(context.getDataDir(), "shared_prefs");
            if (!sharedpreffolder.exists()) {
                sharedpreffolder.mkdirs();
                LOG.i("SCloudBackUp", "sharedpreffolder does not exists created!");
            }
        } catch (Exception e) {
        }
        //com.samsung.voiceserviceplatform_preferences.xml
        File default_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME);
        // Creates empty preference files if they are missing; an empty file is acceptable because
        // every read below supplies a default.
        try {
            if (!default_xml.exists()) {
                LOG.i("SCloudBackUp", "settings_xml does not exists created!");
                default_xml.createNewFile();
            }
        } catch (Exception e) {
        }
        //Settings_Values.xml
        File settings_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME2);
        try {
            if (!settings_xml.exists()) {
                LOG.i("SCloudBackUp", "settings_xml does not exists created!");
                settings_xml.createNewFile();
            }
        } catch (Exception e) {
        }

        /**
         * Copy the settings to back up into the Svoice_BR preferences,
         * whose file is then written to the backup descriptor
         */
        SharedPreferences share = context.getSharedPreferences("Svoice_BR", Context.MODE_MULTI_PROCESS);
        // Only the four keys below are backed up; any other setting in the main preferences is not
        // saved.
        SharedPreferences.Editor editor = share.edit();
        SharedPreferences sp = context.getSharedPreferences("com.samsung.voiceserviceplatform_preferences", Context.MODE_MULTI_PROCESS);
        // Missing keys take the defaults given here, so a fresh install backs up
        // wake_up_in_secured_lock and car_auto_start_speakerphone as true and feedback as 1.
        editor.putBoolean("wake_up_in_secured_lock", sp.getBoolean("wake_up_in_secured_lock", true));
        editor.putBoolean("car_auto_start_speakerphone", sp.getBoolean("car_auto_start_speakerphone", true));
        // With no stored language the default is null, and putString with null removes the key, so
        // the backup then has no language entry.
        editor.putString("language", sp.getString("language", null));
        int tempFeedback = sp.getInt("feedback", 1);
        editor.putInt("feedback", tempFeedback);
        editor.putBoolean(RESTORE_COMPLETE, true);
        // commit writes synchronously, so the XML is on disk before its length and bytes are read
        // below; apply could leave the file stale.
        editor.commit();

        File mPreferenceZipFile = new File(context.getDataDir(), "shared_prefs/Svoice_BR.xml");
        SVoiceLog.info("skwskw", "############################" + "117 value : " + share.getString("language", "notdefined error"));

        try {
            // The file's length is read at this point, so the whole committed file is streamed to
            // the descriptor, with each chunk's progress forwarded.
            FileOutputStream fileOutputStream = new FileOutputStream(pfd.getFileDescriptor());
            FileTool.writeToFile(mPreferenceZipFile.getPath(), mPreferenceZipFile.length(), fileOutputStream, new FileTool.PDMProgressListener() {
                @Override
                public void transferred(long now, long total) {
                    listener.onProgress(now, total);
                }
            });
        } catch (IOException e) {
            Log.e("SCloudBackUp", "err", e);
            // On failure the method returns before the deletion step, so Svoice_BR.xml is left in
            // place.
            listener.complete(false);
            return;
        }
        // Success is reported before the temporary file is removed.
        listener.complete(true);

        //delete Svoice_BR.xml file once backup is completed
        File brfile = new File(context.getDataDir(), "shared_prefs/Svoice_BR.xml");
        if (brfile.exists()) {
            SVoiceLog.info("SCloudBackUp", "delete SVOICE_BR_FILE ");
            brfile.delete();
        }
    }

    @Override
    public void restore(Context context, ParcelFileDescriptor pfd, final QuickBackupListener listener) {
        LOG.i("SCloudBackUp", "restore ");
        //make sure the shared_prefs folder and the preference files exist
        File sharedpreffolder = null;
        try {
            sharedpreffolder = new File(context.getDataDir(), "shared_prefs");
            if (!sharedpreffolder.exists()) {
                sharedpreffolder.mkdirs();
                LOG.i("SCloudBackUp", "sharedpreffolder does not exists created!");
            }
        } catch (Exception e) {
        }
        //com.samsung.voiceserviceplatform_preferences.xml
        File default_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME);
        try {
            if (!default_xml.exists()) {
                LOG.i("SCloudBackUp", "settings_xml does not exists created!");
                default_xml.createNewFile();
            }
        } catch (Exception e) {
        }
        //Settings_Values.xml
        File settings_xml = new File(context.getDataDir(), "shared_prefs/" + FILE_NAME2);
        try {
            if (!settings_xml.exists()) {
                LOG.i("SCloudBackUp", "settings_xml does not exists created!");
                settings_xml.createNewFile();
            }
        } catch (Exception e) {
        }

        // Removes any previous Svoice_BR file so the incoming data does not mix with old contents.
        File target = new File(context.getDataDir(), "shared_prefs/Svoice_BR.xml");
        if (target.exists()) {
            target.delete();
        }

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(pfd.getFileDescriptor());
        } catch (Exception e1) {
            if(fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                    SVoiceLog.debug("ScloudBackup", e2.getMessage());
                }
            }
            listener.complete(false);
            return;
        }

        try {
            // Copies as many bytes as the descriptor reports through getStatSize into the
            // Svoice_BR file.
            FileTool.writeToFile(fis, pfd.getStatSize(), target.getAbsolutePath(), new FileTool.PDMProgressListener() {
                @Override
                public void transferred(long now, long total) {
                    listener.onProgress(now, total);
                }
            });
        } catch (IOException e) {
            listener.complete(false);
            Log.e("SCloudBackUp", "restore IOException", e);
            return;
        } finally {
            // The stream is closed on both success and failure; errors while closing are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        listener.complete(true);

        // Sent only after a successful write, so receivers can read the restored Svoice_BR file.
        Intent intent = new Intent(CLOUD_RESTORE_SVOICE_SETTING);
        context.sendBroadcast(intent);
    }
}
