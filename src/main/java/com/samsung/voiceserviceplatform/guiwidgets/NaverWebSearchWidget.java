/*
 * Opens a search result URL in an external browser rather than drawing content of its own. Both
 * initialize and onUpdateWidget cast their data to NaverData and pass its URL data to
 * launchBrowser, which sends an ACTION_VIEW intent. When called, drawNHNLogo adds a logo to the
 * widget's button area.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public final class NaverWebSearchWidget extends Widget<Object> {

    private static final String TAG = "NaverWebSearchWidget";
    private NaverData.NaverUrlData naverUrlData;
    private Context mContext;

    public NaverWebSearchWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void initialize(final Object data, final WidgetDecorator decor,
                           final WidgetActionListener listener, final int AppID) {
        // Null data is ignored; any other object must be a NaverData or the cast throws.
        if (data != null) {
            NaverData naverData = (NaverData) data;
            naverUrlData = naverData.getNaverUrlData();
            launchBrowser(naverUrlData);
        }
    }

    /**
     * Wraps the logo in a new RelativeLayout, pinned top-right in a 116 by 32 pixel box with a 24
     * pixel right margin, and inserts it as the first child of the widget_button group, which must
     * exist and be a ViewGroup.
     */
    public void drawNHNLogo() {
        ViewGroup gp = (ViewGroup) findViewById(R.id.widget_button);
        RelativeLayout rl = new RelativeLayout(mContext);
        ImageView logoView = new ImageView(mContext);
        logoView.setImageResource(R.drawable.by_naver);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(116, 32);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.setMargins(0, 0, 24, 0);
        rl.addView(logoView, lp);
        gp.addView(rl, 0);
    }

    public void launchBrowser(NaverData.NaverUrlData naverUrlData) {
        String urlString = naverUrlData.getUrl();
        if (urlString == null) {
            SemLog.d(TAG, "URL is null, browser not launched");
            return;
        }
        if (urlString != null && !urlString.startsWith("http://") && !urlString.startsWith("https://")) {
            urlString = "http://" + urlString;
        }
        Intent launchWeb = new Intent(Intent.ACTION_VIEW);
        launchWeb.setData(Uri.parse(urlString));
        try {
            mContext.startActivity(launchWeb);
        } catch (ActivityNotFoundException e) {
            SVoiceLog.info(TAG, "This activity is not present");
            SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
        }
    }

    @Override
    public View onUpdateWidget(Object data) {
        if (data != null) {
            NaverData naverData = (NaverData) data;
            naverUrlData = naverData.getNaverUrlData();
            launchBrowser(naverUrlData);
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    /**
     * Always 0, whatever id initialize received.
     */
    @Override
    public int getApplicationId() {
        return 0;
    }

    /**
     * Clicks are not reported for this widget.
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
    }

    @Override
    public int getWidgetId() {
        return 1;
    }
}
