package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.vsf.database.MilkData;
import com.samsung.vsf.database.MilkServiceHelper;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * The radio card (widget_milk): passes each radio command on to the radio app through
 * MilkServiceHelper, or opens the app's store page when the app is not installed. It shows
 * nothing itself.
 */
public class MilkWidget extends Widget<MilkData> {
    private static final String TAG = "MilkWidget";
    private final MilkServiceHelper mMilkServiceHelper = new MilkServiceHelper();
    private int mAppId;

    public MilkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(MilkData data, WidgetDecorator decor, WidgetActionListener listener, int appID) {
        mAppId = appID;
        performAction(data);
    }

    @Override
    public View onUpdateWidget(Object data) {
        performAction((MilkData) data);
        return null;
    }

    private void performAction(MilkData data) {
        if (data == null) {
            return;
        }
        int msg = getMessage(data.getAction());
        String pkg = MilkData.getMilkPackageName();
        if (msg != -1 && pkg != null && !isInstalled(pkg)) {
            msg = MilkServiceHelper.MILK_LAUNCH_APP_STORE;
        }
        SVoiceLog.debug(TAG, "action = " + data.getAction() + " message = " + msg);
        if (msg != -1) {
            mMilkServiceHelper.getHandler().sendEmptyMessage(msg);
        }
    }

    /**
     * The MilkServiceHelper code of a radio action, or -1 for none.
     */
    private static int getMessage(String action) {
        if (action == null) {
            return -1;
        }
        switch (action.toLowerCase()) {
            case "play":
                return MilkServiceHelper.MILK_PLAY;
            case "pause":
                return MilkServiceHelper.MILK_PAUSE;
            case "resume":
                return MilkServiceHelper.MILK_RESUME;
            case "next song":
                return MilkServiceHelper.MILK_NEXT_SONG;
            case "previous song":
                return MilkServiceHelper.MILK_PREVIOUS_SONG;
            case "next station":
                return MilkServiceHelper.MILK_NEXT_STATION;
            case "previous station":
                return MilkServiceHelper.MILK_PREVIOUS_STATION;
            case "next genre":
                return MilkServiceHelper.MILK_NEXT_GENRE;
            case "previous genre":
                return MilkServiceHelper.MILK_PREVIOUS_GENRE;
            case "launch app store":
                return MilkServiceHelper.MILK_LAUNCH_APP_STORE;
            default:
                return -1;
        }
    }

    private boolean isInstalled(String pkg) {
        try {
            getContext().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }

    @Override
    public int getWidgetId() {
        return 1;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails clickEventDetails) {
    }
}
