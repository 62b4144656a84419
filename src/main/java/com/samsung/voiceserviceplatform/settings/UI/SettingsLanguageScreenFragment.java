/*
 * Fragment that lists the engine's supported languages in a single-choice list and applies the one
 * the user taps. onCreate builds ISO-ordered parallel arrays and reads launch flags. onCreateView
 * builds the list, checks the current language and sets an initial RESULT_OK. A tap goes to
 * OnListItemClickListener. It calls updateLocale, then either opens the TTS prompt or sets the
 * result and finishes, and on Wi-Fi starts a pack download through LanguageDownloadManager. The
 * launch source (wakeup, IUX or the car-mode request) decides how updateLocale applies the choice
 * and which intent carries the result.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.languagedownload.LanguageDownloadManager;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsDataFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.ui.LanguageUtil;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.CscFeature;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

public class SettingsLanguageScreenFragment extends SettingsFragment implements
        SettingsDataFragment.OnBackPressedListener {

    public static String TAG = SettingsLanguageScreenFragment.class.getSimpleName();

    private Context mContext;

    private static final String VOICE_LANGUAGE = "voice_language";

    private ListView listview = null;

    private CustomAdapter arrayAdapter = null;
    private TextToSpeech mTTS;
    private View rootView;
    private boolean bTTSinit = false;
    private View view;
    private Intent intent;

    String[] languageIsos, languageNames;
    public static Map<String, String> LANGUAGE_MAP = new HashMap<>();

    private LanguageDownloadManager mLanguageDownloadManager;
    private boolean isFromWakeup = false;
    private boolean isFromSVoiceIUX = false;
    private boolean isFromCarmode = false;
    /**
     * ISO code of the language treated as current. The click listener compares against it, and
     * every result intent returns it under "newsvl".
     */
    protected String svoicelanguage = null;
    private static final String CARMODE_PACKAGE = "com.sec.android.automotive.drivelink";
    private static final String SMT_MARKET_URI = "samsungapps://productDetail/com.samsung.SMT";
    private static final String ACTION_SETTING_LANGUAGE = "com.samsung.android.voice.setting.LANGUAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The language arrays must be filled before onCreateView, which builds the adapter and
        // looks up the checked index in them.
        initializeLanguageData();

        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                intent = getActivity().getIntent();
                isFromSVoiceIUX = intent.getBooleanExtra("isFromSVoiceIUX", false);
                isFromWakeup = intent.getBooleanExtra("fromVoiceWakeup", false);
                // Car mode needs both conditions: the action equals ACTION_SETTING_LANGUAGE and
                // "requestPackage" equals CARMODE_PACKAGE, each compared ignoring case.
                if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(ACTION_SETTING_LANGUAGE)) {
                    if (intent.getStringExtra("requestPackage") != null && intent.getStringExtra("requestPackage").equalsIgnoreCase(CARMODE_PACKAGE)) {
                        isFromCarmode = true;
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The Handler is created on the main thread while the view is built, so it is bound to the
        // main looper.
        mLanguageDownloadManager = LanguageDownloadManager.getInstance(getActivity(),
                new Handler());

        rootView = inflater.inflate(R.layout.activity_settings_language_screen, container, false);
        listview = (ListView) rootView.findViewById(R.id.listview1);

        listview.setAdapter(new CustomAdapter(getActivity()));

        // making only one item clickable in the list
        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // make the currently selected item checked in the list
        Bundle b = getActivity().getIntent().getExtras();
        // The launch extra supplies the starting language, but on tablets the engine's current
        // language overrides it.
        if (b != null) {
            svoicelanguage = b.getString("svoiceLanguage");
        }
        if (AppUtility.isTablet()) {
            svoicelanguage = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        }

        // An absent or unknown svoicelanguage gives an index of -1.
        int selectedItem = Arrays.asList(languageIsos).indexOf(svoicelanguage);
        listview.setItemChecked(selectedItem, true);
        listview.setOnItemClickListener(new OnListItemClickListener(getActivity()));
        // Returns the starting language without finishing, so backing out without a tap still
        // reports a value.
        setActivityResult(false);

        return rootView;
    }

    protected void setActivityResult(boolean shouldFinishActivity) {
        // In car mode the launch intent itself is returned, so the "voice_language" extra added by
        // updateLocale travels back together with "newsvl".
        Intent data = isFromCarmode ? intent : new Intent();
        data.putExtra("newsvl", svoicelanguage);
        getActivity().setResult(Activity.RESULT_OK, data);
        if (shouldFinishActivity) {
            getActivity().finish();
        }
    }

    /**
     * locale must be in "lang_COUNTRY" form. "en_US" becomes Locale("en", "US"), while a value
     * without "_" throws at locale_split[1]. The process-wide default locale and the resource
     * configuration both change. A SettingsLanguageDownloadScreen host reloads its title.
     */
    public void updateLocale(final String locale) {
        Log.d(TAG, "isLaunchedFromVoiceWakeupScreen : " + isFromWakeup);
        // Wakeup and IUX launches post the engine language change 200 ms later on the main thread.
        // svoicelanguage and the adapter are left as they were.
        if (isFromWakeup || isFromSVoiceIUX) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "Start S-Voice");
                    VoiceEngine.getVoiceEngineInstance().setLanguage(locale);
                }
            }, 200);
        } else if (isFromCarmode) {
            // Car mode records the choice and returns it under "voice_language" without finishing.
            // The later setActivityResult then adds "newsvl" to the same intent.
            svoicelanguage = locale;
            intent.putExtra(VOICE_LANGUAGE, locale);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            CustomAdapter customAdapter = new CustomAdapter(getActivity());
            customAdapter = (CustomAdapter) listview.getAdapter();
            svoicelanguage = locale;
            Log.d(TAG, "OnItemClickListener::S-Voice Language : "
                    + svoicelanguage);
            customAdapter.notifyDataSetChanged();
        }
        // Every branch changes the process default locale and the fragment's resource
        // configuration, so later getString calls use the new language.
        String[] locale_split = locale.split("_");
        Locale newLocale = new Locale(locale_split[0], locale_split[1]);
        Locale.setDefault(newLocale);
        Configuration config = getActivity().getResources().getConfiguration();
        config.locale = newLocale;
        getResources().updateConfiguration(config, null);
        if (getActivity() instanceof SettingsLanguageDownloadScreen) {
            ((SettingsLanguageDownloadScreen) getActivity()).updateTitleString();
        }
    }

    /**
     * Builds the same TreeMap-ordered parallel arrays as SettingsLanguageScreen, where index i in
     * both arrays refers to one language.
     */
    private void initializeLanguageData() {
        // Get language list
        Properties p = VoiceEngine.getVoiceEngineInstance().getSupportedLanguages();
        Map<String, String> sortedMap = new TreeMap<String, String>((Map) p);
        Set<String> isoSet = sortedMap.keySet();
        Collection<String> valuesSet = sortedMap.values();
        int size = isoSet.size();
        languageIsos = new String[size];
        languageNames = new String[size];

        languageIsos = isoSet.toArray(new String[isoSet.size()]);
        languageNames = valuesSet.toArray(new String[valuesSet.size()]);

    }

    @Override
    public void onBackPressed() {
        // Acts only while the static SettingsScreenTwoPane.isfromVoiceWakeup flag is set. The flag
        // is cleared before starting SVoiceMainActivity with action "settings_screen", so a later
        // back press does nothing here.
        if (SettingsScreenTwoPane.isfromVoiceWakeup) {
            // start SVoice activity
            Intent i = new Intent(getActivity(), SVoiceMainActivity.class);
            i.setAction("settings_screen");
            SettingsScreenTwoPane.isfromVoiceWakeup = false;
            startActivity(i);
            getActivity().finish();
        }
    }

    private void createTTSDialog() {

        if (getActivity() == null) {
            setActivityResult(true);
        } else {
            // Asks whether to fetch text-to-speech data for the new language. Cancel only logs, OK
            // calls downloadTTS, and a touch outside does not close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());

            view = View.inflate(getActivity(),
                    R.layout.dialog_voice_prompt_confirmation, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            final View dont_ask = view.findViewById(R.id.dont_ask);
            // The shared confirmation layout has a "don't ask" control that this dialog does not
            // use.
            dont_ask.setVisibility(View.GONE);
            textView.setText(R.string.tts_download_content);

            builder.setTitle(R.string.tts_download_title);
            builder.setNegativeButton(getResources().getString(R.string.voice_prompt_confirmation_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "TTSDialog :: Cancel clicked");
                        }
                    });

            builder.setPositiveButton(getResources().getString(R.string.voice_prompt_confirmation_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Log.d(TAG, "TTSDialog :: OK clicked");
                            downloadTTS();
                        }
                    });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    // Closing the dialog by either button, or by Back, sets the result without
                    // finishing, so the user stays on the list.
                    setActivityResult(false);
                }
            });

            builder.setView(view);

            final AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void downloadTTS() {
        Log.d(TAG, "download TTS");

        Uri marketUri = Uri.parse(SMT_MARKET_URI);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Opens SMT_MARKET_URI only when some activity resolves it, which avoids
        // ActivityNotFoundException on devices without a handler.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        if (marketIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(marketIntent);
        } else {
            Log.e(TAG, "Samsung Apps not present in the device.");
        }
    }

    public void putPref(String key, boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, value);
        // apply writes the preference in the background without reporting failure.
        editor.apply();
    }

    protected boolean isReplaceSecBrandAsGalaxy() {
        CscFeature cscFeature = new CscFeature();
        // Reports whether CscFeature enables the named flag; a new CscFeature is created on each
        // call.
        return cscFeature.getEnableStatus("CscFeature_Common_ReplaceSecBrandAsGalaxy");
    }

    /**
     * Returns false when the fragment has no activity or the system has no Wi-Fi network info.
     * Otherwise it reflects whether Wi-Fi is connected right now.
     */
    public boolean isWifiConnected() {
        final Context context = getActivity();
        boolean isWifiConnected = false;
        if (context != null) {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            isWifiConnected = (mWifi != null) ? mWifi.isConnected() : false;
        }
        return isWifiConnected;
    }

    @Override
    public void onDestroy() {
        if (null != mTTS) {
            mTTS.shutdown();
        }
        if (null != mLanguageDownloadManager) {
            mLanguageDownloadManager = null;
        }
        super.onDestroy();
        // After super.onDestroy, wakeup and IUX launches reopen SVoiceMainActivity, provided the
        // fragment is still attached.
        if (isFromWakeup || isFromSVoiceIUX) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), SVoiceMainActivity.class));
            }
        }
    }

    private void startMyVoiceApp() {
        // Sends the current language to the voice-wakeup enrollment options screen with
        // "delete_data" set. It starts only if some activity answers the action; otherwise it
        // logs.
        Intent intent = new Intent();
        intent.setAction("com.samsung.android.voicewakeup.action.VOICE_ENROLL_OPTIONS");
        intent.putExtra("language_setting", svoicelanguage);
        intent.putExtra("app_name", "newsvoice");
        intent.putExtra("delete_data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (getContext().getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        } else {
            SVoiceLog.info(TAG, "Activity not found !!");
        }
    }

    /**
     * Inflates a new row on every call without reusing convertView. The check mark comes from the
     * ListView's single-choice state, which is why getItem and getItemId return placeholders.
     */
    class CustomAdapter extends BaseAdapter {
        private Activity context;

        public CustomAdapter(Activity context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return languageNames.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            rowView = context.getLayoutInflater().inflate(R.layout.widget_language_list_item, null);

            CheckedTextView childView = (CheckedTextView) rowView.findViewById(R.id.language_name);
            childView.setText(languageNames[position]);

            return rowView;
        }
    }

    private class OnListItemClickListener implements AdapterView.OnItemClickListener {

        private Context mContext;

        public OnListItemClickListener(Context context) {
            mContext = context;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Codes are compared ignoring case. Example: with svoicelanguage "en_US", tapping
            // "de_DE" switches the locale. Tapping "en_US" only sets the result and finishes.
            if (!languageIsos[position].equalsIgnoreCase(svoicelanguage)) {
                updateLocale(languageIsos[position]);
                // With the new locale applied, an unsupported TTS language opens the prompt, which
                // sets the result when it closes. Otherwise the screen finishes at once.
                if (TTSPlayer.getInstance().checkTTSLanguageAvailable() == TextToSpeech.LANG_NOT_SUPPORTED) {
                    createTTSDialog();
                } else {
                    setActivityResult(true);
                }

                // The pack download starts only on Wi-Fi and only when LanguageUtil reports the
                // locale as not yet downloaded. The manager's callbacks can then report progress
                // to the host activity.
                if (isWifiConnected()) {
                    final LanguageUtil instance = LanguageUtil.getInstance();
                    if (!instance.isLocaleDownloaded(languageIsos[position])) {
                        mLanguageDownloadManager.startDownload(languageIsos[position]);
                    }
                }
            } else {
                setActivityResult(true);
            }
        }
    }
}
