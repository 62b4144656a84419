/*
 * Settings screen for voice wake-up, built from a preference XML and kept in step with the wake-up
 * state reported by AppUtility. onCreate loads the preferences, and initFragment stores the two
 * switches in static fields and makes the wake-up switch broadcast an on or off action whenever it
 * is toggled. onResume re-reads the state into that switch, and onActivityCreated adds a path
 * header that, when clicked, sends the host to headline 0. The host activity must implement the
 * listener interfaces cast to in onAttach and onClick.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class WakeupFragment extends SettingsPreferenceFragment implements View.OnClickListener, SettingsDataFragment.OnBackPressedListener {
    public static final String TAG = "WakeupFragment";
    private static final String KEY_VOICE_WAKEUP_LOCK_SCREEN = "wake_up_lock_screen";
    /**
     * Set in onCreate and null before it; onClick and updateSettingUI both rely on it.
     */
    private Context context = null;
    /**
     * Static, so these hold the switches of the most recently created instance.
     */
    public static SwitchPreference m_wake_up_secured;
    public static SwitchPreference m_voice_wakeup;
    private static final String MY_VOICE_APP_LAUNCH_ENROLL_ACTION = "com.samsung.android.voicewakeup.action.VOICE_ENROLL_OPTIONS";
    public static final String ACTION_VOICE_WAKEUP_SETTING_ON = "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_SETTING_ON";
    public static final String ACTION_VOICE_WAKEUP_SETTING_OFF = "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_SETTING_OFF";
    /**
     * Compared case-insensitively with the wake-up state string.
     */
    String TRUE = "true";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this.getActivity();
        addPreferencesFromResource(R.xml.wakeup_settings);

        initFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Refreshing on each resume shows a change made elsewhere when the user comes back.
        updateSettingUI();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Path header shown above the settings content
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.settings_path_view, null);
        TextView textView = (TextView) view.findViewById(R.id.fragment_description);
        String s = this.getResources().getString(R.string.setting_wakeup_screenoff_title);
        textView.setText(s);
        view.setOnClickListener(this);
    
        // The header is placed only when the inherited load listener has been set.
        if(null != mFragmentLoadListener) {
            mFragmentLoadListener.updatePathHeader(view , 0);
        }
    }

    private void initFragment() {
        m_wake_up_secured = (SwitchPreference) findPreference("wake_up_in_secured_lock");
        m_voice_wakeup = (SwitchPreference) findPreference("voice_wake_up");
        // Returning true lets the switch save its new value after the broadcast goes out.
        m_voice_wakeup.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A SwitchPreference passes a Boolean, which is unboxed here.
                boolean isEnable = (boolean)newValue;
                Intent intent;
                if(isEnable) {
                    intent = new Intent(ACTION_VOICE_WAKEUP_SETTING_ON);
                } else {
                    intent = new Intent(ACTION_VOICE_WAKEUP_SETTING_OFF);
                }
                getActivity().sendBroadcast(intent);

                return true;
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnSettingsItemSelectedListener, otherwise this cast
        // throws ClassCastException.
        setOnSettingsContentClickListener((SettingsDataFragment.OnSettingsItemSelectedListener) getActivity());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setOnSettingsContentClickListener(null);
    }

    void setOnSettingsContentClickListener(SettingsDataFragment.OnSettingsItemSelectedListener mClickListener) {
    }

    /**
     * Header click: the host, cast to OnHeadlineSelectedListener, is told to select headline 0.
     */
    @Override
    public void onClick(View v) {
        ((SettingsHeaderFragment.OnHeadlineSelectedListener)context).onHeadlineSelected(0);
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole host activity instead of popping this fragment; the null check
        // covers a fragment no longer attached.
        if(((SettingsScreenTwoPane)getActivity()) != null) {
            ((SettingsScreenTwoPane)getActivity()).finish();
        }        
    }


    public void updateSettingUI() {
        String state = AppUtility.isWakeUpEnabled(context);
        // Any state other than "true" in any letter case, including null, leaves the switch
        // unchecked.
        if(TRUE.equalsIgnoreCase(state)) {
            m_voice_wakeup.setChecked(true);
        } else {
            m_voice_wakeup.setChecked(false);
        }
    }
}
