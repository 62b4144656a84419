/*
 * Shows one local search result: name, rating, review count, category, address, phone, a map image
 * loaded in a WebView, and call, navigation and detail-page buttons. onFinishInflate finds every
 * view, so initialize and onUpdateWidget must run after it. Both of them hand the single result to
 * setNaverLocalData. That method rebinds all the views and replaces the three button listeners,
 * each of which captures the current result.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

public final class NaverLocalSingleWidget extends Widget<NaverData> implements View.OnClickListener
{

    // UI
    private TextView title;
    private RatingBar ratingBar;
    private TextView reviewCount;
    /**
     * Shows the map by loading its URL in a web view rather than decoding an image.
     */
    private WebView mapImage;
    private TextView category;
    private TextView address;
    private TextView phoneNumber;
    private Button call;
    private Button navigation;
    private Button url;
    /**
     * Used for resources, the package manager and starting activities.
     */
    private Context mContext;
    /**
     * Log tag for a failed map URL conversion.
     */
    private static final String TAG = "NaverLocalSingleWidget";
    private int mAppId;

    public NaverLocalSingleWidget(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * @see Widget#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        title = (TextView) findViewById(R.id.ls_item_name);
        ratingBar = (RatingBar) findViewById(R.id.ls_item_rate_img);
        reviewCount = (TextView) findViewById(R.id.ls_item_review_count);
        category = (TextView) findViewById(R.id.ls_item_category);
        address = (TextView) findViewById(R.id.ls_item_address);
        phoneNumber = (TextView) findViewById(R.id.ls_item_phonenumber);
        call = (Button) findViewById(R.id.btn_call);
        navigation = (Button) findViewById(R.id.btn_navigation);
        url = (Button) findViewById(R.id.btn_url);
        mapImage = (WebView) findViewById(R.id.naver_region_mapImage);

    }

    @Override
    public void initialize(final NaverData naverData, WidgetDecorator decor,
            WidgetActionListener listener, final int ApplicationID) {
        mAppId = ApplicationID;
        // A null single result leaves every view as it was.
        if (naverData.getNaverLocalDataSingle() != null) {
            setNaverLocalData(naverData.getNaverLocalDataSingle());
        }

    }

    @Override
    public View onUpdateWidget(final Object naverObject) {

        // Binds the new result the same way initialize does, replacing all three button listeners.
        NaverData naverData = (NaverData) naverObject;
        if (naverData.getNaverLocalDataSingle() != null) {
            setNaverLocalData(naverData.getNaverLocalDataSingle());
        }

        return null;
    }

    /**
     * SET Naver Local Single Widget
     */
    private void setNaverLocalData(final NaverData.NaverLocalDataSingle naverLocalData) {

        title.setText(naverLocalData.getTitle());

        category.setText("  " + naverLocalData.getCategory());
        address.setText("  " + naverLocalData.getAddress());
        phoneNumber.setText("  " + naverLocalData.getPhoneNumber());

        // The score must parse as a number, so "3.5" sets a rating of 3.5; a null or empty score
        // keeps the previous rating.
        if (naverLocalData.getReviewScore() != null && !naverLocalData.getReviewScore().isEmpty()) {
            double rate = Double
                    .parseDouble(naverLocalData.getReviewScore());
            ratingBar.setRating((float) rate);
        }

        // A null count shows as "(0)", as in the choice widget.
        reviewCount.setText("(" + (naverLocalData.getReviewCount() != null
                ? naverLocalData.getReviewCount() : "0") + ")");

        String mapImageString = naverLocalData.getmapImage().replace("defaul&","default&");
        // getmapImage must not return null here. The width and height come from dimension
        // resources truncated to whole pixels, so 300.5px and 200px append "&w=300&h=200".
        final int mapImgwidth = (int)mContext.getResources().getDimension(R.dimen.widget_naver_map_width);
        final int mapImgheight = (int)mContext.getResources().getDimension(R.dimen.widget_naver_map_height);
        mapImageString = mapImageString.concat("&w="+mapImgwidth+"&h="+mapImgheight);

        String mapURL = mapImageString;

        // If MACManagerCustom's setup or its conversion throws, the exception is logged and mapURL
        // keeps the unconverted URL.
        try{
            MACManagerCustom.initialize(getContext());
            String ConvertURL = (MACManagerCustom.getEncryptUrl(mapImageString));
            mapURL = ConvertURL;
        }catch(Exception e){
            SemLog.d(TAG, "Exception "+ e.toString());
        }

        // JavaScript is enabled before the load, and setting a WebViewClient keeps pages opened
        // from the map inside this view instead of handing them to another app.
        mapImage.getSettings().setJavaScriptEnabled(true);
        mapImage.loadUrl(mapURL);
        mapImage.setWebViewClient(new WebViewClient() );


        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The phone number must be non-null when this is tapped. Spaces are removed as in
                // the choice widget's call handler.
                String PhoneNumber = naverLocalData.getPhoneNumber().replaceAll(" ", "");
                String uri = "tel:"+PhoneNumber.trim();
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(uri));
                // The call starts only if some activity resolves the intent, and the flag is set
                // only in that case.
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                }
            }
        });

        navigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The address must be non-null on tap, and its spaces become "+" in the query, so
                // "12 Main St" gives "q=12+Main+St".
                String naverAddress = naverLocalData.getAddress().replaceAll(" ", "+");
                String addrStr = "google.navigation:q="+naverAddress;
                Intent intent = new Intent(Intent.ACTION_VIEW );

                intent.setData(Uri.parse(addrStr));

                mContext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });

        url.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                  // Opens the result's detail page in a viewer.
                  String  urlString = naverLocalData.getDetailUrl();
                    Intent launchWeb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(urlString));
                    mContext.startActivity(launchWeb);

                SVoiceMainActivity.mLaunchActivityFromSVoice = true;


            }
        });

    }

    @Override
    public void onClick(final View arg0) {}

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getWidgetId() {
        // Fixed id for this widget type; the choice widget returns 5.
        return 4;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {}

    @Override
    public int getApplicationId() {
        return mAppId;
    }
}
