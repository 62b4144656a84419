package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.PreferenceBuilder;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.TTSPackDownloadWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.vsf.sharedlib.database.ConversationData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

public class SVoiceMainActivity extends Activity implements GUIListener,
        AppListeners.AppStateListener, AppListeners.AppResultListener, TTSPlayer.TTSStateListener,
        ViewGroup.OnHierarchyChangeListener, BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable,MessageEditListener, UserDataChangeListener {

    /**
     * ASR state values run from 0 to 3. SET_IDLE (3) and SET_THINKING (2) below reuse the same
     * numbers as message codes, so a state must not be compared with a message code.
     */
    private static final int IDLE = 0;
    private static final int ASR_GETTING_READY = 1;
    private static final int ASR_LISTENING = 2;
    private static final int ASR_THINKING = 3;
    public static final String ACTION_VOICE_WAKEUP_RESTART = "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_RESTART";
    public static final String SVOICE_BR_FILE = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Svoice_BR.xml";
    public static final String HELP_APPLICATION_PACKAGE_NAME = "com.samsung.helphub";
    public static final String ACTION_SEC_HELP = "com.samsung.helphub.HELP";
    /**
     * The public static flags below are shared by every instance and can be written from other
     * classes. They keep their values across activity instances.
     */
    public static boolean enableSecuredLockScreenCommands = false;
    public static final String ACTION_SVOICE_LOCALE_CHANGE = "com.samsung.N66.LANGUAGE_CHANGED";
    private static final String ACTION_MIC_ON = "mic_is_on";
    private static final String ACTION_SEAMLESS_WAKEUP = "com.samsung.voiceserviceplatform.LAUNCH_N66_SVOICE_SERVICE";
    private static final String IS_FROM_ALWAYS_MIC_ON = "is_from_always_mic_on";
    private static final String IS_FROM_HOME_KEY = "isThisComeFromHomeKeyDoubleClickConcept";
    private static final int LOG_BT = 181;
    private static final int LOG_EARPHONE = 182;
    private static final int LOG_ICON_TOUCH = 180;
    private static final int LOG_WAKEUP = 179;
    private static final int MAX_VIEWS = 15;
    /**
     * The message codes in this list, together with SHOW_RESPONSE (1), are all distinct from each
     * other. A new code should not reuse any of them.
     */
    private static final int MSG_HIDE_MIC_FOR_TUTORIAL = 12;
    private static final int MSG_SHOW_FIRST_USE_BUBBLE = 22;
    private static final int MSG_SHOW_MIC_LAYOUT = 11;
    private static final int MUSICSTATE_PAUSE = 2;
    private static final int MUSICSTATE_PLAY = 3;
    private static final int PROCESS_HELP_BUTTON_PRESS = 23;
    private static final int REGISTER_RECEIVER = 21;
    private static final int REMOVE_ASR_TEXT = 18;
    public static final int REQUEST_CODE_SETTINGS = 1;
    private static final int SCROLLASRTEXT = 19;
    private static final int SET_IDLE = 3;
    private static final int SET_THINKING = 2;
    private static final int START_IM_REPLY = 1005;
    private static final int START_RECOGNITION = 7;
    private static final int START_SEAMLESS_RECOGNITION = 99;
    private static final int START_SPOTTER = 8;
    private static final int STOP_BT_SCO = 16;
    private static final String SYNC_PACKAGE = "com.samsung.svoice.sync";
    private static final int THRESHOLD_WIDGET_HEIGHT = 357;
    private static final int UPDATE_IDLE_STATE_UI = 1001;
    private static final int UPDATE_LISTENING = 4;
    private static final int UPDATE_LISTENING_STATE_UI = 1002;
    private static final int UPDATE_POSTPROCESING_STATE_UI = 1004;
    private static final int UPDATE_PROCESSING_STATE_UI = 1003;
    private static final String VMPMATIC_MODE = "vmpmatic_mode";
    public static boolean isVMPMaticEnabled = false;
    public static boolean leftSwipe = false;
    public static boolean rightSwipe = false;
    private static boolean isPatternLocked = false;
    private static boolean isDSPSeamless = false;
    public static boolean isHFDGenericWidget = false;
    private static boolean isAutomation = false;
    public static boolean isMicIdleFirstTimeForMiniMode = true;
    public static boolean isMyVoiceWakeup = false;
    private static int MIC_HEIGHT = 65;
    public static boolean isFromGlobalSettings = false;
    public static boolean coverClose = false;
    public static long listeningStart = 0L;
    private TelephonyManager telephonyManager;
    private Scover mScover;
    private ScoverState mScoverState;
    private ScoverManager mCoverManager;

    private class ScreenOnRcvr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug(TAG,
                    "Test :ScreenOnRcvr : onRcv : Thread is " + Thread.currentThread().getName());
            // This receiver is one-shot. It unregisters itself on the first delivery and clears
            // the field, so a later delivery or another cleanup path skips the unregister instead
            // of repeating it.
            if (mScreenOnRcvr != null) {
                try {
                    unregisterReceiver(mScreenOnRcvr);
                } catch (IllegalArgumentException e) {
                    SVoiceLog.debug(TAG,
                            "Illegal argument exception for screen ACTION_SCREEN_ON receiver");
                }
                SVoiceLog.debug(TAG, "Always : unregisterReceivered : ScreenOnRcvr");
                mScreenOnRcvr = null;
            }
            // Runs on every delivery, whether or not the unregister above succeeded.
            triggerDismissKeyguard();
        }
    }

    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is only logged. The location, city and address stored earlier in
            // AppUtility keep their previous values.
            if (aMapLocation == null) {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is null");
            } else {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is not null");
                // Location, city and address are all taken from this one fix.
                AppUtility.setCurrentLocation(aMapLocation);
                String cityName = aMapLocation.getCity();
                String LocationName = aMapLocation.getAddress();
                AppUtility.setCurrentCiy(cityName);
                AppUtility.setCurrentAddress(LocationName);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }

        @Override
        public void onProviderDisabled(String s) {
        }
    }

    /**
     * Static, so one listener reference is shared by every instance of the activity.
     */
    private static ScoverManager.StateListener mCoverStateListener;

    private boolean mDeviceSupportCoverSDK = true;
    /**
     * Static, so it is shared by all instances and outlives any single one.
     */
    public static Context mApplicationContext;
    public boolean isTestStart = false;
    private boolean isActivityPaused = false;

    private boolean isFromSvoiceSettings = false;
    public static boolean mLaunchActivityFromSVoice  = false;
    public static boolean mHomeKeyPressed  = false;
    private Widget activeWidget;
    private final int ASR_TEXT_DISPLAY_TIME = 2000;
    private boolean isExampleWidgetAdded = false;

    private ViewTreeObserver observer = null;

    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    private float mRMS = 0;
    private boolean commandProcessed = false;
    private LinearLayout scrollLayout;
    private ScrollView mScrollView;
    private ImageButton micButton;
    private View userBubble = null;
    private int currentListItem = -1;
    private float mWaveData[];
    private int mWaveNum = 0;

    Thread mThread = null;
    private int Numfiles = 0;
    private int CurrFile = 0;
    public DisplayMetrics metrics;

    private static int AUDIO_SAMPLE_LEN = 320;

    private int userBubbleCount = 0;
    private NotificationManager mNotificationManager;
    private DisplayMetrics displayMetrics;
    private RelativeLayout dialogLayout;
    private boolean autoHelpWidget = false;
    private long mLastClickedTime = 0;
    private final String SVOICE_DB = "content://com.samsung.voiceserviceplatform.database.SettingsValueDB/SettingsvalueTb";
    private View mDispView = null;
    private String mDispValue = null;

    private ScrollGlobalLayoutListener scrollGlobalLayoutListener;

    View buffer1;

    // TTS Download
    TTSPackDownloadWidget ttsPackDownloadWidget;

    Rect BottomViewbounds;
    public int ThreadstopShadowBelow;
    public int ThreadstopShadowTop;
    Rect TopViewbounds;
    private int heightforZero;
    private boolean isFullScreen;
    boolean isInterActive;
    private boolean isVoiceFeedbackEnabled;
    public TextView keyguardDay;
    public TextView keyguardTime;
    private DebugMenuHelper mDebugMenu;
    HomeWatcher mHomeWatcher;
    private int mInterval;
    private MainVI mMainVI;
    private ScreenOnRcvr mScreenOnRcvr;
    private ScreenUnlockRcvr mScrnUnlockRcvr;
    private YouCanSayWidget mYouCanSayWidget;
    private RelativeLayout mainControlLL;
    private int mainGuiResourcesType;
    private RelativeLayout mainLayout;
    private boolean mobileKeyboardEnabled;
    int pxTop;
    Rect scrollBoundsBottom;
    Rect scrollBoundsTop;
    public int shouldContinueBelow;
    public int shouldContinueTop;
    private long startTIme;
    private BroadcastReceiver svoiceLocaleChangeReceiver;
    String voicefeedbackValue;
    private TextView widget_you_can_say_command;
    private TextView widget_you_can_say_title;
    LocationManagerProxy mLocationManagerProxy = null;
    MyLocationListenner mMylocationListener = new MyLocationListenner();
    private final String TAG = "SVoiceMainActivity";
    public boolean focusCalled = false;
    private boolean mAutoListen = true;
    private boolean wasSpotterStoppedWhenMicHide = false;
    private final int SHOW_RESPONSE = 1;
    private boolean isTutorialOn = false;
    public boolean apWakeUp = false;
    public boolean isInForeground = false;
    public boolean isSVoiceLaunchedOnSecuredLock = false;
    public boolean secureLockDisabled = false;
    private boolean pendingSCORestart = false;
    private boolean isSmartUnlock = false;
    /**
     * Built once per instance with only the action set. Every use of micOnIntent shares this one
     * object.
     */
    Intent micOnIntent = new Intent(ACTION_MIC_ON);
    private boolean isNextASR = false;
    private boolean startMicAnimNow = false;
    private boolean isReceiverReg = false;
    private MyHandler mHandler = new MyHandler(this);
    private boolean messageEditStart = false;
    private boolean doHideMenuForTutorial = false;
    boolean ttsPlaying = false;
    boolean skipOnStart = false;
    boolean skipOnResume = false;
    boolean skipOnPause = false;
    boolean skipOnStop = false;
    String finalAsrText = null;
    private int startCount = 0;
    public boolean isAnimated = false;

    @Override
    public void onUserInteraction() {
        SVoiceLog.info(TAG, "onUserInteraction entered");
    }

    @Override
    public void onUserDataSyncStarted(boolean fulldata) {
        // Uses the literal what value 1, the same value as SHOW_RESPONSE. The object carries the
        // text to show.
        Message msg = new Message();
        msg.what = 1;
        try {
            msg.obj = getString(R.string.plm_sync_started);
        } catch (Resources.NotFoundException e) {
            msg.obj = "S Voice is warming up";
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUserDataSyncEnded(boolean fulldata) {
        Message msg = new Message();
        msg.what = 1;
        try {
            msg.obj = getString(R.string.plm_sync_complete);
        } catch (Resources.NotFoundException e) {
            msg.obj = "S Voice is ready";
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void onUserDataWipe(boolean fullWipe) {

    }

    /**
     * Builds a bundle of the current timer, music and system state. Boolean getters are sent as
     * the strings "True" or "False"; other values pass through as their getters return them. The
     * timer and music values are repeated under "System", so changing a key in one section usually
     * means changing the matching "System" entry too.
     */
    private Bundle getOverridingPrefBuilder() {
        PreferenceBuilder pf = new PreferenceBuilder();

        // Add the timer details
        pf.appendPreference("Timer", "timerWidget", PreferenceUpdator.TimerPreference.isTimerWidgetVisible() == true ? "True" : "False");
        pf.appendPreference("Timer", "timerRunning", PreferenceUpdator.TimerPreference.isTimerRunning() == true ? "True" : "False");
        pf.appendPreference("Timer", "timer_enabled", PreferenceUpdator.TimerPreference.getTimerEnabled());
        pf.appendPreference("Timer", "timerCancelEnabled", PreferenceUpdator.TimerPreference.getTimerCancelEnabled());
        pf.appendPreference("Timer", "timerCreateEnabled", PreferenceUpdator.TimerPreference.getTimerCreateEnabled());
        pf.appendPreference("Timer", "timerShowEnabled", PreferenceUpdator.TimerPreference.getTimerShowEnabled());
        pf.appendPreference("Timer", "timerStartEnabled", PreferenceUpdator.TimerPreference.getTimerStartEnabled());
        pf.appendPreference("Timer", "timerStopEnabled", PreferenceUpdator.TimerPreference.getTimerStopEnabled());
        pf.appendPreference("Timer", "timerResetEnabled", PreferenceUpdator.TimerPreference.getTimerResetEnabled());
        pf.appendPreference("Timer", "timerSetFromApp", PreferenceUpdator.TimerPreference.getTimerSetFromApp());
        pf.appendPreference("Timer", "timerTime", PreferenceUpdator.TimerPreference.getTimerTime());

        // Add the music control details
        pf.appendPreference("Music", "musicPlaying", GoogleMusicUtils.getInstance().musicPlayingStatus());
        pf.appendPreference("Music", "albumName", GoogleMusicUtils.getInstance().getAlbumName());
        pf.appendPreference("Music", "artistName", GoogleMusicUtils.getInstance().getArtistName());
        pf.appendPreference("Music", "genreName", GoogleMusicUtils.getInstance().getGenreName());
        pf.appendPreference("Music", "songName", GoogleMusicUtils.getInstance().getTitleName());
        pf.appendPreference("Music", "musicEnabled", GoogleMusicUtils.getInstance().isDefaultMusicPlayerEnabled() == true ? "True" : "False");
        pf.appendPreference("Music", "musicHubAvailable", GoogleMusicUtils.getInstance().getMusicHubAvailableStatus());
        pf.appendPreference("Music", "thirdPartyAppMusicEnabled", GoogleMusicUtils.getInstance().isThirdPartyAppEnabled() == true ? "True" : "False");
        // Playlist editing is always reported as disabled, whatever the player supports.
        pf.appendPreference("Music", "musicEditPlaylistEnabled", "False");
        pf.appendPreference("Music", "musicSquareCataloged", GoogleMusicUtils.getInstance().getMusicSquareCatalogedStatus());
        pf.appendPreference("Music", "milkMusicPlaying", GoogleMusicUtils.getInstance().milkMusicPlayingStatus());

        // Add miscellaneous details
        pf.appendPreference("System", "timerRunning", PreferenceUpdator.TimerPreference.isTimerRunning() == true ? "True" : "False");
        pf.appendPreference("System", "timerTime", PreferenceUpdator.TimerPreference.getTimerTime());
        pf.appendPreference("System", "musicPlaying", GoogleMusicUtils.getInstance().musicPlayingStatus());
        pf.appendPreference("System", "albumName", GoogleMusicUtils.getInstance().getAlbumName());
        pf.appendPreference("System", "artistName", GoogleMusicUtils.getInstance().getArtistName());
        pf.appendPreference("System", "genreName", GoogleMusicUtils.getInstance().getGenreName());
        pf.appendPreference("System", "songName", GoogleMusicUtils.getInstance().getTitleName());
        pf.appendPreference("System", "musicHubAvailable", GoogleMusicUtils.getInstance().getMusicHubAvailableStatus());
        pf.appendPreference("System", "thirdPartyAppMusicEnabled", GoogleMusicUtils.getInstance().isThirdPartyAppEnabled() == true ? "True" : "False");
        pf.appendPreference("System", "musicSquareCataloged", GoogleMusicUtils.getInstance().getMusicSquareCatalogedStatus());
        pf.appendPreference("System", "milkMusicPlaying", GoogleMusicUtils.getInstance().milkMusicPlayingStatus());

        pf.appendPreference("System", "VideoSupported", AppUtility.isVideoCallSupported(this));
        pf.appendPreference("System", "VideoAllowed", AppUtility.isVideoCallSupported(this));

        // Every append comes before this call, and the bundle is read only after it, so new
        // entries belong above this line.
        pf.finalizePreferences();
        return pf.getmAllPreferences();
    }

    private SharedPreferences mShowFirstUseBubblePref = null;
    private String SHOW_FIRST_USE_BUBBLE_STATUS = "show_first_use_bubble_status";
    private void sendMessageUseBubble() {
        mShowFirstUseBubblePref =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int isShowFirstUseBubble = mShowFirstUseBubblePref.getInt(SHOW_FIRST_USE_BUBBLE_STATUS, 0);
        if (0 == isShowFirstUseBubble) {
            // Removing any pending message first keeps repeated calls from queuing more than one
            // bubble. Each call restarts the 10000 ms (10 s) delay.
            mHandler.removeMessages(MSG_SHOW_FIRST_USE_BUBBLE);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST_USE_BUBBLE, 10000);
        }
    }

    /**
     * Reads mShowFirstUseBubblePref, which only sendMessageUseBubble assigns. This must therefore
     * run after that method has been called at least once on this instance.
     */
    private void showFirstUseBubble() {
        Resources res = getResources();
        String mUseBubble = null;
        if (SettingsScreen.isMyVoiceRecordedAlready()) {
            mUseBubble = res.getString(R.string.svoice_first_time_use);
        } else {
            mUseBubble = res.getString(R.string.svoice_first_time_use_when_no_wakeup);
        }
        ConversationFactory factory = null;
        ConversationData data = null;
        BluetoothManager.getInstance();
        // With a Bluetooth headset connected nothing is shown and the stored status stays 0, so
        // the next sendMessageUseBubble call schedules the bubble again.
        if (BluetoothManager.isBTHeadsetConnected()) {
            Log.d(TAG, "the BT is connected.");
        } else {
            data = new ConversationData("system", mUseBubble,
                    "0", true);
            factory = new ConversationFactory();
            View view = factory.createBubble(2, data, this);
            resetContents(true);
            addBubble(view, null);
            Log.d(TAG, "show first use bubble.");
            // Storing 1 marks the bubble as shown. sendMessageUseBubble schedules it only while
            // the stored value is 0, which is also the default when the key is absent.
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt(SHOW_FIRST_USE_BUBBLE_STATUS, 1);
            editor.apply();
        }
    }

    /**
     * Holds a context shared by all instances. getContext returns null until setContext has been
     * called.
     */
    public static void setContext(Context context) {
        mApplicationContext = context;
    }

    public static Context getContext() {
        return mApplicationContext;
    }

}
