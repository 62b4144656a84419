/*
 * Opens a web page in another app from voice result data, choosing the route by the object given
 * to initialize. A NaverData whose command name is "WEB" shows the button and waits for onClick.
 * Any other object is cast to SystemData, the button is hidden, and launchBrowser runs at once.
 * Both routes trim the URL, check it with URLUtil.isValidUrl, set the shared flag
 * SVoiceMainActivity.mLaunchActivityFromSVoice to true before startActivity, and set it back to
 * false when the launch throws.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.database.SystemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class ButtonWidget extends Widget<Object> implements View.OnClickListener {

    private Context mContext;
    private NaverData mNaverData;
    private RelativeLayout mButton;
    private int mAppID;
    private static final String TAG = "ButtonWidget";
    private SystemData mWebSearchData;

    public ButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public int getApplicationId() {
        return mAppID;
    }

    /**
     * A NaverData with any other command leaves the button's visibility and listener unchanged. A
     * null object takes the else branch: the cast succeeds, and launchBrowser does nothing because
     * mWebSearchData is null. An object of any other type throws ClassCastException.
     */
    public void initialize(Object object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
        mAppID = AppID;
        mButton = (RelativeLayout)findViewById(R.id.button_container);
        if (object instanceof NaverData) {
            mNaverData = (NaverData)object;
            if("WEB".equalsIgnoreCase(mNaverData.getCommandName())) {
                mButton.setVisibility(View.VISIBLE);
                mButton.setOnClickListener(this);
            }
        } else {
            mButton.setVisibility(View.GONE);
            mWebSearchData = (SystemData) object;
            launchBrowser();
        }

    }

    @Override
    public View onUpdateWidget(Object widgetData) {
        return null;
    }

    @Override
    public void onRetireWidget(Object widgetData) {
    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_container && mNaverData != null) {
            NaverData.NaverUrlData urlData = mNaverData.getNaverUrlData();
            String urlValue = urlData.getUrl();
            // Only non-empty text is trimmed. A null or empty URL fails URLUtil.isValidUrl and
            // shows the "Invalid URL" toast.
            if (urlValue != null && !urlValue.isEmpty()) {
                urlValue = urlValue.trim();
            }
            try {
                if (URLUtil.isValidUrl(urlValue)) {
                    // The flag is raised before startActivity and lowered only if no activity can
                    // handle the intent.
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    Intent launchWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(urlValue));
                    mContext.startActivity(launchWeb);
                } else {
                    Toast toast = Toast.makeText(mContext, "Invalid URL", Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (ActivityNotFoundException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }
    }

    public void launchBrowser() {
        if (mWebSearchData != null) {
            String urlValue = mWebSearchData.getUrlValue();

            if (urlValue != null && !urlValue.isEmpty()) {
                urlValue = urlValue.trim();
            }
            try {
                if (URLUtil.isValidUrl(urlValue)) {

                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;

                    // new URL throws MalformedURLException for an unknown protocol, which is
                    // caught below and shows the "Invalid Character in URL" toast.
                    URL webUrl = new URL(urlValue);

                    // Text that is not already a valid URI is rebuilt through URI so that illegal
                    // characters get escaped
                    URI webUri;
                    try {
                        webUri = new URI(urlValue);
                    } catch (URISyntaxException e) {
                        webUri = new URI(webUrl.getProtocol(), webUrl.getUserInfo(),
                                webUrl.getHost(), webUrl.getPort(), webUrl.getPath(), webUrl.getQuery(), webUrl.getRef());
                    }

                    // toURL turns the URI back into a URL, and its string form is what Uri.parse
                    // receives.
                    webUrl = webUri.toURL();

                    Intent launchUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl.toString()));
                    mContext.startActivity(launchUrl);
                } else {
                    Toast toast = Toast.makeText(mContext, "Invalid URL", Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (ActivityNotFoundException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
            } catch (MalformedURLException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                Toast.makeText(mContext, "Invalid Character in URL", Toast.LENGTH_LONG).show();
                SemLog.d(TAG, "MalformedURLException " + e.toString());
            } catch (URISyntaxException e) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = false;
                Toast.makeText(mContext, "Invalid Character in URL", Toast.LENGTH_LONG).show();
                SemLog.d(TAG, "URISyntaxException " + e.toString());
            }
        }
    }

}
