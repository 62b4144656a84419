/*
 * Binds to a remote voice service and forwards recognition, command, TTS, wake-up, data-wipe and
 * listener requests to it through an IVoiceService binder. Most public methods wrap a request in a
 * Message with an integer code and pass it to requestService. When a binder is present,
 * requestService sends the message to ServiceHandler on a background thread. Otherwise it holds
 * the message in waitQueue and, if disconnected, schedules a connect. ServiceHandler runs codes 21
 * and 22 as connect and disconnect and hands every other code to handleServiceControl.
 * onVoiceServiceConnected stores the binder, sets state 2 and replays the queue in order;
 * initialize must run first, while the process* methods call the binder directly and need state 2.
 */
package com.samsung.voicecontroller;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.bixby.voiceservice.R;
import com.samsung.voicecontroller.interaction.service.IConnectionCallBacks;
import com.samsung.voicecontroller.interaction.service.IVoiceInterfaceCleanUpListener;
import com.samsung.voicecontroller.interaction.service.VoiceServiceConnection;
import com.samsung.voicecontroller.listener.SVclientMultiResultHandler;
import com.samsung.voicecontroller.listener.ServiceResultListener;
import com.samsung.voicecontroller.logging.VILog;
import com.samsung.voicecontroller.permission.PermissionUtil;
import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.permission.VoicePackageUpdateException;
import com.samsung.voicecontroller.permission.VoicePermissionException;
import com.samsung.voicecontroller.samsungapps.StubUpdateActivity;
import com.samsung.samsungapps.UpdateManager;
import com.samsung.voicecontroller.utils.VoiceInterfaceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Queue;

import org.json.JSONObject;

public class VoiceServiceRequestManager implements IConnectionCallBacks, IVoiceInterfaceCleanUpListener {
	private static final String TAG = "VSRM";

	/** message queue related */
	private final ServiceHandler mServiceHandler;
	/**
	 * Background thread whose Looper drives mServiceHandler, so connect, disconnect and every
	 * binder call made from handleServiceControl run off the caller's thread and one at a time, in
	 * the order they were posted.
	 */
	private final HandlerThread handlerThread;
	/**
	 * Holds messages that arrive while no binder is available. onVoiceServiceConnected drains it
	 * in FIFO order, so an init message queued first is handled before the listener and request
	 * messages behind it.
	 */
	private final Queue<Message> waitQueue;
	/**
	 * Static, so it is shared by every instance. onVoiceServiceDisconnected sets it, and
	 * requestService clears it once it has queued a reconnect. While it is set, requestService
	 * treats the binder as gone even if the field is not yet null.
	 */
	private static volatile boolean isOnServiceDisConnected = false;

	private Context mContext = null;
	private VoiceServiceConnection mServiceConnection = null;
	/**
	 * Set only by onVoiceServiceConnected and nulled by connect, disconnect and
	 * onVoiceServiceDisconnected; handleServiceControl drops any message while it is null.
	 */
	private IVoiceService mServiceBinder;
	/** call back listeners */
	private SVclientMultiResultHandler mSVclienteResultHandlerInternal;
	/**
	 * Created lazily by the init message (code 0) and kept, so the deinit message (code 20) passes
	 * the same instance to the service.
	 */
	private ServiceResultListener mServiceResultListener;
	/**
	 * Local copy of every error listener passed to setErrorResultListener. updateErrorToClient
	 * reports to all of them, and requestService replays element 0 after a reconnect. disconnect
	 * empties it.
	 */
	private ArrayList<ErrorResultListener> mErrorResultListenerList;

	/**
	 * Last listener given to setResponseResultListener, kept so requestService can register it
	 * again when a dropped connection is rebuilt.
	 */
	private ResponseResultListener mResponseResultListener;
	/**
	 * Bundle built by initialize (client config plus package name); requestService sends it again
	 * as the init message whenever it has to reconnect.
	 */
	private Bundle globalInputConfig = null;

	/** Connection state: 0 disconnected, 1 connecting, 2 connected */
	private int mServiceConnectionState = 0;

	/**
	 * Handler bound to handlerThread's Looper; it is the single consumer of every message built in
	 * this class.
	 */
	public class ServiceHandler extends Handler {

		private final String TAG = ServiceHandler.class.getName();

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Codes 21 and 22 drive the binding itself and are handled even when there is no binder.
		 * Every other code goes to handleServiceControl, which needs one.
		 */
		@Override
		public void handleMessage(Message message) {

			VILog.info(TAG, "ServiceHandler:handleMessage " + message.what);

			// Any exception, including a RemoteException from the binder, is printed and swallowed
			// here so that one failed request does not end the handler thread's loop.
			try {

				switch (message.what) {

				case 21: { // connect
					VILog.debug(TAG, " handleMessage -> " + VoiceInterfaceUtils.getMsgText(21));
					connect();
					break;
				}
				case 22: { // disconnect
					VILog.debug(TAG, " handleMessage -> " + VoiceInterfaceUtils.getMsgText(22));
					disconnect();
					break;
				}

				default: {
					VILog.debug(TAG, ", handleMessage -> " + VoiceInterfaceUtils.getMsgText(message.what));
					handleServiceControl(message);
					break;
				}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets up logging and the message-name map, resets the shared disconnected flag and starts the
	 * handler thread. The binding is not made until initialize posts a connect.
	 */
	public VoiceServiceRequestManager(Context iContext) {

		mContext = iContext;
		initLogging();
		VILog.debug(TAG, "VoiceServiceRequestManager() ");
		initMessageMap();
		isOnServiceDisConnected = false;
		waitQueue = new LinkedList<Message>();

		// Background thread that handles the service requests
		handlerThread = new HandlerThread("VoiceInterfaceHT", Process.THREAD_PRIORITY_BACKGROUND);
		// The thread must be started before getLooper is called; otherwise the looper would not
		// exist yet.
		handlerThread.start();

		mServiceHandler = new ServiceHandler(handlerThread.getLooper());
	}

	private void initMessageMap() {
		VoiceInterfaceUtils.initMessageMap();
	}

	/**
	 * Uses the host application's label as the log tag, falling back to "Client X" when the
	 * package lookup fails.
	 */
	private void initLogging() {
		final PackageManager packageManager = mContext.getPackageManager();
		String applicationName = "Client X";
		try {
			final ApplicationInfo info =
					packageManager
							.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

			applicationName = (String) packageManager.getApplicationLabel(info);
		} catch (final PackageManager.NameNotFoundException e) {
			VILog.error(TAG, e.toString());
		}
		VILog.setTAG(applicationName);
	}

	/**
	 * Runs on the handler thread. The result handler is created once per session because
	 * disconnect() nulls it. The state stays 1 until onVoiceServiceConnected sets 2, or returns to
	 * 0 if binding fails.
	 */
	private int connect() {

		VILog.debug(TAG, "SVoiceProfiling connect started : " + System.currentTimeMillis());

		// Clears the previous connection and binder so that the only binder stored later is the
		// one delivered to the new VoiceServiceConnection.
		mServiceConnection = null;
		mServiceBinder = null;
		if (null == mSVclienteResultHandlerInternal) {
			mSVclienteResultHandlerInternal = new SVclientMultiResultHandler(this);
		}

		mServiceConnection = new VoiceServiceConnection(this);

		boolean bind = false;

		try {

			// Explicit intent naming the framework service class. Its "init" extra carries the
			// caller's package name inside a bundle.
			Intent intent = new Intent();
			intent.setClassName("com.samsung.android.svoice", "com.samsung.vsf.core.framework.VoiceFrameworkService");
			intent.setAction("com.samsung.voiceserviceplatform.start");

			Bundle b = new Bundle();
			b.putString("packageName", mContext.getPackageName());

			intent.putExtra("init", b);

			VILog.debug(TAG, "SVoiceProfiling bindService started : " + System.currentTimeMillis());
			// BIND_AUTO_CREATE starts the service if needed. A true result means only that binding
			// was accepted; the binder arrives later through onVoiceServiceConnected.
			bind = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

		} catch (Exception e) {
			e.printStackTrace();
			VILog.debug(TAG, "SVoiceProfiling bindService failed : " + System.currentTimeMillis());
		}

		// If binding was refused or threw, the state goes back to 0 so the next request that can
		// reconnect will post a fresh connect. The -1 result is not read by handleMessage.
		if (!bind) {
			mServiceConnectionState = 0;
			mServiceConnection = null;
			return -1;
		}

		return 0;
	}

	/**
	 * Runs on the handler thread for code 22 and also through disconnectClient. The finally block
	 * resets all session state even when unbindService throws, for example when the connection was
	 * never bound.
	 */
	private void disconnect() {

		VILog.debug(TAG, "SVoiceProfiling disconnect started : " + System.currentTimeMillis());
		try {
			// Unbind it before exiting.
			if (mServiceConnection != null) {

				VILog.debug(TAG, "mServiceConnection  name = " + mServiceConnection);
				mContext.unbindService(mServiceConnection);

			}
		} catch (Exception e) {
			VILog.debug(TAG, "unbind failed due to : " + e.toString());
		} finally {
			mServiceConnectionState = 0;
			VILog.debug(TAG, "  mServiceConnectionState = CONNECT_STATE_DISCONNECTED ");
			mServiceBinder = null;
			if (null != mErrorResultListenerList) {
				mErrorResultListenerList.clear();
			}
			// Nulling the result handler forces connect to build a new one, so listeners
			// registered in the old session are not carried into the next one.
			mSVclienteResultHandlerInternal = null;
			mServiceConnection = null;
			VoiceInterfaceUtils.releaseMsgHashMap();
			VILog.debug(TAG, "disconnect complete: " + System.currentTimeMillis());
		}
	}

	/**
	 * Pairs each locale code with the display name at the same index. For example, codes {"en_US",
	 * "ko_KR"} and two names give two entries. An empty list returns null rather than an empty
	 * Properties.
	 */
	public Properties getSupportedLanguages() throws RuntimeException {
		VILog.debug(TAG, "getSupportedLanguages() ");
		String[] languagelist = VoiceInterfaceUtils.getSupportedLocaleArr(mContext);
		String[] languageNamelist = VoiceInterfaceUtils.getSupportedLocaleNameArr(mContext);

		Properties localeProp = new Properties();
		int len = languagelist.length;
		VILog.debug(TAG, "getSupportedLanguages() len  : " + len);
		for (int i = 0; i < len; i++) {
			localeProp.put(languagelist[i], languageNamelist[i]);
		}
		if (localeProp.size() <= 0) {
			localeProp = null;
		}
		return localeProp;
	}

	/**
	 * Returns 12 for an unsupported code without touching the service. With a binder it returns
	 * the service's own result. Without one it queues code 11, which can trigger a reconnect, and
	 * returns 0. An exception yields 19.
	 */
	public int setLanguage(String languageCode) {

		VILog.debug(TAG, "setLanguage() languageCode = " + languageCode);

		int ret = 0;
		if (!VoiceInterfaceUtils.isLanguageSupported(languageCode, mContext)) {
			return 12;
		}
		try {

			if (mServiceBinder != null) {
				ret = mServiceBinder.setLanguage(languageCode);
			} else {
				VILog.debug(TAG, "setLanguage failed bcz binder is null");
				VILog.debug(TAG, "Back up logic");
				// The language is then applied asynchronously once the service is bound, and the
				// caller has no result for that later call.
				requestService(Message.obtain(mServiceHandler, 11, languageCode));
			}
		} catch (Exception e) {
			ret = 19;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the language setting from the framework's content provider when its permission is
	 * granted. Otherwise it gives the system locale, replaced by "en_US" if that locale is
	 * unsupported. A provider failure becomes RuntimeException.
	 */
	public String getCurrentLanguage() {

		VILog.debug(TAG, "getCurrentLanguage() ");
		String value = null;

		if (!PermissionUtil.checkVSFPermission(mContext)) {
			VILog.debug(TAG, "getCurrentLanguage(): vsf permission not accepted , hence returning system locale ");
			value = VoiceInterfaceUtils.getSystemLocale();
			if (!VoiceInterfaceUtils.isLanguageSupported(value, mContext)) {
				value = "en_US";
			}
			return value;
		}
		Cursor c = null;
		try {
			ContentResolver cs = mContext.getContentResolver();
			Uri uri = Uri.parse("content://com.samsung.vsf.core.database.SettingsValuesDBProvider/language");

			String[] columns = new String[] { "value" };

			StringBuilder selection = new StringBuilder();
			selection.append("field_name");
			selection.append(" LIKE 'language'");
			// Selects rows whose field_name matches 'language' and projects only the value column,
			// which is why getString(0) reads the setting.
			c = cs.query(uri, columns, selection.toString(), null, null);

			if (c != null) {

				if (c.moveToFirst()) {
					value = c.getString(0);
					return value;
				}
			}
		} catch (Exception e) {
			VILog.error(TAG, e.getMessage());
			throw new RuntimeException("getCurrentLanguage operation failed");
		} finally {
			// Runs on every path, including the early return inside the try, so the cursor is
			// closed before the value reaches the caller.
			if (c != null) {
				c.close();
			}
		}

		// Reached when the query returns no cursor or no rows. This fallback is not checked
		// against the supported-language list, unlike the no-permission branch.
		value = VoiceInterfaceUtils.getSystemLocale();

		return value;
	}

	/** Resets the stored upgrade status; an upgrade is never reported as in progress */
	private boolean isUpgradeinProgress() {
		boolean result = false;
		// The settings key defaults to 0 when absent and is read only for logging.
		int voiceservicefwk_upgrade_status = Settings.System.getInt(
				mContext.getContentResolver(), "voiceservicefwk_upgrade_status", 0);
		VILog.info(TAG, "isUpgradeinProgress voiceservicefwk_upgrade_status: " + voiceservicefwk_upgrade_status);
		/** Valid case , if already updated and then killed the process */
		try {
			SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(mContext);
			SharedPreferences.Editor editor = sPref.edit();
			// Both the default shared preference and the system setting are reset to 0. A failure
			// to write the system setting is printed and does not change the result.
			editor.putInt("voiceservicefwk_upgrade_status_preferences", 0);
			editor.apply();
			Settings.System.putInt(
					mContext.getContentResolver(), "voiceservicefwk_upgrade_status", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Method to check whether latest update is available */
	private boolean isServiceUpdateavailable() {
		boolean result = false;
		int latestServerVSFVersionCode = -1;
		int appUpdateServer = 0;
		Log.i(TAG, " isServiceUpdateavailable");
		SharedPreferences mPreferences = mContext.getSharedPreferences(
				"samsungapps_upgrade", Context.MODE_PRIVATE);
		// Both values default to 0 when the preference file has never been written, and with 0 the
		// version comparison below cannot succeed.
		latestServerVSFVersionCode = mPreferences.getInt("latest_version_code_vsf", 0);
		appUpdateServer = mPreferences.getInt("app_update_server", 0);
		Log.i(TAG, " isServiceUpdateavailable latestServerVSFVersionCode " + latestServerVSFVersionCode);
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo("com.samsung.android.svoice", 0);
			if (packageInfo != null) {
				VILog.info(TAG, "isServiceUpdateavailable : Current VSF Version Code : " + packageInfo.versionCode);
				// True only when the stored latest version is higher than the installed one and
				// the stored server value equals VoiceInterfaceUtils.getPD(). For example, stored
				// 300 against installed 250 with matching server values gives true; installed 300
				// gives false.
				if ((latestServerVSFVersionCode > packageInfo.versionCode) && (appUpdateServer == VoiceInterfaceUtils.getPD())) {
					VILog.info(TAG, "isServiceUpdateavailable : TRUE ");
					result = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			VILog.info(TAG, "com.samsung.android.svoice not found by packageManager's getPackageInfo API");
		}
		return result;
	}

	/** Method to display Current VSF Interface Version */
	private void displayVSFInterfaceVersion() {
		VILog.info(TAG, "Current VSFInterfaceVersion : 20171115");
	}

	/** Method to check whether VSF Service is ENABLED */
	private boolean isVSFEnabled() {
		boolean isVSFEnabled = false;
		VILog.info(TAG, "isVSFEnabled");
		boolean serviceFwkStatus = false;
		// A missing package throws NameNotFoundException, which leaves the status false, so "not
		// installed" and "disabled" give the same result.
		try {
			ApplicationInfo voiceServiceFwkCmd = mContext.getPackageManager()
					.getApplicationInfo("com.samsung.android.svoice", 0);
			serviceFwkStatus = voiceServiceFwkCmd.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		VILog.info(TAG, "isVSFEnabledserviceFwkStatus: " + serviceFwkStatus);
		if (serviceFwkStatus) {
			isVSFEnabled = true;
		}
		return isVSFEnabled;
	}

	/** Method to check whether VoiceService is ENABLED */
	private boolean isVoiceServiceEnabled() {
		boolean isVoiceServiceEnabled = false;
		VILog.info(TAG, "isVoiceServiceEnabled");
		boolean serviceStatus = false;
		// Same lookup as isVSFEnabled but for the second package; a missing package also reads as
		// disabled.
		try {
			ApplicationInfo voiceService = mContext.getPackageManager()
					.getApplicationInfo("com.samsung.svoice.sync", 0);
			serviceStatus = voiceService.enabled;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		VILog.info(TAG, "isVoiceServiceEnabled :serviceStatus: " + serviceStatus);
		if (serviceStatus) {
			isVoiceServiceEnabled = true;
		}
		return isVoiceServiceEnabled;
	}

	/** Method to check whether VoiceServiceFramework is installed or not */
	private boolean IsVoiceServiceFwkInstalled() {
		boolean IsVoiceServiceFwkInstalled = false;
		final PackageManager packageManager = mContext.getPackageManager();
		try {
			// Only whether getPackageInfo throws matters; the returned info is discarded.
			packageManager.getPackageInfo("com.samsung.android.svoice", 0);
			IsVoiceServiceFwkInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			VILog.info(TAG, "IsVoiceServiceFwkInstalled: " + IsVoiceServiceFwkInstalled);
			return IsVoiceServiceFwkInstalled;
		}
		VILog.info(TAG, "IsVoiceServiceFwkInstalled: " + IsVoiceServiceFwkInstalled);
		return IsVoiceServiceFwkInstalled;
	}

	/**
	 * Runs on the handler thread and turns each request code into one binder call. Messages
	 * reaching it without a binder are logged and dropped, not requeued, so requestService must
	 * have routed them through waitQueue.
	 */
	private void handleServiceControl(Message message) throws RemoteException {

		VILog.info(TAG, "handleServiceControl message.what " + message.what);
		if (mServiceBinder == null) {
			VILog.error(TAG, "handleServiceControl, mServiceBinder null");
			return;
		}

		switch (message.what) {

		case 0: { // initialize
			if (null == mServiceResultListener) {
				mServiceResultListener = new ServiceResultListener(this);
			}
			mServiceBinder.initialize((Bundle) message.obj, mServiceResultListener);
			break;
		}
		case 1: { // start recognition

			// Unpacks the bundle built by startRecognition; recoStateConfig is the JSON text, or
			// null when none was given.
			Bundle bSC = (Bundle) message.obj;
			Bundle recognitionConfig = bSC.getBundle("recognitionConfig");
			Bundle userPreferencesConfig = bSC.getBundle("userPreferencesConfig");
			String recoStateConfig = bSC.getString("recoStateConfig");
			mServiceBinder.startRecognition(recognitionConfig, userPreferencesConfig, recoStateConfig);

			break;
		}
		case 2: { // stop recognition
			mServiceBinder.stopRecognition();

			break;
		}

		case 3: { // cancel
			mServiceBinder.cancel();
			break;
		}

		// Listeners are multiplexed locally. Each one joins the result handler's list, and the
		// handler itself is given to the service only when the list size becomes 1. For example,
		// registering A calls the service, and registering B afterwards only grows the local list.
		case 6: { // set response result listener

			if (message.obj != null) {

				if (null != mSVclienteResultHandlerInternal) {
					mSVclienteResultHandlerInternal.registerResponseResultListener((ResponseResultListener)message.obj);

					VILog.debug(TAG, "setResponseResultListener  name = " + mSVclienteResultHandlerInternal);

					if (mSVclienteResultHandlerInternal.getmResponseResultListenerList().size() == 1) {
						System.out.println(" mSVclienteResultHandlerInternal.mResponseResultListenerList.size() == 1.");
						mServiceBinder.setResponseResultListener(mSVclienteResultHandlerInternal);
					}
				}

			} else {
				VILog.info(TAG, "message.obj == null");
				return;
			}

			break;

		}

		// handle the RESET_RESPONSE_RESULT_LISTENER

		case 7:

		{

			// The handler is withdrawn from the service only when the result handler reports its
			// list as null after the removal, not merely when it is empty.
			if (message.obj != null) {
				if (null != mSVclienteResultHandlerInternal) {

					mSVclienteResultHandlerInternal.unRegisterResponseResultListener((ResponseResultListener)message.obj);

					VILog.debug(TAG, "UnsetResponseResultListener  name = " + mSVclienteResultHandlerInternal);

					if (mSVclienteResultHandlerInternal.getmResponseResultListenerList() == null) {
						System.out.println(" :mSVclienteResultHandlerInternal.mResponseResultListenerList == null");
						mServiceBinder.unsetResponseResultListener(mSVclienteResultHandlerInternal);
					}
				}

			} else {
				VILog.info(TAG, "message.obj == null");
				return;
			}

			break;

		}

		// RemoteException is caught here so the break is reached; the outer handleMessage would
		// catch it anyway.
		case 9: // start software wake-up
			try {
				Bundle wakeUpJson = (Bundle) message.obj;
				mServiceBinder.startSoftwareWakeUp(wakeUpJson);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 10: // stop software wake-up
			try {
				mServiceBinder.stopSoftwareWakeUp();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		// Queued by setLanguage when no binder was present; the service's return value is
		// discarded here.
		case 11: // set language
			String locale = (String) message.obj;
			mServiceBinder.setLanguage(locale);
			break;

		case 12: // send recorded data

			try {
				// For example, 3200 bytes with isEPD true arrive as arg1 3200 and arg2 1, so the
				// service receives length 3200 and true.
				byte[] buffer = (byte[]) message.obj;

				// The length and the end-of-speech flag travel in arg1 and arg2.
				mServiceBinder.setRecordedData(buffer, message.arg1, message.arg2 == 1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case 20: // deinitialize
			// Uses the listener created by the init message; if init never ran on this manager, it
			// passes null.
			mServiceBinder.deinitialize(mServiceResultListener);
			break;
		case 23: // set commands
			// Bundle built by setCommands; the command list may be logged as absent, but it is
			// passed through to the service as it is.
			Bundle bSetC = (Bundle) message.obj;
			String domainNameSe = bSetC.getString("domainName");
			String domainActivityNameSe = bSetC.getString("domainActivityName");
			ArrayList<String> commandsListSe = bSetC.getStringArrayList("commandNames");
			if (null != commandsListSe) {
				VILog.info(TAG, "commandsList  length : " + commandsListSe.size());
			}
			mServiceBinder.setCommands(domainNameSe, domainActivityNameSe, commandsListSe);
			break;

		case 24: // unset commands

			// This binder check repeats the one at the top of the method and cannot fail here.
			if (mServiceBinder != null) {

				Bundle b = (Bundle) message.obj;
				String domainNameUC = b.getString("domainName");
				String domainActivityNameAUC = b.getString("domainActivityName");
				ArrayList<String> commandsListUC = b.getStringArrayList("commandNames");

				mServiceBinder.unsetCommands(domainNameUC, domainActivityNameAUC, commandsListUC);
			} else {
				VILog.info(TAG, " handleServiceControl-> mServiceBinder is null");
			}

			break;

		case 25: // request NLG
			mServiceBinder.requestNLG((Bundle) message.obj);
			break;

		case 26: { // request TTS audio
			try {
				String strTxt = (String) message.obj;
				mServiceBinder.processTTSBufferRequest(strTxt);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}

		case 27: { // request server TTS audio for profile

			VILog.info(TAG, "case MSG_VCM_REQUEST_SERVER_TTS_PROFILE:");

			try {
				Bundle ttsProfile = (Bundle) message.obj;
				mServiceBinder.requestServerTTSAudioForProfile(ttsProfile);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			break;
		}

		// Same scheme as code 6: the result handler is given to the service only for the first
		// error listener in its list.
		case 91: { // set error result listener

			if (null != mSVclienteResultHandlerInternal) {

				mSVclienteResultHandlerInternal.registerErrorResultListener((ErrorResultListener)message.obj);

				VILog.debug(TAG, "setErrorResultListener  name = " + mSVclienteResultHandlerInternal);

				if (mSVclienteResultHandlerInternal.getmErrorResultListenerList().size() == 1) {
					System.out.println(" mSVclienteResultHandlerInternal.mErrorResultListenerList.size() == 1");
					mServiceBinder.setErrorResultListener(mSVclienteResultHandlerInternal);
				}
			}
			break;
		}

		// handle the RESET_ERROR_RESULT_LISTENER

		case 92: {

			// As with code 7, the service is told to drop the handler only when the handler's
			// error list is reported as null.
			if (null != mSVclienteResultHandlerInternal) {
				mSVclienteResultHandlerInternal.unRegisterErrorResultListener((ErrorResultListener)message.obj);
				VILog.debug(TAG, "UnsetErrorResultListener  name = " + mSVclienteResultHandlerInternal);

				if (mSVclienteResultHandlerInternal.getmErrorResultListenerList() == null) {
					System.out.println(" :mSVclienteResultHandlerInternal.mErrorResultListenerList == null");
					mServiceBinder.unsetErrorResultListener(mSVclienteResultHandlerInternal);
				}
			}
			break;

		}

		// The first user-data listener registers the result handler with the service; later ones
		// only join the local list.
		case 93: { // set user data change listener

			if (null != mSVclienteResultHandlerInternal) {

				mSVclienteResultHandlerInternal.registerUserDataChangeListener((UserDataChangeListener)message.obj);

				VILog.debug(TAG, "UserDataChangeListener  name = " + mSVclienteResultHandlerInternal);

				if (mSVclienteResultHandlerInternal.getmUserDataChangeListenerList().size() == 1) {
					System.out.println(" mSVclienteResultHandlerInternal.mUserDataChangeListenerList.size() == 1");
					mServiceBinder.setUserDataChangeListener(mSVclienteResultHandlerInternal);
				}
			}
			break;
		}

		// The handler is withdrawn from the service when its user-data list is reported as null
		// after removal.
		case 95: { // unset user data change listener

			if (null != mSVclienteResultHandlerInternal) {

				mSVclienteResultHandlerInternal.unRegisterUserDataChangeListener((UserDataChangeListener)message.obj);

				VILog.debug(TAG, "unRegisterUserDataChangeListener  name = " + mSVclienteResultHandlerInternal);
				if (mSVclienteResultHandlerInternal.getmUserDataChangeListenerList() == null) {
					System.out.println(" :mSVclienteResultHandlerInternal.mUserDataChangeListenerList == null");
					mServiceBinder.unsetUserDataChangeListener(mSVclienteResultHandlerInternal);
				}
			}

			break;
		}

		// handle the WIPE_USER_DATA_ON_SERVER

		case 96:

			mServiceBinder.wipeUserDataOnServer();
			break;

		default:
			break;
		}

	}

	/**
	 * Routes a request by connection state. With a live binder and the flag clear, the message
	 * goes straight to the handler. While connecting (state 1, flag clear), it is only appended to
	 * waitQueue. While disconnected, an allowed code rebuilds the queue and posts a connect, and
	 * any other code is dropped.
	 */
	private void requestService(Message msg) {

		VILog.error(TAG, "  isOnServiceDisConnected = " + isOnServiceDisConnected);
		if ((null != mServiceBinder) && !isOnServiceDisConnected) {

			VILog.error(TAG, " :  " + VoiceInterfaceUtils.getMsgText(msg.what) + " mserviceHandler send message");
			// For codes other than the listener and audio ones, any still-pending message with the
			// same code is removed first. For example, two quick stopRecognition calls leave one
			// code 2 in the handler's queue.
			if (!isNonEscapeMessage(msg)) {
				mServiceHandler.removeMessages(msg.what);
			}
			mServiceHandler.sendMessage(msg);
		} else {
			// Entered when nothing is bound yet and either the state is 0 or the disconnected flag
			// is set. In state 1 with the flag clear, this block is skipped.
			if ((mServiceConnectionState == 0) || isOnServiceDisConnected) {

				int recordState = msg.what;
				VILog.error(TAG, "Voice service is null and state disconnected , state = " + recordState);

				// only these requests trigger a reconnect; the rest are dropped
				if (recordState != 6
						&& recordState != 0
						&& recordState != 91
						&& recordState != 11
						&& recordState != 23
						&& recordState != 1
						&& recordState != 9
						&& recordState != 26
						&& recordState != 27) {
					VILog.error(TAG, " Voice service:  just returning ");
					return;
				}

				if (null != waitQueue) {

					// Clearing discards requests held from a session that never finished
					// connecting, so only the rebuilt sequence below is replayed.
					waitQueue.clear();
				}

				// When the flag is set but the state is not 0, no extra connect is posted because
				// one is already pending.
				if (mServiceConnectionState == 0) {

					VILog.error(TAG, "state is disconnected, hence place connect msg");

					VILog.error("VSRM", "  mServiceConnectionState = CONNECT_STATE_CONNECTING");
					mServiceConnectionState = 1;

					// Place connect
					mServiceHandler.removeMessages(21);
					mServiceHandler.sendEmptyMessage(21);
				}
				// Cleared here so the next request while state is 1 takes the simple queueing path
				// instead of rebuilding the queue again.
				isOnServiceDisConnected = false;
				// The init message always goes first so the service is initialized with
				// globalInputConfig before any other replayed request.
				Message msgInit = new Message();
				msgInit.what = 0;
				msgInit.obj = globalInputConfig;
				VILog.error(TAG, "   adding " + VoiceInterfaceUtils.getMsgText(msgInit.what) + " to queue");
				waitQueue.offer(msgInit);

				// Requests that produce results also need the listeners restored. For example, a
				// startRecognition (code 1) while disconnected leaves the queue as init, code 6
				// with the saved response listener, code 91 with the first error listener, then
				// code 1. A setCommands (code 23) leaves init then 23.
				if (recordState == 1
						|| recordState == 9
						|| recordState == 26
						|| recordState == 27) {

					Message msgLocal = new Message();
					msgLocal.what = 6;
					msgLocal.obj = mResponseResultListener;

					Message msgErrorListener = new Message();
					msgErrorListener.what = 91;
					// With no saved error listeners, the code 91 message carries a null obj.
					if (mErrorResultListenerList != null && mErrorResultListenerList.size() > 0) {
						msgErrorListener.obj = mErrorResultListenerList.get(0);
					}

					VILog.error(TAG, "   adding " + VoiceInterfaceUtils.getMsgText(msgLocal.what) + " to queue");
					waitQueue.offer(msgLocal);
					VILog.error(TAG, "   adding " + VoiceInterfaceUtils.getMsgText(msgLocal.what) + " to queue");
					waitQueue.offer(msgErrorListener);
				}

			}

			// The original request always goes last, after the replay messages built above.
			if (waitQueue != null) {
				VILog.error(TAG, "   adding " + VoiceInterfaceUtils.getMsgText(msg.what) + " to queue");
				waitQueue.offer(msg);
			}
		}

	}

	/** Listener set/reset and recorded data messages are never collapsed with pending ones */
	private boolean isNonEscapeMessage(Message msg) {
		// These codes carry a specific listener or audio chunk, so each message must be delivered;
		// removing pending copies would lose registrations or audio.
		return msg.what == 6
				|| msg.what == 12
				|| msg.what == 91
				|| msg.what == 7
				|| msg.what == 92;
	}

	/** startRecognition */
	public void startRecognition(Bundle recognitionConfig, Bundle userPreferencesConfig, JSONObject recoStateConfig)
			throws VoiceIncompatibilityException {

		VILog.debug(TAG, "startRecognition() ");

		// Packs the three configs into one bundle so they travel in a single message. The JSON
		// state is sent as its text form, or null.
		Bundle b = new Bundle();
		b.putBundle("recognitionConfig", recognitionConfig);
		b.putBundle("userPreferencesConfig", userPreferencesConfig);
		String recoState = null;
		if (recoStateConfig != null) {
			recoState = recoStateConfig.toString();
		}
		b.putString("recoStateConfig", recoState);

		try {
			// Code 1 is one of the requests that triggers a reconnect with listener replay when
			// the service has dropped.
			requestService(Message.obtain(mServiceHandler, 1, b));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("startRecognition operation failed");
		}
		return;
	}

	/** stopRecognition */
	public void stopRecognition() {

		VILog.debug(TAG, "stopRecognition() ");

		try {

			// Code 2 is not in the reconnect list, so when disconnected this request is dropped;
			// while connecting it is queued.
			requestService(Message.obtain(mServiceHandler, 2));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("stopRecognition operation failed");
		}
		return;
	}

	/** cancel */
	public void cancel() {

		VILog.debug(TAG, "cancel() ");

		try {
			// Like stop, cancel (code 3) is dropped when disconnected rather than causing a
			// reconnect.
			requestService(Message.obtain(mServiceHandler, 3));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("cancel operation failed");
		}

		return;
	}

	/** initialize */
	public void initialize(Bundle initConfig)
			throws VoicePermissionException, VoiceIncompatibilityException,
			VoiceComponentDisabledException {

		// Checks run in a fixed order: upgrade state, framework installed, stub update, pending
		// update, both components enabled, both permissions. Each failure throws. For clients
		// other than the ML or car-mode case, it first opens StubUpdateActivity with a dialog
		// type. Only when all pass does it post the connect and queue init.
		VILog.debug(TAG, "initialize() ");

		// Display Current VSFInterface version
		displayVSFInterfaceVersion();
		/** check whether an upgrade is going on or not */
		if (isUpgradeinProgress()) {
			// isUpgradeinProgress returns false, so this toast and exception are not reached.
			Toast.makeText(mContext, R.string.stub_update_inprogress, Toast.LENGTH_SHORT).show();
			throw new VoiceIncompatibilityException("Voice Service Framework Upgrade in Progress");
		}

		/** Check voice service framework is installed or not */
		if (!IsVoiceServiceFwkInstalled()) {
			// An ML-connected client gets only the exception. Others are shown StubUpdateActivity
			// with DIALOG_YPE 1 before the same exception is thrown.
			if (isMLConnected(initConfig)) {
				throw new VoiceIncompatibilityException("Mandatory Voice Service Update available," + "Proceed after upgrade ML case");
			} else {
				Intent intent = new Intent(mContext, StubUpdateActivity.class);
				// mContext is the application context, so the dialog needs a task of its own.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_type", 101);
				intent.putExtra("DIALOG_YPE", 1);
				mContext.startActivity(intent);
				throw new VoiceIncompatibilityException("Mandatory Voice Service Update available,"
						+ "Proceed after upgrade");
			}
		}
		// The stub update check runs only when the TOS flag reads 1, and its outcome does not
		// affect the rest of initialize.
		if (mContext != null && VoiceInterfaceUtils.getTOSAccepted(mContext) == 1) {
			UpdateManager.getInstance(mContext).checkStubUpdate();
		}

		/** Check latest updates are available */
		if (isServiceUpdateavailable()) {
			VILog.debug(TAG, "inside voice service update ");
			// Same split as the install check: the ML case throws without UI, and the other case
			// shows the type 1 dialog first.
			if (isMLConnected(initConfig)) {
				VILog.debug(TAG, "throwing exception ");
				throw new VoiceIncompatibilityException("Mandatory Voice Service Update available,"
						+ "Proceed after upgrade ML case");
			} else {
				Intent intent = new Intent(mContext, StubUpdateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_type", 101);
				intent.putExtra("DIALOG_YPE", 1);
				mContext.startActivity(intent);
				throw new VoiceIncompatibilityException("Mandatory Voice Service Update available,Proceed after upgrade");
			}
		}

		/** Check VoiceServiceFramework is ENABLED or not */
		if (!isVSFEnabled()) {
			// Car-mode clients get only the exception. Others get dialog type 0 with pkg_name
			// naming the disabled package.
			if (isCarModeClient(initConfig)) {
				throw new VoiceComponentDisabledException("VoiceService Fwk must be enabled to continue ML case");
			} else {
				Intent intent = new Intent(mContext, StubUpdateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_type", 101);
				intent.putExtra("pkg_name", "com.samsung.android.svoice");
				intent.putExtra("DIALOG_YPE", 0);
				mContext.startActivity(intent);
				throw new VoiceComponentDisabledException("VoiceService Fwk must be enabled to continue");
			}
		}

		/** Check VoiceService is ENABLED or not */
		if (!isVoiceServiceEnabled()) {
			if (isCarModeClient(initConfig)) {
				throw new VoiceComponentDisabledException("VoiceService must be enabled to continue ML case");
			} else {
				Intent intent = new Intent(mContext, StubUpdateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_type", 101);
				intent.putExtra("pkg_name",
						"com.samsung.svoice.sync");
				intent.putExtra("DIALOG_YPE", 0);
				mContext.startActivity(intent);
				throw new VoiceComponentDisabledException("VoiceService must be enabled to continue");
			}
		}

		/** check whether VSF and PLM permission as accepted or not */
		if (!(PermissionUtil.checkVSFPermission(mContext) && PermissionUtil.checkPLMPermission(mContext))) {
			// Dialog type 2 names the first package whose permission check fails; the VSF
			// permission is checked before the PLM one.
			if (isCarModeClient(initConfig)) {
				throw new VoicePermissionException("Voice Service Framework or PLM Permissions Not accepted ML case");
			} else {
				Intent intent = new Intent(mContext, StubUpdateActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("update_type", 101);
				intent.putExtra("DIALOG_YPE", 2);
				if (!(PermissionUtil.checkVSFPermission(mContext))) {
					intent.putExtra("permission_fail_package_name",
							"com.samsung.android.svoice");
				} else if (!(PermissionUtil.checkPLMPermission(mContext))) {
					intent.putExtra("permission_fail_package_name",
							"com.samsung.svoice.sync");
				}

				mContext.startActivity(intent);
				throw new VoicePermissionException("Voice Service Framework Permissions Not accepted");
			}
		}

		VILog.debug(TAG, "mServiceConnectionState is : " + mServiceConnectionState);

		// initialize may run only from state 0; calling it again while connecting or connected
		// throws IllegalStateException before anything is posted.
		if (0 != mServiceConnectionState) {
			throw new IllegalStateException("connect() called while not disconnected ");
		}

		// These two checks keep a new session from starting while a previous connection or binder
		// is still held.
		if (null != mServiceConnection) {
			throw new RuntimeException("mServiceConnection should be null. Instead it is " + mServiceConnection);
		} else if (null != mServiceBinder) {
			throw new RuntimeException("mServiceBinder should be null. Instead it is " + mServiceBinder);
		}

		VILog.debug(TAG, "mServiceConnectionState = CONNECT_STATE_CONNECTING ");
		// The state is set to 1 before the connect is posted, so requestService below takes the
		// queueing path instead of posting a second connect.
		mServiceConnectionState = 1;
		// Place connect

		mServiceHandler.removeMessages(21);
		mServiceHandler.sendEmptyMessage(21);

		Bundle b = new Bundle();
		b.putBundle("recognitionConfig", initConfig);
		b.putString("packageName", mContext.getPackageName());
		// Saved so requestService can resend the same init config after the service drops.
		globalInputConfig = b;
		try {
			// With no binder yet, this init message waits in waitQueue until
			// onVoiceServiceConnected replays it.
			requestService(Message.obtain(mServiceHandler, 0, b));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("initialize operation failed");
		}

		return;
	}

	/** isMLConnected */
	private boolean isMLConnected(Bundle initConfig) {
		// Reads "use_ml_recorder" from the bundle and returns whether it equals CONNECTED. A null
		// bundle, a missing key or a read error leaves NOT_CONNECTED, which is then compared the
		// same way. The initial true is always overwritten.
		boolean isConnected = true;
		int retVal = SVConstants.RecognitionConfig.MirrorLinkStates.NOT_CONNECTED.getIntValue();
		VILog.debug(TAG, "inside isMLConnected");
		if (initConfig != null) {
			try {
				retVal = initConfig.getInt("use_ml_recorder", SVConstants.RecognitionConfig.MirrorLinkStates.NOT_CONNECTED
						.getIntValue());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (retVal == SVConstants.RecognitionConfig.MirrorLinkStates.CONNECTED.getIntValue()) {
					isConnected = true;
				} else {
					isConnected = false;
				}
			}
		} else {
			if (retVal == SVConstants.RecognitionConfig.MirrorLinkStates.CONNECTED.getIntValue()) {
				isConnected = true;
			} else {
				isConnected = false;
			}
		}
		VILog.debug(TAG, "isMLConnected() " + isConnected);
		return isConnected;
	}

	/** isCarModeClient() */
	private boolean isCarModeClient(Bundle initConfig) {
		// Same pattern as isMLConnected with "client_mode": true only when the value equals
		// CAR_MODE, and GLOBAL_MODE is used for a null bundle, a missing key or a failed read.
		boolean isCarModeClient = true;
		int retVal = SVConstants.RecognitionConfig.ClientMode.GLOBAL_MODE.getIntValue();
		VILog.debug(TAG, "inside isCarModeClient");
		if (initConfig != null) {
			try {
				retVal = initConfig.getInt("client_mode", SVConstants.RecognitionConfig.ClientMode.GLOBAL_MODE.getIntValue());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (retVal == SVConstants.RecognitionConfig.ClientMode.CAR_MODE.getIntValue()) {
					isCarModeClient = true;
				} else {
					isCarModeClient = false;
				}
			}
		} else {
			if (retVal == SVConstants.RecognitionConfig.ClientMode.CAR_MODE.getIntValue()) {
				isCarModeClient = true;
			} else {
				isCarModeClient = false;
			}
		}
		VILog.debug(TAG, "isCarModeClient() " + isCarModeClient);
		return isCarModeClient;
	}

	/** de initialize */
	public void deinitialize() {

		VILog.debug(TAG, "deinitialize() ");
		try {

			// When connected, the deinit (20) and disconnect (22) messages run in posting order,
			// so the service is deinitialized before unbinding. When disconnected, neither code is
			// in the reconnect list, so both are dropped.
			requestService(Message.obtain(mServiceHandler, 20));
			requestService(Message.obtain(mServiceHandler, 22));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("deinitialize operation failed");
		}
		return;
	}

	public void setResponseResultListener(ResponseResultListener callBack) {

		VILog.debug(TAG, "setResponseResultListener() ");
		try {

			// Stored before the request so a later reconnect replays this listener even if the
			// current message is dropped or queued.
			mResponseResultListener = callBack;
			requestService(Message.obtain(mServiceHandler, 6, callBack));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("setResponseResultListener operation failed");
		}
		return;
	}

	/**
	 * Code 7 is exempt from collapsing, so several unset calls in a row each reach the handler.
	 */
	public void unsetResponseResultListener(ResponseResultListener callBack) {

		VILog.debug(TAG, "unsetResponseResultListener() ");

		try {

			requestService(Message.obtain(mServiceHandler, 7, callBack));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("unsetResponseResultListener operation failed");
		}
		return;
	}

	/**
	 * Code 26 can trigger a reconnect with listener replay when the service has dropped.
	 */
	public void processTTSBufferRequest(String textData) {

		VILog.debug(TAG, "processTTSBufferRequest() ");

		try {
			requestService(Message.obtain(mServiceHandler, 26, textData));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("processTTSBufferRequest operation failed");
		}
		return;
	}

	/**
	 * Code 27 follows the same reconnect and replay path as code 26.
	 */
	public void requestServerTTSAudioForProfile(Bundle serverTTSProfile) {

		VILog.debug(TAG, "requestServerTTSAudioForProfile() ");

		try {
			requestService(Message.obtain(mServiceHandler, 27, serverTTSProfile));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("requestServerTTSAudioForProfile operation failed");
		}

	}

	/**
	 * Code 9 is in the reconnect list, so a wake-up start requested after a drop rebinds the
	 * service before it is delivered.
	 */
	public void startSoftwareWakeUp(Bundle wakeupConfig) {

		VILog.debug(TAG, "startSoftwareWakeUp()");
		try {
			requestService(Message.obtain(mServiceHandler, 9, wakeupConfig));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("startSoftwareWakeUp operation failed");
		}
		return;
	}

	/**
	 * Copies the commands into an ArrayList because a Bundle stores only that list type.
	 * commandNames must be non-null; it is iterated before the try, so a null list raises
	 * NullPointerException instead of the wrapped RuntimeException.
	 */
	public void setCommands(String domainName, String domainActivityName, List<String> commandNames) {

		VILog.debug(TAG, "setCommands()");
		ArrayList<String> commandsList = new ArrayList<String>();
		Iterator<String> itrTemp = commandNames.iterator();
		String strTemp;
		while (itrTemp.hasNext()) {
			strTemp = itrTemp.next();
			commandsList.add(strTemp);
		}
		try {

			Bundle b = new Bundle();
			b.putString("domainName", domainName);
			b.putString("domainActivityName", domainActivityName);
			b.putStringArrayList("commandNames", commandsList);
			requestService(Message.obtain(mServiceHandler, 23, b));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("setCommands operation failed");
		}
		return;
	}

	/**
	 * Same copy as setCommands, with the same non-null requirement. Code 24 is not in the
	 * reconnect list, so it is dropped while disconnected.
	 */
	public void unsetCommands(String domainName, String domainActivityName, List<String> commandNames) {

		VILog.debug(TAG, "unsetCommands()");

		ArrayList<String> commandsList = new ArrayList<String>();
		Iterator<String> itrTemp = commandNames.iterator();
		String strTemp;
		while (itrTemp.hasNext()) {
			strTemp = itrTemp.next();
			commandsList.add(strTemp);
		}
		try {

			Bundle b = new Bundle();
			b.putString("domainName", domainName);
			b.putString("domainActivityName", domainActivityName);
			b.putStringArrayList("commandNames", commandsList);
			requestService(Message.obtain(mServiceHandler, 24, b));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("unsetCommands operation failed");
		}
		return;

	}

	/**
	 * Unlike the queued requests, this calls the binder synchronously on the caller's thread and
	 * needs state 2. A null data value or a remote failure becomes RuntimeException.
	 */
	public void processDataResponse(JSONObject data) {

		VILog.debug(TAG, "processDataResponse()");

		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		}
		try {
			mServiceBinder.processDataResponse(data.toString());

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("processDataResponse operation failed");
		}
		return;
	}

	/**
	 * Synchronous like processDataResponse: state 2 is required and the JSON is sent as text.
	 */
	public void processListEvent(JSONObject data) {

		VILog.debug(TAG, "processListEvent()");
		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		}

		try {
			mServiceBinder.processListEvent(data.toString());
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("processListEvent operation failed");
		}
		return;
	}

	/**
	 * Synchronous binder call guarded by state 2; failures are rethrown as RuntimeException.
	 */
	public void processHapticEvent(JSONObject data) {

		VILog.debug(TAG, "processHapticEvent()");

		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		} else {
			try {
				mServiceBinder.processHapticEvent(data.toString());
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("processHapticEvent operation failed");
			}
			return;
		}
	}

	/**
	 * Synchronous call that needs state 2 and is not queued or replayed after a reconnect.
	 */
	public void clearNLUContext() {

		VILog.debug(TAG, "clearNLUContext()");

		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		}

		try {
			mServiceBinder.clearNLUContext();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("clearNLUContext operation failed");
		}
		return;
	}

	/**
	 * Sends raw text straight to the service; it needs state 2 and is not queued when
	 * disconnected.
	 */
	public void processText(String input) {

		VILog.debug(TAG, "processText()");

		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		}

		try {
			mServiceBinder.processText(input);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("processText operation failed");
		}
		return;
	}

	public void stopSoftwareWakeUp() {

		VILog.debug(TAG, "stopSoftwareWakeUp()");

		VILog.debug(TAG, "stopSoftwareWakeUp()");
		try {
			// Code 10 carries no payload and is dropped rather than reconnecting when the service
			// is gone.
			requestService(Message.obtain(mServiceHandler, 10, null));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("stopSoftwareWakeUp operation failed");
		}
		return;
	}

	/**
	 * Needs state 2. The binder null check then guards the short window in which the state can
	 * still read 2 after the binder was cleared. In that case it shows a toast and returns false.
	 */
	public boolean isSoftwareWakeUpActive() {

		VILog.debug(TAG, "isSoftwareWakeUpActive()");
		if (2 != mServiceConnectionState) {
			throw new IllegalStateException("Voice service is not connected!");
		}
		try {
			boolean state = false;
			if (null != mServiceBinder) {
				state = mServiceBinder.isSoftwareWakeUpActive();
			} else {
				Toast.makeText(mContext, "isSoftwareWakeUpActive failed bcz binder is null", Toast.LENGTH_SHORT).show();
				VILog.info(TAG, "isSoftwareWakeUpActive failed bcz binder is null");
			}
			return state;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("isSoftwareWakeUpActive operation failed");
		}

	}

	/**
	 * Returns 0 once the request is routed, not the service's outcome. Code 96 is dropped when
	 * disconnected.
	 */
	public int wipeUserDataOnServer() {

		VILog.debug(TAG, "wipeUserDataOnServer()");

		try {
			requestService(Message.obtain(mServiceHandler, 96));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("wipeUserDataOnServer operation failed");
		}
		return 0;
	}

	/**
	 * The 0 result reflects only that the message was routed. Registration happens later on the
	 * handler thread.
	 */
	public int setUserDataChangeListener(UserDataChangeListener listener) {

		VILog.debug(TAG, "setUserDataChangeListener()");

		try {
			requestService(Message.obtain(mServiceHandler, 93, listener));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("setUserDataChangeListener operation failed");
		}
		return 0;
	}

	/**
	 * Code 95 is not in the reconnect list, so an unset while disconnected is dropped.
	 */
	public int unsetUserDataChangeListener(UserDataChangeListener listener) {

		try {
			requestService(Message.obtain(mServiceHandler, 95, listener));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("unsetUserDataChangeListener operation failed");
		}
		return 0;
	}

	/**
	 * The listener is kept locally first, so updateErrorToClient can reach it even if the service
	 * never receives the code 91 registration.
	 */
	public void setErrorResultListener(ErrorResultListener listener) {

		try {
			if (mErrorResultListenerList == null) {
				mErrorResultListenerList = new ArrayList<ErrorResultListener>();
			}

			mErrorResultListenerList.add(listener);
			requestService(Message.obtain(mServiceHandler, 91, listener));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("setErrorResultListener operation failed");
		}
		return;
	}

	/**
	 * The listener stays in mErrorResultListenerList; only the result handler's list is changed by
	 * code 92.
	 */
	public void unsetErrorResultListener(ErrorResultListener listener) {

		try {
			requestService(Message.obtain(mServiceHandler, 92, listener));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("unsetErrorResultListener operation failed");
		}
		return;
	}

	/**
	 * The length and end-of-speech flag are packed into arg1 and arg2. Code 12 is exempt from
	 * collapsing, so every chunk is delivered in order.
	 */
	public void setRecordedData(final byte[] audioData, final int audioDataLength, final boolean isEPD) {

		try {
			System.out.println("robin client :setRecordedData ");

			// send the recorded data;
			requestService(Message.obtain(mServiceHandler, 12, audioDataLength, isEPD ? 1 : 0, audioData));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("setRecordedData operation failed");
		}
		return;

	}

	/**
	 * Code 25 is dropped rather than reconnecting when the service is gone.
	 */
	public void requestNLG(final Bundle nlgRequestBundle) {

		try {
			System.out.println("robin client :requestNLG ");
			requestService(Message.obtain(mServiceHandler, 25, nlgRequestBundle));

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("requestNLG operation failed");
		}
		return;
	}

	/** Opens the store page of the voice service framework */
	public void updateVoiceServiceApp() {

		// The inner try only logs a failure to open the store page. The outer try turns the
		// update-in-progress exception, or any other failure, into RuntimeException.
		try {
			System.out.println("robin client :updateVoiceServiceApp ");
			if (isUpgradeinProgress()) {
				throw new VoicePackageUpdateException("Update is already in progress");
			}
			try {
				VILog.debug(TAG, "Trigger AppStorePage");
				Uri marketUri = Uri.parse("samsungapps://productDetail/com.samsung.android.svoice");
				Intent marketIntent = new Intent("android.intent.action.VIEW", marketUri);
				marketIntent.addFlags(872415264);
				mContext.startActivity(marketIntent);
			} catch (Exception e) {
				VILog.debug(TAG, "Trigger AppStorePage exception");
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("updateVoiceServiceApp failed");
		}
		return;
	}

	/** removeMessages */
	private void removeMessages() {

		// Clears every request code handled in this class except 21, so a connect already posted
		// still runs.
		if (null != mServiceHandler) {
			mServiceHandler.removeMessages(0);
			mServiceHandler.removeMessages(22);
			mServiceHandler.removeMessages(20);
			mServiceHandler.removeMessages(1);
			mServiceHandler.removeMessages(2);
			mServiceHandler.removeMessages(3);
			mServiceHandler.removeMessages(4);
			mServiceHandler.removeMessages(5);
			mServiceHandler.removeMessages(6);
			mServiceHandler.removeMessages(7);
			mServiceHandler.removeMessages(8);
			mServiceHandler.removeMessages(9);
			mServiceHandler.removeMessages(10);
			mServiceHandler.removeMessages(11);
			mServiceHandler.removeMessages(12);
			mServiceHandler.removeMessages(23);
			mServiceHandler.removeMessages(24);
			mServiceHandler.removeMessages(25);
			mServiceHandler.removeMessages(26);
			mServiceHandler.removeMessages(27);
			mServiceHandler.removeMessages(91);
			mServiceHandler.removeMessages(92);
			mServiceHandler.removeMessages(93);
			mServiceHandler.removeMessages(95);
			mServiceHandler.removeMessages(96);
		}

	}

	/** IConnectionCallBacks functions */

	@Override
	public void onVoiceServiceConnected(ComponentName componentName, IBinder iBinder) {
		VILog.debug(TAG, "VoiceServiceConnection.onServiceConnected name=" + componentName + " binder =" + iBinder);
		// Converts the raw IBinder into the IVoiceService proxy used by every later call.
		mServiceBinder = IVoiceService.Stub.asInterface(iBinder);
		VILog.debug(TAG, "mServiceConnectionState = CONNECT_STATE_CONNECTED ");
		// State 2 is set before the queue is drained, so the synchronous process* methods are
		// allowed from this point.
		mServiceConnectionState = 2;

		// process pending messages here
		if (null != waitQueue) {
			// Drains in FIFO order onto the handler thread. The messages bypass requestService, so
			// no pending same-code messages are removed here.
			while (waitQueue.isEmpty() == false) {
				Message pMsg = waitQueue.poll();
				VILog.debug(TAG, "taking out item pending item : " + VoiceInterfaceUtils.getMsgText(pMsg.what));
				mServiceHandler.sendMessage(pMsg);
			}
		}

	}

	/**
	 * The binder and connection are cleared but no unbind happens here. Setting the shared flag
	 * makes the next allowed request rebuild the queue and post a connect.
	 */
	@Override
	public void onVoiceServiceDisconnected(ComponentName componentName) {

		VILog.debug(TAG,
				"VoiceServiceConnection.onServiceDisconnected name=" + componentName + " this=" + this
						+ " mServiceConnection=" + mServiceConnection);

		isOnServiceDisConnected = true;
		mServiceConnectionState = 0;
		VILog.debug(TAG, "  mServiceConnectionState =  CONNECT_STATE_DISCONNECTED");

		mServiceBinder = null;
		mServiceConnection = null;

		VILog.debug(TAG, "SVoiceProfiling onServiceDisconnected  : " + System.currentTimeMillis());

	}

	/**
	 * Callback from the cleanup listener interface; it clears the pending handler messages (all
	 * codes but 21).
	 */
	@Override
	public void removeHandlerMessages() {
		removeMessages();
	}

	/**
	 * Runs disconnect on the calling thread rather than posting code 22 to the handler.
	 */
	@Override
	public void disconnectClient() {
		disconnect();
	}

	/**
	 * Reports an error directly to every locally stored error listener, skipping null entries.
	 * Nothing happens when no listener was ever set or after disconnect cleared the list.
	 */
	@Override
	public void updateErrorToClient(int code, Bundle moduleBundle) {

		VILog.info(TAG, "Error listener was null so using back up one  " + code);
		if (mErrorResultListenerList != null && mErrorResultListenerList.size() > 0) {
			for (ErrorResultListener errorListeneryItr : mErrorResultListenerList) {

				if (errorListeneryItr != null) {
					VILog.info(TAG, "onError()  " + code);
					errorListeneryItr.onError(code, moduleBundle);
				}
			}
		}
	}

}
