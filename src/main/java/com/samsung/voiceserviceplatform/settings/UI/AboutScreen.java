/*
 * Activity for the about page: it shows the version line, a privacy link that opens
 * PrivacyContentActivity, an app-info link into system settings, and an update button. onCreate
 * asks UpdateManager to check for an update, and onStubUpdateAvailable later reveals the button on
 * the UI thread. Five long presses on the privacy link toggle a debug mode, which is saved in
 * preferences, broadcast, and mirrored into the "select_server" preferences. The static
 * mIsinforground flag is true from onCreate or onResume and false after onStop or onDestroy, so
 * other code can read whether this screen is showing.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.samsungapps.UpdateManager;
import com.samsung.samsungapps.UpdateNotificationManager;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.tutorial.fork.PrivacyContentActivity;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

public class AboutScreen extends Activity implements OnStubUpdateAvailable {

    private static final String TAG = "AboutScreen";

    public static final String ENABLE_DEBUG = "enable_debug";
    public static final String ENABLE_QUICK_DIAL = "enable_quick_dial_cheating_key";
    private final int DEBUG_MODE_EVENT_COUNT = 5;
    /**
     * Loaded from the ENABLE_DEBUG preference in onCreate, so the first toggle flips the stored
     * state rather than a fresh false.
     */
    private boolean debugsettingEnabled;
    private boolean mQuickDialEnabled;
    /**
     * Static, so it is shared across instances and readable without a reference to this activity.
     */
    public static boolean mIsinforground = false;
    /**
     * Counts long presses on the privacy link and is reset to 0 after each toggle, so every fifth
     * long press flips debug mode.
     */
    private int debugPressCount;
    private TextView titleVersionNo;
    private TextView privacy_link;
    private TextView appinfo;
    private TextView updateStatusText;
    private Button mUpdateButton;
    private String tosprivacyLinkChinese = TOSUtils.getTermsServer() + "legal/pp";
    private TextView mTitleName;
    private ImageView mSVoiceIconImageView;
    private int mQuickDialCheatingKeyCount;
    private final static String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String SCHEME = "package";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        UpdateManager getStubUpdateInstance;
        getStubUpdateInstance = UpdateManager.getInstance(this);
        // The check runs before the views are looked up; its result arrives through
        // onStubUpdateAvailable.
        getStubUpdateInstance.checkStubUpdate();

        mIsinforground = true;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setContentView(R.layout.help_about);

        appinfo = (TextView) findViewById(R.id.app_info);
        privacy_link = (TextView) findViewById(R.id.link_privacy);
        updateStatusText = (TextView) findViewById(R.id.update_status_text);
        mSVoiceIconImageView = (ImageView) findViewById(R.id.svoice_icon);

        SpannableString content = new SpannableString(privacy_link.getText());
        // Underlines the whole link text, from index 0 to its length, so it reads as a link.
        content.setSpan(new UnderlineSpan(), 0, privacy_link.getText().length(), 0);
        privacy_link.setText(content);
        mUpdateButton = (Button) findViewById(R.id.btn_update);

        ActionBar titlebar = getActionBar();
        titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

        setTitle(getString(R.string.about));

        titlebar.setHomeActionContentDescription(R.string.navigate_up_button);

        debugsettingEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
                ENABLE_DEBUG, false);
        titleVersionNo = (TextView) findViewById(R.id.title_text_version);
        String version = versionNumber();
        String clNumber = "3814658";
        // For a versionName of "1.2", this shows "<svoice_version label>: 1.2.3814658". If
        // versionNumber returned null, the text contains "null".
        titleVersionNo.setText(getString(R.string.svoice_version) + ": " + version + "." + clNumber);

        // Hidden toggle: long-pressing the privacy link several times switches debug mode
        privacy_link.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                debugPressCount++;
                if (debugPressCount >= DEBUG_MODE_EVENT_COUNT) {
                    toggleDebugMode();
                    debugPressCount = 0;
                }
                // Returning true consumes the long press, so the privacy link's click listener
                // does not also open PrivacyContentActivity.
                return true;
            }
        });

        appinfo.setOnClickListener(new View.OnClickListener() {
            // Created once per listener and reused; setAction and setData overwrite the same
            // fields on every click.
            Intent intent = new Intent();

            @Override
            public void onClick(View view) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens the system app-details page for this fixed package name.
                Uri uri = Uri.fromParts("package", "com.samsung.voiceserviceplatform", null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        mUpdateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UpdateNotificationManager mNotiMgr = UpdateNotificationManager
                        .getInstance(AboutScreen.this);
                mNotiMgr.downloadPackages();
            }
        });

        privacy_link.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent mTosViewIntent = new Intent(AboutScreen.this, PrivacyContentActivity.class);
                startActivity(mTosViewIntent);
            }
        });

    }

    @Override
    protected void onStop() {

        super.onStop();
        mIsinforground = false;
        // Drops the icon drawable while the activity is stopped; onRestart sets it again before
        // the screen is shown.
        mSVoiceIconImageView.setImageDrawable(null);
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        mSVoiceIconImageView.setImageResource(R.drawable.about_svoice);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        mIsinforground = false;
        debugPressCount = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsinforground = true;
    }

    /**
     * Flips the in-memory flag and stores it under both ENABLE_DEBUG and "enable_all_languages",
     * so the two preferences always move together. It then broadcasts the new state and shows a
     * toast. Turning debug mode off removes "serverChecked" and closes LatencyAnalyzer. Turning it
     * on records the current server IP and port, the port as a string, in "select_server". Both
     * paths end by notifying through PLMUtils.
     */
    private void toggleDebugMode() {
        debugsettingEnabled = !debugsettingEnabled;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(ENABLE_DEBUG, debugsettingEnabled)
                .putBoolean("enable_all_languages", debugsettingEnabled).apply();

        Intent intent = new Intent();
        intent.setAction("com.samsung.voiceserviceframework.DEBUG_MODE_TOGGLE");
        intent.putExtra("debugsettingEnabled", debugsettingEnabled);
        sendBroadcast(intent);

        String message = "Debug mode " + (debugsettingEnabled ? "enabled" : "disabled");
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

        if (!debugsettingEnabled) {
            SharedPreferences preferences = VoiceServicePlatformApp.getAppContext()
                    .getSharedPreferences("select_server",
                            Context.MODE_PRIVATE);
            preferences.edit().remove("serverChecked").apply();
            LatencyAnalyzer.close();
        } else {
            SharedPreferences mPreferences = VoiceServicePlatformApp.getAppContext()
                    .getSharedPreferences("select_server",
                            Context.MODE_PRIVATE);
            mPreferences.edit().putString("serverIp",
                    SamsungDataConstants.currentServerIP).apply();
            mPreferences.edit().putString("serverPort",
                    String.valueOf(SamsungDataConstants.currentServerPORT)).apply();
        }
        PLMUtils.broadcastDebugStatusToPLM(getApplicationContext(), debugsettingEnabled);
    }

    /**
     * Flips and stores the quick-dial flag. The title text and the quick-dial broadcast happen
     * only when mTitleName is non-null.
     */
    private void toggleQuickDialMode() {
        mQuickDialEnabled = !mQuickDialEnabled;
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(ENABLE_QUICK_DIAL, mQuickDialEnabled).apply();
        if (mTitleName != null) {
            Intent intent = new Intent("com.samsung.android.action.quickdial");
            if (mQuickDialEnabled) {
                mTitleName.setText(getResources().getString(R.string.app_name) + " + QuickDial");
                intent.putExtra("status", true);
            } else {
                mTitleName.setText(getResources().getString(R.string.app_name));
                intent.putExtra("status", false);
            }
            sendBroadcast(intent);
        }

    }

    /**
     * Returns the installed versionName, or null if the package lookup throws
     * NameNotFoundException.
     */
    private String versionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);

            versionNumber = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "NameNotFoundException " + e.toString());
        }
        return versionNumber;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home closes this screen, and the item is still passed to the superclass
                // afterwards.
                finish();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStubUpdateAvailable(boolean isUpdateAvailable) {

        if (isUpdateAvailable) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateStatusText.setText(getResources().getString(
                            R.string.help_about_update_available));
                    mUpdateButton.setVisibility(View.VISIBLE);
                }
            });
        }

    }

}
