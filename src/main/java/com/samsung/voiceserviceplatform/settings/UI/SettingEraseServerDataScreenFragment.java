/*
 * Runs the same server-data wipe as the standalone activity, but as a pane of the two-pane
 * settings screen. onCreate builds a path header whose icon, like onBackPressed, selects headline
 * 1. onCreateView wires the erase button and creates ProgressHandler. A tap checks connectivity,
 * then either shows an error dialog or posts message 0 for the progress dialog, queues a 30-second
 * failure message 2, registers with VoiceEngine and calls wipeUserData. onUserDataWipe feeds
 * message 2 back, and its handling dismisses the dialog and toasts the result while the pane stays
 * open.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsDataFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.lang.ref.WeakReference;

public class SettingEraseServerDataScreenFragment extends SettingsFragment
        implements SettingsDataFragment.OnBackPressedListener,
        UserDataChangeListener {

    private TextView heading;
    private TextView eraseContents_SVoice;
    private TextView eraseContents_STranslator;
    private TextView eraseContents_VoiceMemo;
    private TextView eraseContents_CarMode;
    /**
     * Created in handler case 0 and cleared in case 2 and onDestroy; the handler's main-thread
     * looper keeps all access on one thread.
     */
    private ProgressDialog mProgressDialog;
    private boolean deleteInProgress = false;

    /**
     * Assigned in onCreateView before any click can happen; the click listener and onUserDataWipe
     * both post through it.
     */
    private ProgressHandler mHandler = null;
    private Context context = null;

    private static final String TAG = "StgErsServerDSFrag ";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and handed to mFragmentLoadListener, only when that listener is
        // set.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.settings_path_view, null);
        TextView textView = (TextView) view
                .findViewById(R.id.fragment_description);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        textView.setText(getResources().getString(
                R.string.erase_server_data_body));
        if (mFragmentLoadListener != null) {
            mFragmentLoadListener.updatePathHeader(view, 0);
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SettingsScreenTwoPane) getActivity() != null) {
                    ((SettingsScreenTwoPane) getActivity()).onHeadlineSelected(1);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.erase_server_data_layout,
                container, false);

        Button btn = (Button) rootView.findViewById(R.id.erase_server_data_btn);
        eraseContents_VoiceMemo = (TextView) rootView
                .findViewById(R.id.erase_server_data_VoiceMemo);
        // Only this TextView is hidden on Chinese models; nothing else around it is changed.
        if (AppUtility.checkForChineseModel()) {
            eraseContents_VoiceMemo.setVisibility(View.GONE);
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConnectivityManager cManager = (ConnectivityManager) v
                        .getContext()
                        .getSystemService(SettingEraseServerDataScreenFragment.this.getActivity().CONNECTIVITY_SERVICE);
                NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                // Same rule as the activity: the wipe is blocked when neither network type is
                // connected. A missing NetworkInfo counts as not connected.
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
                    // Message 0 shows the progress dialog; the delayed message below is the
                    // fallback when no result comes back.
                    mHandler.sendEmptyMessage(0);
                    // Send a wipe failure message after 30 seconds if the
                    // success message hasn't been received.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 2;
                    msg.obj = getActivity().getApplicationContext()
                            .getResources().getString(R.string.wipe_failed);
                    mHandler.sendMessageDelayed(msg, 30000);
                    // Registering before the wipe call lets the result reach onUserDataWipe;
                    // onDestroy removes the registration.
                    VoiceEngine.getVoiceEngineInstance().setUserDataChangeListener(SettingEraseServerDataScreenFragment.this);
                    VoiceEngine.getVoiceEngineInstance().wipeUserData();
                }

            }
        });

        // Created in onCreateView, which runs on the main thread, so handleMessage does too; it is
        // rebuilt each time a view is created.
        mHandler = new ProgressHandler((SettingsScreenTwoPane) getActivity());
        return rootView;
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
            // Success and failure differ only in the toast text; the pane is not closed on
            // success.
            if (success) {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.obj = getActivity().getApplicationContext()
                        .getResources().getString(R.string.wipe_success);
                msg.arg1 = 1;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 0;
                msg.obj = getActivity().getApplicationContext()
                        .getResources().getString(R.string.wipe_failed);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if ((SettingsScreenTwoPane) getActivity() != null) {
            ((SettingsScreenTwoPane) getActivity()).onHeadlineSelected(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the registration made in the button handler.
        VoiceEngine.getVoiceEngineInstance()
                .unsetUserDataChangeListener(this);
        if (mHandler != null) {
            // Clears the pending 30-second timeout so it can't fire after the fragment is
            // destroyed; mHandler itself stays set.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    class ProgressHandler extends Handler {
        /**
         * Stored at construction, but handleMessage works through getActivity() instead.
         */
        WeakReference<SettingsScreenTwoPane> mSettingsScreenTwoPane;

        ProgressHandler(SettingsScreenTwoPane out) {
            mSettingsScreenTwoPane = new WeakReference<SettingsScreenTwoPane>(out);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Shown on the current activity, with no check that the fragment is still
                    // attached.
                    mProgressDialog = ProgressDialog.show(getActivity(),
                            getResources().getString(R.string.erase_server_data_body),
                            getResources().getString(R.string.please_wait));
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    break;
                case 2:
                    // When a result arrives first, this removes the queued timeout so only one
                    // toast appears.
                    if (mHandler != null && mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                    }

                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }

                    mProgressDialog = null;
                    // The toast is skipped once the fragment is detached, but the dialog cleanup
                    // above still runs.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;

            }
        }
    }
}
