/*
 * Plain preference whose title may wrap to two lines and whose summary is recolored only for the
 * preference keyed launch_Custom_wakeup. onBindView finds both views after the framework has bound
 * them and hands the summary to setHighlightColor.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;

public class TwoLinePreference extends Preference {

    public TwoLinePreference(Context context) {
        super(context);
    }

    public TwoLinePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TwoLinePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final View titleView = view.findViewById(android.R.id.title);
        final View summaryView = view.findViewById(android.R.id.summary);
        if (titleView != null && titleView instanceof TextView) {
            final TextView textView = (TextView) titleView;
            textView.setSingleLine(false);
            textView.setMaxLines(2);
        }
        if(summaryView != null && summaryView instanceof TextView){
            setHighlightColor((TextView)summaryView);
        }
    }
    /**
     * Compares against the constant first, so a preference with a null key is skipped; any other
     * key keeps the summary color the framework bound.
     */
    public void setHighlightColor(TextView textView){
        if("launch_Custom_wakeup".equals(getKey())){
       textView.setTextColor(getContext().getResources().getColor(R.color.pref_summary_highlight_color));
        }
    }
}
