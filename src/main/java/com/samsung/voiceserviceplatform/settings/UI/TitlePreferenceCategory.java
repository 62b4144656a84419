/*
 * Preference category header that keeps the framework's inflated view but turns off all-caps on
 * its title, so the title shows in the case the string was written.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TitlePreferenceCategory extends PreferenceCategory {

    public TitlePreferenceCategory(Context context) {
        super(context);
    }

    public TitlePreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitlePreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        View categoryTitle = super.onCreateView(parent);
        // Expects the layout to hold a TextView with android.R.id.title; without one, findViewById
        // returns null and setAllCaps throws.
        TextView textView = (TextView) categoryTitle.findViewById(android.R.id.title);
        textView.setAllCaps(false);

        return categoryTitle;
    }

}
