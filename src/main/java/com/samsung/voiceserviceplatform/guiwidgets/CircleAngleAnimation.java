/*
 * Animates a Circle's angle from zero toward a target over a set duration, using a Timer that
 * fires every stepSize milliseconds. Each tick computes the angle on the timer thread and posts
 * the redraw to the UI thread through the context, which must be an SVoiceMainActivity. The timer
 * is cancelled once the ticks cover the duration, and the handler then gets message 1, or sooner
 * if the circle's window is no longer visible.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CircleAngleAnimation {

    private float angleToAnimate;
    private float animationDuration;
    private Circle circle;

    private Context mContext;

    private float newAngle;

    int taskExecutionCount;
    Timer timer;
    TimerTask timerTask;
    private Handler hfdHandler;

    /**
     * Timer period in milliseconds, also counted as the time elapsed per tick.
     */
    private int stepSize = 30;

    public CircleAngleAnimation(Context context, Handler handler, Circle circle, int animationDuration, float angleToAnimateInDegrees) {

        this.mContext = context;
        this.hfdHandler = handler;
        this.animationDuration = animationDuration;
        this.angleToAnimate = angleToAnimateInDegrees;
        this.circle = circle;

        newTimerTaskBundle();

    }

    private void newTimerTaskBundle() {
        timer = new Timer();
        initializeTimerTask();
    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                animate();
            }
        };
    }

    public void startAnimationTimer() {

        timer.schedule(timerTask, 0, this.stepSize);
    }

    public void cancelAnimation() {
        stopTimerTask();
    }

    /**
     * Runs on both the UI and timer threads; nulling the timer makes later calls no-ops.
     */
    public synchronized void stopTimerTask() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void resetProgressAnimation() {
        ((SVoiceMainActivity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                circle.setAngle(0);
                circle.invalidate();
            }
        });
    }

    public void animate() {
        this.taskExecutionCount++;

        // Example: 360 degrees over 3000 ms gives 0.12 × 30 = 3.6 degrees per tick, reaching 360
        // at tick 100.
        newAngle = (angleToAnimate / animationDuration) * taskExecutionCount * stepSize;
        ((SVoiceMainActivity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (null != circle && circle.getWindowVisibility() == View.VISIBLE) {
                    circle.setAngle(newAngle);
                    circle.invalidate();
                } else {
                    stopTimerTask();
                }

            }
        });

        // For 3000 ms this fires on tick 100, because 100 × 30 reaches the duration.
        if (taskExecutionCount * stepSize >= animationDuration) {
            stopTimerTask();
            hfdHandler.sendEmptyMessage(1);
        }
    }

}
