/*
 * Shows a web page in an embedded WebView. initialize turns the address from WebPageData into an
 * http URL and loads it; later updates, retirement and clicks do nothing.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.WebPageData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

public class WebPageWidget extends Widget<WebPageData> {

    private WebView mWebView;
    private String urlData;
    
    public WebPageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initialize uses this view, so inflation must finish before initialize is called.
        mWebView = (WebView) findViewById(R.id.webView);
    }
    
    @SuppressLint("SetJavaScriptEnabled") @Override
    public void initialize(WebPageData object, WidgetDecorator decor,WidgetActionListener listener, int mAppId) {
        urlData=object.getAddress();
        urlData=urlData.trim();
        // This is a substring test anywhere in the address, so "a.community" counts as having
        // ".com". Addresses with no dot at all get ".com" appended, e.g. "example" becomes
        // "example.com".
        if(!urlData.contains(".com")&&!urlData.contains(".org")&&!urlData.contains(".edu")
            &&!urlData.contains(".gov")&&!urlData.contains(".net")&&
            !urlData.contains(".mil")&&!urlData.contains(".biz")&&!urlData.contains(".")){
            urlData = urlData.concat(".com");
            urlData=urlData.trim();
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://www."+ urlData);
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Ignores the new data: the page first loaded stays shown.
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public int getApplicationId() {
        return 0;
    }

    @Override
    public void handleUserClickEvents(
            UserClickEventDetails mClickEventDetails) {
    }

}
