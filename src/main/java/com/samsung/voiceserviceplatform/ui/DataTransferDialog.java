/*
 * Shows a data-usage warning over a transparent activity and then either forwards to
 * SVoiceMainActivity or closes. The layout's checkbox is read only when OK is pressed: if it is
 * checked, true is saved under SHOW_TRANSFER_POPUP in the default shared preferences. OK also
 * shows a toast when Wi-Fi is off and mobile data is on, then launches the main activity with an
 * extra and finishes. Cancel, back or an outside touch only finish the activity.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;

/**
 * This class contains functions for launching SVoiceMainActivity from Data usage alert dialog
 * to inform user that there will be data charges during QUERY/RESPONSE
 */
public class DataTransferDialog  extends Activity {

	public static final String SHOW_TRANSFER_POPUP = "DATA_TRANSFER_POPUP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tansfer_activity);
		// The transparent window background means only the dialog shows over the previous screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		showWakeupLockScreenDialog();
	}

	/**
	 * Shows the data usage dialog.
	 * @return always false
	 */
	public boolean showWakeupLockScreenDialog() {

		LayoutInflater inflater = getLayoutInflater();
		View checkboxLayout = inflater.inflate(R.layout.datapopup_alert_dialog, null);
		CheckBox checkBox=(CheckBox) checkboxLayout.findViewById(R.id.checkBox1);
		checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
			}
		});
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
			}
		});
		showAlertDialog(checkboxLayout, checkBox);
		return false;
	}
	private void showAlertDialog(View checkboxLayout, final CheckBox checkBox)

	{
		AlertDialog.Builder mAlertDialog;
		// The Material light dialog theme is passed explicitly to the builder.
		final int MATERIAL_THEME = android.R.style.Theme_Material_Light_Dialog;
		mAlertDialog = new AlertDialog.Builder(this, MATERIAL_THEME);
		mAlertDialog.setView(checkboxLayout);

		TextView text = (TextView) checkboxLayout.findViewById(R.id.custom_dialog_warning_textView1);
		mAlertDialog.setTitle(R.string.data_transfer_dialog_title);

		text.setText(R.string.data_transfer_dialog_msg);
		mAlertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(checkBox.isChecked())
						{
							putPref(SHOW_TRANSFER_POPUP, true);
						}
						// The toast appears only when traffic would go over mobile data, that is,
						// with Wi-Fi off and mobile data on.
						if (!SvoiceUIutils.isWifiEnabled(getApplicationContext())&& SvoiceUIutils.isDataEnabled(getApplicationContext()))
						{
							Toast.makeText(getApplicationContext(), R.string.data_usage_warning, Toast.LENGTH_LONG).show();
						}
						// cancel() also reaches the OnCancelListener set below, which finishes the
						// activity; launchSVoiceActivity finishes it as well.
						dialog.cancel();
						launchSVoiceActivity();
					}
				});

		mAlertDialog.setNegativeButton(R.string
						.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});

		// This covers back presses and outside taps; without finish() the transparent activity
		// would stay open with nothing visible.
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
	 * launches S Voice main activity
	 */
	protected void launchSVoiceActivity() {
	    Intent launcherIntent = new Intent(this, SVoiceMainActivity.class);
	    launcherIntent.putExtra("launchfromDataDialog", true);
	    startActivity(launcherIntent);
		// Finishing removes this activity from the back stack, so going back from the main
		// activity does not return to it.
		finish();
	}

	/**
	 * Access preference and store the data
	 * @param key For whom data is stored
	 * @param val Value to be stored
	 */
	public void putPref(String key, boolean val) {

		// Uses the application context's default preferences; apply() writes asynchronously, so
		// this returns before the value reaches disk.
		Context appContext = VoiceServicePlatformApp.getAppContext();
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(appContext);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(key, val);
		editor.apply();

	}
}
