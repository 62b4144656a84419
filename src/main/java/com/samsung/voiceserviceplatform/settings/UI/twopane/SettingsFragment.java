/*
 * Base for detail screens; SettingsDataFragment registers itself here to receive their breadcrumb
 * views.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.Fragment;

public class SettingsFragment extends Fragment {
    protected OnFragmentLoadListener mFragmentLoadListener;

    public void registerListener(OnFragmentLoadListener mListener){
        this.mFragmentLoadListener = mListener;
    }
}
