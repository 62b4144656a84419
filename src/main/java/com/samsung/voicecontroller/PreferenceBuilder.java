package com.samsung.voicecontroller;

import android.os.Bundle;

import com.samsung.voicecontroller.logging.VILog;

import java.util.HashMap;

/**
 * this class can be used to build the user preference for
 *  searching criteria.This searching criteria can be set by user.
 */
public class PreferenceBuilder {

    private final String TAG = "PreferenceBuilder";
    private Bundle mPreferenceBundle;
    private Bundle mAllPreferences = null;
    private HashMap<String, Bundle> mAgentBundleTracker = new HashMap<>();
    private Bundle mAgentsBundle = new Bundle();


    /***
     * Method to set preferences.
     * Accepts an agent plus a preference key and preference value as a pair.
     * The pair is saved in the agent's Bundle, which is kept in the
     * bundle of all agents.
     *
     * @param agent           The agent the preference belongs to
     * @param preferenceKey   The key for the preference
     * @param preferenceValue The value of the preference
     */
    public void appendPreference(String agent, String preferenceKey, String preferenceValue) throws IllegalArgumentException {

        // A null preferenceValue is accepted and stored as null. Appending the same key again for
        // an agent overwrites the earlier value.
        if (preferenceKey == null || agent == null) {
            throw new IllegalArgumentException("agent or preferenceKey value is null");
        }

        if (!mAgentBundleTracker.containsKey(agent)) {
            // create a bundle for this agent
            Bundle b = new Bundle();
            mAgentBundleTracker.put(agent, b);
        }

        mPreferenceBundle = mAgentBundleTracker.get(agent);
        mPreferenceBundle.putString(preferenceKey, preferenceValue);

        mAgentBundleTracker.put(agent, mPreferenceBundle);

        // The agent entry is written on every call, so a new agent appears in the combined bundle
        // as soon as its first preference is added.
        mAgentsBundle.putBundle(agent, mPreferenceBundle);
    }

    /**
     * method to indicate the end of stting the user preferences.
     */
    public void finalizePreferences() {
        VILog.info(TAG, "finalizePreferences() ");
        // do an append of AgentsBundle
        mAllPreferences = new Bundle();
        mAllPreferences.putBundle("PackageKey", mAgentsBundle);
    }
    /**
     * Method to retrieve all user prefernces
     *
     * @return mAllPreferences
     */
    public Bundle getmAllPreferences() {
        VILog.info(TAG, "getmAllPreferences() ");
        // This is null until finalizePreferences() has been called at least once.
        return mAllPreferences;
    }

}
