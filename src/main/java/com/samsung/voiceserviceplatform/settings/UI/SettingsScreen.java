/*
 * A preference-based settings activity: init inflates the preference tree from an XML resource,
 * prunes entries the device cannot serve and wires click listeners that open the language, voice
 * feedback, about, home address, contact and wake-up screens. Their results come back through
 * onActivityResult, which pushes language and feedback choices into onSharedPreferenceChanged;
 * that method applies the change and calls relaunchSettingsScreen, which clears the tree and
 * reruns init and resumed. onResume settles the locale first and then calls resumed, which
 * refreshes summaries and registers the preference listener that onPause unregisters. Public
 * static flags outlive any one instance; onDestroy reads them to decide whether to reopen the main
 * activity.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.SettingsValueDB;
import com.samsung.voiceserviceplatform.settings.UI.twopane.VoicefeedbackActivity;
import com.samsung.voiceserviceplatform.ui.HelpHubCommon;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Acts as its own shared-preference listener. The tree is rebuilt in place rather than by
 * restarting the activity, so every cached Preference field is reassigned on each init.
 */
public class SettingsScreen extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, View.OnClickListener {
    
    /**
     * Intent action used by startMyVoiceApp to open wake-up enrolment in another app; the intent
     * is started only when some activity resolves it.
     */
    private static final String MY_VOICE_APP_LAUNCH_ENROLL_ACTION = "com.samsung.android.voicewakeup.action.VOICE_ENROLL_OPTIONS";

    /**
     * request code for choosing the language
     */
    private final int REQUEST_CODE_LANGUAGE = 1;
    /**
     * request code for the about screen
     */
    private final int REQUEST_CODE_ABOUT = 2;
    /**
     * request code for choosing home address
     */
    public static final int REQUEST_CODE_HOME = 3;
    /**
     * request code for choosing the voice feedback
     */
    private final int REQUEST_CODE_FEEDBACK = 4;

    /**
     * Result for this code is accepted by onActivityResult but nothing is done with it.
     */
    private final int REQUEST_CODE_ERASE = 5;

    private Preference m_VoiceFeedback;
    private Preference mhelp;
    
    private Preference m_carModeHomeAddress;
    
    private Preference m_about;
    private Preference m_contactus;
    private SwitchPreference m_auto_start_speaker;
    private SwitchPreference m_wake_up_secured;
    private ListPreference m_languageApplication;
    private final String TAG = "SettingsScreen";
    /**
     * Default preferences cached in onCreate before init runs; the voice feedback click listener
     * and onSharedPreferenceChanged read the "feedback" int from it.
     */
    private SharedPreferences mpref;
    /**
     * Feedback choice returned by the feedback screen; onActivityResult reads it with default 0,
     * so 0 means no value arrived.
     */
    public int newVoiceFeedback;
    
    private static SettingsScreen mSettingsScreen;
    
    /**
     * Finishes the activity when the cloud-restore broadcast arrives. It is registered in onCreate
     * and unregistered in onDestroy, and the two calls must stay paired.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Cloud restore intent received");
            if (intent.getAction().equals(
                    "com.samsung.android.intent.action.CLOUD_RESTORE_SVOICE_SETTING")) {
                
                finish();
            }
        }
    };

    public SettingsScreen() {

    }

    /**
     * Returns the holder's instance, which is built with the no-argument constructor and is not an
     * activity started by the system. onDestroy sets the holder field to null, so calls after any
     * destroy return null.
     */
    public static SettingsScreen getInstance() {

        return SingletonHelper.mSettingScreen;

    }

    /**
     * Language code returned by the language screen; onSharedPreferenceChanged compares it with
     * the list preference's value to decide whether anything changes.
     */
    public String newSvoiceLanguage;

    public static final String FOR_HOME = "for_home";
    /**
     * True from resumed until onPause or onDestroy.
     */
    public static boolean settingsInForeground = false;

    /**
     * Read in onDestroy together with backPressed; the main activity is reopened only when both
     * are true.
     */
    public static boolean isFromSVoiceSettings = false;
    /**
     * Set in onBackPressed after the activity starts finishing and reset at the end of onDestroy,
     * so it describes only the current exit.
     */
    public static boolean backPressed = false;

    /**
     * Holder idiom: the field is created when SingletonHelper is first touched, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHelper {
        private static SettingsScreen mSettingScreen = new SettingsScreen();
    }

    /**
     * Root screen looked up at the end of init; relaunchSettingsScreen calls removeAll on it, so
     * init must have run before any rebuild.
     */
    PreferenceScreen screen;

    /**
     * Wake-up category, looked up and dropped from the screen only when the wake-up app is not
     * installed.
     */
    PreferenceCategory wakeup_pc;

    public static final String ACTION_SEC_HELP = "com.samsung.helphub.HELP";

    /**
     * Static, so it is shared by every instance; init assigns it and onDestroy clears it.
     */
    public static Preference m_custom_wake_up;

    public static final String SVOICE_BR_FILE = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Svoice_BR.xml";

    public static boolean ENABLE_ES_US = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before init, because the feedback click listener reads this field.
        mpref = PreferenceManager.getDefaultSharedPreferences(this);
        // Clears the setup-wizard flag so code that reads it treats this visit as coming from
        // settings.
        WebTosActivity.isFromSetupWizard = false;
        VoiceServicePlatformApp.getAppContext();
        
        // draw the system bar backgrounds
        this.getWindow().addFlags(0x80000000);

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);        
        
        SVoiceLog.info("SettingsScreen", "Check for isFromSVoiceSettings value in onCreate() " + isFromSVoiceSettings);
        // Strips the default padding from the activity's built-in preference list.
        ListView listview = (ListView)findViewById(android.R.id.list);
        listview.setPadding(0, 0, 0, 0);
        init();
        // Paired with unregisterReceiver in onDestroy; registering here means the receiver lives
        // exactly as long as the activity.
        registerReceiver(broadcastReceiver, new IntentFilter(
                "com.samsung.android.intent.action.CLOUD_RESTORE_SVOICE_SETTING"));
        
        PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(), "com.samsung.voiceserviceplatform",
                "SETT");
                
    }

    /**
     * Builds the tree. It is called once from onCreate and again from relaunchSettingsScreen after
     * screen.removeAll, and each call re-adds the XML preferences and rewires every listener.
     * addPreferencesFromResource has to come before every findPreference below, or those lookups
     * return null.
     */
    private void init() {

        ActionBar titlebar = getActionBar();
        titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(getString(R.string.app_settings));

        titlebar.setHomeActionContentDescription(R.string.navigate_up_button);

        addPreferencesFromResource(R.xml.svoice_settings);

        PreferenceCategory generalCategory = (PreferenceCategory)findPreference("general_settings");

        mhelp = generalCategory.findPreference("help_info");

        // Help stays only on US devices where some activity handles the help action; everywhere
        // else the entry is removed from the general category.
        if (!SvoiceUIutils.isUS_Device() || !isHelpEnabled()) {
            generalCategory.removePreference(mhelp);
        }

        m_custom_wake_up = findPreference("launch_Custom_wakeup");
        // Reads the wake-up state and opens the enrolment app in both branches. Any null-pointer
        // or runtime failure from updateVoiceWake leaves the state false. The return value is true
        // when wake-up is off and false when it is on.
        m_custom_wake_up.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                boolean wakeupState = false;

                try {
                    wakeupState = SVFSettings.getInstance().updateVoiceWake();
                } catch (NullPointerException E) {
                    Log.d("SettingsScreen", "NullPointerException " + E.toString());
                } catch (RuntimeException E) {
                    Log.d("SettingsScreen", "RuntimeException " + E.toString());
                }
                if (wakeupState == false) {
                    SVoiceLog.info("SettingsScreen", "check enabled block" + SVFSettings.isWakeUpEnabled());
                    startMyVoiceApp();
                    return true;
                } else {
                    SVoiceLog.info("SettingsScreen", "check disabled block" + SVFSettings.isWakeUpEnabled());
                    startMyVoiceApp();
                    return false;
                }
            }
        });

        // Languages
        m_languageApplication = (ListPreference)findPreference("language");
        // Supported languages come back as Properties; copying them into a TreeMap sorts them by
        // key. The raw cast depends on every key and value being a String.
        Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();

        // keySet and values of the same TreeMap iterate in the same key order, so entry i and
        // entry value i stay paired. For example, keys "b" then "a" become entries ["a","b"] with
        // their values in matching order.
        Map<String, String> sortedMap = new TreeMap<String, String>((Map) p);
        Set<String> isoSet = sortedMap.keySet();
        Collection<String> valuesSet = sortedMap.values();

        // The first summary is the engine's raw current language; updateSettingUI later replaces
        // it with the value that p maps that language to.
        m_languageApplication.setSummary(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
        m_languageApplication.setEntries(isoSet.toArray(new String[isoSet.size()]));
        m_languageApplication.setEntryValues(valuesSet.toArray(new String[valuesSet.size()]));

        // Replaces the list's own dialog with a separate screen, dismissing the dialog if it is
        // open. The result arrives in onActivityResult under REQUEST_CODE_LANGUAGE, and returning
        // false leaves the click to the rest of the framework.
        m_languageApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                // Dismiss dialog
                if ((m_languageApplication != null) && (m_languageApplication.getDialog() != null))
                    m_languageApplication.getDialog().dismiss();
                Intent languageIntent = new Intent(SettingsScreen.this, SettingsLanguageDownloadScreen.class);
                
                SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(SettingsScreen.this);
                boolean isDebugEnabled = mpref.getBoolean("enable_debug", false);
                boolean isEnableAllLangauge = mpref.getBoolean("enable_all_languages", false);
                
                // The download screen is the default; the plain language screen opens only when
                // both the "enable_debug" and "enable_all_languages" flags are true.
                if(isDebugEnabled == true && isEnableAllLangauge == true) {
                    languageIntent = new Intent(SettingsScreen.this, SettingsLanguageScreen.class);
                }
				
                // Passes the list's stored value, falling back to the engine's current language
                // when the preference has none yet.
                String topass = null; 
                if (m_languageApplication != null)
                    topass = m_languageApplication.getValue();
                if (topass == null)
                    topass = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();

                languageIntent.putExtra("svoiceLanguage", topass);
                SVoiceLog.debug(TAG, "startActivityForResult(REQUEST_CODE_LANGUAGE)");
                languageIntent.addFlags(0x24000000);
                startActivityForResult(languageIntent, REQUEST_CODE_LANGUAGE);

                return false;
            }
        });

        m_wake_up_secured = (SwitchPreference)findPreference("wake_up_in_secured_lock");
        // On devices without DSP wake-up the secured-lock switch gets a summary for the low-power
        // chip.
        if (SVFSettings.getInstance().isDSPWakeupSupported() == false && m_wake_up_secured != null)
            m_wake_up_secured.setSummary(R.string.wake_up_secured_summary_lowpower_chip);
        // Voice Feedback
        m_VoiceFeedback = findPreference("voice_feedback_new");

        // Opens the feedback screen for result with the stored choice. A stored 0 is sent as 1, so
        // a stored 3 goes as 3 and a stored 0 goes as 1.
        m_VoiceFeedback.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

				Intent voiceIntent =new Intent(SettingsScreen.this, VoicefeedbackActivity.class);
                int topass = 0; 
				
                if (m_VoiceFeedback != null)
					topass = mpref.getInt("feedback", 1);
				if (topass == 0)
                    topass = 1;

                voiceIntent.putExtra("voicefeedback",topass);
                
                voiceIntent.addFlags(0x24000000);               
                startActivityForResult(voiceIntent, REQUEST_CODE_FEEDBACK);
                
                return false;
            }
        });

        m_custom_wake_up = findPreference("launch_Custom_wakeup");

        m_contactus = generalCategory.findPreference("contact_us");
        // Contact entry stays only if the feedback app is installed, its version supports contact,
        // and ultra power saving mode is off; otherwise it is removed and gets no listener.
        if (SvoiceUIutils.isAppInstalled("com.samsung.android.voc")
                && SvoiceUIutils.isContactUsSupportedVersion("com.samsung.android.voc")
                && !(SvoiceUIutils.isUltraPowerSavingModeOn(this.getApplicationContext()))) {
            m_contactus.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    if (m_contactus != null) {
						String url = "voc://view/contactUs";
                        // Opens the contact page through an ACTION_VIEW deep link, passing this
                        // package's name.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra("packageName", getPackageName());
                        intent.putExtra("appId", "YOUR_APP_ID");
                        intent.putExtra("appName", "S Voice App");

						// resolveActivity returns null when nothing handles the link, so the click
						// does nothing instead of throwing ActivityNotFoundException.
						if (intent.resolveActivity(getPackageManager()) != null) {
			                startActivity(intent);
						}
                    }
                    return false;
                }
            });
        } else {
            generalCategory.removePreference(m_contactus);
        }
        m_about = findPreference("help_about");
        // Logs the visit and opens the about screen for result; onActivityResult makes the entry
        // selectable again under REQUEST_CODE_ABOUT.
        m_about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {

                if (m_about != null) {
                    Intent AboutIntent = new Intent(SettingsScreen.this, AboutScreen.class);
                    AboutIntent.addFlags(0x24000000);

                    PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "SSET",
                            "About");
                    startActivityForResult(AboutIntent, REQUEST_CODE_ABOUT);
                }

                return false;
            }
        });
        m_carModeHomeAddress = findPreference("car_nav_home_address");
        if(m_carModeHomeAddress != null){
        	String homeAddress = SVFSettings.getInstance().getter_string(this, "car_nav_home_address");
			// Shows the default summary when the stored address is null, the text "null" in any
			// case, or empty; otherwise shows the address itself. onActivityResult applies the
			// same test.
			if (homeAddress == null || homeAddress.equalsIgnoreCase("null") || homeAddress.isEmpty()) {		
				m_carModeHomeAddress.setSummary(getResources().getString(R.string.settings_home_address_summary));
			} else {
				m_carModeHomeAddress.setSummary(homeAddress);
			}
			// Needs an active, connected network before the location picker opens; without one it
			// shows the no-network dialog.
			m_carModeHomeAddress.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {

					PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "SSET", "MyPlace");
					if (m_carModeHomeAddress != null) {
						ConnectivityManager conMgr = (ConnectivityManager)SettingsScreen.this
								.getSystemService(Context.CONNECTIVITY_SERVICE);
						if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnected()) {
							// Disabling the entry blocks a second launch while the picker is open,
							// and setShouldDisableView(false) keeps it from looking greyed out.
							// updateSettingUI re-enables it when resumed runs again.
							m_carModeHomeAddress.setEnabled(false);
							m_carModeHomeAddress.setShouldDisableView(false);
							Intent intent;
							SVoiceLog.debug(TAG, "Network is disconnected then no need to launch Map");
							 intent = new Intent(getApplicationContext(),
									LocationActivity.class);
							// Devices that checkForChineseModel reports as Chinese models get the
							// China location activity in place of the default one.
							if (AppUtility.checkForChineseModel())
								{
								intent = new Intent(getApplicationContext(),
								 LocationActivityChina.class);
								}
							if ("car_nav_home_address".equals(preference.getKey())) {

								// FOR_HOME tells the picker it is choosing the home address; the
								// reply comes back under REQUEST_CODE_HOME.
								intent.putExtra(FOR_HOME, true);

								startActivityForResult(intent, REQUEST_CODE_HOME);

							}

						} else {
							launchDialog();
						}
					}
					return false;
				}
			});
        }

        screen = (PreferenceScreen)findPreference("n66_svoice_settings");

    }

    /**
     * Called from onResume and relaunchSettingsScreen. It marks the screen as in front, refreshes
     * the UI, registers the preference listener and drops the wake-up category when its app is
     * missing.
     */
    private void resumed() {
        settingsInForeground = true;

        try {
            // After a rebuild these fields can be null; looking them up again lets updateSettingUI
            // reach them.
            if (m_custom_wake_up == null) {
                m_custom_wake_up = findPreference("launch_Custom_wakeup");
            }
            if (m_wake_up_secured == null) {
                m_wake_up_secured = (SwitchPreference)findPreference("wake_up_in_secured_lock");
            }
            updateSettingUI();
        } catch (NullPointerException E) {
            // Fallback when updateSettingUI throws: shows a highlighted "off" summary and disables
            // the secured-lock switch, the same as when wake-up is reported off. The
            // runtime-exception branch below does the same.
            if (m_custom_wake_up != null) {

                m_custom_wake_up.setSummary(setHighlightColor(getResources().getString(R.string.off)));

            }
            if (m_wake_up_secured != null) {

                m_wake_up_secured.setEnabled(false);
            }
            SVoiceLog.info("SettingScreen", " updateSettingUI NPE");
        } catch (RuntimeException E) {
            if (m_custom_wake_up != null) {

                m_custom_wake_up.setSummary(setHighlightColor(getResources().getString(R.string.off)));

            }
            if (m_wake_up_secured != null) {

                m_wake_up_secured.setEnabled(false);
            }
            SVoiceLog.info("SettingScreen", " updateSettingUI RTE");

        }
        // onPause unregisters this listener, so preference changes are handled only while the
        // screen is resumed.
        if (getPreferenceScreen() != null) {
            if (getPreferenceScreen().getSharedPreferences() != null) {
                getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
                Log.d(TAG, "onResume() registerOnSharedPreferenceChangeListener() is called ");
            }
        }
        // init re-adds the wake-up category from XML on every rebuild, so it is removed here
        // again; onStart covers only the first start.
        if(!SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup")){
           wakeup_pc = (PreferenceCategory)findPreference("wakeup_settings");
           if (wakeup_pc != null) {
	               if(m_custom_wake_up != null) {
		                wakeup_pc.removePreference(m_custom_wake_up);
		           }
		           getPreferenceScreen().removePreference(wakeup_pc);
           }
        }



    }

    /**
     * Sends the current language and an app name with the enrolment action. queryIntentActivities
     * checks for a handler before startActivity, and the catch covers a handler that disappears in
     * between.
     */
    private void startMyVoiceApp() {
        try {
            Intent intent = new Intent();
            intent.setAction(MY_VOICE_APP_LAUNCH_ENROLL_ACTION);
            intent.putExtra("language_setting", VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
            intent.putExtra("app_name", "newsvoice");
            intent.addFlags(0x24000000);
			
			if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
               startActivity(intent);
            } else {
               SVoiceLog.info("SettingsScreen", "Activity not found !!");
            }
        } catch (ActivityNotFoundException e) {
            SVoiceLog.info("SettingsScreen", "Activity not found !!");
            e.printStackTrace();
        }
    }

    /**
     * True when at least one activity resolves the help action; init uses it to decide whether to
     * keep the help entry.
     */
    private boolean isHelpEnabled() {
        Intent intent = new Intent(ACTION_SEC_HELP);
        intent.putExtra("helphub:section", "svoice");
       return (getPackageManager().queryIntentActivities(intent, 0).size() > 0);
        

    }

    /**
     * Language and feedback results are used only with RESULT_OK. A home-address result is used
     * whenever data is non-null, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

        case REQUEST_CODE_LANGUAGE:
            if (resultCode == RESULT_OK) {

                SVoiceLog.debug(TAG, "onActivityResult (REQUEST_CODE_LANGUAGE) ");
                // "newsvl" carries the chosen language. onSharedPreferenceChanged is then called
                // directly with null preferences, so that method must not use its
                // SharedPreferences argument.
                newSvoiceLanguage = data.getStringExtra("newsvl");
                if (null != newSvoiceLanguage) {
                    onSharedPreferenceChanged(null, "language");
                } else {
                    SVoiceLog.debug(TAG, "null == newSvoiceLanguage");
                }
            }
            break;
				
		case REQUEST_CODE_FEEDBACK:
            if (resultCode == RESULT_OK) {

                SVoiceLog.debug(TAG, "onActivityResult (REQUEST_CODE_FEEDBACK) ");
                // Default 0 stands for a missing extra and skips the update; 1 to 3 go on to
                // onSharedPreferenceChanged.
                newVoiceFeedback = data.getIntExtra("newvoicefeedback", 0);
                if (0 != newVoiceFeedback) {
					onSharedPreferenceChanged(null, "voice_feedback_new");
                } else {
                    SVoiceLog.debug(TAG, "null == newVoiceFeedback");
                }
            }
            break;	
							
        
        // Makes the about entry selectable again once the about screen returns.
        case REQUEST_CODE_ABOUT:
            m_about.setSelectable(true);
            break;
        case REQUEST_CODE_HOME:
            if (data != null) {
                String addressString = data.getStringExtra("AddressString");
                String lat = data.getStringExtra("latitude");
                String lon = data.getStringExtra("longitude");

				Log.d("LocTest","Address is : "+ addressString);
				Log.d("LocTest","Latitude is : "+ lat);
				Log.d("LocTest","Longitude is : "+ lon);

                // Example: "NULL" or "" is invalid, giving the default summary, hasAddress false
                // and a stored flag of "false"; any other address gives the address summary and
                // true.
                boolean isInvalid = (addressString == null || addressString.equalsIgnoreCase("null") || addressString.isEmpty()) ? true : false;
                if (isInvalid) {		
                    m_carModeHomeAddress.setSummary(getResources().getString(R.string.settings_home_address_summary));
                } else {
                    m_carModeHomeAddress.setSummary(addressString);
                }

                // The address, latitude and longitude are stored exactly as returned, even when
                // the address is invalid.
                SVFSettings.getInstance().setter(SettingsScreen.this, "car_nav_home_address", addressString);
                SVFSettings.getInstance().setter(SettingsScreen.this, "home_latitude", lat);
                SVFSettings.getInstance().setter(SettingsScreen.this, "home_longitude", lon);
                SVoiceLog.info("robin", "sending broad cast to PLM for insert/update/delete");
                // Broadcasts a sync request telling receivers whether a home address now exists.
                Intent intent = new Intent();
                intent.setAction("com.svoice.upload." + "MYPLACE_SYNC");
                intent.putExtra("hasAddress", isInvalid ? false : true);
                sendBroadcast(intent);
                
                // Updates the row whose field_name matches 'has_home_address' in the settings
                // content provider, storing the string "true" or "false" rather than a boolean.
                ContentValues mSettingsValues = new ContentValues();
                mSettingsValues.put("value", isInvalid ? "false" : "true");
                VoiceServicePlatformApp.getAppContext().getContentResolver()
                        .update(SettingsValueDB.CONTENT_URI, mSettingsValues,
                                "field_name LIKE 'has_home_address'", null);
            }
            break;
        case REQUEST_CODE_ERASE:
        	 
        	 break;
        }
       
    }

    private void launchAlertDialog() {
        AlertDialog.Builder resetAlertDialogBuilder = new AlertDialog.Builder(this);
        resetAlertDialogBuilder.setTitle(getString(R.string.setting_wakeup_screenoff_title));
        resetAlertDialogBuilder.setMessage(getResources().getString(R.string.wakeup_screen_off_dialog_message));
        resetAlertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_uc),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SVoiceLog.info("SettingsScreen", "check inside click positive");
                        SVFSettings.setDSPWakeUp(false);
                        SVFSettings.getInstance().setter(getApplicationContext(), "voice_wakeup_dialog_shown", true);
                        dialog.dismiss();
                        startMyVoiceApp();
                    }
                });

        resetAlertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_btn_hfd),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SVoiceLog.info("SettingsScreen", "check inside click negative");
                        dialog.dismiss();
                    }
                });
        resetAlertDialogBuilder.show();
    }

    /**
     * Shown when the home-address picker has no network. The empty OK listener just lets the
     * dialog close itself.
     */
    private void launchDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.web_tos_no_network_connection_title));
        dialog.setMessage(getResources().getString(R.string.web_tos_no_network_connection_content));
        dialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });
        dialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already run init, which assigns the static m_custom_wake_up. The wake-up
        // category is removed at start only when the wake-up app is not installed.
        if (m_custom_wake_up != null && !SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup")) {
            wakeup_pc = (PreferenceCategory)findPreference("wakeup_settings");

            if (wakeup_pc != null) {
                wakeup_pc.removePreference(m_custom_wake_up);
                getPreferenceScreen().removePreference(wakeup_pc);
            }
        }
    }

    /**
     * Handles three keys by launching their screens, then in every case passes the click to super
     * and returns its result.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

        boolean res = false;
        if (preference.getKey().equals("help_info")) {
            // On US or LOS devices the help action opens only when some activity resolves it.
            if (SvoiceUIutils.isUS_Device() || SvoiceUIutils.isLOSDevice()) {
                try {
                    Intent intent = new Intent(ACTION_SEC_HELP);
                    intent.putExtra("helphub:section", "svoice");
                    if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        
                        startActivity(intent);
                    } else
                        SVoiceLog.info("SettingsScreen", "Missing Intent !!");

                } catch (ActivityNotFoundException E) {

                    Log.d("SettingsScreen", "ActivityNotFoundException " + E.toString());

                }
            } else if (HelpHubCommon.isResourceAvailable(this)) {
            	if (HelpHubCommon.isKitkatGUI()) {
            		try {
                    int versionCode = 0;
                        // Reads the help package's version code to choose the intent extras; a
                        // missing package is logged and nothing opens.
                        PackageInfo pInfo = this.getPackageManager().getPackageInfo("com.samsung.helphub", 0);
                        versionCode = pInfo.versionCode;
                        
	                        // Version 2 takes a section extra, version 3 takes an app id extra,
	                        // and any other version opens nothing.
	                        switch (versionCode) {
	                            case 2: {
	                                Intent intent = new Intent(ACTION_SEC_HELP);
	                                intent.putExtra("helphub:section", "svoice");
	                                startActivity(intent);
	                                break;
	                            }
	                            case 3: {
	                                Intent intent = new Intent(ACTION_SEC_HELP);
	                                intent.putExtra("helphub:appid", "s_voice");
	                                startActivity(intent);
	                                break;
	                            }
	                            default:
	                                break;
	                        }
	                    
                	} catch (PackageManager.NameNotFoundException E) {
                    	Log.d("SettingsScreen", "NameNotFoundException " + E.toString());
                	}
               	} else {
               		// Without the Kitkat GUI the help action opens with the section extra and no
               		// resolve check.
               		Intent intent = new Intent(ACTION_SEC_HELP);
                    intent.putExtra("helphub:section", "svoice");
                    startActivity(intent);
               	}
                
            } else {
           		HelpHubCommon.requestDownloadingResource(this);
               	
            }
        }
        else if (preference.getKey().equals("erase_server_data")) { 
            SVoiceLog.info("SettingScreen", " robin PLM " + ":: erase server data");
            // Opens the erase screen for result only when the activity resolves; onActivityResult
            // does nothing with its result.
            Intent erase_server_data = new Intent(this, SettingEraseServerDataScreen.class);
            erase_server_data .addFlags(0x24000000);
            if (getPackageManager().queryIntentActivities(erase_server_data, 0).size() > 0) {
                startActivityForResult(erase_server_data, REQUEST_CODE_ERASE);
            } else {
                SVoiceLog.debug("info", "package or class not present");
            }
            
            SVoiceLog.info("SettingScreen", " robin PLM " + "::called from setting screen");
        } 

        else {
            // The update entry opens a fixed web address in whatever handles ACTION_VIEW.
            if (preference.getKey().equals("update_s_voice")) {
                SVoiceLog.info("SettingScreen", "update s voice");
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.10/download/"));
                startActivity(browserIntent);
            }

        }

        res = super.onPreferenceTreeClick(preferenceScreen, preference);

        return res;
    }

    /**
     * Runs both as the registered preference listener and by direct calls from onActivityResult
     * with null preferences. Only the "language" and "voice_feedback_new" keys lead to work.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("language".equals(key)) {
            SVoiceLog.debug(TAG, "New Langauge set : " + newSvoiceLanguage + " current language : " + m_languageApplication.getValue());
            // Nothing changes when the chosen language already matches the list value, ignoring
            // case. For example, "en-US" against "en-us" is treated as the same language.
            if (newSvoiceLanguage != null && (newSvoiceLanguage.equalsIgnoreCase(m_languageApplication.getValue()) == true)) {
                SVoiceLog.debug(TAG, "Both the locales are same. Hence, don't do anything");
            } else {
                // A new language is applied to the app locale configuration, the voice engine, the
                // common handler, the list preference and the stored locale, in that order.
                if (newSvoiceLanguage != null) {
                    SVoiceAppUtils.updateApplocaleConfig(newSvoiceLanguage,VoiceServicePlatformApp.getAppContext());
					SVoiceLog.debug(TAG, "ROBIN CLIENT onSharedPreferenceChanged new locale  "
                            + newSvoiceLanguage);
					 VoiceEngine.getVoiceEngineInstance().setLanguage(newSvoiceLanguage);
                     N66_CommonHandler.setLocale(newSvoiceLanguage);

                    m_languageApplication.setValue(newSvoiceLanguage);

                    SVFSettings.getInstance().updateLocaleInPreference(newSvoiceLanguage);
                }
                
                // useClientDP is set from the device region on every language change, even when
                // newSvoiceLanguage is null.
                if (AppUtility.isChineseDevice()) {
                    SVoiceLog.debug(TAG, " ClientDP is true ");
                    SamsungDataConstants.useClientDP = true;
                } else {
                    SVoiceLog.debug(TAG, " Dont use ClientDP ");
                    SamsungDataConstants.useClientDP = false;
                }
                
                // Broadcasts the language change, then rebuilds the screen so every label reloads
                // in the new locale.
                Intent i = new Intent();
                i.setAction("com.samsung.N66.LANGUAGE_CHANGED");
                VoiceServicePlatformApp.getAppContext().sendBroadcast(i);

                // remove and re-init all preference
                relaunchSettingsScreen();
            }
        }

        else if ("personal_briefing".equals(key)
                || "personal_briefing".equals(key)) {
            // nothing to update for this key
        }
		else if("voice_feedback_new".equals(key)){
			// Writes only when the new choice differs from the stored "feedback" value. For
			// example, stored 1 and new 2 gives a write of 2, the hands-free summary, the
			// hands-free key for SVFSettings and a rebuild; stored 2 and new 2 does nothing.
			if ((0 == newVoiceFeedback) || (newVoiceFeedback != mpref.getInt("feedback", 1)))
            { 

                SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
              
				editor.putInt("feedback", newVoiceFeedback);
	            editor.apply();
				String prefs = getValueVoiceFeedback(newVoiceFeedback);
                m_VoiceFeedback.setSummary(setHighlightColor(prefs));
             // Maps 1, 2 and 3 to their resource keys for SVFSettings; any other number stores no
             // key there.
             if (newVoiceFeedback == 1)
               SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(),
                                "voice_feedback_new", VoiceServicePlatformApp.getAppContext().getResources()
                                .getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));

           if (newVoiceFeedback == 2)
                  SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(),
                                "voice_feedback_new", VoiceServicePlatformApp.getAppContext().getResources()
                                .getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE));

           if (newVoiceFeedback  == 3)
                  SVFSettings.getInstance().setter(VoiceServicePlatformApp.getAppContext(),
                                "voice_feedback_new", VoiceServicePlatformApp.getAppContext().getResources()
                                .getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED));
			   

                relaunchSettingsScreen();
            }
         
		}
    }
        
    /**
     * 1 gives the "always" text, 2 gives the hands-free text, and any other number, including 0
     * and 3, gives the "not used" text.
     */
    private String getValueVoiceFeedback(int optionSelected) {
        return (optionSelected == 1) ? getResources().getString(R.string.voicefeedback_always)
                : ((optionSelected == 2) ? getResources().getString(R.string.voicefeedback_handsFree) : getResources().getString(
                        R.string.voicefeedback_notUsed));
    }

    private int getValueVoiceFeedback(String optionSelected) {
        return (optionSelected.equalsIgnoreCase(getResources().getString(R.string.voicefeedback_always))) ? 1
                : ((optionSelected.equalsIgnoreCase(getResources().getString(R.string.voicefeedback_handsFree))) ? 2 : 3);
    }
	
    /**
     * Rebuilds in place: removeAll empties the root, init inflates and wires it again, and resumed
     * refreshes summaries and removes entries as needed. screen must already be set by an earlier
     * init.
     */
    private void relaunchSettingsScreen() {
        Log.d(TAG, "relaunchSettingsScreen() is called ");
        screen.removeAll();
        init();
        resumed();

    }

    /**
     * Its exceptions are caught by resumed. m_custom_wake_up and m_wake_up_secured are
     * dereferenced without null checks, so a missing preference lands in that catch.
     */
    private void updateSettingUI() throws NullPointerException, RuntimeException {

        // Reads fresh default preferences through a local that hides the field of the same name.
        SharedPreferences mpref = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isDebugEnabled = mpref.getBoolean("enable_debug", false);
        boolean isEnableAllLangauge = mpref.getBoolean("enable_all_languages", false);
        if (m_languageApplication != null)   {
            // Rebuilds the language entries the same way init does, so the list follows any change
            // in the engine's supported languages.
            Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();

            Map<String, String> sortedMap = new TreeMap<String, String>((Map) p);
            Set<String> isoSet = sortedMap.keySet();
            Collection<String> valuesSet = sortedMap.values();
            m_languageApplication.setEntries(isoSet.toArray(new String[isoSet.size()]));
            m_languageApplication.setEntryValues(valuesSet.toArray(new String[valuesSet.size()]));

            // The summary is the value p maps to the engine's current language; it is null when
            // the current language is not a key of p.
            String locale = (String)p.get(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
            Log.d(TAG, "relaunchSettingsScreen() with locale :  " + locale);
            m_languageApplication.setSummary(locale);
        }
        // UpdateVoiceFeedback UI
        if (m_VoiceFeedback != null){           
            // A missing "feedback" value defaults to 1, the "always" text.
            m_VoiceFeedback.setSummary(setHighlightColor(getValueVoiceFeedback(mpref.getInt("feedback", 1))));
        }

		
        // The wake-up state drives both the on/off summary and whether the secured-lock switch can
        // be used.
        boolean wakeupState = SVFSettings.getInstance().updateVoiceWake();

        SVoiceLog.info("SettingsScreen", "The wake up status obtained from my voice wake up is : " + wakeupState);
        String summaryTxt = getResources().getString(R.string.off);
        if (wakeupState == true) {
            summaryTxt = getResources().getString(R.string.on);
        }
        m_custom_wake_up.setSummary(setHighlightColor(summaryTxt));
        m_wake_up_secured.setEnabled(wakeupState);
        // Re-enables the home-address entry that its click listener disabled before opening the
        // picker.
        if(m_carModeHomeAddress != null){
			m_carModeHomeAddress.setEnabled(true);
        }
    }


    /**
     * Settles the locale before resumed runs, so summaries show the right language. The "language"
     * write below happens before resumed registers the listener, so it does not reach
     * onSharedPreferenceChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() is called ");
        String locale = null;

        // A non-null result is a locale restored from backup; null means no restore, so the
        // engine's current language is stored in the "language" preference instead.
        locale = SVFSettings.getInstance().setSharedPreferencesVoiceFeedback(VoiceServicePlatformApp.getAppContext());
        if (locale == null) {
            locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();            
            SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("language", locale);
            editor.apply();
            SVoiceLog.info("SettingsScreen", "non restore case , obtained local from vsf and add it in default pref , locale  : "
                    + locale);
        } else {
            // A restored locale is pushed into the voice engine.
            VoiceEngine.getVoiceEngineInstance().setLanguage(locale);
            SVoiceLog.info("SettingsScreen", " restore case , obtained local from backed up , set vsf locale, locale  : "
                    + locale);
        }
        // Both paths apply the chosen locale to the app's configuration before the UI refreshes.
        SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
        
        resumed();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause() is called ");
        settingsInForeground = false;
        // Unregisters before super.onPause; getPreferenceScreen() must already be non-null here,
        // because init has run.
        if (getPreferenceScreen().getSharedPreferences() != null) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            Log.d(TAG, "onPause() unregisterOnSharedPreferenceChangeListener() is called ");
        }

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Returns result code 1 with the intent that started this activity.
        setResult(1, getIntent());
        super.onBackPressed();
        // Set after super.onBackPressed has begun finishing; onDestroy, which runs later, reads
        // it.
        backPressed = true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    /**
     * The action-bar home button finishes the activity; every item still goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads a boolean from the default preferences through the application context rather than
     * this activity.
     */
    public boolean getPref(String key, boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
        return preferences.getBoolean(key, defValue);
    }

    public static boolean isMyVoiceRecordedAlready() {
        return false;
    }
 
    /**
     * Clears cached preferences, the static wake-up entry and the holder instance, then
     * unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        SVoiceLog.info("SettingsScreen", "Check for isFromSVoiceSettings value in onDestroy() " + isFromSVoiceSettings);
        settingsInForeground = false;
        m_custom_wake_up = null;
        m_VoiceFeedback = null;
        mhelp = null;
        m_carModeHomeAddress = null;
        m_about = null;
        m_contactus = null;
        m_auto_start_speaker = null;
        m_wake_up_secured = null;
        m_languageApplication = null;
        SingletonHelper.mSettingScreen = null;
        unregisterReceiver(broadcastReceiver);
        
        // Reopens the main activity with the "settings_screen" action only when settings was
        // entered from there and left with back; only that path resets isFromSVoiceSettings.
        if (isFromSVoiceSettings) {
            if (backPressed) {

                SVoiceLog.info("SettingsScreen", "Check for isFromSVoiceSettings and launching svoice screen");
                Intent SVoiceIntent = new Intent(getApplicationContext(), SVoiceMainActivity.class);
                SVoiceIntent.setAction("settings_screen");
                startActivity(SVoiceIntent);
                isFromSVoiceSettings = false;
            }
        }
        
        // Reset on every destroy so a later exit by another route does not reopen the main
        // activity.
        backPressed = false;

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Colours the whole summary by spanning from 0 to its length; for example, "On" is spanned
     * from 0 to 2. Exclusive ends mean text added later at either edge is not coloured.
     */
    private SpannableString setHighlightColor(String str) {

        SpannableString text = new SpannableString(str);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.pref_summary_highlight_color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;

    }
}
