/*
 * Shows a place's address, an optional zip code and a map rendered in a WebView, with buttons that
 * open route and more-info URLs in another activity. initialize and onUpdateWidget both pass the
 * region data to setData. setData builds the sized map URL, runs it through MACManagerCustom and
 * loads the result, then fills the text and rebinds the buttons. onFinishInflate looks up the
 * views and sets the fixed labels, so it has to run before any data arrives.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.Locale;

public final class NaverRegionWidget extends Widget<NaverData> {
    private static final String TAG = "NaverRegionWidget";
    TextView address;
    TextView zipCodeText;
    TextView zipCode;
    LinearLayout zipCodeLayout;
    WebView mapImage;
    Button moreUrl;
    Button route;
    private Context mcontext;
    private int appID;


    public NaverRegionWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    @Override
    public void initialize(final NaverData mNaverData, final WidgetDecorator decor,
                           final WidgetActionListener listener, final int appId) {
        appID = appId;
        setTag(appID);

        if (mNaverData.getNaverRegionData() != null) {
            setData(mNaverData.getNaverRegionData());
        }
    }


    /**
     * The size parameters are appended with a leading &, so the map URL is expected to already
     * carry a query string; for example, a width dimension of 320.6px and a height of 200px add
     * &w=320&h=200, because the cast truncates.
     */
    private void setData(final NaverData.NaverRegionData regionData) {
        String url = regionData.getMapImage();
        url = url.replace("defaul&", "default&");

        int mapWidth = (int) (mcontext.getResources().getDimension(R.dimen.widget_naver_map_width));
        int mapHeight = (int) (mcontext.getResources().getDimension(R.dimen.widget_naver_map_height));

        url = url.concat("&w="+mapWidth+"&h="+mapHeight);
        // Starts as the plain URL, so if initialization or encryption throws, the map still loads
        // the unencrypted address.
        String encryptedUrl = url;
        try {
            MACManagerCustom.initialize(getContext());
        encryptedUrl = MACManagerCustom.getEncryptUrl(url);
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }

        // JavaScript is turned on before loadUrl so that it applies to the map page.
        mapImage.getSettings().setJavaScriptEnabled(true);

        mapImage.loadUrl(encryptedUrl);

        // A plain WebViewClient keeps links followed inside the map loading in this WebView
        // instead of handing them to another app.
        mapImage.setWebViewClient(new WebViewClient());

        address.setText(regionData.getAddress());

        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.setMargins(50, 0, 0, 0);

        // The zip layout is shown for a non-empty zip code and hidden for an empty one.
        if (!regionData.getZipCode().isEmpty()) {
            zipCodeLayout.setVisibility(View.VISIBLE);
            zipCode.setText(regionData.getZipCode());
        } else {
            zipCodeLayout.setVisibility(View.GONE);
            zipCode.setText("");
        }


        route.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = regionData.getRoute();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                mcontext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });

        moreUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = regionData.getMoreUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                mcontext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        zipCodeLayout = (LinearLayout) findViewById(R.id.naver_region_zipcode_layout);
        address = (TextView) findViewById(R.id.naver_region_address);
        zipCode = (TextView) findViewById(R.id.naver_region_zipcode);
        zipCodeText = (TextView) findViewById(R.id.naver_region_zipcode_text);
        mapImage = (WebView) findViewById(R.id.naver_region_mapImage);
        route = (Button) findViewById(R.id.naver_region_route);
        moreUrl = (Button) findViewById(R.id.naver_region_moreUrl);
        // The locale is set to the current default and pushed into the resource configuration
        // before the labels below are set, so those strings resolve against it.
        Locale locale1 = Locale.getDefault();
        Locale.setDefault(locale1);
        Configuration config = getResources().getConfiguration();
        config.locale = locale1;
        getResources().updateConfiguration(config, null);
        moreUrl.setText(R.string.more_poi);
        route.setText(R.string.naver_region_route);
        zipCodeText.setText(R.string.naver_region_zipcode);
        // Returning true only for ACTION_MOVE swallows drags so the map page does not pan or
        // scroll, while taps and other events still reach the WebView.
        mapImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        mapImage.setVerticalScrollBarEnabled(false);
        mapImage.setHorizontalScrollBarEnabled(false);

    }

    /**
     * Refreshes with new data, keeping the application id set in initialize; always returns null.
     */
    @Override
    public View onUpdateWidget(Object data) {
        final NaverData mNaverData = (NaverData) data;
        if (mNaverData.getNaverRegionData() != null) {
            setData(mNaverData.getNaverRegionData());
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    @Override
    public int getWidgetId() {
        return 2;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(241, mClickEventDetails);
    }
}
