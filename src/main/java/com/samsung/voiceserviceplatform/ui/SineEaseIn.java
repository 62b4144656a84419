/*
 * Sine ease-in curve for Android animations: getInterpolation returns 1 - cos(input·π/2), so 0
 * maps to 0, 0.5 to about 0.29, and 1 to 1.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class SineEaseIn implements Interpolator {

	public SineEaseIn() {
	}

	public SineEaseIn(Context context, AttributeSet attrs) {
	}

	@Override
	public float getInterpolation(float input) {
		return (float) (-1.0 * Math.cos(input / 1.0f * (float) Math.PI * 0.5f) + 1.0 + 0.0);
	}
}
