/*
 * Sine ease-in-out curve: getInterpolation returns (1 - cos(π·input))/2, slow at both ends,
 * mapping 0 to 0, 0.5 to 0.5 and 1 to 1.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class SineEaseInOut implements Interpolator {

	public SineEaseInOut() {
	}

	public SineEaseInOut(Context context, AttributeSet attrs) {
	}

	@Override
	public float getInterpolation(float input) {
		return (float) (-0.5 * (Math.cos((float) Math.PI * input / 1.0f) - 1.0) + 0.0);
	}
}
