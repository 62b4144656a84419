/*
 * Keeps the voice platform's settings in one shared instance and stores most values twice: in a
 * private SharedPreferences file (either "Settings_Values" or the default preferences) and in a
 * SettingsValueDB content-provider row matched by field_name. Setters write preferences with
 * apply() and then update the provider row, while getters read only the preferences. Other methods
 * work out combined states from several sources: voice feedback from the stored mode, headset
 * connection and TTS language; terms acceptance through TOSUtils and PLMUtils; and wake-up state
 * from an external provider. After a restore, setSharedPreferencesVoiceFeedback copies the backup
 * values into both preference files and deletes the backup file.
 */
package com.samsung.voiceserviceplatform.settings;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.PLMUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Singleton reached through getInstance; the cover fields live only in memory, so they go back to
 * false and 0 whenever the process restarts.
 */
public class SVFSettings {

    private static final String TAG = "SVFSettings";
    public static final String SETTINGS_VALUES = "Settings_Values";
    public static final String KEY_HEADSET_MODE = "headset_mode";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_TUTORAIL_ACCEPTED = "tutorial_accepted";
    public static final String KEY_OPTIONAL_CONDITION_ACCEPTED = "optional_condition_accepted";
    /**
     * setSharedPreferencesVoiceFeedback does not use this constant; it builds the backup path from
     * context.getDataDir() instead.
     */
    public static final String SVOICE_BR_FILE = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Svoice_BR.xml";
    public static final String KEY_WAKE_UP_SECURED = "wake_up_in_secured_lock";
    public static final String KEY_VOICE_WAKEUP = "voice_wake_up";
    public static final String KEY_VOICE_WAKEUP_DIALOG_SHOWN = "voice_wakeup_dialog_shown";
    public static final String KEY_CAR_AUTO_START_SPEAKERPHONE = "car_auto_start_speakerphone";
    /**
     * Holds the same string as KEY_HEADSET_MODE, so both constants read and write one stored
     * entry.
     */
    public static final String KEY_CHECK_MISSED_EVENTS = "headset_mode";
    public static final String KEY_CAR_NAV_HOME_LAT = "home_latitude";
    public static final String KEY_CAR_NAV_HOME_LON = "home_longitude";
    public static final String KEY_CAR_NAV_HOME_ADDRESS = "car_nav_home_address";
    public static final String KEY_CAR_NAV_OFFICE_ADDRESS = "car_nav_office_address";
    public static final String KEY_HAS_HOME_ADDRESS = "has_home_address";
    /**
     * Holds the mode as text (the KEY_VOICE_FEEDBACK_* resource strings), while
     * KEY_VOICE_FEEDBACK_VALUE below holds the same choice as an int from 1 to 3.
     */
    public static final String KEY_VOICE_FEEDBACK = "voice_feedback_new";
    public static final String KEY_VOICE_FEEDBACK_VALUE = "feedback";
    public static final String KEY_PERSONAL_BRIEFING  = "personal_briefing";
    public static final String KEY_TTS_SHOW_COUNT = "tts_show_count";
    public static final String KEY_SERVER_IP = "server_ip";
    public static final String KEY_SERVER_PORT = "port";
    public static final String KEY_ALWAYS_ON_SETTINGS = "always_on_settings";
    /**
     * isDSPWakeupSupported is true as soon as any one of these files is present on the device.
     */
    public static final String[] PATH_DSP_FIRMWARE = {
        "/system/etc/firmware/clearwaterc-dsp6-ez2-control.wmfw",
        "/system/etc/firmware/moon-dsp6-ez2-control.wmfw",
        "/system/etc/firmware/dbmd4_va_fw.bin"
    };

    private boolean isLaunchfromsettings = false;

    static final int UNKNOWN_MODEL = 0;

    public boolean isCoverMode;
    public int coverType;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    public static SVFSettings settings;

    private SVFSettings() {
    }

    public static SVFSettings getInstance() {
        if (settings == null) {
            settings = new SVFSettings();
        }
        return settings;
    }

    public boolean isDSPWakeupSupported() {
        return isFileExist(PATH_DSP_FIRMWARE);
    }

    /**
     * Stops at the first path that exists. For {"/a", "/b"} where only "/b" exists it checks "/a",
     * then "/b", and returns true. An empty array returns false.
     */
    public boolean isFileExist(String[] filePathArray) {
        boolean exists = false;
        for (String filePath: filePathArray) {
            File file = new File(filePath);
            if (file.exists()) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Reassigned by every Settings_Values getter and setter, so it only ever holds the handle from
     * the most recent call.
     */
    private SharedPreferences share;

    /**
     * Writes the preference with apply(), which updates memory at once and saves to disk in the
     * background. It then mirrors the value into the provider row as the text "true" or "false".
     * The provider write always goes through the application context, whatever context is passed
     * in.
     */
    public void setter(Context context, String key, boolean value) {
        share = context.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();

        editor.putBoolean(key, value);
        editor.apply();

        ContentValues values = new ContentValues();
        values.put("value", String.valueOf(value));
        VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + key + "'", null);
    }

    /**
     * Same two-step write as the boolean setter, but the string is stored unchanged in both
     * places.
     */
    public void setter(Context context, String key, String value) {
        share = context.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();

        editor.putString(key, value);
        editor.apply();

        ContentValues values = new ContentValues();
        values.put("value", value);
        VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + key + "'", null);
    }

    /**
     * When the key is absent this returns the four-letter string "null", not a Java null, so
     * callers must compare against that text.
     */
    public String getter_string(Context context, String key) {
        share = context.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        return share.getString(key, "null");
    }

    public String getter_string(Context context, String key, String defaultvalue) {
        share = context.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        return share.getString(key, defaultvalue);
    }
    
    /**
     * Reads the default preferences file, not Settings_Values. An unset value counts as enabled.
     */
    public boolean isSecureWakeupEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext()).getBoolean(KEY_WAKE_UP_SECURED, true);
    }

    public static void setSecureWakeup(boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(KEY_WAKE_UP_SECURED, value);
        editor.apply();
    }

    public static boolean isWakeUpEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext()).getBoolean(KEY_VOICE_WAKEUP, true);
    }

    /**
     * Writes KEY_VOICE_WAKEUP, the key isWakeUpEnabled reads; the default is true until this is
     * first called.
     */
    public static void setDSPWakeUp(boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(KEY_VOICE_WAKEUP, value);
        editor.apply();
    }

    /**
     * Kept in memory only; nothing is written to preferences or the provider.
     */
    public void setCoverMode(boolean isCoverMode) {
        SVoiceLog.info("TAG", "setCoverMode:" + isCoverMode);
        this.isCoverMode = isCoverMode;
    }

    public boolean isCoverMode() {
        SVoiceLog.info("TAG", "isCoverMode:" + isCoverMode);
        return isCoverMode;
    }

    public void setCoverType(int coverType) {
        SVoiceLog.info("TAG", "setCoverType:" + coverType);
        this.coverType = coverType;
    }

    public int getCoverType() {
        SVoiceLog.info("TAG", "getCoverType:" + coverType);
        return coverType;
    }

    public boolean isAutoStartSpeakerEnabled(){
        return PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext()).getBoolean(KEY_CAR_AUTO_START_SPEAKERPHONE, true);
    }

    /**
     * Unlike the speakerphone flag above, this one defaults to disabled.
     */
    public boolean isPersonalBriefingEnabled(){
        boolean isPBEnabled = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext()).getBoolean(KEY_PERSONAL_BRIEFING, false);
        return isPBEnabled;
    }

    public boolean getTOSAccepted(Context cntx) {
        return TOSUtils.getTOSAccepted(cntx);
    }

    /**
     * Sets the provider's "tos_accepted" row, then PLMUtils, then TOSUtils. getTOSAccepted reads
     * the status back through TOSUtils only.
     */
    public void setTOSAccepted(boolean tosStatus, Context cntx) {

        ContentValues values = new ContentValues();
        values.put("value", String.valueOf(tosStatus));
        cntx.getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE 'tos_accepted'", null);

        PLMUtils.setTOSAccepted(cntx, tosStatus);
        TOSUtils.setTOSAccepted(cntx, tosStatus);
    }

    /**
     * On Korean devices the PLMUtils status must be exactly 1, so a status of 0 or 2 gives false.
     * On other devices the answer follows the general terms acceptance.
     */
    public boolean getGPSTOSAccepted(Context cntx) {
        int status = 1;
        boolean GPSTOSStatus = true;
        if (AppUtility.isKoreanDevice()) {
            status = PLMUtils.getGPSTOSAccepted(cntx);
            if (status != 1) {
                GPSTOSStatus = false;
            }
        } else {
            GPSTOSStatus = getTOSAccepted(cntx);
        }
        return GPSTOSStatus;
    }

    /**
     * Also requires the first-launch marker to have been set, so this stays false until
     * setFirstLaunchOfApp stores a nonzero value, even if every term is accepted.
     */
    public boolean isAllTOSAccepted(Context cntx) {
        return (TOSUtils.isALLTOSAccepted(cntx) && !isFirstLaunchOfApp(cntx));
    }

    public void setGPSTOSAccepted(boolean tosStatus, Context cntx) {
        PLMUtils.setGPSTOSAccepted(cntx, tosStatus);
    }

    /**
     * A missing value or a stored 0 means first launch; any other int, such as 1 or -1, means the
     * app has run before.
     */
    public boolean isFirstLaunchOfApp(Context cntx) {
        boolean isAppFirstlaunch = false;
        SharedPreferences appSharedPreference = PreferenceManager.getDefaultSharedPreferences(cntx);
        int status = appSharedPreference.getInt(KEY_APP_FIRST_LAUNCH, 0);
        if (status == 0) {
            isAppFirstlaunch = true;
        }

        return isAppFirstlaunch;
    }

    /**
     * Storing 0 makes isFirstLaunchOfApp report a first launch again.
     */
    public void setFirstLaunchOfApp(Context cntx, int launchValue) {
        SharedPreferences appSharedPreference = PreferenceManager.getDefaultSharedPreferences(cntx);
        SharedPreferences.Editor editor = appSharedPreference.edit();
        editor.putInt(KEY_APP_FIRST_LAUNCH, launchValue);
        editor.apply();

    }

    /**
     * Defaults to true when the key has never been written.
     */
    public boolean getWelcomeFromConv(Context cntx) {
        share = cntx.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        return share.getBoolean(KEY_WELCOME_FROM_CONVERSATION, true);
    }

    public void setWelcomeFromConv(boolean tosStatus, Context cntx) {
        share = cntx.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        editor.putBoolean(KEY_WELCOME_FROM_CONVERSATION, tosStatus);
        editor.apply();

        ContentValues values = new ContentValues();
        values.put("value" , String.valueOf(tosStatus));

        VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + KEY_WELCOME_FROM_CONVERSATION + "'", null);
    }


    /**
     * Clears only the Settings_Values file; the default preferences file keeps its wake-up and
     * speakerphone values. Every provider row listed in SettingsValueDB.Fields is then set to the
     * text "false", string fields included.
     */
    public void clearSettingsPreferennces(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
        sp.edit().clear().apply();

        ContentValues values = new ContentValues();

        // Reset every stored settings field to "false"
        for(int i=0 ; i < SettingsValueDB.Fields.length ; i++){
            // The one ContentValues object is filled with the same value on each pass; only the
            // where clause changes from field to field.
            values.put("value", "false");
            VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + SettingsValueDB.Fields[i] + "'", null);
        }
    }

    /**
     * Records the choice in PLMUtils and in the provider row only; no SharedPreferences entry is
     * written.
     */
    public void setOptionalCondtionAccepted(boolean tosStatus, Context cntx) {
        PLMUtils.setThirdPartyProvision(cntx, tosStatus);

        ContentValues values = new ContentValues();
        values.put("value", String.valueOf(tosStatus));
        VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + KEY_OPTIONAL_CONDITION_ACCEPTED + "'", null);
    }

    /**
     * Looks for a package named by the fixed language-pack prefix followed by the given code.
     * NameNotFoundException is how PackageManager reports that the package is absent.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.sec.svoice.lang." + packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sets the default language according to the device region:
     * Korean, Chinese or Japanese devices get their own language,
     * otherwise it stays en_US.
     */
    public static void getDefaultLanguage() {

        // The three checks run in order and none resets the value, so if more than one region
        // matches, the last match (Japanese) wins. A later call never returns the value to en_US.
        if ((AppUtility.isKoreanDevice())) {
            SVFSettings.LANGUAGE_DEFAULT = "ko_KR";
        }

        if((AppUtility.isChineseDevice())) {
            SVFSettings.LANGUAGE_DEFAULT = "zh_CN";
        }

        if ((AppUtility.isJapaneseDevice())) {
            SVFSettings.LANGUAGE_DEFAULT = "ja_JP";
        }
    }

    /**
     * Mutable, and set by getDefaultLanguage; until that method runs, readers see en_US.
     */
    public static String LANGUAGE_DEFAULT = "en_US";

    /**
     * The engine mode is stored as a string, and these two values are what
     * updateASREngineSettingsValue is expected to receive.
     */
    public static final String ASR_HMM_MODE = "0";
    public static final String ASR_DNN_MODE = "1";
    public static final String ASR_ENGINE_MODE = "asr_engine";
    public static final String ENABLE_DEBUG = "enable_debug";
    public static final String KEY_ENABLE_ALL_LANGUAGES = "enable_all_languages";
    public static final String KEY_UPDATE_S_VOICE = "update_s_voice";
    public static final String KEY_ERASE_SERVER_DATA = "erase_server_data";
    public static boolean DEFAULT_PROFANITY_FILTER_VALUE = true;

    /**
     * Runs the provider update on a new thread named "UpdateASREngine", so the method returns
     * before the row changes. No SharedPreferences entry is written.
     */
    public void updateASREngineSettingsValue(final Context ctx, final String value){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();

                values.put("value", value);
                VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name LIKE '" + SVFSettings.ASR_ENGINE_MODE + "'", null);
            }
        }, "UpdateASREngine").start();
    }

    public static final String WAKE_UP_PROVIDER = "com.samsung.android.voicewakeup.setting.provider";

    /**
     * Queries the wake-up provider's root URI. Each row overwrites the result, so the last row
     * decides: rows "true" then "false" give false. "TRUE" counts as true because the comparison
     * ignores case. A null context, a null cursor or no rows give false.
     */
    public boolean updateVoiceWake() throws NullPointerException, RuntimeException {

        Cursor cur = null;
        boolean wakeupstate = false;
        String s;
        Context ctx= VoiceServicePlatformApp.getAppContext();
        Uri uri=Uri.parse("content://" + WAKE_UP_PROVIDER);
        if (ctx != null) {
            cur = ctx.getContentResolver().query(uri, null, null, null, null);
        }

        if(cur!=null) {
            while (cur.moveToNext()) {
                s=cur.getString(cur.getColumnIndex("isWakeUpEnabled"));
                if(s != null && s.equalsIgnoreCase("true")){
                    wakeupstate = true;
                    SVoiceLog.info(TAG, "isWakeUpEnabled is true");}
                else{
                    wakeupstate = false;
                    SVoiceLog.info(TAG, "isWakeUpEnabled is false");
                }
            }
            cur.close();
        }

      return wakeupstate;

    }

    /**
     * Reads the text mode from Settings_Values and falls back to the "always" string. A stored
     * value that matches none of the three strings leaves the result true. Hands-free mode checks
     * Bluetooth and wired headsets at the moment of the call.
     */
    public static boolean getVoiceFeedbackEnabled() {
        AudioManager am;
        am = (AudioManager)VoiceServicePlatformApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        boolean voicefeedbackEnabled=true;
        String voicefeedbackValue = getInstance().getter_string(VoiceServicePlatformApp.getAppContext(),
                SVFSettings.KEY_VOICE_FEEDBACK, VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));


        if(voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS))){
            voicefeedbackEnabled= true;
        }
        else if(voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED))){
            voicefeedbackEnabled= false;
        }
        else if (voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE))) {
            BluetoothManager mBTHeadsetManager = BluetoothManager.getInstance();
            if (mBTHeadsetManager.isBTHeadsetConnected() || am.isWiredHeadsetOn()){
                voicefeedbackEnabled =  true;

            } else {
                voicefeedbackEnabled =  false;
            }
        }
        // This final check overrides every mode: without a TTS language, even "always" yields
        // false.
        if (!TTSPlayer.getInstance().isLangAvailable()){
            voicefeedbackEnabled =  false;
        }
        return voicefeedbackEnabled;
    }

    /**
     * Same decision as getVoiceFeedbackEnabled but without the TTS language check, so "always"
     * yields true even when no TTS language is available.
     */
    public static boolean getVoiceFeedbackEnabledForTTS() {
        AudioManager am;
        am = (AudioManager)VoiceServicePlatformApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        boolean voicefeedbackEnabled=true;
        String voicefeedbackValue = getInstance().getter_string(VoiceServicePlatformApp.getAppContext(),
                SVFSettings.KEY_VOICE_FEEDBACK, VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));


        if(voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS))){
            voicefeedbackEnabled= true;
        }
        else if(voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED))){
            voicefeedbackEnabled= false;
        }
        else if (voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE))) {
            BluetoothManager mBTHeadsetManager = BluetoothManager.getInstance();
            if (mBTHeadsetManager.isBTHeadsetConnected() || am.isWiredHeadsetOn()){
                voicefeedbackEnabled =  true;

            } else {
                voicefeedbackEnabled =  false;
            }
        }
        return voicefeedbackEnabled;
    }

    /**
     * Returns true whatever context is given.
     */
    public static boolean isStreamingASREnabled(Context context){
        return true;
    }

    /**
     * Looks only at the Wi-Fi network; a device connected by mobile data alone returns false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return mWifi.isConnected();
    }

    /**
     * Maps 1 to the "always" label and 2 to the "hands-free" label; any other number, such as 0, 3
     * or 99, gives the "not used" label. A null context gives null. These are the voicefeedback_*
     * strings, not the KEY_VOICE_FEEDBACK_* strings that getVoiceFeedbackEnabled compares against.
     */
    public static String getStringVoiceFeedback(int optionSelected, Context context){
        String voiceFeedback= null;
        if(context!=null) {
            if (optionSelected == 1)
                voiceFeedback = context.getResources().getString(R.string.voicefeedback_always);
            else if (optionSelected == 2)
                voiceFeedback = context.getResources().getString(R.string.voicefeedback_handsFree);
            else
                voiceFeedback = context.getResources().getString(R.string.voicefeedback_notUsed);
        }
    return voiceFeedback;
   }


    private static final String KEY_NUM_EMB_RESULT = "numofembresult";
    private static final String KEY_NUM_SVR_RESULT = "numofsvrresult";

    public static final String MY_VOICE_APP_LAUNCH_ENROLL_ACTION = "com.samsung.android.voicewakeup.action.VOICE_ENROLL_OPTIONS";

    /**
     * Returns true when at least one activity resolves the intent; no match flags are passed.
     */
    public static boolean  isIntentActivityAvailable(Context context, Intent intent) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        return infos.size() > 0;
    }

    /**
     * Reports whether the keyguard is currently restricting input, as
     * KeyguardManager.inKeyguardRestrictedInputMode defines it.
     */
    public static boolean isSecuredLock(Context mContext){
        KeyguardManager   myKM = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    /**
     * The language codes the voice engine supports, sorted, e.g. {"en_US", "ko_KR"}; none when the
     * engine lists none.
     */
    public String[] getSupportedLanguages() {
        Properties languages = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();
        if (languages == null) {
            return new String[0];
        }
        // Only the property names are used and the values are ignored. The TreeSet sorts the names
        // as strings and drops duplicates.
        TreeSet<String> codes = new TreeSet<String>(languages.stringPropertyNames());
        return codes.toArray(new String[codes.size()]);
    }

    public static final String KEY_APP_FIRST_LAUNCH = "app_first_launch";
    public static final String KEY_WELCOME_FROM_CONVERSATION = "welcome_from_conversation";
    public static final String KEY_PROFANITY_FILTER = "profanity_filter";
    public static final String KEY_MOVE_TO_SVOICE = "is_move_to_svoice";
    public static final String KEY_LAUNCH_VOICETALK = "launch_voicetalk";
    public static final String KEY_LAUNCH_SVOICE_FIRST_TIME = "svoice_launch_first_time";
    public static final String KEY_CUSTOM_WAKE_UP = "launch_Custom_wakeup";
    public static final String KEY_HELP_SVOICE = "help_info";
    public static final String KEY_HELP_VOICE_TALK = "help_voice_talk";
    public static final String KEY_CONTACT_US = "contact_us";
    public static final String KEY_HELP_ABOUT = "help_about";


    public static final String KEY_TOS_ACCEPTED = "tos_accepted";

    /**
     * Shared mutable statics that start at 0; this class only declares them.
     */
    public static int  previousMediaVolume  = 0;

    public static int  previousNotificationVolume = 0;

    /**
     * Copies the restored backup values into the settings preferences, deletes
     * the backup file and returns the restored language, or null when there was no backup.
     */
    public static String setSharedPreferencesVoiceFeedback(Context context) {
        String currentLang=null;
        // The backup is looked for on disk under the app's data directory. If the file is absent
        // nothing is copied and null is returned.
        File file = new File(context.getDataDir(), "shared_prefs/Svoice_BR.xml");
        if(file.exists()){
        SharedPreferences sp = context.getSharedPreferences("Svoice_BR",Context.MODE_PRIVATE);
        // Values are copied only when the backup's "restore_complete" flag is true. Deleting the
        // file and returning the language still happen when the flag is false.
        if(sp.getBoolean("restore_complete",false)){

            SVoiceLog.info(TAG, "Going to write shared pref values after restore");

              // This name matches the default preferences file that the PreferenceManager-based
              // readers above open for this package.
              SharedPreferences settings = context.getSharedPreferences("com.samsung.voiceserviceplatform_preferences", Context.MODE_PRIVATE);
                          SharedPreferences.Editor editor = settings.edit();
                          editor.putBoolean(KEY_WAKE_UP_SECURED,sp.getBoolean(KEY_WAKE_UP_SECURED,true));
                          editor.putBoolean(KEY_CAR_AUTO_START_SPEAKERPHONE,sp.getBoolean(KEY_CAR_AUTO_START_SPEAKERPHONE,true));
                          // The literal "feedback" equals KEY_VOICE_FEEDBACK_VALUE. A missing int
                          // defaults to 1 and so to the "always" label.
                          editor.putString(KEY_VOICE_FEEDBACK, getStringVoiceFeedback(sp.getInt("feedback",1), context));
                          editor.putInt(KEY_VOICE_FEEDBACK_VALUE,sp.getInt(KEY_VOICE_FEEDBACK_VALUE,1));
                          SVoiceLog.info("skwskw", "############################1111 value : "+sp.getString(KEY_LANGUAGE, null));
                          // If the backup has no language, putString receives null, which removes
                          // the key instead of storing a value.
                          editor.putString(KEY_LANGUAGE,sp.getString(KEY_LANGUAGE, null));
                          SVoiceLog.info("skwskw", "############################2222 value : "+KEY_LANGUAGE);

                          editor.apply();
                          SVoiceLog.info(TAG, "Added shared pref for settings screen");


                          // Second copy, into the Settings_Values file that
                          // getVoiceFeedbackEnabled and getter_string read.
                          SharedPreferences settings_values = context.getSharedPreferences(SETTINGS_VALUES, Context.MODE_PRIVATE);
                          SharedPreferences.Editor editorvalues = settings_values.edit();



                          editorvalues.putBoolean(SVFSettings.KEY_CAR_AUTO_START_SPEAKERPHONE,sp.getBoolean(SVFSettings.KEY_CAR_AUTO_START_SPEAKERPHONE,true));
                          editorvalues.putBoolean(SVFSettings.KEY_WAKE_UP_SECURED,sp.getBoolean(SVFSettings.KEY_WAKE_UP_SECURED,true));

                          // Puts in the display label first; the setter calls below may then
                          // overwrite this key.
                          editorvalues.putString(SVFSettings.KEY_VOICE_FEEDBACK, getStringVoiceFeedback(sp.getInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE, 1), context));
                          editorvalues.putInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE,sp.getInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE,1));

                          editorvalues.apply();
                          SVoiceLog.info(TAG, "Added shared pref for settings values");

                          // Replaces the label with the matching KEY_VOICE_FEEDBACK_* string
                          // through setter, which also updates the provider row. A stored 1 gives
                          // "always", 2 gives hands-free and 3 gives not used. Any other number
                          // keeps the label written above.
                          if(sp.getInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE, 1) ==1){
                              SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(), SVFSettings.KEY_VOICE_FEEDBACK, VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));
                            }
                            if(sp.getInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE, 1)==2) {
                                SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(), SVFSettings.KEY_VOICE_FEEDBACK, VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE));
                            }
                            if (sp.getInt(SVFSettings.KEY_VOICE_FEEDBACK_VALUE, 1)==3) {
                                SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(), SVFSettings.KEY_VOICE_FEEDBACK, VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED));

                            }

        }
            // Deleting the backup file makes the restore run only once: the next call finds no
            // file and returns null.
            file.delete();
            // Read after the delete, through the SharedPreferences object already loaded above.
            currentLang = sp.getString(KEY_LANGUAGE, null);
    }
        return currentLang;

    }

    /**
     * Updates only the provider row. getter_string(KEY_LANGUAGE) still returns the old preference
     * value until setter writes it.
     */
    public void updateLocaleInPreference(String newSvoiceLanguage) {

        SVoiceLog.info(TAG," SVoice Locale for G "+ newSvoiceLanguage);
        ContentValues values = new ContentValues();
        values.put("value", newSvoiceLanguage);
        VoiceServicePlatformApp.getAppContext().getContentResolver().update(SettingsValueDB.CONTENT_URI, values, "field_name"
                + " LIKE '" + SVFSettings.KEY_LANGUAGE + "'", null);
    }

    /**
     * Returns true whatever the device or settings.
     */
    public static boolean isStubUpdateSupported() {
        return true;
    }
}
