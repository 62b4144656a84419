/*
 * Holds one WolframAlphaData result and, when the layout's button is tapped, trims and checks its
 * launch URL, re-encodes it if it is not a legal URI, and starts an ACTION_VIEW intent for it.
 * initialize must run first, since it finds the button, stores the data and registers this object
 * as the click listener.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.WolframAlphaData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Shows a button that opens the launch url of the wolfram alpha result in a browser.
 */
public class WolframWebViewWidget extends Widget<Object> implements View.OnClickListener {

    private static final String TAG = "WolframWebViewWidget";
    private Button mButton;
    private Context mContext;
    /**
     * Set only by initialize; while it is null, launchBrowser does nothing.
     */
    private WolframAlphaData mWebSearchData;

    public WolframWebViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void initialize(Object object, WidgetDecorator decor,
            WidgetActionListener listener, int AppID) {


        // The inflated layout must contain a Button with id button, or the cast or the listener
        // call below fails.
        mButton = (Button) findViewById(R.id.button);
        // The object must be a WolframAlphaData; a null object makes later clicks do nothing.
        mWebSearchData = (WolframAlphaData) object;

        //this call will enable clicking the button
        mButton.setOnClickListener(this);
    }

    @Override
    public View onUpdateWidget(Object object) {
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
    public int getWidgetId() {
        return 0;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            launchBrowser();
        }

    }

    public void launchBrowser() {
        if (mWebSearchData != null) {
            String urlString = mWebSearchData.getLaunchurl();
            // Only non-empty strings are trimmed; a null URL fails isValidUrl below and gets the
            // Invalid URL toast.
            if (urlString != null && !urlString.isEmpty()) {
                urlString = urlString.trim();
            }
            try {
                if (URLUtil.isValidUrl(urlString)) {
                    URL input = new URL(urlString);

                    //encoding to allow weird characters in text that is not already a valid URI
                    URI uri;
                    try {
                        // A legal URI is used unchanged; the seven-argument constructor in the
                        // fallback quotes characters illegal in each component, so a query of q=a
                        // b becomes q=a%20b.
                        uri = new URI(urlString);
                    } catch (URISyntaxException e) {
                        uri = new URI(input.getProtocol(), input.getUserInfo(), input.getHost(),
                                input.getPort(), input.getPath(), input.getQuery(), input.getRef());
                    }
                    // A MalformedURLException from here or from new URL, like a
                    // URISyntaxException, shows the Invalid Character toast and is logged.
                    input = uri.toURL();

                    Intent launchUrl =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(input.toString()));
                    mContext.startActivity(launchUrl);
                } else {
                    //give a toast message to help user
                    Toast toast = Toast.makeText(mContext, "Invalid URL", Toast.LENGTH_LONG);
                    toast.show();
                }
            } catch (ActivityNotFoundException anfe) {
                // When no activity can view the URL, the failure is only logged and the user sees
                // no toast.
                SemLog.d(TAG, "ActivityNotFoundException " + anfe.toString());
            } catch (MalformedURLException e) {
                Toast.makeText(mContext, "Invalid Character in URL", Toast.LENGTH_LONG).show();
                SemLog.d(TAG, "MalformedURLException " + e.toString());
            } catch (URISyntaxException e) {
                Toast.makeText(mContext, "Invalid Character in URL", Toast.LENGTH_LONG).show();
                SemLog.d(TAG, "URISyntaxException " + e.toString());
            }
        }
    }

}
