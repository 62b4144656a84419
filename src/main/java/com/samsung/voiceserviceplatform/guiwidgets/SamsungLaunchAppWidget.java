/*
 * Turns an app-launch result (AppInfoData) into one action, chosen by its action string and
 * package name: opening the camera or voice recorder, searching or opening the app store, starting
 * a given launcher activity or its app-info settings page, or showing an unsupported-feature
 * popup. initialize either calls setValues at once or, if the cover reports closed, registers a
 * cover listener and posts a 10-second timeout through LaunchHandler. Whichever comes first,
 * cover-open or timeout, clears waitingForCoverOpened and unregisters the listener, and only the
 * cover-open path runs setValues. Each cover helper replaces mCoverManager with a new
 * ScoverManager, so later register and unregister calls use the manager from the latest check.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.sharedlib.database.AppInfoData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class SamsungLaunchAppWidget extends Widget<AppInfoData> {

    private Context mContext;
    private int widgetId;
    private int appId;
    String appName;
    String  packagename;
    private final String TAG = "SamsungLaunchAppWidget";
    private KeyguardManager keyguardManager;

    private ScoverManager mCoverManager;

    /**
     * True from registering the cover listener in initialize until the cover opens or the timeout
     * message arrives; a cover-open event only triggers the deferred launch while this is set.
     */
    private boolean waitingForCoverOpened = false;
    private LaunchHandler mHandler;

    /**
     * Message code for the cover-open timeout; initialize posts it and LaunchHandler handles it.
     */
    private static final int MSG_WAITING_FOR_COVER_OPENED = 0;

    private static final String CAMERA_PACKAGE = "com.sec.android.app.camera";
    private static final String CAMERA_CLASS = "com.sec.android.app.camera.Camera";

    public SamsungLaunchAppWidget(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        // The cast means the context passed in must be an SVoiceMainActivity, or construction
        // throws ClassCastException.
        mHandler = new LaunchHandler((SVoiceMainActivity) mContext);

    }

    @Override
    public void initialize(final AppInfoData appObject,
                           WidgetDecorator decor, WidgetActionListener listener, final int AppID) {

        // An earlier initialize may still be waiting; unregistering its listener first stops it
        // from launching the old appObject it captured once the cover opens.
        if (waitingForCoverOpened && mCoverManager != null) {
            mCoverManager.unregisterListener(mCoverStateListener);
        }

        // The listener captures AppID and appObject, so the deferred launch uses this call's data.
        // It cancels the pending timeout before unregistering, so the timeout cannot fire after
        // the launch.
        mCoverStateListener = new ScoverManager.StateListener() {
            @Override
            public void onCoverStateChanged(ScoverState state) {
                if (state.getSwitchState()) {
                    if (waitingForCoverOpened) {
                        SemLog.d("t20", "mCoverStateListener cover Opened");
                        mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
                        mCoverManager.unregisterListener(mCoverStateListener);
                        waitingForCoverOpened = false;

                        setValues(AppID, appObject);
                    }else {
                        SemLog.d("t20","Cover opened, waitingForCoverOpened is false");
                    }
                } else {
                    SemLog.d("t20","mCoverStateListener cover Closed");
                }
            }
        };

        // isCoverClosed also assigns mCoverManager, so registerListener below uses the manager it
        // just created.
        if(isCoverClosed()){
            mCoverManager.registerListener(mCoverStateListener);
            // Removing any earlier timeout leaves a single pending 10000 ms (10 s) window, so an
            // older message cannot end this new wait early.
            mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
            mHandler.sendEmptyMessageDelayed(MSG_WAITING_FOR_COVER_OPENED, 10000);
            waitingForCoverOpened = true;
        } else {
            setValues(AppID, appObject);
        }
    }

    private void setValues(int AppID, AppInfoData appObject){
        // widgetId is always 1 once setValues has run, and the view tag is set to the same value.
        widgetId = 1;
        appId =AppID;
        setTag(widgetId);

        packagename =  appObject.getPackageName();

        SVoiceLog.info(TAG, "check action name " + appObject.getAction());
        SVoiceLog.info(TAG, "package name " + packagename);

        // Set before any branch runs; several paths below that launch nothing or catch a launch
        // failure reset it to false.
        SVoiceMainActivity.mLaunchActivityFromSVoice = true;

        // Action checks for selfie and recording come before the package checks, so these actions
        // open the camera or recorder whatever package the entry holds.
        if (appObject.getAction().equalsIgnoreCase("Take Selfie")) {

            if(SVoiceMainActivity.enableSecuredLockScreenCommands){
                openCamera(true, false);
            }else{
                openCamera(true, SVFSettings.getInstance().isCoverMode());
            }

        } else if(appObject.getAction().equalsIgnoreCase("Start recording")) {
            try{
                // getLaunchIntentForPackage returns null when the package has no launch activity;
                // in that case this branch starts nothing.
                Intent intent =   mContext.getPackageManager().getLaunchIntentForPackage(
                                                          "com.sec.android.app.voicenote");
                     if(intent != null)
                     {
                        // The ACTION_RUN constant string is used here as the key of a boolean
                        // extra.
                        intent.putExtra(Intent.ACTION_RUN,true);
                        intent.setFlags(
                                 Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                         // Starting only when an activity resolves avoids the
                         // ActivityNotFoundException that startActivity would throw.
                         if(mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0)
                            mContext.startActivity(intent);
                     }
            }
            catch(android.content.ActivityNotFoundException ex)
            {
                   SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                    SemLog.d(TAG,"ActivityNotFoundException "+ ex.toString());
            }

        } else if (packagename != null && packagename.equalsIgnoreCase("no.package")) {
            appName = appObject.getAppName();
            // String.valueOf turns a null name into "null" rather than throwing, and the
            // one-argument encode form uses the platform's default charset; for example "My App"
            // becomes "My+App".
            String name = URLEncoder.encode(String.valueOf(appName));
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/search?c=apps&q=" + name)));
            } catch (ActivityNotFoundException exception) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                Toast.makeText(mContext, "Google play store app is disabled, please enable to proceed", Toast.LENGTH_LONG)
                        .show();
            }

            SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System
                    .currentTimeMillis());
        }else if (appObject.getAction().equals("Launch App") && packagename!=null)
            {
               packagename =  appObject.getPackageName();
               String activityname =appObject.getActivityName();

                // The ComponentName needs both names; a missing activity name clears the flag and
                // nothing launches.
                if(packagename!=null && activityname!=null) {
                    ComponentName cmp = new ComponentName(packagename, activityname);

                    // contains() also matches any package name that includes the camera package.
                    // For the camera in cover mode, a flip cover launches nothing and an S View
                    // cover opens the camera in cover mode; otherwise, with secured lock-screen
                    // commands enabled, openCamera checks the keyguard itself.
                    if ((packagename.contains(CAMERA_PACKAGE) && SVFSettings.getInstance()
                            .isCoverMode() && isFlipCover())) {
                        // do nothing

                    } else if (packagename.contains(CAMERA_PACKAGE) && SVFSettings.getInstance()
                            .isCoverMode() && isSviewCover()) {
                        openCamera(false, true);

                    } else if (packagename.contains(CAMERA_PACKAGE) && SVoiceMainActivity.enableSecuredLockScreenCommands) {
                        openCamera(false, false);
                    } else {
                        try {

                            // getPackageInfo throws NameNotFoundException for a missing package,
                            // which the catch below handles.
                            boolean installed = mContext.getPackageManager().getPackageInfo
                                    (packagename, 0) != null;
                            if (installed) {
                                Boolean Enabled = SvoiceUIutils.isPackageEnabled(packagename);
                                // A disabled package opens its application-details settings page
                                // instead of the app.
                                if (Enabled) {
                                    Intent intentAppLaunch = new Intent(Intent.ACTION_MAIN);
                                    intentAppLaunch.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intentAppLaunch.setComponent(cmp);
                                    intentAppLaunch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    mContext.startActivity(intentAppLaunch);

                                } else {
                                    Intent intentAppInfo = new Intent();
                                    intentAppInfo.setAction(android.provider.Settings
                                            .ACTION_APPLICATION_DETAILS_SETTINGS);

                                    Uri uri = Uri.fromParts("package", packagename, null);
                                    intentAppInfo.setData(uri);
                                    mContext.startActivity(intentAppInfo);
                                }
                            }


                        }catch (android.content.ActivityNotFoundException ex)
                        {
                            SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                            SemLog.d(TAG,"ActivityNotFoundException "+ ex.toString());

                        }
                        catch (PackageManager.NameNotFoundException ex)
                        {
                            SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                            SemLog.d(TAG,"NameNotFoundException "+ ex.toString());
                        }
                        // Logs the profiling timestamp for every outcome of this branch, failures
                        // included.
                        SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System
                                .currentTimeMillis());
                    }
                } else
                {
                    SVoiceMainActivity.mLaunchActivityFromSVoice = false;

                }

            }else if (appObject.getAction().equals("Install App - Google") || appObject.getAction()
                .equals("Download App - Google Play Store") || appObject.getAction()
                .equals("Install App - Orion") || appObject.getAction()
                .equals("Download App - Orion Store")) {

                // With a known package, the store is searched by app name; without one, the
                // store's main activity is opened directly. All four store actions take this path.
                if(packagename!=null)
                {
                    appName = appObject.getAppName();
                    String name= URLEncoder.encode(String.valueOf(appName));
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/search?c=apps&q=" + name)));
                    }catch (ActivityNotFoundException exception){
                        SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                        Toast.makeText(mContext, "Google play store app is disabled, please enable to proceed",Toast.LENGTH_LONG).show();
                    }
                    SVoiceLog.debug("SVoiceProfiling", "Native App Interacted :: " + System.currentTimeMillis());
                }
                else {

                    try {
                        ComponentName cmp = new ComponentName("com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.addCategory(
                            Intent.CATEGORY_LAUNCHER);
                        i.setComponent(cmp);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        mContext.startActivity(i);
                    } catch (android.content.ActivityNotFoundException exception)
                    {
                        SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                        Toast.makeText(mContext, "Google play store app is disabled, please enable to proceed "
                               , Toast.LENGTH_LONG).show();
                    }

                }
                SVoiceLog
                    .debug("SVoiceProfiling", "Native App Interacted :: " + System.currentTimeMillis());
            }
            else if (appObject.getAction().equalsIgnoreCase("Drive Mode")) {
                // Drive Mode launches nothing; it clears the flag and shows a popup naming the
                // action.
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                UnsupportedFeaturesPopUp commandsPopUp=new UnsupportedFeaturesPopUp();
                commandsPopUp.showPopUp(appObject.getAction());
            }
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }
    @Override
    public View onUpdateWidget(Object data) {
        // Runs the launch again with the stored appId; data must be an AppInfoData or the cast
        // throws. The null return means no view is supplied.
        setValues(appId, (AppInfoData)data);
        return null;
    }


    @Override
    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getApplicationId() {
        return appId;
    }

    /**
     * An inner class, so handleMessage reads and changes the widget's own cover fields. The
     * no-argument Handler constructor binds it to the Looper of the thread that builds the widget.
     */
    class LaunchHandler extends Handler {
        private final WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        LaunchHandler (SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On timeout the wait is dropped without calling setValues, so the deferred launch
                // never happens.
                case MSG_WAITING_FOR_COVER_OPENED:
                    SemLog.d("always", "mHandler is called, But Time is out");
                    waitingForCoverOpened = false;
                    mCoverManager.unregisterListener(mCoverStateListener);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaced by each initialize and registerCoverListener call; unregister calls pass whichever
     * instance is current at that moment.
     */
    ScoverManager.StateListener mCoverStateListener;

    /**
     * Builds a new ScoverManager on the application context, stores it in mCoverManager, and
     * compares the cover type with TYPE_SVIEW_COVER.
     */
    private boolean isSviewCover() {
        mCoverManager = new ScoverManager(VoiceServicePlatformApp
            .getAppContext());
        if (mCoverManager != null) {
            ScoverState mScoverState = mCoverManager.getCoverState();
            if (mScoverState.getType() == ScoverState.TYPE_SVIEW_COVER) {
                return true;
            }
        }
        return false;
    }


    private boolean isFlipCover() {
        mCoverManager = new ScoverManager(VoiceServicePlatformApp
            .getAppContext());
        if (mCoverManager != null) {
            ScoverState mScoverState = mCoverManager.getCoverState();
            if (mScoverState.getType() == ScoverState.TYPE_FLIP_COVER) {
                return true;
            }
        }
        return false;
    }

    private boolean isClearCover() {
        mCoverManager = new ScoverManager(VoiceServicePlatformApp
            .getAppContext());
        if (mCoverManager != null) {
            ScoverState mScoverState = mCoverManager.getCoverState();
            // 8: clear cover type
            if (mScoverState.getType() == 8) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when a cover state exists and its switch state is false (closed); a null state
     * counts as open, so initialize launches at once.
     */
    private boolean isCoverClosed(){

        mCoverManager = new ScoverManager(VoiceServicePlatformApp.getAppContext());
        if(mCoverManager != null){
            ScoverState coverState = mCoverManager.getCoverState();
            if(coverState != null){
                if (!coverState.getSwitchState()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a listener with the same cover-open and timeout handling as initialize's, but with no
     * deferred launch, and does not register it here.
     */
    public void registerCoverListener(){
        mCoverStateListener = new ScoverManager.StateListener() {

                @Override
                public void onCoverStateChanged(ScoverState coverstate) {
                    if (coverstate.getSwitchState()) {
                        if (waitingForCoverOpened == true) {
                            SemLog.d("always", "mCoverStateListener cover Opened");
                            mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
                            mCoverManager.unregisterListener(mCoverStateListener);
                            waitingForCoverOpened = false;

                        } else {
                            SemLog.d("Always", "Cover opened, waitingForCoverOpened is false");
                        }
                    } else {
                        SemLog.d("Always", "mCoverStateListener cover Closed");
                    }


                }
            };
    }

    /**
     * Builds an explicit launcher intent for the camera class; CLEAR_TASK clears any existing task
     * of that activity before it starts. Extras go by priority: selfie (plus isSecure when
     * locked), then covermode, then isSecure. For example, isSelfie false, isCovermode false and a
     * locked secure keyguard add only isSecure. Returns true even when no activity resolves.
     */
    private boolean openCamera(boolean isSelfie, boolean isCovermode){

        boolean isSecuredLock = false;
        keyguardManager = (KeyguardManager)mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // Counts as a secured lock only when the keyguard is secure (PIN, pattern or password) and
        // currently locked.
        if(keyguardManager != null && keyguardManager.isKeyguardSecure() && keyguardManager.isKeyguardLocked()) {
            isSecuredLock = true;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(CAMERA_PACKAGE, CAMERA_CLASS);

        if(isSelfie){
            SVoiceLog.info(TAG,"Open Selfie");
            intent.putExtra("start_selfie_by_voicecommand", true);
            if(isSecuredLock){
                SVoiceLog.info(TAG,"isSecure : " + isSecuredLock);
                intent.putExtra("isSecure", true);
            }
        }else if(isCovermode){
            SVoiceLog.info(TAG,"Corver mode : " + isCovermode);
            intent.putExtra("covermode", true);
        }else if(isSecuredLock){
            SVoiceLog.info(TAG,"isSecuredLock is true. So launch secured camera.");
            intent.putExtra("isSecure", true);
        }

        // Starts only a resolvable intent, so a missing camera activity is logged rather than
        // thrown.
        if(mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0){
            mContext.startActivity(intent);
        }else {
            SVoiceLog.info(TAG, "Activity not found");
        }
        return true;
    }
}
