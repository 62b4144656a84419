/*
 * Lazily created singleton that builds locale lists from the voice engine's supported-language
 * Properties. Each method reads the engine again and copies the keys into a TreeMap, which gives
 * them in sorted order. getDownloadedLanguages and getAvailableLanguages rebuild the two cached
 * lists that isLocaleDownloaded reads and updateLists edits. Both lists stay null until their
 * getter has run once.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.util.Log;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class LanguageUtil {

    private final static String TAG = LanguageUtil.class.getSimpleName();

    private static LanguageUtil instance;

    private Context mContext = null;

    private ArrayList<String> downloadedLanguages;
    private ArrayList<String> availableLanguages;


    private LanguageUtil() {
        mContext = VoiceServicePlatformApp.getAppContext();
    }

    public static LanguageUtil getInstance() {
        if (instance == null)
            instance = new LanguageUtil();
        return instance;
    }



    /**
     * Walks the engine's sorted language keys and keeps those also found in getSupportedLocaleSet,
     * so the cached list comes out in key order.
     */
    public ArrayList<String> getDownloadedLanguages() {

        Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();
        Map<String, String> sortedMap = new TreeMap(p);

        Set<String> availableLanguages = sortedMap.keySet();
        HashSet<String> supportedLocaleInReleaseMode = getSupportedLocaleSet();
        Log.d(TAG, "Supported Languages Size in release mode : " + supportedLocaleInReleaseMode.size());

        downloadedLanguages = new ArrayList<String>();

        for (Object available : availableLanguages) {
            Log.d(TAG, "Downloaded Languages : " + available);
            if (supportedLocaleInReleaseMode.contains(available)) {
                Log.d(TAG, "Adding Downloaded Language to list : " + available);
                downloadedLanguages.add((String) available);
            }
        }

        Log.d(TAG, "Downloaded Languages Size: " + downloadedLanguages.size());

        return downloadedLanguages;
    }



    /**
     * The result is the supported-locale set minus the engine's language keys. Because it comes
     * from a HashSet, its order is not sorted.
     */
    public ArrayList<String> getAvailableLanguages() {

        Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();
        Map<String, String> sortedMap = new TreeMap(p);

        Set<String> downloadedLanguages = sortedMap.keySet();
        HashSet<String> supportedLocaleSet = getSupportedLocaleSet();
        Log.d(TAG, "Supported Languages Size: " + supportedLocaleSet.size());

        supportedLocaleSet.removeAll(downloadedLanguages);

        availableLanguages = new ArrayList<>(supportedLocaleSet);

        for (String available : availableLanguages) {
            Log.d(TAG, "Available Languages : " + available);
        }

        Log.d(TAG, "Available Languages Size: " + availableLanguages.size());

        return availableLanguages;
    }

    /**
     * Returns a new HashSet on each call, so the removeAll in getAvailableLanguages does not
     * change any set held elsewhere.
     */
    public HashSet<String> getSupportedLocaleSet() {

        Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();
        Map<String, String> sortedMap = new TreeMap(p);
        Set<String> isoSet = sortedMap.keySet();
        String[] localeCode = new String[isoSet.size()];
        localeCode = isoSet.toArray(localeCode);

        HashSet<String> localeSet = new HashSet<>(Arrays.asList(localeCode));
        return localeSet;

    }

    /**
     * Rebuilds the downloaded list first, so the answer reflects the engine at call time and not
     * an older cached list.
     */
    public boolean isLocaleDownloaded(String localeString) {
        Log.d(TAG, "locale string : " + localeString);

        getDownloadedLanguages();

        if (downloadedLanguages != null && downloadedLanguages.contains(localeString)) {
            Log.d(TAG, "locale string : 2");
            return true;
        }

        Log.d(TAG, "locale string : 3");
        return false;
    }



    /**
     * Both getters must have run before this, since it dereferences both cached lists. A locale
     * already in the downloaded list is not added again, and one not in the available list is
     * simply not removed.
     */
    public void updateLists(String locale) {
        if (!downloadedLanguages.contains(locale)) {
            downloadedLanguages.add(locale);
        }

        if (availableLanguages.contains(locale)) {
            availableLanguages.remove(locale);
        }
    }
}
