/*
 * Draws one closed cubic-Bézier shape whose scale pulses with an audio level. The constructor
 * moves the outline points into a local space relative to (left, top), multiplies them by the
 * density ratio, and records the largest x and y as the shape's width and height. update turns a
 * level into a target frame count. Each draw eases a frame counter toward that target, maps the
 * counter through an interpolator to a scale between two entries of the scale arrays, and rebuilds
 * the path scaled about its own centre. release drops the arrays, so update and draw must not be
 * called after it.
 */
package com.samsung.voiceserviceplatform.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.Interpolator;

public class CueRoundRect {
    /**
     * mScaleIdx and mFramesIdx pick the scale pair, the frame length and the interpolator; apart
     * from their initial 0, only restart writes them, again to 0.
     */
    private int mScaleIdx = 0;
    private int mFramesIdx = 0;

    private int mStartDelayCnt =0;
    private int mLoopCnt = 0;

    private float mLeft;
    private float mTop;
    private float[] mXScales;
    private float[] mYScales;
    private float mDensityRatio;

    private int mColor;
    private float[][] mPoints;
    private float[][] mAnchorPoints1;
    private float[][] mAnchorPoints2;
    private float mWidth;
    private float mHeight;
    private Path mPath;
    private Paint mPaint;
    private int[] mFrames;
    private Matrix mMatrix;
    private float[] mMatrixArray;
    private SineEaseIn mSineEaseIn;
    private SineEaseInOut mSineEaseInOut;
    private Interpolator[] mInterpolators;
    private int mTargetLoopCnt;
    boolean isActivate = false;

    /**
     * mFrictionFrom moves a fifth of the way toward mFrictionTo on every draw, which smooths
     * sudden jumps in the target set by update.
     */
    float mFrictionFrom = 0;
    float mFrictionTo = 0;

    /**
     * The point array and both anchor arrays are rewritten in place, so a caller must not reuse
     * them expecting the original coordinates.
     */
    public CueRoundRect(float[][] points
            , float[][] anchorPoints1, float[][] anchorPoints2
            , float left, float top
            , float[] xScales, float[] yScales
            , int color, Path path, Paint paint, int[] frames, int startDelayCnt, float degree
            , float densityRatio) {
        mPoints = points;
        mAnchorPoints1 = anchorPoints1;
        mAnchorPoints2 = anchorPoints2;
        mLeft = left;
        mTop = top;
        mXScales = xScales;
        mYScales = yScales;
        mDensityRatio = densityRatio;

        mColor = color;
        mPath = path;
        mPaint = new Paint();
        mFrames = frames;
        mStartDelayCnt = startDelayCnt;
        mMatrix = new Matrix();
        mMatrixArray = new float[9];
        mSineEaseIn = new SineEaseIn();
        mSineEaseInOut = new SineEaseInOut();

        mInterpolators = new Interpolator[4];
        mInterpolators[0] = mSineEaseIn;
        mInterpolators[1] = mSineEaseInOut;
        mInterpolators[2] = mSineEaseInOut;
        mInterpolators[3] = mSineEaseInOut;

        int len = points.length;
        for (int i=0; i<len; i++) {
            // Example: with left 100 and density ratio 2, an x of 130 becomes (130 - 100) * 2 =
            // 60.
            points[i][0] = (points[i][0] - mLeft) * mDensityRatio;
            points[i][1] = (points[i][1] - mTop) * mDensityRatio;

            if (i<points.length - 1) {
                // Anchor arrays hold one entry per curve segment, one fewer than the points.
                mAnchorPoints1[i][0] = (mAnchorPoints1[i][0] - mLeft) * mDensityRatio;
                mAnchorPoints1[i][1] = (mAnchorPoints1[i][1] - mTop) * mDensityRatio;
                mAnchorPoints2[i][0] = (mAnchorPoints2[i][0] - mLeft) * mDensityRatio;
                mAnchorPoints2[i][1] = (mAnchorPoints2[i][1] - mTop) * mDensityRatio;
            }
        }

        mPaint.setColor(mColor);

        // This runs after the conversion, so width and height are measured in local,
        // density-scaled units.
        setDimenstion(points);

        isActivate = true;


    }

    public void restart() {
        mLoopCnt = 0;
        isActivate = true;
        mFramesIdx = 0;
        mScaleIdx = 0;
    }

    public boolean getActivate() {
        return isActivate;
    }

    public float getWidth() {
        return mWidth;
    }
    public float getHeight() {
        return mHeight;
    }

    /**
     * The two clamps shift the level onto a range that starts at 0: any level up to 47 gives 0,
     * and above that the result is level - 47, so 100 gives 53.
     */
    public void update(int audioLevel) {
        if (audioLevel<30) {
            audioLevel = 30;
        }
        audioLevel = audioLevel - 30;
        if (audioLevel<17) {
            audioLevel = 17;
        }
        audioLevel = audioLevel - 17;

        // Example with 20 frames and a start delay of 10 (30 in total): level 60 gives 13 / 71 *
        // 30 ≈ 5.49, truncated to 5 and doubled to 10; level 100 gives 22, doubled to 44 and
        // capped at 30.
        float ratio = ((float) audioLevel) / 71.0f;
        int delayCnt = (int)(ratio * (mFrames[mFramesIdx] + mStartDelayCnt));

        delayCnt = delayCnt * 2;
        if (delayCnt>mFrames[mFramesIdx] + mStartDelayCnt) {
            delayCnt = mFrames[mFramesIdx] + mStartDelayCnt;
        }
        mTargetLoopCnt = delayCnt;
        mFrictionTo = delayCnt;

    }

    public void draw(Canvas canvas) {
        // Easing by 20% per call: from 0 toward 10 the value goes 2, 3.6, 4.88 and so on.
        mFrictionFrom = mFrictionFrom + (mFrictionTo - mFrictionFrom) * .2f;

            // The counter jumps up to the eased value only while it is at least 3 frames below the
            // target, and it drops one frame per draw while above it, so the shape shrinks more
            // slowly than it grows.
            if (mLoopCnt + 2 < mTargetLoopCnt) {
                mLoopCnt = Math.round(mFrictionFrom);
            } else if (mLoopCnt > mTargetLoopCnt) {
                mLoopCnt = mLoopCnt - 1;
            }



        // Nothing is drawn while the counter is inside the start delay or past the last frame.
        if (mLoopCnt>=mStartDelayCnt && mLoopCnt<=mFrames[mFramesIdx] + mStartDelayCnt) {
            int frameCount = mLoopCnt - mStartDelayCnt;

            // The ratio runs from 0 to 1 across the frame window; for example, counter 15 with
            // delay 10 and 20 frames gives 0.25.
            float ratio = ((float) frameCount) / mFrames[mFramesIdx];
            float scale = mInterpolators[mFramesIdx].getInterpolation(ratio);

            // Clamping to the last index makes the final scale pair interpolate to itself, which
            // gives a constant scale.
            int nextScaleIdx = mScaleIdx + 1;
            if (nextScaleIdx>=mXScales.length) {
                nextScaleIdx = mXScales.length - 1;
            }
            float scaleX = mXScales[mScaleIdx] + (mXScales[nextScaleIdx] - mXScales[mScaleIdx]) * scale;
            float scaleY = mYScales[mScaleIdx] + (mYScales[nextScaleIdx] - mYScales[mScaleIdx]) * scale;

            // The matrix scales about the shape's centre and then moves it to its screen position;
            // only its scale and translation entries are read back. Example: width 100 at scale
            // 0.8 gives a translation of -50 * 0.8 + 50 = 10, plus left times the density ratio.
            mMatrix.reset();
            mMatrix.preTranslate(-mWidth/2f, -mHeight/2f);
            mMatrix.postScale(scaleX, scaleY);
            mMatrix.postTranslate(mWidth/2f + mLeft * mDensityRatio, mHeight/2f + mTop * mDensityRatio);


            mMatrix.getValues(mMatrixArray);

            scaleX = mMatrixArray[0];
            scaleY = mMatrixArray[4];
            float transX = mMatrixArray[2];
            float transY = mMatrixArray[5];

            // save and restore keep the translate from carrying over to later drawing on the same
            // canvas.
            canvas.save();
            canvas.translate(transX, transY);

            mPath.reset();
            mPath.moveTo(mPoints[0][0] * scaleX, mPoints[0][1] * scaleY);
            int len = mPoints.length;

            // Segment i runs from point i-1 to point i, with control points taken from anchor row
            // i-1; close() joins the last point back to the first.
            for (int i = 1; i < len; i++) {
                mPath.cubicTo(mAnchorPoints1[i - 1][0] * scaleX, mAnchorPoints1[i - 1][1] * scaleY
                        , mAnchorPoints2[i - 1][0] * scaleX, mAnchorPoints2[i - 1][1] * scaleY
                        , mPoints[i][0] * scaleX, mPoints[i][1] * scaleY);
            }
            mPath.close();

            canvas.drawPath(mPath, mPaint);

            canvas.restore();
        }


    }

    /**
     * Keeps the largest x and y seen, starting from the fields' initial 0, so negative coordinates
     * never reduce the width or height.
     */
    private void setDimenstion(float[][] points) {
        int len = points.length;
        float w =0;
        float h =0;
        for (int i=0; i<len; i++) {
            w = points[i][0];
            h = points[i][1];
            if (w>mWidth) {
                mWidth = w;
            }
            if (h>mHeight) {
                mHeight = h;
            }
        }

    }


    public void release() {
        mPoints = null;
        mAnchorPoints1 = null;
        mAnchorPoints2 = null;
        mXScales = null;
        mYScales = null;
        mPath = null;
        mPaint = null;
        mFrames = null;
        mMatrix = null;
        mMatrixArray = null;
        mSineEaseIn = null;
        mSineEaseInOut = null;
        mInterpolators = null;
    }
}
