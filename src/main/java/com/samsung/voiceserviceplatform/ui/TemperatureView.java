/*
 * Custom view that plots a short series of temperatures as a polyline, with a dot and a degree
 * label at each point. setYData keeps the raw values for the labels and a shifted copy for
 * plotting, then rebuilds the paints. onDraw spreads the points evenly across the width and maps
 * each plotted value, between the series minimum and maximum, onto the padded height. The x
 * positions have six slots, so the series is laid out as six values, one per sixth of the width.
 */
package com.samsung.voiceserviceplatform.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.voiceserviceplatform.R;

import java.util.ArrayList;
import java.util.List;

public class TemperatureView extends View {
    Path path;
    Paint linepaint;
    Paint textpaint;
    Paint gridpaint;
    /**
     * Raw values as given to setYData; onDraw prints them, truncated to whole numbers, as the
     * labels.
     */
    float ypoints[] = new float[6];
    float xpoints[] = new float[6];
    /**
     * Copy of the values shifted so that none is negative; all vertical positions and the min and
     * max come from this array. Until setYData is called it holds zeros.
     */
    float tempypoints[] = new float[6];

    int color;
    int drawTextLineStroke;
    int drawTextOffsetValue;

    /**
     * init must run before setColors, because setColors copies the color field into linepaint.
     */
    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
        setColors();
    }

    public void init(AttributeSet attrs) {
        path = new Path();

        int defaultColor;
        defaultColor = Color.parseColor("#FFFCD601");

        // Without attributes, color keeps its field default of 0, so defaultColor is only used
        // when attributes are given but lack the value.
        if (attrs != null) {
            TypedArray TA =
                    getContext().obtainStyledAttributes(attrs, R.styleable.graphview, 0, 0);
            color = TA.getInt(0, defaultColor);
            TA.recycle();
        }
    }

    public void setYData(float[] points) {
        // Both arrays are clones, so later changes to the caller's array do not reach the chart,
        // and shifting tempypoints leaves ypoints intact for the labels.
        ypoints = points.clone();
        tempypoints = points.clone();

        // tempypoints must already hold the new values here, because optimisePoints takes its
        // minimum from that field rather than from its argument.
        tempypoints = optimisePoints(tempypoints);
        setColors();
    }

    private void setColors() {

        int linePaintStrokeWidth = getContext().getResources().getInteger
                (R.integer.temperatureview_set_color_linepaint_stroke);
        int textStrokeWidth = getContext().getResources().getInteger
                (R.integer.temperatureview_set_color_textpaint_size);

        gridpaint = new Paint();
        gridpaint.setStyle(Paint.Style.STROKE);
        gridpaint.setStrokeWidth(1);
        gridpaint.setColor(0xBBBBBB);
        gridpaint.setAntiAlias(true);

        textpaint = new Paint();
        textpaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textpaint.setStrokeWidth(getResources().getDimension(R.dimen.temperatureview_text_temp_stroke));
        textpaint.setTextSize(textStrokeWidth);
        textpaint.setColor(getResources().getColor(R.color.black));
        textpaint.setAntiAlias(true);
        textpaint.setTextAlign(Paint.Align.CENTER);

        linepaint = new Paint();
        linepaint.setStyle(Paint.Style.STROKE);
        linepaint.setStrokeWidth(linePaintStrokeWidth);
        linepaint.setColor(color);
        linepaint.setAntiAlias(true);

        drawTextOffsetValue  = getContext().getResources().getInteger(R.integer.temperatureview_draw_text_offset);
        drawTextLineStroke = getContext().getResources().getInteger(R.integer.temperatureview_draw_text_stroke);
    }

    /**
     * Shifts every value up by the magnitude of the series minimum when that minimum is negative,
     * changing the array in place and returning it. For example, -5, 0 and 3 give a minimum of -5,
     * an equalizer of 5 and the values 0, 5 and 8; a non-negative series is left as it is.
     */
    public float[] optimisePoints(float array[]) {
        float temp[] = array;
        float minValue = getMinValue();
        float equalizer = 0;

        if (minValue < 0) {
            equalizer = minValue * -1.0f;
            for (int i = 0, len = temp.length; i < len; i++) {
                temp[i] = temp[i] + equalizer;
            }
        }
        return temp;
    }

    /**
     * Largest plotted value; for an empty array it stays at -Float.MAX_VALUE.
     */
    public float getMaxValue() {
        float maxValue = -Float.MAX_VALUE;
        List<Float> array = new ArrayList<Float>();
        for (int i = 0, len = tempypoints.length; i < len; i++) {
            array.add(tempypoints[i]);
        }
        for (int i = array.size() - 1; i >= 0; i--) {
            float value = array.get(i);
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    /**
     * Smallest plotted value; for an empty array it stays at Float.MAX_VALUE.
     */
    public float getMinValue() {
        float minValue = Float.MAX_VALUE;
        List<Float> array = new ArrayList<Float>();
        for (int i = 0, len = tempypoints.length; i < len; i++) {
            array.add(tempypoints[i]);
        }
        for (int i = array.size() - 1; i >= 0; i--) {
            float value = array.get(i);
            if (value < minValue) {
                minValue = value;
            }
        }
        return minValue;
    }

    /**
     * Maps a value linearly onto the padded height, with the maximum at the top and the minimum at
     * the bottom. With 200 pixels of usable height, a minimum of 0 and a maximum of 10, the value
     * 5 gives 200 - 0.5 * 200 = 100, plus the top padding. When all values are equal the range is
     * 0, and every point sits at the top padding.
     */
    private float getYPos(float inputData, float maxHeight, float minHeight) {
        float height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        float range = maxHeight - minHeight;
        float processedValue = (range == 0) ? 0 : (height - (((inputData - minHeight) / range) * height));
        float YPos = processedValue + getPaddingTop();
        return YPos;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float maxYVal, minYVal;

        int width = getWidth();
        // Each point is centred in one sixth of the width. For example, width 600 gives 50,
        // 150, ... 550.
        int oneSixth = width / 6;

        xpoints[0] = (oneSixth / 2);
        xpoints[1] = xpoints[0] + oneSixth;
        xpoints[2] = xpoints[1] + oneSixth;
        xpoints[3] = xpoints[2] + oneSixth;
        xpoints[4] = xpoints[3] + oneSixth;
        xpoints[5] = xpoints[4] + oneSixth;

        maxYVal = getMaxValue();
        minYVal = getMinValue();
        // The stroke is reset from the resource on each frame because the end of the previous draw
        // left it at drawTextLineStroke; the dots use this width and the path uses the other.
        linepaint.setStrokeWidth(getContext().getResources().getInteger
                (R.integer.temperatureview_set_color_linepaint_stroke));

        // The label shows the raw value and is drawn drawTextOffsetValue pixels above the dot,
        // while the position comes from the shifted value.
        canvas.drawText((int)ypoints[0] + " \u00b0", xpoints[0], getYPos(tempypoints[0], maxYVal, minYVal) - drawTextOffsetValue, textpaint);
        canvas.drawCircle(xpoints[0], getYPos(tempypoints[0], maxYVal, minYVal), 2, linepaint);
        path.reset();
        path.moveTo(xpoints[0], getYPos(tempypoints[0], maxYVal, minYVal));

        // The first point opens the path with moveTo. Each later point extends it and gets its own
        // label and dot, and the whole path is stroked once after the loop.
        for (int i = 1, len = tempypoints.length; i < len; i++) {
            path.lineTo(xpoints[i], getYPos(tempypoints[i], maxYVal, minYVal));
            canvas.drawText((int)ypoints[i] + " \u00b0", xpoints[i], getYPos(tempypoints[i], maxYVal, minYVal) - drawTextOffsetValue, textpaint);
            canvas.drawCircle(xpoints[i], getYPos(tempypoints[i], maxYVal, minYVal), 2, linepaint);
        }
        linepaint.setStrokeWidth(drawTextLineStroke);
        linepaint.setColor(color);
        canvas.drawPath(path, linepaint);
    }
}
