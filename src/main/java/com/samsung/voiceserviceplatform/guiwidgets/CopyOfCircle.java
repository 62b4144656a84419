package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The full, pale ring behind the call card's countdown ring (Circle).
 */
public class CopyOfCircle extends Circle {

    public CopyOfCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAngle(360);
    }

    @Override
    protected int getRingColor() {
        return Color.rgb(0xCF, 0xD8, 0xDC);
    }
}
