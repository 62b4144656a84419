/*
 * Shows the location terms step: a checkbox gates the Next button, and a link opens the location
 * terms page in a WebView dialog. Pressing Next records first-launch and terms acceptance in
 * preferences and settings. launchActivity then leaves the flow by one of three routes, chosen
 * from static flags on WebTosActivity. updateNextBtn looks up the button and attaches its click
 * handler only on its first call, which init makes with the button disabled. launchWebView blanks
 * the action bar title while the dialog is open and restores it on dismissal.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

public class LocationEnableFragment extends Fragment {

    public static final String TAG = LocationEnableFragment.class.getSimpleName();
    /**
     * Appended directly to TOSUtils.getTermsServer() with no separator added, forming the page URL
     * for the link.
     */
    private static final String LOCATION_GPS_TOS_PATH = "membership/etc/specialTC.do?fileName=locationbasetnc.html";

    /**
     * Null until the first updateNextBtn call, which finds the button and attaches its click
     * handler once.
     */
    private Button mNextBtn = null;
    private static final  String ONE_WORD_CALL = "one_word_call_launch";
    private boolean mIsLaunchedByOneWordCall;
    private TextView mLocationTosLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        RelativeLayout root_container = (RelativeLayout) inflater.inflate(R.layout.location_enable_screen_webtos, container, false);
        // mIsLaunchedByOneWordCall stays false when there are no arguments or the key is absent.
        Bundle bundle = getArguments();
        if(bundle != null) {
            mIsLaunchedByOneWordCall = bundle.getBoolean(ONE_WORD_CALL, false);
        }
        init(root_container);
        return root_container;
    }

    private void init(final RelativeLayout root_container) {
        // Runs before the checkbox listener is attached, so Next starts dimmed and disabled; the
        // listener then mirrors the checked state onto it.
        updateNextBtn(root_container, false);
        mLocationTosLink = (TextView) root_container.findViewById(R.id.gps_location_link);
        // Wraps the layout's link text in an underline tag so it displays underlined.
        mLocationTosLink.setText(Html.fromHtml("<u>" + mLocationTosLink.getText()));
        CheckBox checkBox = (CheckBox) root_container.findViewById(R.id.gps_disclaimer_checkbox);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateNextBtn(root_container, isChecked);
            }
        });

        mLocationTosLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link's own text becomes the dialog title; toString drops the underline span.
                launchWebView(TOSUtils.getTermsServer() + LOCATION_GPS_TOS_PATH, mLocationTosLink.getText().toString());
            }
        });
    }

    private void launchWebView(String url, String title) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View disclaimerWebViewLayout = inflater.inflate(R.layout.disclaimer_web_view, null);
        final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(getActivity(),
                R.style.ApplicationThemeTOS);
        mAlertDialog.setView(disclaimerWebViewLayout);
        TextView textView = (TextView) disclaimerWebViewLayout.findViewById(R.id.title_view);
        textView.setText(title);
        mAlertDialog.setTitle(" ");

        WebView webview = (WebView) disclaimerWebViewLayout.findViewById(R.id.webview);
        // MyBrowser loads every clicked link inside this same WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new MyBrowser());
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setBackgroundColor(Color.parseColor("#fafafa"));
        webview.setOnKeyListener(new View.OnKeyListener() {
            // Back key navigates back inside the web view history
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN handles each press once; returning false when there
                // is no history lets Back reach the dialog, which then cancels and dismisses.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });

        // A null or empty URL leaves the WebView blank, but the dialog still opens.
        if (url != null && !url.isEmpty()) {
            webview.loadUrl(url);
        }

        // The activity title is blanked while the dialog is up and restored to tos_title by the
        // dismiss listener.
        getActivity().getActionBar().setTitle(" ");

        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().getActionBar().setTitle(R.string.tos_title);
                getActivity().getActionBar().show();
            }
        });
        mAlertDialog.show();

        // Shows the action bar again 200 ms after the dialog appears; the getActivity check skips
        // this if the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().getActionBar().show();
                }
            }
        }, 200);
    }

    /**
     * isEnable drives both look and state: full alpha and enabled when true, 0.4 alpha and
     * disabled when false.
     */
    private void updateNextBtn(final RelativeLayout root_container,boolean isEnable){
        if(mNextBtn == null) {
            mNextBtn = (Button) root_container.findViewById(R.id.next_btn_txt);
            mNextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every acceptance record is written before launchActivity, which finishes
                    // this activity on each of its routes.
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("isFirstLaunch", false);
                    // apply writes the isFirstLaunch preference asynchronously and does not block
                    // the click.
                    editor.apply();
                    TOSUtils.setLastTOSQueryTime(TOSUtils.getCurrentTimeStamp(),
                            getActivity().getApplicationContext());
                    // Acceptance is stored twice, through PLMUtils and through TOSUtils, each with
                    // the application context.
                    PLMUtils.setTOSAccepted(getActivity().getApplicationContext(), true);
                    TOSUtils.setTOSAccepted(getActivity().getApplicationContext(), true);

                    SVFSettings settings = SVFSettings.getInstance();
                    settings.setFirstLaunchOfApp(getActivity().getApplicationContext(), 1);

                    // Save GPS TOS acceptance on Korean devices
                    if(AppUtility.isKoreanDevice()) {
                    	settings.setGPSTOSAccepted(true, getActivity());
                    }

                    launchActivity();
                }
            });
        }
        mNextBtn.setAlpha(isEnable ? 1 : 0.4F);
        mNextBtn.setEnabled(isEnable);
    }

    /**
     * Static nested class, so it holds no reference to the fragment; returning true after loadUrl
     * tells the WebView that this client has handled the navigation.
     */
    private static class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
    /**
     * Checks WebTosActivity's static flags in order: external launch first, then one-word call,
     * otherwise the main voice screen. The external flag is cleared before use so a later run
     * starts without it. That route only finishes the task's activities and starts nothing.
     */
    private void launchActivity(){
        if (WebTosActivity.isLaunchedFromExternalApp) {
            WebTosActivity.isLaunchedFromExternalApp = false;
            getActivity().finishAffinity();
        } else if (WebTosActivity.mIsFromOneWordCall) {
            // The task's activities are finished first, then the one-word-call action is started;
            // if no app handles that action, the exception is logged and nothing opens.
            getActivity().finishAffinity();
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.onewordcall.LAUNCH");
            try{
                startActivity(intent);

            }catch (ActivityNotFoundException e) {
                Log.d(TAG,"Activity not found");
                e.printStackTrace();
            }
        } else {
            // The main screen is started with launchfromDataDialog set to true, and only then is
            // this activity finished.
            startSvoice();
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
    

    /**
     * Start SVoice page
     */
    private void startSvoice() {
        Intent i = new Intent(getActivity().getApplicationContext(),
                SVoiceMainActivity.class);
        i.putExtra("launchfromDataDialog", true);
        startActivity(i);
    }

    /**
     * Always true, so launchVoiceWakeUPScreen sends show_language as false.
     */
    private boolean isCurrentLocaleDownloaded(){
        return true;
    }
   
    /**
     * Sets web_tos_excuted to 1 in preferences, then requests voice enrollment in the voice
     * engine's current language. Any exception, including a missing handler for the action, is
     * logged, and the activity stays open because finish comes after startActivity inside the try.
     */
    private void launchVoiceWakeUPScreen(){
        try {
            SharedPreferences mShowFirstUseBubblePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt("web_tos_excuted", 1);
            editor.apply();
            String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
            Log.d(TAG, "VoiceWakeupLanguage"+locale);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.voicewakeup.action.VOICE_ENROLL_START");
            intent.putExtra("language_setting", locale);
            intent.putExtra("app_name", "newsvoicetospage");
            intent.putExtra("show_language", !isCurrentLocaleDownloaded());
            // isFromGlobalSettings is read from a static field on SVoiceMainActivity at the moment
            // the intent is built.
            intent.putExtra("isFromGlobalSettings", SVoiceMainActivity.isFromGlobalSettings);

            startActivity(intent);

            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            SVoiceLog.info("TOS", "My Voice app is not found!!"+e.getMessage());
        }

    }

}
