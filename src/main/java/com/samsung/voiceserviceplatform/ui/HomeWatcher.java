/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks.
 * setOnHomePressedListener must run before startWatch, because it creates the receiver and
 * startWatch registers nothing while there is none. stopWatch unregisters that receiver. The
 * receiver reads the broadcast's "reason" extra and calls the listener only for the two reasons it
 * recognises.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Watches for the home and recent-apps keys through the system's close-system-dialogs broadcast
 * (its "reason" extra names the key) and tells the OnHomePressedListener.
 */
public class HomeWatcher {
	private static final String TAG = "HomeWatcher";
	private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
	private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerReceiver mReceiver;

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
		// Call this before startWatch and not again while watching: a new receiver replaces the
		// registered one, and stopWatch then unregisters only the new one.
		mReceiver = new InnerReceiver();
	}

	public void startWatch() {
		if (mReceiver != null) {
			mContext.registerReceiver(mReceiver, mFilter, Context.RECEIVER_EXPORTED);
		}
	}

	public void stopWatch() {
		if (mReceiver != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				SVoiceLog.error(TAG, "stopWatch: " + e.getMessage());
			}
		}
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// Broadcasts without a reason extra, or arriving while the listener is null, are
			// dropped.
			if (reason == null || mListener == null) {
				return;
			}
			SVoiceLog.info(TAG, "reason: " + reason);
			if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
				mListener.onRecentKeyPress();
			}
		}
	}
}
