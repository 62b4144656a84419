/*
 * Runs the voice assistant's main conversation screen. It starts, stops and cancels recognition on
 * the VoiceEngine singleton, maps the engine's state callbacks onto wave-view states, and stacks
 * user bubbles, system bubbles and widgets in a scrolling list capped at 15 children.
 * setUpBasedOnIntent reads the launch action, may dismiss or show over the keyguard, and sets
 * mAutoListen; onResume then turns that flag into a delayed start message. Timed UI steps go
 * through MyHandler by message code, so a pending step can be replaced or dropped with
 * removeMessages. Cover state, UI focus, Bluetooth SCO and audio focus can each finish the
 * activity or change where recognition starts.
 */
package com.samsung.voiceserviceplatform.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.samsungapps.StubUpdateActivity;
import com.samsung.samsungapps.UpdateManager;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.PreferenceBuilder;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.permission.VoicePermissionException;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.PreferenceUpdator;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.ApplicationTracker;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.AlarmChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ButtonWidget;
import com.samsung.voiceserviceplatform.guiwidgets.CalendarItemChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.CalendarParticipantChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ContactChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MemoChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MemoWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.MusicWidget;
import com.samsung.voiceserviceplatform.guiwidgets.NaverLocalChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.NaverMovieChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.NaverWebSearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.PermissionRequestPage;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLaunchAppWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLocalSearchDetailWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLocalSearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SettingWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ShowIncomingMessageWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SystemWidget;
import com.samsung.voiceserviceplatform.guiwidgets.TTSPackDownloadWidget;
import com.samsung.voiceserviceplatform.guiwidgets.WebsearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetCommon;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.AboutScreen;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.database.SPlannerNativeDataHandler;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.ConversationData;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.samsung.vsf.sharedlib.utils.PLMUtils;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;
import com.samsung.vsf.sharedlib.utils.WakeLockManager;

public class SVoiceMainActivity extends Activity implements GUIListener,
        AppListeners.AppStateListener, AppListeners.AppResultListener, TTSPlayer.TTSStateListener,
        ViewGroup.OnHierarchyChangeListener, BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable,MessageEditListener, UserDataChangeListener {

    private static final int IDLE = 0;
    private static final int ASR_GETTING_READY = 1;
    private static final int ASR_LISTENING = 2;
    private static final int ASR_THINKING = 3;
    /**
     * Same action string that restartVoiceWakeupService writes out literally when it broadcasts a
     * restart request to the wake-up service, so the two must be changed together.
     */
    public static final String ACTION_VOICE_WAKEUP_RESTART = "com.samsung.android.voicewakeup.action.VOICE_WAKEUP_RESTART";
    public static final String SVOICE_BR_FILE = "./data/data/com.samsung.voiceserviceplatform/shared_prefs/Svoice_BR.xml";
    public static final String HELP_APPLICATION_PACKAGE_NAME = "com.samsung.helphub";
    public static final String ACTION_SEC_HELP = "com.samsung.helphub.HELP";
    /**
     * Set to true by dismissKeyguard when the window is shown over a secure keyguard with
     * doShowWhenSecure; this class never sets it back to false.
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
    /**
     * Cap on the conversation list. addView removes the oldest child when 15 or more are already
     * present (cc > 14), so adding a 16th view first drops index 0 and the list ends at 15 again.
     */
    private static final int MAX_VIEWS = 15;
    /**
     * Message codes handled by MyHandler. Most call sites pass the literal numbers rather than
     * these names, so a new code must not reuse any value listed here, nor 1, which carries toast
     * text.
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
    /**
     * Height in pixels above which scrollToTop aligns a tall view by its top instead of scrolling
     * to the list bottom; scrollToTop uses the literal 357 rather than this name.
     */
    private static final int THRESHOLD_WIDGET_HEIGHT = 357;
    private static final int UPDATE_IDLE_STATE_UI = 1001;
    private static final int UPDATE_LISTENING = 4;
    private static final int UPDATE_LISTENING_STATE_UI = 1002;
    private static final int UPDATE_POSTPROCESING_STATE_UI = 1004;
    private static final int UPDATE_PROCESSING_STATE_UI = 1003;
    private static final String VMPMATIC_MODE = "vmpmatic_mode";
    public static boolean isVMPMaticEnabled = false;
    /**
     * Swipe flags shared with other classes; onListening resets both to false at the start of
     * every listening turn.
     */
    public static boolean leftSwipe = false;
    public static boolean rightSwipe = false;
    /**
     * Static, so it carries over between instances. dismissKeyguard sets it on each launch,
     * onPause stops SCO while it is true, and setCoverGUI chooses GUI type 3 from it.
     */
    private static boolean isPatternLocked = false;
    /**
     * Set only through setSeamless, on the always-mic-on launch path. It is passed to
     * dismissKeyguard as doShowWhenSecure and keeps mini mode open in onPause.
     */
    private static boolean isDSPSeamless = false;
    /**
     * Set when a call-confirm action adds a widget. While true, onIdle and SCO disconnection keep
     * audio focus and a focus gain re-requests it; the next onListening marks the call cancelled
     * and clears the flag.
     */
    public static boolean isHFDGenericWidget = false;
    private static boolean isAutomation = false;
    /**
     * Reset to true in onPause and onDestroy; onTTSStopHelper only logs it.
     */
    public static boolean isMicIdleFirstTimeForMiniMode = true;
    public static boolean isMyVoiceWakeup = false;
    /**
     * Height in dp of the mic bar in cover layouts; it is multiplied by the display density, so
     * density 3.0 gives 195 px.
     */
    private static int MIC_HEIGHT = 65;
    public static boolean isFromGlobalSettings = false;
    /**
     * True while a cover was seen closed at create, start, resume, a state change or a wake-up
     * launch; cleared when the cover opens and in onDestroy.
     */
    public static boolean coverClose = false;
    /**
     * Start time in milliseconds that onProcessing subtracts from the current time before
     * resetting it to 0.
     */
    public static long listeningStart = 0L;
    private TelephonyManager telephonyManager;
    private Scover mScover;
    private ScoverState mScoverState;
    private ScoverManager mCoverManager;

    /**
     * One-shot receiver for screen-on: it unregisters itself on the first broadcast and then asks
     * the system to dismiss the keyguard.
     */
    private class ScreenOnRcvr extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug(TAG,
                    "Test :ScreenOnRcvr : onRcv : Thread is " + Thread.currentThread().getName());
            if (mScreenOnRcvr != null) {
                try {
                    // Unregistering throws IllegalArgumentException if the receiver was already
                    // removed; that case is logged and the field is still cleared, so a later
                    // registerScreenOnRcvr can register again.
                    unregisterReceiver(mScreenOnRcvr);
                } catch (IllegalArgumentException e) {
                    SVoiceLog.debug(TAG,
                            "Illegal argument exception for screen ACTION_SCREEN_ON receiver");
                }
                SVoiceLog.debug(TAG, "Always : unregisterReceivered : ScreenOnRcvr");
                mScreenOnRcvr = null;
            }
            // The dismissal is requested only now, after the screen has turned on following the
            // short wake lock taken in dismissKeyguard.
            triggerDismissKeyguard();
        }
    }

    /**
     * Receives fixes from the location proxy started in getGPSDetailForChineseDevice and stores
     * them in AppUtility statics for other code to read.
     */
    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null fix is logged and leaves the stored location, city and address as they were.
            if (aMapLocation == null) {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is null");
            } else {
                Log.d("GPS_CHECK", "onLocationChanged_AMapLocationListener is not null");
                // onDestroy resets the stored location to null, so values set here are not kept
                // past this activity.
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
     * Static, so one listener is shared by all instances; null means none is registered. onStart
     * and onResume register a new one only when this is null, while openSettingsScreen and
     * onDestroy unregister it and set it to null.
     */
    private static ScoverManager.StateListener mCoverStateListener;

    /**
     * Cleared when Scover.initialize throws; from then on no ScoverManager is created and cover
     * handling is skipped.
     */
    private boolean mDeviceSupportCoverSDK = true;
    public static Context mApplicationContext;
    public boolean isTestStart = false;
    /**
     * Set in onPause and cleared in onResume; while true, onIdle does not queue the spotter
     * message.
     */
    private boolean isActivityPaused = false;

    /**
     * Set when the settings screen returns with RESULT_CANCELED; a later MAIN intent then does not
     * auto-listen, and the flag is passed to initWaveVI.
     */
    private boolean isFromSvoiceSettings = false;
    /**
     * When either flag is true, onResume dims and retires the existing conversation views;
     * setDimGUIforConversationViews clears both, so the dimming happens once per return.
     */
    public static boolean mLaunchActivityFromSVoice  = false;
    public static boolean mHomeKeyPressed  = false;
    /**
     * Last widget passed to onAddViewWidget; setButtonListening and onStop call
     * updateProgressState on it when it is a WidgetCommon, and onDestroy drops it.
     */
    private Widget activeWidget;
    private final int ASR_TEXT_DISPLAY_TIME = 2000;
    /**
     * Set by processHelpIconClick when an example widget is already last. The next widget through
     * addWidgetView is then not added; the example widget is removed instead and the flag is
     * cleared, so a second help tap acts as a toggle.
     */
    private boolean isExampleWidgetAdded = false;

    private ViewTreeObserver observer = null;

    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    private float mRMS = 0;
    /**
     * True after a final ASR result; updateBubble then creates a new user bubble for the next text
     * instead of updating the old one.
     */
    private boolean commandProcessed = false;
    private LinearLayout scrollLayout;
    private ScrollView mScrollView;
    private ImageButton micButton;
    /**
     * The user bubble currently receiving ASR text; onAddViewBubble replaces it, removeASRBubble
     * takes it off the list, and addView's delayed scroll targets it.
     */
    private View userBubble = null;
    private int currentListItem = -1;
    /**
     * One amplitude per wave bar, sized to mic_wave_num by initWaveValues and filled by
     * setWaveData.
     */
    private float mWaveData[];
    private int mWaveNum = 0;

    Thread mThread = null;
    private int Numfiles = 0;
    private int CurrFile = 0;
    public DisplayMetrics metrics;

    /**
     * Buffer length at or above which setWaveData samples the whole buffer in one pass; shorter
     * buffers are accumulated across calls.
     */
    private static int AUDIO_SAMPLE_LEN = 320;

    /**
     * Raised for each user bubble in onAddViewBubble, lowered when removeViews drops one, and
     * reset to 0 in onDestroy.
     */
    private int userBubbleCount = 0;
    private NotificationManager mNotificationManager;
    private DisplayMetrics displayMetrics;
    private RelativeLayout dialogLayout;
    private boolean autoHelpWidget = false;
    /**
     * Uptime of the last accepted settings tap, used by openSettingsScreen to ignore taps within
     * 1000 ms.
     */
    private long mLastClickedTime = 0;
    private final String SVOICE_DB = "content://com.samsung.voiceserviceplatform.database.SettingsValueDB/SettingsvalueTb";
    /**
     * Previous ASR view and text. resetContents re-adds mDispView only when it is non-null;
     * mDispValue feeds partial updates in updateBubble and is set to an empty string when a new
     * utterance starts.
     */
    private View mDispView = null;
    private String mDispValue = null;

    /**
     * Registered on the dialog layout while a message edit is in progress; onEditFinish removes it
     * and sets it to null.
     */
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
    /**
     * Receivers registered by dismissKeyguard; each unregisters itself on first delivery and nulls
     * its field, and onDestroy unregisters whichever one is still set.
     */
    private ScreenOnRcvr mScreenOnRcvr;
    private ScreenUnlockRcvr mScrnUnlockRcvr;
    private YouCanSayWidget mYouCanSayWidget;
    private RelativeLayout mainControlLL;
    /**
     * Index passed to GUIParamUtils for mic tint, background and status-bar colour;
     * setMainBackground and setCoverGUI pick 1, 2, 3 or 4, and onCreate starts at 4.
     */
    private int mainGuiResourcesType;
    private RelativeLayout mainLayout;
    /**
     * Read from the system settings in onResume; when true setMaximumHeightforWidget takes another
     * 8 dp from the widget height budget.
     */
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
    /**
     * Created lazily on Chinese devices in onResume; its updates are removed in onPause and the
     * proxy is dropped in onDestroy.
     */
    LocationManagerProxy mLocationManagerProxy = null;
    MyLocationListenner mMylocationListener = new MyLocationListenner();
    private final String TAG = "SVoiceMainActivity";
    public boolean focusCalled = false;
    /**
     * Starts true. onResume turns a true value into a recognition start after 30 ms and then sets
     * it to false; setUpBasedOnIntent and others clear it when listening must wait for unlock, SCO
     * or remote focus.
     */
    private boolean mAutoListen = true;
    /**
     * Set by hideMicLayout; showMicLayout then calls startSpotterRightNow when the app is idle.
     */
    private boolean wasSpotterStoppedWhenMicHide = false;
    private final int SHOW_RESPONSE = 1;
    /**
     * While true, addBubble adds nothing and onPrepareOptionsMenu leaves the menu empty.
     */
    private boolean isTutorialOn = false;
    /**
     * Gate for the spotter message (8): onIdle, onTTSStopHelper and startSpotter queue it only
     * when this is true, and MyHandler checks it again on delivery.
     */
    public boolean apWakeUp = false;
    /**
     * True from onResume until onPause; gates the toast of message 1, the first-use bubble, wave
     * updates and the stub-update redirect.
     */
    public boolean isInForeground = false;
    /**
     * Set when a wake-up launch meets a secure keyguard. onStop then finishes the activity and
     * clears it, and voice-command and hands-free launches do not try to dismiss the keyguard
     * while it is set.
     */
    public boolean isSVoiceLaunchedOnSecuredLock = false;
    /**
     * Set when dismissKeyguard shows the window over a secure lock; setMainBackground needs it to
     * choose GUI type 3.
     */
    public boolean secureLockDisabled = false;
    /**
     * True when an SCO link must be started again after the current one stops; message 16 does not
     * stop SCO while it is set, and onSCODisconnected restarts SCO and clears it.
     */
    private boolean pendingSCORestart = false;
    /**
     * True when the keyguard is secure but the device is not locked. Voice-command launches then
     * keep auto-listen on, and setCoverGUI leaves the colours unchanged; onPause clears it.
     */
    private boolean isSmartUnlock = false;
    /**
     * Broadcast each time message 7 starts recognition.
     */
    Intent micOnIntent = new Intent(ACTION_MIC_ON);
    /**
     * True after a final ASR result; onUpdateViewBubble then treats the next text as a new
     * utterance.
     */
    private boolean isNextASR = false;
    private boolean startMicAnimNow = false;
    private boolean isReceiverReg = false;
    /**
     * Created with the activity and set to null by releaseHandler in onDestroy; the TTS stop
     * callbacks and seamlessStartRecognition check for null before using it.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Keeps onEditStart from registering a second layout listener while an edit is already in
     * progress.
     */
    private boolean messageEditStart = false;
    /**
     * One-shot: onPrepareOptionsMenu clears it after hiding the menu once.
     */
    private boolean doHideMenuForTutorial = false;
    boolean ttsPlaying = false;
    /**
     * Set by dismissKeyguard on a secure keyguard. Each lifecycle method that finds isInterActive
     * false and its own flag set clears the flag and returns early, so exactly one pass of that
     * callback is skipped.
     */
    boolean skipOnStart = false;
    boolean skipOnResume = false;
    boolean skipOnPause = false;
    boolean skipOnStop = false;
    /**
     * Latest text passed to addASRText.
     */
    String finalAsrText = null;
    /**
     * Position in mWaveData where the next short buffer continues, kept across setWaveData calls
     * and wrapped to 0 when the array is full.
     */
    private int startCount = 0;
    /**
     * Guards exitSvoice so a second call during the exit animation does nothing.
     */
    public boolean isAnimated = false;

    @Override
    public void onUserInteraction() {
        SVoiceLog.info(TAG, "onUserInteraction entered");
    }

    /**
     * Sync start and end are reported through message 1, which shows msg.obj as a long toast only
     * if the activity is in the foreground when the message is handled.
     */
    @Override
    public void onUserDataSyncStarted(boolean fulldata) {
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
     * Collects the current timer and music state into the preference bundle that accompanies every
     * recording start, so the engine sees values as of the moment recognition begins.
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
        // Playlist editing is reported as unavailable regardless of player state.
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

        // VideoAllowed reuses the VideoSupported check, so both keys carry the same value.
        pf.appendPreference("System", "VideoSupported", AppUtility.isVideoCallSupported(this));
        pf.appendPreference("System", "VideoAllowed", AppUtility.isVideoCallSupported(this));

        // Called after all appends and before the bundle is read.
        pf.finalizePreferences();
        return pf.getmAllPreferences();
    }

    private SharedPreferences mShowFirstUseBubblePref = null;
    private String SHOW_FIRST_USE_BUBBLE_STATUS = "show_first_use_bubble_status";
    /**
     * Schedules the first-use bubble 10 seconds after an idle, unless the stored status shows it
     * has already been shown.
     */
    private void sendMessageUseBubble() {
        mShowFirstUseBubblePref =
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int isShowFirstUseBubble = mShowFirstUseBubblePref.getInt(SHOW_FIRST_USE_BUBBLE_STATUS, 0);
        // 0 means the bubble has not been shown; showFirstUseBubble writes 1 after showing it, so
        // nothing is scheduled after that.
        if (0 == isShowFirstUseBubble) {
            // Removing first leaves a single pending message: repeated idles within 10 s restart
            // the 10 000 ms wait instead of stacking bubbles.
            mHandler.removeMessages(MSG_SHOW_FIRST_USE_BUBBLE);
            mHandler.sendEmptyMessageDelayed(MSG_SHOW_FIRST_USE_BUBBLE, 10000);
        }
    }

    /**
     * Adds a one-time system bubble explaining how to start the assistant; message 22 calls it
     * only when the app is idle and otherwise reschedules.
     */
    private void showFirstUseBubble() {
        Resources res = getResources();
        String mUseBubble = null;
        // The text depends on whether a wake-up voice has been recorded, so users without one get
        // the variant without wake-up.
        if (SettingsScreen.isMyVoiceRecordedAlready()) {
            mUseBubble = res.getString(R.string.svoice_first_time_use);
        } else {
            mUseBubble = res.getString(R.string.svoice_first_time_use_when_no_wakeup);
        }
        ConversationFactory factory = null;
        ConversationData data = null;
        BluetoothManager.getInstance();
        // With a Bluetooth headset connected nothing is shown and the status stays 0, so the next
        // idle schedules another attempt.
        if (BluetoothManager.isBTHeadsetConnected()) {
            Log.d(TAG, "the BT is connected.");
        } else {
            data = new ConversationData("system", mUseBubble,
                    "0", true);
            factory = new ConversationFactory();
            View view = factory.createBubble(2, data, this);
            // resetContents(true) may put the previous ASR view back first, so the bubble lands
            // after it.
            resetContents(true);
            addBubble(view, null);
            Log.d(TAG, "show first use bubble.");
            // Writing 1 marks the bubble as shown; apply saves it without blocking the UI thread.
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt(SHOW_FIRST_USE_BUBBLE_STATUS, 1);
            editor.apply();
        }
    }

    /**
     * Static holder for a context set from outside this class; getContext returns null until it is
     * set.
     */
    public static void setContext(Context context) {
        mApplicationContext = context;
    }

    public static Context getContext() {
        return mApplicationContext;
    }

    /**
     * Reacts to UI focus moving between this phone screen and a remote client registered with
     * N66UiFocusManger.
     */
    private class N66UiFocusChangeListenerImpl implements
            N66UiFocusManger.N66UiFocusChangeListener {
        private Context mContext;

        N66UiFocusChangeListenerImpl(Context context) {
            mContext = context;
        }

        @Override
        public void onSVoiceClientFocusChange(int focusChange) {
            // Only the listener currently held in mN66FocusListener reacts; once onStop, onStart,
            // onResume or openSettingsScreen drop or replace it, an older instance ignores
            // callbacks.
            if (this == mN66FocusListener) {
                Log.d("SVoiceMainActivity","onUiFocusChange() focusChange="+focusChange);
                switch (focusChange) {
                    // UI focus lost
                    case 0:
                        Log.d("SVoiceMainActivity","Phone Main UI: UIFOCUS_LOSS");
                        if(mContext != null)
                        {

                            ((Activity)mContext).finishAffinity();

                        }
                        break;
                    // UI focus gained
                    case 1:

                        Log.d("SVoiceMainActivity","Phone Main UI: UIFOCUS_GAIN");
                        break;

                }
            }
        }

    }

    /**
     * Sets up the engine, shared managers, window and views, then hands the launch intent to
     * setUpBasedOnIntent. Any early finish() returns before the views exist, so later code here
     * relies on the layout having been set.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        startTIme = System.currentTimeMillis();
        System.out.println("oncreate start time : " + System.currentTimeMillis());
        // A restart request kills this process at once, before super.onCreate or any setup runs.
        if (getIntent().getBooleanExtra("Isrestart", false)) {
            SVoiceLog.info("SVoiceMainActivity", "Restart Svoice");
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        String locale = null;
        mLaunchActivityFromSVoice = false;
        // Touches outside the window finish the activity.
        setFinishOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        // The terms-of-service update query is started before the engine is set up.
        TOSUtils.queryForTOSUpdate(this);

        // Any failure while reading settings, saving the language or initializing the engine
        // finishes the activity before a layout is set; all four catch blocks behave alike.
        try {
            SVFSettings.getInstance();

            // The engine's current language is saved as "language" in the default preferences. A
            // restored backup is applied in onResume: its language can be queued for the engine
            // only once initialize below has begun connecting (pushed earlier, it starts a
            // connection of its own and initialize throws).
            if (locale == null) {
                locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
                //non restore case, add locle to default pref.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
                SharedPreferences.Editor e = preferences.edit();
                e.putString("language", locale);
                e.apply();
                SVoiceLog.info("SVoiceMainActivity", "non restore case , obtained local from vsf and add it in default pref , locale  : " + locale);
            }
            // The app's locale configuration follows the engine language before initialize runs.
            SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
            VoiceEngine.getVoiceEngineInstance().initialize(null);
        } catch (VoicePermissionException e1) {
            e1.printStackTrace();
            finish();
            return;
        } catch (VoiceIncompatibilityException e1) {
            e1.printStackTrace();
            finish();
            return;
        } catch (VoiceComponentDisabledException e1) {
            e1.printStackTrace();
            finish();
            return;
        } catch (Exception e1) {
            e1.printStackTrace();
            finish();
            return;
        }

        // These singletons receive the application context rather than the activity; onDestroy
        // tears down TTS, Bluetooth, audio focus and the wake lock again.
        LatencyAnalyzer.initialize(getApplicationContext());
        AppUtility.connectToImsService(this);
        TTSPlayer.getInstance().init(getApplicationContext());
        AudioFocusManager.getInstance().init(getApplicationContext());
        BluetoothManager.getInstance().init(getApplicationContext());
        WakeLockManager.getInstance().init(getApplicationContext(), "SVoiceWakeLock");
        SVoiceLog.info("SVoiceMainActivity", "onCreate() started");
        // The layout must be in place before the findViewById calls below; cover, help and list
        // handling all use these views.
        setContentView(R.layout.main);

        // A launcher start or a seamless wake-up start sets autoHelpWidget; onDestroy clears it.
        String intentAction = getIntent().getAction();
        if (Intent.ACTION_MAIN.equals(intentAction)
                || "com.samsung.voiceserviceplatform.LAUNCH_N66_SVOICE_SERVICE".equals(intentAction)) {
            autoHelpWidget = true;
        }

        SVFSettings.getInstance();
        Context context = VoiceServicePlatformApp.getAppContext();
        // Read before checkMPermissions, which uses it to send the user to WebTosActivity when all
        // permissions are granted.
        isFromGlobalSettings = getIntent().getBooleanExtra("isFromApplicationSettings", false);
        // Non-phone devices are not held to a fixed orientation.
        if (!AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // The home key sets mHomeKeyPressed, which makes onResume dim old views, and cancels any
        // recognition in progress.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                Log.d("t200", "onHomePressed");
                mHomeKeyPressed = true;
                VoiceEngine.getVoiceEngineInstance().cancel();
            }

            @Override
            public void onRecentKeyPress() {
                Log.d("t200", "onRecentKeyPress");
            }
        });
        mHomeWatcher.startWatch();

        // On the Chinese model the data-transfer dialog comes first: unless this launch came from
        // that dialog or DATA_TRANSFER_POPUP is already true, the dialog starts and this activity
        // finishes.
        if (AppUtility.checkForChineseModel()) {

            Intent checkData = getIntent();
            boolean launchfromDailog = false;
            if (checkData != null) {
                launchfromDailog = checkData.getBooleanExtra("launchfromDataDialog", false);
            }

            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(SVoiceMainActivity.this);
            boolean dataPreviosState = pref.getBoolean("DATA_TRANSFER_POPUP", false);

            if (!launchfromDailog && !dataPreviosState) {
                Intent intent = new Intent(this, com.samsung.voiceserviceplatform.webtos.DataTransferDialog.class);
                startActivity(intent);
                String TAG = "SVoiceDataDialog";
                Log.d(TAG, "Finishing Activity");
                finish();
                return;
            }
        }

        SvoiceAppUtilityManger.getInstance(SVoiceMainActivity.this).registerCameraManager();


        // On API 23 and up, missing permissions end the whole task; checkMPermissions has already
        // started the permission page. A voice wake-up start (seamless state) also broadcasts the
        // wake-up restart and clears the flag before leaving.
        if (Build.VERSION.SDK_INT >= 23 && !checkMPermissions()) {
            if (SVoiceAppUtils.getSeamlessState()) {
                //should restart the service
                restartVoiceWakeupService();
                //reset the state
                SVoiceAppUtils.setSeamlessState(false);
            }
            finishAffinity();
            return;
        }
        // web_tos_excuted is set to 1 the first time all terms are found accepted and is not reset
        // here.
        mShowFirstUseBubblePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (0 == mShowFirstUseBubblePref.getInt("web_tos_excuted", 0) &&
                SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt("web_tos_excuted", 1);
            editor.apply();
        }

        // Kept for updateButtonState; checkCallStateShowToast fetches its own manager.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Shared handlers and GUIController must know the app and this activity before intent
        // handling can add bubbles or widgets.
        N66_CommonHandler.setApplicationContext(context);
        GUIController.getGuiControllerInstance().init(this, SVoiceMainActivity.this);
        ApplicationTracker.getInstance().setSVoiceApp(context);

        // The focus listener is created here; the focus request itself is made in onStart and
        // onResume.
        mN66FocusListener = new N66UiFocusChangeListenerImpl(SVoiceMainActivity.this);
        // The cover SDK is set up before setUpBasedOnIntent, because the wake-up path reads
        // mCoverManager.
        initializeScover();
        // All four skip flags start false; dismissKeyguard, called from setUpBasedOnIntent just
        // below, may set them again.
        skipOnStart = false;
        skipOnResume = false;
        skipOnPause = false;
        skipOnStop = false;
        focusCalled = false;
        isInterActive = true;

        BluetoothManager.getInstance().registerBTStateListener(this);
        // Trigger 0 marks a first launch, so launch events are logged under LAUN; onNewIntent
        // passes 1 and logs under MCON.
        setUpBasedOnIntent(getIntent(), 0);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindowManager().getDefaultDisplay().getHeight();
        Window currentWindow = getWindow();

        // The window fills the screen; the keyguard check leaves the same MATCH_PARENT height,
        // while onConfigurationChanged uses it to override a pixel height.
        WindowManager.LayoutParams lp = currentWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked() && km.isKeyguardSecure()) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }


        // The window dims what lies behind it.
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // The floating-feature value must equal TRUE exactly. With it the window dims 40% behind;
        // without it a solid background colour is set and the dim drops to 3%.
        boolean isOnOff = "TRUE".equals(SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_3D_SURFACE_TRANSITION_FLAG"));
        Log.d("SVoiceBlur", "DeviceInfo.isSupportBlurBG()::" + isOnOff);
        if (isOnOff) {
            lp.dimAmount = 0.4f;
        } else {
            currentWindow.setBackgroundDrawableResource(R.color.main_background_for_blur_unsupported);
            lp.dimAmount = 0.03f;
        }

        // Keeps the content layout stable when system bars show or hide.
        currentWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        currentWindow.setAttributes(lp);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        mainControlLL = (RelativeLayout) findViewById(R.id.mainControlLL);
        // The control bar slides in from the bottom when the screen opens.
        mainControlLL.startAnimation(AnimationUtils.inFromBottomAnimation());

        displayMetrics = getResources().getDisplayMetrics();

        mScrollView = (ScrollView) findViewById(R.id.Dialogview);

        dialogLayout = (RelativeLayout) findViewById(R.id.dialog);
        scrollLayout = (LinearLayout) findViewById(R.id.linearLayout);
        micButton = (ImageButton) findViewById(R.id.mic_icon);
        // onChildViewAdded and onChildViewRemoved now receive every change to the conversation
        // list.
        scrollLayout.setOnHierarchyChangeListener(this);
        mYouCanSayWidget = (YouCanSayWidget) findViewById(R.id.widget_you_can_say_layout);
        widget_you_can_say_title = (TextView) mYouCanSayWidget.findViewById(R.id.widget_you_can_say_title);
        widget_you_can_say_command = (TextView) mYouCanSayWidget.findViewById(R.id.widget_you_can_say_command);
        // Sets up the wave view with configurationChanged false; onConfigurationChanged calls it
        // again with true.
        initializeButtons(false);
        // Engine state and result callbacks arrive through these listeners; both are unregistered
        // in onDestroy.
        AppSessionManager.getInstance().registerAppStateListener(this);
        AppSessionManager.getInstance().registerAppResultListener(this);
        BluetoothManager.getInstance().init(getApplicationContext());
        /*Needed for showing AT HOME widget on first launch*/
        addYouCanSayWidget(true);

        // Runs only when a listener from an earlier instance is still held in the static field and
        // the cover SDK is available; it then replaces that listener with one bound to this
        // instance and applies the current cover state.
        if (mCoverStateListener != null && mDeviceSupportCoverSDK) {
            if (mCoverManager != null) {
                // The new listener forwards to coverStateChanged only while the static field still
                // holds a listener, so after unregistering and nulling it does nothing.
                mCoverStateListener = new ScoverManager.StateListener() {
                    @Override
                    public void onCoverStateChanged(ScoverState mScoverStateChanged) {
                        Log.d("SVoiceMainActivity", "SCoverView STATE CHANGED");
                        Log.d("SVoiceCover", "call" + mCoverStateListener);
                        if (mCoverStateListener != null) {
                            coverStateChanged(mScoverStateChanged);
                        }
                    }
                };

                mCoverManager.registerListener(mCoverStateListener);
                mScoverState = mCoverManager.getCoverState();
                // A false switch state is treated as a closed cover throughout this class: the
                // window shows over the keyguard and the cover layout replaces the dialog.
                if (mScoverState != null && !mScoverState.getSwitchState()) {
                    Log.d("SVoiceMainActivity", "SCoverView ON CREATE LAUNCH COVER");
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    launchViewCoverLayout();
                    coverClose = true;
                    SVFSettings.getInstance().setCoverMode(true);
                    SVFSettings.getInstance().setCoverType(mScoverState.getType());
                } else {
                    mMainVI.manageCoverGUI(false);
                    SVFSettings.getInstance().setCoverMode(false);
                    if (mScoverState != null) {
                        SVFSettings.getInstance().setCoverType(mScoverState.getType());
                    }
                }
            }
        }

        isReceiverReg = false;

        // An imappname extra schedules message 1005, which hands the launch intent to IMResiver.
        String paramString = getIntent().getStringExtra("imappname");
        if (paramString != null) {
            mHandler.sendEmptyMessage(1005);
        }

        mDebugMenu = new DebugMenuHelper(this);
        // Client-log metadata (client type, locale, sync and app versions) is set once per
        // creation.
        updateClientLogInitParams();

        // Settings, receiver registration and sync start run on a background thread.
        new OnCreateHelper().execute();

        SVoiceLog.info("SVoiceMainActivity", "onCreate() stop");

        // Tablets get a smaller window anchored to the bottom-end corner.
        if (AppUtility.isTablet()) {
            resizeActivityForTablet();
        }

        mainGuiResourcesType = 4;
        registerLocaleChangeReceiver();

        //enabling use client dp for china device
        if (AppUtility.isChineseDevice()) {
            SVoiceLog.debug("SVoiceMainActivity", " ClientDP is true ");
            SamsungDataConstants.useClientDP = true;
        } else {
            SVoiceLog.debug("SVoiceMainActivity", "Dont Use ClientDP");
        }
        // The language is read again after initialize and stored in the settings preference.
        locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        SVFSettings.getInstance().updateLocaleInPreference(locale);
        // The activity receives TTS start and stop callbacks from here on; onStop and onDestroy
        // unregister it.
        TTSPlayer.getInstance().registerTTSListener(this);
    }

    /**
     * With true the hint widget is hidden. With false its texts are reset to full alpha and it is
     * shown again, which callers use once the conversation list is empty.
     */
    private void hideYouCanSayWidget(boolean startAtHome) {

        if (startAtHome == true) {
            mYouCanSayWidget.setVisibility(View.GONE);
        } else {
            widget_you_can_say_title.setAlpha(1.0f);
            widget_you_can_say_command.setAlpha(1.0f);
            mYouCanSayWidget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With first set the hint widget is shown, animated in and given an example command. Otherwise
     * it is animated out, but only while it is visible and its title alpha is exactly 1.0.
     */
    private void addYouCanSayWidget(boolean first) {
        if (first) {
            mYouCanSayWidget.setVisibility(View.VISIBLE);
            mYouCanSayWidget.animate(true);
            youCanSayRandomCommand();
        } else {
            if (mYouCanSayWidget.getVisibility() == View.VISIBLE) {
                if (widget_you_can_say_title.getAlpha() == 1.0f) {
                    mYouCanSayWidget.animate(false);
                }

            }
        }
    }

    /**
     * Picks the example command from the label of the app behind this one. Labels must match
     * exactly; for example a background app labelled Clock shows the alarm example, and an
     * unmatched label resets the widget to its default language text.
     */
    private void youCanSayRandomCommand() {
        String backgrounApp = getBackgroundApp();
        switch (backgrounApp) {
            case "Google":
            case "Chrome":
            case "Internet":
                widget_you_can_say_command.setText(R.string.help_wcis_search_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "S Planner":
                widget_you_can_say_command.setText(R.string.help_wcis_schedule_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Maps":
                widget_you_can_say_command.setText(R.string.help_wcis_nav_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Messages":
                widget_you_can_say_command.setText(R.string.help_wcis_text_message_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Memo":
                widget_you_can_say_command.setText(R.string.help_wcis_memo_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Play Music":
            case "Music":
                widget_you_can_say_command.setText(R.string.help_wcis_music_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Phone":
                widget_you_can_say_command.setText(R.string.help_wcis_dial_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Contacts":
                widget_you_can_say_command.setText(R.string.help_wcis_findcontact_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Clock":
                widget_you_can_say_command.setText(R.string.help_wcis_set_an_alarm_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Home":
                widget_you_can_say_command.setText(R.string.help_wcis_open_app_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            case "Settings":
                widget_you_can_say_command.setText(R.string.help_wcis_simple_setting_controls_sub1);
                mYouCanSayWidget.resetWidgetLanguage(false);
                break;
            default:
                mYouCanSayWidget.resetWidgetLanguage(true);

        }
    }

    /**
     * Returns the display label of a recent task, or a fallback text when none is found.
     */
    private String getBackgroundApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String className = null;
        List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);

        if (taskList != null) {
            int i = 0;
            // The loop visits index 0, then index 1, and breaks after index 1. Each pass
            // overwrites className, so with two tasks the second entry's label is returned, and
            // with one task the first entry's.
            for (int j = 0; i < taskList.size() && j < taskList.size(); j++, i++) {
                ActivityManager.RecentTaskInfo taskInfo = taskList.get(i);
                Intent intent = new Intent(taskInfo.baseIntent);
                if (taskInfo.origActivity != null) {
                    intent.setComponent(taskInfo.origActivity);
                }

                PackageManager pm = getPackageManager();
                // The base intent, or its original component when set, is resolved to an activity
                // whose label is used.
                ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                ActivityInfo activityInfo1 = resolveInfo.activityInfo;
                className = activityInfo1.loadLabel(pm).toString();
                Log.d("SVoiceMainActivity", "" + activityInfo1.packageName);

                if (i == 1) {
                    break;
                }
            }
        }

        Log.d("SVoiceMainActivity", "Backgroud app: " + className);

        // A null task list yields this fallback, which matches no case in youCanSayRandomCommand,
        // so the default text is chosen.
        if (className == null) {
            className = "No backgroundApp found";
        }

        return className;
    }

    /**
     * Shrinks the window to the tablet width resource and places it at the bottom-end corner with
     * margins from dimension resources.
     */
    private void resizeActivityForTablet() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int widthPixels = metric.widthPixels;
        int y = metric.heightPixels;

        Window currentWindow = getWindow();
        WindowManager.LayoutParams lp = currentWindow.getAttributes();
        // Both orientations use the same width resource; only the logged value differs.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = (int) getResources().getDimension(R.dimen.galaxyview_mode_width_tablet);
            if (scrollLayout.getChildAt(0) instanceof ExampleCommandWidget) {
                Log.d("SVoiceMainActivity", "Potrait mode height:: " + y);
            }
        } else {
            lp.width = (int) getResources().getDimension(R.dimen.galaxyview_mode_width_tablet);
            if (scrollLayout.getChildAt(0) instanceof ExampleCommandWidget) {
                Log.d("SVoiceMainActivity", "Landscape mode height :: " + y);
            }
        }

        // With bottom-end gravity, x and y are offsets from that corner, so the margin resources
        // push the window inward.
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.x = (int) getResources().getDimension(R.dimen.galaxyview_mode_margin_right);
        lp.y = (int) getResources().getDimension(R.dimen.galaxyview_mode_margin_bottom);

        currentWindow.setAttributes(lp);
    }

    /**
     * If initialize throws, the flag is cleared and no ScoverManager is created; later cover code
     * tests mDeviceSupportCoverSDK or mCoverManager before use.
     */
    private void initializeScover() {
        mScover = new Scover();
        try {
            mScover.initialize(this);
        } catch (IllegalArgumentException | SsdkUnsupportedException e) {
            mDeviceSupportCoverSDK = false;
        }
        if (mDeviceSupportCoverSDK) {
            mCoverManager = new ScoverManager(this);
        }
    }

    /**
     * Applies a cover change. Closing hides the dialog and hint, shows over the keyguard and
     * switches to the cover layout; opening clears those flags and, if cover mode had been
     * recorded, restores the normal layout.
     */
    private void coverStateChanged(ScoverState state) {
        if (mDeviceSupportCoverSDK) {
            // The state is re-read from the manager, but the open/closed decision uses the
            // callback argument.
            mScoverState = mCoverManager.getCoverState();
            // isFullScreen is used only in the log message on opening.
            isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if (!state.getSwitchState()) {
                Log.d("SVoiceMainActivity", "SCoverView MODE CLOSE");
                if (dialogLayout != null) {
                    dialogLayout.setVisibility(View.GONE);
                }

                if (mYouCanSayWidget != null) {
                    mYouCanSayWidget.setVisibility(View.GONE);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                coverClose = true;
                SVFSettings.getInstance().setCoverMode(true);
                SVFSettings.getInstance().setCoverType(mScoverState.getType());
                launchViewCoverLayout();

                // A closed type-1 cover also gets a mic bar MIC_HEIGHT dp high, for example 130 px
                // at density 2.0.
                if (mScoverState != null && mScoverState.getType() == 1) {
                    if (mainControlLL != null) {
                        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mainControlLL
                                .getLayoutParams();
                        params1.height = (int) (MIC_HEIGHT * displayMetrics.density);
                        mainControlLL.setLayoutParams(params1);
                    }
                }
            } else if (state.getSwitchState()) {
                // Opening removes the keyguard-related and screen-on flags that the closed path
                // added.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                Log.d("SVoiceMainActivity", "SCoverView MODE OPEN :: " + isFullScreen);
                coverClose = false;
                // The layout is restored only if cover mode had been recorded; an open event
                // without an earlier close changes only the flags and coverClose.
                if (SVFSettings.getInstance().isCoverMode()) {

                    SVFSettings.getInstance().setCoverMode(false);
                    SVFSettings.getInstance().setCoverType(mScoverState.getType());
                    Log.d("SVoiceMainActivity", "SCoverView MODE OPEN MINI MODE");
                    if (dialogLayout != null) {
                        dialogLayout.setVisibility(View.VISIBLE);
                    }

                    // Show YouCanSayWidget on minimode
                    if (scrollLayout != null) {
                        // With an empty list the hint widget reappears. Otherwise the view scrolls
                        // to the last child after 500 ms, once the dialog is visible again, and
                        // only when that child's bottom is positive.
                        if (scrollLayout.getChildCount() == 0) {
                            mYouCanSayWidget.setVisibility(View.VISIBLE);
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    if (scrollLayout.getChildCount() > 0) {
                                        View v = scrollLayout.getChildAt(scrollLayout
                                                .getChildCount() - 1);

                                        if (v != null) {
                                            int bottom = v.getBottom();
                                            if (bottom > 0)
                                                mScrollView.smoothScrollTo(0, bottom);
                                        }
                                    }
                                }
                            }, 500);

                        }
                    }
                    // The control bar returns to its normal size: at density 2.0 that is 130 px
                    // high, 52 px top and bottom margins and 20 px side margins.
                    if (mainControlLL != null) {
                        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mainControlLL
                                .getLayoutParams();
                        params1.height = (int) (MIC_HEIGHT * displayMetrics.density);
                        params1.bottomMargin = (int) (26 * displayMetrics.density);
                        params1.topMargin = (int) (26 * displayMetrics.density);
                        params1.leftMargin = (int) (10 * displayMetrics.density);
                        params1.rightMargin = (int) (10 * displayMetrics.density);
                        mainControlLL.setLayoutParams(params1);
                    }

                    if (mMainVI != null) {
                        mMainVI.manageCoverGUI(false);
                    }
                    // The options menu is rebuilt for the normal screen.
                    invalidateOptionsMenu();
                }
            }
        }
    }

    // Galaxy view mode changes end

    private void initializeButtons(boolean configurationChanged) {
        // Wave sizes must be computed before the wave view is bound and initialised.
        initWaveValues();
        mMainVI = (MainVI) findViewById(R.id.viLayout);
        mMainVI.initWaveVI(isFromSvoiceSettings, configurationChanged);

    }

    /**
     * Shows msg as a long toast.
     */
    public void showToast(String msg) {
        Toast.makeText(this,
                msg,
                Toast.LENGTH_LONG).show();
    }

    // starts recording voice
    private void startRecognition(boolean isSeamless, boolean isFollowUp) {
        // Starts a fresh recording: pending TTS is stopped and audio focus taken, then the engine
        // receives the start bundle plus the current timer and music preferences.
        SVoiceLog.debug("SVoiceMainActivity", "TEST : startRecognition called!");
        TTSPlayer.getInstance().stopTTS();
        AudioFocusManager.getInstance().requestAudioFocus();

        Bundle bundle = new Bundle();
        bundle.putBoolean("seamless_state", isSeamless);
        // The start tone is requested and audio recording is enabled for a normal start; message
        // 99 sends the same bundle with recording disabled for seamless starts.
        bundle.putBoolean("start_tone", true);
        bundle.putBoolean("audio_recording_needed", true);

        // Built anew for every start so the engine sees the timer and music state of this moment.
        Bundle overridingBuilder = getOverridingPrefBuilder();

        SVoiceLog.info("SVoiceMainActivity", "bundle received : " + bundle2string(overridingBuilder));

        // Only VoiceIncompatibilityException is caught here, and it ends the activity.
        try {
            VoiceEngine.getVoiceEngineInstance().startRecording(bundle, overridingBuilder, null);
        } catch (VoiceIncompatibilityException vie) {
            vie.printStackTrace();
            finish();
        }
    }

    /**
     * Formats a bundle for logging; a null bundle gives null, and {a=1} gives "Bundle{ a => 1;
     * }Bundle".
     */
    private static String bundle2string(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String string = "Bundle{";
        for (String key : bundle.keySet()) {
            string += " " + key + " => " + bundle.get(key) + ";";
        }
        string += " }Bundle";
        return string;
    }

    // all the processing after help icon pressed happens here
    public void processHelpIconClick() {
        // Cancels any session and schedules the help widget through message 23. If an example
        // widget is already last, isExampleWidgetAdded makes addWidgetView remove it rather than
        // add another, so a second tap hides the help.
        if (scrollLayout.getChildAt(scrollLayout.getChildCount() - 1) instanceof ExampleCommandWidget) {
            isExampleWidgetAdded = true;
        } else {
            // Adding YouCanSayWidget during ASRBubble and while help icon clicked in mainScreen
            isExampleWidgetAdded = false;
            addYouCanSayWidget(false);
        }
        Log.d("SVoiceMainActivity", " isExampleWidgetAdded " + isExampleWidgetAdded + " Total Child " + scrollLayout.getChildCount());
        // The engine is cancelled before the app state is set to 1 (idle), so a running session
        // ends first.
        VoiceEngine.getVoiceEngineInstance().cancel();

        // A cancel reason is logged only when a session was not already idle.
        if (AppSessionManager.getInstance().getAppState() != 1) {
            ClientLogger.getInstance().setCancelType("Cancelled - Help Icon Pressed");
        }

        TTSPlayer.getInstance().stopTTS();
        AppSessionManager.getInstance().updateAppState(1);
        // During a call a toast is shown and no help widget is scheduled.
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "processHelpIconClick checkCallStateShowToast In Call return");
        } else {
            // the help view is posted with a delay only when the conversation list is empty
            int delay = 0;
            // With an empty list message 23 is sent after 620 ms; otherwise without delay.
            if (scrollLayout.getChildCount() == 0) {
                delay = 620;
            }
            if (GUIController.getGuiControllerInstance() != null) {
                mHandler.sendEmptyMessageDelayed(23, delay);
            }
        }
    }

    /**
     * Ends any recognition and speech and returns the session to idle.
     */
    public void cancelCallDialog() {
        VoiceEngine.getVoiceEngineInstance().cancel();
        TTSPlayer.getInstance().stopTTS();
        AppSessionManager.getInstance().updateAppState(1);
    }

    // all the processing after Mic pressed happens here
    public void processIdleButtonClick() { //came from idle state
        // Handles a mic tap. Automation modes run their file searches; otherwise any active
        // session is wound down and a new recognition starts, over Bluetooth SCO when a suitable
        // headset is connected.
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "MCON", "ICON");

        SVoiceLog.info("SVoiceMainActivity", "idle button clicked when app state: "
                + AppSessionManager.getInstance().getAppState());

        SVoiceLog.debug("SVoiceProfiling", "Idle MIC Clicked :: " + System.currentTimeMillis());
        // checkCallStateShowToast & returning
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "processIdleButtonClick checkCallStateShowToast In Call return");
            return;
        } else {

            // A tap is never a seamless start, so the flag is cleared before deciding how to
            // start.
            SVoiceAppUtils.setSeamlessState(false);

            if (mDebugMenu.isQAAutomationMode()) {
                // In QA automation the app state is set to 4 after 500 ms instead of starting
                // recognition here.
                mDebugMenu.performQAFileSearch();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d("SystemState", "Updated by SVoiceMainActivity : PerformFileSearch ");
                        AppSessionManager.getInstance().updateAppState(4);
                    }
                }, 500);
            } else if (mDebugMenu.isHQAutomationMode()) {
                // While an HQ test run is active the tap only reports progress as CurrFile of
                // Numfiles.
                if (!isTestStart) {
                    mDebugMenu.performHQFileSearch();
                } else {
                    Toast.makeText(this, "Please wait- I am Processing your Request. "
                            + CurrFile + "files executed out of " + Numfiles, Toast.LENGTH_LONG).show();
                }
            } else {
                // State 3 (listening) is ended with stopRecording; states 4 and 5 are cancelled.
                // Execution then goes on to start a new recognition in each case.
                int curr_state = AppSessionManager.getInstance().getAppState();
                if (curr_state == 3) {
                    VoiceEngine.getVoiceEngineInstance().stopRecording();
                } else if (curr_state == 4 || curr_state == 5) {
                    VoiceEngine.getVoiceEngineInstance().cancel();
                    ClientLogger.getInstance().setCancelType("Cancelled When Mic Not in Idle");
                } else {
                    ClientLogger.getInstance().setLaunchType("MIC Click");
                }
                BluetoothManager.getInstance();
                // Headsets with Bluetooth voice recognition route audio over SCO, and recognition
                // then starts when SCO connects.
                if (BluetoothManager.isBTHeadsetConnected()
                        && BluetoothManager.getInstance().isBVRASupported()) {
                    // TTS state 1 means speech is playing: TTS is stopped, the pending flag keeps
                    // the queued STOP_BT_SCO message from dropping the link, and the mic starts at
                    // once unless an SCO stop is already pending.
                    if (TTSPlayer.getInstance().getTTSState() == 1) {
                        TTSPlayer.getInstance().stopTTS();
                        setPendingStartSCO(true);

                        if (!BluetoothManager.getInstance().isStopSCOPending()) {
                            onSCOConnected();
                        }
                    } else {
                        checkCallStateShowToast();
                        // If an SCO stop is still pending the start is deferred; onSCODisconnected
                        // sees the pending flag and starts SCO again.
                        if (BluetoothManager.getInstance().isStopSCOPending()) {
                            setPendingStartSCO(true);
                        } else {
                            BluetoothManager.getInstance().startSCO();
                        }
                    }
                } else {
                    // Without a suitable headset the mic starts through message 7 with no delay.
                    seamlessStartRecognition(false, 0);
                }
            }
        }
    }

    /**
     * The flag is read by message 16, onTTSStopHelper and onSCODisconnected.
     */
    private void setPendingStartSCO(boolean pendingSCORestart) {
        SVoiceLog.debug("SVoiceMainActivity", "pendingSCORestart is made : " + pendingSCORestart);
        this.pendingSCORestart = pendingSCORestart;
    }

    /**
     * Called when user clicks on Mic in listening state. Stops the recording.
     */
    public void processListeningMicClick() {
        // Ends audio capture so the engine processes what was heard.
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "NSUP", "NotSupport");
        SVoiceLog.info("SVoiceMainActivity", "Listening button clicked when app state: "
                + AppSessionManager.getInstance().getAppState());
        SVoiceLog.debug("SVoiceProfiling", "Listening MIC Clicked :: " + System.currentTimeMillis());
        VoiceEngine.getVoiceEngineInstance().stopRecording();
    }

    /**
     * Called when user clicks on Mic in Thinking state. Cancels the request.
     */
    public void processThinkingMicClick() {
        // Cancels the request being processed and returns the session to idle.
        SVoiceLog.info("SVoiceMainActivity", "Thinking button clicked when app state: "
                + AppSessionManager.getInstance().getAppState());
        VoiceEngine.getVoiceEngineInstance().cancel();
        ClientLogger.getInstance().setCancelType("Cancelled When Mic Press in Process State");
        AppSessionManager.getInstance().updateAppState(1);
    }

    /**
     * Request code 1 is the settings screen started by openSettingsScreen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("SVoiceMainActivity", "onActivityResult :: " + requestCode + " " + resultCode);
        switch (requestCode) {
            case 1:
                // A cancelled return from settings sets isFromSvoiceSettings, so a later MAIN
                // intent does not auto-listen.
                if (resultCode == Activity.RESULT_CANCELED) {
                    isFromSvoiceSettings = true;
                }
                break;
        }
    }

    /**
     * start setting activity
     */
    public void openSettingsScreen() {
        // Opens the settings screen after stopping the session and clearing all queued GUI
        // actions, then drops cover and UI-focus handling while settings is in front.
        Log.d("SVoiceMainActivity", "Setting button pressed");
        // Taps within 1000 ms of the last accepted tap are ignored; taps at 5.0 s and 5.6 s of
        // uptime open settings once.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        VoiceEngine.getVoiceEngineInstance().cancel();

        if (AppSessionManager.getInstance().getAppState() != 1) {
            ClientLogger.getInstance().setCancelType("Cancelled - Setting Icon Pressed");
        }

        TTSPlayer.getInstance().stopTTS();
        // Queued cards are cleared so no further results play after the session is cancelled.
        GUIController.getGuiControllerInstance().clearActionQueue(); // do not play any further cards
        GUIController.getGuiControllerInstance().clearCurrentUISesssion(); // also reset GUIController
        AppSessionManager.getInstance().updateAppState(1);
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "openSettingsScreen checkCallStateShowToast In Call return");
            return;
        } else {

            // The cover listener is unregistered and the static field nulled; onStart or onResume
            // register a fresh one when this screen is visible again.
            if (mCoverManager != null) {
                mCoverManager.unregisterListener(mCoverStateListener);
                mCoverStateListener = null;
            }

            Intent intent;
            if (AppUtility.isPhone()) {
                Log.d("robincall", "robin");
                intent = new Intent(VoiceServicePlatformApp.getAppContext(), SettingsScreen.class);
            } else {
                intent = new Intent(VoiceServicePlatformApp.getAppContext(), SettingsScreenTwoPane.class);
            }
            // UI focus is given up before the settings activity starts; onStart or onResume
            // request it again.
            if (mN66FocusListener != null) {
                mN66FocusListener = null;
                N66UiFocusManger.getInstance().abandonUiFocus();
                N66UiFocusManger.getInstance().unRegisterListener();
            }
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Re-adds the previous ASR bubble with its last text when streaming ASR is enabled and such a
     * view is stored; otherwise it does nothing.
     */
    private void resetContents(boolean isNeedUserBubble) {

        if (!SVFSettings.isStreamingASREnabled(getApplicationContext())) {
            isNeedUserBubble = false;
        }
        SVoiceLog.debug("ASR_STREAMING", "resetContents() -> showASRBubble:" + isNeedUserBubble + ",   getPrevASRView():" + getPrevASRView());
        if (isNeedUserBubble && getPrevASRView() != null) {
            userBubble = getPrevASRView();
            addView(userBubble);
            ((Conversation) userBubble).update(getPrevASRValue(), getPrevASRValue());
        }
    }

    /**
     * Appends a view to the conversation list, keeping it at 15 children, retiring earlier
     * widgets, and scrolling after 300 ms once the new view has a position.
     */
    public void addView(final View v) {

        int cc = scrollLayout.getChildCount();
        // just verify iff needed body copy adjustments for dimming - only for
        // conversation views
        if (v instanceof Conversation && ((Conversation) v).getBubbleType() == 0) {
            setDimGUIforConversationViews();
        }

        // A trailing example widget is removed outright; a trailing widget, and a widget before
        // it, are retired instead, except when the new view is the TTS download widget.
        if (cc > 0) {
            View ptrtolast = scrollLayout.getChildAt(cc - 1);
            if (ptrtolast instanceof ExampleCommandWidget) {
                scrollLayout.removeView(ptrtolast);
            } else if (ptrtolast instanceof Widget && !(v instanceof TTSPackDownloadWidget)) {
                ((Widget) ptrtolast).retire();
                if ((cc - 1) > 0) {
                    View ptrtosecondlast = scrollLayout.getChildAt(cc - 2);
                    if (ptrtosecondlast instanceof Widget) {
                        ((Widget) ptrtosecondlast).retire();
                    }
                }
            }
        }

        // With 15 or more children the oldest is dropped before adding.
        if (cc > 14) {
            scrollLayout.removeViewAt(0);
        }

        // layout for the added item
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) getResources().getDimension(
                R.dimen.conversation_view_margin);
        v.setLayoutParams(lp);
        // Plain widgets start fully transparent and fade in later; conversations, example widgets
        // and the hint widget appear at once.
        if (!(v instanceof Widget) || ((v instanceof ExampleCommandWidget) || (v instanceof YouCanSayWidget))) {
            //dont make it transparent for conversation and for ExampleCommandWidget
        } else {
            v.setAlpha(0);
        }
        scrollLayout.addView(v);

        // The delay lets layout give the new view a position: the scroll targets the user bubble
        // when it is the new view or one of the two before it, otherwise the new view's top once
        // that is positive.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (scrollLayout != null) {
                    int cc = scrollLayout.getChildCount();
                    View ptrtosecondlst = null;
                    View ptrtothirdlst = null;
                    if (cc - 2 >= 0) {
                        ptrtosecondlst = scrollLayout.getChildAt(cc - 2);
                    }
                    if (cc - 3 >= 0) {
                        ptrtothirdlst = scrollLayout.getChildAt(cc - 3);

                    }

                    if ((v != null && v instanceof Conversation && ((Conversation) v).getBubbleType() == 0)
                            || (ptrtosecondlst != null && ptrtosecondlst instanceof Conversation && ((Conversation) ptrtosecondlst).getBubbleType() == 0)
                            || (ptrtothirdlst != null && ptrtothirdlst instanceof Conversation && ((Conversation) ptrtothirdlst).getBubbleType() == 0)) {
                        // An example widget is scrolled to its own top even when a user bubble is
                        // near it.
                        if (v != null && v instanceof ExampleCommandWidget) {
                            mScrollView.smoothScrollTo(0,
                                    v.getTop());
                        } else {
                            mScrollView.smoothScrollTo(0,
                                    userBubble.getTop());
                        }
                    } else if (v.getTop() > 0) {
                        mScrollView.smoothScrollTo(0,
                                v.getTop());
                    }
                    if (!(v instanceof Widget) || ((v instanceof ExampleCommandWidget) || (v instanceof YouCanSayWidget))) {
                        //dont make it transparent for conversation/youcansay widget
                    } else {
                        // Alpha is set back to 1 and a 400 ms fade from 0 runs.
                        v.setAlpha(1);
                        AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                        animation1.setDuration(400);
                        v.startAnimation(animation1);
                    }
                }
            }
        }, 300);
    }

    class OnResumeHelper extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent, which dismissKeyguard reads for its toast
        // check.
        setIntent(intent);

        String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
        if (mScoverState != null) {
            if (!mScoverState.getSwitchState()) {
                getWindow().addFlags(0x000A0000);
                launchViewCoverLayout();
            }
        }
        // A seamless start does not mark the GUI as in the foreground here.
        if (!SVoiceAppUtils.getSeamlessState()) {
            VoiceServicePlatformApp.updateSVoiceGUIForgoundState(true);
        }
        // Auto-listen is armed by default and setUpBasedOnIntent may turn it off; onResume acts on
        // the result.
        setAutoListen(true);
        isInterActive = true;
        setUpBasedOnIntent(intent, 1);
        // Resetting the skip flags after setUpBasedOnIntent discards any that dismissKeyguard set
        // during this call, so the following lifecycle passes run in full.
        skipOnStart = false;
        skipOnResume = false;
        skipOnPause = false;
        skipOnStop = false;
        SVoiceLog.info("SVoiceMainActivity", intent.toString());
    }

    @Override
    public void clearSVoiceUIElements() {
        if (!SVFSettings.getVoiceFeedbackEnabled()) {
            Log.d("SVoiceMainActivity", "clearSVoiceUIElements");
            resetContents(true);
        }

    }

    /**
     * This API will decide which background to be choice for GUI.
     */
    public void setMainBackground() {
        // Chooses GUI type 3 on a restricted keyguard shown with secureLockDisabled (not a smart
        // unlock, cover open or absent), type 1 under a closed type-8 cover, else 4, and applies
        // its colours.
        KeyguardManager myKM = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        boolean isPatternLocked = myKM.inKeyguardRestrictedInputMode();

        Log.d("SVoiceMainActivity", "inKeyguardRestrictedInputMode = " + isPatternLocked);

        if (mainLayout == null) {
            mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        }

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

        // The mic tint is multiplied into the drawable, so it also applies to later uses of the
        // same drawable.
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

    /**
     * Returns the wave view to its INIT state.
     */
    private void setButtonIdle(boolean rightNow) {
        Log.d("SVoiceMainActivity", "setButtonIdle");

        mMainVI.setWaveState(VoiceWaveVI.State.INIT);
        SVoiceLog.debug("SVoiceProfiling", "MIC Animation Idle :: " + System.currentTimeMillis());

    }

    /**
     * Switches the wave view to WAVE and refreshes the active widget's progress display.
     */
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

    /**
     * Switches the wave view to PROGRESS.
     */
    private void setButtonThinking(boolean rightNow) {
            Log.d("SVoiceMainActivity", "setButtonThinking");
            mMainVI.setWaveState(VoiceWaveVI.State.PROGRESS);
            SVoiceLog.debug("SVoiceProfiling", "MIC Animation Thinking :: " + System.currentTimeMillis());
    }

    /**
     * Drops a pending UPDATE_LISTENING message (4) so a stale listening step cannot follow.
     */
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
        // Returning from home or from an activity this app started dims the old conversation.
        if (mLaunchActivityFromSVoice || mHomeKeyPressed) {
            setDimGUIforConversationViews();
        }
        super.onResume();

        // Without accepted terms the activity finishes; onStop then opens the terms screen.
        if (!SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SVoiceLog.debug("SVoiceMainActivity", "onResume : TOS not accepted");
            finish();
        } else {
            if (AppUtility.isChineseDevice()) {
                getGPSDetailForChineseDevice();
            }
            ttsPlaying = false;
            // Only a launch that left the screen non-interactive, with skipOnResume set by
            // dismissKeyguard, skips this pass; clearing the flag skips just one resume.
            if (!isInterActive) {
                if (skipOnResume) {
                    skipOnResume = false;
                    return;
                }
            }

            // Same cover handling as onStart: the current state decides between the cover layout
            // and the normal GUI, and a listener is registered only when the static field is
            // empty.
            if (mDeviceSupportCoverSDK && mCoverManager != null) {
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
                if (mCoverStateListener == null) {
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
                mCoverManager.registerListener(mCoverStateListener);
                }
            }

            // When the remote side holds UI focus this screen gives up its own focus, opens
            // UiFocusActivity, turns auto-resume off and finishes.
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
                if(mN66FocusListener == null)
                {
                      mN66FocusListener = new N66UiFocusChangeListenerImpl(this);
                }            
                // Focus is requested each resume with the current or a new listener.
                N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);
            }   

            startMicAnimNow = false;
            SVoiceLog.debug("SKIP", "onStart After");
            isInForeground = true;
            // The store's answer comes back to onStubUpdateAvailable.
            UpdateManager.getInstance(this).checkStubUpdate();
            // Tells the app whether the GUI is now shown over a secure keyguard.
            VoiceServicePlatformApp.updateSVoiceGUIForegroundStateInSecureLock(isSVoiceLaunchedOnSecuredLock);

            SVoiceLog.info("SVoiceMainActivity", "onResume()");
            Log.d("Test", "SvoiceMainActivity : onResume ");

            if (!N66UiFocusManger.getRemoteHasUiFocus(this)) {
                // With auto-resume set, recognition either auto-starts or waits for SCO; startSCO
                // is tried only outside seamless mode and when the headset supports voice
                // recognition.
                if (N66UiFocusManger.getAutoResume(this)) {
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
                // A non-null return is a language restored from backup; null means no backup, so
                // the engine's language is saved instead.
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
                    // The engine can accept a new language here because onCreate's initialize has
                    // already begun connecting.
                    VoiceEngine.getVoiceEngineInstance().setLanguage(locale);
                    SVoiceLog.info("SVoiceMainActivity", " restore case , obtained local from backed up , set vsf locale, locale  : " + locale);
                }

                SVoiceAppUtils.updateApplocaleConfig(locale, VoiceServicePlatformApp.getAppContext());
                // Puts the mic into the look of the current app state before any new start.
                updateButtonState();

                if (mainControlLL != null) {
                    mainControlLL.setVisibility(View.VISIBLE);
                }
                VoiceServicePlatformApp.updateSVoiceGUIForgoundState(true);
                updateNetworkState();

                // Automation modes never auto-start. Otherwise an armed auto-listen posts message
                // 7 after 30 ms, unless touch exploration or the About screen is active, and is
                // then disarmed so a later resume does not start again.
                if (!(mDebugMenu.isQAAutomationMode() || mDebugMenu
                        .isHQAutomationMode())) {
                    if (mAutoListen) {
                        if (!(SvoiceUIutils.isTalkbackOn(this) || AboutScreen.mIsinforground))
                        {
                        seamlessStartRecognition(false,
                                30);
                        }
                        setAutoListen(false);
                    } else {
                        // With auto-listen off, a wake-up start with wake-up enabled drops any
                        // pending spotter message and calls startSpotterRightNow.
                        if (apWakeUp && isWakeUpOn()) {	
                            // 8: pending spotter start message
                            mHandler.removeMessages(8);
                            startSpotterRightNow();
                        }
                    }
                }
                isActivityPaused = false;

                try {
                    // This reads the current user's value with a default of 0. Any exception counts
                    // as disabled.
                    mobileKeyboardEnabled = (Settings.System.getInt(getContentResolver(),"mobile_keyboard", 0) != 0);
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

    /**
     * Requests location updates through the proxy with 60 000 and 10 as the time and distance
     * arguments; onPause removes them, so they are requested again on each resume.
     */
    private void getGPSDetailForChineseDevice() {
        try {
            Log.d("GPS_CHECK", "getGPSDetailForChineseDevice");
            if (mLocationManagerProxy == null) {
                mLocationManagerProxy = LocationManagerProxy.getInstance(this);
            }
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.requestLocationData(
                        "lbs", 60 * 1000, 10,
                        mMylocationListener);
            }
        } catch (IllegalArgumentException e) {
            Log.d("GPS_CHECK", "IllegalArgumentException " + e.toString());
        }
    }

    /**
     * Returns true only when all permissions are granted. Otherwise it opens the permission page
     * and finishes; with all granted and a start from global settings it also opens the terms
     * screen and finishes.
     */
    private boolean checkMPermissions() {
        // The popup setting is read only for the log.
        int permissionPopup = Settings.System.getInt(getContentResolver(),
                "svoice_permission_popup", 0);
        Log.d("SVoiceMainActivity", "Show Permission popup : " + permissionPopup);

        boolean status = false;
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

    /**
     * Currently has an empty body; callers reach it on idle, ACL disconnect and mic re-show.
     */
    private void startSpotterRightNow() {
    }

    /**
     * Syncs the mic look with the app state. In idle it resets the button only when a start is
     * blocked (no network, a call, auto-listen off, touch exploration on), so an about-to-start
     * recognition is not shown as idle first.
     */
    private void updateButtonState()
    {
        int currentSystemState = AppSessionManager.getInstance().getAppState();

        // States: 1 idle, 3 listening, 4 thinking; network state 2 means no network
        if (currentSystemState == 1 && (AppUtility.getNetworkState(this) == 2 || telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE || !mAutoListen || SvoiceUIutils.isTalkbackOn(getApplicationContext()))) {
            setButtonIdle(true);
            resetListeningState();
        } else if (currentSystemState == 3) {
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

        // As in onResume, a single pass is skipped after a secure-keyguard launch that left the
        // screen non-interactive.
        if (!isInterActive) {
            if (skipOnStart) {
                skipOnStart = false;
                return;
            }
        }

        if (mDeviceSupportCoverSDK && mCoverManager != null) {
            Log.d("herecall", "" + mCoverManager);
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
            if (mCoverStateListener == null) {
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
            mCoverManager.registerListener(mCoverStateListener);
            }
        }
        SVoiceLog.debug("SKIP", "onStart After");
        SVoiceLog.info("SVoiceMainActivity", "onStart()");

        AppUtility.getCalendarPackageName();

        AppUtility.checkForChineseModel();

        // Without accepted terms, auto-listen and the SCO request are cancelled, all listed
        // handler messages dropped, and the welcome flow is flagged instead of taking UI focus.
        if (!SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SVoiceLog.info("SVoiceMainActivity", "onStart : TOS is not accepted, so start WelcomePage");
            setAutoListen(false);
            BluetoothManager.getInstance().setIsSCORequested(false);
            removeMessagesFromHandler();
            SVFSettings.getInstance().setWelcomeFromConv(true, this);
        } else {
        	// With remote UI focus this screen hands over to UiFocusActivity and finishes, as in
        	// onResume.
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
        // Audio focus changes reach this activity from here until onStop.
        AudioFocusManager.getInstance().setOnAudioFocusChangeListener(this);
        setMainBackground();
    }

    @Override
    public void onStop() {

        super.onStop();
        SVoiceLog.debug("SKIP", "onStop Before");
        // Leaving with terms unaccepted opens the terms screen; this runs before the skip check,
        // so it is not skipped.
        if (SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext()) == false) {
            WebTosActivity.isFromSetupWizard = false;
            Intent intent = new Intent(this, WebTosActivity.class);
            startActivity(intent);
            SVoiceLog.debug("SVoiceMainActivity", "onStop Activity Started for Web TOS");
        }
        if (!isInterActive && skipOnStop) {
            skipOnStop = false;
            return;
        }
        SVoiceLog.debug("SKIP", "onStop After");

        if(activeWidget instanceof WidgetCommon){
        ((WidgetCommon) activeWidget).updateProgressState();

        }

        // A screen opened on a secure keyguard does not stay behind it once stopped.
        if (isSVoiceLaunchedOnSecuredLock) {
            finish();
        }

        isSVoiceLaunchedOnSecuredLock = false;
        // A seamless session keeps running; otherwise the queued start (7) is dropped and the
        // engine cancelled.
        if (!SVoiceAppUtils.getSeamlessState()) {
            mHandler.removeMessages(7);
            VoiceEngine.getVoiceEngineInstance().cancel();
        }
        VoiceServicePlatformApp.updateSVoiceGUIForegroundStateInSecureLock(isSVoiceLaunchedOnSecuredLock);
        TTSPlayer.getInstance().stopTTS();
        TTSPlayer.getInstance().unRegisterTTSListener(this);
        AudioFocusManager.getInstance().setOnAudioFocusChangeListener(null);
        Log.i("Call profiling", "Main Activity onStop  : " + System.currentTimeMillis());
        Log.d("Test", "onStop");
        if (mN66FocusListener != null) {
            mN66FocusListener = null;
            N66UiFocusManger.getInstance().abandonUiFocus();
            N66UiFocusManger.getInstance().unRegisterListener();
        }

        // Any queued spotter message is dropped.
        mHandler.removeMessages(8);

         // While the remote side has UI focus the foreground state is left as it is.
         if(!N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext()))
        {
            VoiceServicePlatformApp.updateSVoiceGUIForgoundState(false);
        }
        SVoiceLog.info("profiling", "focus called value is " + focusCalled);
        if(focusCalled){
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        final Display display = this.getWindowManager().getDefaultDisplay();
        final int screenHeight = display.getHeight();

        final Window currentWindow = getWindow();
        WindowManager.LayoutParams lp = currentWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height becomes the display's pixel height, or MATCH_PARENT on a secure, locked
        // keyguard.
        lp.height = screenHeight;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked() && km.isKeyguardSecure()) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        currentWindow.setAttributes(lp);

        initializeButtons(true);

        SVoiceLog.info("SVoiceMainActivity", "configuration changed");

        mainControlLL.setVisibility(View.VISIBLE);

        if (AppUtility.isTablet()) {
            resizeActivityForTablet();
        }
    }

    /**
     * Adds a user or system bubble, skips an empty timer bubble, and keeps the TTS download widget
     * last when it is needed.
     */
    private void addBubble(final View v, String actionName) {

        Log.d("SVoiceMainActivity", "addBubble()::scrollLayout.getChildCount():"
                + scrollLayout.getChildCount() + ",   actionName:" + actionName);

        // Type 0 is a user bubble and type 1 a system bubble; for type 1 the loop over earlier
        // children only inspects them.
        if (((Conversation) v).getBubbleType() == 0) {
            SVoiceLog.debug("SVoiceProfiling", "User Bubble Added :: " + System.currentTimeMillis());
        } else if (((Conversation) v).getBubbleType() == 1) {
            for (int i = scrollLayout.getChildCount() - 1; i > 0; i--) {
                View v1 = scrollLayout.getChildAt(i);
                if (actionName != null
                        && (actionName == null || !actionName
                        .equalsIgnoreCase("Chatbot"))) {
                    if (actionName.equalsIgnoreCase("Beginning of List")
                            || actionName.equalsIgnoreCase("Unknown List Selection")
                            || actionName.equalsIgnoreCase("End of List")
                            || actionName.equalsIgnoreCase("No Reco")) {
                    }
                }
                if (v1 != null && v1 instanceof Conversation) {
                    if (((Conversation) v1).getBubbleType() == 1) {
                    }
                }
            }

            SVoiceLog.debug("SVoiceProfiling", "System Bubble Added :: " + System.currentTimeMillis());
        }
        // The list is pinned to the top so it grows downward as bubbles are added.
        setGravityOfLayout(v);

        SVoiceLog.info("SVoiceMainActivity", "Checking for voicefeedback enabled or not befor adding bubble= "
                + isVoiceFeedbackEnabled);

        /* Skip adding an empty bubble in case of timer */
        TextView systemBubble = (TextView) v.findViewById(R.id.prompt_system_textview);
        if (isTutorialOn == false) {
            // A Timer Started bubble whose system text is empty is skipped rather than shown
            // blank.
            if (actionName != null && actionName.equalsIgnoreCase("Timer Started") && (systemBubble != null)
                    && (systemBubble.getText() != null) && systemBubble.getText().toString().isEmpty()) {
                SVoiceLog.info("SVoiceMainActivity", "Skipping adding bubble since it is timer ");
            } else {
                addView(v);
            }
            // The download widget is taken out and, when the TTS flag is on,
            // checkTTSLanguageAvailable returns -2 and voice feedback is enabled, inflated and
            // appended again, so it stays below the newest bubble.
            if (ttsPackDownloadWidget != null) {
                scrollLayout.removeView(ttsPackDownloadWidget);
            }

            if (GUIController.ttsFlag && (TTSPlayer.getInstance().checkTTSLanguageAvailable() == -2)
                    && SVFSettings.getVoiceFeedbackEnabledForTTS() == true) {
                ttsPackDownloadWidget = (TTSPackDownloadWidget) View.inflate(getApplicationContext(), R.layout.widget_tts_download, null);

                addView(ttsPackDownloadWidget);
            }
        }
        // For bubbles tagged other than 2 in mini mode, the child just before the new one is
        // removed unless it is a widget.
        if (v.getTag() != null && !v.getTag().equals(String.valueOf(2L))) {
            // In mini mode, remove the placeholder system bubble added
            // before the real system bubble / widget
            if (MiniModeUtils.isSVoiceMiniMode()
                    && !(scrollLayout.getChildAt(scrollLayout.getChildCount() - 2) instanceof Widget)) {
                scrollLayout.removeViewAt(scrollLayout.getChildCount() - 2);
            }
        }
    }

    /**
     * Adds a result widget to the list: sizes choice lists, strips padding for some types, toggles
     * off a shown example widget when help was tapped again, and slides the widget in from the
     * bottom.
     */
    private void addWidgetView(final View v, String actionName) {

        Log.d("SVoiceMainActivity", "Action name : " + actionName + " View " + v);

        // Gain audiofocus when these actions trigger
        if (isCallConfirmAction(actionName)) {
            Log.d("SVoiceMainActivity", "AudioFocus gain for action " + actionName);
            AudioFocusManager.getInstance().requestAudioFocus();
            isHFDGenericWidget = true;
        }

        // A confirmed delete adds no widget at all.
        if ((v != null) && (actionName != null && (actionName.startsWith("Delete") && actionName.endsWith("Confirmed")))) {
            // a confirmed delete adds no widget
        } else if (v != null) {

            setGravityOfLayout(v);

            // An example widget is shown at full alpha at once, kept from retiring, and enables
            // the help button.
            if (v instanceof ExampleCommandWidget) {
                // Set only alpha while adding example widget
                v.setAlpha(1.0f);
                ((ExampleCommandWidget) v).cancelRetire();
                mMainVI.enableHelpButton(true);
                resetContents(false);
            }

            // Choice lists are given a maximum height so they scroll inside the widget rather than
            // push the list.
            if (v instanceof MemoChoiceWidget || v instanceof CalendarItemChoiceWidget || v instanceof ContactChoiceWidget
                    || v instanceof AlarmChoiceWidget || v instanceof CalendarParticipantChoiceWidget
                    || v instanceof ShowIncomingMessageWidget) {
                setMaximumHeightforWidget(v);
            }


            // These widget types, or any widget when voice feedback is on, lose their padding.
            if (v instanceof ButtonWidget || v instanceof WebsearchWidget || v instanceof SettingWidget


                || v instanceof MemoWidget || v instanceof NaverWebSearchWidget


                || v instanceof SamsungLaunchAppWidget || v instanceof SamsungLocalSearchDetailWidget
                    || SVFSettings.getVoiceFeedbackEnabled()) {
                v.setPadding(0, 0, 0, 0);
            }

            // A view can have only one parent, so the widget is detached from an earlier one
            // first.
            LinearLayout p = ((LinearLayout) (v.getParent()));

            if (p != null) {
                p.removeView(v);
            }

            SVoiceLog.debug("SVoiceProfiling", "Widget Added (End Time) :: " + System.currentTimeMillis());

            // When help was tapped over an example widget, that widget is removed instead of
            // adding this one, and the hint widget returns if the list is now empty.
            if (!isExampleWidgetAdded) {
                addView(v);
            } else {
                if (scrollLayout.getChildAt(scrollLayout.getChildCount() - 1) instanceof ExampleCommandWidget) {
                    scrollLayout.removeViewAt(scrollLayout.getChildCount() - 1);
                }

                if (scrollLayout.getChildCount() == 0) {
                    hideYouCanSayWidget(false);
                }
                isExampleWidgetAdded = false;
            }

            if (ttsPackDownloadWidget != null) {
                scrollLayout.removeView(ttsPackDownloadWidget);
            }
            // As in addBubble, the TTS download widget is moved after the new widget, except after
            // an example widget.
            if ((v instanceof ExampleCommandWidget) == false && GUIController.ttsFlag && (TTSPlayer.getInstance().checkTTSLanguageAvailable() == -2)
                    && SVFSettings.getVoiceFeedbackEnabledForTTS() == true) {
                ttsPackDownloadWidget = (TTSPackDownloadWidget) View.inflate(getApplicationContext(), R.layout.widget_tts_download, null);
                addView(ttsPackDownloadWidget);
            }

            // Slides the widget up from the bottom of the screen over 233 ms.
            this.startTranslateAnimation(v, 233);

            /* Make the widget focusable without keeping the focus */
            v.setFocusable(true);
            v.setFocusableInTouchMode(true);
            v.clearFocus();

            // set z position
            v.setElevation(2.0f);




        }
    }

    /**
     * Despite its parameter, the layout parameters are applied to the conversation list, not to v.
     */
    private void setGravityOfLayout(View v){

        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        //add rule to top to move the layout when content exceeds device bounds
        params.gravity = Gravity.TOP;
        scrollLayout.setLayoutParams(params);
    }
    /**
     * Starts the view one screen height below its place and animates translationY to 0; on a
     * 2400-pixel-tall screen it begins 2400 px down.
     */
    private void startTranslateAnimation(View v, int duration) {
        ValueAnimator translateWidgetAnimation = ObjectAnimator.ofFloat(v, "translationY", getResources().getDisplayMetrics().heightPixels, 0f);
        translateWidgetAnimation.setDuration(duration);
        translateWidgetAnimation.start();
    }

    /**
     * Plays the reset animation on v and restores the previous ASR bubble when it ends.
     */
    private void startRemoveTranslateAnimation(View v) {
        if (v != null) {
            Animation anim = AnimationUtils.resetScrollViewAnimation();
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resetContents(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            v.startAnimation(anim);
        }
    }

    @Override
    public void onAddViewWidget(View v, String actionName) {

        if (v instanceof Widget) {
            activeWidget = (Widget) v;
        }
        addWidgetView(v, actionName);
        showMicLayout();
    }

    @Override
    public void removeMusicWidgetView(View v) {
        int i = 0;

        Log.d("SVoiceMainActivity", "removeMusicWidgetView(View v) :: v = " + v);

        if (v != null) {

            for (i = scrollLayout.getChildCount() - 1; i >= 0; i--) {
                View v1 = scrollLayout.getChildAt(i);

                if ((v1 != null) && (v1 instanceof MusicWidget)) {
                    scrollLayout.removeView(v1);
                }
            }

        }
    }

    @Override
    public void onAddViewBubble(View v, String actionName) {
        SVoiceLog.debug("SVoiceMainActivity", "onAddViewBubble :: getBubbleType() = " + ((Conversation) v).getBubbleType());

        // Set the voice feed back flag here
        isVoiceFeedbackEnabled = (TTSPlayer.getInstance().checkTTSLanguageAvailable() == 1)
                && SVFSettings.getVoiceFeedbackEnabledForTTS();

        SVoiceLog.debug("SVoiceMainActivity",
                " checkTTSLanguageAvailable " + TTSPlayer.getInstance().checkTTSLanguageAvailable());
        SVoiceLog.debug("SVoiceMainActivity",
                " isVoiceFeedbackEnabled " + isVoiceFeedbackEnabled);

        // Only type 0 (user) bubbles take part in userBubble tracking.
        if (((Conversation) v).getBubbleType() == 0) {
            userBubbleCount++;

            if (((Conversation) userBubble) != null) {
                ((Conversation) userBubble).setEditable(false);
                ((Conversation) userBubble).setReadyToTouch();
                if (((Conversation) userBubble).isEmpty()) {
                    scrollLayout.removeView(userBubble);
                }
                userBubble = v;
            } else {
                userBubble = v;
            }
            userBubble = v;
            // Only the bubble holding the last ASR result can be edited.
            if (((Conversation) userBubble).isLastASR()) {
                ((Conversation) userBubble).setEnabled(true);
                ((Conversation) userBubble).setEditable(true);
            }

        } else if (((Conversation) v).getBubbleType() == 1) {
        }

        // Any visible hint widget is animated out once a bubble arrives.
        addYouCanSayWidget(false);

        if (AppUtility.getNetworkState(getApplicationContext()) == 2) {
        }

        addBubble(v, actionName);
        showMicLayout();

    }

    @Override
    public void clearProcessingState() {
        VoiceEngine.getVoiceEngineInstance().cancel();
        ClientLogger.getInstance().setCancelType("Cancelled When State Not in Idle");
        AppSessionManager.getInstance().updateAppState(1);

    }
    @Override
    public void onIdle() {

        Log.d("SVMA::MSG",  "onIdle");

        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "NSUP", "NotSupport");

        resetListeningState();
        // The idle look is applied through message 1001 rather than directly.
        mHandler.sendEmptyMessage(1001);

        // A call-confirm widget keeps audio focus across idle.
        if (!isHFDGenericWidget) {
            AudioFocusManager.getInstance().releaseAudioFocus();
        }
        WakeLockManager.getInstance().release();
        if (!TTSPlayer.getInstance().getState()) {
            SVoiceLog.error("ALEX", "IDLE");
        }

        // FINALLY: update UI as required
        if (isInForeground) {
            // The first-use bubble is scheduled only while the screen is in front.
            sendMessageUseBubble();
        }

        mHandler.removeMessages(4);
        mHandler.removeMessages(8);
        SVoiceAppUtils.setSeamlessState(false);
        // STOP_BT_SCO (16) drops the Bluetooth audio link unless TTS starts (onTtsStart removes
        // it), a follow-up begins, or a restart is pending.
        mHandler.sendEmptyMessage(16);

        // Without audio focus the music player states are refreshed.
        if (!AudioFocusManager.getInstance().hasAudioFocus()) {
            SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
        }
        /* Outside automation modes and while not paused, queue the TTS completion message */
        if (!mDebugMenu.isQAAutomationMode() && !mDebugMenu.isHQAutomationMode()
                && !isActivityPaused) {
            // The spotter start carries completion status 0 and is sent after 100 ms only with
            // apWakeUp.
            Bundle params = new Bundle(1);
            params.putInt("ttsCompletionStatus", 0);
            Message msg = mHandler.obtainMessage(8, params);

            if (apWakeUp) {
                mHandler.sendMessageDelayed(msg, 100L);
            }
        }

        SVoiceLog.info("SVoiceMainActivity", " onIdle");
    }

    @Override
    public void onListening() {

        /* Reset Swipe left and right */
        leftSwipe = false;
        rightSwipe = false;

        // The first listening turn after a call-confirm widget marks that call as cancelled and
        // clears the flag, so later idles release focus again.
        if (isHFDGenericWidget) {
            HFDGenericWidgetUtils.setCallCancel(true);
            isHFDGenericWidget = false;
        }

        // Pending ASR-text messages are replaced by one REMOVE_ASR_TEXT (18).
        mHandler.removeMessages(19);
        mHandler.removeMessages(18);
        mHandler.sendEmptyMessage(18);

        SVoiceLog.info("SVoiceMainActivity", " onListening Request Audio focus ");
        AudioFocusManager.getInstance().requestAudioFocus();
        WakeLockManager.getInstance().acquire();

        if (isWakeUpOn()) {
        }

        mHandler.sendEmptyMessage(1002);

        Log.d("Test", "Listening UI");

        SVoiceLog.info("SVoiceMainActivity", " onListening");
    }

    @Override
    public void onProcessing() {

        SVoiceLog.info("SVoiceMainActivity", "onEndOfSpeech");
        boolean isVoiceCommand = GUIController.getGuiControllerInstance().isVoiceCommand();
        SVoiceLog.info("SVoiceMainActivity", "onThinking : isVoiceCommand:" + isVoiceCommand);
        mHandler.removeMessages(4);
        long listeningElapsed = System.currentTimeMillis() - listeningStart;
        // The start time is reset, so a second call without a new start measures from 0 and takes
        // the thinking path.
        listeningStart = 0;

        if (!isVoiceCommand) {
            AppSessionManager.getInstance().updateAppState(5);

        } else {
            AudioFocusManager.getInstance().requestAudioFocus();

            if (listeningElapsed > 1000L) {

                SVoiceLog.info("SVoiceMainActivity", "Start playing thinking animation");
                mHandler.sendEmptyMessage(1003);

            } else {

                Log.d("SystemState", "Updated by SVoiceMianActivity : onThinking ");
                AppSessionManager.getInstance().updateAppState(1);
            }
        }
    }

    @Override
    public void onPostProcessing() {

        boolean isVoiceCommand = GUIController.getGuiControllerInstance().isVoiceCommand();

        if (isVoiceCommand) {
            AudioFocusManager.getInstance().requestAudioFocus();
        }

        mHandler.sendEmptyMessage(1004);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            focusCalled = true;
        }
    }

	@Override
	protected void onPause() {
		super.onPause();
		// The screen-on flag added for keyguard launches is dropped as soon as the screen pauses.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		AudioFocusManager.getInstance().releaseAudioFocus();
		WakeLockManager.getInstance().release();
		isSmartUnlock = false;
		SVoiceLog.debug("SKIP", "onPause Before");
		GUIController.ttsFlag = false;
		ttsPlaying = false;

		// When a timer is running, the timer-notification start broadcast is sent on each pause.
		if (PreferenceUpdator.TimerPreference.isTimerRunning()) {
			Intent intent = new Intent(
					"com.sec.android.app.clockpackage.timer.TIMER_NOTIFICATION_SERVICE_START");
			sendBroadcast(intent);
		}
		
		// The steps above always run; the rest is skipped once after a secure-keyguard launch that
		// left the screen non-interactive.
		if (!this.isInterActive && skipOnPause) {
			skipOnPause = false;
			return;
		}
		// Location updates stop while the screen is not in front.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mMylocationListener);

		}
		// Hiding the keyboard fails when no view has focus; any exception is ignored.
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
		// While the remote side has UI focus the GUI foreground state is left as it is.
		if (!N66UiFocusManger.getRemoteHasUiFocus(
                VoiceServicePlatformApp.getAppContext())) {
                VoiceServicePlatformApp
                    .updateSVoiceGUIForgoundState(false);
        }
		mHandler.removeMessages(8);
		removeMsgToKill();
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isMicIdleFirstTimeForMiniMode = true;

		// On a pattern-locked launch the Bluetooth SCO link is stopped when leaving.
		if (isPatternLocked) {
			BluetoothManager.getInstance().stopSCO();
		}
		// A finishing activity turns auto-resume off, so the next launch does not resume listening
		// by itself.
		if (this.isFinishing()) {
			N66UiFocusManger.setAutoResume(VoiceServicePlatformApp
					.getAppContext(), false);
		}
		// Mini mode finishes when paused unless started by DSP seamless or voice wake-up.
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
	 * Empties the conversation list and drops the list and scroll view references; later code must
	 * test them for null.
	 */
	private void viewCleanUp(){
		if (scrollLayout != null) {
			scrollLayout.removeAllViews();
			scrollLayout = null;
			mScrollView = null;
		}
	}
	
	/**
	 * Records the user's settings when the screen is destroyed: voice-feedback mode, auto-start
	 * and secure wake-up (1000 for on, 0 for off), whether a home address is set, and the engine
	 * language.
	 */
	private void logGSIMonSVoiceExit() {
	    
	    String voicefeedbackValue = SVFSettings.getInstance().getter_string(VoiceServicePlatformApp.getAppContext(),"voice_feedback_new", 
	    		VoiceServicePlatformApp.getAppContext().getResources().getString(R.string.KEY_VOICE_FEEDBACK_ALWAYS));
	    
	    // Values match resource keys case-insensitively; a value matching none of the three is not
	    // logged.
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
        // The literal string null is treated like a missing address.
        if (homeAddress != null && !homeAddress.equalsIgnoreCase("null") && !homeAddress.isEmpty())
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "HADD", "1000");
        else
            PreloadAppLogging.insertLog(this.getApplicationContext(), "com.samsung.voiceserviceplatform", "HADD", "0");
        
        String svoiceLang = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "SVLG", svoiceLang);
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SVoiceLog.info("SVoiceMainActivity", "onDestroy()");
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mMylocationListener);
			mLocationManagerProxy = null;
		}
		// The location listener is dropped after its updates are removed.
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
		// Settings are logged only when this destruction was not triggered from the settings
		// screen.
		if (!SettingsScreen.isFromSVoiceSettings) {
			logGSIMonSVoiceExit();
		}
		AppSessionManager.getInstance().unRegisterAppResultListener(this);
		AppSessionManager.getInstance().unregisterAppStateListener(this);
		
		SvoiceAppUtilityManger.getInstance(this).unregisterCameraManager();
		
		if (mScrnUnlockRcvr != null) {
			// The unlock receiver is unregistered without clearing its field.
			unregisterReceiver(mScrnUnlockRcvr);
		}
		if (mScreenOnRcvr != null) {
			unregisterReceiver(mScreenOnRcvr);
			mScreenOnRcvr = null;
		}
		SPlannerNativeDataHandler.hasParticipants = false;
		if(mDebugMenu != null) {
			mDebugMenu.onDestroy();
		}
		if (mNotificationManager != null) {
		    mNotificationManager.unregisterReceivers();
		}
		mNotificationManager = null;
		// The user-data listener is attached by message 21 only after the terms check, so it is
		// removed only if that registration happened.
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
	    // Speech still playing (state 1) is stopped before the player is destroyed.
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
	    if (scrollLayout != null) {
	    	scrollLayout.setOnHierarchyChangeListener(null);	
		}
		
		// The list is emptied and its references dropped after its hierarchy listener is removed.
		viewCleanUp();
		userBubbleCount = 0;
		Thread.setDefaultUncaughtExceptionHandler(null);
		// The session is left idle for the next instance.
		AppSessionManager.getInstance().updateAppState(1);
		BluetoothManager.getInstance().destroy();
		AudioFocusManager.getInstance().destroy();
		WakeLockManager.getInstance().destroy();
		// The handler goes away before the engine is deinitialised; callbacks that check mHandler
		// for null then do nothing.
		this.releaseHandler();
		AppSessionManager.updateSharedPref();
		unregisterLocaleChangeReceiver();
		 VoiceEngine.getVoiceEngineInstance().deinitialize();
		LatencyAnalyzer.close();
	}
	/**
	 * Clears queued messages, then drops the handler.
	 */
	private void releaseHandler(){
		removeMessagesFromHandler();
		mHandler = null;
	}
	/**
	 * Drops the listed message codes; 1, 12, 16, 21, 23, 99 and 1005 are not removed here.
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
		// Both checks are needed: accessibility can be on without touch exploration.
		AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean isAccessibilityEnabled_flag = am.isEnabled();
		boolean isExploreByTouchEnabled_flag = am.isTouchExplorationEnabled();
		return isAccessibilityEnabled_flag && isExploreByTouchEnabled_flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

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
        // Wake-up is read from the settings each time rather than cached.
        return SVFSettings.isWakeUpEnabled();
    }

	@Override
	public void onRMSLevel(float rms) {
		mRMS = rms;
		mHandler.removeMessages(4);
		if (AppSessionManager.getInstance().getAppState() == 3) {
			mHandler.sendEmptyMessage(4);
		}
	}

	@Override
	public void onBufferLevel(short[] buffer) {
		if (mMainVI != null) {
			VoiceWaveVI.State tState = mMainVI.getWaveState();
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
        AudioFocusManager.getInstance().requestAudioFocus();
        new OnAudioVolumeHelper().execute();
        
        if (mHandler != null) {
            mHandler.removeMessages(16);
        }
        Log.d("Test","onTtsStart");
        if (isWakeUpOn()) {
        }
    }

    /**
     * Shared by stop and cancel: in idle it schedules the SCO stop 50 ms later unless a restart is
     * pending, in which case it clears the pending flag; then it queues the spotter with status 1.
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
                if (!pendingSCORestart) {
                    mHandler.sendEmptyMessageDelayed(16,
                            50);
                } else {
                    setPendingStartSCO(false);
                }
            }
        }
        // Outside automation modes the spotter start is replaced and sent after 100 ms, and only
        // with apWakeUp.
        if (!mDebugMenu.isQAAutomationMode()
                && !mDebugMenu.isHQAutomationMode()) {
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
	 * Scrolls so a tall newest item stays readable: with a view taller than 357 px it aligns to an
	 * example widget's top minus 10 px or, after a system widget, goes to the bottom; otherwise it
	 * goes to the bottom.
	 */
	private void scrollToTop() {
		if (scrollLayout != null && mScrollView != null) {
			int numViews = scrollLayout.getChildCount();
			View latestView = scrollLayout.getChildAt(numViews-1);
			View lastSystemBubble = scrollLayout.getChildAt(numViews-2);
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

	/**
	 * While GUIController is still running, the check is re-queued every 100 ms with the same
	 * status, only with apWakeUp; once it stops and the app is idle, the wake-up checks below
	 * apply.
	 */
	private void startSpotter(int ttsCompletionStatus) {

		if(GUIController.getGuiControllerInstance().isRunning()) {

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
        /**
         * The volume is read on a background thread and the toast shown on the UI thread in
         * onPostExecute; fields reset on each run.
         */
        int currentVolume = 0;
        boolean showToast = false;
        @Override
        protected Void doInBackground(Void... params) {
			currentVolume = 0;
			showToast = false;
			currentVolume = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).
                    getStreamVolume(AudioManager.STREAM_MUSIC);

		   // Zero media volume shows the toast unless a Bluetooth headset with voice recognition
		   // is connected.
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
		// Code 0 is handled like a loss.
		case 0:
			TTSPlayer.getInstance().stopTTS();
			VoiceEngine.getVoiceEngineInstance().cancel();
			SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
			if (AppSessionManager.getInstance().getAppState() != 1) {
				// A cancel reason is logged only when a session was active.
				ClientLogger.getInstance().setCancelType("Cancelled - Audio Focus Loss");
			}
			break;

		case AudioManager.AUDIOFOCUS_GAIN:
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

	/**
	 * Shows the options as a popup on v; items are filled only when the enable_debug preference is
	 * true, otherwise the popup is empty.
	 */
	public void openDebugMenu(View v){
		PopupMenu popup = new PopupMenu(this, v);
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
		if (updateAvailable == true && isInForeground) {
			Intent i = new Intent(this, StubUpdateActivity.class);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void onFollowUp(){ 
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
		mHandler.removeMessages(11);
		mHandler.sendEmptyMessageDelayed(11, 0);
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

		while( scrollLayout.getChildCount() > 1 && (scrollLayout.getChildAt( 1).getTag().equals(String.valueOf(0)))) { //typed bubble
			SVoiceLog.info("SVoiceMainActivity", "removeViews()::typed bubble");
			// The count is updated before removal, while the child is still at index 1.
			updateUserBubbleCount();
			scrollLayout.removeViewAt(1);
		}

		while( scrollLayout.getChildCount() > 1 && (scrollLayout.getChildAt( 1).getTag().equals(id))){
			SVoiceLog.info("SVoiceMainActivity", "removeViews()::matched tag");
			updateUserBubbleCount();
			scrollLayout.removeViewAt(1);
		}
	}


	/**
	 * Lowers the user bubble count when the child at index 1 is a user bubble (type 0).
	 */
	private void updateUserBubbleCount(){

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
	 * Decides from the launch action how listening starts: voice wake-up, launcher, Bluetooth
	 * button, always-on mic, earset or other. Each path may dismiss the keyguard or disarm
	 * auto-listen; the tail then starts SCO when not seamless.
	 */
	private void setUpBasedOnIntent(Intent inIntent, int trigger ){
		String action = inIntent.getAction();
		// The lowercase compare matches the MAIN action regardless of case, logging a launcher
		// start.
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

			// The cover state is fetched here if not already known.
			if(mCoverManager!=null && mScoverState == null){
				mScoverState = mCoverManager.getCoverState();
				if(mScoverState!=null && !mScoverState.getSwitchState()){
					coverClose= true;
				}	
			}
			// Without accepted terms a wake-up cannot continue: a secure lock ends the task, an
			// insecure lock wakes the screen and requests dismissal, and in every case the wake-up
			// service is restarted and seamless state cleared.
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
					// A 400 ms full wake lock turns the screen on before the dismissal request.
					if(!pm.isInteractive()){  
						PowerManager.WakeLock wakeLock = pm.newWakeLock( PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK , "AlwaysOnAppLauncher");
						wakeLock.acquire(400);
					}
					SVoiceLog.info("SVoiceMainActivity", " jordan unsecured lock screen woth NO tOS");

					triggerDismissKeyguard();

				}else {
					SVoiceLog.info("SVoiceMainActivity", " from home screen so just return from here");

				}
				SVoiceAppUtils.setSeamlessState(false);
				restartVoiceWakeupService();
				return;
			}else{
				SVoiceAppUtils.setSeamlessState(true);
			}

			if(!AudioFocusManager.getInstance().hasAudioFocus()){
				SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
			}

			AudioFocusManager.getInstance().requestAudioFocus();

			// If already in front, listening is left to message 99 below and auto-listen is
			// disarmed.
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
					restartVoiceWakeupService();
					SVoiceAppUtils.setSeamlessState(false);
					finishAffinity();
					return;
				}

				// A true result means listening waits for unlock, so auto-listen is disarmed.
				boolean dismissed = (dismissKeyguard(unlockWhenSecure));
				if(dismissed){
					setAutoListen(false);

				}
				// A secure keyguard marks this launch, so onStop finishes the screen.
				if(kgMgr.isKeyguardSecure()){
					isSVoiceLaunchedOnSecuredLock = true;
				}

			}
			// Message 99 starts a seamless recording after 100 ms, with audio recording turned off
			// in its bundle.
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

			// With remote UI focus, the phone asks for UI focus back before handling a Bluetooth
			// voice command.
			if(N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext())){
				if(mN66FocusListener == null){
					mN66FocusListener = new N66UiFocusChangeListenerImpl(this);
				}
				N66UiFocusManger.getInstance().requestUiFocus(mN66FocusListener);
			}



			// The intent names the Bluetooth device that sent the command.
			BluetoothManager.getInstance().setVoiceCommandDevice(inIntent);	
			// Skipped while launched on a secure lock. When dismissal means waiting for unlock, a
			// smart unlock keeps auto-listen on and any other case disarms it; the tail is not
			// reached.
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
			// Always-on mic launches are marked DSP seamless, which changes how the keyguard is
			// handled.
			setSeamless(true);
			boolean dismissed = (dismissKeyguard(isDSPSeamless));
			if(dismissed){
				setAutoListen(false);
			}
		}

		else if( RecognizerIntent.ACTION_VOICE_SEARCH_HANDS_FREE.equalsIgnoreCase(action) ||
				("com.sec.action.SVOICE".equals(action)	&& !inIntent.getBooleanExtra("isThisComeFromHomeKeyDoubleClickConcept", false) ) ){
			// With a closed cover and unaccepted terms the activity finishes here.
			checkTOSForSCover();
			// Hands-free search on a secure-lock launch does not try to dismiss the keyguard.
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
			// Any other action is treated as a non-seamless start.
			SVoiceAppUtils.setSeamlessState(false);
			boolean dismissed = (dismissKeyguard(isDSPSeamless));
			if(dismissed){
				setAutoListen(false);

			}
		}

		// With remote UI focus nothing starts here.
		if(N66UiFocusManger.getRemoteHasUiFocus(VoiceServicePlatformApp.getAppContext())){
			setAutoListen(false);
			return;
		} 


		// Outside seamless mode a call in progress is reported with a toast.
		if(!SVoiceAppUtils.getSeamlessState()){
			checkCallStateShowToast();
		}

		if (!SVoiceAppUtils.getSeamlessState()) {
			// When startSCO reports true, recognition waits for SCO_CONNECTED (onSCOConnected) and
			// auto-listen is disarmed; otherwise onResume auto-listens.
			setAutoListen(!(BluetoothManager.getInstance().startSCO()));
		}
	}

	/**
	 * A closed cover with terms not accepted finishes the activity.
	 */
	private void checkTOSForSCover() {
		if(!SVFSettings.getInstance().isAllTOSAccepted(VoiceServicePlatformApp.getAppContext()) && mDeviceSupportCoverSDK){
			if(mCoverManager!= null && mCoverManager.getCoverState() != null && !mCoverManager.getCoverState().getSwitchState()){
				SVoiceLog.info("SVoiceMainActivity", "S Cover state - CLOSE and TOS Not Accpted--> killing activity");
				finish();
			}
		}
	}

	/**
	 * Broadcast that asks the voice wake-up service to restart; used whenever a wake-up launch is
	 * handed back.
	 */
	private void restartVoiceWakeupService() {
		Intent restartVoiceWakeUpIntent = new Intent();
		restartVoiceWakeUpIntent.setAction("com.samsung.android.voicewakeup.action.VOICE_WAKEUP_RESTART");
		sendBroadcast(restartVoiceWakeUpIntent);
	}

	/**
	 * The settings screen in front forces auto-listen off; the log prints the requested value, not
	 * the stored one.
	 */
	private void setAutoListen(boolean autoListen){
		mAutoListen = autoListen;
		if(SettingsScreen.settingsInForeground){
			mAutoListen = false ;
		}
		SVoiceLog.debug("SVoiceMainActivity", "Test : autoListen is set to " + autoListen + " settingsInForeground : " + SettingsScreen.settingsInForeground);

	}

    /**
     * Handles the keyguard for a launch and returns whether listening must wait (true), in which
     * case callers disarm auto-listen. A secure lock either shows the window over it (false) or
     * waits for unlock through receivers; an insecure lock waits only when the cover is open.
     */
    private boolean dismissKeyguard(boolean doShowWhenSecure) {
        boolean result = false;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked()) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (km.isKeyguardSecure() == true) {
                // A secure lock skips one pass of each lifecycle callback while the screen is
                // non-interactive.
                skipOnStart = true;
                skipOnResume = true;
                skipOnPause = true;
                skipOnStop = true;
                isPatternLocked = true;

                isInterActive = pm.isInteractive();
                // Showing over the secure lock: the flags are added only with secure wake-up
                // enabled, and the screen is woken for 100 ms if off; listening can go ahead, so
                // the result is false.
                if (doShowWhenSecure) {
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
                        wl1.acquire(100);
                    }
                    result = false;
                } else {
                    // Not showing over the lock means listening waits for unlock, so the result is
                    // true.
                    result = true;
                    Log.d("SVoiceMainActivity", "km.isDeviceLocked() " + km.isDeviceLocked());
                    // A secure keyguard on an unlocked device (for example a trusted state) is
                    // dismissed at once.
                    if (km.isDeviceLocked() == false) {
                        isSmartUnlock = true;
                        triggerDismissKeyguard();
                    } else {
                        // A locked device started from a Bluetooth or hands-free action shows a
                        // toast and finishes, unless already marked as a secure-lock launch.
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
                    // ScreenUnlockRcvr starts recognition on ACTION_USER_PRESENT; with the screen
                    // off, the screen-on receiver requests dismissal once the 100 ms wake lock
                    // turns it on.
                    registerScreenUnlockRcvr();
                    if (!pm.isScreenOn()) {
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
                    // Waiting for unlock makes the launch non-seamless.
                    SVoiceAppUtils.setSeamlessState(false);

                }
            } else {
                // Insecure lock: the result stays true only with a known, open cover, where the
                // unlock receiver starts listening.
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
                // A dark screen is woken for 100 ms, and with an open cover the screen-on receiver
                // requests dismissal; a lit screen is dismissed now.
                if (!pm.isInteractive()) {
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
                // With a closed or unknown cover the dismissal is requested as well.
                if (result == false) {
                    triggerDismissKeyguard();
                }
                SVoiceLog.debug("SVoiceMainActivity", "Test :Screen is NOT secure locked");
                Log.v("jdoe","inside dismiss keyguard");
            }
        } else {
            // No keyguard: the screen is woken for 400 ms if dark, and listening can go ahead.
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
                wl.acquire(400);
            }
            SVoiceLog.debug("SVoiceMainActivity", "Test :Screen is NOT locked");
        }
        return result;
    }

    // Calls KeyguardManager.requestDismissKeyguard through reflection.
    private void triggerDismissKeyguard() {
        // The method is looked up at run time with a null callback; if the lookup or call fails,
        // the stack trace is printed and the keyguard stays.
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
     * Registers the one-shot unlock receiver once; nothing is registered during a seamless start.
     */
    private void registerScreenUnlockRcvr() {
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

    /**
     * Registers the one-shot screen-on receiver once.
     */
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
     * Registers the language-change receiver once; onDestroy unregisters it.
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
            svoiceLocaleChangeReceiver = null;
        }
    }

    /**
     * Sets the static DSP seamless flag read by keyguard handling and onPause.
     */
    public static void setSeamless(boolean flag) {
        isDSPSeamless = flag;
    }

    /*
     * Takes the audio focus and, unless a seamless session is already
     * running, schedules the start of recognition.
     */
    public void seamlessStartRecognition(boolean isSeamless, int duration) {

        // Refreshes music player states when focus was not held, since taking focus may pause
        // playback.
        if (!AudioFocusManager.getInstance().hasAudioFocus()) {
            SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
        }
        AudioFocusManager.getInstance().requestAudioFocus();
        // During a seamless session no second start is posted.
        if (SVoiceAppUtils.getSeamlessState()) {
            SVoiceLog.info("SVoiceMainActivity", "In seamlessStartRecognition return");
        } else {
            seamlessStartRecognition(isSeamless, duration, false);
        }
    }

    /**
     * Posts message 7 after duration ms, replacing any pending one, only while the handler exists
     * and the GUI is in front; otherwise the session is set to idle so no start is left hanging.
     * onResume passes 30, the unlock receiver 10.
     */
    private void seamlessStartRecognition(boolean isSeamless, int duration, boolean isFollowUp) {
        SVoiceLog.info("SVoiceMainActivity", "In seamlessStartRecognition");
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

    /**
     * Switches to the cover layout: the dialog and hint are hidden and the mic bar is sized by
     * cover type, with types 0, 7 and 11 finishing the activity; the wave view is then put in
     * cover mode.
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
                // Type 6 gives the bar a sixth of the display height, for example 320 px on a
                // 1920-pixel screen.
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

    /**
     * Once SCO is up, volume keys control the voice-call stream when SCO was requested, and
     * recognition starts at once.
     */
    public void onSCOConnected() {
        if (BluetoothManager.getInstance().isSCORequested()) {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
        Log.d("Test", "SVMA :onSCOConnected : starting mic");
        seamlessStartRecognition(false, 0);
    }

    /**
     * Outside seamless mode an active session is cancelled, and a pending restart starts SCO
     * again; the volume stream returns to music in every path.
     */
    public void onSCODisconnected() {
        Log.d("Test",
                "SVMA :onSCODisconnected at state : "
                        + AppSessionManager.getInstance().getAppState());
        if (SVoiceAppUtils.getSeamlessState()) {
            Log.d("SVoiceMainActivity", "onSCODisconnected But Seamless state is true so return");
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            return;
        } else {
            if (AppSessionManager.getInstance().getAppState() != 1) {
                VoiceEngine.getVoiceEngineInstance().cancel();
                ClientLogger.getInstance().setCancelType("Cancelled - on SCO Disconnected");
            }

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

    /**
     * In idle the spotter is restarted after the Bluetooth link drops.
     */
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
        // Focus is taken as SCO connects, with music states refreshed first if focus was not held.
        case SCO_CONNECTING:
            Log.d("SVoiceMainActivity",
                    "SCO_CONNECTING  had Audio "
                            + AudioFocusManager.getInstance().hasAudioFocus());
            if (!AudioFocusManager.getInstance().hasAudioFocus()) {
                SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
            }
            AudioFocusManager.getInstance().requestAudioFocus();

            break;
        case SCO_DISCONNECTING:
            TTSPlayer ttsPlayer = TTSPlayer.getInstance();
            if (ttsPlayer.getTTSState() == 1) {
                ttsPlayer.stopTTS();
            }
            break;
        // Focus is kept for a call-confirm widget.
        case SCO_DISCONNECTED:
            Log.d("SVoiceMainActivity", "SCO_DISCONNECTED, had AudioFocus : "
                    + AudioFocusManager.getInstance().hasAudioFocus());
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
        // A failed start over Bluetooth falls back to a normal start.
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

        // A new utterance is one after a final result, or one while an example widget is first in
        // the list.
        if (getIsNextASR() || scrollLayout.getChildAt(0) instanceof ExampleCommandWidget) {
            setPrevASRValue("");
            // The restore runs when the list has at most one child or the cover is closed or
            // unknown.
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
                if (scrollLayout == null) {
                    return;
                }
                int childCount = scrollLayout.getChildCount();
                if (childCount > 0) {
                    View view;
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
    @Override
    public void addASRText(String str) {
        finalAsrText = str;

        mMainVI.setString(str);
        mMainVI.setWaveState(VoiceWaveVI.State.STRING);

    }
    /**
     * With mic_wave_num 40, mInterval is 320 / 40 = 8; integer division drops the remainder, so 7
     * bars give 45.
     */
    protected void initWaveValues() {

        AUDIO_SAMPLE_LEN = 320;
        mWaveNum = getResources().getInteger(R.integer.mic_wave_num);
        mWaveData = new float[mWaveNum];
        mInterval = AUDIO_SAMPLE_LEN / mWaveNum;
    }

    // Samples are scaled down and stored as absolute amplitudes for the wave view
    public void setWaveData(short[] data) {
        // Maps audio samples to bar heights: each taken sample is divided by 36863 and made
        // non-negative.
        if (data != null) {
            System.out.println("@@@@@@ SETWAVE DATA " + data.length);
            // A short buffer fills bars from startCount onward. With 40 bars, interval 8 and 160
            // samples, indices 0, 8 … 152 fill 20 bars; the next buffer fills bars 20 to 39, and
            // startCount wraps to 0.
            if (data.length < AUDIO_SAMPLE_LEN) {
                int voiceWaveLen = data.length;
                for (int i = 0; startCount < mWaveNum; i++) {
                    if (mInterval * i < voiceWaveLen) {
                        mWaveData[startCount] = (float) data[mInterval * i]
                                / 36863.0F;
                        mWaveData[startCount] =
                                mWaveData[startCount] < 0 ? -mWaveData[startCount]
                                        : mWaveData[startCount];
                    } else {
                        break;
                    }
                    startCount++;
                }
                if (startCount >= mWaveNum) {
                    startCount = 0;
                }
            } else {
                // A full-length buffer overwrites all bars in one pass, taking every mInterval-th
                // sample.
                for (int i = 0; i < mWaveNum; i++) {
                    mWaveData[i] = (float) data[mInterval * i] / 36863.0F;
                    mWaveData[i] = mWaveData[i] < 0 ? -mWaveData[i]
                            : mWaveData[i];
                }
            }
            mMainVI.setWaveData(mWaveData);
            mMainVI.invalidateWaveView();
        } else {
            return;
        }
    }

    @Override
    public void terminateSVoice() {
        SVoiceLog.debug("SVoiceMainActivity", " terminateSVoice");
        finishAffinity();
    }

    @Override
    public void removeASRBubble() {
        Log.d("ASR_STREAMING", "removeASRBubble(), userBubble:"+userBubble);
        if(userBubble != null){
            scrollLayout.removeView(userBubble);
        }
    }

    /**
     * Animates the control bar out and then finishes; with the bar hidden it finishes at once.
     * isAnimated keeps a second call from starting another exit.
     */
    private void exitSvoice() {

        if (!isAnimated) {
            isAnimated = true;
            resetContents(false);


            Animation anim = AnimationUtils.outFromBottomAnimation();
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimated = false;
                    mainControlLL.setVisibility(View.GONE);
                    SVoiceLog.debug("SVoiceMainActivity",
                            "exitSvoice onAnimationEnd Finishing Activity");
                    finish();

                }

            });
            if (mainControlLL.getVisibility() == View.VISIBLE) {
                mainControlLL.startAnimation(anim);
            } else {
                isAnimated = false;
                SVoiceLog.debug("SVoiceMainActivity", "exitSvoice Finishing Activity");
                finish();
            }
        }

    }

    /**
     * Creates or updates the user bubble. For partial texts "call", then "call mom", the bubble is
     * updated with each new text beside the previous one; a final text ends the bubble, so the
     * next text starts a new one.
     */
    private void updateBubble(String aesText,boolean isFinal, int type, Object content) {

        // A new bubble is made when none exists or the previous result was final.
        if (userBubble == null || commandProcessed) {
            Log.d("SVoiceMainActivity", "SVoiceMainActivity:updateBubble, userBubble null, adding view");
            ConversationFactory factory = new ConversationFactory();
            userBubble = factory.createBubble(type, content, SVoiceMainActivity.this);
            addView(userBubble);

            // The text is applied to a new bubble only when a previous value is stored.
            if(getPrevASRValue() != null)
               ((Conversation) userBubble).update(aesText, aesText);
        }else{
            Log.d("SVoiceMainActivity", "SVoiceMainActivity:updateBubble, userBubble not null updating view");
            // A final text marks the next text as a new utterance; a partial one keeps updating
            // this bubble.
            if(isFinal){
                ((Conversation) userBubble).update(aesText, aesText);
                addYouCanSayWidget(false);
                setIsNextASR(true);
            }else{
                ((Conversation) userBubble).update(aesText, getPrevASRValue());
                setIsNextASR(false);
            }
            // The scroll follows 100 ms later so the updated bubble has been laid out.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    if(userBubble != null) {
                        mScrollView.smoothScrollTo(0, userBubble.getTop());
                    }
                }

            }, 100);
        }
        // Stored for the next call: a final result makes that call create a new bubble.
        commandProcessed = isFinal ? true : false;
        setPrevASRValue(aesText);
        if(mScrollView != null)
        return;
    }
    @Override
    public void removeErrorUserBubble() {
        if(scrollLayout != null && mScrollView != null) {
            if(mHandler != null){
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        if(scrollLayout != null) {
                            for (int i = scrollLayout.getChildCount() - 1; i >= 0; --i) {
                                View childView = scrollLayout.getChildAt(i);
                                if (childView != null && childView instanceof Conversation) {
                                    int type = ((Conversation) childView).getBubbleType();
                                    if (type == 0) {
                                        scrollLayout.removeView(childView);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }
    }


    /**
     * Returns this app's version name, or null if the package lookup fails.
     */
    private String displayVersionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SVoiceMainActivity", "NameNotFoundException " + e.toString());
        }
        return versionNumber;
    }


    /**
     * Caps a choice widget's inner scroll view so it fits under the bubbles. The budget is the
     * display height minus 145 dp, minus each conversation's height plus 15 dp, minus 30 dp for a
     * visible swipe bar and 8 dp with the mobile keyboard.
     */
    private void setMaximumHeightforWidget(View v) {
        final View widgetView = v;
        WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // For example a 2000-pixel display at density 2.0 starts at 1710 px; two 150-pixel bubbles
        // leave 1710 − 2 × 180 = 1350 px, and a visible swipe bar leaves 1290 px.
        heightforZero = (int) (mWinMgr.getDefaultDisplay().getHeight() - (145 * displayMetrics.density));
        for (int i = scrollLayout.getChildCount() - 1; i >= 0; --i) {
            View childView = scrollLayout.getChildAt(i);
            if (childView != null && childView instanceof Conversation) {
                heightforZero -= childView.getHeight();
                heightforZero -=  (15 * displayMetrics.density);
            }

        }

        if (v instanceof MemoChoiceWidget || v instanceof CalendarItemChoiceWidget || v instanceof ContactChoiceWidget
                || v instanceof AlarmChoiceWidget) {
            LinearLayout swipeLayout = (LinearLayout) v.findViewById(R.id.swipe_list_container1);
            if (swipeLayout != null && swipeLayout.getVisibility() == View.VISIBLE) {
                if (widgetView.findViewById(R.id.scroll_view_main) != null)
                    widgetView.findViewById(R.id.scroll_view_main)
                            .setBackgroundResource(R.drawable.widget_swipe_layout_background);
                heightforZero -=  (30 * displayMetrics.density);
            }
        }

        final int widgetMarginLeft = (int) getResources().getDimension(R.dimen.widget_margin_left);
        final int widgetMarginRight = (int) getResources().getDimension(R.dimen.widget_margin_right);

        if (mobileKeyboardEnabled) {
            heightforZero -= (8 * displayMetrics.density);
        }
        final int scrollHeight = heightforZero;
        ViewTreeObserver.OnGlobalLayoutListener viewObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                LinearLayout.LayoutParams params;
                View widgetScrollView = widgetView.findViewById(R.id.scroll_view_main);

                // The cap applies only when the inner view is at least as tall as the budget; the
                // listener stays registered and runs on every layout pass.
                if (widgetScrollView == null || widgetScrollView.getHeight() < scrollHeight)
                    return;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight);
                widgetScrollView.setNestedScrollingEnabled(true);
                if (v instanceof ExampleCommandWidget
                        || v instanceof SamsungLocalSearchWidget
                        || v instanceof NaverMovieChoiceWidget
                        || v instanceof NaverLocalChoiceWidget)
                    params.setMargins(widgetMarginLeft, 0, widgetMarginRight, 0);
                widgetScrollView.setLayoutParams(params);
            }
        };
        widgetView.getViewTreeObserver().addOnGlobalLayoutListener(viewObserver);
    }
    /**
     * Returns true, so the enrolment intent asks not to show language selection.
     */
    private boolean isCurrentLocaleDownloaded() {
        return true;
    }
    /**
     * Without a recorded wake-up voice and with the wake-up app installed, opens enrolment and
     * ends the task.
     */
    private void launchActivity() {
        if (!SettingsScreen.isMyVoiceRecordedAlready()
                && SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup")) {
            launchVoiceWakeUPScreen();
            this.finishAffinity();
        }
    }

    /**
     * Starts wake-up enrolment with the engine language; if no activity handles the action, the
     * exception is logged and this screen stays.
     */
    private void launchVoiceWakeUPScreen() {
        try {
            String VOICE_WAKE_UP_ENROLL_START = "com.samsung.android.voicewakeup.action.VOICE_ENROLL_START";
            String language_setting = "language_setting";
            String myVoiceIdIntent = "app_name";
            String myVoiceIdIntentName = "newsvoicetospage";
            String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
            String show_language = "show_language";
            String isLaunchFromSettings = "isFromGlobalSettings";

            Log.d("SVoiceMainActivity", "VoiceWakeupLanguage" + VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());

            Intent i = new Intent();
            i.setAction(VOICE_WAKE_UP_ENROLL_START);
            i.putExtra(language_setting, locale);
            i.putExtra(myVoiceIdIntent, myVoiceIdIntentName);
            i.putExtra(show_language, !isCurrentLocaleDownloaded());
            i.putExtra(isLaunchFromSettings, isFromGlobalSettings);
            startActivity(i);
            finish();
        } catch (Exception e) {
            SVoiceLog.info("TOS", "My Voice app is not found!!" + e.getMessage());
        }
    }

    @Override
    public void finish() {
        SVoiceLog.debug("SVoiceMainActivity", " finish  Finishing Activity");
        mLaunchActivityFromSVoice = false;
        super.finish();
    }

    @Override
    public void requestToKill(long milliseconds, boolean isSystemBubbleVisible) {
        if (isSystemBubbleVisible) {
            resetContents(false);
            SVoiceLog.debug("SVoiceMainActivity", "Request to remove the current widget");
        }
        SVoiceLog.debug("SVoiceMainActivity", "Request to kil SVoice");
    }

    @Override
    public void removeMsgToKill() {

    }


    @Override
    protected void onUserLeaveHint() {
        SVoiceLog.info("SVoiceMainActivity", "onUserLeaveHint");
    }

    @Override
    public void onBackPressed() {
        boolean flag = false;
        int totalChild = scrollLayout.getChildCount();
        if (scrollLayout.getChildAt(totalChild - 1) instanceof ExampleCommandWidget) {
            scrollLayout.removeViewAt(totalChild - 1);
            if (scrollLayout.getChildCount() == 0)
                hideYouCanSayWidget(false);
        } else {
            if (!flag) {
                // State 3 counts as listening, 4 and 5 as processing, anything else as idle.
                int AppState = AppSessionManager.getInstance().getAppState();
                if (AppState == 3) {
                    ClientLogger.getInstance().setCancelType("Cancelled - Back Key Pressed - Listen State");
                } else if (AppState != 4 && AppState != 5) {
                    ClientLogger.getInstance().setCancelType("Cancelled - Back Key Pressed - Idle State");
                } else {
                    ClientLogger.getInstance().setCancelType("Cancelled - Back Key Pressed - Process State");
                }
            }
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * With the keyboard up, the dialog is brought to front with a 10 dp bottom margin; otherwise
     * margins are cleared.
     */
    public void adjustDialogMargin(boolean isKeyboardVisible) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();

        if (isKeyboardVisible) {
            dialogLayout.bringToFront();
            params.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));

        } else
            params.setMargins(0, 0, 0, 0);

        dialogLayout.setLayoutParams(params);

    }


    /**
     * The target height is captured now and the scroll runs 300 ms later.
     */
    public void scrollToHeight() {

        final int height = mScrollView.getHeight();
        Handler handler = new Handler() ;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0,height);
            }

            }, 300) ;

    }

    /**
     * Any call state other than idle, ringing or off-hook alike, shows a toast and returns true,
     * which makes callers skip starting recognition.
     */
    public boolean checkCallStateShowToast() {
        TelephonyManager telephonyManager = (TelephonyManager) N66_CommonHandler.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			SVoiceLog.info("SVoiceMainActivity", "checkCallStateShowToast In Call");
			Toast.makeText(this, R.string.phone_in_use, Toast.LENGTH_LONG).show();
            return true;
        } else {
			SVoiceLog.info("SVoiceMainActivity", "checkCallStateShowToast Not In Call");
			return false;
		}
    }


    /**
     * Expects mScoverState to be set when flag is true. Closed covers pick type 1 for cover type 8
     * and type 2 for types 1 and 6, else 3 on a pattern lock; an open cover picks 3 or 4.
     */
    public void setCoverGUI(boolean flag) {

        if (flag) {
            if(mScoverState.getType() == 8) {
                mainGuiResourcesType = 1;
            } else if(mScoverState.getType() == 1 || mScoverState.getType() == 6) {
                mainGuiResourcesType = 2;
            } else if(isPatternLocked){
                mainGuiResourcesType = 3;
            }
            // Types whose dialog visibility is GONE hide the dialog and the hint widget.
            if(GUIParamUtils.getDialogViewVisibility(mainGuiResourcesType) == View.GONE) {
                dialogLayout.setVisibility(View.GONE);
                mYouCanSayWidget.setVisibility(View.GONE);
            }
        } else {
            if (isPatternLocked) {
                mainGuiResourcesType = 3;
            }else
                mainGuiResourcesType = 4;
        }
        Log.d("SVoiceMainActivity", "setCoverGUI...GUIType : " + mainGuiResourcesType);

        // A smart unlock keeps the current colours.
        if (!isSmartUnlock) {
            micButton.getDrawable().setColorFilter(GUIParamUtils.getMicTintColor(mainGuiResourcesType), PorterDuff.Mode.MULTIPLY);
            mainLayout.setBackgroundColor(GUIParamUtils.getBgColor(mainGuiResourcesType));
            getWindow().setStatusBarColor(GUIParamUtils.getBgColor(mainGuiResourcesType));
        }

    }

    /**
     * Returns the version of the sync package, or null when it is not installed.
     */
    private String displaySVoicePLMLogVersionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.samsung.svoice.sync", 0);
            versionNumber = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SVoiceMainActivity", "NameNotFoundException " + e.toString());
        }
        Log.d("SVoiceMainActivity", "displaySVoicePLMLogVersionNumber " + versionNumber);
        return versionNumber;
    }

    /**
     * Returns this app's version name for the client log.
     */
    private String displayClientLogVersionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SVoiceMainActivity", "NameNotFoundException " + e.toString());
        }
        return versionNumber;
    }

    /**
     * Passes fixed client-log fields to ClientLogger; the version values may be null.
     */
    private void updateClientLogInitParams() {
        Bundle bundle = new Bundle();
        bundle.putString("CLIENTLOG_CLIENT_TYPE", "N66Client SVoiceApp");
        bundle.putString("CLIENTLOG_LOCALE", VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
        bundle.putString("CLIENTLOG_PLM_VERSION", displaySVoicePLMLogVersionNumber());
        bundle.putString("CLIENTLOG_APP_VERSION", displayClientLogVersionNumber());
        ClientLogger.getInstance().setExtra(bundle);
    }

    /**
     * Accessors for the previous ASR view, the previous value and the new-utterance flag, kept as
     * fields so streaming updates survive between callbacks.
     */
    private void setPrevASRView(View view){
        mDispView = view;
    }

    private View getPrevASRView(){
        return mDispView;
    }

    private void setPrevASRValue(String dispValue){
        mDispValue = dispValue;
    }

    private String getPrevASRValue(){
        return mDispValue;
    }

    private boolean getIsNextASR(){
        return isNextASR;
    }

    private void setIsNextASR(boolean isNewBubble){
        isNextASR = isNewBubble;
    }

    @Override
    public void onEditStart(View view) {

        mNotificationManager.unregisterReceivers();
        if (!messageEditStart) {
            messageEditStart = true;
            scrollGlobalLayoutListener = new ScrollGlobalLayoutListener(view);
            GUIController.getGuiControllerInstance().hideMicLayout();
            dialogLayout.getViewTreeObserver().addOnGlobalLayoutListener(scrollGlobalLayoutListener);
        }
    }

    @Override
    public void onEditFinish(View view) {
        mNotificationManager.registerReceivers();
        messageEditStart = false;
        dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(scrollGlobalLayoutListener);

        scrollGlobalLayoutListener = null;
        GUIController.getGuiControllerInstance().showMicLayout();
    }

    @Override
    public void onEditCancel(View view) {
        messageEditStart = false;
    }

    /**
     * Action names that confirm a call; matching is exact and case-sensitive.
     */
    private boolean isCallConfirmAction(String action) {
        return "Call Contact Confirmed".equals(action) || "Call Number Confirmed".equals(action)
                || "Video Call Number Confirmed".equals(action)
                || "Video Call Contact Confirmed".equals(action) || "Redial Confirmed".equals(action)
                || "Call Back SMS Sender".equals(action) || "Call SMS Recipient".equals(action);
    }

    /**
     * Runs every queued step on the handler's thread, dispatched on msg.what.
     */
    class MyHandler extends Handler {
        WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        MyHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 1 carries toast text in msg.obj.
                case 1:
                    if (isInForeground) {
                        Toast.makeText(SVoiceMainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Seamless recording: the engine starts with audio recording disabled, and an
                // incompatible engine finishes the activity.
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

                // Normal start: a latency session begins, auto-resume is turned off, mic-on is
                // broadcast, and the bundle's seamless and follow-up flags are passed on.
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

                // The spotter is started only outside automation modes and with apWakeUp still
                // true at delivery.
                case 8: {
                    if (!mDebugMenu.isQAAutomationMode() && !mDebugMenu.isHQAutomationMode()) {
                        Bundle bundle = (Bundle) msg.obj;
                        if (SVoiceMainActivity.this.apWakeUp) {
                            startSpotter(bundle.getInt("ttsCompletionStatus", 0));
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
                // The SCO link is stopped unless the voice memo is in front or a restart is
                // pending.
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
                // Thinking look: the pending listening step is dropped first.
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
                // The first-use bubble shows only in idle; otherwise the 10-second wait starts
                // again.
                case 22:
                    if (AppSessionManager.getInstance().getAppState() == 1) {
                        showFirstUseBubble();
                    } else {
                        sendMessageUseBubble();
                    }
                    break;
                // Runs 300 ms after terms were found accepted: notification receivers and the
                // user-data listener are set up, and isReceiverReg lets onDestroy undo the latter.
                case 21:
                    startMicAnimNow = true;

                    mNotificationManager = new NotificationManager();
                    mNotificationManager.registerReceivers();

                    VoiceEngine.getVoiceEngineInstance().setUserDataChangeListener(SVoiceMainActivity.this);

                    isReceiverReg = true;
                    break;
                // Forwards the launch intent carrying imappname to IMResiver.
                case 1005: {
                    IMResiver.getInstance().sendcommendSender(getIntent());
                    break;
                }

                // Launch-source log events 179 to 182.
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

    /**
     * Dims every child to 0.7 alpha and retires widgets, and clears the two flags that trigger
     * this in onResume.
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
     * Keeps an edited message field visible above the soft keyboard by padding and scrolling the
     * conversation.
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
                // The keyboard height is the dialog height minus the visible frame: a 2000-pixel
                // dialog with a 1200-pixel visible frame gives 800, so padding and scroll are 620
                // px (800 − 180).
                int keypadHeight = screenHeight - r.height();
                Rect browserR = new Rect();
                view.getGlobalVisibleRect(browserR);
                if (keypadHeight > 0) {
                    mScrollView.setPadding(0, 0, 0, keypadHeight - 180);
                    mScrollView.scrollBy(0, keypadHeight - 180);
                } else {
                    mScrollView.setPadding(0, 0, 0, 0);
                    mScrollView.scrollBy(0, 0);
                    mScrollView.setPadding(0, 0, 0, 52);
                    mScrollView.scrollBy(0, 52);
                }

            }
        }
    }

    /**
     * Slow start-up work off the UI thread: volume stream, engine setting, receiver registration
     * and sync.
     */
    class OnCreateHelper extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            setVolumeControlStream(AudioManager.STREAM_MUSIC);

            SVFSettings svfSettings = SVFSettings.getInstance();
            try {
                // Failures while saving the ASR engine setting are logged and start-up continues.
                svfSettings.updateASREngineSettingsValue(VoiceServicePlatformApp.getAppContext(), "1");
            } catch (Exception e) {
                Log.d("SVoiceMainActivity", "Exception " + e.toString());
            }
            // Receivers are registered through message 21 after 300 ms, and only with all terms
            // accepted.
            if (SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
                SVoiceLog.debug("SVoiceMainActivity", "TOS accepted Register receivers");
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(21, 300);
                }
            }

            // With terms accepted, the accepted state is recorded and a user-data sync requested.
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
     * One-shot unlock handler: it reports a call in progress, starts recognition 10 ms later
     * unless seamless or waiting for SCO, and then unregisters itself.
     */
    private class ScreenUnlockRcvr extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SVoiceLog.debug("SVoiceMainActivity", "Test :ScreenUnlockRcvr : onRcv : Thread is " + Thread.currentThread().getName());
            checkCallStateShowToast();
            // When startSCO reports true, listening is left to onSCOConnected.
            if (SVoiceAppUtils.getSeamlessState() || !BluetoothManager.getInstance().startSCO()) {
                SVoiceLog.debug("SVoiceMainActivity", "Always : ScreenUnlockRcvr : seamlessStartRecognition");
                setAutoListen(false);
                if (!SVoiceAppUtils.getSeamlessState()) {
                    seamlessStartRecognition(false, 10);
                }
            }
            // Unregistering can throw if the receiver was already removed; the field is cleared
            // either way.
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
     * When logging is enabled, logs the throwable and passes the writer's text to saveToDatabase
     * under CrashLogs.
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
     * On a language change broadcast, reloads content descriptions, removes the example widget,
     * empties the conversation and shows the hint widget with a new example.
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
                // The list is emptied so no text in the old language remains.
                if (null != scrollLayout) {
                    scrollLayout.removeAllViews();
                    scrollLayout.invalidate();
                }
                hideYouCanSayWidget(false);
                youCanSayRandomCommand();
            }
        }
    }
}
