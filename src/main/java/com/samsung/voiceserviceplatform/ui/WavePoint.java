/*
 * Models one dot of a voice wave. It draws as a circle at rest, or as a round-capped vertical line
 * reaching currentHeight above and below its centre. The step heights are static and shared, so
 * the most recently constructed point sets them for all points. getStrength maps a level to a step
 * from 0 to 4, and setStrength turns a step into a target height and a velocity. progress must be
 * called once per frame to move currentHeight toward that target, after which the point decays
 * back toward zero, and draw reads the result.
 */
package com.samsung.voiceserviceplatform.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

public class WavePoint {
    /**
     * Passing this to setStrength sends the point to zero. The value lies outside the 0 to 4 step
     * range.
     */
    public static int NO_WAVE = 100000;

    private Paint paint;
    private float posX;
    private float posY;
    private float radius;

    private static float stepIdleHeight = 0f;
    private static float step1Height = 0f;
    private static float step2Height = 0f;
    private static float step3Height = 0f;
    private static float step4Height = 0f;
    private static float idleRatio = 0.1f;

    private int moveUpStepCount = 0;
    private int moveDownStepCount = 0;
    private float targetHeight = 0f;
    private float currentHeight = 0f;
    private float velocity = 0f;

    public WavePoint(float x, float y, float radius, float height, int moveUpStep, int moveDownStep,
            int color) {
        this.posX = x;
        this.posY = y;
        this.radius = radius > 0 ? radius : 1f;
        // The steps are fixed fractions of the full height. For height 68 they are 16, 33, 50 and
        // 68, with an idle height of 6.8.
        height = height <= 0 ? 68f : height;
        step4Height = height;
        step3Height = 50f * height / 68f;
        step2Height = 33f * height / 68f;
        step1Height = 16f * height / 68f;
        stepIdleHeight = idleRatio * height;
        setSteps(moveUpStep, moveDownStep);

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width equals the dot's diameter, so the round caps at each end of the line
        // match the dot's size.
        paint.setStrokeWidth(2f * radius);
    }

    public void setSteps(int moveUpStep, int moveDownStep) {
        // Both counts are later used as divisors, so they are kept at 1 or more.
        this.moveUpStepCount = moveUpStep <= 0 ? 1 : moveUpStep;
        this.moveDownStepCount = moveDownStep <= 0 ? 1 : moveDownStep;
    }

    public static int getStrength(float value) {
        // Map value to a height ratio between idleSize and 1.
        float idleSize = idleRatio / 2f + 0.00001f;
        float scaled = value * (1 - idleSize);
        float ratio = (scaled < 0 ? 0 : scaled) + idleSize;
        float calHeight = step4Height * (ratio > 1 ? 1 : ratio);

        return (calHeight < (stepIdleHeight + step1Height) / 2f ? 0
                : calHeight < (step1Height + step2Height) / 2f ? 1
                : calHeight < (step2Height + step3Height) / 2f ? 2
                : calHeight < (step3Height + step4Height) / 2f ? 3
                : 4);
    }

    public void setStrength(final int strength) {
        float calHeight = 0f;
        if (strength == NO_WAVE) {
            // At rest, NO_WAVE only clears the motion. A moving point instead gets a zero target
            // and falls back.
            if (currentHeight == 0f) {
                velocity = 0f;
                targetHeight = 0f;
                return;
            } else {
                calHeight = 0f;
            }
        } else {
            switch (strength) {
                case 0:
                    calHeight = stepIdleHeight;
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
                case 4:
                default:
                    calHeight = step4Height;
                    break;
            }
            if (calHeight <= stepIdleHeight) {
                // The idle step becomes zero nine times out of ten, so resting points flick up
                // only occasionally.
                if (Math.random() > 0.1) calHeight = 0f;
            }
        }

        float dif = calHeight - currentHeight;
        if (dif == 0f) {
            velocity = 0f;
            targetHeight = calHeight;
            return;
        }

        if (dif > 0f) {
            // On the way up, the velocity is the gap divided by the up steps, and it is only ever
            // raised. For example, going from 0 to 33 with one up step gives velocity 33, reaching
            // the target in one progress call.
            float calV = dif / moveUpStepCount;
            if (velocity < calV) velocity = calV;
            targetHeight = calHeight;
        } else {
            // A lower target that arrives while the point is still rising above half of step1 does
            // not reverse it. The point keeps rising to the next step above its height instead.
            // For example, at height 40 it heads for 50.
            if (velocity > 0f && currentHeight >= step1Height / 2f) {
                if (currentHeight > step3Height)
                    targetHeight = step4Height;
                else if (currentHeight > step2Height)
                    targetHeight = step3Height;
                else if (currentHeight > step1Height)
                    targetHeight = step2Height;
                else if (currentHeight > stepIdleHeight)
                    targetHeight = step1Height;
                else
                    targetHeight = stepIdleHeight;
                float calV = (targetHeight - currentHeight) / moveUpStepCount;
                if (velocity < calV) velocity = calV;
            } else {
                // Falling uses a negative velocity of the current height divided by the down
                // steps, and it is only ever made steeper.
                float calV = -currentHeight / moveDownStepCount;
                if (velocity > calV) velocity = calV;
                targetHeight = 0f;
            }
        }
    }

    /** call for every single step. */
    public void progress() {
        final float acceptableRangeValue = 0.0000001f;

        // Once the target is reached, the point turns back toward zero, so each peak is held for
        // only a single frame.
        if (Math.abs(targetHeight - currentHeight) < acceptableRangeValue) {
            velocity = -targetHeight / moveDownStepCount;
            targetHeight = 0f;
            return;
        }
        currentHeight += velocity;
        if (velocity > 0f) {
            // Overshooting the target is clamped back to it, and the fall toward zero starts from
            // there.
            if (currentHeight > targetHeight) {
                currentHeight = targetHeight;
                velocity = -targetHeight / moveDownStepCount;
                targetHeight = 0f;
            }
        } else {
            if (currentHeight < targetHeight) {
                currentHeight = targetHeight;
                // Landing on a nonzero target while falling keeps the fall going down to zero.
                if (currentHeight == 0f) {
                    velocity = 0f;
                    targetHeight = 0f;
                } else {
                    velocity = -currentHeight / moveDownStepCount;
                    targetHeight = 0f;
                }
            } else if (currentHeight <= 0f) {
                currentHeight = 0f;
                velocity = 0f;
                targetHeight = 0f;
            }
        }
    }

    public void draw(Canvas canvas) {
        if (currentHeight == 0f) {
            canvas.drawCircle(posX, posY, radius, paint);
            return;
        }

        canvas.drawLine(posX, posY - currentHeight - 0.001f, posX, posY + currentHeight + 0.001f,
                paint);
    }
}
