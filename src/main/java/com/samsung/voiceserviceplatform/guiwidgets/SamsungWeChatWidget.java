/*
 * Handles WeChat launch requests only by notice: initialize ignores its arguments, shows a long
 * toast on the application context and prints to standard output. The other overrides do nothing,
 * supply no view and report 0 for both widget and application ids.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

public class SamsungWeChatWidget extends Widget {

    private final String TAG = "SamsungWeChatWidget";
    public SamsungWeChatWidget(Context context, AttributeSet attr) {
        super(context, attr);
    }

    @Override
    public void initialize(Object object, WidgetDecorator decor, WidgetActionListener listener,int AppID) {

        Toast.makeText(VoiceServicePlatformApp
                                        .getAppContext(), "WeChat application launch request received", Toast.LENGTH_LONG).show();
        System.out.println("Jordan inside weChat widget");
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }
    @Override
    public View onUpdateWidget(Object data) {
        return null;
    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getApplicationId() {
        return 0;
    }
}
