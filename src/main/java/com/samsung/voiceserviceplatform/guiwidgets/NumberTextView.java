/*
 * Displays an entry of TimerWidget.timeNumberInt chosen by index. setNumber writes it as text
 * directly, while setNumberEnable also paints the text black_color and falls back to entry 0 for
 * an index outside the array.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;

public class NumberTextView extends TextView {

private static final String TAG = "NumberTextView";

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public void setNumber(int number) {
        this.setText(String.valueOf(TimerWidget.timeNumberInt[number]));
    }

    public void setNumberEnable(int number) {
        int color = getResources().getColor(R.color.black_color);
        this.setTextColor(color);
        try {
            // For example, an index of -1, or one equal to the array length, throws, and the catch
            // shows entry 0 instead.
            this.setText(String.valueOf(TimerWidget.timeNumberInt[number]));
        } catch (ArrayIndexOutOfBoundsException ex) {
            this.setText(String.valueOf(TimerWidget.timeNumberInt[0]));
            Log.d(TAG, "ArrayOutOfBoundException occurred " +
                    "while setting the timer image.So setting default image(0 number)");
            Log.d(TAG, "ArrayIndexOutOfBoundsException " + ex.toString());

        }
    }
}
