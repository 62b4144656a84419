/*
 * Switches between a listening visual (two stacked wave effects), a thinking visual (the
 * DoubleArcProgress child found as thinking_view), and string or init states that stop that
 * progress. showState does the visual setup and returns the resulting state. setState tears down
 * the wave effects and only records a state. Wave effects are created lazily in setupWaveState
 * while holding mEffectSync, the same lock setWaveData uses to forward samples to them. A 450 ms
 * entry animation then raises the foreground effect's alpha and visible step count from zero to
 * full.
 */
package com.samsung.voiceserviceplatform.ui;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.visualeffect.svoicewave.VoiceWaveEffect;
import com.samsung.voiceserviceplatform.R;

public class VoiceWaveVI extends FrameLayout implements VoiceWaveTextView.OnASRTextChangeListener {

    public enum State {
        INIT,
        WAVE,
        PROGRESS,
        STRING
    }

    private State mState = State.INIT;
    private CharSequence mString;

    private float mAniProgressRatio = 0f;
    private ValueAnimator mEffectAnimator;
    private VoiceWaveEffect mEffect = null;
    private VoiceWaveEffect mEffectShadow = null;

    private DoubleArcProgress mProgress;

    /**
     * This field initializer runs after the superclass constructor, so getResources is already
     * usable here. The value is the number of wave units each effect is built with.
     */
    public int mWaveNumUnits = getResources().getInteger(R.integer.mic_wave_num);
    private Context mContext;
    private float mWaveAmplitude;
    private float mWaveRadius;
    private float mWaveGap;

    private float mDPI;

    public VoiceWaveVI(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The sizes are dp values scaled by density. At density 3.0 this gives amplitude 51 px,
        // radius 3 px and gap 6 px.
        mDPI = context.getResources().getDisplayMetrics().density;
        mWaveAmplitude = 17 * mDPI;
        mWaveRadius = 1 * mDPI;
        mWaveGap = 2 * mDPI;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // startProgress dereferences mProgress, so PROGRESS can only be shown after inflation has
        // found this child.
        mProgress = (DoubleArcProgress)findViewById(R.id.thinking_view);
    }

    /**
     * INIT falls through to default and changes nothing here. STRING falls back to the INIT setup
     * when setString has not supplied text.
     */
    public State showState(State state) {
        switch (state) {
            case WAVE:
                setupWaveState();
                break;
            case PROGRESS:
                setupProgressState();
                break;
            case STRING:
                if (mString != null) {
                    setupStringState();
                } else {
                    setupInitState();
                }
                break;
            default:
                break;
        }

        return mState;
    }

    /**
     * Always releases the wave effects and animator first. It ends the progress only for INIT and
     * creates no views for any state.
     */
    public void setState(State state) {
        release();
        switch (state) {
            case INIT:
                endProgress();
                break;
            default:
                break;
        }
        this.mState = state;
    }

    public State getState() {
        return mState;
    }

    public void setString(CharSequence str) {
        mString = str;
    }

    /**
     * Stops and detaches both effects without calling their release and without cancelling the
     * entry animator, unlike release.
     */
    public void clearWaveState() {
        if (mEffect != null) {
            mEffect.stop();
            removeView(mEffect);
            mEffect = null;
        }
        if (mEffectShadow != null) {
            mEffectShadow.stop();
            removeView(mEffectShadow);
            mEffectShadow = null;
        }
    }

    /**
     * Cancelling the animator fires its cancel listener, which sets mEffectAnimator to null.
     */
    public void release() {
        if (mEffectAnimator != null) {
            mEffectAnimator.cancel();
        }

        if (mEffect != null) {
            mEffect.stop();
            mEffect.release();
            removeView(mEffect);
            mEffect = null;
        }

        if (mEffectShadow != null) {
            mEffectShadow.stop();
            mEffectShadow.release();
            removeView(mEffectShadow);
            mEffectShadow = null;
        }
    }

    private final Object mEffectSync = new Object();

    /**
     * The same sample array goes to both effects. It is ignored while no effects exist, for
     * example outside WAVE.
     */
    public void setWaveData(float[] waveData) {
        synchronized (mEffectSync) {
            if(mEffect != null){
                mEffect.setWaveData(waveData);
            }
            if(mEffectShadow != null){
                mEffectShadow.setWaveData(waveData);
            }
        }
    }

    private void setupWaveState() {
        synchronized (mEffectSync) {
            mState = State.WAVE;

            addWaveEffect();
            // setupAnimation must run before start because it is what assigns mEffectAnimator.
            setupAnimation(new PathInterpolator(0.33f, 0f, 0f, 1f), 450);
            mEffectAnimator.start();
        }
    }

    private void setupProgressState() {
        mState = State.PROGRESS;
        startProgress();
    }

    private void setupStringState() {
        mState = State.STRING;
        endProgress();
    }

    private void setupInitState() {
        mState = State.INIT;
        endProgress();
    }

    /**
     * Effects are built only when none exist, so repeated WAVE requests reuse the current pair.
     * The shadow is added first so that it draws beneath the foreground effect.
     */
    private void addWaveEffect() {
        if (mEffect == null) {
        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            rLParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            mEffectShadow = new VoiceWaveEffect(mContext, mWaveNumUnits,
                                                mWaveAmplitude,
                                                mWaveRadius,
                                                mWaveGap);
            mEffectShadow.setLayoutParams(rLParams);
            mEffectShadow.setItemColor(getContext().getColor(R.color.wave_point_bg_color));
            // The division is in float before Math.ceil, so 9 units give 5 visible steps.
            mEffectShadow.setVisibileStep((int) Math.ceil(mWaveNumUnits / 2.0f));
            mEffectShadow.setSteps(1, 5);
            // The shadow uses twice the foreground's gain and the wave_point_bg_color colour.
            mEffectShadow.setGain(20);
            addView(mEffectShadow);

            mEffect = new VoiceWaveEffect(mContext, mWaveNumUnits,
                                          mWaveAmplitude,
                                          mWaveRadius,
                                          mWaveGap);
            mEffect.setLayoutParams(rLParams);
            mEffect.setVisibileStep((int) Math.ceil(mWaveNumUnits / 2.0f));
            mEffect.setSteps(1, 5);
            mEffect.setGain(10);
            addView(mEffect);
            // Each effect starts from a layout-change callback, so it begins only once it has been
            // laid out and starts again on every later layout change.
            mEffect.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ((VoiceWaveEffect) v).start();
                }
            });
            mEffectShadow.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    ((VoiceWaveEffect) v).start();
                }
            });
            // Taps on the foreground effect are forwarded to this layout's own click handling, and
            // the effect itself plays no click sound.
            mEffect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick();
                }
            });
            mEffect.setSoundEffectsEnabled(false);
        }
    }

    private void setupAnimation(TimeInterpolator interpolator, long duration) {
        // The old animator is cancelled before the new one is assigned. Its cancel callback nulls
        // mEffectAnimator, so cancelling after the assignment would wipe out the new animator.
        if (mEffectAnimator != null) {
            mEffectAnimator.cancel();
        }

        mEffectAnimator = ValueAnimator.ofFloat(0f, 1f);
        mEffectAnimator.setDuration(duration);
        mEffectAnimator.setInterpolator(interpolator);
        mEffectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAniProgressRatio = (Float) animation.getAnimatedValue();
                // Animation frames change the effect only while the state is WAVE.
                switch (mState) {
                    case WAVE:
                        controlWaveEffect(mAniProgressRatio);
                        break;
                    default:
                        break;
                }
            }
        });
        mEffectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field on end or cancel lets release and setupAnimation skip an
                // animator that has already finished.
                mEffectAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mEffectAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void controlWaveEffect(float progress) {
        if (mEffect == null) return;

        // With 9 units, progress 0 gives 0 visible steps, 0.5 gives ceil(2.25) = 3, and 1 gives
        // ceil(4.5) = 5.
        int expandStep = (int) Math.ceil(mWaveNumUnits * progress / 2.0f);
        mEffect.setAlpha(progress);
        mEffect.setVisibileStep(expandStep);
    }

    private void startProgress() {
        // The size is 24 dp scaled by density, and the progress is brought in front of the wave
        // effects.
        mProgress.setSize(24 * mDPI);
        mProgress.setVisibility(VISIBLE);
        mProgress.bringToFront();
        mProgress.start(166);
    }

    /**
     * Only hides the progress view, whereas endProgress calls its end method and leaves the
     * visibility unchanged.
     */
    public void clearProgressState() {
        if (mProgress != null) {
            mProgress.setVisibility(GONE);
        }
    }

    public void endProgress() {
        if (mProgress != null) {
            mProgress.end();
        }
    }

    @Override
    public void onAsrTextDisplayed() {

    }

    @Override
    public void onAsrTextRemoved() {

    }

    /**
     * Drops the references to the effects, the progress view and the context without stopping or
     * removing any views. The animator loses its listeners, so ending or cancelling it no longer
     * clears mEffectAnimator. After this call startProgress has no progress view to use.
     */
    public void clearAnimationListeners() {
        if (mEffect != null) {
            mEffect = null;
        }
        if (mEffectShadow != null) {
            mEffectShadow = null;
        }
        if (mEffectAnimator != null) {
            mEffectAnimator.removeAllUpdateListeners();
            mEffectAnimator.removeAllListeners();
        }
        if (mProgress != null) {
            mProgress = null;
        }
        mContext = null;
    }
}
