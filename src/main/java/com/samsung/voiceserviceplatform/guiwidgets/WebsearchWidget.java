/*
 * Opens a web search result or website in an external viewer through an ACTION_VIEW intent, and
 * holds the launch while a flip cover is closed. initialize asks isCoverClosed; if the cover is
 * closed it registers a cover listener and posts a ten-second timeout to LaunchWebHandler, and
 * whichever fires first clears waitingForCoverOpened and unregisters the listener. launchBrowser
 * resolves and encodes the URL and raises SVoiceMainActivity.mLaunchActivityFromSVoice, so Widget
 * retires its controls when focus passes to the launched app.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.SamsungWebSearchData;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class WebsearchWidget extends Widget<Object> {

    private static final int MSG_WAITING_FOR_COVER_OPENED = 0;
    private String TAG = "WebsearchWidget";
    private Context mContext;
    private LaunchWebHandler mHandler;
    private ScoverManager mCoverManager;
    ScoverManager.StateListener mCoverStateListener;
    /**
     * True only from registering the cover listener until the cover opens, the timeout fires or a
     * newer initialize call cancels the wait; the listener launches only while it is set.
     */
    private boolean waitingForCoverOpened = false;

    public WebsearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The context must be an SVoiceMainActivity, or this cast throws ClassCastException during
        // inflation.
        mHandler = new LaunchWebHandler((SVoiceMainActivity)mContext);
    }

    public void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public void initialize(Object data, WidgetDecorator decor,
            WidgetActionListener listener, int AppID) {
        if (data != null) {
            // A wait left from an earlier call is cancelled first, while mCoverManager still
            // refers to the manager the old listener was registered on, because isCoverClosed
            // replaces that manager below; so only the newest data gets launched.
            if (waitingForCoverOpened && mCoverManager != null) {
                mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
                mCoverManager.unregisterListener(mCoverStateListener);
                waitingForCoverOpened = false;
            }
            // The listener captures this call's data, so opening the cover launches exactly what
            // was passed in here.
            mCoverStateListener = new ScoverManager.StateListener() {
                @Override
                public void onCoverStateChanged(ScoverState state) {
                    if (state.getSwitchState()) {
                        if (waitingForCoverOpened == true) {
                            SemLog.d("always", "WebSearchWidget mCoverStateListener cover Opened");
                            mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
                            mCoverManager.unregisterListener(mCoverStateListener);
                            waitingForCoverOpened = false;
                            launchBrowser(data);
                        } else {
                            // An open event after the timeout or a newer call has cleared the flag
                            // is only logged.
                            SemLog.d("Always", "WebSearchWidget Cover opened, waitingForCoverOpened is false");
                        }

                    } else {
                        SemLog.d("Always", "WebSearchWidget mCoverStateListener cover Closed");
                    }
                }
            };

            // With the cover closed, wait up to 10 seconds for it to open before launching
            if (isCoverClosed()) {
                mCoverManager.registerListener(mCoverStateListener);
                mHandler.removeMessages(MSG_WAITING_FOR_COVER_OPENED);
                // Any earlier timeout is dropped so that a single 10000 ms window runs from now.
                mHandler.sendEmptyMessageDelayed(MSG_WAITING_FOR_COVER_OPENED, 10000);
                waitingForCoverOpened = true;
            } else {
                launchBrowser(data);
            }
        }
    }

    public void launchBrowser(Object object) {
        if (object != null) {
            // The object must be a SamsungWebSearchData; for any other action name nothing is
            // launched.
            SamsungWebSearchData webSearchObject = (SamsungWebSearchData) object;

            if(webSearchObject.getActionName().equalsIgnoreCase("Show Search Results")
              || webSearchObject.getActionName().equalsIgnoreCase("Show Website")
              || webSearchObject.getActionName().equalsIgnoreCase("Launch Taobao Website")){

              String urlString = webSearchObject.getUrl();

              // A URL starting with bmk is handed with its object to DataManager's action executor
              // under code 235, and the returned object's URL replaces it.
              if (urlString != null && urlString.startsWith("bmk")) {
                webSearchObject = (SamsungWebSearchData) DataManager
                        .getInstance().dataActionExecutor(235, webSearchObject,
                                null);
                urlString = webSearchObject.getUrl();
              }
              if (urlString != null && !urlString.isEmpty()) {
                urlString = urlString.trim();
              }
              try {
                if (URLUtil.isValidUrl(urlString)) {
                    URL url = new URL(urlString);
                    String encodedUrl = url.toString();
                    String finalUrl = "";
                    if (webSearchObject.getProvider() != null && !(webSearchObject
                            .getProvider().isEmpty())) {
                        finalUrl = encodedUrl;
                    } else {
                        // Percent-encode every non-ASCII character
                        int len = encodedUrl.length();
                        for (int n = 0; n < len; n++) {
                            if (encodedUrl.codePointAt(n) > 127) {
                                finalUrl = finalUrl
                                        .concat(URLEncoder.encode(String
                                                .valueOf(encodedUrl.charAt(n))));
                            } else {
                                finalUrl = finalUrl
                                        .concat(String.valueOf(encodedUrl.charAt(n)));
                            }
                        }
                    }
                    // Set before startActivity so that Widget.onWindowFocusChanged treats the
                    // coming focus loss as an SVoice launch and retires the widget; both catch
                    // blocks reset it because no activity started.
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(finalUrl));
                    intent.putExtra("isGear", true);
                    mContext.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(mContext, "Invalid URL",
                            Toast.LENGTH_LONG);
                    toast.show();
                }
              } catch (final ActivityNotFoundException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
              } catch (MalformedURLException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                Toast.makeText(mContext, "Invalid URL", Toast.LENGTH_LONG).show();
                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
              }
            }
        }
    }

    @Override
    public View onUpdateWidget(Object object) {
        if (object != null) {
           // Launches at once with no cover check, and returns null instead of a replacement view.
           launchBrowser(object);
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object object) {

    }

    @Override
    public int getApplicationId() {
        return 0;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    @Override
    public int getWidgetId() {
        return 1;
    }

    class LaunchWebHandler extends Handler {
        private final WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        LaunchWebHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The timeout ran out with the cover still closed: the wait is abandoned and the data
            // is not launched, since the listener is removed and the flag cleared.
            if (msg.what == MSG_WAITING_FOR_COVER_OPENED) {
                SemLog.d("always", "mHandler is called, But Time is out");
                waitingForCoverOpened = false;
                mCoverManager.unregisterListener(mCoverStateListener);
            }

        }
    }

    private boolean isCoverClosed() {
        // A new manager is created on every call and kept in mCoverManager, which the listener,
        // the handler and the cancel step in initialize then use.
        mCoverManager = new ScoverManager(VoiceServicePlatformApp.getAppContext());
        if (mCoverManager == null) {
            return false;
        }
        ScoverState mScoverState = mCoverManager.getCoverState();
        // With no cover state available the cover counts as open and the browser launches at once;
        // a false switch state means closed.
        if (mScoverState == null) {
            return false;
        }
        if (mScoverState.getSwitchState() == false) {
            return true;
        }
        return false;
    }
}
