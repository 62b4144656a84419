/*
 * Holds a singleton of RCS test overrides: carrier op style, variation, firmware version and a set
 * of boolean network and feature flags. These can be written to a text file on external storage as
 * CRLF-separated KEY=value lines. The constructor calls loadState, which here only logs, so every
 * field keeps its default and getRCSTestMode reports false. loadSetting splits a byte buffer into
 * lines and hands each one to ApplySetting, which matches the key and stores the value.
 * getSaveString emits the same keys in the same format, and saveState writes that string to the
 * file.
 */
package com.samsung.vsf.sharedlib.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImsTestMode {

    private static final String TAG = "RCS-ImsTestMode";
    private static final String FILE_NAME = "contacts_rcs_test.txt";
    private static final String CONTACTS_RCS_TEST_MODE = "CONTACTS_RCS_TEST_MODE";
    private static final String CONTACTS_RCS_TEST_SERVICE_CARRIER =
            "CONTACTS_RCS_TEST_SERVICE_CARRIER";
    private static final String CONTACTS_RCS_TEST_OPSTYLEVARIATION =
            "CONTACTS_RCS_TEST_OPSTYLEVARIATION";
    private static final String CONTACTS_RCS_TEST_FW_VERSION = "CONTACTS_RCS_TEST_FW_VERSION";
    private static final String TEST_VOLTE = "CONTACTS_RCS_TEST_VOLTE";
    private static final String TEST_VOWIFI = "CONTACTS_RCS_TEST_VOWIFI";
    private static final String TEST_MOBILE_DATA = "CONTACTS_RCS_TEST_MOBILE_DATA";
    private static final String TEST_VOLTE_SETTING_ON = "CONTACTS_RCS_TEST_VOLTE_SETTING_ON";
    private static final String TEST_LVC_SETTING_ON = "CONTACTS_RCS_TEST_LVC_SETTING_ON";
    private static final String TEST_LVC_SETTING_SHOW = "CONTACTS_RCS_TEST_LVC_SETTING_SHOW";
    private static final String TEST_CAPABILITY = "CONTACTS_RCS_TEST_CAPABILITY";
    private static final String TEST_AVAILABLE = "CONTACTS_RCS_TEST_AVAILABLE";
    private static final String TEST_IS_EAB_MENU_SHOW = "CONTACTS_RCS_TEST_IS_EAB_MENU_SHOW";
    private static final String TEST_VIDEO_CALLING_POSSIBLE
            = "CONTACTS_RCS_TEST_VIDEO_CALLING_POSSIBLE";
    private static final String CONTACT_RESET = "com.samsung.contacts.CONTACT_RESET";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ImsTestMode sImsTestMode;

    /**
     * The public fields are read and written directly. Strings default to "Default" and booleans
     * to false until ApplySetting assigns them.
     */
    public String imsOpStyle = "Default";
    public String opStyleVariation = "Default";
    public boolean volte;
    public boolean vowifi;
    public boolean mobileData;
    public boolean volteSetting;
    public boolean lvcSetting;
    public boolean lvcSettingShow;
    public boolean capability;
    public boolean available;
    public boolean eabMenuShow;
    public boolean videoCallingPossible;

    /**
     * Set only by ApplySetting and written out by getSaveString; getRCSTestMode does not read it.
     */
    private boolean mTestMode;
    private String fwVersion = "Default";

    private ImsTestMode() {
        loadState();
    }

    public static ImsTestMode getInstance() {
        if (sImsTestMode == null) sImsTestMode = new ImsTestMode();
        return sImsTestMode;
    }

    /**
     * Always returns false and logs, whatever the fields hold.
     */
    public boolean getRCSTestMode() {
        Log.d(TAG, "isRCSTestMode : Can't use test mode using release apk.");
        return false;
    }

    private void loadState() {
        Log.d(TAG, "loadState : Can't use test mode using release apk.");
    }

    /**
     * Splits raw bytes into lines. For "A=true\r\nB=x", the '\n' at index 7 gives the line
     * "A=true" (indices 0 to 5 once the CR is dropped), and the last byte at index 10 gives "B=x"
     * (indices 8 to 10).
     */
    private void loadSetting(byte[] bData) {
        int pt, i;
        int ptEnd;

        pt = 0;
        for (i = 0; i < bData.length; i++) {
            if ((bData[i] == '\n') || (i == (bData.length - 1))) {
                // At a newline, the line ends just before it. At the final byte with no newline,
                // that byte is itself part of the line.
                ptEnd = (i < (bData.length - 1)) ? (i - 1) : i;
                // Drops a trailing CR so CRLF-separated files, as written by getSaveString, yield
                // values without '\r'.
                if (bData[ptEnd] == '\r') ptEnd--;
                ApplySetting(new String(bData, pt, ptEnd - pt + 1));
                // The next line starts right after the newline.
                pt = i + 1;
            }
        }
    }

    /**
     * Splits at the first '='. The header is everything before it, and the content is everything
     * after, which may itself contain '='. A boolean is true only for exactly "true", so "TRUE" or
     * " true" give false. String keys ignore that boolean, and unknown headers change nothing but
     * are still logged.
     */
    private void ApplySetting(String sData) {
        int pt;
        String header, content;
        boolean result;

        pt = sData.indexOf('=');
        header = sData.substring(0, pt);
        content = sData.substring(pt + 1, sData.length());
        result = ("true".equals(content)) ? true : false;

        if (CONTACTS_RCS_TEST_MODE.equals(header)) {
            mTestMode = result;
        } else if (CONTACTS_RCS_TEST_SERVICE_CARRIER.equals(header)) {
            imsOpStyle = content;
        } else if (CONTACTS_RCS_TEST_OPSTYLEVARIATION.equals(header)) {
            opStyleVariation = content;
        } else if (CONTACTS_RCS_TEST_FW_VERSION.equals(header)) {
            fwVersion = content;
        } else if (TEST_VOLTE.equals(header)) {
            volte = result;
        } else if (TEST_VOWIFI.equals(header)) {
            vowifi = result;
        } else if (TEST_MOBILE_DATA.equals(header)) {
            mobileData = result;
        } else if (TEST_VOLTE_SETTING_ON.equals(header)) {
            volteSetting = result;
        } else if (TEST_LVC_SETTING_ON.equals(header)) {
            lvcSetting = result;
        } else if (TEST_LVC_SETTING_SHOW.equals(header)) {
            lvcSettingShow = result;
        } else if (TEST_CAPABILITY.equals(header)) {
            capability = result;
        } else if (TEST_AVAILABLE.equals(header)) {
            available = result;
        } else if (TEST_IS_EAB_MENU_SHOW.equals(header)) {
            eabMenuShow = result;
        } else if (TEST_VIDEO_CALLING_POSSIBLE.equals(header)) {
            videoCallingPossible = result;
        }
        Log.d(TAG, "Load setting : " + header + " => " + content + " / " + result);
    }

    /**
     * Writes to FILE_NAME in the external storage root. Opening the stream creates the file or
     * truncates an existing one. An IOException is printed and not rethrown, and the final log
     * line runs whether or not the write succeeded.
     */
    public void saveState() {
        File fPath = new File(Environment.getExternalStorageDirectory(), FILE_NAME);

        try (FileOutputStream outSavePath = new FileOutputStream(fPath)) {
            if (!fPath.exists()) {
                fPath.delete();
                fPath.createNewFile();
            }

            String sSaveTxt = getSaveString();
            byte[] bSetting = sSaveTxt.getBytes();
            outSavePath.write(bSetting, 0, bSetting.length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Saved Setting to " + fPath.getPath());
    }

    /**
     * Uses the same keys and CRLF separator that loadSetting and ApplySetting expect. There is no
     * trailing CRLF, so the last line is parsed through loadSetting's final-byte branch.
     */
    private String getSaveString() {
        String rst = CONTACTS_RCS_TEST_MODE + "=" + mTestMode + "\r\n" +
                CONTACTS_RCS_TEST_SERVICE_CARRIER + "=" + imsOpStyle + "\r\n" +
                CONTACTS_RCS_TEST_OPSTYLEVARIATION + "=" + opStyleVariation + "\r\n" +
                CONTACTS_RCS_TEST_FW_VERSION + "=" + fwVersion + "\r\n" +
                TEST_VOLTE + "=" + volte + "\r\n" +
                TEST_VOWIFI + "=" + vowifi + "\r\n" +
                TEST_MOBILE_DATA + "=" + mobileData + "\r\n" +
                TEST_VOLTE_SETTING_ON + "=" + volteSetting + "\r\n" +
                TEST_LVC_SETTING_ON + "=" + lvcSetting + "\r\n" +
                TEST_LVC_SETTING_SHOW + "=" + lvcSettingShow + "\r\n" +
                TEST_CAPABILITY + "=" + capability + "\r\n" +
                TEST_AVAILABLE + "=" + available + "\r\n" +
                TEST_IS_EAB_MENU_SHOW + "=" + eabMenuShow + "\r\n" +
                TEST_VIDEO_CALLING_POSSIBLE + "=" + videoCallingPossible;
        return rst;
    }
}
