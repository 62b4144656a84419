package com.samsung.voiceserviceplatform;

import android.app.Application;
import android.content.Context;

import com.samsung.voiceserviceplatform.gear.ApplicationTracker;
import com.samsung.voiceserviceplatform.ui.AppSessionManager;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

/**
 * Application entry point. It stores the app context and sets up the shared singletons before any
 * component runs.
 */
public class VoiceServicePlatformApp extends Application {
    private static final String TAG = "VoiceServicePlatformApp";
    public static final String LANGUAGE_DEFAULT = "en-US";

    /**
     * Null until onCreate() runs, so static getters used earlier get null.
     */
    private static Context mAppContext;

    /**
     * Plain static flags with no synchronization, set by callers through the update methods below.
     */
    private static boolean mSVoiceGUIForgoundState = false;
    private static boolean mSVoiceGUIForgoundStateinSecureLock = false;

    @Override
    public void onCreate() {
        super.onCreate();
        SVoiceLog.info(TAG, "SvoiceApp Oncreate()");
        // Must be set first, because the handler setup, locale update and init() below all read
        // mAppContext.
        mAppContext = getApplicationContext();
        VoiceEngine.getVoiceEngineInstance();
        N66_CommonHandler.setApplicationContext(mAppContext);
        // The engine language must be in "xx_YY" form. Otherwise updateApplocaleConfig throws, and
        // application creation fails.
        String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        SVoiceAppUtils.updateApplocaleConfig(locale, mAppContext);
        N66_CommonHandler.setLocale(locale);
        AppSessionManager.getInstance().init();
        GoogleMusicUtils.getInstance().init();
        TTSPlayer.getInstance();
        init();

    }

    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Always returns "en-US", not the engine's current language.
     */
    public static String getLanguage() {
        return LANGUAGE_DEFAULT;
    }

    /**
     * Init method to initialize the object(s) to be used App Wide
     */
    public static void init() {
        // Static, so calling it before onCreate() passes a null context.
        ApplicationTracker.getInstance().setSVoiceApp(mAppContext);
    }

    /**
     * Returns the state of S Voice GUI, whether it is running in foreground or not
     *
     * @return true if GUI is foreground or false otherwise
     */
    public static boolean isSVoiceGUIInForgound() {
        return mSVoiceGUIForgoundState;
    }

    /**
     * Method to update the state of S Voice GUI
     *
     * @param pSVoiceGUIForgoundState true, if GUI is running in foreground, otherwise false
     */
    public static void updateSVoiceGUIForgoundState(boolean pSVoiceGUIForgoundState) {
        mSVoiceGUIForgoundState = pSVoiceGUIForgoundState;
    }

    /**
     * Returns the state of S Voice GUI, whether it is running in Secure Lock window
     *
     * @return true if GUI is in Secure Lock or false otherwise
     */
    public static boolean isSVoiceGUIForegroundStateInSecureLock() {
        return mSVoiceGUIForgoundStateinSecureLock;
    }

    /**
     * Method to update the state of S Voice GUI when running in Secure Lock window
     *
     * @param pSVoiceGUIForgoundState true, if GUI is running in Secure Lock, otherwise false
     */
    public static void updateSVoiceGUIForegroundStateInSecureLock(boolean pSVoiceGUIForgoundState) {
        mSVoiceGUIForgoundStateinSecureLock = pSVoiceGUIForgoundState;
    }
}
