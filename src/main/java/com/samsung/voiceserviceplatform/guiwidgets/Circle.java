package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top over the given angle (0 to 360 degrees); the call card's
 * countdown (CircleAngleAnimation) grows it.
 */
public class Circle extends View {
    private static final float STROKE_WIDTH = 8f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mAngle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_WIDTH);
        mPaint.setColor(getRingColor());
    }

    /** The colour of the ring. */
    protected int getRingColor() {
        return Color.rgb(0x1E, 0x88, 0xE5);
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = STROKE_WIDTH / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, -90, mAngle, false, mPaint);
    }
}
