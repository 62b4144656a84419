/*
 * Shows three example voice commands, picked at random from one of three sets of string resources.
 * onFinishInflate finds the list container and loads the strings into arrayString, initialize then
 * adds one styled TextView per string, and onDetachedFromWindow clears and nulls both. initialize
 * must therefore come after inflation and before detachment, or it throws NullPointerException.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.HelpData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class WhatCanISayWidget extends Widget<HelpData> {
    private static final String TAG = "WhatCanISayWidget";
    private Context mContext;
    private LinearLayout linearLayout;
    /**
     * How many strings are read from the chosen set; the resource names are numbered from 1 up to
     * this value.
     */
    private static int NUMBER_OF_ITEMS = 3;
    ArrayList<String> arrayString;

    public WhatCanISayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void initialize(HelpData object, WidgetDecorator decor,
            WidgetActionListener listener, int AppID) {

        SVoiceLog.info(TAG, "------Entered initialize------");
        setAddView();
        SVoiceLog.info(TAG, "------Exited initialize------");

    }

    @Override
    public View onUpdateWidget(Object msgObject) {

        return null;
    }

    @Override
    public void onRetireWidget(Object object) {

    }

    @Override
    public int getApplicationId() {

        return 0;
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain this id; initialize later adds the example views to it.
        linearLayout = (LinearLayout) findViewById(R.id.widget_you_can_say_list);
        setThreeItems();
    }

    /**
     * Picks one of three example sets at random and loads its string resources.
     */
    private void setThreeItems() {
        SVoiceLog.info(TAG, "------------Entered setThreeItems------------");
        arrayString = new ArrayList<String>();
        arrayString.clear();
        Random rand = new Random();
        String example;
        Resources res = getContext().getResources();
        String packageName = getContext().getPackageName();
        // Yields 0, 1 or 2; for example 1 selects ycs_ex_second_1 to ycs_ex_second_3. All nine
        // such names must exist as string resources, or getString throws
        // Resources.NotFoundException.
        int randomIndex = rand.nextInt(3);

        if (randomIndex == 0) {
            example = "ycs_ex_first_";
        } else if (randomIndex == 1) {
            example = "ycs_ex_second_";
        } else {
            example = "ycs_ex_third_";
        }
        for (int index = 1; index <= NUMBER_OF_ITEMS; index++) {
            int stringId = res.getIdentifier(example + index, "string",
                    packageName);
            // Double quotes in the resource text are removed before display.
            arrayString.add(res.getString(stringId).replace("\"", ""));
        }

        SVoiceLog.info(TAG, "------------Exited setThreeItems------------");
    }

    private void setAddView() {
        SVoiceLog.info(TAG, "------------Entered setAddView------------");
        Iterator<String> iterator = arrayString.iterator();
        // One params object is shared by every TextView; the top margin is 10 dp converted to
        // pixels, e.g. 20 px at density 2.0.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        float scale = mContext.getResources().getDisplayMetrics().density;
        int margin = (int) (10 * scale);
        params.setMargins(0, margin, 0, 0);
        params.gravity = Gravity.CENTER;
        // Scaled pixels, since setTextSize(float) takes sp; the drawable padding below is 15 raw
        // pixels.
        int textSize = 24;
        while (iterator.hasNext()) {
            String item = iterator.next();
            TextView exampleCommand = new TextView(mContext);
            exampleCommand.setLayoutParams(params);
            exampleCommand.setTextColor(getResources().getColor(R.color.line_color_headline));
            exampleCommand.setTextSize(textSize);
            exampleCommand.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.svoice_intro_main_mark_left, 0,
                    R.drawable.svoice_intro_main_mark_right, 0);
            exampleCommand.setCompoundDrawablePadding(15);
            exampleCommand.setText(item);
            exampleCommand.setTypeface(Typeface.SANS_SERIF);
            linearLayout.addView(exampleCommand);
        }
        SVoiceLog.info(TAG, "------------Exited setAddView------------");
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails clickEventDetails) {

    }

    @Override
    public int getWidgetId() {

        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, initialize can no longer be called on this instance.
        arrayString.clear();
        arrayString = null;
        linearLayout.removeAllViews();
        linearLayout = null;
        mContext = null;
        this.removeAllViews();
    }
}
