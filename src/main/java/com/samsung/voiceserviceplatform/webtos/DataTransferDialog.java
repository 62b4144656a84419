/*
 * Shows a permission and data-transfer notice as an alert dialog over a transparent activity, then
 * either opens SVoiceMainActivity or just closes. onCreate sets the layout and window background,
 * then showWakeupLockScreenDialog inflates the dialog view and hands it with its check box to
 * showAlertDialog. That method sets the text from getPermissionAlertMessage and wires the buttons.
 * Accepting may store a preference through putPref, may warn about mobile data, and launches the
 * main screen. Cancelling by button, back key or outside touch finishes the activity.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;

public class DataTransferDialog extends Activity {

    /**
     * Preference key that is set to true only when the box is ticked and the positive button is
     * pressed; this class never writes false to it.
     */
    public static final  String SHOW_TRANSFER_POPUP = "DATA_TRANSFER_POPUP";

    /**
     *  Calling onCreate on SuperClass,
     *  setting the contentView to dialog activity layout
     *  setting the background of window drawable
     *  here showing up the permission and data transfer alert dialog
     * @param savedInstanceState bundle
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tansfer_activity);

        // A color of 0 is fully transparent, so only the dialog is seen over whatever lies beneath
        // this activity.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        showWakeupLockScreenDialog();
    }


    /**
     * This method shows up the permission and data transfer dialog
     *
     * @return false ;
     */

    public boolean showWakeupLockScreenDialog() {
        LayoutInflater inflater = getLayoutInflater();
        int layout = R.layout.datapopup_alert_dialog;
        // The null root is fine because the builder attaches this view to the dialog through
        // setView.
        View checkBoxView = inflater.inflate(layout, null);
        final CheckBox checkBox = (CheckBox) checkBoxView.findViewById(R.id.checkBox1);
        // Both listeners are empty; the box's state is read only when the positive button is
        // pressed.
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        showAlertDialog(checkBoxView, checkBox);
        // Returns false on every path, and onCreate ignores the value.
        return false;
    }

    /**
     * @param checkBoxView the inflated dialog content view
     * @param checkBox the "do not show again" check box
     */
    private void showAlertDialog(View checkBoxView, final CheckBox checkBox) {
        final AlertDialog.Builder mAlertDialog =
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        mAlertDialog.setView(checkBoxView);

        TextView text = (TextView) checkBoxView.findViewById(R.id.custom_dialog_warning_textView1);

        String positiveButtonMsg = getResources().getString(R.string.permission_popup_btn_positive);
        mAlertDialog.setTitle(R.string.permission_alert_title);
        // The message goes into the custom TextView of the inflated layout rather than the
        // builder's own message, so one view holds both the text and the check box.
        text.setText(getPermissionAlertMessage(this));
        mAlertDialog.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // An unticked box leaves the preference untouched, so a true stored earlier stays
                // true.
                if (checkBox.isChecked()) {
                    putPref(SHOW_TRANSFER_POPUP, true);
                }

                // The warning shows only with Wi-Fi off and mobile data on; with both off, or
                // Wi-Fi on, no toast appears.
                if (!TOSUtils.isWifiEnabled(getApplicationContext())
                        && TOSUtils.isDataEnabled(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(), R.string.data_usage_warning, Toast.LENGTH_LONG).show();
                }
                dialog.cancel();
                launchSVoiceActivity();

            }
        });
        mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });

        // Without this, back or an outside touch would close the dialog but leave the empty
        // transparent activity on screen.
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.cancel();
                finish();
            }
        });
        mAlertDialog.show();
    }

    /**
     * get the PermissionAlertMessage to be displayed
     * @param mContext the context of the activity
     * @return the resources string of the permission list
     */
    public static String getPermissionAlertMessage(Context mContext) {
        // The application label fills the placeholder in the body format string.
        String msg = mContext.getResources().getString(R.string.permission_alert_body,
                mContext.getApplicationInfo().
                        loadLabel(mContext.getPackageManager()));

        String contactMsg = "- " + mContext.getResources().getString(R.string.permission_contact);
        String calendarMsg = "- " + mContext.getResources().getString(R.string.permission_calendar);
        String locationMsg = "- " + mContext.getResources().getString(R.string.permission_location);
        String smsMsg = "- " + mContext.getResources().getString(R.string.permission_sms);
        String storageMsg = "- " + mContext.getResources().getString(R.string.permission_storage);
        String teleMsg = "- " + mContext.getResources().getString(R.string.permission_telephone);
        String msg1 = mContext.getResources().getString(R.string.data_transfer_dialog_msg);
        String msg2 = mContext.getResources().getString(R.string.permission_message);
        // The result is the body, then six lines such as "- <contact text>", then a blank line,
        // the transfer text, another blank line and the closing permission text.
        return msg + "\n"
                + contactMsg + "\n"
                + calendarMsg + "\n"
                + locationMsg + "\n"
                + smsMsg + "\n"
                + storageMsg + "\n"
                + teleMsg
                + "\n" + "\n"
                + msg1 + "\n" + "\n"
                + msg2;
    }

    /**
     * SVoiceMainActivity is launched
     * and the dialog activity is finished.
     */

    protected void launchSVoiceActivity() {
        Intent i = new Intent(this, SVoiceMainActivity.class);
        // The extra marks the launch as coming from this dialog; finishing afterwards removes the
        // dialog activity from the back stack.
        i.putExtra("launchfromDataDialog", true);
        startActivity(i);
        finish();
    }

    /**
     * Stores a boolean value in the default shared preferences.
     *
     * @param key preference key
     * @param enable value to store
     */
    public void putPref(String key, boolean enable) {
        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, enable);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // without reporting failure.
        editor.apply();
    }
}
