/*
 * Builds the General settings page of the two-pane screen from a preference XML resource and wires
 * each entry to an action. The language, about and erase entries pass an item id (0, 2 or 3) to
 * the host activity's OnSettingsItemSelectedListener, and SettingsScreenTwoPane hands that id to
 * SettingsDataFragment.loadFragment to fill the right pane. The speakerphone switch writes its
 * state straight to SVFSettings. The home address entry either starts a location activity for a
 * result or shows a no-network dialog. onCreate also puts a breadcrumb view at path position 0
 * through the registered OnFragmentLoadListener, and tapping that breadcrumb reselects this page.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.LocationActivity;
import com.samsung.voiceserviceplatform.settings.UI.LocationActivityChina;
import com.samsung.voiceserviceplatform.settings.UI.TwoLinePreference;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class GeneralFragment extends SettingsPreferenceFragment implements View.OnClickListener, SettingsDataFragment.OnBackPressedListener {

    /**
     * Set from the host activity in onAttach, which runs before onCreate, so initFragments and the
     * click handlers can use it; set back to null in onDetach.
     */
    private SettingsDataFragment.OnSettingsItemSelectedListener mSettingsContentClickListener;
    private ListPreference m_languageApplication = null;
    private Preference m_about = null;
    private Context context = null;
    private SwitchPreference m_auto_start_speaker;
    private TwoLinePreference m_carModeHomeAddress;
    private Preference mEraseServerData; //"Delete server data" mode
    private final String TAG = "GeneralFragment";
    /**
     * Request code passed to startActivityForResult when the home address location screen opens;
     * it has the same value as SettingsScreenTwoPane.REQUEST_CODE_HOME.
     */
    public static final int REQUEST_CODE_HOME = 3;
    /**
     * Intent extra key, set to true when the location activity is opened from the home address
     * entry.
     */
    public static final String FOR_HOME = "for_home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the AppUtility checks in initFragments and for the listener cast in onClick.
        context = getActivity();
        // Preferences must be inflated before initFragments looks them up by key; "language" and
        // "car_auto_start_speakerphone" are used without null checks, so the XML must contain
        // both.
        addPreferencesFromResource(R.xml.general_settings);
        initFragments();
        // Breadcrumb view for the path bar; position 0 makes updatePathHeader remove every entry
        // after index 0 and put this view at index 0.
        View view = getActivity().getLayoutInflater().inflate( R.layout.settings_path_view,null);
        TextView textView = (TextView)view.findViewById(R.id.fragment_description);
        textView.setText(getResources().getString(R.string.settings_general));
        // A tap on the breadcrumb reloads this page through onClick.
        view.setOnClickListener(this);
        // mFragmentLoadListener is set when SettingsDataFragment.loadPreferences calls
        // registerListener before committing; a page created any other way shows no header.
        if(mFragmentLoadListener != null){
            mFragmentLoadListener.updatePathHeader(view,0);
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // OnSettingsItemSelectedListener.
        mSettingsContentClickListener = (SettingsDataFragment.OnSettingsItemSelectedListener)getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setOnSettingsContentClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (m_languageApplication != null) {
            // Shows the label of the stored value as the summary, refreshed on each resume;
            // getEntry returns null when the stored value matches no entry.
            m_languageApplication.setSummary(m_languageApplication.getEntry());
        }
    }

    private void initFragments() {
        Log.d("t20", "GF...initFr");

        m_languageApplication = (ListPreference) findPreference("language");
        m_languageApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference paramPreference) {
                // Item 0 matches ITEM_LANGUAGE, which loads the language download screen into the
                // right pane.
                mSettingsContentClickListener.onItemSelected(0);
                return false;
            }
        });

        m_auto_start_speaker = (SwitchPreference)findPreference("car_auto_start_speakerphone");
        m_auto_start_speaker.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference paramPreference) {
                // The listener runs after the switch has toggled, so isChecked already holds the
                // new state that gets saved.
                SVFSettings.getInstance().setter(getActivity(), "car_auto_start_speakerphone", m_auto_start_speaker.isChecked());
                return false;
            }
        });

        // The switch is removed when the call-support string contains "False", so its listener
        // never fires.
        if (AppUtility.isCallSupported(context).contains("False")) {
            getPreferenceScreen().removePreference(m_auto_start_speaker);
        }

        mEraseServerData = findPreference("erase_server_data");
        if (mEraseServerData != null) {
            mEraseServerData.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference paramPreference) {
                    // Item 3 matches ITEM_ERASE.
                    mSettingsContentClickListener.onItemSelected(3);
                    return false;
                }
            });
        }

        m_about = findPreference("help_about");
        if (m_about != null) {
            m_about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Item 2 matches ITEM_ABOUT.
                    mSettingsContentClickListener.onItemSelected(2);
                    return false;
                }
            });
        }

        m_carModeHomeAddress = (TwoLinePreference)findPreference("car_nav_home_address");
        if (m_carModeHomeAddress != null) {
            // The entry stays only when home address is supported; otherwise it is removed from
            // the screen.
            if (AppUtility.isHomeAddressSupported() == true) {
                if (m_carModeHomeAddress != null){
                    String HomeAddress = SVFSettings.getInstance().getter_string(getActivity().getApplicationContext(),"car_nav_home_address");
                    // A stored literal "null" is treated like a missing value and leaves the
                    // summary empty.
                    if(HomeAddress == null || HomeAddress.equalsIgnoreCase("null")) {
                        m_carModeHomeAddress.setSummary("");
                    } else {
                        m_carModeHomeAddress.setSummary(HomeAddress);
                    }
                    m_carModeHomeAddress.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            PreloadAppLogging.insertLog(getActivity(), "com.samsung.voiceserviceplatform", "SSET", "MyPlace");
                            if(m_carModeHomeAddress != null){
                                // The location activity launches only when getNetworkState returns
                                // 1; any other value shows the no-network dialog.
                                if (AppUtility.getNetworkState(VoiceServicePlatformApp.getAppContext()) == 1) {
                                    SVoiceLog.debug(TAG, "Network is disconnected then no need to launch Map");
                                    Intent mSettingsLocationActivity = new Intent(getActivity(), LocationActivity.class);
                                    // LocationActivityChina replaces LocationActivity when
                                    // checkForChineseModel is true.
                                    if (AppUtility.checkForChineseModel())
                                        mSettingsLocationActivity  = new Intent(getActivity(), LocationActivityChina.class);
                                    String key = preference.getKey();
                                    // Only the home address key starts the activity; its result
                                    // comes back with request code REQUEST_CODE_HOME.
                                    if ("car_nav_home_address".equals(key)) {
                                        mSettingsLocationActivity.putExtra(FOR_HOME, true);
                                        startActivityForResult(mSettingsLocationActivity, REQUEST_CODE_HOME);
                                    }
                                } else {
                                    launchDialog();
                                }
                            }
                            return false;
                        }
                    });
                }
            }else{
                getPreferenceScreen().removePreference(m_carModeHomeAddress);
            }
        }
        // When the activity was launched with the fromVoiceWakeup extra, item 0 (the language
        // screen) is loaded into the right pane straight away.
        if(SettingsScreenTwoPane.isfromVoiceWakeup)
        mSettingsContentClickListener.onItemSelected(0);
    }

    /**
     * onDetach also calls this with null, which drops the reference to the activity.
     */
    void setOnSettingsContentClickListener(SettingsDataFragment.OnSettingsItemSelectedListener mClickListener){
        this.mSettingsContentClickListener = mClickListener;
    }

    /**
     * Breadcrumb tap. The context is the host activity and must implement
     * OnHeadlineSelectedListener; GENERAL_FRAGMENT (1) makes SettingsDataFragment rebuild this
     * page.
     */
    @Override
    public void onClick(View v) {
        ((SettingsHeaderFragment.OnHeadlineSelectedListener)context).onHeadlineSelected(SettingsScreenTwoPane.GENERAL_FRAGMENT);
    }

    /**
     * Reached through SettingsDataFragment.onBackPressed while this page is current; it closes the
     * whole settings activity.
     */
    @Override
    public void onBackPressed() {
        if (((SettingsScreenTwoPane)getActivity()) != null) {
            ((SettingsScreenTwoPane)getActivity()).finish();
        }
    }

    /**
     * Dialog with a single OK button whose handler does nothing; the button's default behaviour
     * dismisses the dialog.
     */
    private void launchDialog() {
        AlertDialog.Builder popup = new AlertDialog.Builder(getActivity());
        popup.setTitle(getResources().getString(R.string.web_tos_no_network_connection_title));
        popup.setMessage(getResources().getString(R.string.web_tos_no_network_connection_content));
        popup.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });
        popup.show();
    }
}
