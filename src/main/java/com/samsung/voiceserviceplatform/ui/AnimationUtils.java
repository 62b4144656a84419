/*
 * Builds view animations: a slide up from below, a slide down out of view, and a vertical grow-in.
 * The slides use offsets relative to the parent, so they travel one parent height, and they slow
 * down as they end.
 */
package com.samsung.voiceserviceplatform.ui;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {
    /**
     * Duration in milliseconds used by the public slide methods.
     */
    public static final int DURATION_DEFAULT = 600;

    public static Animation inFromBottomAnimation() {
        return inFromBottomAnimation(DURATION_DEFAULT);
    }
    private static Animation inFromBottomAnimation(int duration) {
        // Y moves from 1.0 (one parent height below) to 0.0 (the resting position); X stays at 0.
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(duration);
        inFromLeft.setInterpolator(new DecelerateInterpolator());
        return inFromLeft;
    }
    public static Animation outFromBottomAnimation() {
        return outFromBottomAnimation(DURATION_DEFAULT);
    }

    public static Animation resetScrollViewAnimation() {
        // The same downward slide as outFromBottomAnimation, but lasting 233 ms instead of 600.
        return outFromBottomAnimation(233);
    }


    private static Animation outFromBottomAnimation(int duration) {
        // Y moves from 0.0 to 1.0, which pushes the view down by the parent's height until it is
        // off its bounds.
        Animation outFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f
        );
        outFromLeft.setDuration(duration);
        outFromLeft.setInterpolator(new DecelerateInterpolator());
        return outFromLeft;
    }

    /**
     * Scales the view vertically from zero to full height.
     */
    public static ScaleAnimation startTOSAnimation(int duration){
        // No pivot is given, so the scale is anchored at the view's top-left and the view grows
        // downward from its top edge; no interpolator is set here.
        ScaleAnimation anim = new ScaleAnimation(1,1, 0,1);
        anim.setDuration(duration);
        return anim;
    }
}
