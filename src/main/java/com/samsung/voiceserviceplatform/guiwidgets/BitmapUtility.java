package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;

/**
 * Round contact pictures for the widgets, drawn by ShowIncomingMessageWidget.
 */
public class BitmapUtility {

    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        return new ShowIncomingMessageWidget(VoiceServicePlatformApp.getAppContext(), null).getRoundedShape(scaleBitmapImage);
    }

    public static Bitmap getClip(Context context, Bitmap bitmap) {
        return ShowIncomingMessageWidget.getclip(bitmap, context.getResources().getColor(R.color.contact_background_color));
    }
}
