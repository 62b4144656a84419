package com.samsung.voiceserviceplatform.ui;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cover.Scover;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voicecontroller.permission.VoiceIncompatibilityException;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.gear.N66UiFocusManger;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.TTSPackDownloadWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

/**
 * Main voice screen. It keeps the conversation list in scrollLayout inside mScrollView, reacts to
 * cover open and close events, and routes mic, help and settings clicks to VoiceEngine, TTSPlayer
 * and AppSessionManager.
 */
public class SVoiceMainActivity extends Activity implements GUIListener,
        AppListeners.AppStateListener, AppListeners.AppResultListener,
        TTSPlayer.TTSStateListener, ViewGroup.OnHierarchyChangeListener,
        BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener, OnStubUpdateAvailable, MessageEditListener, UserDataChangeListener {

    private MainVI mMainVI;

    private ScrollView mScrollView;
    private View userBubble;
    private LinearLayout scrollLayout;
    private DebugMenuHelper mDebugMenu;
    private RelativeLayout mainControlLL;
    private RelativeLayout dialogLayout;

    public boolean isTestStart;
    private int Numfiles;
    private int CurrFile;
    private boolean isFromSvoiceSettings;
    private long mLastClickedTime;

    private boolean isFullScreen;
    private ScoverState mScoverState;
    private DisplayMetrics displayMetrics;
    /**
     * Mic bar height in dp. It is scaled by displayMetrics.density wherever it is applied, so at
     * density 3.0 it becomes 195 px.
     */
    private static int MIC_HEIGHT = 65;

    // Galaxy view mode changes start

    private static ScoverManager.StateListener mCoverStateListener;
    /**
     * Static, so it holds the last cover state seen by any instance of this activity.
     */
    public static boolean coverClose = false;

    private ScoverManager mCoverManager;
    private boolean mDeviceSupportCoverSDK;

    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    private Scover mScover;
    private boolean pendingSCORestart;
    private boolean isExampleWidgetAdded;
    private YouCanSayWidget mYouCanSayWidget;
    private MyHandler mHandler;

    /**
     * Both orientations set the same width; the branch only changes what is logged. scrollLayout
     * must already be set before this runs.
     */
    private void resizeActivityForTablet() {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int widthPixels = metric.widthPixels;
        int y = metric.heightPixels;

        Window currentWindow = getWindow();
        WindowManager.LayoutParams lp = currentWindow.getAttributes();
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

        // With BOTTOM | END gravity, lp.x and lp.y act as offsets from the right and bottom edges,
        // so the window sits in the lower corner.
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.x = (int) getResources().getDimension(R.dimen.galaxyview_mode_margin_right);
        lp.y = (int) getResources().getDimension(R.dimen.galaxyview_mode_margin_bottom);

        currentWindow.setAttributes(lp);
    }

    /**
     * mDeviceSupportCoverSDK is cleared when the cover SDK refuses to initialize. The manager is
     * created only while the flag still holds.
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
     * getSwitchState() false means the cover is closed. Nothing happens unless the cover SDK is
     * supported.
     */
    private void coverStateChanged(ScoverState state) {
        if (mDeviceSupportCoverSDK) {
            mScoverState = mCoverManager.getCoverState();
            isFullScreen = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            if (!state.getSwitchState()) {
                Log.d("SVoiceMainActivity", "SCoverView MODE CLOSE");
                if (dialogLayout != null) {
                    dialogLayout.setVisibility(View.GONE);
                }

                if (mYouCanSayWidget != null) {
                    mYouCanSayWidget.setVisibility(View.GONE);
                }
                // FLAG_SHOW_WHEN_LOCKED keeps the UI visible over the lock screen while the cover
                // is shut.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                coverClose = true;
                SVFSettings.getInstance().setCoverMode(true);
                SVFSettings.getInstance().setCoverType(mScoverState.getType());
                launchViewCoverLayout();

                // Only cover type 1 gets the shorter mic bar when the cover closes.
                if (mScoverState != null && mScoverState.getType() == 1) {
                    if (mainControlLL != null) {
                        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mainControlLL
                                .getLayoutParams();
                        params1.height = (int) (MIC_HEIGHT * displayMetrics.density);
                        mainControlLL.setLayoutParams(params1);
                    }
                }
            } else if (state.getSwitchState()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                Log.d("SVoiceMainActivity", "SCoverView MODE OPEN :: " + isFullScreen);
                coverClose = false;
                // The open branch does work only when settings still record cover mode. A repeated
                // open event does not redo the layout.
                if (SVFSettings.getInstance().isCoverMode()) {

                    SVFSettings.getInstance().setCoverMode(false);
                    SVFSettings.getInstance().setCoverType(mScoverState.getType());
                    Log.d("SVoiceMainActivity", "SCoverView MODE OPEN MINI MODE");
                    if (dialogLayout != null) {
                        dialogLayout.setVisibility(View.VISIBLE);
                    }

                    // Show YouCanSayWidget on minimode
                    if (scrollLayout != null) {
                        // An empty list shows the YouCanSay hint instead. Otherwise the list is
                        // scrolled to its last item.
                        if (scrollLayout.getChildCount() == 0) {
                            mYouCanSayWidget.setVisibility(View.VISIBLE);
                        } else {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {

                                    // This runs 500 ms later so the restored views have been laid
                                    // out. A bottom of 0 means no layout yet, and then no scroll
                                    // happens.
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
                    if (mainControlLL != null) {
                        final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mainControlLL
                                .getLayoutParams();
                        params1.height = (int) (MIC_HEIGHT * displayMetrics.density);
                        // At density 2.0 these give 52 px top and bottom margins and 20 px side
                        // margins.
                        params1.bottomMargin = (int) (26 * displayMetrics.density);
                        params1.topMargin = (int) (26 * displayMetrics.density);
                        params1.leftMargin = (int) (10 * displayMetrics.density);
                        params1.rightMargin = (int) (10 * displayMetrics.density);
                        mainControlLL.setLayoutParams(params1);
                    }

                    if (mMainVI != null) {
                        mMainVI.manageCoverGUI(false);
                    }
                    // This rebuilds the options menu for the restored mini-mode window.
                    invalidateOptionsMenu();
                }
            }
        }
    }

    // Galaxy view mode changes end

    private void initializeButtons(boolean configurationChanged) {
        initWaveValues();
        mMainVI = (MainVI) findViewById(R.id.viLayout);
        mMainVI.initWaveVI(isFromSvoiceSettings, configurationChanged);

    }

    public void showToast(String msg) {
        Toast.makeText(this,
                msg,
                Toast.LENGTH_LONG).show();
    }

    // starts recording voice
    private void startRecognition(boolean isSeamless, boolean isFollowUp) {
        SVoiceLog.debug("SVoiceMainActivity", "TEST : startRecognition called!");
        // TTS is stopped and audio focus is taken before recording starts, so playback does not
        // overlap the capture.
        TTSPlayer.getInstance().stopTTS();
        AudioFocusManager.getInstance().requestAudioFocus();

        Bundle bundle = new Bundle();
        bundle.putBoolean("seamless_state", isSeamless);
        bundle.putBoolean("start_tone", true);
        bundle.putBoolean("audio_recording_needed", true);

        Bundle overridingBuilder = getOverridingPrefBuilder();

        SVoiceLog.info("SVoiceMainActivity", "bundle received : " + bundle2string(overridingBuilder));

        try {
            VoiceEngine.getVoiceEngineInstance().startRecording(bundle, overridingBuilder, null);
        } catch (VoiceIncompatibilityException vie) {
            vie.printStackTrace();
            // If the engine reports the device as incompatible, the activity closes.
            finish();
        }
    }

    /**
     * Used only for logging. A null bundle gives null, an empty one gives "Bundle{ }Bundle", and
     * {a=1} gives "Bundle{ a => 1; }Bundle".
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
        // On an empty list getChildAt(-1) returns null, so the else branch runs and adds the
        // YouCanSay widget.
        if (scrollLayout.getChildAt(scrollLayout.getChildCount() - 1) instanceof ExampleCommandWidget) {
            isExampleWidgetAdded = true;
        } else {
            // Adding YouCanSayWidget during ASRBubble and while help icon clicked in mainScreen
            isExampleWidgetAdded = false;
            addYouCanSayWidget(false);
        }
        Log.d("SVoiceMainActivity", " isExampleWidgetAdded " + isExampleWidgetAdded + " Total Child " + scrollLayout.getChildCount());
        VoiceEngine.getVoiceEngineInstance().cancel();

        // A cancel reason is logged only when the app was not already in state 1.
        if (AppSessionManager.getInstance().getAppState() != 1) {
            ClientLogger.getInstance().setCancelType("Cancelled - Help Icon Pressed");
        }

        TTSPlayer.getInstance().stopTTS();
        AppSessionManager.getInstance().updateAppState(1);
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "processHelpIconClick checkCallStateShowToast In Call return");
        } else {
            // the help view is posted with a delay only when the conversation list is empty
            int delay = 0;
            if (scrollLayout.getChildCount() == 0) {
                // The help view is delayed 620 ms only when the list is empty. Message 23 is
                // posted only if a GUIController exists.
                delay = 620;
            }
            if (GUIController.getGuiControllerInstance() != null) {
                mHandler.sendEmptyMessageDelayed(23, delay);
            }
        }
    }

    public void cancelCallDialog() {
        VoiceEngine.getVoiceEngineInstance().cancel();
        TTSPlayer.getInstance().stopTTS();
        AppSessionManager.getInstance().updateAppState(1);
    }

    // all the processing after Mic pressed happens here
    public void processIdleButtonClick() { //came from idle state
        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "MCON", "ICON");

        SVoiceLog.info("SVoiceMainActivity", "idle button clicked when app state: "
                + AppSessionManager.getInstance().getAppState());

        SVoiceLog.debug("SVoiceProfiling", "Idle MIC Clicked :: " + System.currentTimeMillis());
        // checkCallStateShowToast & returning
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "processIdleButtonClick checkCallStateShowToast In Call return");
            return;
        } else {

            SVoiceAppUtils.setSeamlessState(false);

            // In QA automation mode, a file search runs instead of live capture, and state 4 is
            // set 500 ms later.
            if (mDebugMenu.isQAAutomationMode()) {
                mDebugMenu.performQAFileSearch();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Log.d("SystemState", "Updated by SVoiceMainActivity : PerformFileSearch ");
                        AppSessionManager.getInstance().updateAppState(4);
                    }
                }, 500);
            } else if (mDebugMenu.isHQAutomationMode()) {
                if (!isTestStart) {
                    mDebugMenu.performHQFileSearch();
                } else {
                    Toast.makeText(this, "Please wait- I am Processing your Request. "
                            + CurrFile + "files executed out of " + Numfiles, Toast.LENGTH_LONG).show();
                }
            } else {
                int curr_state = AppSessionManager.getInstance().getAppState();
                // State 3 stops the current recording. States 4 and 5 cancel the request. Any
                // other state counts as a fresh launch.
                if (curr_state == 3) {
                    VoiceEngine.getVoiceEngineInstance().stopRecording();
                } else if (curr_state == 4 || curr_state == 5) {
                    VoiceEngine.getVoiceEngineInstance().cancel();
                    ClientLogger.getInstance().setCancelType("Cancelled When Mic Not in Idle");
                } else {
                    ClientLogger.getInstance().setLaunchType("MIC Click");
                }
                // The instance is obtained before the static headset check below.
                BluetoothManager.getInstance();
                if (BluetoothManager.isBTHeadsetConnected()
                        && BluetoothManager.getInstance().isBVRASupported()) {
                    // While TTS state is 1, TTS is stopped and the SCO start is marked pending.
                    // onSCOConnected is called directly only when no SCO stop is still pending;
                    // otherwise the pending flag defers the start.
                    if (TTSPlayer.getInstance().getTTSState() == 1) {
                        TTSPlayer.getInstance().stopTTS();
                        setPendingStartSCO(true);

                        if (!BluetoothManager.getInstance().isStopSCOPending()) {
                            onSCOConnected();
                        }
                    } else {
                        // The return value is ignored here, so an active call does not stop the
                        // SCO path.
                        checkCallStateShowToast();
                        if (BluetoothManager.getInstance().isStopSCOPending()) {
                            setPendingStartSCO(true);
                        } else {
                            BluetoothManager.getInstance().startSCO();
                        }
                    }
                } else {
                    // Without a BVRA-capable Bluetooth headset, recognition starts directly on the
                    // device mic.
                    seamlessStartRecognition(false, 0);
                }
            }
        }
    }

    private void setPendingStartSCO(boolean pendingSCORestart) {
        SVoiceLog.debug("SVoiceMainActivity", "pendingSCORestart is made : " + pendingSCORestart);
        this.pendingSCORestart = pendingSCORestart;
    }

    /**
     * Called when user clicks on Mic in listening state. Stops the recording.
     */
    public void processListeningMicClick() {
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
        SVoiceLog.info("SVoiceMainActivity", "Thinking button clicked when app state: "
                + AppSessionManager.getInstance().getAppState());
        VoiceEngine.getVoiceEngineInstance().cancel();
        ClientLogger.getInstance().setCancelType("Cancelled When Mic Press in Process State");
        AppSessionManager.getInstance().updateAppState(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("SVoiceMainActivity", "onActivityResult :: " + requestCode + " " + resultCode);
        switch (requestCode) {
            case 1:
                // Request code 1 comes from openSettingsScreen. A cancelled result sets
                // isFromSvoiceSettings, which is later passed to initWaveVI.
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
        Log.d("SVoiceMainActivity", "Setting button pressed");
        // Clicks less than 1000 ms apart are ignored. elapsedRealtime is monotonic, so wall-clock
        // changes do not affect the check. The initial value of 0 lets the first click through.
        if (SystemClock.elapsedRealtime() - mLastClickedTime < 1000) {
            return;
        }
        mLastClickedTime = SystemClock.elapsedRealtime();

        VoiceEngine.getVoiceEngineInstance().cancel();

        if (AppSessionManager.getInstance().getAppState() != 1) {
            ClientLogger.getInstance().setCancelType("Cancelled - Setting Icon Pressed");
        }

        TTSPlayer.getInstance().stopTTS();
        // The queued cards and the current UI session are cleared so nothing more is shown after
        // leaving for settings.
        GUIController.getGuiControllerInstance().clearActionQueue(); // do not play any further cards
        GUIController.getGuiControllerInstance().clearCurrentUISesssion(); // also reset GUIController
        AppSessionManager.getInstance().updateAppState(1);
        if (checkCallStateShowToast()) {
            SVoiceLog.info("SVoiceMainActivity", "openSettingsScreen checkCallStateShowToast In Call return");
            return;
        } else {

            // The static cover listener is unregistered and nulled before settings opens.
            if (mCoverManager != null) {
                mCoverManager.unregisterListener(mCoverStateListener);
                mCoverStateListener = null;
            }

            Intent intent;
            // Phones get the single-pane settings screen; everything else gets the two-pane
            // screen.
            if (AppUtility.isPhone()) {
                Log.d("robincall", "robin");
                intent = new Intent(VoiceServicePlatformApp.getAppContext(), SettingsScreen.class);
            } else {
                intent = new Intent(VoiceServicePlatformApp.getAppContext(), SettingsScreenTwoPane.class);
            }
            // UI focus is released only if this activity registered a focus listener.
            if (mN66FocusListener != null) {
                mN66FocusListener = null;
                N66UiFocusManger.getInstance().abandonUiFocus();
                N66UiFocusManger.getInstance().unRegisterListener();
            }
            // Request code 1 must match the case handled in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    private void resetContents(boolean isNeedUserBubble) {

        // With streaming ASR disabled, the previous user bubble is never restored.
        if (!SVFSettings.isStreamingASREnabled(getApplicationContext())) {
            isNeedUserBubble = false;
        }
        SVoiceLog.debug("ASR_STREAMING", "resetContents() -> showASRBubble:" + isNeedUserBubble + ",   getPrevASRView():" + getPrevASRView());
        // The previous ASR view is re-added and refreshed with the previous ASR value, which is
        // passed as both arguments.
        if (isNeedUserBubble && getPrevASRView() != null) {
            userBubble = getPrevASRView();
            addView(userBubble);
            ((Conversation) userBubble).update(getPrevASRValue(), getPrevASRValue());
        }
    }

    /**
     * Appends a view to the conversation list. It trims the list, retires older widgets, and
     * scrolls after a 300 ms delay.
     */
    public void addView(final View v) {

        int cc = scrollLayout.getChildCount();
        // just verify iff needed body copy adjustments for dimming - only for
        // conversation views
        if (v instanceof Conversation && ((Conversation) v).getBubbleType() == 0) {
            // Adding a conversation of bubble type 0 dims the existing conversation views first.
            setDimGUIforConversationViews();
        }

        if (cc > 0) {
            View ptrtolast = scrollLayout.getChildAt(cc - 1);
            // A trailing example widget is dropped rather than kept above new content.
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

        // cc is the count taken before any removal above. With 15 children the oldest is removed,
        // so the list stays at 15 after the add, or 14 if an example widget was also dropped.
        if (cc > 14) {
            scrollLayout.removeViewAt(0);
        }

        // layout for the added item
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) getResources().getDimension(
                R.dimen.conversation_view_margin);
        v.setLayoutParams(lp);
        // Plain widgets start fully transparent and are faded in later. Conversations,
        // ExampleCommandWidget and YouCanSayWidget appear at once.
        if (!(v instanceof Widget) || ((v instanceof ExampleCommandWidget) || (v instanceof YouCanSayWidget))) {
            //dont make it transparent for conversation and for ExampleCommandWidget
        } else {
            v.setAlpha(0);
        }
        scrollLayout.addView(v);

        Handler handler = new Handler();
        // The 300 ms delay lets the new view be laid out so getTop() is meaningful.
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

                    // If the new view or either of the two before it is a type-0 conversation, the
                    // scroll targets the user bubble, or the example widget's own top when that is
                    // the new view.
                    if ((v != null && v instanceof Conversation && ((Conversation) v).getBubbleType() == 0)
                            || (ptrtosecondlst != null && ptrtosecondlst instanceof Conversation && ((Conversation) ptrtosecondlst).getBubbleType() == 0)
                            || (ptrtothirdlst != null && ptrtothirdlst instanceof Conversation && ((Conversation) ptrtothirdlst).getBubbleType() == 0)) {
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
                        // Alpha is restored before the 400 ms fade animation starts.
                        v.setAlpha(1);
                        AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                        animation1.setDuration(400);
                        v.startAnimation(animation1);
                    }
                }
            }
        }, 300);
    }

}
