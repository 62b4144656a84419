package com.samsung.android.visualeffect.svoicewave.catmullrom;

/**
 * Uniform Catmull-Rom spline through a row of control points.
 */
public class CatmullRomSplineUtils {

    /**
     * Samples the spline through points with the given number of steps per segment. The result
     * holds (points.length - 1) * subdivisions + 1 points: segment i (from points[i] to
     * points[i + 1]) fills indices i * subdivisions to (i + 1) * subdivisions, and its ends are the
     * control points themselves. The first and last control points are repeated as the outer
     * neighbours of the end segments.
     */
    public static Point2D[] subdividePoints(Point2D[] points, int subdivisions) {
        int segments = points.length - 1;
        Point2D[] result = new Point2D[segments * subdivisions + 1];
        for (int i = 0; i < segments; i++) {
            Point2D p0 = points[Math.max(i - 1, 0)];
            Point2D p1 = points[i];
            Point2D p2 = points[i + 1];
            Point2D p3 = points[Math.min(i + 2, segments)];
            for (int j = 0; j < subdivisions; j++) {
                float t = (float) j / subdivisions;
                result[i * subdivisions + j] = new Point2D(
                        interpolate(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t),
                        interpolate(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t));
            }
        }
        result[result.length - 1] = points[segments];
        return result;
    }

    /** One coordinate of the segment from p1 (t = 0) to p2 (t = 1). */
    private static float interpolate(float p0, float p1, float p2, float p3, float t) {
        float t2 = t * t;
        float t3 = t2 * t;
        return 0.5f * ((2f * p1) + (p2 - p0) * t
                + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                + (3f * p1 - p0 - 3f * p2 + p3) * t3);
    }
}
