/*
 * Shows a privacy policy page whose address is fetched from a server, and records acceptance of
 * the terms when the user taps Next. onCreate styles the action bar from the launch extra and
 * static flags in WebTosActivity, then wires the Next button. On Chinese devices without a saved
 * data-transfer agreement, a permission dialog must be accepted before the fetch starts; otherwise
 * onCreate starts the GetPrivacyPolicyUrl task directly. The task's result either loads the
 * WebView or shows a no-network dialog that finishes the activity. The static progress bar is
 * shared with the static MyBrowser client and is hidden when the page or the fetch finishes.
 */
package com.samsung.voiceserviceplatform.tutorial.fork;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.ParseJSON;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.guiwidgets.CustomButton;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.webtos.DataTransferDialog;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

/**
 * This class is used for web based Terms of service changes.
 * It loads the web based Privacy Policy whose URL is fetched from the server.
 */
public class PrivacyContentActivity extends Activity {

    /**
     * Static so the static nested MyBrowser can reach it; onDestroy clears it only while it still
     * points to this instance's view.
     */
    private static ProgressBar mProgressBar;

    private static final String EXTRA="extra";
    private static final String MANDATORY="mandatory";
    private static final String URL="url";
    private static final String TERMS="terms";
    private static final String NAME="name";
    private static final String SUCCESS="0";
    private static final String RESULT_CODE="resultCode";
    private static final String RESULT_MESSAGE="resultMessage";
    private static final String TAG = "PrivacyContentActivity";
    private static final int INPUT_STREAM_READ_TIMEOUT = 15 * 1000;
    /**
     * Used by GetPrivacyPolicyUrl on its background thread to fetch the policy address.
     */
    ParseJSON parseJSON = new ParseJSON();

    private LinearLayout mButtonLayout;
    private LinearLayout mDivider1;
    private CustomButton mNextBtn = null;

    /**
     * Holds the DATA_TRANSFER_POPUP preference read in showChineseDataEnablePopup; true means the
     * user agreed on an earlier launch. It stays false on non-Chinese devices, where it is never
     * read from preferences.
     */
    private boolean checkdialogtoShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SVFSettings svSettings = SVFSettings.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.privacy_layout);

        Intent intent = getIntent();
        ActionBar titlebar = getActionBar();

        mButtonLayout = (LinearLayout) findViewById(R.id.button_layout);
        mDivider1 = (LinearLayout) findViewById(R.id.button_layout_divider1);
        mNextBtn = (CustomButton) findViewById(R.id.next_btn_txt);

       // Must run before the check near the end of onCreate, because it sets checkdialogtoShow
       // that decides whether the fetch starts here or from the dialog's positive button.
       showChineseDataEnablePopup();

        if (titlebar != null) {
            // The fromSvoiceMain extra picks the styling: the setup-wizard branch gets a custom
            // title bar, the other branch a plain title plus the visible button row and divider.
            if (intent.getBooleanExtra("fromSvoiceMain", false)) {
                if (WebTosActivity.isFromSetupWizard
                        && !WebTosActivity.mIsFromOneWordCall && !WebTosActivity.isLaunchedFromExternalApp) {
                    titlebar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.setupwizrd_terms_and_condition_bar));
                    titlebar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                            R.color.setupwizrd_terms_and_condition_bar)));
                    titlebar.setCustomView(R.layout.actionbar_cutom);
                    TextView textViewQuery = (TextView) titlebar.getCustomView().findViewById(R.id.custom_actionbar);
                    textViewQuery.setText(R.string.terms_and_conditions);

                    View v = findViewById(android.R.id.content);
                    v.setBackgroundColor(Color.parseColor("#fafafa"));
                } else {
                    titlebar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
                    titlebar.setTitle(R.string.tos_title);
                    mButtonLayout.setVisibility(View.VISIBLE);
                    mDivider1.setVisibility(View.VISIBLE);

                    View v = findViewById(android.R.id.content);
                    v.setBackgroundColor(Color.parseColor("#fafafa"));
                }
            } else {
                // Any other launch gets Up navigation, handled by finishing in
                // onOptionsItemSelected.
                titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
                titlebar.setTitle(R.string.help_about_privacy);
            }
        }

        // enable next button to accept the terms and continue
        mNextBtn.setAlpha(1);
        mNextBtn.setEnabled(true);
        mNextBtn.setFocusable(true);
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next records acceptance: first launch cleared, last TOS query time stamped, TOS
                // accepted in both PLMUtils and TOSUtils, first-launch value set to 1, and on
                // Korean devices GPS terms accepted too, before launchActivity moves on.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                sharedPref.edit().putBoolean("isFirstLaunch", false).apply();
                TOSUtils.setLastTOSQueryTime(TOSUtils.getCurrentTimeStamp(), getApplicationContext());
                PLMUtils.setTOSAccepted(getApplicationContext(), true);
                TOSUtils.setTOSAccepted(getApplicationContext(), true);
                SVFSettings instance = SVFSettings.getInstance();
                instance.setFirstLaunchOfApp(getApplicationContext(),1);
                if(TOSUtils.isKoreanDevice()){
                    instance.setGPSTOSAccepted(true,getApplicationContext());
                }
                launchActivity();

                PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "NEXT", "Web TOS");
            }
        });

        // Assigned before any fetch starts so onPageFinished and finishActivityDialog can hide it.
        mProgressBar = (ProgressBar) findViewById(R.id.terms_loading_view);

        Log.d(TAG,"NAL:checkdialogtoShow:"+checkdialogtoShow);

        Log.d(TAG,"NAL:TOSUtils.isChineseDevice():"+TOSUtils.isChineseDevice());

        // The fetch starts here when the device is not Chinese or the agreement was saved earlier.
        // Example: a Chinese device with DATA_TRANSFER_POPUP false has the dialog showing and
        // skips this, leaving the fetch to the positive button.
        if(!TOSUtils.isChineseDevice()||checkdialogtoShow) {

                GetPrivacyPolicyUrl loadPPTask = new GetPrivacyPolicyUrl(TOSUtils.getURLString());
                loadPPTask.execute();
        }
    }

    private void showChineseDataEnablePopup () {

        // Only Chinese devices read the preference; if it is false the permission dialog is shown
        // and the method returns.
        if (TOSUtils.isChineseDevice ()) {

            checkdialogtoShow =PreferenceManager.getDefaultSharedPreferences(
                    this).getBoolean ("DATA_TRANSFER_POPUP", false);

            if (!checkdialogtoShow) {
                showWakeupLockScreenDialog ();
                return ;
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When launched from the main screen, the activity finishes as soon as it is no longer
        // visible, so it is not left in the back stack.
        if (getIntent().getBooleanExtra("fromSvoiceMain", false)) {
            finish();
        }
    }

    /**
     * Builds the checkbox layout for the data-transfer dialog and hands it to showAlertDialog; the
     * checkbox state is read only when the positive button is pressed. Always returns false.
     */
    public boolean showWakeupLockScreenDialog(){

        int layoutId = R.layout.datapopup_alert_dialog;
        View checkboxLayout = getLayoutInflater().inflate(layoutId, null);
        CheckBox checkBox = (CheckBox) checkboxLayout.findViewById(R.id.checkBox1);

        final float mDensity = getResources().getDisplayMetrics().density;

        int leftPadding = checkBox.getPaddingLeft();
        // Adds 8dp of left padding converted to pixels with rounding; for example density 3.0
        // gives 8 × 3 + 0.5 = 24.5, cast to 24 pixels.
        leftPadding = leftPadding + (int) (8.0f * mDensity + 0.5f);
        checkBox.setPadding(leftPadding, checkBox.getPaddingTop(), checkBox.getPaddingRight(),
                checkBox.getPaddingBottom());

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean value) {
            }
        });

        showAlertDialog (checkboxLayout, checkBox);

        return false;
    }


    /**
     * Dialog popup to show Data transfer Permission Check
     */
    private void showAlertDialog(  View checkboxLayout,final  CheckBox checkBox){

        // The alert
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        mAlertDialog.setView(checkboxLayout);

        TextView text = (TextView) checkboxLayout.findViewById(R.id.custom_dialog_warning_textView1);
        String buttonText = this.getResources().getString(R.string.permission_popup_btn_positive);

        mAlertDialog.setTitle(R.string.permission_alert_title);
        text.setText(DataTransferDialog.getPermissionAlertMessage (this));
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose accept
        // or cancel.
        mAlertDialog.setCancelable(false);
        mAlertDialog.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Saving the agreement makes later launches skip this dialog, because onCreate
                // then finds checkdialogtoShow true; an unchecked box means the dialog returns
                // next time.
                if (checkBox.isChecked()) {
                    putPref ("DATA_TRANSFER_POPUP", true);
                }

                // Warns about data charges only when Wi-Fi is off and mobile data is on.
                if (TOSUtils.isWifiEnabled(getApplicationContext())
                        == false && TOSUtils.isDataEnabled(getApplicationContext())) {

                    Toast.makeText(getApplicationContext(), R.string.data_usage_warning, Toast.LENGTH_LONG).show();
                }

                    // For a Chinese device without a saved agreement, this button is the only
                    // place the policy fetch starts.
                    GetPrivacyPolicyUrl loadPPTask = new GetPrivacyPolicyUrl(TOSUtils.getURLString());
                    loadPPTask.execute();


            }
        });

        mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining closes the screen without fetching or showing the policy.
                finish();
                dialog.cancel();
            }
        });
        mAlertDialog.show();
        SVoiceLog.info("jamie", "dialog added");
    }

    /**
     * Writes a single boolean to default shared preferences; apply saves it asynchronously.
     */
    private void putPref ( String key, boolean value ) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private void launchActivity(){
        // A launch from the one-word-call flow returns there: the flag is cleared first so later
        // launches take the main-screen path, every activity in this task's affinity is finished,
        // and the external action is started. If nothing handles that action, only a log entry is
        // left.
        if (WebTosActivity.mIsFromOneWordCall) {
            WebTosActivity.mIsFromOneWordCall = false;
            finishAffinity();
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.onewordcall.LAUNCH");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("PrivacyContentActivity", "Activity not found!!");
                e.printStackTrace();
            }
        } else {
            // Otherwise the main screen is opened with the launchfromDataDialog extra and this
            // screen finishes.
            startSvoice ();
            finish();
        }
        return;
    }
    private void startSvoice() {
        Intent intent = new Intent(getApplicationContext(), SVoiceMainActivity.class);
        intent.putExtra("launchfromDataDialog", true);
                startActivity(intent);
    }

    /**
     * Whether the voicewakeup module for the current locale is downloaded; always reported as downloaded.
     * @return boolean for downloaded or not
     */
    private boolean isCurrentLocaleDownloaded(){
        return true;
    }

    private void launchVoiceWakeUPScreen() {
        try {
            SharedPreferences mShowFirstUseBubblePref =
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt("web_tos_excuted", 1);
            editor.apply();
            String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
            Log.d("PrivacyContentActivity", "VoiceWakeupLanguage" + locale);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.voicewakeup.action.VOICE_ENROLL_START");
            intent.putExtra("language_setting", locale);
            intent.putExtra("app_name", "newsvoicetospage");
            intent.putExtra("show_language", !isCurrentLocaleDownloaded());
            intent.putExtra("isFromGlobalSettings", SVoiceMainActivity.isFromGlobalSettings);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            SVoiceLog.info("TOS", "My Voice app is not found!!" + e.getMessage());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation simply closes this screen; other items go to the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the static launch flags so a later launch of WebTosActivity-driven screens does
        // not inherit this one's origin.
        WebTosActivity.mIsFromOneWordCall = false;
        WebTosActivity.isLaunchedFromExternalApp = false;
        // Cleared only when the static still refers to this instance's view, so a newer instance
        // that already stored its own bar in onCreate keeps it.
        if (mProgressBar == findViewById(R.id.terms_loading_view)) {
            mProgressBar = null;
        }
    }

    /**
     * Method for loading webview with provided URL
     * @param UrlToLoad
     */
    private void loadWebView(String UrlToLoad) {

        WebView webview = (WebView) findViewById(R.id.privacy_policy_webview);
        // MyBrowser keeps link navigation inside this WebView and hides the progress bar when a
        // page finishes.
        webview.setWebViewClient(new MyBrowser());

        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        // Pinch zoom is allowed while the on-screen zoom buttons stay hidden.
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setDefaultFontSize(15);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webview.setBackgroundColor(Color.parseColor("#fafafa"));

        // With a null or empty address the view is configured but loads nothing and gets no
        // download listener; the task's own check already routes such results to the no-network
        // dialog.
        if(UrlToLoad != null && !UrlToLoad.isEmpty()) {
            webview.loadUrl(UrlToLoad);

            // Downloads are not handled in the WebView; each is passed to whatever app handles
            // ACTION_VIEW for that address.
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    SVoiceLog.info(TAG, "Current URL is for downloading " + url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
        }

        webview.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only key-down events are handled; the matching key-up falls through to return
                // false.
                if(event.getAction() == KeyEvent.ACTION_DOWN)
                {

                    WebView webView = (WebView) v;

                    switch(keyCode)
                    {
                        case KeyEvent.KEYCODE_BACK:
                            // Back walks the WebView history first; when there is no history it
                            // returns false so the activity's normal back handling runs.
                            if(webView.canGoBack())
                            {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }

                }

                return false;
            }
        });
    }


    /**
     * Extending WebViewClient for overriding url loading functionality to manage
     * url in webview
     */
    private static class MyBrowser extends WebViewClient {
        /**
         * Loads every link in the same view and returns true, so no external browser is opened.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Null when onDestroy already cleared the shared bar, in which case there is nothing
            // to hide.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * AsyncTask for getting Privacy Policy URL from web
     */
    private class GetPrivacyPolicyUrl extends AsyncTask<Void, Void, String> {
        /**
         * Endpoint from TOSUtils.getURLString that ParseJSON queries for the policy address.
         */
        final String tosURL;
        public GetPrivacyPolicyUrl( String urlString) {
            tosURL = urlString;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; the returned address is delivered to onPostExecute on the
            // main thread.
            return parseJSON.getPrivacyPolicyURL(tosURL,true);
        }

        @Override
        protected void onPostExecute(String url) {
            // A null or empty address is treated as a network failure and shows the dialog that
            // closes the screen.
            if (url != null && !url.isEmpty() && (!"".equalsIgnoreCase(url))) {
                Log.i(TAG, "URL for Privacy Policy : "+ url);
                loadWebView(url);
            } else {
                finishActivityDialog();
            }
            // Hides the bar by looking it up again rather than through the static field, so it is
            // hidden on both outcomes.
            ProgressBar progresBar = ((ProgressBar) findViewById(R.id.terms_loading_view));
            progresBar.setVisibility(View.GONE);

            super.onPostExecute(url);
        }
    }

    /**
     * A dialog which shows device has not network connection error and when dialog closes, activity finishes.
     */
    private void finishActivityDialog() {
        // Skipped when the activity is already finishing, for example after the data-transfer
        // dialog's cancel or onStop.
        if (!isFinishing()) {
            AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
            mAlertDialog.setTitle(getResources().getString(R.string.web_tos_no_network_connection_title));
            mAlertDialog.setMessage(getResources().getString(R.string.web_tos_no_network_connection_content));
            mAlertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });

            // Any dismissal, including back or an outside tap since the dialog stays cancelable,
            // finishes the activity, not only the OK button.
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            mAlertDialog.show();
        }
    }
}
