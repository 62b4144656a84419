/*
 * Generates an animated bar-height profile for barCount bars spread over a virtual width of 10000.
 * Two chains of randomly sized units drift across that width in opposite directions. Each unit
 * holds a bump copied from a 100-sample Catmull-Rom reference curve, then an empty gap, plus a
 * random on/off pattern per bar. The constructor builds the reference curve and fills both chains.
 * Each getCurve call moves, drops and refills the chains, samples them into two arrays, keeps the
 * larger value per bar and scales it by a fade factor driven by start and stop.
 */
package com.samsung.android.visualeffect.svoicewave;

import com.samsung.android.visualeffect.svoicewave.catmullrom.CatmullRomSplineUtils;
import com.samsung.android.visualeffect.svoicewave.catmullrom.Point2D;

import java.util.ArrayList;
import java.util.Random;

public class CurveManager {
    /**
     * Spline y sampled at x = 0..99 and pinned to 0 at both ends; calY divides by 100 to get a
     * 0..1 height.
     */
    private float[] mReferenceCurve = null;
    /**
     * Output buffer of the right-moving chain and also the array getCurve returns, so callers get
     * the same instance, overwritten on every call.
     */
    private float[] mRightCurveValues = null;
    private float[] mLeftCurveValues = null;
    private int mBarCount = 0;
    public final float mCurveWidth = 10000F;
    private final float mMaxCurve = 5000F;
    private final float mMinCurve = 500F;
    /**
     * Width of one bar in curve units, 10000 / barCount, e.g. 100 for 100 bars.
     */
    private float mUnitWidth = 0F;
    /**
     * getCurve moves units by 2 * timeMS * speed, so 16 ms at 0.8 is 25.6 units.
     */
    private float mMoveSpeed = 0.8F;
    private final long mReadyMaxTime = 1000L;
    private long mReadyTime = 0L;
    private boolean mRunning = false;

    private Random mRandom = new Random();
    /**
     * Ordered from rightmost (index 0) to leftmost, because makeCurveUnits appends each new unit
     * to the left of the last one.
     */
    private ArrayList<CurveUnit> mRightCurveUnits;
    /**
     * Ordered from leftmost to rightmost.
     */
    private ArrayList<CurveUnit> mLeftCurveUnits;

    /**
     * One bump followed by a gap, each sized at random in [500, 5000); mStartPosition is always
     * the left edge.
     */
    private class CurveUnit {
        private float mStartPosition;
        private boolean mRight = false;
        private float[] mRatio;
        private float mEmptyArea;
        private float mCurveArea;

        /**
         * For a right-moving unit startPosition is its right edge, so the left edge lies one full
         * unit length back; a left-moving unit begins at startPosition.
         */
        public CurveUnit(boolean right, float startPosition) {
            mRight = right;
            mCurveArea = getRand();
            mEmptyArea = getRand();

            if (mRight) {
                mStartPosition = startPosition - (mCurveArea + mEmptyArea);
            } else {
                mStartPosition = startPosition;
            }

            // One ratio per bar width across the bump; the +1 covers a final partial bar, so
            // calY's rIndex stays in range while position < mCurveArea.
            mRatio = new float[(int)(mCurveArea / mUnitWidth) + 1];
            calRatio();
        }

        /**
         * Each bar's multiplier is 1.0 with probability 0.2, 0.8 with 0.2, and 0 (bar hidden) with
         * 0.6.
         */
        private void calRatio() {
            int ratioSize = mRatio.length;
            for (int i = 0; i < ratioSize; i++) {
                float rand = mRandom.nextFloat();
                if (rand > 0.8F) {
                    mRatio[i] = 1.0F;
                } else if (rand > 0.6F) {
                    mRatio[i] = 0.8F;
                } else {
                    mRatio[i] = 0.0F;
                }
            }
        }

        private float getRand() {
            return mRandom.nextFloat() * (mMaxCurve - mMinCurve) + mMinCurve;
        }

        /**
         * Returns false once the unit has fully left the width: a right-moving one when its left
         * edge passes 10000, a left-moving one when its right edge drops below 0.
         */
        public boolean move(float distance, boolean calRatio) {
            if (mRight) {
                mStartPosition += distance;

                if (mStartPosition > mCurveWidth) {
                    return false;
                }
            } else {
                mStartPosition -= distance;

                if (mStartPosition + mCurveArea + mEmptyArea < 0F) {
                    return false;
                }
            }

            if (calRatio) {
                calRatio();
            }

            return true;
        }

        /**
         * Gives the edge the next unit in the chain attaches to: the left edge for right-moving
         * units, the right edge for left-moving ones.
         */
        public float getEndPosition() {
            float position = 0F;
            if (mRight) {
                position = mStartPosition;
            } else {
                position = mStartPosition + mCurveArea + mEmptyArea;
            }

            return position;
        }

        /**
         * Writes bars from paramIndex while each bar lies before this unit's right edge, then
         * returns the next unwritten index so the following unit continues from there.
         */
        public int fillYValues(float[] valueArray, int paramIndex) {
            float position = paramIndex * mUnitWidth;
            int index = paramIndex;
            float endPosition = mStartPosition + mCurveArea  + mEmptyArea;

            while (position < endPosition && index  < mBarCount) {
                valueArray[index] = calY(position);
                index++;
                position += mUnitWidth;
            }

            return index;
        }

        /**
         * Positions in the gap or at the bump edges give 0.
         */
        private float calY(float position) {
            float value = 0F;
            position -= mStartPosition;

            if (position <= 0F || position >= mCurveArea) {
                return value;
            }

            int rIndex = (int)(position / mUnitWidth);
            if (mRatio[rIndex] == 0F) {
                return value;
            }

            // Converts the offset to a percentage of the bump, e.g. offset 1500 in a 3000 bump
            // gives px = 50.
            float px = position / mCurveArea * 100F;

            int index = (int)px;
            float ratio = 0;

            // The last sample interpolates toward an implied point (100, 0), since mReferenceCurve
            // has no index 100.
            if (index == 99) {
                ratio = getYValue(index, mReferenceCurve[index], 100, 0F, px);
                ratio /= 100F;
            } else {
                ratio = getYValue(index, mReferenceCurve[index], index + 1,
                        mReferenceCurve[index + 1], px);
                ratio /= 100F;
            }

            value = ratio * mRatio[rIndex];
            return value;
        }
    }

    /**
     * mBarCount and mUnitWidth must be set before makeCurveUnits, because every new unit sizes its
     * ratio array with mUnitWidth.
     */
    public CurveManager(int barCount) {
        makeReferenceCurve();

        mRightCurveUnits = new ArrayList<CurveUnit>();
        mLeftCurveUnits = new ArrayList<CurveUnit>();

        mBarCount = barCount;
        mUnitWidth = mCurveWidth / (float)barCount;
        mRightCurveValues = new float[barCount];
        mLeftCurveValues = new float[barCount];

        makeCurveUnits();
    }

    /**
     * Restarts the 1000 ms fade-in from zero.
     */
    public void start() {
        mRunning = true;
        mReadyTime = 0L;
    }

    /**
     * While stopped, the fade factor is 0, so getCurve returns all zeros.
     */
    public void stop() {
        mRunning = false;
        mReadyTime = mReadyMaxTime;
    }

    private long mUpdateRatioMS = 200;
    private long mAccumulatedTimeMS = 0;
    public float[] getCurve(long timeMS) {
        float movingDistance = 2F * timeMS * mMoveSpeed;
        mAccumulatedTimeMS += timeMS;
        boolean upateRatio = false;

        // Time beyond the interval is dropped, so with 200 ms and 16 ms frames the pattern changes
        // on every 13th call. An interval of 0 re-randomizes on each call.
        if (mAccumulatedTimeMS >= mUpdateRatioMS) {
            upateRatio = true;
            mAccumulatedTimeMS = 0;
        }

        int arraySize = mRightCurveUnits.size();
        for (int i = 0; i < arraySize; i++) {
            // Removing at i shifts later units down, so i and the size are stepped back to check
            // the unit now at i.
            if (mRightCurveUnits.get(i).move(movingDistance, upateRatio) == false) {
                mRightCurveUnits.remove(i);
                i--;
                arraySize--;
            }
        }

        arraySize = mLeftCurveUnits.size();
        for (int i = 0; i < arraySize; i++) {
            if (mLeftCurveUnits.get(i).move(movingDistance, upateRatio) == false) {
                mLeftCurveUnits.remove(i);
                i--;
                arraySize--;
            }
        }

        // Refills the gaps opened at the trailing end of both chains so they again span 0..10000.
        makeCurveUnits();
        int index = 0;
        // Walks the right chain from its leftmost unit so bar indices rise with position.
        for (int i = mRightCurveUnits.size() - 1; i >=0 && index < mBarCount; i--) {
            index = mRightCurveUnits.get(i).fillYValues(mRightCurveValues, index);
        }

        index = 0;
        arraySize = mLeftCurveUnits.size();
        for (int i = 0; i < arraySize && index < mBarCount; i++) {
            index = mLeftCurveUnits.get(i).fillYValues(mLeftCurveValues, index);
        }

        // Fade factor: 0.25 at 250 ms after start, 1 once the fade ends, 0 while stopped.
        float ration = 1.0f;
        if (mRunning == true && mReadyTime < mReadyMaxTime) {
            mReadyTime += timeMS;

            if (mReadyTime >= mReadyMaxTime) {
                mReadyTime = mReadyMaxTime;
            } else {
                ration = (float)mReadyTime / (float)mReadyMaxTime;
            }
        } else if (mRunning == false) {
            ration = 0.0f;
        }

        // Keeps the larger of the two samples per bar, scaled by the fade factor; the multiply is
        // skipped when the factor is 1.
        for (int i = 0; i < mBarCount; i++) {
            if (mLeftCurveValues[i] > mRightCurveValues[i]) {
                mRightCurveValues[i] = mLeftCurveValues[i] * ration;
            } else {
                if (ration != 1.0f) {
                    mRightCurveValues[i] = mRightCurveValues[i] * ration;
                }
            }
        }

        return mRightCurveValues;
    }

    /**
     * Builds a lookup of spline y at integer x from 0 to 99; the outer control points only shape
     * the ends of the segments used.
     */
    private void makeReferenceCurve() {
        Point2D []points = {
                new Point2D(-50F, -100F),
                new Point2D(0F, 0F),
                new Point2D(50F, 100F),
                new Point2D(100F, 0F),
                new Point2D(150F, -100F)};

        Point2D[] divCurve = CatmullRomSplineUtils.subdividePoints(points, 49);

        mReferenceCurve = new float[100];
        mReferenceCurve[0] = 0F;
        int index = 1;
        // From sample 49 on, slot index takes the sample's y when x hits it exactly, or a linear
        // interpolation between the previous and current samples once x passes it; each sample
        // fills at most one slot.
        for (int i = 49; i <= 98; i++) {
            float px = divCurve[i].getX();
            if (px == index) {
                mReferenceCurve[index] = divCurve[i].getY();
                index++;
            } else if (px > index){
                float py = getYValue(divCurve[i - 1].getX(), divCurve[i - 1].getY(),
                        px, divCurve[i].getY(), index);
                mReferenceCurve[index] = py;
                index++;
            }
        }

        // Continues from sample 98 until slot 98 is filled.
        for (int i = 98; index < 99; i++) {
            float px = divCurve[i].getX();
            if (px == index) {
                mReferenceCurve[index] = divCurve[i].getY();
                index++;
            } else if (px > index){
                float py = getYValue(divCurve[i - 1].getX(), divCurve[i - 1].getY(),
                        px, divCurve[i].getY(), index);
                mReferenceCurve[index] = py;
                index++;
            }
        }

        // Pins the far end to 0, like slot 0.
        mReferenceCurve[99] = 0F;
    }

    /**
     * Extends each chain from its trailing edge: right-moving units are added leftward until an
     * edge reaches 0, left-moving ones rightward until one reaches 10000. Empty chains start from
     * 10000 and 0.
     */
    private void makeCurveUnits() {
        float startStoreHnadler = mCurveWidth;

        int arraySize = mRightCurveUnits.size();
        if (arraySize > 0) {
            startStoreHnadler = mRightCurveUnits.get(arraySize - 1).getEndPosition();
        }

        while (startStoreHnadler > 0F) {
            CurveUnit unit = new CurveUnit(true, startStoreHnadler);
            startStoreHnadler = unit.getEndPosition();
            mRightCurveUnits.add(unit);
        }

        startStoreHnadler = 0F;
        arraySize = mLeftCurveUnits.size();
        if (arraySize > 0) {
            startStoreHnadler = mLeftCurveUnits.get(arraySize - 1).getEndPosition();
        }

        while (startStoreHnadler < mCurveWidth) {
            CurveUnit unit = new CurveUnit(false, startStoreHnadler);
            startStoreHnadler = unit.getEndPosition();
            mLeftCurveUnits.add(unit);
        }
    }

    /**
     * Non-positive speeds are ignored.
     */
    public void setMoveSpeed(float speed) {
        if (speed > 0F) {
            mMoveSpeed = speed;
        }
    }

    public void setUpdateRatio(long timeMS) {
        mUpdateRatioMS = timeMS;
    }

    /**
     * Evaluates the line through the two points at x, e.g. (49,90) and (50,100) at 49.3 give 93;
     * p0x must differ from p1x.
     */
    private float getYValue(float p0x, float p0y, float p1x, float p1y, float x) {
        float mx = (p1y - p0y) / (p1x - p0x);
        float my = p0y - mx * p0x;

        return mx * x + my;
    }
}
