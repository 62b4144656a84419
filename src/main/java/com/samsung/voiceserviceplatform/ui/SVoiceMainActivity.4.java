package com.samsung.voiceserviceplatform.ui;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.amap.api.location.LocationManagerProxy;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.PermissionRequestPage;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetCommon;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.AboutScreen;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class SVoiceMainActivity extends Activity implements GUIListener,
        AppListeners.AppStateListener, AppListeners.AppResultListener, TTSPlayer.TTSStateListener,
        ViewGroup.OnHierarchyChangeListener, BluetoothManagerListener, 
        AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable, MessageEditListener, UserDataChangeListener {

    private boolean mobileKeyboardEnabled;

    private static ScoverManager.StateListener mCoverStateListener;

    private ImageButton micButton;

    private RelativeLayout mainControlLL;

    private Widget activeWidget;

    private MyHandler mHandler;

    private TelephonyManager telephonyManager;

    public boolean isSVoiceLaunchedOnSecuredLock;

    private ScoverManager mCoverManager;

    private boolean mDeviceSupportCoverSDK;

    private ScoverState mScoverState;

    private RelativeLayout mainLayout;

    private int mainGuiResourcesType;

    public static boolean isFromGlobalSettings = false;

    public static boolean coverClose = false;

    private boolean startMicAnimNow;

    public static boolean mLaunchActivityFromSVoice = false;

    public static boolean mHomeKeyPressed = false;

    private boolean isActivityPaused;

    public boolean secureLockDisabled;

    private DebugMenuHelper mDebugMenu;

    private boolean isSmartUnlock;

    LocationManagerProxy mLocationManagerProxy = null;

    MyLocationListenner mMylocationListener = new MyLocationListenner();

    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    private MainVI mMainVI;

    private boolean mAutoListen;

    boolean ttsPlaying;

    boolean skipOnStart, skipOnResume, skipOnPause, skipOnStop;

    boolean isInterActive;

    public boolean apWakeUp;

    private class N66UiFocusChangeListenerImpl implements N66UiFocusManger.N66UiFocusChangeListener {

        private Context mContext;

        N66UiFocusChangeListenerImpl(Context context) {
            this.mContext = context;
        }

        @Override
        public void onSVoiceClientFocusChange(int focusChange) {
            // Only the listener currently stored in mN66FocusListener acts. An instance that
            // onStart or onResume has since replaced or nulled is ignored, so a stale registration
            // cannot finish the activity.
            if (this == mN66FocusListener) {
                Log.d("SVoiceMainActivity", "onUiFocusChange() focusChange=" + focusChange);
                switch (focusChange) {
                    case 1:
                        Log.d("SVoiceMainActivity", "Phone Main UI: UIFOCUS_GAIN");
                        break;
                    case 0:
                        Log.d("SVoiceMainActivity", "Phone Main UI: UIFOCUS_LOSS");
                        // On focus 0, which the log labels a loss, every activity in this task
                        // affinity is finished, not just this one. The context is the activity
                        // passed in at construction.
                        if (mContext != null) {
                            ((Activity) mContext).finishAffinity();
                        }
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * doInBackground returns at once, so onResume only queues an empty task.
     */
    class OnResumeHelper extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }

    /**
     * A redelivered intent forces interactive mode and auto-listen and clears all four skip flags,
     * so the onStart and onResume that follow run in full.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
        // A false switch state is treated as a closed cover here, in onStart and in onResume.
        if (mScoverState != null) {
            if (!mScoverState.getSwitchState()) {
                getWindow().addFlags(0x000A0000);
                launchViewCoverLayout();
            }
        }
        // The foreground flag is raised here only outside seamless mode. onResume raises it later
        // with no such condition.
        if (!SVoiceAppUtils.getSeamlessState()) {
            VoiceServicePlatformApp.updateSVoiceGUIForgoundState(true);
        }
        setAutoListen(true);
        isInterActive = true;
        setUpBasedOnIntent(intent, 1);
        skipOnStart = false;
        skipOnResume = false;
        skipOnPause = false;
        skipOnStop = false;
        SVoiceLog.info("SVoiceMainActivity", intent.toString());
    }

    @Override
    public void clearSVoiceUIElements() {
        // Nothing is cleared while voice feedback is enabled.
        if (!SVFSettings.getVoiceFeedbackEnabled()) {
            Log.d("SVoiceMainActivity", "clearSVoiceUIElements");
            resetContents(true);
        }

    }

    /**
     * This API will decide which background to be choice for GUI.
     */
    public void setMainBackground() {
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isPatternLocked = myKM.inKeyguardRestrictedInputMode();

        Log.d("SVoiceMainActivity", "inKeyguardRestrictedInputMode = " + isPatternLocked);

        if (mainLayout == null) {
            mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        }

        // The lock-screen type 3 needs all of these: no smart unlock, keyguard restricted input,
        // secureLockDisabled set, and the cover open or of unknown state. Otherwise type 1 applies
        // only to a closed cover of type 8, and every other case gets 4.
        if (!isSmartUnlock && isPatternLocked && secureLockDisabled
                && (mScoverState == null || mScoverState.getSwitchState())) {
            mainGuiResourcesType = 3;
        } else {
            if ((mScoverState != null && mScoverState.getType() == 8)
                    && !mScoverState.getSwitchState()) {
                mainGuiResourcesType = 1;
            }else
                mainGuiResourcesType = 4;
        }
        Log.d("SVoiceMainActivity", "setMainBackground...GUIType" + mainGuiResourcesType);

        // Both views may not be inflated yet, hence the null checks. The status bar colour is set
        // regardless. MULTIPLY mixes the tint with the drawable's own colours.
        if (micButton != null) {
            micButton.getDrawable().setColorFilter(GUIParamUtils.getMicTintColor(mainGuiResourcesType),
                    PorterDuff.Mode.MULTIPLY);
        }
        if (mainLayout != null) {
            mainLayout.setBackgroundColor(GUIParamUtils.getBgColor(mainGuiResourcesType));
        }
        getWindow().setStatusBarColor(GUIParamUtils.getBgColor(mainGuiResourcesType));

    }

    private void setThinkingAnimation() {
    }

    private void setButtonIdle(boolean rightNow) {
        Log.d("SVoiceMainActivity", "setButtonIdle");

        mMainVI.setWaveState(VoiceWaveVI.State.INIT);
        SVoiceLog.debug("SVoiceProfiling", "MIC Animation Idle :: " + System.currentTimeMillis());

    }

    private void setButtonListening()
    {
        SVoiceLog.debug("SVoiceMainActivity", " listening");
        LatencyAnalyzer.addMilestone("ListenUI", "ListenUI" );
        Log.d("SVoiceMainActivity", "setButtonListening");

        if (activeWidget != null) {
            if (activeWidget instanceof WidgetCommon) {
                ((WidgetCommon) activeWidget).updateProgressState();
            }
        }

        mMainVI.setWaveState(VoiceWaveVI.State.WAVE);
    }

    private void setButtonThinking(boolean rightNow) {
            Log.d("SVoiceMainActivity", "setButtonThinking");
            mMainVI.setWaveState(VoiceWaveVI.State.PROGRESS);
            SVoiceLog.debug("SVoiceProfiling", "MIC Animation Thinking :: " + System.currentTimeMillis());
    }

    private void resetListeningState() {
        if (mHandler != null) {
            // 4: pending listen message
            mHandler.removeMessages(4);
        }
    }

    @Override
    protected void onResume() {
        SVoiceLog.debug("SVoiceMainActivity", "onResume Before");
        SVoiceLog.debug("SVoiceMainActivity", " start resume");
        // This runs before super.onResume and before the terms check, so it happens even on the
        // path that finishes below.
        if (mLaunchActivityFromSVoice || mHomeKeyPressed) {
            setDimGUIforConversationViews();
        }
        super.onResume();

        // Without all terms accepted the activity finishes. The else block, not finish() itself,
        // is what keeps the rest of onResume from running.
        if (!SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SVoiceLog.debug("SVoiceMainActivity", "onResume : TOS not accepted");
            finish();
        } else {
            if (AppUtility.isChineseDevice()) {
                getGPSDetailForChineseDevice();
            }
            ttsPlaying = false;
            // The skip is one-shot and only honoured when not interactive. The GPS request and the
            // ttsPlaying reset above have already run by then. onNewIntent clears the flag.
            if (!isInterActive) {
                if (skipOnResume) {
                    skipOnResume = false;
                    return;
                }
            }

            // A false switch state launches the cover layout and records cover mode true.
            // Otherwise cover mode is false. The cover type is stored whenever a state was
            // returned.
            if (mDeviceSupportCoverSDK && mCoverManager != null) {
                mCoverManager.registerListener(mCoverStateListener);
                mScoverState = mCoverManager.getCoverState();
                if (mScoverState != null && !mScoverState.getSwitchState()) {
                    Log.d("SVoiceMainActivity", "SCoverView ON CREATE LAUNCH COVER");
                    getWindow().addFlags(0x00080000);
                    launchViewCoverLayout();
                    coverClose = true;

                    SVFSettings.getInstance().setCoverMode(true); // Cover is closed.
                    SVFSettings.getInstance().setCoverType(
                        mScoverState.getType());

                } else {
                    mMainVI.manageCoverGUI(false);
                    SVFSettings.getInstance().setCoverMode(false); // Cover is
                                                    // open.
                    if (mScoverState != null) {
                        SVFSettings.getInstance().setCoverType(
                            mScoverState.getType());
                    }
                }
                mCoverStateListener = new ScoverManager.StateListener() {

                    @Override
                    public void onCoverStateChanged(ScoverState state) {
                        Log.d("SVoiceMainActivity", "SCoverView STATE CHANGED");
                        Log.d("CoverDebug", "call" + mCoverStateListener);
                        // This checks the static field, so setting mCoverStateListener to null
                        // silences every listener instance already registered, not only the
                        // newest.
                        if (mCoverStateListener != null) {
                            coverStateChanged(state);
                        }
                    }
                };
            }

            // When the remote side holds UI focus, this activity drops its own focus listener,
            // hands over to UiFocusActivity, turns off auto resume and finishes. The return keeps
            // the rest of onResume from running after finish().
            if (N66UiFocusManger.getRemoteHasUiFocus(this)) {
                Log.d("SVoiceMainActivity","OnResume::If Remote has focus");
                if (mN66FocusListener != null) {
                    mN66FocusListener = null;
                    N66UiFocusManger.getInstance().abandonUiFocus();
                    N66UiFocusManger.getInstance().unRegisterListener();
                }
                Intent it = new Intent(getBaseContext(), UiFocusActivity.class);
                startActivity(it);
                N66UiFocusManger.setAutoResume(
                        VoiceServicePlatformApp.getAppContext(), false);
                finish();
                return;
            }else{
                // One listener instance is kept across passes, and focus is requested again on
                // every resume.
                if(mN66FocusListener == null)
                {
                      mN66FocusListener = new N66UiFocusChangeListenerImpl(this);
                }            
                N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);
            }   

            startMicAnimNow = false;
            SVoiceLog.debug("SKIP", "onStart After");
            isInForeground = true;
            VoiceServicePlatformApp.updateSVoiceGUIForegroundStateInSecureLock(isSVoiceLaunchedOnSecuredLock);

            SVoiceLog.info("SVoiceMainActivity", "onResume()");
            Log.d("Test", "SvoiceMainActivity : onResume ");

            if (!N66UiFocusManger.getRemoteHasUiFocus(this)) {
                if (N66UiFocusManger.getAutoResume(this)) {
                    // With auto resume on, an only-B connection auto-listens. Outside seamless
                    // mode with BVRA support, SCO is started instead of auto-listen. Every other
                    // case auto-listens.
                    if (BluetoothManager.getInstance().isOnlyBDeviceConnected()) {
                        setAutoListen(true);
                    }
                    else if(!SVoiceAppUtils.getSeamlessState() && BluetoothManager.getInstance().isBVRASupported()){
                        BluetoothManager.getInstance().startSCO();
                    }
                    else{
                        setAutoListen(true);
                    }
                }

                SVFSettings.getInstance();
                String locale = SVFSettings.setSharedPreferencesVoiceFeedback(VoiceServicePlatformApp.getAppContext());

                if (locale == null){ // Non-Restore Case.
                    locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage(); // Obtain the locale from VSF engine.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("language", locale);
                    editor.apply();
                    SVoiceLog.info("SVoiceMainActivity", "non restore case , obtained local from vsf and add it in default pref , locale  : " + locale);
                }
                else{ // Restore Case.
                    VoiceEngine.getVoiceEngineInstance().setLanguage(locale);
                    SVoiceLog.info("SVoiceMainActivity", " restore case , obtained local from backed up , set vsf locale, locale  : " + locale);
                }

                // The locale from either branch is applied to the app configuration before the
                // button state is refreshed.
                SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
                updateButtonState();

                if (mainControlLL != null) {
                    mainControlLL.setVisibility(View.VISIBLE);
                }
                VoiceServicePlatformApp.updateSVoiceGUIForgoundState(true);
                updateNetworkState();

                // Both automation modes suppress auto-listen and the spotter start alike.
                if (!(mDebugMenu.isQAAutomationMode() || mDebugMenu
                        .isHQAutomationMode())) {
                    // mAutoListen is cleared after one use even when talkback or the About screen
                    // blocked the recognition start. A later resume will not auto-listen unless
                    // something sets it again.
                    if (mAutoListen) {
                        if (!(SvoiceUIutils.isTalkbackOn(this) || AboutScreen.mIsinforground))
                        {
                        seamlessStartRecognition(false,
                                30);
                        }
                        setAutoListen(false);
                    } else {
                        // The spotter starts only with apWakeUp set and wake-up enabled. A queued
                        // message 8 is dropped first, so only this immediate start runs.
                        if (apWakeUp && isWakeUpOn()) {	
                            // 8: pending spotter start message
                            mHandler.removeMessages(8);
                            startSpotterRightNow();
                        }
                    }
                }
                isActivityPaused = false;

                try {
                    // This reads user 0's value with a default of 0. Any exception counts as
                    // disabled.
                    mobileKeyboardEnabled = (Settings.System.semGetIntForUser(getContentResolver(),"mobile_keyboard", 0, 0) != 0);
                } catch (Exception e) {
                    SVoiceLog.info("SVoiceMainActivity"," onresume getIntForUser exception");
                    mobileKeyboardEnabled = false;
                }

                new OnResumeHelper ().execute();
                System.out.println(" onResume end time : " + System.currentTimeMillis());
                SVoiceLog.debug("SVoiceMainActivity", " stop onresume");
            }
        }
        
    }

    private void getGPSDetailForChineseDevice() {
        try {
            Log.d("GPS_CHECK", "getGPSDetailForChineseDevice");
            // The proxy is created once and then reused on later resumes.
            if (mLocationManagerProxy == null) {
                mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            }
            if (mLocationManagerProxy != null) {
                // This asks for "lbs" updates at 60 * 1000 = 60000 ms intervals, with 10 as the
                // minimum distance. Only IllegalArgumentException is caught.
                mLocationManagerProxy.requestLocationData(
                        "lbs", 60 * 1000, 10,
                        mMylocationListener);
            }
        } catch (IllegalArgumentException e) {
            Log.d("GPS_CHECK", "IllegalArgumentException " + e.toString());
        }
    }

    private boolean checkMPermissions() {
        // The popup setting is read only for the log line below.
        int permissionPopup = Settings.System.getInt(getContentResolver(),
                "svoice_permission_popup", 0);
        Log.d("SVoiceMainActivity", "Show Permission popup : " + permissionPopup);

        boolean status = false;
        // Missing permissions open the permission page, finish, and return false. The global
        // settings path also finishes but returns true, so a true result does not mean this
        // activity stays alive.
        if (!SvoiceUIutils.areAllPermissionsGranted(this)) {
            SVoiceLog.debug("SVoiceMainActivity", "PermissionRequestPage start.");
            Intent i = new Intent(this, PermissionRequestPage.class);
            startActivity(i);
            this.finish();
        } else {
            Log.d("PermDebug", "all permission granted.. laucnhing webtos");
            SVoiceLog.debug("SVoiceMainActivity", "All permissions granted.");
            if (isFromGlobalSettings) {
                WebTosActivity.isFromSetupWizard = false;
                Intent intent = new Intent(this, WebTosActivity.class);
                startActivity(intent);
                this.finish();
            }
            status = true;
        }
        return status;
    }

    private void startSpotterRightNow() {
    }

    private void updateButtonState()
    {
        int currentSystemState = AppSessionManager.getInstance().getAppState();

        // States: 1 idle, 3 listening, 4 thinking; network state 2 means no network
        if (currentSystemState == 1 && (AppUtility.getNetworkState(this) == 2 || telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE || !mAutoListen || SvoiceUIutils.isTalkbackOn(getApplicationContext()))) {
            setButtonIdle(true);
            resetListeningState();
        } else if (currentSystemState == 3) {
            // Unlike the idle and thinking branches, this leaves any queued listen message in
            // place.
            setButtonListening();
        } else if (currentSystemState == 4) {
            setButtonThinking(true);
            resetListeningState();
            setThinkingAnimation();
        }

    }

    @Override
    public void onStart() {
        Log.d("StartDebug","onStart");
        SVoiceLog.debug("SKIP", "onStart Before");
        super.onStart();

        // Same one-shot skip as onResume, taken before any cover or focus setup.
        if (!isInterActive) {
            if (skipOnStart) {
                skipOnStart = false;
                return;
            }
        }

        if (mDeviceSupportCoverSDK && mCoverManager != null) {
            Log.d("herecall", "" + mCoverManager);
            mCoverManager.registerListener(mCoverStateListener);
            mScoverState = mCoverManager.getCoverState();
            if (mScoverState != null && !mScoverState.getSwitchState()) {
                Log.d("SVoiceMainActivity", "SCoverView ON CREATE LAUNCH COVER");
                getWindow().addFlags(0x00080000);
                launchViewCoverLayout();
                coverClose = true;
                SVFSettings.getInstance().setCoverMode(true); // Cover is
                                                              // closed.
                SVFSettings.getInstance().setCoverType(
                        mScoverState.getType());
            } else {
                mMainVI.manageCoverGUI(false);
                SVFSettings.getInstance().setCoverMode(false); // Cover is
                                                               // open.
                if (mScoverState != null) {
                    SVFSettings.getInstance().setCoverType(
                            mScoverState.getType());
                }
            }
            mCoverStateListener = new ScoverManager.StateListener() {

                @Override
                public void onCoverStateChanged(ScoverState state) {
                    Log.d("SVoiceMainActivity", "SCoverView STATE CHANGED");
                    Log.d("CoverDebug", "call" + mCoverStateListener);
                    if (mCoverStateListener != null) {
                        coverStateChanged(state);
                    }
                }
            };
        }
        SVoiceLog.debug("SKIP", "onStart After");
        SVoiceLog.info("SVoiceMainActivity", "onStart()");

        AppUtility.getCalendarPackageName();

        AppUtility.checkForChineseModel();

        // Without terms accepted, auto-listen and the SCO request are cleared and queued handler
        // messages dropped before the welcome page is requested. The audio focus and background
        // setup at the end still run.
        if (!SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SVoiceLog.info("SVoiceMainActivity", "onStart : TOS is not accepted, so start WelcomePage");
            setAutoListen(false);
            BluetoothManager.getInstance().setIsSCORequested(false);
            removeMessagesFromHandler();
            SVFSettings.getInstance().setWelcomeFromConv(true, this);
        } else {
        	// Unlike onResume, no return follows finish() here, so the audio focus listener and
        	// background setup below still run on this path.
        	if (N66UiFocusManger.getRemoteHasUiFocus(this)){
        		Log.d("SVoiceMainActivity","OnStart::If Remote has focus");
        		if (mN66FocusListener != null) {
        			mN66FocusListener = null;
        			N66UiFocusManger.getInstance().abandonUiFocus();
        			N66UiFocusManger.getInstance().unRegisterListener();
        		}
        		Intent it = new Intent(getBaseContext(), UiFocusActivity.class);
        		startActivity(it);
        		N66UiFocusManger.setAutoResume(
        				VoiceServicePlatformApp.getAppContext(), false);
        		finish();
        	}else{

        	    if(mN66FocusListener == null)
        	    {
        	          mN66FocusListener = new N66UiFocusChangeListenerImpl(this);
        	    }            
        	    N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);
        	}
        }
        AudioFocusManager.getInstance().setOnAudioFocusChangeListener(this);
        setMainBackground();
    }

    public boolean isInForeground;

}
