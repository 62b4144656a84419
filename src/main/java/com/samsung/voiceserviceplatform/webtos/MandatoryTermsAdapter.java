/*
 * Binds each mandatory terms entry to a row with an underlined name and a check box, and opens the
 * entry's page when the name is tapped. Every check-box change rescans all rows of the supplied
 * layout. It stores in the static isAllMandatoryCBChecked whether none of them is unchecked, and
 * the constructor resets that flag to false, so each new adapter starts out not accepted. A tapped
 * page whose title names the privacy policy goes to an outside viewer through an intent. Every
 * other page opens in a dialog with an embedded web view, themed from WebTosActivity's static
 * flags, and the host's action bar is blanked or hidden until the dialog closes.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.List;

class MandatoryTermsAdapter extends ArrayAdapter<TOSDetails> {
    private List<TOSDetails> mMandatoryList;
    /**
     * Layout whose children are the rendered rows; the check-box scan reads this layout rather
     * than the list, so only rows attached to it are counted.
     */
    private LinearLayout vMandatoryListView;
    private FragmentActivity mFragmentActivity;
    /**
     * Shared by every instance and written only here: the constructor resets it and the check-box
     * listener sets it. It therefore stays false until some box changes, even when every row
     * starts checked or there are no rows.
     */
    public static boolean isAllMandatoryCBChecked = false;


    public MandatoryTermsAdapter(FragmentActivity context, int textViewResourceId, List<TOSDetails> mandatoryList, LinearLayout mandatoryListView) {
        super(context, textViewResourceId, mandatoryList);
        this.mFragmentActivity = context;
        this.mMandatoryList = mandatoryList;
        this.vMandatoryListView = mandatoryListView;
        isAllMandatoryCBChecked = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // With no list there is nothing to bind, so the incoming view, possibly null, is handed
        // back as is.
        if (mMandatoryList == null) {
            return convertView;
        }
        ViewHolder mViewHolderCheck;
        // Read before binding and held final so that the click listener below captures this row's
        // address.
        final String url = mMandatoryList.get(position).getUrlString();

        // Only fresh rows are inflated and given a holder; recycled rows already carry one in
        // their tag, which the following tag read picks up in both cases.
        if (convertView == null) {

            /** Inflating the View of a layout for a Mandatory Terms CheckBox */
            LayoutInflater inflater = (LayoutInflater) mFragmentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_disclaimer_mandatory, parent, false);
            /** Setting the View of a conevrtView */
            mViewHolderCheck = new ViewHolder();
            mViewHolderCheck.mUrlName = (TextView) convertView.findViewById(R.id.url_link);
            mViewHolderCheck.mCheckBox = (CheckBox) convertView.findViewById(R.id.disclaimer_checkbox);
            convertView.setTag(mViewHolderCheck);
        }
        mViewHolderCheck = (ViewHolder) convertView.getTag();
        // The lone opening underline tag makes Html.fromHtml underline the whole name, so it reads
        // as a link.
        mViewHolderCheck.mUrlName.setText(Html.fromHtml("<u>" + mMandatoryList.get(position).getName()));
        // A row without an address gets no click listener here, so its name stays plain text.
        if (url != null && !url.isEmpty()) {
            mViewHolderCheck.mUrlName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchWebView(url, mMandatoryList.get(position).getName());
                }
            });
        }

        /** Setting the listener to a checkbox on tap of which we will check whether all
         * mandatory Check boxes are checked */
        mViewHolderCheck.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Starts as all-checked and flips on the first unchecked box. With three rows
                // where the second is unchecked, the loop stops at index 1 and the flag becomes
                // false. Rows with no check box are skipped, and an empty layout leaves the flag
                // true.
                boolean isAnyChildNotSelected = true;
                for (int i = 0; i < vMandatoryListView.getChildCount(); i++) {
                    CheckBox mandatoryCheckBox = getCheckBoxAt(i);
                    if (mandatoryCheckBox != null && !mandatoryCheckBox.isChecked()) {
                        isAllMandatoryCBChecked = false;
                        isAnyChildNotSelected = false;
                        break;
                    }
                }
                if (isAnyChildNotSelected) {
                    isAllMandatoryCBChecked = true;
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the check box inside the layout's child at pos, or null when no layout was given.
     */
    private CheckBox getCheckBoxAt(int pos) {
        if (vMandatoryListView == null) {
            return null;
        }
        /** Each row of the list holds its own check box */
        View row = vMandatoryListView.getChildAt(pos);
        return (CheckBox) row.findViewById(R.id.disclaimer_checkbox);
    }

    /**
     * Caches the row's two views in its tag so that rebinding skips findViewById.
     */
    private static class ViewHolder {
        TextView mUrlName;
        CheckBox mCheckBox;
    }

    /**
     * method to load the webpage on click of any selected web url in tos page
     *
     * @param url   web url
     * @param title web page title
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void launchWebView(final String url, String title) {
        /** Privacy policy links are opened outside the app */
        if (title.contains(mFragmentActivity.getResources().getString(R.string.help_about_privacy))
                || title.contains("Privacy Policy")) {
            // A title containing the localized privacy string or the English phrase hands the
            // address to whichever app handles a view intent, instead of the in-app dialog.
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            mFragmentActivity.startActivity(viewIntent);
        } else {
            LayoutInflater li = mFragmentActivity.getLayoutInflater();
            View disclaimerWebViewLayout = li.inflate(R.layout.disclaimer_web_view, null);
            AlertDialog.Builder mAlertDialog;
            // On a phone, the wizard theme applies only when the activity was started from the
            // setup wizard and neither from a one-word call nor from an external app; otherwise
            // the regular theme is used. Non-phones always get the tablet theme.
            if (AppUtility.isPhone()) {
                if (WebTosActivity.isFromSetupWizard && !WebTosActivity.mIsFromOneWordCall
                        && !WebTosActivity.isLaunchedFromExternalApp) {
                    mAlertDialog = new AlertDialog.Builder(mFragmentActivity,
                            R.style.ApplicationThemeTOSWizard);
                } else {
                    mAlertDialog = new AlertDialog.Builder(mFragmentActivity, R.style.ApplicationThemeTOS);
                }
            } else {
                mAlertDialog = new AlertDialog.Builder(mFragmentActivity, R.style.ApplicationThemeTOSTablet);
            }
            mAlertDialog.setView(disclaimerWebViewLayout);
            if (AppUtility.isPhone()) {
                // Phones drop the dialog title; the name appears in the layout's own title view
                // instead.
                mAlertDialog.setTitle(null);
            }
            TextView textTitle = (TextView) disclaimerWebViewLayout.findViewById(R.id.title_view);
            textTitle.setText(title);
            /** updating the web view title while launch from Setup Wizard */
            if (WebTosActivity.isFromSetupWizard && !WebTosActivity.isLaunchedFromExternalApp) {
                // The dp values become pixels for the screen density, so at density 3.0, 35 dp
                // gives 105 px and 15 dp gives 45 px. The first value goes into the left slot of
                // setPadding and the second into the bottom.
                int paddingRightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        35, mFragmentActivity.getResources().getDisplayMetrics());
                int paddingBottomPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        15, mFragmentActivity.getResources().getDisplayMetrics());
                textTitle.setBackground(new ColorDrawable(mFragmentActivity.getColor(R.color.actionbar_setup)));
                textTitle.setPadding(paddingRightPx, 0, 0, paddingBottomPx);
            }
            WebView webview = (WebView) disclaimerWebViewLayout.findViewById(R.id.webview);
            // The client loads every followed link inside this same view, so navigation stays in
            // the dialog.
            webview.setWebViewClient(new MyBrowser());
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setLoadsImagesAutomatically(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webview.setBackgroundColor(Color.parseColor("#fafafa"));
            // Back steps through the page history while there is one and consumes the key.
            // Otherwise it returns false and the key falls through to the dialog.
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
            if (url != null && !url.isEmpty()) {
                webview.loadUrl(url);
            }
            // While the dialog is up, phones blank the action bar title and other devices hide the
            // bar. The dismiss listener below restores the terms title and shows the bar again.
            if (AppUtility.isPhone()) {
                mFragmentActivity.getActionBar().setTitle(" ");
            } else {
                mFragmentActivity.getActionBar().hide();
            }
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mFragmentActivity.getActionBar().setTitle(R.string.tos_title);
                    mFragmentActivity.getActionBar().show();
                }
            });
            mAlertDialog.show();

            // The action bar is shown again 200 ms after the dialog appears, which on non-phones
            // ends the hide above early. The Handler posts to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mFragmentActivity.getActionBar().show();
                }
            }, 200L);
        }
    }

    private static class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
