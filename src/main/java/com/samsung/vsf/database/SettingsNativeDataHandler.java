/*
 * Answers settings requests that arrive through the NativeDataHandler interface.
 * dataActionExecutor reads the action name from a SettingsData and either opens the system
 * settings screen or hands off to a builder that returns a new SettingsData reply. The storage
 * reply combines StatFs free-space figures with a search of the shell "mount" output. The power
 * saving and block mode replies come from AppUtility, and the volume reply reads the music stream
 * through AudioManager. The other interface methods do nothing or return null.
 */
package com.samsung.vsf.database;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.StatFs;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.SettingsData;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingsNativeDataHandler implements NativeDataHandler {
    private static final String TAG = "SettingsNativeDataHandler";
    /**
     * Context given to the constructor; launchApp and setVolumeLevelDriverResponse use it, but the
     * power saving and block mode builders fetch their own Context from N66_CommonHandler instead.
     */
    private final Context mContext;

    public SettingsNativeDataHandler(Context context){
        mContext = context;
    }

    @Override
    public void saveData() {
        //Intentionally left blank.
    }

    @Override
    public Object retrieveData() {
        return null;
    }

    @Override
    public void launchApp() {
        Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
        // Without FLAG_ACTIVITY_NEW_TASK, Android rejects startActivity when mContext is not an
        // Activity, such as an application or service context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(i);
    }

    @Override
    public void updateData() {
    }

    @Override
    public void deleteData() {
    }

    @Override
    public Object retrieveDataForNotification(Intent intent) {
        return null;
    }

    @Override
    public Object dataActionExecutor(Object mData) {
        // The cast throws ClassCastException when mData is not a SettingsData, and a null action
        // name throws NullPointerException at the first equalsIgnoreCase. Names are matched
        // ignoring case, so "launch" and "LAUNCH" both open settings.
        SettingsData mSettingsData = (SettingsData)mData;
        String actionName = mSettingsData.getActionName();
        SettingsData data = null;

        // The "Launch" branch only starts the settings activity and then falls through to return
        // null. Any unrecognised action name also returns null.
        if (actionName.equalsIgnoreCase("Launch")){

            launchApp();
        }
        else if (actionName.equalsIgnoreCase("Storage Information Request")){
            data = getMobileStorageDriverResponse();
            return data;
        }
        else if (actionName.equalsIgnoreCase("Power Saving Information Request")){
            data = getPowerSavingInformationDriverResponse();
            return data;
        }
        else if (actionName.equalsIgnoreCase("Block Mode Information Request")){
            data = getBlockModeInformationDriverResponse();
            return data;
        }else if (actionName.equalsIgnoreCase("Set Volume By Value Reply")) {
            data = setVolumeLevelDriverResponse(mSettingsData);
            return data;
        }
        return null;
    }

    /**
     * Runs the command and reads its standard output in 1024-byte chunks until read returns -1,
     * then returns the collected text. If exec or a read throws IOException, the exception is
     * logged and null is returned, because out is assigned only after the loop finishes.
     */
    public static String exec(String command) {
        InputStream in = null;
        String out = null;
        try {
            Process p = Runtime.getRuntime().exec(command);
            in = p.getInputStream();
            byte[] buffer = new byte[1024];
            StringBuilder builder = new StringBuilder();
            int read;
            while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                // Only the bytes filled by this read are converted, so stale bytes left in the
                // buffer from a longer earlier read are never appended.
                builder.append(new String(buffer, 0, read));
            }
            out = builder.toString();
        } catch (IOException e) {
            SemLog.d(TAG,"IOException " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    SemLog.d(TAG,"IOException " + e.toString());
                }
            }
        }
        return out;
    }

    /**
     * The card counts as mounted only when the mount listing contains "/storage/extSdCard". A null
     * listing, from a failed exec, counts as not mounted.
     */
    private static boolean isSamsungExternalSDMounted() {
        String mountInfo = null;
        boolean isMounted = true;

        mountInfo = exec("mount");
        if (mountInfo != null){
            if(!mountInfo.contains("/storage/extSdCard")){
                isMounted = false;
            } else {
                isMounted = true;
            }
        } else {
            isMounted = false;
        }
        return isMounted;
    }

    /**
     * Returns a reply whose device list holds two strings. Index 0 is the free space of the data
     * directory and index 1 is the free space at "/sdcard", both shown in units of 2^30 bytes.
     */
    private SettingsData getMobileStorageDriverResponse ()
    {
        double mobileStorageSpace, speCardStorageSpace;
        String mobileStorageText, speCardStorageText;

        StatFs mobileStorageStats = new StatFs (Environment.getDataDirectory ().
                getPath ());

        double mobileStorageBlockSize = mobileStorageStats.getBlockSize ();
        double mobileAvailableBlocks = mobileStorageStats.getAvailableBlocks ();
        // Free bytes are block size times available blocks, divided by 1073741824 (2^30). For
        // example, 4096 × 2,621,440 = 10,737,418,240 bytes gives 10.0. Doing the multiply in
        // double keeps the product from overflowing int.
        mobileStorageSpace =  mobileStorageBlockSize * mobileAvailableBlocks / 1073741824;

        // "/sdcard" is measured on every call, but the figure is used only when
        // isSamsungExternalSDMounted returns true.
        StatFs speCardStats = new StatFs ("/sdcard");

        double speCardBlockSize = speCardStats.getBlockSize ();
        double speCardAvailableBlocks = speCardStats.getAvailableBlocks ();
        speCardStorageSpace =  speCardBlockSize * speCardAvailableBlocks / 1073741824;

        // When the card is not mounted, "-1" is sent as the card text, with no " GB" suffix.
        String value = "-1";
        //all values in gb


        List<String> deviceList = new ArrayList<String>();
        SettingsData vsettingdata /* Create response */ = new SettingsData ("Storage Information Request",
                "Driver Request", null, null);

        if (isSamsungExternalSDMounted()){
            // "%.3g" keeps three significant digits using the default locale: 10.0 gives "10.0",
            // 5.4321 gives "5.43", 123.456 gives "123", and 1234.5 switches to "1.23e+03".
            value = String.format("%.3g", speCardStorageSpace);
            speCardStorageText = (value + " GB");
        } else {
            speCardStorageText = value;
        }

        value = String.format("%.3g", mobileStorageSpace);
        mobileStorageText = (value + " GB");


        // The order is fixed: index 0 holds the phone storage text and index 1 holds the card text
        // or "-1".
        deviceList.add(0, mobileStorageText);
        deviceList.add(1, speCardStorageText);

        vsettingdata.setDeviceList(deviceList);

        return vsettingdata;
    }


    /**
     * The reply list holds the power saving on/off string at index 0 and, at index 1, the string
     * that says whether any power saving sub-setting is selected, both as returned by AppUtility.
     */
    private SettingsData getPowerSavingInformationDriverResponse() {
        // This local mContext shadows the field, so the Context from N66_CommonHandler is used
        // here rather than the one passed to the constructor.
        Context mContext = N66_CommonHandler.getApplicationContext();
        String powerSavingModeOnOff = AppUtility.getPowerSavingModeOnOffState(mContext);
        String isSubsettingSelected = AppUtility.isAnySubSettingSelectedForPowerSavingMode(mContext);

        List<String> deviceList = new ArrayList<String>();
        SettingsData vsettingdata /* Create response */ = new SettingsData ("Power Saving Information Request",
                "Driver Request", null, null);

        deviceList.add(0, powerSavingModeOnOff);
        deviceList.add(1, isSubsettingSelected);
        vsettingdata.setDeviceList(deviceList);
        return vsettingdata;
    }

    /**
     * Same list shape as the power saving reply. The on/off state is read without a Context, and
     * the sub-setting check uses the Context from N66_CommonHandler.
     */
    private SettingsData getBlockModeInformationDriverResponse() {
        String blockModeOnOff = AppUtility.getBlockModeOnOffState();

        String isSubsettingSelected = AppUtility.isAnySubSettingSelectedForBlockMode(N66_CommonHandler.getApplicationContext());


        List<String> deviceList = new ArrayList<String>();
        SettingsData vsettingdata /* Create response */ = new SettingsData ("Block Mode Information Request",
                "Driver Request", null, null);

        deviceList.add(0, blockModeOnOff);
        deviceList.add(1, isSubsettingSelected);

        vsettingdata.setDeviceList(deviceList);

        return vsettingdata;
    }

    /**
     * Only builds a status reply; the stream volume is not changed here. The value must parse as
     * an int, otherwise it throws NumberFormatException. Values above the music stream's maximum
     * give "Exceeds Range". A value equal to the music stream's current volume gives "AlreadySet".
     * Anything else, negatives included, gives "Success".
     */
    public SettingsData setVolumeLevelDriverResponse(SettingsData mSettingsData) {
        // Both volumes are read before the value is parsed. For example, with a maximum of 15 and
        // a current volume of 7, "20" gives "Exceeds Range", "7" gives "AlreadySet", and "3" or
        // "-2" gives "Success".
        AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int MaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        SettingsData setDataSettings = null;
        String settingValue = mSettingsData.getValue();
        int tempValue = Integer.parseInt(settingValue);

        // The range test runs first, so a value above the maximum is reported as out of range
        // before it is ever compared with the current volume.
        if (tempValue > MaxVolume){
            setDataSettings = new SettingsData ("Set Volume By Value Reply",
                    "Status Response", "Exceeds Range" , null);
        } else if (tempValue == currentVolume){
            setDataSettings = new SettingsData ("Set Volume By Value Reply",
                    "Status Response", "AlreadySet" , null);
        } else {
            setDataSettings = new SettingsData ("Set Volume By Value Reply",
                    "Status Response", "Success" , null);
        }
        return setDataSettings;
    }
}
