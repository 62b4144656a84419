/*
 * Lets the user erase voice-service data held on the server, using two buttons that run the same
 * check and the same request. A tap first reads mobile and Wi-Fi state and shows an offline dialog
 * if neither is connected; otherwise wipeUserData registers this activity as the VoiceEngine
 * listener and starts the wipe. The deleteInProgress flag and a progress dialog, both driven by
 * InnerHandler messages 0 and 1, hold the screen until onUserDataWipe reports the outcome. On
 * success that callback clears stored settings and finishes the activities of the task that share
 * this activity's affinity.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.settings.SVFSettings;

import java.lang.ref.WeakReference;

public class EraseServeDataActivity extends Activity implements
		UserDataChangeListener {

	private ProgressDialog mProgressDialog;
	/**
	 * Created in the constructor with Handler's no-argument form, so its messages run on the
	 * thread that built the activity; onUserDataWipe posts through it to close the dialog on that
	 * thread.
	 */
	private InnerHandler mHandler;
	/**
	 * True from the moment a wipe is requested until message 1 is handled; it blocks a second
	 * request in wipeUserData and swallows Back and Home in onKeyDown.
	 */
	private boolean deleteInProgress = false;

	public EraseServeDataActivity() {
		mHandler = new InnerHandler(this);
	}

	class InnerHandler extends Handler {
		private final WeakReference<EraseServeDataActivity> mEraseServeDataActivity;

		InnerHandler(EraseServeDataActivity aActivity) {
			mEraseServeDataActivity = new WeakReference<EraseServeDataActivity>(
					aActivity);
		}

		/**
		 * Message 0 opens the progress dialog and marks the wipe as running; message 1 closes the
		 * dialog if it is still showing and clears both the dialog reference and the flag. Other
		 * codes are ignored.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mProgressDialog = ProgressDialog.show(EraseServeDataActivity.this,
						getString(R.string.erase_server_data_body),
						getString(R.string.please_wait));
				// Neither Back nor a touch outside may close the dialog, so it stays until message
				// 1 arrives or onStop dismisses it.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setCanceledOnTouchOutside(false);
				deleteInProgress =true;
                break;
			case 1:
			    	if (mProgressDialog!=null && mProgressDialog.isShowing()) {
				    mProgressDialog.dismiss();
				}
	               
		    	// Cleared even when the dialog was already closed, for example by onStop, so the
		    	// next wipe starts with a fresh dialog.
		    	mProgressDialog = null;
		    	deleteInProgress = false;
		    	
            break;
			default:
				break;
			}
		}
	}

	@Override
	public void onUserDataSyncStarted(boolean arg0) {

	}

	@Override
	public void onUserDataSyncEnded(boolean arg0) {

	}

	/**
	 * Receives the wipe result. The dialog is closed through the handler and the toast is shown
	 * through runOnUiThread. Only a successful wipe clears both SVFSettings and the default shared
	 * preferences and then finishes the task's activities; on failure the screen stays open, so
	 * the user can tap again.
	 */
	@Override
	public void onUserDataWipe(boolean bSuccess) {

		if (mHandler != null)
			mHandler.sendEmptyMessage(1);
		final int answer = bSuccess ? R.string.wipe_success : R.string.wipe_failed;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), answer, Toast.LENGTH_SHORT).show();
			}
		});
		if (bSuccess) {
			SVFSettings.getInstance().clearSettingsPreferennces(this);
			PreferenceManager.getDefaultSharedPreferences(this).edit().clear()
					.apply();
			finishAffinity();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(Integer.MIN_VALUE);

		final ActionBar titlebar = getActionBar();
		titlebar
				.setBackgroundDrawable(getResources()
						.getDrawable(
								R.drawable.tw_ab_transparent_dark_holo));
		titlebar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		setTitle( getString(R.string.erase_server_data_body));
		titlebar.setHomeActionContentDescription(R.string.navigate_up_button);

		setContentView(R.layout.erase_server_data_perform_layout);

		Button btn = (Button) findViewById(R.id.erase_server_data_perform_btn);
		Button btnAll = (Button) findViewById(R.id.erase_server_data_all_perform_btn);
		btn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is read on every tap, so the network state at the moment of the
				// press decides between the dialog and the wipe.
				final ConnectivityManager cManager = (ConnectivityManager) v
						.getContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				final NetworkInfo mobile = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifi = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// The offline dialog appears when neither network type is connected. A device with
				// no mobile or no Wi-Fi entry (null) counts that entry as not connected.
				if ((wifi == null || !wifi.isConnected())
						&& (mobile == null || !mobile.isConnected())) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					builder.setTitle(EraseServeDataActivity.this
							.getString(R.string.unable_to_connect_to_server));
					builder.setMessage(EraseServeDataActivity.this
							.getString(R.string.unable_to_connect_network));
					// The OK and cancel handlers are both empty: the dialog only informs, and
					// closing it returns to the screen with nothing sent.
					builder.setPositiveButton(
							getString(R.string.ok_uc),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(final DialogInterface dialog) {
						}
					});
					builder.create().show();
				} else {
					wipeUserData();
				}
			}
		});

		// Runs exactly the same check and request as the first button; the two differ only in the
		// view they are bound to.
		btnAll.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				final ConnectivityManager cManager = (ConnectivityManager) v
						.getContext().getSystemService(
								Context.CONNECTIVITY_SERVICE);
				final NetworkInfo mobile = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifi = cManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if ((wifi == null || !wifi.isConnected())
						&& (mobile == null || !mobile.isConnected())) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							v.getContext());
					builder.setTitle(EraseServeDataActivity.this
							.getString(R.string.unable_to_connect_to_server));
					builder.setMessage(EraseServeDataActivity.this
							.getString(R.string.unable_to_connect_network));
					builder.setPositiveButton(
							getString(R.string.ok_uc),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
								}
							});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(final DialogInterface dialog) {
						}
					});
					builder.create().show();
				} else {
					wipeUserData();
				}
			}
		});

	}

	/**
	 * Asks the voice service to erase the user's server data; the answer comes to onUserDataWipe.
	 */
	private void wipeUserData() {
		// A tap while a wipe is pending returns here without a second request, because the flag is
		// cleared only by message 1.
		if (deleteInProgress)
			return;
		deleteInProgress = true;
		mHandler.sendEmptyMessage(0);
		// The listener is set before the wipe starts, so a receiver is registered whenever the
		// result callback comes.
		VoiceEngine.getVoiceEngineInstance().setUserDataChangeListener(this);
		VoiceEngine.getVoiceEngineInstance().wipeUserData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity, pairing with the registration made in wipeUserData.
		VoiceEngine.getVoiceEngineInstance().unsetUserDataChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		// Up finishes the activity, and the item is still passed on to the superclass.
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only the dialog is closed here; deleteInProgress stays set, so the wipe still counts as
		// pending until onUserDataWipe posts message 1.
		if (null != mProgressDialog)
			mProgressDialog.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 
		 // While a wipe is pending, Back and Home presses are consumed and ignored; at other times
		 // they get the default handling.
		 if((keyCode == KeyEvent.KEYCODE_BACK || keyCode==KeyEvent.KEYCODE_HOME) && deleteInProgress)
		  return true;
		 else
		  return super.onKeyDown(keyCode, event);
		}
	
	
}
