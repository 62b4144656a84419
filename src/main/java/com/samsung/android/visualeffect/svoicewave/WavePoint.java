/*
 * Models one bar: a half-height that rises toward a target step height and then falls back to
 * zero, advanced once per frame by progress and painted by draw. progress takes a base ratio and
 * an integer strength, and setStrength picks the target and velocity. The height then moves by
 * velocity scaled by the elapsed time over a reference period. The five step heights, the idle
 * ratio and the reference time are static, so every instance shares them, set by the latest
 * constructor or controlWaveSpeed call.
 */
package com.samsung.android.visualeffect.svoicewave;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * WavePoint is visualized by small circle and line by DIP from center X axis.
 */
public class WavePoint {

    //===================================================================
    // variables ----------------------------------------------------
    //===================================================================
    private final static long referenceBaseTime = 60;
    private static float stepIdleHeight = 0;
    private static float step1Height = 0;
    private static float step2Height = 0;
    private static float step3Height = 0;
    private static float step4Height = 0;
    private static float idleRatio = 0.1f;

    /**
     * Strength passed by stop. It sets no new target, so a raised bar keeps falling and a bar at
     * zero stays stopped.
     */
    public static int NO_WAVE = 100000;

    /**
     * Elapsed time that counts as one period of motion. Velocities are measured per this many
     * milliseconds.
     */
    private static long referenceTime = referenceBaseTime;

    private int moveUpStepCount = 1;
    private int moveDownStepCount = 1;

    private Paint paint;

    private float baseHeight = 0; // base height is calculated by curve func.
    private float targetHeight = 0; // target includes base height
    private float currentHeight = 0; // current includes base height and cumulated value
    /**
     * Pixels per reference period: positive while rising, negative while falling, and 0 when
     * stopped.
     */
    private float velocity = 0;
    /**
     * Lowest speed allowed in either direction, so that small moves still finish.
     */
    private float minVelocity;

    private float posX;
    private float posY;

    private float radius;

    //===================================================================
    // creator ----------------------------------------------------
    //===================================================================    
    public WavePoint(float x, float y, float radius, float height, int upStep, int downStep, int color) {

        paint = new Paint();

        posX = x;
        posY = y;

        this.radius = radius > 0 ? radius : 1;

        // Heights scale from a 68-pixel layout. With 68 the steps are 16, 33, 50 and 68, and the
        // idle height is 6.8.
        if(height <= 0){
            height = 68; // default value
        }

        step4Height = height;
        step3Height = 50*height/68;
        step2Height = 33*height/68;
        step1Height = 16*height/68;
        stepIdleHeight = idleRatio * height;

        setSteps(upStep, downStep);  
        
        // For example, height 68 with steps 2 and 5 gives 16 / 5 / 2 = 1.6. A later setSteps call
        // does not recompute this value.
        minVelocity = step1Height / (moveUpStepCount>moveDownStepCount?moveUpStepCount:moveDownStepCount) / 2;
        if(minVelocity < 0.1f){
            minVelocity = 0.1f;
        }
        
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Stroke width equals the diameter and the caps are round, so line ends look like the dot
        // that draw uses at height 0.
        paint.setStrokeWidth(this.radius * 2);
    }

    public void setSteps(int upStep, int downStep) {
        // Counts below 1 become 1. A rise or fall spans about this many reference periods.
        moveUpStepCount = (upStep <= 0) ? 1 : upStep;
        moveDownStepCount = (downStep <= 0) ? 1 : downStep;        
    }

    //===================================================================
    // public Methods ----------------------------------------------------
    //===================================================================
    public static void controlWaveSpeed(float magnification) {
        // Scales the reference time for all bars. For example, 2 makes it 120 ms, which halves the
        // movement per frame and doubles getMaxDownTime. Non-positive values are ignored.
        if (magnification > 0) {
            referenceTime = (long) (magnification * referenceBaseTime);
        }
    }

    public void setColor(int color){
        paint.setColor(color);
    }
    public static long getReferenceTime(){
        return referenceTime;
    }
    public static int getStrength(float value) {
        // 0 is idle state, should not return to minus
        float idle = (idleRatio / 2) + (float) 0.00001;
        float line = (1-idle) * value;
        if (line < 0) {
            line = 0;
        }

        line += idle;
        if (line > 1) {
            line = 1;
        }

        float wave = step4Height * line;
        if (wave < (stepIdleHeight + step1Height) / 2) {
            return 0;
        } else if (wave < (step1Height + step2Height) / 2) {
            return 1;
        } else if (wave < (step2Height + step3Height) / 2) {
            return 2;
        } else if (wave < (step3Height + step4Height) / 2) {
            return 3;
        } else {
            return 4;
        }
    }

    public void progress(long time, float baseRatio, int strength) {

        setBaseRatio(baseRatio);
        setStrength(strength);

        // Times outside 0..1000 ms, such as the first frame, count as one reference period. For
        // example, 30 ms against a 60 ms reference moves half the velocity.
        long ref = (time < 0 || time > 1000) ? referenceTime : time;

        float timeRatio = (float) ref / referenceTime;

        if (targetHeight != currentHeight) {
            // A target with no velocity is reached at once, and the fall begins.
            if (velocity == 0) {
                currentHeight = targetHeight;
                targetHeight = 0;
                setDownVelocity(-currentHeight / moveDownStepCount);
            }

            currentHeight += velocity * timeRatio;

            // Overshooting the peak snaps to it and turns into a fall lasting moveDownStepCount
            // periods.
            if (velocity > 0) {
                if (currentHeight <= targetHeight) {

                } else {
                    currentHeight = targetHeight;
                    targetHeight = 0;
                    setDownVelocity(-currentHeight / moveDownStepCount);
                }
            } else {
                // A fall stops at zero. Dropping below a non-zero target snaps to that target and
                // falls on from there.
                if (currentHeight <= 0) {
                    currentHeight = 0;
                    targetHeight = 0;
                    stopMoving();
                } else if (currentHeight >= targetHeight) {

                } else {
                    currentHeight = targetHeight;
                    targetHeight = 0;
                    setDownVelocity(-currentHeight / moveDownStepCount);
                }
            }

        } else if (currentHeight == 0) {
        } else {
            // The target was reached exactly and is not zero, so the fall begins.
            currentHeight = targetHeight;
            targetHeight = 0;
            setDownVelocity(-currentHeight / moveDownStepCount);
        }

        // currentHeight will be always bigger than baseHeight
        if (currentHeight < baseHeight) {
            currentHeight = baseHeight;
        }
    }

    /**
     * Sets the half-height directly, without changing the target or velocity. Standing mode uses
     * it.
     */
    public void setForcedValue(float value){
        currentHeight = value;
    }
    
    /**
     * Height 0 draws a dot. Any other height draws a line twice that long, centred on posY.
     */
    public void draw(Canvas canvas) {
        if(currentHeight == 0){    
            canvas.drawCircle(posX, posY, radius, paint);
        }else{
            /*slightly plus 0.001f for zero length line, it can makes uneven line appearance*/
            canvas.drawLine(
                    posX, posY - currentHeight - 0.001f,
                    posX, posY + currentHeight + 0.001f, paint);
        }
    }

    //===================================================================
    // private Methods ----------------------------------------------------
    //===================================================================
    private void setBaseRatio(float ratio) {
        // Negative ratios leave the previous base height in place.
        if (ratio >= 0) {
            baseHeight = stepIdleHeight * ratio;
        }
    }

    /**
     * When rising, velocity is raised to cover the gap in moveUpStepCount periods and is never
     * lowered. For a lower target, a bar rising between step heights keeps climbing to the next
     * step above it; for example, at 30 with height 68 it aims for 33. Otherwise the bar falls to
     * zero at -height/moveDownStepCount, and an existing fall is only ever made faster.
     */
    private void setStrength(int value) {
        float calHeight = 0;

        if(value == NO_WAVE){
            if(currentHeight != 0){
                // keep moving down towards zero
            }else{
                targetHeight = 0;
                stopMoving();
                return;
            }
        }else{
            switch (value) {
                case 0:
                    calHeight = 0;
                    break;
                case 1:
                    calHeight = step1Height;
                    break;
                case 2:
                    calHeight = step2Height;
                    break;
                case 3:
                    calHeight = step3Height;
                    break;
                default:
                    calHeight = step4Height;
                    break;
            } 
        }
        float dif = calHeight - currentHeight;
        if (dif == 0) {
            targetHeight = currentHeight;
            this.stopMoving();
        }
        else if (dif > 0) {
            float calV = dif / moveUpStepCount;
            if (velocity < calV) {
                setUpVelocity(calV);
            }
            targetHeight = calHeight;
        } else {
            if ((velocity > 0) && (currentHeight >= step1Height / 2)
                    && (currentHeight != step4Height) && (currentHeight != step3Height)
                    && (currentHeight != step2Height) && (currentHeight != step1Height)
                    && (currentHeight != stepIdleHeight)) {

                if (currentHeight > step3Height) {
                    targetHeight = step4Height;
                } else if (currentHeight > step2Height) {
                    targetHeight = step3Height;
                } else if (currentHeight > step1Height) {
                    targetHeight = step2Height;
                } else if (currentHeight > stepIdleHeight) {
                    targetHeight = step1Height;
                } else {
                    targetHeight = stepIdleHeight;
                }

                float calV = (targetHeight - currentHeight) / moveUpStepCount;
                if (velocity < calV) {
                    setUpVelocity(calV);
                }
            } else {
                float calV = (-currentHeight / moveDownStepCount);
                if (velocity > calV) {
                    setDownVelocity(calV);
                }
                targetHeight = 0;
            }
        }
    }

    private void stopMoving() {
       velocity = 0; 
    }

    private void setUpVelocity(float value){
        if(value < minVelocity){
            velocity = minVelocity;
        }else{
            velocity = value;
        }
    }
    private void setDownVelocity(float value){
        // Falls are at least minVelocity fast, so a bar reaches zero in bounded time.
        if(value > -minVelocity){
            velocity = -minVelocity;
        }else{
            velocity = value;
        } 
    }
    
    public float getCurrentData(){
        return currentHeight;    
    }

    public long getMaxDownTime(){
        // A fall from any height lasts moveDownStepCount reference periods, since its speed is
        // that height divided by the count.
        return referenceTime * moveDownStepCount;
    }
}
