package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;

/**
 * A settings row: icon, label and the setting's switch (R.id.switch_widget). Setting the bar's
 * state sets the switch, so the switch's listener acts on it.
 */
public class SwitchBar extends LinearLayout {
    private ImageView mIcon;
    private TextView mText;
    private CompoundButton mSwitch;

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.switch_bar_icon);
        mText = (TextView) findViewById(R.id.switch_bar_text);
        mSwitch = (CompoundButton) findViewById(R.id.switch_widget);
    }

    public void setTextandIcon(String text, int iconResId) {
        mText.setText(text);
        mIcon.setImageResource(iconResId);
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }
}
