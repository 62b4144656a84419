/*
 * Switch preference whose title may wrap to two lines, like the other two-line preferences here.
 * Only the one-argument constructor, used when the preference is built in code, also calls
 * setForceRecycleLayout(true) on the SwitchPreference class by reflection. The attribute-set
 * constructors skip that call.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.util.SemLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TwoLineSwitchPreference extends SwitchPreference {

    private static final String TAG = "TwoLineSwitchPreference";

    public TwoLineSwitchPreference(Context context) {
        super(context);
        try {
            // The method is looked up by name at runtime, so this builds against the public SDK
            // and still runs on platforms that lack it.
            Class loggingClass = Class.forName("android.preference.SwitchPreference");
            Method mIsUserLoggedin = loggingClass.getMethod("setForceRecycleLayout",
                    boolean.class);
            mIsUserLoggedin.invoke(this, true);
        } catch (ClassNotFoundException e) {
            SemLog.d(TAG, "ClassNotFoundException " + e.toString());
        } catch (NoSuchMethodException e) {
            SemLog.d(TAG, "NoSuchMethodException " + e.toString());

        } catch (IllegalAccessException e) {
            SemLog.d(TAG, "IllegalAccessException " + e.toString());
        } catch (IllegalArgumentException e) {
            SemLog.d(TAG, "IllegalArgumentException " + e.toString());
        } catch (InvocationTargetException e) {
            SemLog.d(TAG, "InvocationTargetException " + e.toString());
        }
    }

    public TwoLineSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoLineSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final View titleView = view.findViewById(android.R.id.title);
        if (titleView != null && titleView instanceof TextView) {
            final TextView textView = (TextView) titleView;
            textView.setSingleLine(false);
            textView.setMaxLines(2);
        }
    }
}
