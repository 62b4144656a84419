/*
 * Shows the privacy policy inside the two-pane settings screen. onCreate builds a path header
 * whose icon returns to item 2. onCreateView inflates the layout, keeps its progress bar and
 * starts GetPrivacyPolicyUrl, which resolves the policy URL off the main thread through ParseJSON.
 * Back in onPostExecute, a usable URL goes to loadWebView and anything else brings up the
 * no-network dialog. The progress bar is hidden either when MyBrowser sees the page finish or when
 * that dialog is shown.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.ParseJSON;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsDataFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class PrivacyContentFragment extends SettingsFragment implements
        SettingsDataFragment.OnBackPressedListener {

    private static final String TAG = "PrivacyContentFragment";
    /**
     * Shared with GetPrivacyPolicyUrl, whose background step asks it for the policy URL.
     */
    ParseJSON parseJSON = new ParseJSON();
    /**
     * Set in onCreateView; loadWebView finds the WebView through it, so loadWebView depends on
     * onCreateView having run first.
     */
    View rootView;
    /**
     * MyBrowser reads it directly. It always refers to the bar from this fragment's most recently
     * created view.
     */
    private ProgressBar mProgressBar = null;
    /**
     * Set to the host activity in onCreate, before any view exists; the dialog builder and
     * resource lookups use it.
     */
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        Log.d(TAG, "onCreate ... " + mContext);
        // Inflated with no parent because the fragment never attaches it; it is handed to
        // mFragmentLoadListener, and only when that listener is set.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.settings_path_view, null);
        TextView textView = (TextView) view
                .findViewById(R.id.fragment_description);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setVisibility(View.VISIBLE);
        textView.setText(mContext.getResources().getString(
                R.string.help_about_privacy));
        if (mFragmentLoadListener != null) {
            mFragmentLoadListener.updatePathHeader(view, 0);
        }

        // Goes to the same item 2 as onBackPressed but leaves
        // SettingsScreenTwoPane.fromPrivacyFragment unchanged.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((SettingsScreenTwoPane) getActivity() != null) {
                    ((SettingsScreenTwoPane) getActivity()).onItemSelected(2);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreateView ... " + mContext);
        rootView = inflater.inflate(R.layout.privacy_layout, container,
                false);
        mProgressBar = (ProgressBar) rootView
                .findViewById(R.id.terms_loading_view);
        // A fresh fetch starts every time a view is created; its result arrives on the main thread
        // in onPostExecute.
        GetPrivacyPolicyUrl loadPPTask = new GetPrivacyPolicyUrl(
                TOSUtils.getURLString());
        loadPPTask.execute();

        return rootView;

    }

    private void loadWebView(String url) {
        // When AppUtility.isChineseDevice() is true, the URL is handed to whichever activity
        // handles ACTION_VIEW and the in-pane WebView is left unconfigured.
        if (AppUtility.isChineseDevice()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            WebView webview = (WebView) rootView
                    .findViewById(R.id.privacy_policy_webview);
            webview.setWebViewClient(new MyBrowser());
            WebSettings webSettings = webview.getSettings();
            webSettings.setLoadsImagesAutomatically(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            // A null or empty URL leaves the WebView configured but blank.
            if (url != null && !url.isEmpty()) {
                webview.loadUrl(url);
            }
        }
    }

    /**
     * Shows a no-network dialog. Both the button and dismissing do nothing, so the user stays on
     * this pane.
     */
    private void showNoNetworkDialog() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        mAlertDialog.setTitle(getResources().getString(
                R.string.web_tos_no_network_connection_title));
        mAlertDialog.setMessage(getResources().getString(
                R.string.web_tos_no_network_connection_content));
        mAlertDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });

        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                return;
            }
        });
        mProgressBar.setVisibility(View.GONE);
        mAlertDialog.show();
    }

    /**
     * Returning true after loadUrl keeps every tapped link inside this WebView instead of letting
     * the system pick another app.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private class GetPrivacyPolicyUrl extends AsyncTask<Void, Void, String> {
        final String tosURL;

        public GetPrivacyPolicyUrl(String urlString) {
            this.tosURL = urlString;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a worker thread, so the lookup cannot block the UI; tosURL was fixed at
            // construction from TOSUtils.getURLString().
            return parseJSON.getPrivacyPolicyURL(this.tosURL, false);
        }

        @Override
        protected void onPostExecute(String url) {
            // A pane left before the fetch ends has nothing to show the result on.
            if (!isAdded()) {
                return;
            }
            // A null or empty result is taken to mean no network and shows the dialog instead of a
            // page.
            if (url != null && !url.isEmpty() && !"".equalsIgnoreCase(url)) {
                Log.i(TAG, "URL for Privacy Policy : " + url);
                loadWebView(url);
            } else {
                showNoNetworkDialog();
            }
            super.onPostExecute(url);
        }
    }

    @Override
    public void onBackPressed() {
        if ((SettingsScreenTwoPane) getActivity() != null) {
            // The static flag is set before item 2 is selected, so the activity sees it during
            // that call; the header icon path never sets it.
            SettingsScreenTwoPane.fromPrivacyFragment = true;
            ((SettingsScreenTwoPane) getActivity()).onItemSelected(2);
        }
    }

}
