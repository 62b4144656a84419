/*
 * Builds and handles the debug options menu of an activity, keeping QA and test switches in shared
 * preferences. processOnPrepareOptionMenu rebuilds the menu from stored state each time it is
 * shown, so each toggle label names the action a tap will take, and processOnOptionItemSelected
 * sends the tapped item id to a handler that flips a preference, shows a dialog or sends an
 * intent. Most state lives in the private "qa_tc_id_pref" file, some in the default preferences,
 * and one log-writing flag in a separate "security_enabled" file. Several handlers write "test
 * mode", "dumpPCM" and "enableLogging" together so the three stay consistent.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DebugMenuHelper {
    /**
     * Host activity; used as the context for every dialog, toast, inflater, broadcast and
     * default-preferences lookup.
     */
    private Activity mActivity;
    /**
     * Handle to the "qa_tc_id_pref" file; several handlers reassign it to the application-context
     * handle of the same file name, so reads and writes reach the same stored values either way.
     */
    private SharedPreferences mPreferences;
    private final String TAG = "DEBUG_MENU";
    private String filename;
    /**
     * Plain flag set only through setDebugMenuEnabled and read through isDebugMenuEnabled.
     */
    private boolean enableMenu;
    /**
     * Name of a separate preferences file, not a key; it holds only the log-writing flag below.
     */
    private final String MASTER_LOGS_AND_PCM_ENABLED = "security_enabled";
    /**
     * Key in that file: true means log writing is off, which hides the PCM and export items and
     * labels the switch "Enable Log Writing".
     */
    private final String IS_LOG_AND_PCM_NEED_TO_BE_ENABLED = "log_enabling_check";
    private final String HQ_AUTOMATION_MODE = "hq_automation_mode";
    private final String QA_AUTOMATION_MODE = "qa_automation_mode";
    /**
     * Stream that SaveASRtoFile writes through; it must be open before that method is called.
     */
    private FileOutputStream asroutputfile;
    private String ASRReply;
    /**
     * Loaded lazily in processOnPrepareOptionMenu and read or written by toggleSecurityCheck
     * through the menu item that method adds.
     */
    private SharedPreferences mSecurityPreference = null;
    /**
     * Kept only in memory, so a new helper starts with VMPMatic off whatever was chosen before.
     */
    private boolean enableVMPMatic = false;
    private final boolean pcmAndLogsEnableMasterFlag = true;
    private Object mLockFile = new Object();

    private long asrlatency = 0L;
    private boolean autoretry = false;
    private int currentListItem = -1;
    private int CurrFileResp = 0;

    private boolean isAutomation = false;

    public boolean isDebugMenuEnabled() {
        return enableMenu;
    }

    public void setDebugMenuEnabled(boolean isEnable) {
        enableMenu = isEnable;
    }

    /**
     * Seeds defaults only when the "test mode" key is missing, so a first run starts with test
     * mode off, PCM dump off and logging on, while later runs keep the stored choices.
     */
    public DebugMenuHelper(Activity mAct) {
        mActivity = mAct;
        mPreferences = mAct.getSharedPreferences(QA_TC_ID_PREF, Context.MODE_PRIVATE);
        if (!mPreferences.contains("test mode")) {
            mPreferences.edit().putBoolean("test mode", false).putBoolean("dumpPCM", false).putBoolean("enableLogging", true).apply();
        }

        setTestModeParameters();
    }

    /**
     * Runs each time the menu is prepared; clearing first stops items piling up, and re-reading
     * preferences makes every toggle label match the current state. The third add() argument is
     * the item's order, which sets its position in the menu.
     */
    public boolean processOnPrepareOptionMenu(Menu menu) {
        menu.clear();
        mActivity.getMenuInflater().inflate(R.menu.main_activity_actions, menu);

        // Must be set before the security checks below and before toggleSecurityCheck, which uses
        // it without a null check.
        if (mSecurityPreference == null)
            mSecurityPreference =  VoiceServicePlatformApp.getAppContext().getSharedPreferences(MASTER_LOGS_AND_PCM_ENABLED, 0);

        // Nothing past the inflated base menu is added unless the default "enable_debug"
        // preference is true.
        Boolean mEnableDebug = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("enable_debug", false);
        if (mEnableDebug) {
            // Labels show the opposite of the stored state: with streaming ASR on, the item offers
            // to disable it.
            if(mPreferences.getBoolean(STREAMING_ASR_SUPPORT_PREF, false)) {
                //use streaming ASR
                menu.add(0, R.id.streaming_asr, 1, R.string.disable_streaming_asr);
            }
            else {
                menu.add(0, R.id.streaming_asr, 1, R.string.enable_streaming_asr);
            }

            // Only the label and order change (35 when off, 36 when on); both variants use the
            // same item id, so the selection handler is the same.
            if (!enableVMPMatic) {
                // Do not use vmpmatic
                menu.add(0, R.id.enableVMPMaticTesting, 35, R.string.enable_vmpmatic);
            } else {
                menu.add(0, R.id.enableVMPMaticTesting, 36, R.string.disable_vmpmatic);
            }

            //Interface to pass a text directly to NLU
            menu.add(0, R.id.nlu_testing, 31, R.string.nluTesting);

            menu.add(0, R.id.asrOrBoth, 9, R.string.asrAndNlu);

            // The PCM item appears only on "eng" builds and only while log writing has not been
            // turned off by the security flag.
            if(!mSecurityPreference.getBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, false)
                    && Build.TYPE.equalsIgnoreCase("eng")) {
                // The true fallback applies only when the key is absent; the constructor normally
                // stores it first.
                if (mPreferences.getBoolean("dumpPCM", true)) {
                    menu.add(0, R.id.enableDisablePcm, 10, R.string.disablePcm);
                } else {
                    menu.add(0, R.id.enableDisablePcm, 10, R.string.enablePcm);
                }
            }

            if (mPreferences.getBoolean("enableUtteranceIdDisplay", false)) {
                menu.add(0, R.id.enableUtteranceIdDisplay, 14, R.string.disableUtteranceIdDisplay);
            } else {
                menu.add(0, R.id.enableUtteranceIdDisplay, 14, R.string.enableUtteranceIdDisplay);
            }

            // The fallback true means a missing key shows "Disable Testing Mode", matching
            // switchTestingMode, which treats a missing key as on.
            if (mPreferences.getBoolean("test mode", true)) {
                menu.add(0, R.id.enableTestingMode, 17, "Disable Testing Mode");
            } else {
                menu.add(0, R.id.enableTestingMode, 17, "Enable Testing Mode");
            }

            boolean enableQAAutomation = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(QA_AUTOMATION_MODE, false);
            if(enableQAAutomation)
                menu.add(0, R.id.qa_automation_mode, 16, "Disable QA Automation Mode");
            else
                menu.add(0, R.id.qa_automation_mode, 16, "Enable QA Automation Mode");

            boolean enableHQAutomation = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(HQ_AUTOMATION_MODE, false);
            if(enableHQAutomation)
                menu.add(0, R.id.hq_automation_mode, 16, "Disable HQ Automation Mode");
            else
                menu.add(0, R.id.hq_automation_mode, 16, "Enable HQ Automation Mode");

            // Both version entries write CLIENT_VERSION in the selection handler; no check mark
            // shows which one is current.
            SubMenu mVersionMenu = menu.addSubMenu(0, R.id.client_version, 40, R.string.client_version);

            mVersionMenu.add(R.id.client_version, R.id.version_2, 1, "Version 2");
            mVersionMenu.add(R.id.client_version, R.id.version_3, 2, "Version 3");

            SubMenu mLoggingMenu = menu.addSubMenu(0, R.id.svoice_logging, 6, R.string.svoice_logging);

            if (mPreferences.getBoolean("enableLogging", true)) {
                mLoggingMenu.add(R.id.svoice_logging, R.id.enable_logging, 1, "Disable logging");
            } else {
                mLoggingMenu.add(R.id.svoice_logging, R.id.enable_logging, 1, "Enable logging");
            }

            // Export is offered only while log writing is on, so turning the security flag on
            // removes it from this submenu.
            if(!mSecurityPreference.getBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, false))
                mLoggingMenu.add(R.id.svoice_logging, R.id.exportQATCsLogs, 4, R.string.exportQATCsLogsStr);

            mLoggingMenu.add(R.id.svoice_logging, R.id.clearQATCsLogs, 5, R.string.clearQATCsLogsStr);
            mLoggingMenu.add(R.id.svoice_logging, R.id.nluresponse, 6, R.string.nluresponse);

            menu.add(0, R.id.server_ip_port, 7, R.string.server_ip_port);
            menu.add(0, R.id.uuidDisplay, 8, R.string.uuid);
            menu.add(0, R.id.apkVersion, 12, R.string.apkVersion);

            SubMenu mPlmMenu = menu.addSubMenu(0, R.id.plm_menu, 13, R.string.plm_menu_str);
            mPlmMenu.add(R.id.plm_menu, R.id.plm_sync_status, 1, R.string.plm_sync_status_str);
            mPlmMenu.add(R.id.plm_menu, R.id.force_plm, 3, R.string.force_plm_str);

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
            // A missing key counts as the SHA-256 id being in use, so the label then offers to
            // disable it.
            Boolean mPressence = pref.getBoolean("choose_SHA256_device_id", true);

            if(!mPressence) {
                menu.add(0, R.id.enable_new_device_id, 20, R.string.enable_new_device_id);
            }
            else {
                menu.add(0, R.id.enable_new_device_id, 20, R.string.disable_new_device_id);
            }

            menu.add(0, R.id.test_case_details, 15, R.string.testCaseDetails);
            menu.add(0, R.id.fakeGPSLocation, 19, R.string.fakegpslocation);
            menu.add(0, R.id.disablefakeGPSLocation, 22, R.string.disablefakegpslocation);

            menu.add(0, R.id.chooseServerManually, 25, R.string.chooseServerManually);

            // Reads a static flag shared through the process rather than a stored preference, so
            // it resets when the process restarts.
            if(SamsungDataConstants.useClientDP) {
                menu.add(0, R.id.enable_client_data_portal, 26, R.string.useServerDataPortal);
            } else {
                menu.add(0, R.id.enable_client_data_portal, 26, R.string.useClientDataPortal);
            }

            // Only "eng" builds get the log-writing switch; on other builds the security flag can
            // be changed only by other means.
            if(Build.TYPE.equalsIgnoreCase("eng")) {
                //Enable or disable Log and PCM values
                if (mSecurityPreference.getBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, false)) {
                    // in disabled state
                    menu.add(0, R.id.securityenablemenu, 27, "Enable Log Writing");
                } else {
                    // in enabled state
                    menu.add(0, R.id.securityenablemenu, 27, "Disable Log Writing");
                }
            }

            Boolean mNot_all_languages = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("enable_all_languages", false);
            if(mNot_all_languages) {
                menu.add(0, R.id.populate_language, 29, R.string.disable_all_languages);
            }
            else {
                menu.add(0, R.id.populate_language, 29, R.string.enable_all_languages);
            }
            menu.add(0, R.id.embedded_N66_confidence, 30, R.string.embedded_N66_confidence);
        }

        return true;
    }

    /**
     * Selects the handler by item id; returnVal is never changed, so every selection returns false
     * whether or not a case matched.
     */
    public boolean processOnOptionItemSelected(MenuItem item) {
        boolean returnVal = false;
        switch (item.getItemId()) {
            case R.id.enableTestingMode:
                switchTestingMode();
                break;
            case R.id.enable_logging:
                toggleEnableLogging();
                break;
            case R.id.exportQATCsLogs:
                // Export and clear both check the live SVoiceLog.enableLogging flag rather than
                // the stored "enableLogging" preference, so the two can disagree until they are
                // synced.
                if (!SVoiceLog.enableLogging) {
                    Toast.makeText(mActivity, "Please enable logging", Toast.LENGTH_SHORT).show();
                } else {
                    exportQATCLogs();
                }
                break;
            case R.id.clearQATCsLogs:
                if (!SVoiceLog.enableLogging) {
                    Toast.makeText(mActivity, "Please enable logging", Toast.LENGTH_SHORT).show();
                } else {
                    confirmationDialogForClearingQATCLogs();
                }
                break;
            case R.id.nluresponse:
                displayLastNLUResponse();
                break;
            case R.id.server_ip_port:
                showServerIPAndPort();
                break;
            case R.id.uuidDisplay:
                displayUUID();
                break;
            case R.id.apkVersion:
                showAPKVersion();
                break;
            case R.id.plm_sync_status:
                showPLMSyncDialogBox();
                break;
            case R.id.force_plm:
                forcePLM();
                break;
            case R.id.test_case_details:
                testCaseDetails();
                break;
            case R.id.chooseServerManually:
                chooseServerManually();
                break;
            case R.id.version_2:
                // Reopens the same preferences file through the application context before writing
                // the client version as a string.
                mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                        QA_TC_ID_PREF, Context.MODE_PRIVATE);
                mPreferences.edit().putString("CLIENT_VERSION", "2").apply();
                break;
            case R.id.version_3:
                mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                        QA_TC_ID_PREF, Context.MODE_PRIVATE);
                mPreferences.edit().putString("CLIENT_VERSION", "3").apply();
                break;
            case R.id.usePOI:
                toggleEnablePOI();
                break;
            case R.id.enableVMPMaticTesting:
                toggleEnableVMPmatic();
                break;
            case R.id.embedded_enable_disable:
                toggleEnableEmbedded();
                break;
            case R.id.nlu_testing:
                addNLUEditText();
                break;
            case R.id.streaming_asr:
                toggleStreamingASRValue();
                break;
            case R.id.asrOrBoth:
                toggleASROnlyMode();
                break;
            case R.id.enableDisablePcm:
                togglePCMDump();
                break;
            case R.id.enableUtteranceIdDisplay:
                toggleUtteranceIdDisplay();
                break;
            case R.id.qa_automation_mode:
                toggleQAAutomationMode();
                break;
            case R.id.hq_automation_mode:
                toggleHQAutomationMode();
                break;
            case R.id.enable_new_device_id:
                switchDeviceID();
                break;
            case R.id.fakeGPSLocation:
                enableFakeGPSLocation();
                break;
            case R.id.disablefakeGPSLocation:
                disableFakeGPSLocation();
                break;
            case R.id.enable_client_data_portal:
                // Inverts the static flag in memory only; the next menu preparation reads it again
                // to pick the label.
                SamsungDataConstants.useClientDP = !SamsungDataConstants.useClientDP ? true : false;
                break;
            case R.id.embedded_N66_confidence:
                enterConfidence();
                break;
            case R.id.populate_language:
                // Reads the current value and stores its inverse in one apply(); a missing key
                // counts as false, so the first tap turns it on.
                boolean lanVar = PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("enable_all_languages", false);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
                editor.putBoolean("enable_all_languages", !lanVar ? true : false).apply();
                break;
            case R.id.owc_enable:
                enableOwc();
                break;
            case R.id.securityenablemenu:
                toggleSecurityCheck();
                break;
            default:
                break;
        }
        return returnVal;
    }

    /**
     * Flips "owc_enable" (a missing key counts as false, so the first call turns it on) and
     * broadcasts the new value as the "status" extra so a receiver can follow the change.
     */
    private void enableOwc() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean useOwc = pref.getBoolean("owc_enable", false) ? false : true;
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("owc_enable", useOwc);
        editor.apply();

        Intent intent = new Intent().setAction("com.samsung.android.action.quickdial");
        intent.putExtra("status", useOwc);
        mActivity.sendBroadcast(intent);
    }

    /**
     * Shows the status text from PLMUtils.getPLMStatus in a dialog whose only button closes it.
     */
    private void showPLMSyncDialogBox() {
        String status = PLMUtils.getPLMStatus(mActivity);

        AlertDialog.Builder fileNamesBuilder = new AlertDialog.Builder(mActivity);
        fileNamesBuilder.setMessage(status);

        fileNamesBuilder.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }

        });
        final AlertDialog displayAlertDialog = fileNamesBuilder.create();
        displayAlertDialog.show();
    }

    /**
     * Inverts the utterance-id display flag; a missing key counts as false, so the first call
     * turns it on.
     */
    private void toggleUtteranceIdDisplay() {
        mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                QA_TC_ID_PREF, Context.MODE_PRIVATE);
        if (mPreferences.getBoolean("enableUtteranceIdDisplay", false)) {
            mPreferences.edit().putBoolean("enableUtteranceIdDisplay", false).apply();
        } else {
            mPreferences.edit().putBoolean("enableUtteranceIdDisplay", true).apply();
        }
    }

    public static final String QA_TC_ID_PREF = "qa_tc_id_pref";
    public static final String STREAMING_ASR_SUPPORT_PREF = "streaming_asr_supported";

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose; only
     * "Yes" resets the counters, and "No" just closes.
     */
    public void confirmationDialogForClearingQATCLogs() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        alertDialog.setMessage("Are you sure you want to clear QATCLogs?");
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        clearQATCLogs();
                    }
                });
        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void showServerIPAndPort() {
    }

    /**
     * Proposes the next test case id, lets the user adjust it with the +/- buttons, and on Start
     * stores it as the current id with its sub-id reset to 0.
     */
    private void testCaseDetails() {
        int layoutId = R.layout.qa_tc_layout_complete;

        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
        LayoutInflater layout = LayoutInflater.from(mActivity);
        final View view = layout.inflate(layoutId, null);
        dialog.setView(view);
        dialog.setTitle("Test Case Details");

        final EditText testCaseId = (EditText) view.findViewById(R.id.tc_id_value);
        final RadioButton radioPass = (RadioButton) view.findViewById(R.id.radio_pass);
        final RadioButton radioFail = (RadioButton) view.findViewById(R.id.radio_fail);
        final Button tcInc = (Button) view.findViewById(R.id.tc_inc);
        final Button tcDec = (Button) view.findViewById(R.id.tc_dec);
        final EditText runningCountValue = (EditText) view.findViewById(R.id.running_count_value);

        mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                QA_TC_ID_PREF, Context.MODE_PRIVATE);

        // The stored id is the last case started; showing tcId + 1 proposes the next one, for
        // example stored 4 shows 5.
        final int tcId = mPreferences.getInt("tc_id", 0);
        long runningCountVal = mPreferences.getLong("running_count", 0);

        testCaseId.setText(tcId + 1 + "");
        runningCountValue.setText(runningCountVal + "");

        tcDec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The field is editable, so the buttons re-parse its text each time;
                    // non-numeric or out-of-int-range text shows a toast and leaves the field
                    // unchanged.
                    int tcIdDec = Integer.parseInt(testCaseId.getText().toString());
                    testCaseId.setText(tcIdDec - 1 + "");
                } catch (NumberFormatException e) {
                    showToast("Please Enter only integer values");
                }
            }
        });

        tcInc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int tcIdInc = Integer.parseInt(testCaseId.getText().toString());
                    testCaseId.setText(tcIdInc + 1 + "");
                } catch (NumberFormatException e) {
                    showToast("Please Enter only integer values");
                }
            }
        });

        dialog.setPositiveButton(R.string.tc_start, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                nextOperation(dialog);
            }

            // Each key is written with its own apply(); the dialog closes only when the text
            // parses, so bad input keeps it open after the toast.
            private void nextOperation(DialogInterface dialog) {
                try {
                    int qaTCId = Integer.parseInt(testCaseId.getText() + "");
                    mPreferences.edit().putInt("tc_id", qaTCId).apply();
                    mPreferences.edit().putInt("tc_sub_id", 0).apply();
                    dialog.cancel();
                } catch (NumberFormatException e) {
                    showToast("Please Enter only integer values");
                }
            }
        });

        // These two listeners make the buttons act as one pair: clicking either leaves exactly one
        // of them checked.
        radioPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioPass.isChecked()) {
                    radioPass.setChecked(true);
                    radioFail.setChecked(false);
                } else {
                    radioPass.setChecked(false);
                    radioFail.setChecked(true);
                }
            }
        });

        radioFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (radioFail.isChecked()) {
                    radioFail.setChecked(true);
                    radioPass.setChecked(false);
                } else {
                    radioFail.setChecked(false);
                    radioPass.setChecked(true);
                }
            }
        });

        dialog.show();
    }

    public void showToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Flips test mode and forces PCM dumping and logging to the same value, so after the call all
     * three keys agree; a missing "test mode" key counts as on, so the first call turns everything
     * off.
     */
    private void switchTestingMode() {
        mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                QA_TC_ID_PREF, Context.MODE_PRIVATE);
        if (mPreferences.getBoolean("test mode", true)) {
            // test mode to disabled
            mPreferences.edit().putBoolean("test mode", false).apply();
            mPreferences.edit().putBoolean("dumpPCM", false).apply();
            mPreferences.edit().putBoolean("enableLogging", false).apply();
        } else {
            // test mode to enabled
            mPreferences.edit().putBoolean("test mode", true).apply();
            mPreferences.edit().putBoolean("dumpPCM", true).apply();
            mPreferences.edit().putBoolean("enableLogging", true).apply();
        }

        setTestModeParameters();
    }

    private void switchDeviceID() {
    }

    private void disableFakeGPSLocation() {
        mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                QA_TC_ID_PREF, Context.MODE_PRIVATE);
        mPreferences.edit().putBoolean("enable_fake_gps", false).apply();
    }

    /**
     * Fake GPS is turned off as soon as the dialog opens, so Cancel or a dismissed dialog leaves
     * it off; only OK stores new coordinates and turns it back on.
     */
    private void enableFakeGPSLocation() {
        int layoutId = R.layout.fake_gps_location_enter;

        AlertDialog.Builder dialog_gps = new AlertDialog.Builder(mActivity);
        View view_gps = LayoutInflater.from(mActivity).inflate(layoutId, null);

        dialog_gps.setView(view_gps);
        dialog_gps.setTitle("Enter location co-ordinates");

        final EditText latitude = (EditText) view_gps.findViewById(R.id.item_latitude);
        final EditText longitude = (EditText) view_gps.findViewById(R.id.item_longitude);

        // Signed decimal input allows values such as -33.86; the text is stored as a string
        // without range checks, so an empty field is stored as an empty string.
        latitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        longitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

        disableFakeGPSLocation();
        dialog_gps.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // mPreferences here is the application-context handle set by the
                    // disableFakeGPSLocation call above.
                    mPreferences.edit().putString("latitude", latitude.getText().toString()).apply();
                    mPreferences.edit().putString("longitude", longitude.getText().toString()).apply();
                    mPreferences.edit().putBoolean("enable_fake_gps", true).apply();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });

        dialog_gps.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        dialog_gps.show();

    }

    public void setServerSpecs(String serverIp, int port) {
    }

    private void toggleEnablePOI() {
    }

    /**
     * Uses whichever handle mPreferences holds now; both point at the same file, so the value read
     * by the menu is the one flipped here.
     */
    private void toggleStreamingASRValue() {
        if (mPreferences.getBoolean(STREAMING_ASR_SUPPORT_PREF, false)) {
            mPreferences.edit().putBoolean(STREAMING_ASR_SUPPORT_PREF, false).apply();
        } else {
            mPreferences.edit().putBoolean(STREAMING_ASR_SUPPORT_PREF, true).apply();
        }
    }

    private void toggleEnableVMPmatic() {
        if (enableVMPMatic) {
            enableVMPMatic = false;
        } else {
            enableVMPMatic = true;
        }
    }
    /**
     * Depends on mSecurityPreference, which is loaded in processOnPrepareOptionMenu; the menu item
     * that leads here is added only after that load.
     */
    private void toggleSecurityCheck() {
        if (!mSecurityPreference.getBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, false)) {
            mSecurityPreference.edit().putBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, true).apply();
        } else {
            mSecurityPreference.edit().putBoolean(IS_LOG_AND_PCM_NEED_TO_BE_ENABLED, false).apply();
        }
    }

    /**
     * Sends typed text straight to the voice engine's text path, skipping speech input.
     */
    private void addNLUEditText(){
        final Dialog dialog = new Dialog(mActivity);
        dialog.setContentView(R.layout.nlu_testing);
        dialog.setTitle("Enter Text");

        final EditText et = (EditText) dialog.findViewById(R.id.nlu_testing_editText);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is ignored and the dialog stays open; any non-empty text, even
                // spaces, is passed on and the dialog closes.
                if (!et.getText().toString().isEmpty()) {

                    VoiceEngine.getVoiceEngineInstance().processText(et.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inverts the QA automation flag in the default preferences; isQAAutomationMode reads the same
     * key with the same false default.
     */
    private void toggleQAAutomationMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean enableQAAutomation = sp.getBoolean(QA_AUTOMATION_MODE, false);
        sp.edit().putBoolean(QA_AUTOMATION_MODE , !enableQAAutomation).apply();
    }

    private void toggleHQAutomationMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean enableHQAutomation = sp.getBoolean(HQ_AUTOMATION_MODE, false);
        sp.edit().putBoolean(HQ_AUTOMATION_MODE , !enableHQAutomation).apply();
    }

    /**
     * Test mode stays on only while logging and PCM dumping are both on: turning logging off
     * always clears it, and turning logging on sets it only if dumpPCM is already true. Example:
     * dumpPCM true, logging false, so this call sets logging true and test mode true.
     */
    private void toggleEnableLogging() {
        if (mPreferences.getBoolean("enableLogging", true)) {
            mPreferences.edit().putBoolean("enableLogging", false).apply();
            mPreferences.edit().putBoolean("test mode", false).apply();
        } else {
            mPreferences.edit().putBoolean("enableLogging", true).apply();
            if (mPreferences.getBoolean("dumpPCM", true)) {
                mPreferences.edit().putBoolean("test mode", true).apply();
            }
        }
        setTestModeParameters();
    }

    private void setTestModeParameters() {
    }

    private void toggleEnableEmbedded() {
    }

    private void enterConfidence(){
    }

    private void displayLastNLUResponse() {
    }

    private void initDialog(Dialog dialog) {
    }

    private void changeVisibility(Dialog dialog) {
    }

    /**
     * Asks for a file name and reports where the log file is placed under N66_SVoice/QALogs.
     */
    private void exportQATCLogs() {
        int layoutId = R.layout.qa_dump_file_dialog;

        AlertDialog.Builder qaTCDialog = new AlertDialog.Builder(mActivity);
        LayoutInflater layout = LayoutInflater.from(mActivity);
        View qaTCsView = layout.inflate(layoutId, null);
        qaTCDialog.setView(qaTCsView);
        qaTCDialog.setTitle(R.string.qa_tc_logDetails);

        final EditText qaFileNameTxt = (EditText) qaTCsView.findViewById(R.id.qa_file_name_value);

        qaTCDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                String fileName = qaFileNameTxt.getText().toString();
                // ".txt" is always appended, so "run1" becomes "run1.txt" and an empty name
                // becomes ".txt".
                fileName += ".txt";

                Bundle data = new Bundle();
                data.putString("folder", "N66_SVoice/QALogs");
                data.putString("fileName", fileName);

                // The input dialog closes before the message dialog is built, so the two are never
                // shown at once.
                dialog.cancel();

                AlertDialog.Builder messageBuilder = new AlertDialog.Builder(mActivity);
                messageBuilder.setMessage("File saved at N66_SVoice/QALogs/" + fileName);

                messageBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                Dialog messageDialog = messageBuilder.create();
                messageDialog.show();

            }
        });

        qaTCDialog.show();
    }

    /**
     * Resets the ids and running count read by testCaseDetails, so the next time it opens it
     * proposes case 1 with a running count of 0.
     */
    private void clearQATCLogs() {
        mPreferences.edit().putInt("tc_sub_id", 0).apply();
        mPreferences.edit().putInt("tc_id", 0).apply();

        mPreferences.edit().putLong("running_count", 0).apply();
    }

    private void displayUUID() {
    }

    private void toggleASROnlyMode() {
    }

    /**
     * Mirrors toggleEnableLogging with the roles swapped: turning PCM dumping off clears test
     * mode, and turning it on sets test mode only if logging is on.
     */
    private void togglePCMDump() {
        if (mPreferences.getBoolean("dumpPCM", true)) {
            mPreferences.edit().putBoolean("dumpPCM", false).apply();
            mPreferences.edit().putBoolean("test mode", false).apply();
        } else {
            mPreferences.edit().putBoolean("dumpPCM", true).apply();
            if (mPreferences.getBoolean("enableLogging", true)) {
                mPreferences.edit().putBoolean("test mode", true).apply();
            }
        }
        setTestModeParameters();
    }

    private void showAPKVersion() {
        AlertDialog.Builder apkVersion = new AlertDialog.Builder(mActivity);
        // Stays null if the lookup fails, so the dialog then shows a title with no message.
        String version = null;
        try {
            version = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("tag", e1.getMessage());
        }

        apkVersion.setTitle("Apk Version");

        apkVersion.setMessage(version);

        apkVersion.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = apkVersion.create();

        // show message
        alertDialog.show();
    }

    /**
     * Explains that forced sync is disabled and, on OK, opens the system app details screen for
     * the sync package so its data can be cleared by hand.
     */
    private void forcePLM() {
        AlertDialog.Builder confirmForcePLMSync = new AlertDialog.Builder(mActivity);
        confirmForcePLMSync
                .setMessage("This option is disabled.\nTo trigger a Force Sync, clear 'Voice Service App' data (Storage data).\nPress '" + mActivity.getString(R.string.ok) + "' to launch Application Info");
        confirmForcePLMSync.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SVoiceLog.info(TAG, "PLM :: Force PLM is selected from options menu");

                // Open Application Info Activity
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                Uri uri = Uri.fromParts("package","com.samsung.svoice.sync", null);
                intent.setData(uri);

                // startActivity throws ActivityNotFoundException when nothing handles the intent,
                // so the screen is opened only if at least one activity resolves it; otherwise OK
                // just closes the dialog.
                List<ResolveInfo> resInfo = mActivity.getPackageManager().queryIntentActivities(intent, 0);

                if (resInfo.size() > 0)
                {
                    mActivity.startActivity(intent);
                }

                dialog.cancel();
            }
        });

        confirmForcePLMSync.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = confirmForcePLMSync.create();

        alertDialog.show();
    }

    private void chooseServerManually() {
    }


    /**
     * Read-only view of the flag flipped by toggleQAAutomationMode; a missing key means off.
     */
    public boolean isQAAutomationMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean enableQAAutomation = sp.getBoolean(QA_AUTOMATION_MODE, false);
        return enableQAAutomation;
    }

    /**
     * Same as isQAAutomationMode for the HQ flag kept under its own key.
     */
    public boolean isHQAutomationMode() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
        boolean enableHQAutomation = sp.getBoolean(HQ_AUTOMATION_MODE, false);
        return enableHQAutomation;
    }


    /**
     * Clears the stored "action_type" to an empty string when the host is destroyed, so the next
     * session does not see the last action.
     */
    public void onDestroy() {
        mPreferences = VoiceServicePlatformApp.getAppContext().getSharedPreferences(
                QA_TC_ID_PREF, Context.MODE_PRIVATE);
        mPreferences.edit().putString("action_type", "").apply();
    }

    /**
     * Wraps the descriptor of asroutputfile in a FileWriter and BufferedWriter and writes the
     * whole string once; an IOException is printed and not rethrown.
     */
    public void SaveASRtoFile(String towrite) {
        FileWriter fww = null;
        BufferedWriter bww;
        try {
            fww = new FileWriter(asroutputfile.getFD());
            bww = new BufferedWriter(fww);
            bww.write(towrite);
            bww.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fww != null) {
                    fww.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void performHQFileSearch() {
    }


    /**
     * Looks for recorded audio under SVoicePCM on external storage, records the chosen file's name
     * in filename, and loads its audio bytes into memory.
     */
    public void performQAFileSearch() {
        String Folder = Environment.getExternalStorageDirectory().getPath() + "/SVoicePCM";
        // listFiles returns null when the folder is missing or cannot be read, and an empty array
        // when it holds no files; both cases go to the toast.
        File[] ListFiles = new File(Folder).listFiles();
        if (ListFiles != null && ListFiles.length != 0) {
            // Only the first file in the folder is read; a WAV header gives the data length
            File file = ListFiles[0];
            filename = file.getName();
            // Default length for raw PCM is the whole file; the cast to int limits it to files
            // under 2 GB.
            int len = (int) file.length();
            InputStream iStream = null;
            try {
                iStream = new FileInputStream(file);
                if (file.getName().toLowerCase().endsWith(".wav")) {
                    WaveHeader hdr = new WaveHeader();
                    len = hdr.read(iStream);
                }
                byte[] arrayOfByte = new byte[len];
                if (iStream != null) iStream.read(arrayOfByte);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (iStream != null) {
                    try {
                        iStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // LENGTH_LONG keeps the missing-folder path on screen long enough to read.
            Toast.makeText(mActivity, "No PCM file at " + Folder, Toast.LENGTH_LONG).show();
        }
    }

}
