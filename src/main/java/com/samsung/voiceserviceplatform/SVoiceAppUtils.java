/*
 * Static helpers shared across the app. One applies a language code to the default locale and to
 * the resource configuration. A process-wide seamless-command flag can be set and read, and the
 * voice engine's current language can be returned in hyphen form.
 */
package com.samsung.voiceserviceplatform;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.Locale;

public final class SVoiceAppUtils {

    private static final String TAG = "SVoiceAppUtils";

    /**
     * Process-wide flag, false until setSeamlessState changes it.
     */
    private static boolean mIsSeamlessCommand = false;


    public static void updateApplocaleConfig(String appLanguage, Context context) {
        // update the SVoice locale for app access
        String[] splits = appLanguage.split("_");
        Locale localeSVoice = new Locale(splits[0], splits[1]);
        Locale.setDefault(localeSVoice);
        // get font_scale from the android system setting
        float systemFontScale = Settings.System.getFloat(context.getContentResolver(),
                Settings.System.FONT_SCALE, 1.0f);
        Configuration svoiceConfig = context.getResources().getConfiguration();
        svoiceConfig.locale = localeSVoice;
        svoiceConfig.fontScale = systemFontScale;

        SVoiceLog.info(TAG, "updateApplocaleConfig " + appLanguage);

        // Changes the configuration of this context's Resources, so strings loaded later use the
        // new locale.
        context.getResources().updateConfiguration(svoiceConfig, null);
    }

    public static boolean getSeamlessState() {
        SVoiceLog.info(TAG, "getSeamlessState " + mIsSeamlessCommand);
        return mIsSeamlessCommand;
    }

    public static void setSeamlessState(boolean state) {
        SVoiceLog.info(TAG, "setSeamlessState " + state);
        mIsSeamlessCommand = state;
    }

    public static String getAppUtilsLocale() {
        String mAppUtilsLocale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        // Changes "en_US" to "en-US"; null or a value without an underscore is returned unchanged.
        if(mAppUtilsLocale != null && mAppUtilsLocale.contains("_")){
            mAppUtilsLocale = mAppUtilsLocale.replace("_", "-");
        }
        return mAppUtilsLocale;
    }
}
