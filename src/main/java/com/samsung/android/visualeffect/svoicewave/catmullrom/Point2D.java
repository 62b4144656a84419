/*
 * Holds an immutable float x, y pair; the spline code reads both coordinates and may put the same
 * instance into its output.
 */
package com.samsung.android.visualeffect.svoicewave.catmullrom;

/**
 * A point of the plane.
 */
public class Point2D {
    private final float mX;
    private final float mY;

    public Point2D(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
