package com.samsung.voiceserviceplatform.ui;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.PLMUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;

public class SVoiceMainActivity extends Activity implements GUIListener, AppListeners.AppStateListener,
        AppListeners.AppResultListener, TTSPlayer.TTSStateListener, ViewGroup.OnHierarchyChangeListener,
        BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable,
        MessageEditListener, UserDataChangeListener {
    /**
     * Static, so the value is shared by all instances of this activity;
     * setDimGUIforConversationViews resets it to false.
     */
    public static boolean mLaunchActivityFromSVoice = false;
    public static boolean mHomeKeyPressed = false;

    private LinearLayout scrollLayout;

    private RelativeLayout mainControlLL;

    private RelativeLayout dialogLayout;
    private ScrollView mScrollView;
    private MainVI mMainVI;
    private ScreenOnRcvr mScreenOnRcvr;
    private ScreenUnlockRcvr mScrnUnlockRcvr;
    private DebugMenuHelper mDebugMenu;
    private boolean startMicAnimNow;
    Intent micOnIntent;
    public boolean apWakeUp;
    private boolean isReceiverReg;
    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;
    private NotificationManager mNotificationManager;
    public boolean isInForeground = false;

    /**
     * Dispatches UI, recognition and logging work by message code on the thread whose looper was
     * current when the handler was created; unknown codes are ignored.
     */
    class MyHandler extends Handler {
        WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        MyHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Code 1 shows msg.obj as a long toast, and only while the activity is in the
                // foreground. obj must be non-null.
                case 1:
                    if (isInForeground) {
                        Toast.makeText(SVoiceMainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Code 99 starts seamless recording with a start tone and no audio recording. If
                // the engine reports a VoiceIncompatibilityException, the activity finishes
                // instead of staying open without a recognizer.
                case 99: {
                    SVoiceLog.debug("SVoiceMainActivity", "Test: SVMA : START_SEAMLESS_RECOGNITION msg rcvd");
                    Bundle recognitionBundle = new Bundle();
                    recognitionBundle.putBoolean("seamless_state", true);
                    recognitionBundle.putBoolean("start_tone", true);
                    recognitionBundle.putBoolean("audio_recording_needed", false);

                    Bundle userPref = getOverridingPrefBuilder();
                    try {
                        VoiceEngine.getVoiceEngineInstance().startRecording(recognitionBundle, userPref, null);
                    } catch (VoiceIncompatibilityException e) {
                        e.printStackTrace();
                        finish();
                    }
                    break;
                }

                // Code 7 expects msg.obj to be a Bundle, and missing "seamless" or "isFollowUp"
                // keys default to false. The auto-resume flag is cleared first so it is not
                // applied again to this session, and micOnIntent is broadcast before recognition
                // starts.
                case 7: {
                    SVoiceLog.debug("SVoiceMainActivity", "Test: SVMA : START_RECOGNITION msg rcvd");
                    LatencyAnalyzer.startSession();
                    if (N66UiFocusManger.getAutoResume(VoiceServicePlatformApp.getAppContext())) {
                        N66UiFocusManger.setAutoResume(VoiceServicePlatformApp.getAppContext(), false);
                    }

                    sendBroadcast(micOnIntent);
                    Bundle bundle = (Bundle) msg.obj;
                    boolean seamless = bundle.getBoolean("seamless", false);
                    startRecognition(seamless, bundle.getBoolean("isFollowUp", false));
                    break;
                }

                // Code 8 restarts the spotter only outside QA and HQ automation modes and only
                // when apWakeUp is set. msg.obj must be a Bundle, and a missing completion status
                // defaults to 0.
                case 8: {
                    if (!mDebugMenu.isQAAutomationMode() && !mDebugMenu.isHQAutomationMode()) {
                        Bundle bundle = (Bundle) msg.obj;
                        if (SVoiceMainActivity.this.apWakeUp) {
                            startSpotter(bundle.getInt("sttsCompletionStatus", 0));
                        }
                    }
                    break;
                }

                case 4:
                    SVoiceLog.debug("SVoiceProfiling", "MIC Animation Listening :: " + System.currentTimeMillis());
                    if (mRMS + 12 >= 65) {
                    }
                    break;
                case 11: {
                    mainControlLL.setVisibility(View.VISIBLE);
                    break;
                }

                case 12: {
                    mainControlLL.setVisibility(View.GONE);
                    break;
                }
                case 1001: {
                    setButtonIdle(true);
                    break;
                }
                // Code 16 stops Bluetooth SCO unless the voice memo screen is in the foreground or
                // an SCO restart is pending, so the audio route is kept for those cases.
                case 16: {
                    if (!(GUIController.getGuiControllerInstance().isVoiceMemoInForgound())) {
                        if (!pendingSCORestart) {
                            Log.d("Test", "STOP_BT_SCO Msg rcvd!");
                            BluetoothManager.getInstance().stopSCO();
                        }
                    }
                    break;
                }
                case 1002: {
                    setButtonListening();
                    break;
                }
                // The listening state is reset before the thinking animation starts.
                case 1003: {
                    setButtonThinking(true);
                    resetListeningState();
                    setThinkingAnimation();
                    break;
                }
                case 1004: {
                    setButtonIdle(true);
                    break;
                }

                case 23: {
                    GUIController.getGuiControllerInstance().addExampleHelpChoiceWidget();
                    PreloadAppLogging
                            .insertLog(VoiceServicePlatformApp.getAppContext(), "com.samsung.voiceserviceplatform",
                                    "EXAM");
                    break;
                }
                // App state 1 shows the first-use bubble; any other state shows the message-use
                // bubble.
                case 22:
                    if (AppSessionManager.getInstance().getAppState() == 1) {
                        showFirstUseBubble();
                    } else {
                        sendMessageUseBubble();
                    }
                    break;
                // Code 21 is only sent by OnCreateHelper once all TOS are accepted. It registers
                // the notification receivers and the user-data listener, and records the
                // registration in isReceiverReg.
                case 21:
                    startMicAnimNow = true;

                    mNotificationManager = new NotificationManager();
                    mNotificationManager.registerReceivers();

                    VoiceEngine.getVoiceEngineInstance().setUserDataChangeListener(SVoiceMainActivity.this);

                    isReceiverReg = true;
                    break;
                case 1005: {
                    IMResiver.getInstance().sendcommendSender(getIntent());
                    break;
                }

                // Codes 179 to 182 record the launch source (wake-up, icon, Bluetooth, earphone)
                // in the preload log.
                case 179: {
                    PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform",
                            "LAUN", "WAKEUP");
                    break;
                }

                case 180: {
                    PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                            "com.samsung.voiceserviceplatform", "LAUN", "ICON");
                    break;
                }

                case 181: {
                    PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                            "com.samsung.voiceserviceplatform", "LAUN", "BT");
                    break;
                }

                case 182: {
                    PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                            "com.samsung.voiceserviceplatform", "LAUN", "EARPHONE");
                    break;
                }
            }
        }
    }

    private MyHandler mHandler;

    private boolean pendingSCORestart = false;
    private float mRMS;

    /**
     * Dims every conversation child to 70% opacity and retires Widget children. It also clears
     * both static launch flags.
     */
    public void setDimGUIforConversationViews() {
        Log.d("SVoiceMainActivity", "setDimGUIforConversationViews() -> scrollLayout.getChildCount():" + scrollLayout.getChildCount());

        mLaunchActivityFromSVoice = false;
        mHomeKeyPressed = false;

        for (int i = 0; i < scrollLayout.getChildCount(); i++) {
            View view = scrollLayout.getChildAt(i);
            view.setAlpha(0.7f);
            if (view instanceof Widget) {
                ((Widget) view).retire();
            }
        }
    }

    /**
     * Runs on every layout pass, but acts only while a keyboard is available. keypadHeight is the
     * container height minus the visible frame height; for example, 1920 - 1200 = 720 gives a
     * bottom padding and scroll of 540.
     */
    private class ScrollGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        View view;

        public ScrollGlobalLayoutListener(View view) {
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            if (getResources().getConfiguration().keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
                Rect r = new Rect();
                dialogLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = dialogLayout.getHeight();
                int keypadHeight = screenHeight - r.height();
                Rect browserR = new Rect();
                view.getGlobalVisibleRect(browserR);
                if (keypadHeight > 0) {
                    mScrollView.setPadding(0, 0, 0, keypadHeight - 180);
                    mScrollView.scrollBy(0, keypadHeight - 180);
                } else {
                    mScrollView.setPadding(0, 0, 0, 0);
                    mScrollView.scrollBy(0, 0);
                }
                mScrollView.setPadding(0, 0, 0, 52);
                mScrollView.scrollBy(0, 52);

            }
        }
    }

    class OnResumeHelper extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Settings and TOS work for creation, run off the main thread. A failing ASR setting update is
     * only logged, so the TOS checks below still run.
     */
    class OnCreateHelper extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            SVFSettings svfSettings = SVFSettings.getInstance();
            try {
                svfSettings.updateASREngineSettingsValue(VoiceServicePlatformApp.getAppContext(), "1");
            } catch (Exception e) {
                Log.d("SVoiceMainActivity", "Exception " + e.toString());
            }
            if (SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
                SVoiceLog.debug("SVoiceMainActivity", "TOS accepted Register receivers");
                // Code 21 is posted 300 ms later and handled on the handler's thread; if mHandler
                // is not yet set, no registration happens on this run.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(21, 300);
                }
            }

            if (TOSUtils.isALLTOSAccepted(SVoiceMainActivity.this)) {
                Log.d("TEST", "Svoicemainactivity() requestSync ");
                TOSUtils.setTOSAccepted(SVoiceMainActivity.this, true);
                PLMUtils.setTOSAccepted(SVoiceMainActivity.this, true);
                PLMUtils.requestSync(false, SVoiceMainActivity.this);
            }

            SVoiceLog.info("SVoiceMainActivity", "App version : " + displayVersionNumber());

            return null;
        }
    }

    /**
     * One-shot screen-on receiver. It unregisters itself on first delivery and tolerates
     * IllegalArgumentException if it is already unregistered. Nulling the field stops a second
     * unregister before the keyguard dismissal is triggered.
     */
    private class ScreenOnRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug("SVoiceMainActivity", "Test :ScreenOnRcvr : onRcv : Thread is " + Thread.currentThread().getName());

            if (mScreenOnRcvr != null) {
                try {
                    SVoiceMainActivity.this.unregisterReceiver(mScreenOnRcvr);
                } catch (IllegalArgumentException e) {
                    SVoiceLog.debug("SVoiceMainActivity", "Illegal argument exception for screen ACTION_SCREEN_ON receiver");
                }
                SVoiceLog.debug("SVoiceMainActivity", "Always : unregisterReceivered : ScreenOnRcvr");
                mScreenOnRcvr = null;
            }
            triggerDismissKeyguard();
        }
    }

    /**
     * Screen-unlock receiver. Because of the short-circuit, startSCO is only attempted when not
     * already seamless. If seamless, or if SCO fails to start, auto-listen is turned off, and
     * recognition is started here only in the non-seamless case. The receiver then unregisters
     * itself, so it acts once per registration.
     */
    private class ScreenUnlockRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug("SVoiceMainActivity", "Test :ScreenUnlockRcvr : onRcv : Thread is " + Thread.currentThread().getName());
            checkCallStateShowToast();
            if (SVoiceAppUtils.getSeamlessState() || !BluetoothManager.getInstance().startSCO()) {
                SVoiceLog.debug("SVoiceMainActivity", "Always : ScreenUnlockRcvr : seamlessStartRecognition");
                setAutoListen(false);
                if (!SVoiceAppUtils.getSeamlessState()) {
                    seamlessStartRecognition(false, 10);
                }
            }
            if (mScrnUnlockRcvr != null) {
                try {
                    SVoiceMainActivity.this.unregisterReceiver(mScrnUnlockRcvr);
                } catch (IllegalArgumentException e) {
                    SVoiceLog.debug("SVoiceMainActivity", "Illegal argument exception for screen ACTION_USER_PRESENT receiver");
                }
                SVoiceLog.debug("SVoiceMainActivity", "Always : unregisterReceivered : ScreenUnlockRcvr");
                mScrnUnlockRcvr = null;
            }
        }
    }

    public enum NOTI_READ_MODULE {
        BT_HEADSET, EAR_PHONE, BOTH;
    }

    /**
     * Acts only when SVoiceLog logging is enabled.
     */
    private class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            if (SVoiceLog.enableLogging) {
                Writer result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                Log.d("SVoiceMainActivity", "Throwable " + e.toString());
                String stacktrace = result.toString();
                printWriter.close();

                saveToDatabase(stacktrace);
            }
        }

        private void saveToDatabase(String stackTrace) {
            saveLogIntoDB("CrashLogs", stackTrace);
        }

        private void saveLogIntoDB(String writeMode, String toWrite) {
        }

    }

    /**
     * Reads the music stream volume in the background and shows the toast on the main thread. The
     * toast appears only at volume 0, and not when a Bluetooth headset is connected that supports
     * BVRA.
     */
    private class OnAudioVolumeHelper extends AsyncTask<Void, Void, Void> {
        int currentVolume = 0;
        boolean showToast = false;

        @Override
        protected Void doInBackground(Void... params) {
            currentVolume = 0;
            showToast = false;
            currentVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                BluetoothManager.getInstance();
                if (!(BluetoothManager.isBTHeadsetConnected() && BluetoothManager.getInstance().isBVRASupported()))
                    showToast = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (showToast) {
                Context context = VoiceServicePlatformApp.getAppContext();
                CharSequence text = context.getResources().getString(R.string.voice_feedback_on_increase_volume);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }

    /**
     * Acts only when this instance is the listener currently held in mN66FocusListener, so
     * callbacks reaching any other instance are ignored. Focus value 0 finishes every activity in
     * the task affinity, 1 is only logged, and other values are ignored.
     */
    private class N66UiFocusChangeListenerImpl implements N66UiFocusManger.N66UiFocusChangeListener {

        private Context mContext = null;

        /**
         * The context must be an Activity, or the cast on focus loss throws ClassCastException.
         */
        N66UiFocusChangeListenerImpl(Context context) {
            mContext = context;
        }

        @Override
        public void onSVoiceClientFocusChange(int focusChange) {
            if (this == mN66FocusListener) {
                Log.d("SVoiceMainActivity", "onUiFocusChange() focusChange=" + focusChange);
                switch (focusChange) {

                    case 0:
                        Log.d("SVoiceMainActivity", "Phone Main UI: UIFOCUS_LOSS");
                        if (mContext != null) {
                            ((Activity) mContext).finishAffinity();
                        }
                        break;

                    case 1:
                        Log.d("SVoiceMainActivity", "Phone Main UI: UIFOCUS_GAIN");
                        break;
                }
            }
        }
    }

    /**
     * Reacts only to the "com.samsung.N66.LANGUAGE_CHANGED" action. It reloads content
     * descriptions, clears the conversation views and shows a new random "you can say" command in
     * the new language.
     */
    private class SVoiceLocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SVoiceMainActivity", "SVoiceLocaleChangeReceiver :: onReceive() - Action = " + intent.getAction());

            if (((intent.getAction() != null)) && ("com.samsung.N66.LANGUAGE_CHANGED"
                    .equals(intent.getAction()))) {
                if (mMainVI != null)
                    mMainVI.reloadContentDescription();
                mMainVI.reloadContentDescription();
                GUIController.getGuiControllerInstance().removeExampleWidget();
                if (null != scrollLayout) {
                    scrollLayout.removeAllViews();
                    scrollLayout.invalidate();
                }
                hideYouCanSayWidget(false);
                youCanSayRandomCommand();
            }
        }
    }

    /**
     * Only AMapLocation updates are used. A null update is only logged, so the last stored
     * location, city and address are kept. Plain Location and provider callbacks are ignored.
     */
    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null) {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is null");
            } else {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is not null");
                AppUtility.setCurrentLocation(aMapLocation);
                String mCity = aMapLocation.getCity();
                String mAdd=aMapLocation.getAddress();
                AppUtility.setCurrentCiy(mCity);
                AppUtility.setCurrentAddress(mAdd);
            }

        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
