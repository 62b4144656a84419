/*
 * Hosts SettingsLanguageScreenFragment in a plain container layout and mirrors language pack
 * download progress in the action bar subtitle. onCreate reads three launch flags, registers the
 * activity with LanguageDownloadManager and swaps the fragment into R.id.fragment_placeholder. The
 * manager then calls the listener methods below, each of which maps a status or error to a
 * subtitle through showDownload. onDestroy registers null in place of this activity. Back and Up
 * navigation use the launch flags to return to SVoiceMainActivity or SettingsTransparentScreen
 * instead of the previous screen.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.languagedownload.LanguageDownloadManager;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;

public class SettingsLanguageDownloadScreen extends Activity
        implements LanguageDownloadManager.OnLanguageDownloadStatusListener {

    public static final String TAG = "LanguageDownloadScreen";
    public static final String STATUS = "DOWNLOAD_STATUS";
    public static final String RATIO = "DOWNLOA_RATIO";
    public static final String MESSAGE_CMD = "MESSAGE_CMD";

    public static final String PROGRESSUPDATE = "DOWNLODING_PROGRESS_UPDATE";
    public static final String SENDAPPSIZE = "SEND_APPSIZE";
    public static final String CHECKSERVERDIALOG = "CHECK_SERVER_PROGRESSDIALOG";

    public static final int STATUS_PROCESS_ERROR = 14;
    public static final int STATUS_SERVICE_ERROR = 15;
    public static final int STATUS_ERROR_NO_DOWNLOAD_URI = 13;
    /**
     * Codes 0 to 3 are progress stages. sendDownloadStatus treats every code from
     * STATUS_ERROR_LATEST (4) upward as a failure, including 13 to 15 declared above.
     */
    public static final int STATUS_DOWNLOADING = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_INSTALLING = 2;
    public static final int STATUS_INSTALLED = 3;
    public static final int STATUS_ERROR_LATEST = 4;
    public static final int STATUS_ERROR_NO_CONTENTS = 5;
    public static final int STATUS_ERROR_CANCELED = 6;
    public static final int STATUS_ERROR_NETWORK = 7;
    public static final int STATUS_ERROR_INSTALL_FAIL = 8;
    public static final int STATUS_ERROR_UPDATE_FAIL = 9;
    public static final int STATUS_ERROR_DOWNLOAD_FAIL = 10;

    // Check Server Dialog
    public static final String CHECKSERVERDIALOGOFF = "CHECK_SERVER_PROGRESSDIALOG";

    // Download Thread Exception message
    public static final String EXCEPTION = "UPDATE_DOWNLOAD_EXCEPTION";

    public static final int EXCEPTION_UPDATE = 11;
    public static final int EXCEPTION_DOWNLOAD = 12;

    private SettingsLanguageScreenFragment fragment;

    /**
     * Set once from launch extras in onCreate and read only by the back, Up and launchSVoice
     * logic.
     */
    private boolean isFromWakeup = false;
    private boolean isFromSVoiceIUX = false;
    private boolean isFromGlobalSettings = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        // An extra missing from the launch intent leaves its flag false.
        if (null != getIntent()) {
            isFromWakeup = getIntent().getBooleanExtra("fromVoiceWakeup", false);
            isFromSVoiceIUX = getIntent().getBooleanExtra("isFromSVoiceIUX", false);
            isFromGlobalSettings = getIntent().getBooleanExtra("isFromGlobalSettings", false);
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        updateTitleString();
        // The Handler is built in onCreate, so it is bound to the main thread's looper.
        LanguageDownloadManager.getInstance(getApplicationContext(), new Handler()).registerListener(this);
        fragment = new SettingsLanguageScreenFragment();
        if (fragment != null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_placeholder, fragment)
                    .commit();
        }
    }

    /**
     * Public because SettingsLanguageScreenFragment.updateLocale calls it after changing the
     * resource locale, so getString returns the title in the new language.
     */
    public void updateTitleString() {
        ActionBar titlebar = getActionBar();
        if (titlebar != null) {
            titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            titlebar.setTitle(getString(R.string.settings_language_title));
        }
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate, but passes null as the listener and null as the
        // Handler, before the activity is torn down.
        LanguageDownloadManager.getInstance(getApplicationContext(), null).registerListener(null);
        super.onDestroy();
    }

    /** The language pack download of the picked language, shown under the title. */
    private void showDownload(String text) {
        // Without an action bar, status updates are dropped silently.
        ActionBar titlebar = getActionBar();
        if (titlebar != null) {
            titlebar.setSubtitle(text);
        }
    }

    @Override
    public void sendDownloadStatus(String locale, View view, int status) {
        // For example, status 2 shows the installing text, and 7 (network error) shows the failure
        // text. Statuses 0, 1 and 3 leave the subtitle unchanged; 3 is reported through
        // sendLangaugeInstalled instead.
        if (status == STATUS_INSTALLING) {
            showDownload(getString(R.string.installing));
        } else if (status >= STATUS_ERROR_LATEST) {
            showDownload(getString(R.string.language_pack_failed));
        }
    }

    @Override
    public void sendDownloadRatio(String locale, View view, int ratio) {
        // The ratio is a format argument, so 40 fills the string's placeholder with 40.
        showDownload(getString(R.string.language_pack_downloading, ratio));
    }

    @Override
    public void sendLangaugeInstalled(String locale, View view, int status) {
        showDownload(getString(status == STATUS_INSTALLED ? R.string.language_pack_installed : R.string.language_pack_failed));
    }

    @Override
    public void sendDownloadError(String locale, View view, int error) {
        showDownload(getString(R.string.language_pack_failed));
    }

    @Override
    public void sendDownloadException(String locale, View view, int exception) {
        showDownload(getString(R.string.language_pack_failed));
    }

    @Override
    public void sendServerOffError(String locale, View view, int serveroff) {
        showDownload(getString(R.string.language_pack_failed));
    }

    @Override
    public void sendDownloadCancel(String locale, View view) {
        // A null subtitle removes the text under the title.
        showDownload(null);
    }

    /**
     * These three callbacks are required by the interface but change nothing on this screen.
     */
    @Override
    public void sendDownloadProgress(String locale, View view, String msg) {
    }

    @Override
    public void sendLanguageUpdateAvailable(String locale, int status) {
    }

    @Override
    public void sendAppSize(String locale, View view, int appSize) {
    }

    @Override
    public void onBackPressed() {
        // Wakeup and IUX launches go to launchSVoice and then finish. Any other launch uses the
        // default back behaviour.
        if (isFromWakeup || isFromSVoiceIUX) {
            launchSVoice();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish only schedules teardown, so launchSVoice still runs afterwards in this
                // same callback.
                finish();

                if (isFromWakeup || isFromSVoiceIUX) {
                    launchSVoice();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void launchSVoice() {
        // From inside the app, SVoiceMainActivity starts as the root of a fresh task because of
        // NEW_TASK with CLEAR_TASK. From global settings, SettingsTransparentScreen is started
        // with no flags.
        if (!isFromGlobalSettings) {  // opened from within S Voice
            Intent i = new Intent(getApplicationContext(),
                    SVoiceMainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        } else {       // opened from the global settings
            Intent i = new Intent(getApplicationContext(),
                    SettingsTransparentScreen.class);
            startActivity(i);
        }
    }
}
