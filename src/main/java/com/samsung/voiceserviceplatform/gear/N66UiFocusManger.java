/*
 * Coordinates one UI focus between this app and a remote peer by exchanging broadcasts and keeping
 * a shared preference flag. A static local flag records whether this process holds focus. The
 * preference uifocus.remote_has_focus records the peer's claim, but only while the package
 * com.samsung.svoiceprovider is installed. requestUiFocus takes focus when neither side holds it,
 * or else broadcasts a request. The receiver turns incoming REQUEST, ACQUIRED and ABADONED
 * broadcasts into the onRemote handlers, which update both flags and call the single weakly held
 * listener. getInstance needs a client context already set on ApplicationTracker.
 */
package com.samsung.voiceserviceplatform.gear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import java.lang.ref.WeakReference;

public class N66UiFocusManger {
	private static final String TAG = "N66UiFocusManger_D";
	/**
	 * This value is sent as the id extra in every outgoing broadcast, so it stays null until the
	 * first instance is built.
	 */
	private static String appId;
	/**
	 * Only one listener is kept, and it is held weakly. A new request replaces the earlier
	 * listener, and a listener that has been collected is only logged, not called.
	 */
	private WeakReference<N66UiFocusChangeListener> mListener;
	private static N66UiFocusManger Instance = null;

	public static final String UIFOCUS_REQUEST_ACTION = "com.samsung.voiceserviceplatform.action.UIFOCUS_REQUEST";
	public static final String UIFOCUS_ACQUIRED_ACTION = "com.samsung.voiceserviceplatform.action.UIFOCUS_ACQUIRED";
	public static final String UIFOCUS_ABADONED_ACTION = "com.samsung.voiceserviceplatform.action.UIFOCUS_ABADONED";

	public static final int UIFOCUS_LOSS = 0;

	public static final int UIFOCUS_GAIN = 1;

	/**
	 * The constructor resets this flag to false. After that, only the request, abandon and
	 * remote-handler methods change it.
	 */
	private static boolean localHasFocus;
	static String remoteId;

	private N66UiFocusManger(String pkgName) {
		N66UiFocusManger.appId = pkgName;
		localHasFocus = false;
	}

	/**
	 * Returns null until ApplicationTracker has a client context. Once built, the instance is kept
	 * even if that context changes later.
	 */
	public static synchronized N66UiFocusManger getInstance() {
		Context context = ApplicationTracker.getInstance().getSVoiceApp();
		if (context != null && (Instance == null)) {
			Instance = new N66UiFocusManger(context.getPackageName());
		}
		return Instance;
	}

	/**
	 * Checks whether focus is granted or not.
	 */
	public static boolean HasUiFocus() {
		return localHasFocus;
	}

	public static boolean remoteHasUiFocus() {
		Context ctx = ApplicationTracker.getInstance().getSVoiceApp();
		// Without a client context, the remote side is treated as not holding focus.
		return ctx != null ? getRemoteHasUiFocus(ctx) : false;
	}

	private void notifyClient(int focusType) {
		if (this.mListener != null) {
			N66UiFocusChangeListener listener = mListener.get();
			if (listener != null) {
				listener.onSVoiceClientFocusChange(focusType);
			} else {
				Log.d(TAG, "Registered Listeners App Context Lost");
			}
		} else {
			Log.d(TAG, "No Listener registered");
		}
	}

	public void unRegisterListener() {
		this.mListener = null;
	}

	public interface N66UiFocusChangeListener {
		public void onSVoiceClientFocusChange(int focusType);
	}

	public static class N66BroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			String remoteId = intent.getStringExtra("id");
			String localId = context.getPackageName();

			// A broadcast whose id equals this app's own package name is ignored, so a sender does
			// not react to its own messages.
			if (remoteId != null && remoteId.equals(localId)) {
				Log.d(TAG, context + ": Intent received in local");
			} else {

				// When no provider context is set and the voice GUI is not in the foreground, an
				// incoming action only updates the remote flag and returns. When the GUI is in the
				// foreground, or a provider context is set, control falls through to the instance
				// handlers below.
				if (ApplicationTracker.getInstance().getSVoiceProvider() == null) {
					Log.d(TAG, localId + ": For SVoice Main Activity");
					N66SamsungPackageInfo pkg = ApplicationTracker.getInstance()
							.getSvoiceApplication();
					if (pkg != null) {
						if (!pkg.isSvoiceInForeground()) {
							if (UIFOCUS_REQUEST_ACTION
									.equalsIgnoreCase(action)) {
								Log.d(TAG, "Gear Requested Focus");
								N66UiFocusManger.setRemoteHasUiFocus(context,
										true);
							} else if (UIFOCUS_ACQUIRED_ACTION
									.equalsIgnoreCase(action)) {
								Log.d(TAG, "Gear Acquired Focus");
								N66UiFocusManger.setRemoteHasUiFocus(context,
										true);
							} else if (UIFOCUS_ABADONED_ACTION
									.equalsIgnoreCase(action)) {
								Log.d(TAG, "Gear Abandoned Focus");
								N66UiFocusManger.setRemoteHasUiFocus(context,
										false);
							}
							return;
						} else {
							Log.d(TAG, "SVoice App in ForeGround!!! ");
						}
					} else
						return;

				} else {
					Log.d(TAG, "For Gear!!! ");
				}

				// Stores the sender id so getRemoteId can return it, then dispatches on the
				// action.
				N66UiFocusManger.remoteId = remoteId;
				if (UIFOCUS_REQUEST_ACTION.equalsIgnoreCase(action)) {
					Log.d(TAG, localId + " : Phone/Gear Requested Focus");
					N66UiFocusManger.getInstance().onRemoteUiFocusRequest(context, remoteId);
				} else if (UIFOCUS_ACQUIRED_ACTION.equalsIgnoreCase(action)) {
					Log.d(TAG, localId + ": Phone/Gear Acquired Focus");
					N66UiFocusManger.getInstance().onRemoteUiFocusAcquired(context, remoteId);
				} else if (UIFOCUS_ABADONED_ACTION.equalsIgnoreCase(action)) {
					Log.d(TAG, localId + ": Phone/Gear Abandoned Focus");
					N66UiFocusManger.getInstance().onRemoteUiFocusAbandoned(context, remoteId);
				}
			}
		}

	}

	/**
	 * Requests for Ui Focus, It will give focus only if no other Application holds Focus. Once holded it will notify via callback.
	 * In case the request is denied that request will be cached and when Focus is granted, it will notify via callback.
	 */
	public void requestUiFocus(N66UiFocusChangeListener listener) {
    	Log.d(TAG, "requestuifocus module");
		requestUiFocus(true, listener);
	}

	public void waitForUiFocus(N66UiFocusChangeListener listener) {
		Log.d(TAG, "waiting for focus");
		requestUiFocus(false, listener);
	}

	/**
	 * Example with no local focus and the remote flag false: focus is taken, ACQUIRED is
	 * broadcast, and the listener gets UIFOCUS_GAIN at once. With the remote flag true, value true
	 * broadcasts REQUEST and value false sends nothing, so the listener waits for
	 * onRemoteUiFocusAbandoned.
	 */
	public void requestUiFocus(boolean value, N66UiFocusChangeListener listener) {
		if (null == listener) {
			throw new IllegalArgumentException(
					"Focuschange listener shoudn't be null");
		}
		// The listener is stored before any branch runs, so later remote handlers can still notify
		// it.
		this.mListener = new WeakReference<N66UiFocusChangeListener>(listener);
		if (HasUiFocus()) {
			Log.d(TAG, "already has focus ");
			notifyClient(UIFOCUS_GAIN);
		} else if (!remoteHasUiFocus()) {
			localHasFocus = true;
			sendBroadcast(UIFOCUS_ACQUIRED_ACTION);
			Log.d(TAG, UIFOCUS_ACQUIRED_ACTION);
			notifyClient(UIFOCUS_GAIN);
		}
		else if(value) {
        	
			sendBroadcast(UIFOCUS_REQUEST_ACTION);
		}

	}

	/**
	 * Abandons Focus If held, as result notifies the cached listeners.
	 */
	public void abandonUiFocus() {
		Log.d(TAG, "abandon UI Focus");
		if (null == appId) {

		}
		// notifyClient runs before mListener is cleared, so the listener still receives
		// UIFOCUS_LOSS.
		if (HasUiFocus()) {
			localHasFocus = false;
			notifyClient(UIFOCUS_LOSS);
			sendBroadcast(UIFOCUS_ABADONED_ACTION);
		}
		mListener = null;

	}

	/**
	 * A request from the peer always wins. The remote flag is set, local focus is dropped with
	 * UIFOCUS_LOSS, and ABADONED is broadcast even when focus was not held here.
	 */
	public void onRemoteUiFocusRequest(Context context, String remoteId) {
		Log.d(TAG, "onRemoteUiFocusRequest!!");
		setRemoteHasUiFocus(context, true);
		if (HasUiFocus()) {
			localHasFocus = false;
			notifyClient(UIFOCUS_LOSS);
		}
		sendBroadcast(context, UIFOCUS_ABADONED_ACTION);
	}

	/**
	 * Focus is taken back only if a live listener is still registered, as waitForUiFocus or a
	 * denied requestUiFocus leaves one in place.
	 */
	public void onRemoteUiFocusAbandoned(Context context, String remoteId) {
		Log.d(TAG, "onRemoteUiFocusAbandoned!!");
		setRemoteHasUiFocus(context, false);
		if (this.mListener != null) {
			N66UiFocusChangeListener listener = mListener.get();
			if (listener != null) {
				if (!HasUiFocus()) {
					Log.d(TAG,"Notify Back that I got Focus after Abandon from remote");
					localHasFocus = true;
					sendBroadcast(context, UIFOCUS_ACQUIRED_ACTION);
					notifyClient(UIFOCUS_GAIN);
				}
			}
		}
	}

	/**
	 * remoteHasUiFocus reads the flag just written, so local focus is dropped unless the provider
	 * package is missing or no client context is set.
	 */
	public void onRemoteUiFocusAcquired(Context context, String remoteId) {
		setRemoteHasUiFocus(context, true);
		if (remoteHasUiFocus()) {
			localHasFocus = false;
			notifyClient(UIFOCUS_LOSS);
		}

	}

	/**
	 * This check gates every read and write of the remote flag. Without the provider package, the
	 * flag always reads false and writes are dropped.
	 */
	private static boolean isGearProviderAppInstalled(Context ctx) {
		try {
			ctx.getPackageManager().getApplicationInfo("com.samsung.svoiceprovider",
					PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean getRemoteHasUiFocus(Context context) {
		boolean hasFocus = false;
		if (!isGearProviderAppInstalled(context)) {
			Log.d(TAG, " GearProviderApp NOT Installed");
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

			hasFocus = pref.getBoolean("uifocus.remote_has_focus", false);
		}
		return hasFocus;
	}

	public static void setRemoteHasUiFocus(Context context, boolean value) {
		if (!isGearProviderAppInstalled(context)) {
			Log.d(TAG, " GearProviderApp NOT Installed");
		} else {
			Log.d(TAG, "Set remote Focus:" + context + ":" + value);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("uifocus.remote_has_focus", value);
			// apply updates the in-memory preferences at once and writes them to disk
			// asynchronously.
			editor.apply();
		}
	}

	/**
	 * Defaults to false when never set. Unlike the remote flag, it does not depend on the provider
	 * package being installed.
	 */
	public static boolean getAutoResume(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);

		return pref.getBoolean("uifocus.autoresume", false);
	}

	public static void setAutoResume(Context context, boolean value) {
		Log.d(TAG, "Set Auto resumes:" + context + ":" + value);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("uifocus.autoresume", value);
		editor.apply();
	}

	public void initRemoteHasUiFocus(Context context) {
		setRemoteHasUiFocus(context, false);
	}

	public String getRemoteId() {
		return remoteId;
	}

	private void sendBroadcast(String action) {
		Log.d(TAG, "sendBroadcast : " + action);
		Context ctx = ApplicationTracker.getInstance().getSVoiceApp();
		sendBroadcast(ctx, action);
	}

	/**
	 * Every broadcast carries appId as its id, which lets receivers skip their own messages. ctx
	 * must be non-null here.
	 */
	private static void sendBroadcast(Context ctx, String action) {
		Log.d(TAG, "sendBroadcast with Context : " + action);
		Intent intent = new Intent(action);
		intent.putExtra("id", appId);
		ctx.sendBroadcast(intent);
	}

}
