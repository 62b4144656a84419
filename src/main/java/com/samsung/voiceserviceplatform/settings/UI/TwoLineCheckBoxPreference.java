/*
 * Checkbox preference whose title may wrap onto a second line instead of being cut to one; the
 * checkbox and summary keep the framework's binding.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TwoLineCheckBoxPreference extends CheckBoxPreference {

    public TwoLineCheckBoxPreference(Context context) {
        super(context);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoLineCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final View titleView = view.findViewById(android.R.id.title);
        // A missing or non-TextView title is left as bound; setSingleLine(false) allows wrapping
        // and setMaxLines(2) caps it at two lines.
        if (titleView != null && titleView instanceof TextView) {
            final TextView textView = (TextView) titleView;
            textView.setSingleLine(false);
            textView.setMaxLines(2);
        }
    }
}
