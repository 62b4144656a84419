package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.TemperatureView;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

/*
 * Widget class takes the Type parameter that is decided by the widget of which it is a parent.
 */
public abstract class Widget<Type> extends LinearLayout {

    public Widget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Updates the already inflated view with the data in msgObject.
     */
    public abstract View onUpdateWidget(Object msgObject);

    /**
     * Is called when view is retired, to perform any cleanup based on msgObject.
     */
    public abstract void onRetireWidget(Object msgObject);

    /**
     * Initializes the view containers based on the given object.
     */
    public abstract void initialize(Type object, WidgetDecorator decoder, WidgetActionListener listener, int AppID);

    public boolean isWidgetReplaceable() {
        return false;
    }

    public boolean isTranslated() {
        return false;
    }

    public abstract int getApplicationId();

    public abstract void handleUserClickEvents(UserClickEventDetails clickEventDetails);

    public abstract int getWidgetId();

    /**
     * Enable/Disable controls based on enable variable.
     */
    private void disableEnableControls(boolean enable, ViewGroup view) {
        // A null group gives zero children, so nothing is changed.
        int childcount = 0;
        if (view != null) {
            childcount = view.getChildCount();
        }
        for (int i = 0; i < childcount; ++i) {
            View child = view.getChildAt(i);
            // RatingBar and TemperatureView keep their enabled state, but their children are still
            // visited.
            if (child instanceof RatingBar || child instanceof TemperatureView) {
            } else {
                child.setEnabled(enable);
            }
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Retires the widget when focus is lost because SVoice launched another activity.
     *
     * @param hasWindowFocus true if activity has window focus
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Retires only when SVoice itself launched the activity that took focus, as marked by
        // mLaunchActivityFromSVoice.
        if (!hasWindowFocus && SVoiceMainActivity.mLaunchActivityFromSVoice) {
            // TTSPackDownloadWidget stays enabled, and its speech keeps playing.
            if (!((this) instanceof TTSPackDownloadWidget)) {
                TTSPlayer.getInstance().stopTTS();
                retire();
            }
        }
    }

    /**
     * Retires the widget when an external app is opened.
     */
    public void openExternalApp() {
        retire();
    }

    /**
     * Disabling all the widget controls
     */
    public void retire() {
        // Disables the whole view tree except the types skipped above. cancelRetire reverses this.
        disableEnableControls(false, this);
    }

    /**
     * Enabling all the widget controls
     */
    public void cancelRetire() {
        disableEnableControls(true, this);
    }

}
