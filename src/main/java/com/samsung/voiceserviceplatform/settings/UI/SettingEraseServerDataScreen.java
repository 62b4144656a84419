/*
 * Runs the "erase server data" screen as a standalone activity. onCreate fills in the labels,
 * hides the voice memo row on Chinese models and wires the erase button. A tap with no connection
 * shows an error dialog. Otherwise it posts message 0 to ProgressHandler to show a blocking
 * progress dialog, queues a delayed failure message 2 as a 30-second timeout, registers this
 * activity with VoiceEngine and calls wipeUserData. onUserDataWipe turns the engine's result into
 * message 2, whose handling dismisses the dialog, shows a toast and finishes the activity only on
 * success. deleteInProgress, set and cleared by the handler, makes onKeyDown swallow back and home
 * while a wipe runs.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.lang.ref.WeakReference;

public class SettingEraseServerDataScreen extends Activity implements
        UserDataChangeListener {

    private static String TAG = SettingEraseServerDataScreen.class.getName();
    private TextView heading;
    private TextView eraseContents_SVoice;
    private TextView eraseContents_STranslator;
    private TextView eraseContents_VoiceMemo;
    private TextView eraseContents_CarMode;
    /**
     * Created in ProgressHandler case 0 and cleared in case 2 and onDestroy; it is only touched on
     * the main thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * True from the moment the progress dialog appears until any message 2 is handled; onKeyDown
     * reads it.
     */
    private boolean deleteInProgress = false;
    /**
     * Created at the end of onCreate and reset to null in onDestroy; onUserDataWipe drops results
     * once it is null.
     */
    private ProgressHandler mHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ActionBar titlebar = getActionBar();
        titlebar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(getString(R.string.erase_server_data_body));
        setContentView(R.layout.erase_server_data_layout);
        Button btn = (Button) findViewById(R.id.erase_server_data_btn);
        titlebar.setHomeActionContentDescription(R.string.navigate_up_button);
        heading = (TextView) findViewById(R.id.erase_server_data_body);
        eraseContents_SVoice = (TextView) findViewById(R.id.erase_server_data_svoice);
        eraseContents_STranslator = (TextView) findViewById(R.id.erase_server_data_Stranslator);
        eraseContents_VoiceMemo = (TextView) findViewById(R.id.erase_server_data_VoiceMemo);
        eraseContents_CarMode = (TextView) findViewById(R.id.erase_server_data_CarMode);
        eraseContents_SVoice.setText(getResources().getString(
                R.string.erase_server_data_SVoice));
        eraseContents_STranslator.setText(getResources().getString(
                R.string.erase_server_data_STranslator));
        eraseContents_VoiceMemo.setText(getResources().getString(
                R.string.erase_server_data_VoiceMemo));
        eraseContents_CarMode.setText(getResources().getString(
                R.string.erase_server_data_CarMode));
        // Hides the whole row layout, not just its text.
        if (AppUtility.checkForChineseModel()) {
            LinearLayout voiceMemo = (LinearLayout) findViewById(R.id.erase_server_data_VoiceMemo_layout);
            voiceMemo.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectivityManager cManager = (ConnectivityManager) v
                        .getContext()
                        .getSystemService(SettingEraseServerDataScreen.this.CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // The dialog appears when neither network type is connected. A missing
                // NetworkInfo, for example on a wifi-only device with no mobile entry, counts as
                // not connected.
                if ((null == wifi || !wifi.isConnected()) && (null == mobile || !mobile.isConnected())) {
                    AlertDialog.Builder dialog_networkunavailable = new AlertDialog.Builder(
                            v.getContext());
                    dialog_networkunavailable
                            .setTitle(getString(R.string.unable_to_connect_to_server));
                    dialog_networkunavailable
                            .setMessage(getString(R.string.unable_to_connect_network));
                    dialog_networkunavailable.setPositiveButton(
                            getString(R.string.ok_uc),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {

                                }
                            });
                    dialog_networkunavailable
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {

                                }
                            });
                    dialog_networkunavailable.create().show();

                } else {

                    SVoiceLog.info("SettingEraseServerDataScreen", " PLM ::  perform pds wipe All");
                    // Message 0 shows the progress dialog through the handler; the click listener
                    // reads mHandler only when tapped, after onCreate has assigned it.
                    mHandler.sendEmptyMessage(0);
                    // Send a wipe failure message after 30 seconds if the
                    // success message hasn't been received.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = getApplicationContext().getResources().getString(
                            R.string.wipe_failed);
                    mHandler.sendMessageDelayed(msg, 30000);
                    // The listener must be registered before wipeUserData so the result can reach
                    // onUserDataWipe.
                    VoiceEngine.getVoiceEngineInstance()
                            .setUserDataChangeListener(
                                    SettingEraseServerDataScreen.this);
                    VoiceEngine.getVoiceEngineInstance().wipeUserData();

                    PreloadAppLogging.insertLog(
                            VoiceServicePlatformApp.getAppContext(),
                            "com.samsung.voiceserviceplatform",
                            "ERAS");
                }
            }
        });
        // Built on the thread running onCreate, which is the main thread, so handleMessage and all
        // dialog and toast work run there.
        mHandler = new ProgressHandler(this);
        PreloadAppLogging.insertLog(getApplicationContext(),
                "com.samsung.voiceserviceplatform",
                "SSET",
                "Reset");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping all queued messages keeps a pending 30-second timeout from touching a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
        // With mHandler null, a wipe result that arrives later is logged and then ignored in
        // onUserDataWipe.
        mHandler = null;
        VoiceEngine.getVoiceEngineInstance().unsetUserDataChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys are consumed only while deleteInProgress is true; at any other time they take
        // their normal path.
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
                && deleteInProgress) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The up arrow closes the screen and the item is still passed to super.
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUserDataSyncStarted(boolean b) {
    }

    @Override
    public void onUserDataSyncEnded(boolean b) {
    }

    @Override
    public void onUserDataWipe(boolean success) {
        SVoiceLog.info(TAG, "onUserDataWipe success: " + success);
        if (mHandler != null) {
            if (success) {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = getApplicationContext().getResources().getString(
                        R.string.wipe_success);
                // arg1 set to 1 is the only way handleMessage finishes the activity; the failure
                // branch and the timeout both leave arg1 at 0.
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 0;
                msg.obj = getApplicationContext().getResources().getString(R.string.wipe_failed);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * An inner class, so it reaches the activity's fields directly; the weak reference is read
     * only in case 0.
     */
    class ProgressHandler extends Handler {

        private final WeakReference<SettingEraseServerDataScreen> mSettingEraseServerDataScreen;

        ProgressHandler(SettingEraseServerDataScreen aActivity) {
            mSettingEraseServerDataScreen = new WeakReference<SettingEraseServerDataScreen>(
                    aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Skips the dialog when the activity is already gone or finishing, so nothing is
                // shown on a closing window.
                if (mSettingEraseServerDataScreen.get() != null
                        && !mSettingEraseServerDataScreen.get().isFinishing()) {
                    mProgressDialog = ProgressDialog
                            .show(SettingEraseServerDataScreen.this,
                                    getString(R.string.erase_server_data_body),
                                    getString(R.string.please_wait));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    deleteInProgress = true;
                }
                break;
            case 2:
                // Example: success arrives at 5 s, and handling it removes the timeout queued for
                // 30 s so no failure toast follows. When the timeout itself is handled, no message
                // 2 is pending.
                if (mHandler != null && mHandler.hasMessages(2)) {
                    mHandler.removeMessages(2);
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    // An IllegalArgumentException from dismiss is logged and the cleanup below
                    // still runs.
                    try {
                        mProgressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "Handled Exception -> " + e.getMessage());
                    }
                }
                mProgressDialog = null;
                deleteInProgress = false;
                Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                if (msg.arg1 == 1) {
                    finish();
                }
                break;
            }
        }
    }
}
