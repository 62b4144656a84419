/*
 * Draws a row of round-capped vertical bars on the view's horizontal midline that pulse with
 * incoming level data. Callers push float arrays through setWaveData, and a handler turns the
 * newest array into per-bar integer steps in calStep. Each onDraw then advances every bar toward
 * its step, using the elapsed frame time and a per-bar base ratio from CurveManager, and draws
 * only the central visible window. Bars are created in onLayout once the view has a width, so a
 * start() call made earlier is deferred until then. stop() drives the bars to zero while a second
 * handler keeps redrawing for the fall time, and an optional path mask repaints the bars in
 * another colour inside or outside a path.
 */
package com.samsung.android.visualeffect.svoicewave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

public class VoiceWaveEffect extends View {

    // =================================================================
    // private data ----------------------------------------------------
    // =================================================================
    private static final String TAG = "VoiceWaveEffect";
    private static final String VERSION = "V20161219-01";

    /**
     * One bar per unit, built by createWaves. It stays null until the first layout with a non-zero
     * width, and onDraw, calStep and stop skip their work while it is null.
     */
    private WavePoint[] mWavePoints = null;
    private CurveManager mCurve = null;

    private float mAmplitudePX;
    private float mRadius;
    private float mGap;

    public static final float DEFAULT_GAIN = 11.9f;
    public static final float DEFAULT_CHOICE_RATIO = 1.0f / 10;
    public static final int DEFAULT_UP_STEP = 2;
    public static final int DEFAULT_DOWN_STEP = 5;
    private int mColor = 0xfffafafa;
    private int mUpStep = DEFAULT_UP_STEP;
    private int mDownStep = DEFAULT_DOWN_STEP;
    private float mGain = DEFAULT_GAIN;
    private float mChoiceRatio = DEFAULT_CHOICE_RATIO;

    private boolean mIsSetSize;
    private boolean mReadyToStart = false;
    /**
     * Total number of bars. This includes the first and last bars, which drawLines never advances.
     */
    private int mNumUnits;
    /**
     * Number of bars hidden at each end. The drawn range is mNumInvisibleUnits through mNumUnits -
     * mNumInvisibleUnits - 1.
     */
    private int mNumInvisibleUnits;
    private boolean mIsRunning;

    /**
     * Uptime of the previous onDraw. Because it starts at 0, the first frame's difference is the
     * whole uptime, which WavePoint.progress treats as out of range and replaces with its
     * reference time.
     */
    private long previousTime = 0;

    /**
     * Runs calStep on the looper this handler was created with, then requests a redraw. The
     * payload is the very array passed to setWaveData.
     */
    private Handler mDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // if it not running, do not care saved data
            if (mIsRunning) {
                float[] data = (float[]) msg.obj;
                calStep(data);
                invalidate(); // it will call progress(). so no need to call
                              // progress()
            }
        }
    };

    public enum MASK_TYPE {
        INNER,
        OUTER
    }

    /**
     * Per-bar integer step from calStep. It holds 0 to 4 in normal mode, the raw truncated data in
     * standing mode, or WavePoint.NO_WAVE after stop.
     */
    private int[] mCalStep;

    /**
     * Bars at each end that get zero filter weight (mStandNum), and bars over which the weight
     * ramps up to 1 (mIncreaseNum). mFilter holds the resulting weight for each bar.
     */
    private int mStandNum;
    private int mIncreaseNum;
    private float[] mFilter;

    public static final float STAND_AREA_RATIO = 6.f / 65;
    public static final float INCREASE_AREA_RATIO = 22.f / 65;

    /**
     * Number of data sets ignored after each start. During these the steps stay at zero.
     */
    private int mSkipDataCount = 2;

    // =================================================================
    // creator ---------------------------------------------------------
    // =================================================================
    public VoiceWaveEffect(Context context, int numunits, float amplitude_px, float radius_px, float gap_px) {
        super(context);

        Log.i(TAG, "Constructed Voice Wave Effect : " + VERSION);

        mIsSetSize = false;
        mNumUnits = numunits;

        mStandNum = (int) (mNumUnits * STAND_AREA_RATIO);
        mIncreaseNum = (int) (mNumUnits * INCREASE_AREA_RATIO);

        mAmplitudePX = amplitude_px;

        mRadius = radius_px;
        mGap = gap_px;
        // Starts at the centre index. With 65 units, onDraw gets start 33 and end 31, so no bar is
        // drawn until setVisibileStep widens the window.
        mNumInvisibleUnits = getCenterIndex(mNumUnits);

        mFilter = new float[mNumUnits];
        mCalStep = new int[mNumUnits];

        mIsRunning = false;

        // The band sizes and mFilter must be set before this call, because it fills mFilter from
        // them.
        calculateFilter();

        mCurve = new CurveManager(mNumUnits);

        Log.i(TAG, "Number of Uints = " + mNumUnits + "/ Amplitude = " + mAmplitudePX);
        Log.i(TAG, "Radius = " + mRadius + "/ Gap = " + mGap + "/ Num Invisible Unit = "
                + mNumInvisibleUnits);
    }

    // =================================================================
    // implements ------------------------------------------------------
    // =================================================================
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing can be drawn before the first layout has created the bars.
        if (null == mWavePoints) {
            return;
        }

        // The background fill is drawn first so that the bars paint over it.
        if (mMaskEnable && mMaskBGColor != 0) {
            canvas.drawPath(mMaskPath, mMaskBGPaint);
        }

        long currentTime = SystemClock.uptimeMillis();
        long difTime = currentTime - previousTime;
        previousTime = currentTime;

        // One base ratio per bar for this elapsed time. drawLines hands each one to progress.
        float[] baseRatios = mCurve.getCurve(difTime);

        int start = mNumInvisibleUnits;
        // Inclusive end of the visible window. Hidden bars at both ends are still advanced.
        int end = mNumUnits - (mNumInvisibleUnits) - 1;

        drawLines(canvas,difTime,baseRatios,start,end);

        // The second pass repaints the same bars in the mask colour, clipped to inside (INNER) or
        // outside (OUTER) the path. The item colour is restored afterwards.
        if(mMaskEnable){
            setLineColors(mMaskColor);
            canvas.save();
            //clip under canvas
            if(mMaskType == MASK_TYPE.INNER){
                canvas.clipPath(mMaskPath, Region.Op.REPLACE);
            }else{
                canvas.clipPath(mMaskPath, Region.Op.DIFFERENCE);
            }
            for (int i = start; i <= end; i++) {
                mWavePoints[i].draw(canvas);
            }
            canvas.restore();

            setLineColors(mColor);
        }
    }

    /**
     * Recolours every bar's paint. onDraw uses it to switch to the mask colour and back on each
     * frame.
     */
    private void setLineColors(int color){
        if (mWavePoints == null) {
            return;
        }
        for (int i = 0; i < mNumUnits; i++) {
            mWavePoints[i].setColor(color);
        }
    }

    /**
     * Advances every bar except the first and last, which keep their starting height, then draws
     * only indices start..end. Standing mode sets each height straight from mCalStep; otherwise
     * progress eases the bar toward its step using difTime. Updating hidden bars keeps their state
     * current if the window later widens.
     */
    private void drawLines(Canvas canvas, long difTime, float[] baseRatios, int start, int end){
        for (int i = 0; i < mNumUnits; i++) {
            if (i > 0 && i < mNumUnits - 1) {
                if (mbStanding) {
                    mWavePoints[i].setForcedValue(mCalStep[i]);
                } else {
                    mWavePoints[i].progress(difTime, baseRatios[i], mCalStep[i]);
                }
            }
            if (i < start || i > end) {
                continue;
            }

            mWavePoints[i].draw(canvas);
        }
    }

    // =================================================================
    // public interfaces -----------------------------------------------
    // =================================================================
    public void setVisibileStep(int num) {
        int temp = getCenterIndex(mNumUnits);
        mNumInvisibleUnits = temp - num;
        if (mNumInvisibleUnits > temp) {
            mNumInvisibleUnits = temp;
            Log.e(TAG, "# Visiblle Item is set negative, set = " + temp);
        } else if (mNumInvisibleUnits < 0) {
            mNumInvisibleUnits = 0;
            Log.e(TAG, "# Visiblle Item is set too many, set = " + temp);
        }

        invalidate();
    }

    public void setWaveData(float[] data) {

        // Short arrays are rejected because calStep reads one value per unit.
        if (data.length < mNumUnits) {
            Log.e(TAG, "Error> setWaveData: Less data. length [" + data.length + " / " + mNumUnits + "]");
            return;
        }

        if (!mIsRunning) {
            return;
        }

        // The setWaveData method can be called at fast cycle time.
        // it can makes frame drop if don't delay data processing
        Message msg = new Message();
        msg.obj = data;
        // Discarding pending messages means only the newest queued array is processed, so a burst
        // of calls costs a single calStep.
        mDataHandler.removeCallbacksAndMessages(null);
        mDataHandler.sendMessage(msg);
    }

    // =================================================================
    // private Methods -------------------------------------------------
    // =================================================================
    private void calStep(float[] data) {
        if (mWavePoints == null) {
            return;
        }

        if (!mIsRunning) {
            return;
        }

        // In standing mode each value, truncated to int, becomes a half-height in pixels through
        // setForcedValue in drawLines.
        if (mbStanding) {
            for (int i = 0; i < mNumUnits; i++) {
                float temp = data[i];
                mCalStep[i] = (int) temp;
            }
        } else {
            // Normal mode rebuilds all steps from zero on every data set.
            for (int i = 0; i < mNumUnits; i++) {
                mCalStep[i] = 0;
            }

            if (mSkipDataCount > 0) {
                mSkipDataCount--;
                return;
            }
            
            float d;
            for (int i = 1; i < mNumUnits - 1; i++) {
                // Each inner bar samples its gained and filtered value only when Math.random() is
                // at most mChoiceRatio. With the default ratio that is about one bar in ten; with
                // ratio 1 every bar samples.
                d = (((Math.random() > mChoiceRatio) ? 0 : (mGain * data[i] * mFilter[i])));
                int calInt = WavePoint.getStrength(d);

                if (calInt > mCalStep[i]) {
                    mCalStep[i] = calInt;

                    if (calInt <= 2) {
                        continue;
                    }

                    // A step above 2 spreads to two neighbours on each side, one lower per bar,
                    // and a neighbour keeps any larger value it already has. A 4 gives 3 then 2,
                    // and a 3 gives 2 then 1.
                    int decay = calInt;
                    for (int j = i - 1; j > 0; j--) {
                        if (j < i - 2) {
                            break;
                        }
                        if (decay <= 1) {
                            break;
                        }

                        decay--;
                        if (decay > mCalStep[j]) {
                            mCalStep[j] = decay;
                        }
                    }
                    decay = calInt;
                    for (int j = i + 1; j < mNumUnits; j++) {
                        if (j > i + 2) {
                            break;
                        }
                        if (decay <= 1) {
                            break;
                        }

                        decay--;
                        if (decay > mCalStep[j]) {
                            mCalStep[j] = decay;
                        }
                    }
                }
            }

            // Breaks up runs of three equal non-zero steps by moving the middle one. A 4 drops to
            // 3, a 1 rises to 2, and a 2 or 3 moves up or down at random.
            for (int i = 1; i < mNumUnits - 1; i++) {
                int temp = mCalStep[i];

                if (temp > 0 && temp == mCalStep[i - 1] && temp == mCalStep[i + 1]) {
                    if (temp >= 4) {
                        mCalStep[i] = temp - 1;
                    } else if (temp <= 1) {
                        mCalStep[i] = temp + 1;
                    } else {
                        if(Math.random() > 0.5){
                            mCalStep[i] = temp - 1;
                        }else{
                            mCalStep[i] = temp + 1;
                        }
                    }
                    // Skips the next bar, so the next middle checked is two places on.
                    i++;
                }
            }

        }
    }

    public void start() {
        // Before the first sized layout the request is remembered, and onLayout calls start again.
        // Any running stop animation is cancelled. The skip counter is reset only on a change from
        // stopped, so repeated calls while running drop no data.
        if (!mIsSetSize) {
            Log.e(TAG, "Not ready to start!!!");
            mReadyToStart = true;
            return;
        }

        stopStopHandler();
        if (!mIsRunning) {
            mIsRunning = true;
            mSkipDataCount = 2;
        }

        //resume the animation                        
        mCurve.start();
    }

    public void stop() {
        mIsRunning = false;

        //stop the animation                        
        mCurve.stop();

        if (mWavePoints != null) {
            for (int i = 0; i < mNumUnits; i++) {
                // Passing NO_WAVE at exactly the reference time (time ratio 1) sets each raised
                // bar falling to zero. mCalStep keeps NO_WAVE, so every later onDraw continues the
                // fall, and calStep no longer overwrites it because mIsRunning is false.
                mWavePoints[i].progress(WavePoint.getReferenceTime(), 0, WavePoint.NO_WAVE);
                mCalStep[i] = WavePoint.NO_WAVE;
            }

            // Number of 30 ms redraws that covers the longest fall, plus one. For example,
            // reference time 60 and down step 5 give 300/30 + 1 = 11 redraws.
            mDownCnt = (int) (mWavePoints[0].getMaxDownTime() / STOP_ANIMATION_DELAY) + 1;
            invalidate();

            if (mStopHandler != null) {
                mStopHandler.sendEmptyMessageDelayed(0, STOP_ANIMATION_DELAY);
            }
        }
    }

    /**
     * Cancels the pending work of both handlers. The running flag and the curve are left
     * unchanged.
     */
    public void release() {
        Log.d(TAG, "release()");
        stopStopHandler();
        mDataHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Redraws left in the stop animation. stopStopHandler sets it to zero.
     */
    private int mDownCnt;
    private static final long STOP_ANIMATION_DELAY = 30;

    /**
     * Redraws every 30 ms until mDownCnt reaches zero. Each redraw advances the fall through
     * onDraw.
     */
    private Handler mStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDownCnt > 0) {
                mDownCnt--;
                invalidate(); // it will call progress(). so no need to call

                mStopHandler.sendEmptyMessageDelayed(0, STOP_ANIMATION_DELAY);
                Log.i(TAG, "Stop Handler " + mDownCnt);
            } else {
                Log.i(TAG, "End Stop Handler");
            }
        }
    };

    public void setItemColor(int color) {
        mColor = color;
        setLineColors(mColor);
        Log.i(TAG, "Set Color = " + String.format("%X", mColor));
    }

    /**
     * Copies the current half-heights into data, up to the shorter of the two lengths. The bars
     * must already exist.
     */
    public void getCurrentWaves(float[] data){
        int length;
        if(data.length < mWavePoints.length){
            length = data.length;
        }else{
            length = mWavePoints.length;
        }

        for(int i=0;i<length;i++){
            data[i] = mWavePoints[i].getCurrentData();
        }
    }

    /**
     * The values are kept for bars created later and also pushed to any existing bars.
     */
    public void setSteps(int upStep, int downStep) {
        mUpStep = upStep;
        mDownStep = downStep;
        if (mWavePoints != null) {
            for (int i = 0; i < mNumUnits; i++) {
                mWavePoints[i].setSteps(upStep, downStep);
            }
        }

        Log.i(TAG, "Set Step : up / down = " + mUpStep + " / " + mDownStep);
    }

    public void setGain(float gain) {
        mGain = gain;
        Log.i(TAG, "Set Gain = " + mGain);
    }

    /**
     * Ratios outside (0, 1] are ignored, and the previous value is kept.
     */
    public void setChoiceRatio(float ratio) {
        if (ratio > 0 && ratio <= 1) {
            mChoiceRatio = ratio;
            Log.i(TAG, "Set ChoiceRatio = " + mChoiceRatio);
        }
    }

    public void setBand(int standband, int increaseband) {
        // When both bands on both sides don't fit, they are rescaled in proportion to fill half
        // the units minus one. For example, 65 units with 10 and 30 give ratio 0.25 over 31 bars,
        // so stand 7 and increase 24.
        if ((standband + increaseband) * 2 > mNumUnits) {
            // scale when exceeded mNumUnits
            float ratio = ((float) standband) / (standband + increaseband);
            int temp = (mNumUnits / 2) - 1;
            mStandNum = (int) (temp * ratio);
            mIncreaseNum = temp - mStandNum;

        } else {
            mStandNum = standband;
            mIncreaseNum = increaseband;
        }

        calculateFilter();
        Log.i(TAG, "Set Band = " + mStandNum + " / " + mIncreaseNum);
    }
    public void setParams(int color, int upStep, int downStep, float gain, int standband, int increaseband, float ratio) {
        setItemColor(color);
        setSteps(upStep, downStep);
        setGain(gain);
        // The band goes through setBand so that the filter is rebuilt.
        setBand(standband, increaseband);
        setChoiceRatio(ratio);
        Log.i(TAG, "Color = " + mColor + "/ upStep = " + mUpStep + "/ downStep = " + mDownStep
                + "/ Gain = " + mGain );
    }

    // =================================================================
    // private Methods -------------------------------------------------
    // =================================================================
    private int getCenterIndex(float number) {
        int result = (int) Math.ceil(number / 2);
        return result;
    }

    /**
     * Builds a symmetric weight profile: zero at both ends, a linear ramp up, a flat 1 in the
     * middle, a ramp down, then zero again. Each loop continues from where the previous one
     * stopped. For example, 65 units with stand 6 and increase 22 give 0 at 0-5, 1/23..22/23 at
     * 6-27, 1 at 28-36, 22/23..1/23 at 37-58, and 0 at 59-64.
     */
    private void calculateFilter() {
        if (mFilter == null) {
            return;
        }

        int temp = 0;
        int i = 0;

        for (i = 0; i < mStandNum; i++) {
            mFilter[i] = (float) 0.0;
        }

        for (i = i; i < mStandNum + mIncreaseNum; i++) {
            mFilter[i] = ((float) (i - mStandNum + 1)) / (mIncreaseNum + 1);
        }

        for (i = i; i < mNumUnits - (mStandNum + mIncreaseNum); i++) {
            mFilter[i] = (float) 1.0;
        }

        // temp marks where the down ramp starts, so its weights mirror the up ramp.
        temp = i;
        for (i = i; i < mNumUnits - mStandNum; i++) {
            mFilter[i] = 1
                    - ((float) (i - temp + 1)) / (mIncreaseNum + 1);
        }

        for (i = i; i < mNumUnits; i++) {
            mFilter[i] = (float) 0.0;
        }
    }

    /**
     * Ends any stop animation. Both start and release call it.
     */
    private void stopStopHandler() {
        mDownCnt = 0;
        mStopHandler.removeCallbacksAndMessages(null);
    }

    // =================================================================
    // calculate base ========================
    // =================================================================
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Log.d(TAG, "onLayout : size is " + getWidth() + ", " + getHeight());
        // A zero width means the view has not been sized yet, so start stays deferred.
        if (getWidth() != 0) {
            mIsSetSize = true;

            // Bars are placed once, from the first non-zero size. Later layouts keep those
            // positions.
            if (mWavePoints == null) {
                createWaves();
            }

            if (mReadyToStart) {
                mReadyToStart = false;
                start();
            }
        }
    }

    private void createWaves() {

        if (mWavePoints == null) {
            Log.d(TAG, "Create Wave Objects");
            WavePoint child;
            mWavePoints = new WavePoint[mNumUnits];

            // Centres the row horizontally. For example, 65 units with radius 2 and gap 3 in a
            // 1080-wide view give a total width of 452, a first centre at 316 and a pitch of 7.
            float totalwidth = (2 * mNumUnits * mRadius) + (mNumUnits - 1) * mGap;
            float startX = ((getWidth() - totalwidth) / 2) + mRadius;
            float gap = 2 * mRadius + mGap;

            // All bars share the vertical centre, and draw extends each one equally up and down.
            int centerY = getHeight() / 2;

            for (int i = 0; i < mNumUnits; i++) {
                child = new WavePoint(startX + i * gap, centerY, mRadius, mAmplitudePX, mUpStep, mDownStep, mColor);
                mWavePoints[i] = child;
            }
        }
    }

    private Path mMaskPath;
    private Paint mMaskBGPaint;
    private int mMaskColor;
    private int mMaskBGColor;
    private boolean mMaskEnable = false;
    private MASK_TYPE mMaskType = MASK_TYPE.INNER;
    /**
     * Turns the mask on immediately. A zero background colour means no fill is drawn.
     */
    public void setPathMask(MASK_TYPE type, Path mask, int maskColor, int maskBGColor){
        mMaskEnable = true;
        mMaskType = type;
        mMaskPath = mask;
        mMaskColor = maskColor;
        mMaskBGColor = maskBGColor;
        if(mMaskBGColor != 0 && mMaskBGPaint == null){
            mMaskBGPaint = new Paint();
            mMaskBGPaint.setColor(mMaskBGColor);
            mMaskBGPaint.setStyle(Paint.Style.FILL);
            mMaskBGPaint.setAntiAlias(true);
        }
    }

    public void enablePathMask(boolean enable){
        mMaskEnable = enable;
    }



    private boolean mbStanding = false;
    /**
     * Standing mode freezes the curve and makes calStep and drawLines use the data as direct
     * heights. Leaving it restores the item colour and resumes the curve only if the effect is
     * running.
     */
    public void enableStandingWaveMode(boolean enable){
        mbStanding = enable;
        if(mbStanding){
            mCurve.stop();
        }else{
            setLineColors(mColor);
            if(mIsRunning){
                mCurve.start();
            }
        }
    }

    public boolean isRunning(){
        return mIsRunning;
    }
}
