/*
 * Base for top-level preference pages; SettingsDataFragment registers itself here to receive their
 * breadcrumb views.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.preference.PreferenceFragment;

public class SettingsPreferenceFragment extends PreferenceFragment {
    protected OnFragmentLoadListener mFragmentLoadListener;

    public void registerListener(OnFragmentLoadListener mListener){
        this.mFragmentLoadListener = mListener;
    }
}
