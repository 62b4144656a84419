package com.samsung.voiceserviceplatform.ui;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.samsungapps.StubUpdateActivity;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class SVoiceMainActivity extends Activity implements ViewGroup.OnHierarchyChangeListener, GUIListener,
												AppListeners.AppStateListener, AppListeners.AppResultListener, TTSPlayer.TTSStateListener,
												BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener,
												OnStubUpdateAvailable, MessageEditListener,
												UserDataChangeListener {
	private LinearLayout scrollLayout ;
	private boolean isSmartUnlock;
	private boolean mAutoListen;
	private boolean wasSpotterStoppedWhenMicHide;
	public boolean isInForeground;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	public static boolean coverClose ;
	private boolean mDeviceSupportCoverSDK;
	private ScoverState mScoverState;
	public  boolean isSVoiceLaunchedOnSecuredLock;
	private boolean isFromSvoiceSettings;
	private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;
	
	private int userBubbleCount ;	
	private static boolean isDSPSeamless = false;
	public static boolean isHFDGenericWidget = false;

	private MyHandler mHandler ;
	private DebugMenuHelper mDebugMenu;
	private ScoverManager mCoverManager;

	
	private class  N66UiFocusChangeListenerImpl implements N66UiFocusManger.N66UiFocusChangeListener {
		private Context mContext ;
		N66UiFocusChangeListenerImpl(Context context){
			mContext = context;
		}
		@Override
		public void onSVoiceClientFocusChange(int focusState) {
			// Callbacks reaching a listener instance other than the current mN66FocusListener are
			// ignored, so only the most recently registered instance can act. Focus state 0 then
			// finishes every activity in the task.
			if(this != mN66FocusListener) {
				return;
			}
			Log.d("SVoiceMainActivity","onUiFocusChange() focusChange=" + focusState );
			switch(focusState) {
			case 0 : // UI focus lost
				Log.d("SVoiceMainActivity","Phone Main UI: UIFOCUS_LOSS") ;
				if(mContext != null) {
					((Activity)mContext).finishAffinity();
				}
				break;
			case 1 : // UI focus gained
				Log.d("SVoiceMainActivity","Phone Main UI: UIFOCUS_GAIN") ;
				break;
			default:
				break;
			}
		}
	}

	public void updateNetworkState()
	{
		ConnectivityManager  cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public void onListeningGettingReady() {
		Log.d("SVMA::MSG", "onListeningGettingReady");
		TTSPlayer.getInstance().stopTTS();
		SVoiceLog.info("SVoiceMainActivity", " onListeningGettingReady Request Audio focus ");
		AudioFocusManager.getInstance().requestAudioFocus();
		removeMsgToKill();
	}

	@Override
	public void onAudioFocusChange(int focusChange)
	{
		Log.d("SVoiceMainActivity", "onAudioFocusChange focusChange = " + focusChange);

		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
		case AudioManager.AUDIOFOCUS_LOSS:
		// A value of 0 is handled the same as a loss.
		case 0:
			TTSPlayer.getInstance().stopTTS();
			VoiceEngine.getVoiceEngineInstance().cancel();
			SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
			// The cancel type is recorded only when the app state is not 1.
			if (AppSessionManager.getInstance().getAppState() != 1) {
				ClientLogger.getInstance().setCancelType("Cancelled - Audio Focus Loss");
			}
			break;

		case AudioManager.AUDIOFOCUS_GAIN:
			// The generic widget re-requests focus on every gain. Otherwise focus is released only
			// when not seamless and in app state 1.
			if (isHFDGenericWidget)
				AudioFocusManager.getInstance().requestAudioFocus();
			else if (!SVoiceAppUtils.getSeamlessState() &&
					(AppSessionManager.getInstance().getAppState() == 1)) {
				AudioFocusManager.getInstance().releaseAudioFocus();
			}
			break;

		default:
			break;
		}
	}

	public void openDebugMenu(View v){
		PopupMenu popup = new PopupMenu(this, v);
		// Without the enable_debug preference, onPrepareOptionsMenu is not applied to the popup,
		// yet the popup is still shown.
		if (PreferenceManager.getDefaultSharedPreferences(
				VoiceServicePlatformApp.getAppContext()).getBoolean("enable_debug", false)) {
			onPrepareOptionsMenu(popup.getMenu());
		}
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				SVoiceMainActivity.this.onOptionsItemSelected(item);
				return true;
			}
		});
		popup.show();	
	}
	
	@Override
	public void onStubUpdateAvailable(boolean updateAvailable) {
		Log.d("SVoiceMainActivity", "onStubUpdateAvailable = " + updateAvailable);
		// Runs only while in the foreground. This activity finishes after starting the update
		// screen.
		if (updateAvailable == true && isInForeground) {
			Intent i = new Intent(this, StubUpdateActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onFollowUp(){ 
		// Automation modes skip the follow-up entirely, including clearing message 16.
		if(mDebugMenu.isQAAutomationMode() || mDebugMenu.isHQAutomationMode()){
			return;
		}
		PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "MCON", "followup");
		SVoiceLog.debug("SVoiceMainActivity", "Testing : onFollowUp");
		mHandler.removeMessages(16);
		SVoiceLog.debug("SVoiceMainActivity", "SVoiceProfiling : Follow up MIC on :: "+(System.currentTimeMillis()));
		seamlessStartRecognition(false, 0, true);
	}

	@Override
	public void showMicLayout() {
		// Removing before sending leaves at most one message 11 queued, however often this is
		// called.
		mHandler.removeMessages(11);
		mHandler.sendEmptyMessageDelayed(11, 0);
		// wasSpotterStoppedWhenMicHide is set by hideMicLayout. The spotter restarts only in app
		// state 1.
		if(wasSpotterStoppedWhenMicHide && AppSessionManager.getInstance().getAppState() == 1){
			startSpotterRightNow();
		}
	}
	
	@Override
	public void hideMicLayout() {
		mHandler.removeMessages(12);
		mHandler.sendEmptyMessage(12);
		
		/*used to restart the spotter when the mic layout is shown again*/
		
	    wasSpotterStoppedWhenMicHide = true ;
	}
	
	@Override
	public void removeViews(String id) {

		// Index 0 is always kept. Typed bubbles, tagged "0", are removed first, then bubbles
		// tagged with id, each loop stopping at the first child that does not match. Every child
		// from index 1 on must carry a non-null tag, or equals is called on null.
		while( scrollLayout.getChildCount() > 1 && (scrollLayout.getChildAt( 1).getTag().equals(String.valueOf(0)))) { //typed bubble
			SVoiceLog.info("SVoiceMainActivity", "removeViews()::typed bubble");
			// The count must be updated before removeViewAt(1), because updateUserBubbleCount
			// inspects the child at index 1, which is the one about to be removed.
			updateUserBubbleCount();
			scrollLayout.removeViewAt(1);
		}

		while( scrollLayout.getChildCount() > 1 && (scrollLayout.getChildAt( 1).getTag().equals(id))){
			SVoiceLog.info("SVoiceMainActivity", "removeViews()::matched tag");
			updateUserBubbleCount();
			scrollLayout.removeViewAt(1);
		}
	}


	private void updateUserBubbleCount(){

		// Only a Conversation of bubble type 0 lowers the count, and nothing stops it from going
		// below zero.
		if( scrollLayout.getChildAt(1) instanceof Conversation){
			if(((Conversation) scrollLayout.getChildAt(1)).getBubbleType() == 0){
				SVoiceLog.info("SVoiceMainActivity", "updateUserBubbleCount child at 1 is user bubble");
				userBubbleCount--;
				if(userBubbleCount<=0){
									
	
				}
			}
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {

		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {				
			}

		}, 300);

	}

	@Override
	public void onChildViewRemoved(View parent, View child) {}


	/**
	 * Branches that return early skip the shared tail at the end: the remote focus check, the
	 * call-state toast and SCO.
	 */
	private void setUpBasedOnIntent(Intent inIntent, int trigger ){
		String action = inIntent.getAction();
		// Case-insensitive, so this matches Intent.ACTION_MAIN. It logs even for launches from
		// settings.
		if(action !=null && "android.intent.action.main".equalsIgnoreCase(action)  ){
			PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","LAUN", "App Icon");
		}
		// launched from S Voice settings
		if(isFromSvoiceSettings && Intent.ACTION_MAIN.equalsIgnoreCase(action))
		{
			setAutoListen(false);
			return;
		}
		else if("com.samsung.voiceserviceplatform.LAUNCH_N66_SVOICE".equalsIgnoreCase(action))
		{
			SVoiceLog.info("SVoiceMainActivity", "LAUNCH_N66_SVOICE");
			AudioManager audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);
			if(audioManager!= null && audioManager.isWiredHeadsetOn()){
				if(trigger == 0){
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","LAUN", "EarSet_Wake up");
				}else{
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","MCON", "EarSetWakeUp");
				}
			}else{
				if(trigger == 0){
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","LAUN", "Wake up");
				}else{
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","MCON", "WakeUp");
				}
			}
			ClientLogger.getInstance().setLaunchType("Wakeup");
			SVoiceAppUtils.setSeamlessState(true);	

			// The cover state is read only while mScoverState is still null. The static coverClose
			// is only ever set true here, when the switch state is false.
			if(mCoverManager!=null && mScoverState == null){
				mScoverState = mCoverManager.getCoverState();
				if(mScoverState!=null && !mScoverState.getSwitchState()){
					coverClose= true;
				}	
			}
			// Without accepted terms, the outcome depends on the lock. A secure lock finishes the
			// task. An unsecure lock wakes the screen and dismisses the keyguard. An unlocked
			// device does nothing here. All three cases clear seamless state, restart the wake-up
			// service and return.
			if(!(SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext()))){
				KeyguardManager kgMgr =  (KeyguardManager)this.getSystemService(KEYGUARD_SERVICE);
				if(kgMgr.isKeyguardLocked()&& kgMgr.isKeyguardSecure()){
					SVoiceLog.info("SVoiceMainActivity", "LAUNCH_N66_SVOICE TOS not accepted");

					SVoiceLog.info("SVoiceMainActivity", " TOS not accepted  secured lock finish");

					finishAffinity();	     

				}
				else if (kgMgr.isKeyguardLocked()){
					SVoiceLog.info("SVoiceMainActivity", " TOS not accepted checking unsecured lock ");

					PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
					if(!pm.isInteractive()){  
						// The 400 ms timeout releases the lock on its own. ON_AFTER_RELEASE keeps
						// the screen on a little past that.
						PowerManager.WakeLock wakeLock = pm.newWakeLock( PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK , "AlwaysOnAppLauncher");
						wakeLock.acquire(400);
					}
					SVoiceLog.info("SVoiceMainActivity", " jordan unsecured lock screen woth NO tOS");

					triggerDismissKeyguard();

				}else {
					SVoiceLog.info("SVoiceMainActivity", " from home screen so just return from here");

				}
				// Undoes the seamless state set at the start of this branch.
				SVoiceAppUtils.setSeamlessState(false);
				restartVoiceWakeupService();
				return;
			}else{
				SVoiceAppUtils.setSeamlessState(true);
			}

			// Music player states are refreshed only when focus is not already held, before
			// requesting it.
			if(!AudioFocusManager.getInstance().hasAudioFocus()){
				SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
			}

			AudioFocusManager.getInstance().requestAudioFocus();

			if(isInForeground){
				setAutoListen(false);
			}else{
				boolean unlockWhenSecure = SVFSettings.getInstance().isSecureWakeupEnabled();
				KeyguardManager kgMgr = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
				// secure lock without secure wake-up, or a closed cover of type 0, 7 or 11
				if ( ( kgMgr.isKeyguardLocked() && kgMgr.isKeyguardSecure() && !unlockWhenSecure) ||
						( ( (mScoverState != null) &&
								( mScoverState.getType() == 0 ||
										mScoverState.getType() == 7
										|| mScoverState.getType() == 11) )
										&& !mScoverState.getSwitchState()))

				{
					SVoiceLog.info("SVoiceMainActivity", "SCoverView Flip cover used and cover is closed.");
					SVoiceLog.info("SVoiceMainActivity", "Secure lock");
					// The wake-up service is restarted and seamless state cleared before the task
					// finishes.
					restartVoiceWakeupService();
					SVoiceAppUtils.setSeamlessState(false);
					finishAffinity();
					return;
				}

				boolean dismissed = (dismissKeyguard(unlockWhenSecure));
				if(dismissed){
					setAutoListen(false);

				}
				// This is set whenever the lock is secure, even if it was just dismissed. It later
				// blocks the dismiss path for voice command and hands-free launches.
				if(kgMgr.isKeyguardSecure()){
					isSVoiceLaunchedOnSecuredLock = true;
				}

			}
			// Only wake-up launches that did not return get message 99, 100 ms later.
			mHandler.sendEmptyMessageDelayed(99,100);
		}
		else if( Intent.ACTION_MAIN.equalsIgnoreCase(action)	){
			ClientLogger.getInstance().setLaunchType("Launcher Icon");
			SVoiceAppUtils.setSeamlessState(false);
			boolean dismissed = (dismissKeyguard(isDSPSeamless));
			if(dismissed){
				setAutoListen(false);

			}
		}
		else if(Intent.ACTION_VOICE_COMMAND.equalsIgnoreCase(action)	){

			// The listener is reused across launches so that the identity check in
			// onSVoiceClientFocusChange still matches.
			if(N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext())){
				if(mN66FocusListener == null){
					mN66FocusListener = new N66UiFocusChangeListenerImpl(this);
				}
				N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);
			}



			BluetoothManager.getInstance().setVoiceCommandDevice(inIntent);	
			// Short-circuit: on a secured-lock launch dismissKeyguard is never called, and the
			// Bluetooth launch logging runs instead.
			if (!isSVoiceLaunchedOnSecuredLock && dismissKeyguard(isDSPSeamless)) {
				if(isSmartUnlock){
					setAutoListen(true);
				}else{
					setAutoListen(false);
				}
				return;
			} else{
				ClientLogger.getInstance().setLaunchType("Bluetooth / Gear Circle");
				if(trigger == 0){
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","LAUN", "BT_Button");
				}else{
					PreloadAppLogging.insertLog(getApplicationContext(),"com.samsung.voiceserviceplatform","MCON", "BTBtn");
				}	

			}
		}
		else if (inIntent.getBooleanExtra("is_from_always_mic_on", false)) {
			setSeamless(true);
			boolean dismissed = (dismissKeyguard(isDSPSeamless));
			if(dismissed){
				setAutoListen(false);
			}
		}

		else if( RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE.equalsIgnoreCase(action) ||
				("com.sec.action.SVOICE".equals(action)	&& !inIntent.getBooleanExtra("isThisComeFromHomeKeyDoubleClickConcept", false) ) ){
			// checkTOSForSCover may call finish(), but this method carries on regardless.
			checkTOSForSCover();
			// For hands-free on a secured lock the keyguard is left alone and the earset logging
			// runs. The SVOICE action always tries to dismiss.
			if(!(RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE.equalsIgnoreCase(action) && isSVoiceLaunchedOnSecuredLock )
					&& dismissKeyguard(isDSPSeamless)){
				setAutoListen(false);
				return;
			}else{
				ClientLogger.getInstance().setLaunchType("HeadPhone / Earphone");
				if(trigger == 0){
					PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),"com.samsung.voiceserviceplatform","LAUN", "EarSet_Button");
				}else{
					PreloadAppLogging.insertLog(getApplicationContext(),"com.samsung.voiceserviceplatform","MCON", "EarSetBtn");
				}	

			}
		} else {
			SVoiceAppUtils.setSeamlessState(false);
			boolean dismissed = (dismissKeyguard(isDSPSeamless));
			if(dismissed){
				setAutoListen(false);

			}
		}

		// While the remote side holds UI focus, auto-listen is off and the call-state toast and
		// SCO start are skipped.
		if(N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext())){
			setAutoListen(false);
			return;
		} 


		if(!SVoiceAppUtils.getSeamlessState()){
			checkCallStateShowToast();
		}

		if (!SVoiceAppUtils.getSeamlessState()) {
			// Auto-listen is enabled only when startSCO returns false.
			setAutoListen(!(BluetoothManager.getInstance().startSCO()));
		}
	}

	private void checkTOSForSCover() {
		if(!SVFSettings.getInstance().isAllTOSAccepted(VoiceServicePlatformApp.getAppContext()) && mDeviceSupportCoverSDK){
			// Finishes only when terms are not accepted, the cover SDK is supported and the cover
			// is closed.
			if(mCoverManager!= null && !mCoverManager.getCoverState().getSwitchState()){
				SVoiceLog.info("SVoiceMainActivity", "S Cover state - CLOSE and TOS Not Accpted--> killing activity");
				finish();
			}
		}
	}

	private void restartVoiceWakeupService() {
		Intent restartVoiceWakeUpIntent = new Intent();
		restartVoiceWakeUpIntent.setAction("com.samsung.android.voicewakeup.action.VOICE_WAKEUP_RESTART");
		sendBroadcast(restartVoiceWakeUpIntent);
	}

	/**
	 * An open settings screen always forces false. The log prints the requested value, not the
	 * stored one.
	 */
	private void setAutoListen(boolean autoListen){
		mAutoListen = autoListen;
		if(SettingsScreen.settingsInForeground){
			mAutoListen = false ;
		}
		SVoiceLog.debug("SVoiceMainActivity", "Test : autoListen is set to " + autoListen + " settingsInForeground : " + SettingsScreen.settingsInForeground);

	}

}
