package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.samsungapps.OnStubUpdateAvailable;
import com.samsung.voicecontroller.ClientLogger;
import com.samsung.voicecontroller.UserDataChangeListener;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.guiwidgets.AlarmChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.CalendarItemChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ContactChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.ExampleCommandWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MemoChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.MessageEditListener;
import com.samsung.voiceserviceplatform.guiwidgets.NaverLocalChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.NaverMovieChoiceWidget;
import com.samsung.voiceserviceplatform.guiwidgets.SamsungLocalSearchWidget;
import com.samsung.voiceserviceplatform.guiwidgets.YouCanSayWidget;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AudioFocusManager;
import com.samsung.vsf.sharedlib.utils.BluetoothManagerListener;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

/**
 * Main voice screen: shows the conversation bubbles and widgets in a scroll list, drives the mic
 * wave view and reacts to app state, TTS, audio focus, Bluetooth and message-edit callbacks.
 */
public class SVoiceMainActivity extends Activity implements GUIListener,
        AppListeners.AppStateListener, AppListeners.AppResultListener,
        TTSPlayer.TTSStateListener, ViewGroup.OnHierarchyChangeListener,
        BluetoothManagerListener, AudioFocusManager.OnAudioFocusChangeListener,
        OnStubUpdateAvailable, MessageEditListener, UserDataChangeListener {

    private MainVI mMainVI;
    private boolean mobileKeyboardEnabled;
    /**
     * Static, so the value is shared by every instance of this screen in the process.
     */
    private static boolean isPatternLocked = false;
    private int mainGuiResourcesType;
    public static boolean isFromGlobalSettings = false;
    private static int AUDIO_SAMPLE_LEN = 320;
    private float[] mWaveData;
    private int mWaveNum;
    private int mInterval;
    public static boolean mLaunchActivityFromSVoice = false;
    private boolean isSmartUnlock;
    private YouCanSayWidget mYouCanSayWidget;
    private View userBubble;
    private boolean commandProcessed;


    private NotificationManager mNotificationManager;
    private LinearLayout scrollLayout;
    private ScrollView mScrollView;
    private DisplayMetrics displayMetrics;
    private int heightforZero;
    private View mDispView;
    private String mDispValue;
    private boolean isNextASR;

    private RelativeLayout mainControlLL;
    private ImageButton micButton;
    private RelativeLayout mainLayout;
    private RelativeLayout dialogLayout;

    private ScoverState mScoverState;

    private MyHandler mHandler;

    private ScrollGlobalLayoutListener scrollGlobalLayoutListener;
    private boolean messageEditStart;

    String finalAsrText;
    @Override
    public void addASRText(String str) {
        // Kept so the last recognised text is still available after the wave view switches to
        // showing it.
        finalAsrText = str;

        mMainVI.setString(str);
        mMainVI.setWaveState(VoiceWaveVI.State.STRING);

    }
    /**
     * Must run before setWaveData, which otherwise writes into a null mWaveData. mInterval uses
     * integer division, e.g. 32 bars give 320 / 32 = 10 samples between bars.
     */
    protected void initWaveValues() {

        AUDIO_SAMPLE_LEN = 320;
        mWaveNum = getResources().getInteger(R.integer.mic_wave_num);
        mWaveData = new float[mWaveNum];
        mInterval = AUDIO_SAMPLE_LEN / mWaveNum;
    }

    /**
     * Next bar to fill when input arrives in short buffers. It persists across calls so several
     * short buffers fill one row of bars.
     */
    private int startCount;

    // Samples are scaled down and stored as absolute amplitudes for the wave view
    public void setWaveData(short[] data) {
        // Null input leaves the wave view untouched.
        if (data != null) {
            System.out.println("@@@@@@ SETWAVE DATA " + data.length);
            // A short buffer fills bars from startCount onward until its samples run out. With
            // mInterval 10 and 160 samples, indices 0, 10 … 150 fill 16 bars, and the next call
            // continues from there.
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
                // Wraps only once every bar has been filled, so a partial row carries over to the
                // next buffer.
                if (startCount >= mWaveNum) {
                    startCount = 0;
                }
            } else {
                // With at least 320 samples the largest index read is mInterval * (mWaveNum - 1),
                // which is at most 320 - mInterval, so it stays inside the buffer.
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
        // Finishes this activity and the activities below it in the task that share its affinity.
        finishAffinity();
    }

    @Override
    public void removeASRBubble() {
        Log.d("ASR_STREAMING", "removeASRBubble(), userBubble:"+userBubble);
        if(userBubble != null){
            scrollLayout.removeView(userBubble);
        }
    }

    private void exitSvoice() {

        // Guards against starting a second exit animation while one is running. It is cleared
        // again when the activity finishes.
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
            // The activity only finishes from onAnimationEnd. When the controls are not visible it
            // finishes at once instead of waiting on an animation that is not shown.
            if (mainControlLL.getVisibility() == View.VISIBLE) {
                mainControlLL.startAnimation(anim);
            } else {
                isAnimated = false;
                SVoiceLog.debug("SVoiceMainActivity", "exitSvoice Finishing Activity");
                finish();
            }
        }

    }

    private void updateBubble(String aesText,boolean isFinal, int type, Object content) {

        // A new bubble starts when there is none yet or when the previous result was final. Later
        // partial results update that same bubble.
        if (userBubble == null || commandProcessed) {
            Log.d("SVoiceMainActivity", "SVoiceMainActivity:updateBubble, userBubble null, adding view");
            ConversationFactory factory = new ConversationFactory();
            userBubble = factory.createBubble(type, content, SVoiceMainActivity.this);
            addView(userBubble);

            if(getPrevASRValue() != null)
               ((Conversation) userBubble).update(aesText, aesText);
        }else{
            Log.d("SVoiceMainActivity", "SVoiceMainActivity:updateBubble, userBubble not null updating view");
            if(isFinal){
                ((Conversation) userBubble).update(aesText, aesText);
                addYouCanSayWidget(false);
                setIsNextASR(true);
            }else{
                ((Conversation) userBubble).update(aesText, getPrevASRValue());
                setIsNextASR(false);
            }
            // The 100 ms delay lets layout run first, so getTop reflects the updated bubble
            // position.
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
        // Recorded after the update, so the next call knows whether to open a fresh bubble.
        commandProcessed = isFinal ? true : false;
        setPrevASRValue(aesText);
        if(mScrollView != null)
        return;
    }
    @Override
    public void removeErrorUserBubble() {
        if(scrollLayout != null && mScrollView != null) {
            if(mHandler != null){
                // After one second, removes only the newest Conversation child of bubble type 0.
                // The search runs from the end of the list and stops at the first match.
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
     * Returns null when the package lookup fails.
     */
    private String displayVersionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = "false" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("SVoiceMainActivity", "NameNotFoundException " + e.toString());
        }
        return versionNumber;
    }


    private void setMaximumHeightforWidget(View v) {
        final View widgetView = v;
        WindowManager mWinMgr = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Height left for the widget: display height minus 145dp, then each Conversation's height
        // plus 15dp spacing. At density 3 on a 2000 px display with one 200 px bubble this gives
        // 2000 - 435 - 200 - 45 = 1320 px.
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
            // The visible swipe container takes another 30dp from the available height.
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

                // The height is capped only when the widget's scroll view has grown to at least
                // the computed limit. Shorter content keeps its own height.
                if (widgetScrollView == null || widgetScrollView.getHeight() < scrollHeight)
                    return;
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scrollHeight);
                widgetScrollView.setNestedScrollingEnabled(true);
                // These widget types get their side margins back, because the new LayoutParams
                // replace the existing ones.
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
    private boolean isCurrentLocaleDownloaded() {
        return true;
    }
    private void launchActivity() {
        // Voice wake-up enrolment opens only when no voice has been recorded and the wake-up app
        // is installed. This screen and its task affinity group then close.
        if (!SettingsScreen.isMyVoiceRecordedAlready()
                && SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup")) {
            launchVoiceWakeUPScreen();
            this.finishAffinity();
        }
    }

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
            // Always false here, because isCurrentLocaleDownloaded returns true.
            i.putExtra(show_language, !isCurrentLocaleDownloaded());
            i.putExtra(isLaunchFromSettings, isFromGlobalSettings);
            // If no activity handles the action, startActivity throws before finish is reached,
            // and the exception is only logged.
            startActivity(i);
            finish();
        } catch (Exception e) {
            SVoiceLog.info("TOS", "My Voice app is not found!!" + e.getMessage());
        }
    }

    @Override
    public void finish() {
        SVoiceLog.debug("SVoiceMainActivity", " finish  Finishing Activity");
        // Reset on every finish path so the static flag does not outlive this screen.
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

    public boolean isAnimated;


    @Override
    protected void onUserLeaveHint() {
        SVoiceLog.info("SVoiceMainActivity", "onUserLeaveHint");
    }

    @Override
    public void onBackPressed() {
        boolean flag = false;
        int totalChild = scrollLayout.getChildCount();
        // On an empty list getChildAt(-1) returns null, so back falls through to the normal exit.
        // A trailing example-command widget is removed instead of leaving the screen.
        if (scrollLayout.getChildAt(totalChild - 1) instanceof ExampleCommandWidget) {
            scrollLayout.removeViewAt(totalChild - 1);
            if (scrollLayout.getChildCount() == 0)
                hideYouCanSayWidget(false);
        } else {
            if (!flag) {
                // The cancel reason logged depends on the app state: 3 is logged as listen, 4 or 5
                // as process, and any other value as idle.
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
            // A zero transition disables the default exit animation.
            overridePendingTransition(0, 0);
        }
    }

    public void adjustDialogMargin(boolean isKeyboardVisible) {

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams();

        if (isKeyboardVisible) {
            dialogLayout.bringToFront();
            // A 10dp bottom gap keeps the dialog clear of the keyboard.
            params.setMargins(0, 0, 0, (int) (10 * getResources().getDisplayMetrics().density));

        } else
            params.setMargins(0, 0, 0, 0);

        dialogLayout.setLayoutParams(params);

    }


    public void scrollToHeight() {

        // The height is read now, not when the scroll runs. smoothScrollTo clamps the target to
        // the scrollable range.
        final int height = mScrollView.getHeight();
        Handler handler = new Handler() ;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0,height);
            }

            }, 300) ;

    }

    public boolean checkCallStateShowToast() {
        TelephonyManager telephonyManager = (TelephonyManager) N66_CommonHandler.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than idle counts as in use, so a ringing phone also shows the toast and
        // returns true.
        if (telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			SVoiceLog.info("SVoiceMainActivity", "checkCallStateShowToast In Call");
			Toast.makeText(this, R.string.phone_in_use, Toast.LENGTH_LONG).show();
            return true;
        } else {
			SVoiceLog.info("SVoiceMainActivity", "checkCallStateShowToast Not In Call");
			return false;
		}
    }


    public void setCoverGUI(boolean flag) {

        if (flag) {
            // Cover type 8 maps to resources type 1, and cover types 1 or 6 map to type 2. With a
            // cover and no match and no pattern lock, the previous type is kept.
            if(mScoverState.getType() == 8) {
                mainGuiResourcesType = 1;
            } else if(mScoverState.getType() == 1 || mScoverState.getType() == 6) {
                mainGuiResourcesType = 2;
            } else if(isPatternLocked){
                mainGuiResourcesType = 3;
            }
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

        // In smart-unlock mode the mic tint, background and status-bar colours are left unchanged.
        if (!isSmartUnlock) {
            micButton.getDrawable().setColorFilter(GUIParamUtils.getMicTintColor(mainGuiResourcesType), PorterDuff.Mode.MULTIPLY);
            mainLayout.setBackgroundColor(GUIParamUtils.getBgColor(mainGuiResourcesType));
            getWindow().setStatusBarColor(GUIParamUtils.getBgColor(mainGuiResourcesType));
        }

    }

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

    private void updateClientLogInitParams() {
        Bundle bundle = new Bundle();
        bundle.putString("CLIENTLOG_CLIENT_TYPE", "N66Client SVoiceApp");
        bundle.putString("CLIENTLOG_LOCALE", VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
        // Null when the sync package is not installed.
        bundle.putString("CLIENTLOG_PLM_VERSION", displaySVoicePLMLogVersionNumber());
        bundle.putString("CLIENTLOG_APP_VERSION", displayClientLogVersionNumber());
        ClientLogger.getInstance().setExtra(bundle);
    }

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

        // Notification receivers stay unregistered while a message is being edited. onEditFinish
        // registers them again.
        mNotificationManager.unregisterReceivers();
        // The layout listener is attached only once per edit session, even if onEditStart is
        // called repeatedly.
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
        // Must remove the same listener instance that onEditStart added before the reference is
        // cleared.
        dialogLayout.getViewTreeObserver().removeOnGlobalLayoutListener(scrollGlobalLayoutListener);

        scrollGlobalLayoutListener = null;
        GUIController.getGuiControllerInstance().showMicLayout();
    }

    @Override
    public void onEditCancel(View view) {
        messageEditStart = false;
    }

    private boolean isCallConfirmAction(String action) {
        // Exact, case-sensitive matches. A null action returns false.
        return "Call Contact Confirmed".equals(action) || "Call Number Confirmed".equals(action)
                || "Video Call Number Confirmed".equals(action)
                || "Video Call Contact Confirmed".equals(action) || "Redial Confirmed".equals(action)
                || "Call Back SMS Sender".equals(action) || "Call SMS Recipient".equals(action);
    }
}
