/*
 * Bottom panel of the voice screen that switches between an idle mic button, a listening wave and
 * a thinking animation, and passes taps to the hosting activity. Callers drive it through
 * initWaveVI, setWaveState, appear and disappear. setState records the new state in currState,
 * hides the parts of the other states through clearPreviousStates, then tells the wave view to
 * show the new state. Entry and exit slide the panel by animating its bottom margin between the
 * value read from the layout and zero while fading the wave and mic icon; each of these first runs
 * cancelAnimations. The context must be an SVoiceMainActivity, and the ASR text callbacks decide
 * when the mic icon may come back.
 */
package com.samsung.voiceserviceplatform.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class MainVI extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, VoiceWaveTextView.OnASRTextChangeListener {

    private final String TAG = MainVI.class.getName();

    private Context mContext;
    private DoubleArcProgress mProgress;
    private ImageButton mMicIcon;
    private ImageButton mSettingsIcon;
    private ImageButton mHelpIcon;
    private FrameLayout mSettingsTouchArea;
    private FrameLayout mHelpTouchArea;
    private VoiceWaveVI mVoiceWaveVI;
    private VoiceWaveTextView mTextView;

    /**
     * Bottom margin taken from the layout params the first time initWaveVI or setState runs. Zero
     * means it has not been read yet, and while it stays zero appear and disappear skip the slide
     * and only fade or snap.
     */
    private int mInitialBottomMargin = 0;

    /**
     * Last state applied by setState, which compares against it so that asking for the same state
     * again does nothing; initWaveVI can reset it to INIT so that WAVE is applied again.
     */
    private VoiceWaveVI.State currState = VoiceWaveVI.State.INIT;

    /**
     * Entry and exit animators. Each sets its field to null when it ends, and cancelAnimations
     * cancels and clears them, so a non-null field means that animator is still running.
     */
    private ValueAnimator mStartPosAnimator;
    private ValueAnimator mStartOpacityAnimator;
    private ValueAnimator mEndAnimator;

    /**
     * True while recognized text is on screen; while it is set, appear leaves the mic icon as it
     * is.
     */
    private boolean isAsrTextDisplayed = false;
    /**
     * Elapsed-realtime of the last accepted mic tap, used to drop mic taps that come less than
     * 1000 ms apart.
     */
    private long mLastClickTime = 0;

    public MainVI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The lookups run after inflation so the ids from the layout resolve; the casts rely on
        // the layout supplying these view types.
        mMicIcon = (ImageButton) findViewById(R.id.mic_icon);
        mSettingsIcon = (ImageButton) findViewById(R.id.setting_icon);
        mHelpIcon = (ImageButton) findViewById(R.id.help_icon);

        mSettingsTouchArea = (FrameLayout) findViewById(R.id.settings_touch_area);
        mHelpTouchArea = (FrameLayout) findViewById(R.id.help_touch_area);

        mVoiceWaveVI = (VoiceWaveVI) findViewById(R.id.wave_layout);
        mProgress = (DoubleArcProgress) findViewById(R.id.thinking_view);
        mMicIcon.setOnClickListener(this);

        // The settings and help icons take no clicks themselves; the surrounding touch areas
        // receive them instead.
        mSettingsIcon.setClickable(false);
        mSettingsIcon.setFocusable(false);
        mSettingsTouchArea.setOnClickListener(this);
        mSettingsTouchArea.setOnLongClickListener(this);

        mHelpIcon.setClickable(false);
        mHelpIcon.setFocusable(false);
        mHelpTouchArea.setOnClickListener(this);

        mProgress.setOnClickListener(this);
        mVoiceWaveVI.setOnClickListener(this);

        // A touch listener that returns false leaves the event unconsumed, so normal handling
        // continues.
        mHelpIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mSettingsIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Resets the panel to idle with an animated slide-in. Unless this is the first click or
     * TalkBack is reported on, it then moves straight to the listening wave. When validAudioFocus
     * is true, currState is first forced to INIT so setState does not drop the WAVE request; for
     * example, a currState still at WAVE from an earlier session would otherwise leave the wave
     * view untouched.
     */
    public void initWaveVI(boolean firstClick, boolean validAudioFocus) {
        // Read only once, because appear animates the margin to zero and a later read would
        // capture that zero.
        if (mInitialBottomMargin == 0) {
            mInitialBottomMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
        }
        cancelAnimations();
        clearPreviousStates(VoiceWaveVI.State.INIT);
        appear(true, VoiceWaveVI.State.INIT);
        if (!firstClick && !SvoiceUIutils.isTalkbackOn(mContext)) {
            if (validAudioFocus) {
                clearCurrentState();
            }
            setState(VoiceWaveVI.State.WAVE);
        }
    }

    /**
     * Applies a state only when it differs from currState. Running slide and fade animations are
     * cancelled, the other states' parts are hidden, and the wave view is told the state; then
     * visibility and the button animation are set per state. STRING and any other value only reach
     * the clearing step and showState.
     */
    private void setState(final VoiceWaveVI.State state) {
        Log.d(TAG,"MainVI->setState() : "+state.equals(currState) + " && "+SVFSettings.isStreamingASREnabled(getContext()));
        if (!state.equals(currState))
        {
            currState = state;
            if (mInitialBottomMargin == 0) {
                mInitialBottomMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
            }
            cancelAnimations();
            clearPreviousStates(state);
            mVoiceWaveVI.showState(state);
            switch (state) {
                case INIT:
                    // INIT hides the wave view and snaps the panel into place without animation;
                    // appear restores the mic icon unless ASR text is showing.
                    mVoiceWaveVI.setVisibility(View.INVISIBLE);
                    appear(false, VoiceWaveVI.State.INIT);
                    break;

                case WAVE:
                    mVoiceWaveVI.setVisibility(View.VISIBLE);
                    // Fades and shrinks the mic icon out. Its end handler hides the icon because
                    // currState is now WAVE, not INIT.
                    animateButtons(true, false);
                    break;

                case PROGRESS:
                    mVoiceWaveVI.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }

    private void clearCurrentState(){
        currState = VoiceWaveVI.State.INIT;
    }
    private void setAsrTextFlag(boolean flag) {
        this.isAsrTextDisplayed = flag;
    }

    /**
     * Hides what belongs to states other than newState: the mic icon for idle, the wave for
     * listening and the thinking animation for progress. Entering PROGRESS also clears the ASR
     * text flag, so a later appear may show the mic icon again.
     */
    private void clearPreviousStates(VoiceWaveVI.State newState) {
        /* State clearing */
        switch (newState) {
            case INIT:
                clearListeningState();
                clearProgressState();
                break;
            case WAVE:
                clearIdleState();
                clearProgressState();
                break;
            case PROGRESS:
                clearIdleState();
                clearListeningState();
                setAsrTextFlag(false);
                break;
            case STRING:
                clearIdleState();
                clearListeningState();
                clearProgressState();
                break;
        }
    }

    private void clearIdleState() {
    	mMicIcon.setVisibility(View.GONE);
    }

    private void clearListeningState() {
        mVoiceWaveVI.clearWaveState();
    }

    private void clearProgressState() {
        mVoiceWaveVI.clearProgressState();
    }

    public void setString(CharSequence string) {
        mVoiceWaveVI.setString(string);
    }

    public void setWaveData(float[] volume) {
        mVoiceWaveVI.setWaveData(volume);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
    }

    /**
     * Shows the panel in the given state. With animate, the margin slides from the captured value
     * to 0 over 400 ms, but only if a margin was captured, while wave and mic alpha fade from 0 to
     * 1 over 333 ms. Without animate the end values are set at once.
     */
    public void appear(boolean animate, VoiceWaveVI.State state) {
        cancelAnimations();
        mVoiceWaveVI.setState(state);
        if (animate) {
            if (mInitialBottomMargin != 0) {
                mStartPosAnimator = ValueAnimator.ofInt(mInitialBottomMargin, 0);
                mStartPosAnimator.setDuration(400);
                mStartPosAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0f, 1f));
                mStartPosAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        ((LayoutParams) getLayoutParams()).bottomMargin =  (Integer) animator.getAnimatedValue();
                        requestLayout();
                    }
                });
                mStartPosAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mStartPosAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ((LayoutParams) getLayoutParams()).bottomMargin = 0;
                        requestLayout();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {}
                });
            }
            mStartOpacityAnimator = ValueAnimator.ofFloat(0f, 1f);
            mStartOpacityAnimator.setDuration(333);
            mStartOpacityAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.2f, 1f));
            mStartOpacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    mVoiceWaveVI.setAlpha(value);
                    mMicIcon.setAlpha(value);
                }
            });
            mStartOpacityAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mStartOpacityAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade jumps to full opacity, so an interrupted entry does not
                    // leave the panel half transparent.
                    mVoiceWaveVI.setAlpha(1f);
                    mMicIcon.setAlpha(1f);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            // Start the animations
            if (mStartPosAnimator != null) {
                mStartPosAnimator.start();
            }
            mStartOpacityAnimator.start();
        } else {
            mVoiceWaveVI.setAlpha(1.0f);
            mMicIcon.setAlpha(1f);
            ((LayoutParams) getLayoutParams()).bottomMargin = 0;
            requestLayout();
        }
        // Runs whether or not the entry is animated, but the mic icon is held back while
        // recognized text is on screen.
        if (!isAsrTextDisplayed)
        	mMicIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and returns the state the wave view had before the call. The animated exit
     * needs a captured margin: the margin goes from 0 to mInitialBottomMargin over 366 ms, and
     * alpha is derived from that position.
     */
    public VoiceWaveVI.State disappear(boolean animate) {
        final VoiceWaveVI.State initialState = mVoiceWaveVI.getState();

        cancelAnimations();
        if (animate && mInitialBottomMargin != 0) {
            mEndAnimator = ValueAnimator.ofInt(0, mInitialBottomMargin);
            mEndAnimator.setDuration(366);
            mEndAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0f, 1f));
            mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int pos = (Integer) animator.getAnimatedValue();
                    // Opacity follows the slide; for example, with a margin of 120 and pos 30,
                    // alpha is 1 - 30/120 = 0.75. The divisor cannot be zero because this branch
                    // requires a nonzero margin.
                    float alpha = 1f - pos / (float) mInitialBottomMargin;
                    mVoiceWaveVI.setAlpha(alpha);
                    mMicIcon.setAlpha(alpha);
                    ((LayoutParams) getLayoutParams()).bottomMargin = pos;
                    requestLayout();
                }
            });
            mEndAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {}

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the exit ends, the wave is reset to INIT and both views leave the
                    // layout.
                    mEndAnimator = null;
                    mVoiceWaveVI.setState(VoiceWaveVI.State.INIT);
                    mVoiceWaveVI.setVisibility(View.GONE);
                    mMicIcon.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel snaps to the hidden end values: both views transparent and the
                    // panel at its original margin.
                    mVoiceWaveVI.setAlpha(0f);
                    mMicIcon.setAlpha(0f);
                    ((LayoutParams) getLayoutParams()).bottomMargin = mInitialBottomMargin;
                    requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });

            mEndAnimator.start();
        } else {
            mVoiceWaveVI.setState(VoiceWaveVI.State.INIT);
            mVoiceWaveVI.setAlpha(0f);
            mMicIcon.setAlpha(0f);
            mVoiceWaveVI.setVisibility(View.GONE);
            mMicIcon.setVisibility(View.GONE);
            ((LayoutParams) getLayoutParams()).bottomMargin = mInitialBottomMargin;
            requestLayout();
        }
        return initialState;
    }

    /**
     * Fades and scales the mic icon in or out over 450 ms. Without animate, the end values are
     * applied immediately and show alone picks VISIBLE or GONE.
     */
    public void animateButtons(boolean animate, boolean show) {
        ValueAnimator animator;
        if (animate) {
            ValueAnimator animator2;
            if (show) {
            	mMicIcon.setVisibility(View.VISIBLE);
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator2 = ValueAnimator.ofFloat(0.0f, 1.0f);
            } else {
                animator = ValueAnimator.ofFloat(1f, 0f);
                animator2 = ValueAnimator.ofFloat(1f, 0f);
            }
            animator.setDuration(450);
            animator.setInterpolator(new PathInterpolator(0.33f, 0f, 0f, 1f));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = (Float) animator.getAnimatedValue();
                    // Scale follows the fade from 0.7 to 1; for example, value 0.5 gives 0.7 +
                    // 0.15 = 0.85.
                    float scale = (0.7f + 0.3f * value);
                    mMicIcon.setAlpha(value);
                    mMicIcon.setScaleX(scale);
                    mMicIcon.setScaleY(scale);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end, scale goes back to 1 and visibility is decided by currState, not
                    // by show: INIT leaves the icon fully opaque and visible, and any other state
                    // removes it.
                    mMicIcon.setScaleX(1f);
                    mMicIcon.setScaleY(1f);
                    if(VoiceWaveVI.State.INIT.equals(currState)) {
                        mMicIcon.setAlpha(1.0f);
                        mMicIcon.setVisibility(View.VISIBLE);
                    } else {
                    	mMicIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {}

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator.start();

            animator2.setDuration(450);
            animator2.setInterpolator(new PathInterpolator(0.33f, 0f, 0.67f, 1f));
            animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                }
            });
            animator2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}
            });
            animator2.start();
        } else {
            float initValue;
            int visibility;
            if (show) {
                initValue = 1.0f;
                visibility = VISIBLE;
            } else {
                initValue = 0f;
                visibility = GONE;
            }
            mMicIcon.setAlpha(initValue);
            mMicIcon.setScaleX(1f);
            mMicIcon.setScaleY(1f);
            mMicIcon.setVisibility(visibility);
        }
    }


    /**
     * Only VISIBLE counts, so the INVISIBLE wave in INIT and the GONE wave after disappear both
     * report false.
     */
    public boolean isVisible() {
        return mVoiceWaveVI.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the wave view's state, which can differ from currState; disappear sets the wave view
     * to INIT without touching currState.
     */
    public VoiceWaveVI.State getWaveState() {
        return mVoiceWaveVI.getState();
    }

    public void setWaveState(VoiceWaveVI.State state) {
        Log.d(TAG, "setState : " + state);
        setState(state);
    }

    /**
     * Cancels each tracked entry or exit animator and clears its field; each cancel handler first
     * snaps its views to that animator's end values. The mic animators started by animateButtons
     * are not tracked here.
     */
    private void cancelAnimations() {
        if (mStartPosAnimator != null) {
            mStartPosAnimator.cancel();
            mStartPosAnimator = null;
        }
        if (mStartOpacityAnimator != null) {
            mStartOpacityAnimator.cancel();
            mStartOpacityAnimator = null;
        }
        if (mEndAnimator != null) {
            mEndAnimator.cancel();
            mEndAnimator = null;
        }
    }


    /**
     * Posting puts the invalidate on the wave view's UI thread queue, so callers on other threads
     * can request a redraw.
     */
    public void invalidateWaveView() {
        mVoiceWaveVI.post(new Runnable() {
            @Override
            public void run() {
                mVoiceWaveVI.invalidate();
            }
        });
    }

    public void setSecuredLockGUI() {
        if (mSettingsIcon != null)
            mSettingsIcon.setVisibility(View.GONE);
        if (mHelpIcon != null) {
            mHelpIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sends taps to the hosting activity by view id. Every tap is ignored while the activity
     * reports isAnimated.
     */
    @Override
    public void onClick(View v) {

        // don't handle the click when the animations are running
        if (mContext != null && ((SVoiceMainActivity) mContext).isAnimated) {
            return;
        }
        
        switch (v.getId()) {
            case R.id.settings_touch_area:
                if (mContext != null)
                    ((SVoiceMainActivity) mContext).openSettingsScreen();
                break;
            case R.id.help_touch_area:
                if (mContext != null) {
                    // Help is disabled before the activity handles it, so repeated taps are not
                    // delivered; it stays disabled until enableHelpButton(true) is called.
                    enableHelpButton(false);
                    ((SVoiceMainActivity) mContext).processHelpIconClick();
                }
                break;
            case R.id.wave_layout:
                // A wave tap acts only in WAVE: it switches to PROGRESS, which clears the
                // listening wave and the text flag, and then notifies the activity.
                if (VoiceWaveVI.State.WAVE.equals(currState)) {
                    isAsrTextDisplayed = false;
                    setWaveState(VoiceWaveVI.State.PROGRESS);
                    if (mContext != null)
                        ((SVoiceMainActivity) mContext).processListeningMicClick();
                }
                break;
            case R.id.mic_icon:
                // A mic tap within 1000 ms of the last accepted one is dropped; for example, taps
                // at 5000 and 5600 ms keep only the first.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {
                    return;
                }

                mLastClickTime = SystemClock.elapsedRealtime();
                // During a call, the activity is asked to check the call state instead of
                // starting.
                if (!isCallActive()) {
                    if (mContext != null)
                        ((SVoiceMainActivity) mContext).processIdleButtonClick();
                } else if (isCallActive()) {
                    ((SVoiceMainActivity) mContext).checkCallStateShowToast();
                }
                break;
            case R.id.thinking_view:
                // Tapping the thinking animation returns the panel to INIT before the activity is
                // notified.
                setWaveState(VoiceWaveVI.State.INIT);
                if (mContext != null)
                    ((SVoiceMainActivity) mContext).processThinkingMicClick();
                break;
        }
    }

    /**
     * Only the audio mode MODE_IN_CALL counts as a call; any other mode, or a null context, gives
     * false.
     */
    private boolean isCallActive() {
        boolean ret = false;
        if (mContext != null) {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(
                    Context.AUDIO_SERVICE);
            if (audioManager.getMode() == AudioManager.MODE_IN_CALL)
                ret = true;
        }
        return ret;
    }

    /**
     * A long press on settings fires the debug intent action, but only when the default shared
     * preference enable_debug is true. Returning false reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {

            case R.id.settings_touch_area:
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(VoiceServicePlatformApp.getAppContext());
                if(mContext != null && sharedPref.getBoolean("enable_debug",false)) {
                    Intent dialogClick = new Intent();
                    dialogClick.setAction("com.samsung.voiceserviceframework.DEBUG_MODE");
                    ((SVoiceMainActivity) mContext).startActivity(dialogClick);
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onAsrTextDisplayed() {
        isAsrTextDisplayed = true;
        SVoiceLog.debug(TAG, "MainVI::onAsrTextDisplayed " + (mTextView != null ? mTextView.getText().toString() : ""));
    }

    /**
     * When the text goes away in INIT or STRING, the panel returns to INIT, and the settings and
     * help icons come back unless the cover is closed. The mic icon is then shown directly,
     * because setState does nothing when the state is already INIT.
     */
    @Override
    public void onAsrTextRemoved() {
        isAsrTextDisplayed = false;
        Log.d(TAG, "MainVI::onAsrTextRemoved : " + currState);
        if (VoiceWaveVI.State.INIT.equals(currState) || VoiceWaveVI.State.STRING.equals(currState)) {
            setState(VoiceWaveVI.State.INIT);
            if (!SVoiceMainActivity.coverClose)
                showButtons();
            if (mMicIcon != null)
                mMicIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Tells the activity about the cover mode, then hides the settings and help icons for it or
     * shows them otherwise. The activity call is skipped once the context is null, but the icons
     * still change.
     */
    public void manageCoverGUI(boolean enableForMiniGUI) {
        if (mVoiceWaveVI != null && mContext != null) {
            ((SVoiceMainActivity) mContext).setCoverGUI(enableForMiniGUI);
        }
        if (enableForMiniGUI) {
            hideButtons();
        } else {
            showButtons();
        }
    }

    /**
     * Disabling also makes the help area unclickable, so its taps no longer reach onClick.
     */
    public void enableHelpButton(boolean state) {
        mHelpTouchArea.setEnabled(state);
        mHelpTouchArea.setClickable(state);
    }

    /**
     * INVISIBLE keeps the icons' space in the layout, unlike the GONE used by setSecuredLockGUI.
     */
    public void hideButtons() {
        mHelpIcon.setVisibility(View.INVISIBLE);
        mSettingsIcon.setVisibility(View.INVISIBLE);
    }

    public void showButtons() {
        mHelpIcon.setVisibility(View.VISIBLE);
        mSettingsIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches listeners from the progress view, the animators, the wave view and the text view,
     * then drops the context. Animators are not cancelled, only silenced, and the null context
     * makes the activity branches in onClick do nothing.
     */
    public void clearAnimatorListeners() {
        if (mProgress != null) {
            mProgress.clearProgressListeners();
            mProgress = null;
        }
        if (mStartPosAnimator != null) {
            mStartPosAnimator.removeAllListeners();
            mStartPosAnimator.removeAllUpdateListeners();
        }
        if (mStartOpacityAnimator != null) {
            mStartOpacityAnimator.removeAllListeners();
            mStartOpacityAnimator.removeAllUpdateListeners();
        }
        if (mEndAnimator != null) {
            mEndAnimator.removeAllListeners();
            mEndAnimator.removeAllUpdateListeners();
        }
        if (mVoiceWaveVI != null)
            mVoiceWaveVI.clearAnimationListeners();
        if(mTextView != null) {
            mTextView.unregisterListener();
        }
        mContext = null;
    }

    /**
     * Reloads the accessibility descriptions from resources, so they match the current resources.
     */
    public void reloadContentDescription(){
        mHelpIcon.setContentDescription(getResources().getString(R.string.help));
        mSettingsIcon.setContentDescription(getResources().getString(R.string.SettingScreen));
        mMicIcon.setContentDescription(getResources().getString(R.string.talkback_mic_button_idle));
    }
}
