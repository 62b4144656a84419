/*
 * Draws a spinner made of two arc pairs, where each pair is one arc plus a copy rotated 180
 * degrees. start runs a short appear animation that scales and fades the view in and launches an
 * endlessly repeating one-second progress animation. end reuses the appear animator to fade the
 * view out and then stops the progress animation. In each progress cycle the moving arc grows its
 * sweep while rotating 450 degrees, and the fading arc, holding the previous cycle's final arc,
 * rotates with it and fades out within the first tenth of the cycle. mState is shared by both
 * listeners and steps from STOP through APPEAR, PROGRESS and DISAPPEAR back to STOP.
 */
package com.samsung.voiceserviceplatform.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * This class for showing double arc progress view.
 */

public class DoubleArcProgress extends View {

    /**
     * Multiplier applied to every duration, so all timings stretch together.
     */
    private static final int DEBUG_TIME_WEIGHT_TIME = 1;

    private static final float DAP_PROGRESS_START_SWEEP_ANGLE_DEGREE = -18.0f;
    private static final float DAP_PROGRESS_SWEEP_ANGLE_DEGREE = -159.0f;
    private static final float DAP_PROGRESS_ANIMATION_ANGLE_DEGREE = 450.0f;

    private static final int DAP_ARC_THICKNESS_DP = 3;

    /**
     * The moving arc alternates between these two colours each cycle; only their alpha bytes
     * differ, 0xD9 and 0x73.
     */
    private static final int DAP_PROGRESS_ARC_COLOR_1 = 0xD9FFFFFF;
    private static final int DAP_PROGRESS_ARC_COLOR_2 = 0x73FFFFFF;


    private static final long DAP_PROGRESS_ANIMATION_DURATION_MS = 1000L * DEBUG_TIME_WEIGHT_TIME;
    private static final long DAP_PROGRESS_ALPHA_DURATION_MS = 100L * DEBUG_TIME_WEIGHT_TIME;
    /**
     * With 100 ms over 1000 ms this equals 10, so the fading arc's alpha factor 1 - value * 10
     * reaches 0 at value 0.1.
     */
    private static final float DAP_PROGRESS_ALPHA_WEIGHT =
            ((float)DAP_PROGRESS_ALPHA_DURATION_MS / (float)DAP_PROGRESS_ANIMATION_DURATION_MS) * 100.0f;


    private static final long DAP_APPEAR_ANIMATION_DURATION_MS = 166L * DEBUG_TIME_WEIGHT_TIME;

    // Fixed initial size; no size getter is provided.
    private static final float DAP_PROGRESS_INIT_SIZE_DP = 24.0f;
    private static final float DAP_PROGRESS_INIT_SIZE_PX = 84.0f;


    private RectF mRect = new RectF();
    private Paint mPaint = new Paint();

    private ValueAnimator mProgressAnimator;
    private AppearListener mAppearListener;
    private ValueAnimator mAppearAnimator;
    private ArcAnimatorListener mProgressListener;

    private static class ArcData {
        public float mStartAng;
        public float mSweepAng;
        public int mColor;
    }
    private ArcData mMoveArc = new ArcData();
    private ArcData mAlphaArc = new ArcData();

    private State mState;
    public enum State {
        APPEAR,
        PROGRESS,
        DISAPPEAR,
        STOP
    }

    public DoubleArcProgress(Context context) {
        super(context);
        init();
    }

    public DoubleArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoubleArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DoubleArcProgress(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        mState = State.STOP;

        // Default box is a 24 dp square at the origin, sized with the system display density;
        // setSize or layout later replaces or recentres it.
        mRect.set(0, 0, DAP_PROGRESS_INIT_SIZE_DP*getContext().getResources().getSystem().getDisplayMetrics().density, DAP_PROGRESS_INIT_SIZE_DP*getContext().getResources().getSystem().getDisplayMetrics().density);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The width is truncated to whole pixels: at density 2.625, 3 dp is 7.875 and becomes 7.
        mPaint.setStrokeWidth((int)(DAP_ARC_THICKNESS_DP * getContext().getResources().getSystem().getDisplayMetrics().density));
        mPaint.setAntiAlias(true);

        mProgressListener = new ArcAnimatorListener();
        mProgressAnimator = ValueAnimator.ofFloat(0f, 1f);
        mProgressAnimator.setDuration(DAP_PROGRESS_ANIMATION_DURATION_MS);
        mProgressAnimator.addUpdateListener(mProgressListener);
        mProgressAnimator.addListener(mProgressListener);
        // Because it repeats forever, this animator stops only through end(), which is called when
        // the disappear pass finishes.
        mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mAppearListener = new AppearListener();
        mAppearAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAppearAnimator.setDuration(DAP_APPEAR_ANIMATION_DURATION_MS);
        mAppearAnimator.addUpdateListener(mAppearListener);
        mAppearAnimator.addListener(mAppearListener);
        mAppearAnimator.setInterpolator(
                new PathInterpolator(0.33f, 0.00f, 0.67f, 1.0f));
    }

    public void setSize(float size){
        // Insets the box by 1 px on each side, so size 100 gives a 98 px box. Before layout
        // getWidth() is 0, so the box sits off-centre until onLayout recentres it on a change.
        mRect.set(1, 1, size-1, size-1);
        setCenter();
    }

    public void start(long startDelay) {
        // Ending a running appear pass first lets its end callback act on the old state before the
        // state becomes APPEAR. For example, a running disappear pass stops the progress animator
        // and goes to STOP.
        if (mAppearAnimator.isRunning()) {
            mAppearAnimator.end();
        }

        // Zero scale and alpha keep the view hidden through the start delay until the first appear
        // update.
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);

        mState = State.APPEAR;
        mAppearAnimator.setStartDelay(startDelay);
        mAppearAnimator.start();
    }

    public void end() {
        // If the appear pass is still running, ending it moves the state to PROGRESS before it is
        // overwritten with DISAPPEAR.
        if (mAppearAnimator.isRunning()) {
            mAppearAnimator.end();
        }

        mState = State.DISAPPEAR;
        // The delay is reset because start may have left one on the same animator.
        mAppearAnimator.setStartDelay(0L);
        mAppearAnimator.start();
    }

    /**
     * Detaches the view's listeners so the animators no longer change the arc data or invalidate;
     * the animators themselves are not stopped here.
     */
    public void clearProgressListeners() {
        if (mAppearAnimator != null) {
            mAppearAnimator.removeUpdateListener(mAppearListener);
            mAppearAnimator.removeListener(mAppearListener);
        }
        if (mProgressAnimator != null) {
            mProgressAnimator.removeListener(mProgressListener);
            mProgressAnimator.removeUpdateListener(mProgressListener);
        }
    }

    private  void setCenter() {
        // Centres the arc box in the view; a view smaller than the box gives negative offsets.
        float x =  (getWidth() - mRect.width())*0.5f;
        float y =  (getHeight() - mRect.height())*0.5f;
        mRect.offsetTo(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            setCenter();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fading arc
        mPaint.setColor(mAlphaArc.mColor);
        canvas.drawArc(mRect, mAlphaArc.mStartAng, mAlphaArc.mSweepAng, false, mPaint);
        canvas.drawArc(mRect, mAlphaArc.mStartAng + 180, mAlphaArc.mSweepAng, false, mPaint);

        // Moving arc
        mPaint.setColor(mMoveArc.mColor);
        canvas.drawArc(mRect, mMoveArc.mStartAng, mMoveArc.mSweepAng, false, mPaint);
        canvas.drawArc(mRect, mMoveArc.mStartAng + 180, mMoveArc.mSweepAng, false, mPaint);
    }

    private class ArcAnimatorListener implements Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener{

        /**
         * These fields hold the state at the start of the current cycle: mColor keeps only the RGB
         * bits and mAlpha lies between 0 and 1.
         */
        private float mStartAng;
        private long mColor;
        private float mAlpha;

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float)animation.getAnimatedValue();

            // The start angle advances 450 degrees over one cycle, so the next cycle begins about
            // 90 degrees further round.
            mMoveArc.mStartAng = mStartAng + DAP_PROGRESS_ANIMATION_ANGLE_DEGREE * value;
            mAlphaArc.mStartAng = mMoveArc.mStartAng;

            // The sweep grows from 0 to -159 degrees, and the first update replaces the -18 set in
            // init.
            mMoveArc.mSweepAng = DAP_PROGRESS_SWEEP_ANGLE_DEGREE * value;

            // Example: a fading arc with alpha 0xD9 (217 / 255 ≈ 0.851) at value 0.05 gives 0.851
            // * 0.5 * 255 ≈ 108.5. The clamp holds alpha at 0 once value passes 0.1.
            float alpha = mAlpha * (1 - value * DAP_PROGRESS_ALPHA_WEIGHT) * 255f;
            if (alpha < 0) {
                alpha = 0f;
            }
            // The alpha is shifted into the top byte above the stored RGB and cast back to int, so
            // 108 gives 0x6CFFFFFF.
            mAlphaArc.mColor = (int) (mColor + ((long) alpha << 24));

            invalidate();
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // The first cycle starts at 90 degrees with a full sweep in colour 1, so init copies
            // that arc as the first fading arc.
            mMoveArc.mStartAng = 90.0f;
            mMoveArc.mSweepAng = DAP_PROGRESS_SWEEP_ANGLE_DEGREE;
            mMoveArc.mColor = DAP_PROGRESS_ARC_COLOR_1;
            init();
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Each repeat hands the moving arc's final state to the fading arc and starts a new
            // cycle from there.
            init();
        }

        private void init(){
            mAlphaArc.mStartAng  = mMoveArc.mStartAng;
            mAlphaArc.mSweepAng = mMoveArc.mSweepAng;
            mAlphaArc.mColor = mMoveArc.mColor;

            if (mMoveArc.mColor == DAP_PROGRESS_ARC_COLOR_1) {
                mMoveArc.mColor = DAP_PROGRESS_ARC_COLOR_2;
            } else {
                mMoveArc.mColor = DAP_PROGRESS_ARC_COLOR_1;
            }

            mMoveArc.mSweepAng = DAP_PROGRESS_START_SWEEP_ANGLE_DEGREE;

            mStartAng = mMoveArc.mStartAng;
            // The alpha comes from the top byte of the fading colour, for example 0x73 gives 115 /
            // 255 ≈ 0.451.
            mAlpha = ((mAlphaArc.mColor >> 24) & 0xff) / 255f;
            mColor = (mAlphaArc.mColor) & 0x00ffffff;

        }
    }

    private class AppearListener implements Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener{


        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = ((float)animation.getAnimatedValue());

            // In APPEAR both scale and alpha follow the value. In DISAPPEAR only alpha changes,
            // running from 1 to 0, and the scale stays where it was.
            if(mState == State.APPEAR) {
                setScaleX(value);
                setScaleY(value);
            }
            else if(mState == State.DISAPPEAR) {
                value = 1 - value;
            }

            setAlpha(value);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if(mState == State.APPEAR) {
                // Progress starts together with the appear pass, so the arcs are already spinning
                // while the view grows.
                mProgressAnimator.start();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if(mState == State.APPEAR) {
                mState = State.PROGRESS;
            } else if(mState == State.DISAPPEAR) {
                // end() on the endlessly repeating animator jumps it to its final value and stops
                // it.
                mProgressAnimator.end();
                mState = State.STOP;
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

}
