/*
 * Binds each optional terms entry to a row with an underlined name and opens the entry's address
 * in a dialog with an embedded web view when the name is tapped. Unlike the mandatory rows, there
 * is no check box and no privacy-policy branch that sends pages outside the app. The dialog theme
 * comes from WebTosActivity's static flags, and the host's action bar is blanked or hidden until
 * dismissal. Any download the page starts is logged and passed to another app through a view
 * intent.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.List;

class OptionalTermsAdapter extends ArrayAdapter<TOSDetails> {

    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<TOSDetails> mOptionalList = new ArrayList<>();
    private FragmentActivity mActivity;

    public OptionalTermsAdapter(FragmentActivity context, int textViewResourceId, List<TOSDetails> optionalList) {
        super(context, textViewResourceId, optionalList);
        this.mOptionalList = optionalList;
        this.mActivity = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        RadioViewHolder mViewHolderRadio;

        if (convertView == null) {
            // Inflated from the base context with no parent, and only when no recycled row is
            // offered; the holder is stored in the tag that every bind reads back.
            convertView = View.inflate(this.mActivity.getBaseContext(), R.layout.item_disclaimer_optional, null);
            /** Setting the View of a conevrtView */
            mViewHolderRadio = new RadioViewHolder();
            mViewHolderRadio.mUrlName = (TextView) convertView.findViewById(R.id.url_link);
            convertView.setTag(mViewHolderRadio);
        }
        mViewHolderRadio = (RadioViewHolder) convertView.getTag();
        mViewHolderRadio.mUrlName.setText(Html.fromHtml("<u>" + mOptionalList.get(position).getName()));
        // The listener is set on every bind and looks up the entry at click time, so a recycled
        // row always opens its current item. Entries without an address do nothing.
        mViewHolderRadio.mUrlName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TOSDetails tosDetail = mOptionalList.get(position);
                String url = tosDetail.getUrlString();
                if (url != null && !url.isEmpty()) {
                    launchWebView(url, tosDetail.getName(), isItPrivacyPolicyLink(tosDetail.getExtraValue()));
                }
            }
        });
        return convertView;
    }

    /**
     * True only when the extra value is "PP" in any letter case, so "pp" gives true and "PPX"
     * gives false; null and empty give false.
     */
    private boolean isItPrivacyPolicyLink(String extra) {
        return !(extra == null || "".equalsIgnoreCase(extra)) && "PP".equalsIgnoreCase(extra);
    }

    /**
     * Holds the row's one text view so that rebinding skips the lookup.
     */
    private static class RadioViewHolder {
        TextView mUrlName;
    }

    /**
     * method to load the webpage on click of any selected web url in tos page
     *
     * @param url   web url
     * @param title web page title
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void launchWebView(final String url, String title, boolean isItPrivacyPolicyLink) {
        LayoutInflater li = this.mActivity.getLayoutInflater();
        View disclaimerWebViewLayout = li.inflate(R.layout.disclaimer_web_view, null);
        AlertDialog.Builder mAlertDialog;
        // On a phone, the wizard theme applies only when started from the setup wizard and neither
        // from a one-word call nor from an external app; otherwise the regular theme is used.
        // Non-phones get the tablet theme.
        if (AppUtility.isPhone()) {
            if (WebTosActivity.isFromSetupWizard && !WebTosActivity.mIsFromOneWordCall
                    && !WebTosActivity.isLaunchedFromExternalApp) {
                mAlertDialog = new AlertDialog.Builder(this.mActivity,
                        R.style.ApplicationThemeTOSWizard);
            } else {
                mAlertDialog = new AlertDialog.Builder(this.mActivity, R.style.ApplicationThemeTOS);
            }
        } else {
            mAlertDialog = new AlertDialog.Builder(this.mActivity, R.style.ApplicationThemeTOSTablet);
        }
        mAlertDialog.setView(disclaimerWebViewLayout);
        // Phones drop the dialog title; the name is shown in the layout's title view instead.
        if (AppUtility.isPhone()) {
            mAlertDialog.setTitle(null);
        }
        TextView textTitle = (TextView) disclaimerWebViewLayout.findViewById(R.id.title_view);
        textTitle.setText(title);
        /** updating the web view title while launch from Setup Wizard */
        if (WebTosActivity.isFromSetupWizard && !WebTosActivity.isLaunchedFromExternalApp) {
            // The dp values become pixels for the screen density, so at density 3.0 these give 105
            // px and 45 px. They fill the left and bottom slots of setPadding.
            int paddingRightPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, this.mActivity.getResources().getDisplayMetrics()));
            int paddingBottomPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.mActivity.getResources().getDisplayMetrics()));
            textTitle.setBackground(new ColorDrawable(this.mActivity.getColor(R.color.actionbar_setup)));
            textTitle.setPadding(paddingRightPx, 0, 0, paddingBottomPx);
        }

        WebView webview = (WebView) disclaimerWebViewLayout.findViewById(R.id.webview);
        // The client loads every followed link in this same view, keeping navigation inside the
        // dialog.
        webview.setWebViewClient(new MyBrowser());
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setBackgroundColor(Color.parseColor("#fafafa"));
        // Back goes to the previous page while history exists and consumes the key; otherwise it
        // returns false and the dialog handles the key.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // The download listener is attached only when an address is loaded. A download the page
        // triggers is logged, and its address is handed to a view intent so another app fetches
        // it.
        if (url != null && !url.isEmpty()) {
            webview.loadUrl(url);
            webview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    SVoiceLog.info("OptionalTermsAdapter", "Current URL is for downloading " + url);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    mActivity.startActivity(i);
                }
            });
        }
        // Phones blank the action bar title and other devices hide the bar; dismissing the dialog
        // restores the terms title and shows the bar.
        if (AppUtility.isPhone()) {
            mActivity.getActionBar().setTitle(" ");
        } else {
            mActivity.getActionBar().hide();
        }
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mActivity.getActionBar().setTitle(R.string.tos_title);
                mActivity.getActionBar().show();
            }
        });
        mAlertDialog.show();
        // The action bar is shown again 200 ms after the dialog appears, which on non-phones ends
        // the hide above early.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mActivity.getActionBar().show();
            }
        }, 200L);
    }

    private static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
