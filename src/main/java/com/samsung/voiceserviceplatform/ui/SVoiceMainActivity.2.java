package com.samsung.voiceserviceplatform.ui;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.permission.VoiceComponentDisabledException;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voicecontroller.permission.VoicePermissionException;
import com.samsung.voiceserviceplatform.LatencyAnalyzer;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.ApplicationTracker;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;
import com.samsung.vsf.sharedlib.utils.WakeLockManager;
import java.util.List;

/**
 * Main voice UI activity. It registers itself as listener for app state, results, TTS, Bluetooth,
 * audio focus and hierarchy changes, so onCreate must finish its early checks before any of these
 * registrations happen.
 */
public class SVoiceMainActivity extends Activity implements GUIListener, AppListeners.AppStateListener,
        AppListeners.AppResultListener,TTSPlayer.TTSStateListener, ViewGroup.OnHierarchyChangeListener, BluetoothManagerListener,
        AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable, MessageEditListener,
        UserDataChangeListener {
    private static ScoverManager.StateListener mCoverStateListener;
    public static boolean isFromGlobalSettings = false;
    public static boolean coverClose = false;
    private RelativeLayout dialogLayout;
    private RelativeLayout mainControlLL;
    private RelativeLayout mainLayout;
    private DisplayMetrics displayMetrics;
    private TextView widget_you_can_say_title, widget_you_can_say_command;
    private ImageButton micButton;
    private YouCanSayWidget mYouCanSayWidget;
    private LinearLayout scrollLayout;

    private int mainGuiResourcesType;
    private TelephonyManager telephonyManager;

    private ScrollView mScrollView;

    private boolean mDeviceSupportCoverSDK = false;
    private ScoverManager mCoverManager;
    private ScoverState mScoverState;

    private SharedPreferences mShowFirstUseBubblePref;
    private boolean isReceiverReg;
    private MainVI mMainVI;
    private MyHandler mHandler;

    public static boolean mLaunchActivityFromSVoice = false;
    private DebugMenuHelper mDebugMenu;
    boolean skipOnStart;
    boolean skipOnResume;
    boolean skipOnPause;
    boolean skipOnStop;
    public static boolean mHomeKeyPressed = false;
    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;
    boolean isInterActive;
    private boolean autoHelpWidget;
    private long startTIme;
    public boolean focusCalled;
    HomeWatcher mHomeWatcher;

    private class N66UiFocusChangeListenerImpl implements
            N66UiFocusManger.N66UiFocusChangeListener {
        private Context mContext;

        N66UiFocusChangeListenerImpl(Context context) {
            mContext = context;
        }

        @Override
        public void onSVoiceClientFocusChange(int focusChange) {
            // Only the listener instance currently stored in mN66FocusListener reacts. Instances
            // left over from an earlier onCreate are ignored because each create replaces the
            // field.
            if (this == mN66FocusListener) {
                Log.d("SVoiceMainActivity","onUiFocusChange() focusChange="+focusChange);
                switch (focusChange) {
                    // UI focus lost
                    case 0:
                        Log.d("SVoiceMainActivity","Phone Main UI: UIFOCUS_LOSS");
                        // On focus loss the whole task is closed, not just this activity.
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

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        startTIme = System.currentTimeMillis();
        System.out.println("oncreate start time : " + System.currentTimeMillis());
        // A restart request kills the process before super.onCreate, so nothing below runs for
        // that intent.
        if (getIntent().getBooleanExtra("Isrestart", false)) {
            SVoiceLog.info("SVoiceMainActivity", "Restart Svoice");
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        String locale = null;
        mLaunchActivityFromSVoice = false;
        // Set before super.onCreate so that a touch outside the window closes the activity from
        // the start.
        setFinishOnTouchOutside(true);
        super.onCreate(savedInstanceState);
        TOSUtils.queryForTOSUpdate(this);

        try {
            SVFSettings.getInstance();
            locale = SVFSettings.setSharedPreferencesVoiceFeedback(VoiceServicePlatformApp.getAppContext());

            // A null result means nothing was restored. The engine's current language is then used
            // and saved as "language" in the default preferences. Otherwise the restored locale is
            // pushed into the engine.
            if (locale == null) {
                locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
                //non restore case, add locle to default pref.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
                SharedPreferences.Editor e = preferences.edit();
                e.putString("language", locale);
                e.apply();
                SVoiceLog.info("SVoiceMainActivity", "non restore case , obtained local from vsf and add it in default pref , locale  : " + locale);
            } else {
                VoiceEngine.getVoiceEngineInstance().setLanguage(locale);
                SVoiceLog.info("SVoiceMainActivity", " restore case , obtained local from backed up , set vsf locale, locale  : " + locale);
            }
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

        LatencyAnalyzer.initialize(getApplicationContext());
        AppUtility.connectToImsService(this);
        TTSPlayer.getInstance().init(getApplicationContext());
        AudioFocusManager.getInstance().init(getApplicationContext());
        BluetoothManager.getInstance().init(getApplicationContext());
        WakeLockManager.getInstance().init(getApplicationContext(), "SVoiceWakeLock");
        SVoiceLog.info("SVoiceMainActivity", "onCreate() started");
        setContentView(R.layout.main);

        String intentAction = getIntent().getAction();
        // Only a plain launcher start or the N66 service action sets autoHelpWidget. Other launch
        // intents leave it false.
        if (Intent.ACTION_MAIN.equals(intentAction)
                || "com.samsung.voiceserviceplatform.LAUNCH_N66_SVOICE_SERVICE".equals(intentAction)) {
            autoHelpWidget = true;
        }

        SVFSettings.getInstance();
        Context context = VoiceServicePlatformApp.getAppContext();
        isFromGlobalSettings = getIntent().getBooleanExtra("isFromApplicationSettings", false);
        // Phones keep the orientation from the manifest. Other devices let the system choose.
        if (!AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

            @Override
            public void onHomePressed() {
                Log.d("t200", "onHomePressed");
                // The static flag records the home press for other code to read, and any running
                // voice session is cancelled.
                mHomeKeyPressed = true;
                VoiceEngine.getVoiceEngineInstance().cancel();
            }

            @Override
            public void onRecentKeyPress() {
                Log.d("t200", "onRecentKeyPress");
            }
        });
        mHomeWatcher.startWatch();

        // On these models the data-transfer dialog is shown first, unless this launch came from
        // that dialog or the choice was stored earlier. The activity then finishes and the rest of
        // setup is skipped.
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


        // From API 23, missing permissions end the whole task. A pending seamless state first
        // restarts the wake-up service and is then cleared, so the restart happens only once.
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
        mShowFirstUseBubblePref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // "web_tos_excuted" only moves from 0 to 1, and only once all terms are accepted. Nothing
        // here sets it back.
        if (0 == mShowFirstUseBubblePref.getInt("web_tos_excuted", 0) &&
                SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext())) {
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt("web_tos_excuted", 1);
            editor.apply();
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        N66_CommonHandler.setApplicationContext(context);
        GUIController.getGuiControllerInstance().init(this, SVoiceMainActivity.this);
        ApplicationTracker.getInstance().setSVoiceApp(context);

        // Replacing the field makes any earlier listener instance ignore focus changes (see the
        // identity check in the listener).
        mN66FocusListener = new N66UiFocusChangeListenerImpl(SVoiceMainActivity.this);
        initializeScover();
        // Skip flags and interaction state are reset on every create so that values from an
        // earlier instance do not carry over.
        skipOnStart = false;
        skipOnResume = false;
        skipOnPause = false;
        skipOnStop = false;
        focusCalled = false;
        isInterActive = true;

        BluetoothManager.getInstance().registerBTStateListener(this);
        setUpBasedOnIntent(getIntent(), 0);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindowManager().getDefaultDisplay().getHeight();
        Window currentWindow = getWindow();

        WindowManager.LayoutParams lp = currentWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked() && km.isKeyguardSecure()) {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }


        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Blur counts as supported only when the feature string is exactly "TRUE". Any other
        // value, including a different case, takes the fallback background with a very light dim.
        boolean isOnOff = "TRUE".equals(SemFloatingFeature.getInstance()
                .getString("SEC_FLOATING_FEATURE_GRAPHICS_SUPPORT_3D_SURFACE_TRANSITION_FLAG"));
        Log.d("SVoiceBlur", "DeviceInfo.isSupportBlurBG()::" + isOnOff);
        if (isOnOff) {
            lp.semAddExtensionFlags(64);
            lp.dimAmount = 0.4f;
        } else {
            currentWindow.setBackgroundDrawableResource(R.color.main_background_for_blur_unsupported);
            lp.dimAmount = 0.03f;
        }

        currentWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Changes made to lp above take effect only when it is applied here.
        currentWindow.setAttributes(lp);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

        mainControlLL = (RelativeLayout) findViewById(R.id.mainControlLL);
        // The control area slides in from the bottom when the activity opens.
        mainControlLL.startAnimation(AnimationUtils.inFromBottomAnimation());

        displayMetrics = getResources().getDisplayMetrics();

        mScrollView = (ScrollView) findViewById(R.id.Dialogview);

        dialogLayout = (RelativeLayout) findViewById(R.id.dialog);
        scrollLayout = (LinearLayout) findViewById(R.id.linearLayout);
        micButton = (ImageButton) findViewById(R.id.mic_icon);
        // The activity gets callbacks whenever dialog items are added to or removed from the
        // scroll content.
        scrollLayout.setOnHierarchyChangeListener(this);
        mYouCanSayWidget = (YouCanSayWidget) findViewById(R.id.widget_you_can_say_layout);
        widget_you_can_say_title = (TextView) mYouCanSayWidget.findViewById(R.id.widget_you_can_say_title);
        widget_you_can_say_command = (TextView) mYouCanSayWidget.findViewById(R.id.widget_you_can_say_command);
        initializeButtons(false);
        AppSessionManager.getInstance().registerAppStateListener(this);
        AppSessionManager.getInstance().registerAppResultListener(this);
        BluetoothManager.getInstance().init(getApplicationContext());
        /*Needed for showing AT HOME widget on first launch*/
        addYouCanSayWidget(true);

        // The cover listener and cover state handling run only when this static listener is
        // already non-null, the device supports the cover SDK and a cover manager exists.
        if (mCoverStateListener != null && mDeviceSupportCoverSDK) {
            if (mCoverManager != null) {
                mCoverStateListener = new ScoverManager.StateListener() {
                    @Override
                    public void onCoverStateChanged(ScoverState mScoverStateChanged) {
                        Log.d("SVoiceMainActivity", "SCoverView STATE CHANGED");
                        Log.d("SVoiceCover", "call" + mCoverStateListener);
                        // Clearing the static field stops further cover events from reaching
                        // coverStateChanged.
                        if (mCoverStateListener != null) {
                            coverStateChanged(mScoverStateChanged);
                        }
                    }
                };

                mCoverManager.registerListener(mCoverStateListener);
                mScoverState = mCoverManager.getCoverState();
                // A false switch state takes the cover path. The window may then show over the
                // lock screen, the cover layout is launched and cover mode is stored. The cover
                // type is stored in either branch whenever a state was returned.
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

        // The message is sent only when the intent carries an "imappname" extra.
        String paramString = getIntent().getStringExtra("imappname");
        if (paramString != null) {
            mHandler.sendEmptyMessage(1005);
        }

        mDebugMenu = new DebugMenuHelper(this);
        updateClientLogInitParams();

        new OnCreateHelper().execute();

        SVoiceLog.info("SVoiceMainActivity", "onCreate() stop");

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
        // The language is read from the engine again after all setup, so the stored preference
        // matches the engine and not the earlier local value.
        locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
        SVFSettings.getInstance().updateLocaleInPreference(locale);
        TTSPlayer.getInstance().registerTTSListener(this);
    }

    /**
     * true hides the widget. false restores full opacity on both texts before showing it, so a
     * widget that faded out earlier does not come back invisible.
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
     * A first call shows the widget, starts its animation and picks a hint. Later calls only
     * animate out, and only when the widget is visible and its title is fully opaque.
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
     * Matches the background app's label exactly against a fixed list of English names. Any other
     * label, including the fallback from getBackgroundApp, resets the widget with true and keeps
     * the current command text.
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
     * Asks for at most two recent tasks, including excluded ones. The loop stops after index 1, so
     * with two entries the label of the second one is returned, and with one entry the label of
     * that entry.
     */
    private String getBackgroundApp() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String className = null;
        List<ActivityManager.RecentTaskInfo> taskList = am.getRecentTasks(2, ActivityManager.RECENT_WITH_EXCLUDED);

        if (taskList != null) {
            int i = 0;
            // i and j always advance together, so both bounds test the same index.
            for (int j = 0; i < taskList.size() && j < taskList.size(); j++, i++) {
                ActivityManager.RecentTaskInfo taskInfo = taskList.get(i);
                Intent intent = new Intent(taskInfo.baseIntent);
                if (taskInfo.origActivity != null) {
                    intent.setComponent(taskInfo.origActivity);
                }

                PackageManager pm = getPackageManager();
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

        // Never returns null, so the switch in youCanSayRandomCommand always gets a string. This
        // text matches no case there and falls into the default branch.
        if (className == null) {
            className = "No backgroundApp found";
        }

        return className;
    }

}
