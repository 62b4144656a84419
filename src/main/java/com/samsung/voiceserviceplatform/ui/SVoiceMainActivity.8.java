package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;
import java.lang.reflect.Method;

public class SVoiceMainActivity extends Activity implements GUIListener, AppListeners.AppStateListener,
        AppListeners.AppResultListener, TTSPlayer.TTSStateListener, ViewGroup.OnHierarchyChangeListener,
        BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener,
        OnStubUpdateAvailable,MessageEditListener , UserDataChangeListener {

    /**
     * A one-shot receiver: it unregisters itself and clears mScreenOnRcvr so registerScreenOnRcvr
     * can register again, then asks for the keyguard to be dismissed.
     */
    private class ScreenOnRcvr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug("SVoiceMainActivity", "Test :ScreenOnRcvr : onRcv : Thread is "
                    + Thread.currentThread().getName());
            if (mScreenOnRcvr != null) {
                // Caught in case the receiver is no longer registered when this runs.
                try {
                    unregisterReceiver(mScreenOnRcvr);
                } catch (IllegalArgumentException e) {
                    SVoiceLog.debug("SVoiceMainActivity",
                            "Illegal argument exception for screen ACTION_SCREEN_ON receiver");
                }
                SVoiceLog
                        .debug("SVoiceMainActivity", "Always : unregisterReceivered : ScreenOnRcvr");
                mScreenOnRcvr = null;
            }
            triggerDismissKeyguard();
        }
    }

    /**
     * Returns true when the keyguard will be dismissed, now or once the screen comes on or the
     * user unlocks. Returns false when it stays up or no keyguard is showing. With a secure
     * keyguard and doShowWhenSecure, the activity shows over the lock screen instead, sets the
     * skip flags, and returns false.
     */
    private boolean dismissKeyguard(boolean doShowWhenSecure) {
        boolean result = false;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked()) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (km.isKeyguardSecure() == true) {
                skipOnStart = true;
                skipOnResume = true;
                skipOnPause = true;
                skipOnStop = true;
                isPatternLocked = true;

                isInterActive = pm.isInteractive();
                if (doShowWhenSecure) {
                    // Show-when-locked and turn-screen-on are added only if the secure wakeup
                    // setting is on. Otherwise the screen may still be woken below, but the window
                    // is not shown over the keyguard.
                    if (km.isKeyguardLocked() && km.isKeyguardSecure()
                            && SVFSettings.getInstance().isSecureWakeupEnabled()) {
                        getWindow().addFlags(
                                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                    }

                    SVoiceLog.debug("SVoiceMainActivity", "Test : Screen is secure locked");
                    secureLockDisabled = true;
                    enableSecuredLockScreenCommands = true;
                    if (!pm.isScreenOn()) {
                        PowerManager.WakeLock wl1 = pm.newWakeLock(
                                (PowerManager.FULL_WAKE_LOCK
                                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                                "SvoiceMain - secure BT");
                        // The timeout releases the lock after 100 ms. ACQUIRE_CAUSES_WAKEUP turns
                        // the screen on, and ON_AFTER_RELEASE keeps it from turning off the moment
                        // the lock is released.
                        wl1.acquire(100);
                    }
                    result = false;
                } else {
                    result = true;
                    Log.d("SVoiceMainActivity", "km.isDeviceLocked() " + km.isDeviceLocked());
                    // A secure keyguard can be showing while the device counts as unlocked, for
                    // example through a trust agent. In that case it can be dismissed without
                    // credentials.
                    if (km.isDeviceLocked() == false) {
                        isSmartUnlock = true;
                        triggerDismissKeyguard();
                    } else {
                        // Only hands-free and voice-command launches that were not flagged as
                        // launched on the secured lock are refused. finish() does not return from
                        // this method, so the receivers below are still registered.
                        if ((isSVoiceLaunchedOnSecuredLock == false)
                                && ("android.speech.action.VOICE_SEARCH_HANDS_FREE"
                                        .equalsIgnoreCase(getIntent().getAction()) || "android.intent.action.VOICE_COMMAND"
                                        .equalsIgnoreCase(getIntent().getAction()))) {
                            // Show toast.
                            Toast toast = Toast.makeText(this, getResources().getString(R.string.unable_to_use_svoice_bt_earphone),
                                    Toast.LENGTH_SHORT);
                            TextView v = (TextView) toast.getView().findViewById(
                                    android.R.id.message);
                            if (v != null)
                                v.setGravity(Gravity.CENTER);
                            toast.show();
                            finish();
                        }
                    }
                    // Runs before the seamless state is cleared below, so it still sees the state
                    // from before this call.
                    registerScreenUnlockRcvr();
                    if (!pm.isScreenOn()) {
                        // With the screen off, dismissal waits for ACTION_SCREEN_ON, which
                        // ScreenOnRcvr turns into a dismiss request. With the screen on, it is
                        // requested at once.
                        registerScreenOnRcvr();
                        PowerManager.WakeLock wl1 = pm.newWakeLock(
                                (PowerManager.FULL_WAKE_LOCK
                                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                                "SvoiceMain - secure BT");
                        wl1.acquire(100);
                    } else {
                        triggerDismissKeyguard();
                    }
                    SVoiceLog.debug("SVoiceMainActivity", "Test :Screen is secure locked 1");
                    SVoiceAppUtils.setSeamlessState(false);

                }
            } else {
                // On an insecure keyguard, the result is true only when the cover switch state is
                // true. Only then is the unlock receiver registered.
                result = true;
                isPatternLocked = false;
                if (mCoverManager != null) {
                	mScoverState = mCoverManager.getCoverState();
                }
                if (mScoverState != null && mScoverState.getSwitchState()) {
                    registerScreenUnlockRcvr();
                } else {
                    result = false;
                }
                if (!pm.isInteractive()) {
                	// The screen-on receiver is registered only in the same cover switch state.
                	// Otherwise the dismiss request below handles it.
                	if (mScoverState != null && mScoverState.getSwitchState()){
                        registerScreenOnRcvr();
                	}
                    PowerManager.WakeLock wl = pm
                            .newWakeLock(
                                    (PowerManager.FULL_WAKE_LOCK
                                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                            | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                                    "AlwaysOnAppLauncher");
                    wl.acquire(100);
                } else {
                    triggerDismissKeyguard();
                }
                if (result == false) {
                    triggerDismissKeyguard();
                }
                SVoiceLog.debug("SVoiceMainActivity", "Test :Screen is NOT secure locked");
                Log.v("jdoe","inside dismiss keyguard");
            }
        } else {
            isPatternLocked = false;
            SVoiceLog.debug("SVoiceMainActivity", "Cover : check  mDeviceSupportCoverSDK");
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isInteractive()) {
                PowerManager.WakeLock wl = pm
                        .newWakeLock(
                                (PowerManager.FULL_WAKE_LOCK
                                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
                                "AlwaysOnAppLauncher");
                // Without a keyguard, the screen is only woken, and for longer, 400 ms, than in
                // the locked branches.
                wl.acquire(400);
            }
            SVoiceLog.debug("SVoiceMainActivity", "Test :Screen is NOT locked");
        }
        return result;
    }

    // Calls KeyguardManager.requestDismissKeyguard through reflection.
    private void triggerDismissKeyguard() {
        try {
            Class c = KeyguardManager.class;
            Class[] parameterTypes = new Class[] {
                    Activity.class,
                    Class.forName("android.app.KeyguardManager$KeyguardDismissCallback") };
            Method method = c.getMethod("requestDismissKeyguard", parameterTypes);

            Object[] args = new Object[2];
            args[0] = this;
            args[1] = null;
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            method.invoke(km, args);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Static, so the lock state is shared by every instance of the activity.
     */
    private static boolean isPatternLocked = false;

    private static boolean isDSPSeamless = false;

    private void registerScreenUnlockRcvr() {
        // The null check on mScrnUnlockRcvr keeps this to one registration at a time.
        if (SVoiceAppUtils.getSeamlessState() == false) { /*
                                            * No need to register if it a
                                            * Seamless state
                                            */
            if (mScrnUnlockRcvr != null) {
                SVoiceLog.debug("SVoiceMainActivity", "alread registered : ACTION_USER_PRESENT !");
            } else {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mScrnUnlockRcvr = new ScreenUnlockRcvr();
                registerReceiver(mScrnUnlockRcvr, filter); // Register unlock
                                                           // screen
                SVoiceLog.debug("SVoiceMainActivity",
                        "Always : Registered screen ACTION_USER_PRESENT receiver!");
            }
        }
    }

    private void registerScreenOnRcvr() {
        if (mScreenOnRcvr != null) {
            SVoiceLog.debug("SVoiceMainActivity", "alread registered : ACTION_SCREEN_ON !");
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            mScreenOnRcvr = new ScreenOnRcvr();
            registerReceiver(mScreenOnRcvr, filter); // Register screen on
            SVoiceLog.debug("SVoiceMainActivity",
                    "Always : Registered screen ACTION_SCREEN_ON receiver!");
        }
    }

    /**
     * Listens for a custom action rather than the system locale broadcast. The null check prevents
     * a second registration.
     */
    private void registerLocaleChangeReceiver() {
        if (svoiceLocaleChangeReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.samsung.N66.LANGUAGE_CHANGED");
            svoiceLocaleChangeReceiver = new SVoiceLocaleChangeReceiver();
            registerReceiver(svoiceLocaleChangeReceiver, filter);
        }
    }

    private void unregisterLocaleChangeReceiver() {
        if (svoiceLocaleChangeReceiver != null) {
            unregisterReceiver(svoiceLocaleChangeReceiver);
            // Cleared so the receiver can be registered again later.
            svoiceLocaleChangeReceiver = null;
        }
    }

    public static void setSeamless(boolean flag) {
        isDSPSeamless = flag;
    }

    /*
     * Takes the audio focus and, unless a seamless session is already
     * running, schedules the start of recognition.
     */
    public void seamlessStartRecognition(boolean isSeamless, int duration) {

        if (!AudioFocusManager.getInstance().hasAudioFocus()) {
            SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
        }
        AudioFocusManager.getInstance().requestAudioFocus();
        if (SVoiceAppUtils.getSeamlessState()) {
            SVoiceLog.info("SVoiceMainActivity", "In seamlessStartRecognition return");
        } else {
            seamlessStartRecognition(isSeamless, duration, false);
        }
    }

    private void seamlessStartRecognition(boolean isSeamless, int duration, boolean isFollowUp) {
        SVoiceLog.info("SVoiceMainActivity", "In seamlessStartRecognition");
        // Only one start is pending: an earlier message 7 is dropped and the new one runs after
        // duration milliseconds. When the handler is missing or the GUI is not in the foreground,
        // the app state is set to 1 instead. In state 1, an ACL disconnect starts the spotter and
        // an SCO disconnect skips the cancel.
        if (mHandler != null && VoiceServicePlatformApp.isSVoiceGUIInForgound()) {
            mHandler.removeMessages(7);
            Bundle params = new Bundle(1);
            params.putBoolean("seamless", isSeamless);
            params.putBoolean("isFollowUp", isFollowUp);
            Message msg = mHandler.obtainMessage(7, params);
            mHandler.sendMessageDelayed(msg, duration);
        } else {
            AppSessionManager.getInstance().updateAppState(1);
        }
    }

    private BroadcastReceiver svoiceLocaleChangeReceiver;

    private boolean pendingSCORestart;

    private static int MIC_HEIGHT = 65;

    /**
     * Cover types 1 and 8 pin the mic bar to MIC_HEIGHT dp with their own bottom margin. Type 6
     * uses a sixth of the display height, and types 0, 7 and 11 finish the activity. Any other
     * type leaves the layout unchanged. manageCoverGUI runs in every case.
     */
    private void launchViewCoverLayout() {
        dialogLayout.setVisibility(View.GONE);
        mYouCanSayWidget.setVisibility(View.GONE);
        int displayHeight = getResources().getDisplayMetrics().heightPixels;

        if (mCoverManager != null) {
        	mScoverState = mCoverManager.getCoverState();
        }
        if (mScoverState != null) {
            RelativeLayout.LayoutParams params;
            Log.d("cover", "state value is " + mScoverState.getType());
            if (mScoverState.getType() == 1) {
                SVoiceLog.info("SVoiceMainActivity", "SCoverView :: SVIEW");
                params = (RelativeLayout.LayoutParams) mainControlLL.getLayoutParams();
                // MIC_HEIGHT is in dp. At density 3.0 this gives 65 * 3.0 = 195 px.
                params.height = (int) (SVoiceMainActivity.MIC_HEIGHT * displayMetrics.density);
                int sviewCoverMarginBottom = (int) getResources().getDimension(
                        R.dimen.sview_cover_mode_margin_bottom);
                params.bottomMargin = sviewCoverMarginBottom;
                mainControlLL.setLayoutParams(params);
                PreloadAppLogging.insertLog(getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "COVR", "SviewCover");
            } else if (mScoverState.getType() == 6) {
                Log.d("SVoiceMainActivity", "SCoverView :: WALLET");
                params = (RelativeLayout.LayoutParams) mainControlLL.getLayoutParams();
                // For example, a 1920 px tall display gives 320 px.
                params.height = displayHeight / 6;
                mainControlLL.setLayoutParams(params);
            } else if ((mScoverState.getType() == 0)
                    || (mScoverState.getType() == 7)
                    || (mScoverState.getType() == 11)) {
                finish();
            } else if (mScoverState.getType() == 8) {
                params = (RelativeLayout.LayoutParams) mainControlLL.getLayoutParams();
                int clearCoverMarginBottom = (int) getResources().getDimension(
                        R.dimen.clear_cover_mode_margin_bottom);
                params.height = (int) (SVoiceMainActivity.MIC_HEIGHT * displayMetrics.density);
                params.bottomMargin = clearCoverMarginBottom;
                mainControlLL.setLayoutParams(params);
                PreloadAppLogging.insertLog(getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "COVR", "ClearCover");
            }
        }
        mMainVI.manageCoverGUI(true);

    }

    public static boolean isHFDGenericWidget = false;

    public void onSCOConnected() {
        // Volume keys follow the call stream only when this app requested SCO. onSCODisconnected
        // restores the music stream on both of its paths.
        if (BluetoothManager.getInstance().isSCORequested()) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        Log.d("Test", "SVMA :onSCOConnected : starting mic");
        seamlessStartRecognition(false, 0);
    }

    public void onSCODisconnected() {
        Log.d("Test",
                "SVMA :onSCODisconnected at state : "
                        + AppSessionManager.getInstance().getAppState());
        if (SVoiceAppUtils.getSeamlessState()) {
            Log.d("SVoiceMainActivity", "onSCODisconnected But Seamless state is true so return");
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            return;
        } else {
            // The engine is cancelled in every state except 1, which the spotter uses.
            if (AppSessionManager.getInstance().getAppState() != 1) {
                VoiceEngine.getVoiceEngineInstance().cancel();
                ClientLogger.getInstance().setCancelType("Cancelled - on SCO Disconnected");
            }

            // A restart requested while SCO was up is carried out once the link has dropped.
            if (pendingSCORestart) {
                setPendingStartSCO(false);
                checkCallStateShowToast();
                BluetoothManager.getInstance().startSCO();
            }
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void onACLConnected() {
    }

    public void onACLDisconnected() {
        int curState = AppSessionManager.getInstance().getAppState();
        if (curState == 1) {
            startSpotterRightNow();
        }
    }

    @Override
    public void onBluetoothStateChanged(BluetoothManagerListener.BTState state) {
        switch (state) {
        case SCO_CONNECTED:
            onSCOConnected();
            break;
        case SCO_CONNECTING:
            Log.d("SVoiceMainActivity",
                    "SCO_CONNECTING  had Audio "
                            + AudioFocusManager.getInstance().hasAudioFocus());
            if (!AudioFocusManager.getInstance().hasAudioFocus()) {
                SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
            }
            AudioFocusManager.getInstance().requestAudioFocus();

            break;
        // TTS in state 1 is stopped before the SCO route goes away.
        case SCO_DISCONNECTING:
            TTSPlayer ttsPlayer = TTSPlayer.getInstance();
            if (ttsPlayer.getTTSState() == 1) {
                ttsPlayer.stopTTS();
            }
            break;
        case SCO_DISCONNECTED:
            Log.d("SVoiceMainActivity", "SCO_DISCONNECTED, had AudioFocus : "
                    + AudioFocusManager.getInstance().hasAudioFocus());
            // The HFD generic widget keeps audio focus across an SCO disconnect.
            if (!isHFDGenericWidget) {
                AudioFocusManager.getInstance().releaseAudioFocus();
            }
            if (TTSPlayer.getInstance().getTTSState() == 1) {
                TTSPlayer.getInstance().stopTTS();
            }
            onSCODisconnected();
            break;
        case ACL_CONNECTED:
            onACLConnected();
            break;
        case ACL_DISCONNECTED:
            onACLDisconnected();
            break;
        case BT_SERVICE_CONNECTED:
            // Dont start reco if Gear has UI focus
            if (N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext())) {
                SVoiceLog
                        .info("SVoiceMainActivity",
                                "onBluetoothStateChanged ## BT_SERVICE_CONNECTED Gear has Focus ");
                break;
            }
            seamlessStartRecognition(false, 0);
            break;
        case ERROR_START_RECO:
            seamlessStartRecognition(false, 0);
            break;
        default:
            break;

        }

    }

    @Override
    public void onUpdateViewBubble(String dispValue, boolean isLast, int type, Object data) {
        try {

            LatencyAnalyzer.addAddtionalInfo("APK Version", getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName
                    + "\n");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("ASR_STREAMING", "onUpdateViewBubble() -> getIsNextASR():" + getIsNextASR()
                + "    ExampleCommandWidget:"
                + (scrollLayout.getChildAt(0) instanceof ExampleCommandWidget)
                + "      scrollLayout.getChildCount() : " + scrollLayout.getChildCount());

        // Contents are reset when a new ASR turn starts or when the example widget is still
        // showing. They are kept only if the list holds more than one child and the cover switch
        // state is true. The previous ASR value is cleared in both cases.
        if (getIsNextASR() || scrollLayout.getChildAt(0) instanceof ExampleCommandWidget) {
            setPrevASRValue("");
            if (scrollLayout.getChildCount() <= 1 || (mScoverState == null || !mScoverState.getSwitchState())) {
				resetContents(true);
            }
        }

        updateBubble(dispValue, isLast, type, data);

    }

    @Override
    public void onUpdateSystemViewBubble(final View v, final String dispValue) {
        Log.d("SVoiceMainActivity", "onUpdateSystemViewBubble");
        if (v != null) {
            Log.d("SVoiceMainActivity",
                    "SVoiceMainActivity:updateBubble, systemBubble not null updating view");
            // new Handler() binds to the calling thread's looper, so this must run on a thread
            // that has one. The text is updated right away, and the scroll reads v.getTop() 100 ms
            // later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mScrollView.smoothScrollTo(0, v.getTop());
                }
            }, 100); // 0.1 second delay
            ((Conversation) v).updateSystemBubbleText(dispValue);

        }
    }

    @Override
    public void onUpdateWidget() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int childCount = scrollLayout.getChildCount();
                if (childCount > 0) {
                    View view;
                    // Walks from the newest child back and scrolls to the last Conversation whose
                    // bubble type is 1. With none found, the scroll position is unchanged.
                    for (int i = (childCount - 1); i >= 0; i--) {
                        view = scrollLayout.getChildAt(i);
                        if (view == null) {
                            continue;
                        }
                        if (view instanceof Conversation) {
                            if (((Conversation) view).getBubbleType() == 1) {
                                mScrollView.smoothScrollTo(0, view.getTop());
                                return;
                            }
                        }
                    }
                }
            }
        }, 500); // 0.5 second delay
    }

    private MainVI mMainVI;

    private ScreenOnRcvr mScreenOnRcvr;

    private ScreenUnlockRcvr mScrnUnlockRcvr;

    private RelativeLayout dialogLayout;

    public static boolean enableSecuredLockScreenCommands;

    private ScrollView mScrollView;

    private DisplayMetrics displayMetrics;

    private RelativeLayout mainControlLL;

	 /**
	  * Refreshed from mCoverManager before each use. Without a manager it keeps its old value,
	  * possibly null.
	  */
	 private ScoverState mScoverState;
	 private ScoverManager mCoverManager;

	 private MyHandler mHandler;
	 private YouCanSayWidget mYouCanSayWidget;
	 private LinearLayout scrollLayout;
	 public boolean isSVoiceLaunchedOnSecuredLock;
	 private boolean isSmartUnlock;
	 public boolean secureLockDisabled;
	 boolean isInterActive;
	 /**
	  * Set together when the activity opens over a secure keyguard.
	  */
	 boolean skipOnStart;
	 boolean skipOnResume;
	 boolean skipOnPause;
	 boolean skipOnStop;

}
