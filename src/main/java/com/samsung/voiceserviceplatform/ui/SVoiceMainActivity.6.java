package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.amap.api.location.LocationManagerProxy;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.SystemWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetCommon;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;
import com.samsung.vsf.sharedlib.utils.WakeLockManager;

/**
 * Several static flags here outlive one instance of this activity, so onPause and onDestroy reset
 * the ones they own to keep the next launch from starting with stale values.
 */
public class SVoiceMainActivity extends Activity implements
		GUIListener, AppListeners.AppStateListener, AppListeners.AppResultListener, TTSPlayer.TTSStateListener,
		ViewGroup.OnHierarchyChangeListener, BluetoothManagerListener,
		AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable,
		MessageEditListener, UserDataChangeListener {
    
    private static ScoverManager.StateListener mCoverStateListener;
	private static boolean isPatternLocked = false;
	private static boolean isDSPSeamless = false;
	public static boolean isMicIdleFirstTimeForMiniMode = true;
	public static boolean isMyVoiceWakeup = false;
	public static boolean coverClose = false;

	public int ThreadstopShadowBelow;
	public int ThreadstopShadowTop;
	private Widget activeWidget;
	boolean isInterActive;
	private YouCanSayWidget mYouCanSayWidget;
	private RelativeLayout mainControlLL;
	private LinearLayout scrollLayout;
	HomeWatcher mHomeWatcher;
	private ScoverManager mCoverManager;

	private NotificationManager mNotificationManager;
	private boolean isTutorialOn;
	public boolean apWakeUp;
	public boolean isInForeground;
	private boolean pendingSCORestart;
	private ScreenUnlockRcvr mScrnUnlockRcvr;
	private boolean isSmartUnlock ;
	private boolean isActivityPaused;
	private ViewTreeObserver observer;
	private float mRMS;
	private View userBubble;
	private int userBubbleCount;
	private MainVI mMainVI;
	private boolean autoHelpWidget;
	private boolean startMicAnimNow;
	private boolean isReceiverReg;
	private MyHandler mHandler;
	private boolean doHideMenuForTutorial;
	private DebugMenuHelper mDebugMenu;
	private ScrollView mScrollView;

	boolean ttsPlaying;

	boolean skipOnPause;

	@Override
	protected void onPause() {
		super.onPause();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		AudioFocusManager.getInstance().releaseAudioFocus();
		WakeLockManager.getInstance().release();
		isSmartUnlock = false;
		SVoiceLog.debug("SKIP", "onPause Before");
		GUIController.ttsFlag = false;
		ttsPlaying = false;

		if (PreferenceUpdator.TimerPreference.isTimerRunning()) {
			Intent intent = new Intent(
					"com.sec.android.app.clockpackage.timer.TIMER_NOTIFICATION_SERVICE_START");
			sendBroadcast(intent);
		}
		
		// A non-interactive pause with skipOnPause set uses up the flag and returns early.
		// Everything above still runs, but isInForeground, isActivityPaused, the location listener
		// and the keyboard are left untouched. During an interactive pause the flag stays set.
		if (!this.isInterActive && skipOnPause) {
			skipOnPause = false;
			return;
		}
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mMylocationListener);

		}
		// getCurrentFocus() returns null when no view has focus. The catch absorbs that and any
		// other failure so the rest of onPause still runs.
		try {
			InputMethodManager imm = (InputMethodManager) this.getApplicationContext()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus()
					.getApplicationWindowToken(), 0);
		} catch (Exception e) {
		}
		SVoiceLog.debug("SKIP", "onPause After");
		isInForeground = false;
		startMicAnimNow = false;
		Log.i("Call profiling", "Main Activity onPause  : " + System.currentTimeMillis());

		SVoiceLog.info("SVoiceMainActivity", "onPause()");
		Log.d("Test", "SvoiceMainActivity : onPause ");
		isActivityPaused = true;
		// The app-wide foreground flag is cleared only when the remote side does not hold UI
		// focus.
		if (!N66UiFocusManger.getRemoteHasUiFocus(
                VoiceServicePlatformApp.getAppContext())) {
                VoiceServicePlatformApp
                    .updateSVoiceGUIForgoundState(false);
        }
		mHandler.removeMessages(8);
		removeMsgToKill();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isMicIdleFirstTimeForMiniMode = true;

		if (isPatternLocked) {
			BluetoothManager.getInstance().stopSCO();
		}
		// Auto resume is turned off only when the activity is really finishing, not on an ordinary
		// pause.
		if (this.isFinishing()) {
			N66UiFocusManger.setAutoResume(VoiceServicePlatformApp
					.getAppContext(), false);
		}
		// In mini mode a pause ends the activity unless isDSPSeamless or isMyVoiceWakeup is set.
		if ((MiniModeUtils.isSVoiceMiniMode())) {
			if (!isDSPSeamless && !isMyVoiceWakeup) {
				finish();
			}
		}
		ThreadstopShadowBelow = 0;
		ThreadstopShadowTop = 0;
		SVoiceLog.info("profiling", "focus called value is "+ focusCalled);
	}
	
	/**
	 * mScrollView is cleared only together with scrollLayout. scrollToTop needs both, so after
	 * this call it does nothing.
	 */
	private void viewCleanUp(){
		if (scrollLayout != null) {
			scrollLayout.removeAllViews();
			scrollLayout = null;
			mScrollView = null;
		}
	}
	
	/**
	 * When the feedback setting is unset it reads as the "always" key and logs "Always". A value
	 * that matches none of the three keys logs no FEED entry. Boolean settings are logged as
	 * "1000" or "0".
	 */
	private void logGSIMonSVoiceExit() {
	    
	    String voicefeedbackValue = SVFSettings.getInstance().getter_string(VoiceServicePlatformApp.getAppContext(),"voice_feedback_new", 
	    		VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));
	    
	    if (voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS))) {
	        PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "FEED", "Always");
	    } else if (voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED))) {
	        PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "FEED", "Turn off");
	    } else if (voicefeedbackValue.equalsIgnoreCase(VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_HANDS_FREE))) {
	        PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "FEED", "Handsfree mode only");
	    }
	    
	    if (SVFSettings.getInstance().isAutoStartSpeakerEnabled())
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "AUTO", "1000");
        else
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "AUTO", "0");
	    
        if (SVFSettings.getInstance().isSecureWakeupEnabled())
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "SECU", "1000");
        else
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "SECU", "0");
        
        String homeAddress = SVFSettings.getInstance().getter_string(VoiceServicePlatformApp.getAppContext(), "car_nav_home_address");
        // The home address counts as set only if it is non-null, non-empty and not the text "null"
        // in any letter case.
        if (homeAddress != null && !homeAddress.equalsIgnoreCase("null") && !homeAddress.isEmpty())
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "HADD", "1000");
        else
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "HADD", "0");
        
        String svoiceLang = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "SVLG", svoiceLang);
    }
	
	LocationManagerProxy mLocationManagerProxy = null;
	MyLocationListenner mMylocationListener = new MyLocationListenner();
	public boolean focusCalled;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SVoiceLog.info("SVoiceMainActivity", "onDestroy()");
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mMylocationListener);
			mLocationManagerProxy = null;
		}
		mMylocationListener = null;
		AppUtility.setCurrentLocation(null);
		if(mMainVI != null) {
			mMainVI.clearAnimatorListeners();
		}
		WidgetCommon.nextClicked = false;
		WidgetCommon.previousClicked = false;
		activeWidget = null;
		mYouCanSayWidget = null;
		if (mHomeWatcher!= null) {
			mHomeWatcher.stopWatch();
			mHomeWatcher = null;
		}
		
		coverClose = false;
		autoHelpWidget = false;
		if (mCoverManager != null) {
			 mCoverManager.unregisterListener(mCoverStateListener);
			 mCoverStateListener = null;
		}
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Exit logging is skipped when SettingsScreen.isFromSVoiceSettings is set.
		if (!SettingsScreen.isFromSVoiceSettings) {
			logGSIMonSVoiceExit();
		}
		AppSessionManager.getInstance().unRegisterAppResultListener(this);
		AppSessionManager.getInstance().unregisterAppStateListener(this);
		
		SvoiceAppUtilityManger.getInstance(this).unregisterCameraManager();
		
		if (mScrnUnlockRcvr != null) {
			unregisterReceiver(mScrnUnlockRcvr);
		}
		SPlannerNativeDataHandler.hasParticipants = false;
		if(mDebugMenu != null) {
			mDebugMenu.onDestroy();
		}
		if (mNotificationManager != null) {
		    mNotificationManager.unregisterReceivers();
		}
		mNotificationManager = null;
		// The user data listener is unset only if isReceiverReg says it was set.
		if (isReceiverReg) {
			VoiceEngine.getVoiceEngineInstance().unsetUserDataChangeListener(this);
		}
		if (observer != null && observer.isAlive()) {
			observer.addOnScrollChangedListener(null);
			observer.addOnGlobalLayoutListener(null);
		}
		observer = null;
		
		SVoiceLog.info("SVoiceMainActivity", "Unregistering Incoming Call Reciever End onDestroy()");
	    VoiceEngine.getVoiceEngineInstance().cancel();
	    SVoiceAppUtils.setSeamlessState(false);
	    AppUtility.disconnectIMSService();
	    TTSPlayer.getInstance().unRegisterTTSListener(this);
	    // TTS is stopped only in state 1, before the player is destroyed.
	    if (TTSPlayer.getInstance().getTTSState() == 1) {
	    	TTSPlayer.getInstance().stopTTS();
	    }
	    TTSPlayer.getInstance().destroy();
	    GUIController.getGuiControllerInstance().onDestroy();
	    userBubble = null;
	    if (mainControlLL != null) {
	    	mainControlLL.removeAllViews();
	    	mainControlLL = null;
	    }
	    isMicIdleFirstTimeForMiniMode = true;
	    // The hierarchy listener is detached here because viewCleanUp drops the scrollLayout
	    // reference.
	    if (scrollLayout != null) {
	    	scrollLayout.setOnHierarchyChangeListener(null);	
		}
		
		viewCleanUp();
		userBubbleCount = 0;
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppSessionManager.getInstance().updateAppState(1);
		BluetoothManager.getInstance().destroy();
		AudioFocusManager.getInstance().destroy();
		WakeLockManager.getInstance().destroy();
		// From here on mHandler is null. Callbacks that check it first, such as onTtsStop, then do
		// nothing.
		this.releaseHandler();
		AppSessionManager.updateSharedPref();
		unregisterLocaleChangeReceiver();
		 VoiceEngine.getVoiceEngineInstance().deinitialize();
		LatencyAnalyzer.close();
	}
	private void releaseHandler(){
		removeMessagesFromHandler();
		mHandler = null;
	}
	/**
	 * Pending messages are removed before the handler is dropped, so none reach a destroyed
	 * activity. removeMsgToKill runs even when mHandler is already null.
	 */
	private void removeMessagesFromHandler(){
		if(mHandler != null) {
			mHandler.removeMessages(22);
			mHandler.removeMessages(4);
			mHandler.removeMessages(2);
			mHandler.removeMessages(3);
			mHandler.removeMessages(7);
			mHandler.removeMessages(8);
			mHandler.removeMessages(11);

			mHandler.removeMessages(179);
			mHandler.removeMessages(180);
			mHandler.removeMessages(181);
			mHandler.removeMessages(182);

			mHandler.removeMessages(1001);
			mHandler.removeMessages(1002);
			mHandler.removeMessages(1003);
			mHandler.removeMessages(1004);

		}
		removeMsgToKill();
	}

	// True only when accessibility and touch exploration are both enabled
	public static boolean isTalkbackOn(Context mContext) {
		AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean isAccessibilityEnabled_flag = am.isEnabled();
		boolean isExploreByTouchEnabled_flag = am.isTouchExplorationEnabled();
		return isAccessibilityEnabled_flag && isExploreByTouchEnabled_flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		// The one-shot hide flag is cleared on this path even when the tutorial or mini mode was
		// the reason. On this path the debug menu is not prepared.
		if (doHideMenuForTutorial || isTutorialOn || MiniModeUtils.isSVoiceMiniMode()) {
			doHideMenuForTutorial = false;
		} else {
			super.onPrepareOptionsMenu(menu);
			if (mDebugMenu != null) {
				mDebugMenu.processOnPrepareOptionMenu(menu);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("SVoiceMainActivity", "item.getTitle() : " + item.getTitle());
		mDebugMenu.processOnOptionItemSelected(item);
		return true;
	}

	private boolean isWakeUpOn() {
        return SVFSettings.isWakeUpEnabled();
    }

	@Override
	public void onRMSLevel(float rms) {
		mRMS = rms;
		// Only the latest RMS value is kept. Any queued message 4 is replaced, so at most one is
		// pending, and a new one is posted only in app state 3.
		mHandler.removeMessages(4);
		if (AppSessionManager.getInstance().getAppState() == 3) {
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onBufferLevel(short[] buffer) {
		if (mMainVI != null) {
			VoiceWaveVI.State tState = mMainVI.getWaveState();
			// The first buffer that arrives while the wave is still INIT switches the button to
			// listening, but only in the foreground. Wave data is likewise drawn only in the
			// foreground.
			if (tState == VoiceWaveVI.State.INIT) {
				SVoiceLog.debug("SVoiceMainActivity", "TEST: onBufferLevel mMainVI.getWaveState() is IDLE "
								+ "&& isInForeground : " + isInForeground);
				if (isInForeground) {
					setButtonListening();
				}
			}
		}
		if (isInForeground) {
			setWaveData(buffer);
		}
	}


    @Override
    public void onTtsStart() {
        Log.d("SVMA::MSG", "onTTSStart");
        ttsPlaying = true;
        removeMsgToKill();
        // The volume check reads AudioManager off the UI thread. A fresh task is created on every
        // TTS start because an AsyncTask runs only once.
        AudioFocusManager.getInstance().requestAudioFocus();
        new OnAudioVolumeHelper().execute();
        
        if (mHandler != null) {
            // Message 16 is posted when TTS stops. It is cancelled here so it cannot fire while
            // speech plays.
            mHandler.removeMessages(16);
        }
        Log.d("Test","onTtsStart");
        if (isWakeUpOn()) {
        }
    }

    /**
     * Shared by stop and cancel-stopped. Both callers check that mHandler is non-null because this
     * method uses it directly.
     */
    private void onTTSStopHelper() {
        ttsPlaying = false;
        SVoiceLog.debug("SVoiceMainActivity", "TEST: onTTSStop ");
        if (AppSessionManager.getInstance().getAppState() == 1) {
            if (MiniModeUtils.isSVoiceMiniMode()) {
                SVoiceLog.info("SVoiceMainActivity",
                        "TEST  : in onTtsStop() Mini Mode is "
                                + MiniModeUtils.isSVoiceMiniMode()
                                + " isMicIdleFirstTimeForMiniMode "
                                + isMicIdleFirstTimeForMiniMode);
            }

            if (AppSessionManager.getInstance().getAppState() == 1) {
                Log.d("SVoiceMainActivity", "TEST : onTTSStop : STOP_BT_SCO");
                mHandler.removeMessages(16);
                // In app state 1, message 16 is posted again after 50 ms, unless a restart is
                // pending. In that case the pending flag is cleared and nothing is posted.
                if (!pendingSCORestart) {
                    mHandler.sendEmptyMessageDelayed(16,
                            50);
                } else {
                    setPendingStartSCO(false);
                }
            }
        }
        if (!mDebugMenu.isQAAutomationMode()
                && !mDebugMenu.isHQAutomationMode()) {
            // Outside automation modes, any queued message 8 is dropped. It is reposted after 100
            // ms with ttsCompletionStatus 1 only when apWakeUp is set, so without apWakeUp it is
            // simply cancelled.
            mHandler.removeMessages(8);
            Bundle params = new Bundle(1);
            params.putInt("ttsCompletionStatus",
                    1);
            Message msg = mHandler.obtainMessage(8,
                    params);
            if (apWakeUp) {
                mHandler.sendMessageDelayed(msg, 100);
            }
        }
    }

    @Override
    public void onTtsStop() {
        Log.d("SVMA::MSG","onTTSStop");
        if (mHandler != null) {
            onTTSStopHelper();
        }
    }

    @Override
    public void onTtsCancelStopped() {
        Log.d("SVMA::MSG","onTtsCancelStopped");
        if (mHandler != null) {
            onTTSStopHelper();
        }
    }

	/**
	 * getChildAt returns null for an index out of range. With fewer than two children, the missing
	 * view reads as null and is skipped by the checks.
	 */
	private void scrollToTop() {
		if (scrollLayout != null && mScrollView != null) {
			int numViews = scrollLayout.getChildCount();
			View latestView = scrollLayout.getChildAt(numViews-1);
			View lastSystemBubble = scrollLayout.getChildAt(numViews-2);
			// If the last child is taller than 357 px, an ExampleCommandWidget as the last or
			// second-last child is placed 10 px below the viewport top. For example, a top of 1200
			// scrolls to 1190. A SystemWidget as second-last scrolls to the end. Any other case
			// does not scroll. A shorter or missing last child scrolls to the end.
			if ((latestView != null && latestView.getHeight() > 357)) {
				if (latestView instanceof ExampleCommandWidget) {
					mScrollView.scrollTo(0, latestView.getTop()-10);
				}
				else if (lastSystemBubble != null && lastSystemBubble instanceof ExampleCommandWidget) {
					mScrollView.scrollTo(0, lastSystemBubble.getTop()-10);
				}
				else if (lastSystemBubble != null && lastSystemBubble instanceof SystemWidget) {
					mScrollView.scrollTo(0, scrollLayout.getHeight());
				}
			}
			else {
				mScrollView.scrollTo(0, scrollLayout.getHeight());
			}
		}
	}

	private void startSpotter(int ttsCompletionStatus) {

		if(GUIController.getGuiControllerInstance().isRunning()) {

			// While the GUI controller runs, any queued message 8 is replaced. The new one carries
			// the given status and is sent after 100 ms only when apWakeUp is set.
			mHandler.removeMessages(8);
			Bundle params = new Bundle(1);
			params.putInt("ttsCompletionStatus",
			        ttsCompletionStatus);
			Message msg = mHandler.obtainMessage(8,
			        params);
			if (apWakeUp) {
				mHandler.sendMessageDelayed(msg, 100);
			}

		} else if (AppSessionManager.getInstance().getAppState() == 1) {

		    if (ttsCompletionStatus == 1) {
	            if (isWakeUpOn()
	                    && VoiceServicePlatformApp.isSVoiceGUIInForgound()) {


				}
	        } else {
	            if (isWakeUpOn()
	                    && !TTSPlayer.getInstance().isSpeaking()
	                    && VoiceServicePlatformApp.isSVoiceGUIInForgound()) {


				}

	        }

		}


	}

	// Shows a toast asking to raise the volume when media volume is muted and no usable BT headset is present
	private class OnAudioVolumeHelper extends AsyncTask<Void, Void, Void> {
        int currentVolume = 0;
        boolean showToast = false;
        @Override
        protected Void doInBackground(Void... params) {
			currentVolume = 0;
			showToast = false;
			// Both results are read in onPostExecute on the UI thread. The toast appears only at
			// music volume 0 when no BT headset is connected or BVRA is unsupported.
			currentVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).
                    getStreamVolume(AudioManager.STREAM_MUSIC);

		   if (currentVolume ==0 ) {
                BluetoothManager.getInstance();
                if(!BluetoothManager.isBTHeadsetConnected() ||
                        !BluetoothManager.getInstance().isBVRASupported()) {
					showToast = true;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
			if (showToast) {
				Context appContext = VoiceServicePlatformApp.getAppContext();
				Toast.makeText(appContext,
                    appContext.getResources().getString 
                    (R.string.voice_feedback_on_increase_volume),
                    Toast.LENGTH_SHORT).show();
            }
        }
    }

}
