package com.samsung.voiceserviceplatform.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.SvoiceAppUtilityManger;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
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
import com.samsung.voiceserviceplatform.guiwidgets.NaverWebSearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLaunchAppWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLocalSearchDetailWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SettingWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ShowIncomingMessageWidget;
import com.samsung.voiceserviceplatform.guiwidgets.TTSPackDownloadWidget;
import com.samsung.voiceserviceplatform.guiwidgets.WebsearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.Widget;
import com.samsung.voiceserviceplatform.guiwidgets.WidgetCommon;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.voiceserviceplatform.webtos.WebTosActivity;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;
import com.samsung.vsf.sharedlib.utils.WakeLockManager;

/**
 * Activity that shows the conversation: it takes engine state callbacks (idle, listening,
 * processing, post-processing) and adds user bubbles, system bubbles and widgets to scrollLayout.
 */
public class SVoiceMainActivity extends Activity implements GUIListener,
                                                   AppListeners.AppStateListener,
                                                   AppListeners.AppResultListener,
                                                   TTSPlayer.TTSStateListener,
                                                   ViewGroup.OnHierarchyChangeListener,
                                                   BluetoothManagerListener,
                                                   AudioFocusManager.OnAudioFocusChangeListener,
                                                   OnStubUpdateAvailable,
                                                   MessageEditListener,
                                                   UserDataChangeListener {

    public static boolean leftSwipe = false;
    public static boolean rightSwipe = false;
    private Widget activeWidget;
    TTSPackDownloadWidget ttsPackDownloadWidget;
    public static boolean isHFDGenericWidget = false;

    public static long listeningStart = 0;

    private LinearLayout scrollLayout;

    private N66UiFocusManger.N66UiFocusChangeListener mN66FocusListener;

    private RelativeLayout mainControlLL;

    private MainVI mMainVI;

    private DebugMenuHelper mDebugMenu;
    boolean isInterActive;

    /** flag to check if sVoice is launched on secured lock */
    public boolean isSVoiceLaunchedOnSecuredLock = false;
    /** boolean flag, true: activity in foreground; false: activity in background */
    public boolean isInForeground;
    /** True: sVoice triggered from voice wakeup */
    public boolean apWakeUp = false;

    private boolean isVoiceFeedbackEnabled;

    public boolean focusCalled = false;

    private boolean isTutorialOn = false;

    private boolean isExampleWidgetAdded;

    private boolean isActivityPaused = false;

    @Override
    public void onStop() {

        super.onStop();
        SVoiceLog.debug("SKIP", "onStop Before");
        if (SVFSettings.getInstance().isAllTOSAccepted(getApplicationContext()) == false) {
            WebTosActivity.isFromSetupWizard = false;
            Intent intent = new Intent(this, WebTosActivity.class);
            startActivity(intent);
            SVoiceLog.debug("SVoiceMainActivity", "onStop Activity Started for Web TOS");
        }
        // The terms check above runs before this early return, so even a skipped stop can start
        // WebTosActivity. skipOnStop is used up by a single skipped stop, and only when not
        // interactive.
        if (!isInterActive && skipOnStop) {
            skipOnStop = false;
            return;
        }
        SVoiceLog.debug("SKIP", "onStop After");

        if(activeWidget instanceof WidgetCommon){
        ((WidgetCommon) activeWidget).updateProgressState();

        }

        if (isSVoiceLaunchedOnSecuredLock) {
            finish();
        }

        isSVoiceLaunchedOnSecuredLock = false;
        // The engine is cancelled and message 7 dropped only outside the seamless state. onIdle
        // clears that state, so a stop after idle always cancels.
        if (!SVoiceAppUtils.getSeamlessState()) {
            mHandler.removeMessages(7);
            VoiceEngine.getVoiceEngineInstance().cancel();
        }
        // isSVoiceLaunchedOnSecuredLock was just set to false, so false is what gets reported
        // here.
        VoiceServicePlatformApp.updateSVoiceGUIForegroundStateInSecureLock(isSVoiceLaunchedOnSecuredLock);
        TTSPlayer.getInstance().stopTTS();
        TTSPlayer.getInstance().unRegisterTTSListener(this);
        AudioFocusManager.getInstance().setOnAudioFocusChangeListener(null);
        Log.i("Call profiling", "Main Activity onStop  : " + System.currentTimeMillis());
        Log.d("Test", "onStop");
        // Focus is abandoned only if a listener was registered. The field is nulled first so this
        // block runs once.
        if (mN66FocusListener != null) {
            mN66FocusListener = null;
            N66UiFocusManger.getInstance().abandonUiFocus();
            N66UiFocusManger.getInstance().unRegisterListener();
        }

        // Drops a pending delayed message 8 that onIdle queued for wake-up launches, so it cannot
        // fire after the activity stops.
        mHandler.removeMessages(8);

         // The foreground flag is cleared only when the remote side does not hold UI focus.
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
        // The window height is the display height, except on a locked secure keyguard, where it
        // stays MATCH_PARENT.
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
     * Adds a conversation bubble. Type 0 is the user bubble and type 1 is the system bubble, as
     * the profiling logs name them. Nothing is added while the tutorial is on.
     */
    private void addBubble(final View v, String actionName) {

        Log.d("SVoiceMainActivity", "addBubble()::scrollLayout.getChildCount():"
                + scrollLayout.getChildCount() + ",   actionName:" + actionName);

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
        setGravityOfLayout(v);

        SVoiceLog.info("SVoiceMainActivity", "Checking for voicefeedback enabled or not befor adding bubble= "
                + isVoiceFeedbackEnabled);

        /* Skip adding an empty bubble in case of timer */
        TextView systemBubble = (TextView) v.findViewById(R.id.prompt_system_textview);
        if (isTutorialOn == false) {
            // A "Timer Started" bubble whose system text view exists but has empty text is not
            // added. The TTS download widget is still refreshed below.
            if (actionName != null && actionName.equalsIgnoreCase("Timer Started") && (systemBubble != null)
                    && (systemBubble.getText() != null) && systemBubble.getText().toString().isEmpty()) {
                SVoiceLog.info("SVoiceMainActivity", "Skipping adding bubble since it is timer ");
            } else {
                addView(v);
            }
            // The download widget is removed and then added again after the new view, so it stays
            // the last child.
            if (ttsPackDownloadWidget != null) {
                scrollLayout.removeView(ttsPackDownloadWidget);
            }

            // The download widget is shown only when ttsFlag is set, checkTTSLanguageAvailable
            // returns -2 and voice feedback for TTS is on.
            if (GUIController.ttsFlag && (TTSPlayer.getInstance().checkTTSLanguageAvailable() == -2)
                    && SVFSettings.getVoiceFeedbackEnabledForTTS() == true) {
                ttsPackDownloadWidget = (TTSPackDownloadWidget) View.inflate(getApplicationContext(), R.layout.widget_tts_download, null);

                addView(ttsPackDownloadWidget);
            }
        }
        // String.valueOf(2L) is "2", so untagged bubbles and bubbles tagged "2" are skipped here.
        // For any other tag in mini mode, the child just before the newest one (count - 2) is
        // removed unless it is a Widget.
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
     * Adds a widget to the conversation. A call-confirm action requests audio focus before
     * anything else, even when no widget is then added.
     */
    private void addWidgetView(final View v, String actionName) {

        Log.d("SVoiceMainActivity", "Action name : " + actionName + " View " + v);

        // Gain audiofocus when these actions trigger
        if (isCallConfirmAction(actionName)) {
            Log.d("SVoiceMainActivity", "AudioFocus gain for action " + actionName);
            AudioFocusManager.getInstance().requestAudioFocus();
            isHFDGenericWidget = true;
        }

        // Actions that start with "Delete" and end with "Confirmed" add no widget.
        if ((v != null) && (actionName != null && (actionName.startsWith("Delete") && actionName.endsWith("Confirmed")))) {
            // a confirmed delete adds no widget
        } else if (v != null) {

            setGravityOfLayout(v);

            if (v instanceof ExampleCommandWidget) {
                // Set only alpha while adding example widget
                v.setAlpha(1.0f);
                ((ExampleCommandWidget) v).cancelRetire();
                mMainVI.enableHelpButton(true);
                resetContents(false);
            }

            if (v instanceof MemoChoiceWidget || v instanceof CalendarItemChoiceWidget || v instanceof ContactChoiceWidget
                    || v instanceof AlarmChoiceWidget || v instanceof CalendarParticipantChoiceWidget
                    || v instanceof ShowIncomingMessageWidget) {
                setMaximumHeightforWidget(v);
            }


            if (v instanceof ButtonWidget || v instanceof WebsearchWidget || v instanceof SettingWidget


                || v instanceof MemoWidget || v instanceof NaverWebSearchWidget


                || v instanceof SamsungLaunchAppWidget || v instanceof SamsungLocalSearchDetailWidget
                    || SVFSettings.getVoiceFeedbackEnabled()) {
                // Padding is zeroed for the listed widget types, and for every widget while voice
                // feedback is enabled.
                v.setPadding(0, 0, 0, 0);
            }

            // The view is detached from any earlier parent before it is added again. Android
            // throws IllegalStateException when a view that still has a parent is added. The cast
            // means that parent must be a LinearLayout or null.
            LinearLayout p = ((LinearLayout) (v.getParent()));

            if (p != null) {
                p.removeView(v);
            }

            SVoiceLog.debug("SVoiceProfiling", "Widget Added (End Time) :: " + System.currentTimeMillis());

            // While an example widget is pending, v itself is not added. Instead the trailing
            // ExampleCommandWidget is removed, and the flag is cleared.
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
            // An example widget never brings up the TTS download widget.
            if ((v instanceof ExampleCommandWidget) == false && GUIController.ttsFlag && (TTSPlayer.getInstance().checkTTSLanguageAvailable() == -2)
                    && SVFSettings.getVoiceFeedbackEnabledForTTS() == true) {
                ttsPackDownloadWidget = (TTSPackDownloadWidget) View.inflate(getApplicationContext(), R.layout.widget_tts_download, null);
                addView(ttsPackDownloadWidget);
            }

            // Slides the widget up from the bottom edge over 233 ms. On a 2560 px tall display,
            // translationY goes from 2560 to 0.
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
     * v is not used. The layout params are set on scrollLayout itself, as FrameLayout params so
     * its top gravity takes effect inside a FrameLayout parent.
     */
    private void setGravityOfLayout(View v){

        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
        //add rule to top to move the layout when content exceeds device bounds
        params.gravity = Gravity.TOP;
        scrollLayout.setLayoutParams(params);
    }
    private void startTranslateAnimation(View v, int duration) {
        ValueAnimator translateWidgetAnimation = ObjectAnimator.ofFloat(v, "translationY", getResources().getDisplayMetrics().heightPixels, 0f);
        translateWidgetAnimation.setDuration(duration);
        translateWidgetAnimation.start();
    }

    private void startRemoveTranslateAnimation(View v) {
        if (v != null) {
            Animation anim = AnimationUtils.resetScrollViewAnimation();
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The contents are reset only after the remove animation has finished.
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

        // Only Widget instances replace activeWidget. onStop calls updateProgressState on it.
        if (v instanceof Widget) {
            activeWidget = (Widget) v;
        }
        addWidgetView(v, actionName);
        showMicLayout();
    }

    @Override
    public void removeMusicWidgetView(View v) {
        // v only gates the call. Every MusicWidget child is removed, whatever v is.
        int i = 0;

        Log.d("SVoiceMainActivity", "removeMusicWidgetView(View v) :: v = " + v);

        if (v != null) {

            // Walks backwards so that removing a child does not shift the indices still to be
            // visited.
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

        if (((Conversation) v).getBubbleType() == 0) {
            userBubbleCount++;

            // The previous user bubble is locked against editing, and removed if it is empty. The
            // new bubble becomes editable only when it holds the last ASR result.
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
            if (((Conversation) userBubble).isLastASR()) {
                ((Conversation) userBubble).setEnabled(true);
                ((Conversation) userBubble).setEditable(true);
            }

        } else if (((Conversation) v).getBubbleType() == 1) {
        }

        // The "you can say" widget is requested with false before every bubble.
        addYouCanSayWidget(false);

        if (AppUtility.getNetworkState(getApplicationContext()) == 2) {
        }

        addBubble(v, actionName);
        showMicLayout();

    }

    private MyHandler mHandler;
    private View userBubble;
    private int userBubbleCount;

    /**
     * Cancels the engine and records the cancel type, then sets the app state to 1.
     */
    @Override
    public void clearProcessingState() {
        VoiceEngine.getVoiceEngineInstance().cancel();
        ClientLogger.getInstance().setCancelType("Cancelled When State Not in Idle");
        AppSessionManager.getInstance().updateAppState(1);

    }

    boolean skipOnStop = false;
    @Override
    public void onIdle() {

        Log.d("SVMA::MSG",  "onIdle");

        PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "NSUP", "NotSupport");

        resetListeningState();
        mHandler.sendEmptyMessage(1001);

        // Audio focus is kept while a call-confirm widget is active. onListening clears that flag.
        if (!isHFDGenericWidget) {
            AudioFocusManager.getInstance().releaseAudioFocus();
        }
        WakeLockManager.getInstance().release();
        if (!TTSPlayer.getInstance().getState()) {
            SVoiceLog.error("ALEX", "IDLE");
        }

        // FINALLY: update UI as required
        if (isInForeground) {
            sendMessageUseBubble();
        }

        // Pending messages 4 and 8 are dropped and the seamless state is cleared before message 16
        // is posted.
        mHandler.removeMessages(4);
        mHandler.removeMessages(8);
        SVoiceAppUtils.setSeamlessState(false);
        mHandler.sendEmptyMessage(16);

        // Music player states are refreshed only when audio focus is no longer held.
        if (!AudioFocusManager.getInstance().hasAudioFocus()) {
            SvoiceAppUtilityManger.getInstance(this).updateMusicPlayerStates();
        }
        /* Outside automation modes and while not paused, queue the TTS completion message */
        if (!mDebugMenu.isQAAutomationMode() && !mDebugMenu.isHQAutomationMode()
                && !isActivityPaused) {
            // The TTS completion message carries ttsCompletionStatus 0. It is posted 100 ms later
            // only for a voice wake-up launch; otherwise it is built but not sent.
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

        if (isHFDGenericWidget) {
            HFDGenericWidgetUtils.setCallCancel(true);
            isHFDGenericWidget = false;
        }

        // Message 19 is dropped, and 18 is removed before it is sent, so at most one 18 is
        // pending.
        mHandler.removeMessages(19);
        mHandler.removeMessages(18);
        mHandler.sendEmptyMessage(18);

        SVoiceLog.info("SVoiceMainActivity", " onListening Request Audio focus ");
        // Audio focus and the wake lock are taken for listening. onIdle releases the wake lock,
        // and releases focus unless a call-confirm widget is active.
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
        listeningStart = 0;

        // A command that is not a voice command moves the app state to 5. A voice command asks for
        // audio focus first.
        if (!isVoiceCommand) {
            AppSessionManager.getInstance().updateAppState(5);

        } else {
            AudioFocusManager.getInstance().requestAudioFocus();

            if (((System.currentTimeMillis() - listeningStart) > 1000L)) {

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

        // Audio focus is requested only for voice commands. Message 1004 is sent in both cases.
        if (isVoiceCommand) {
            AudioFocusManager.getInstance().requestAudioFocus();
        }

        mHandler.sendEmptyMessage(1004);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // focusCalled is set to true on the first focus gain and is not reset in this class.
        // onStop only logs it.
        if(hasFocus){
            focusCalled = true;
        }
    }
}
