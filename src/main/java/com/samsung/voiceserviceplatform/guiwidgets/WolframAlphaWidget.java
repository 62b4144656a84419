package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.ImageURLData;
import com.samsung.vsf.database.WolframAlphaData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a list of result entries, each a title followed by its images, as one HTML page. The
 * page is shown in a WebView placed above the logo image.
 */
public class WolframAlphaWidget extends Widget<ArrayList<WolframAlphaData>> implements
        View.OnClickListener {

    private final String TAG = "WolframAlphaWidget";

    private final Context mContext;

    private int appID;

    private LinearLayout mainLayout;

    private ImageView imgView;

    public WolframAlphaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onClick(View arg0) {
    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    /**
     * The child views can only be found once inflation has finished, and loadHTML relies on
     * mainLayout and imgView being set by then. Every inflation also inserts one "QUES" usage log
     * entry.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initialize views.
        mainLayout = (LinearLayout) findViewById(R.id.wolfram_layout);
        imgView = (ImageView) findViewById(R.id.logo_image);
        String packageName = "com.samsung.voiceserviceplatform";
        // Insert a QUES usage log.
        PreloadAppLogging.insertLog(getContext(), packageName, "QUES");
        SVoiceLog.debug(TAG, "onFinishInflate");
    }

    /** Start the generation of UI for wolfram alpha Views */
    @Override
    public void initialize(ArrayList<WolframAlphaData> object, WidgetDecorator decor,
            WidgetActionListener listener, int applicationID) {

        // Stored so getApplicationId reports the id that was passed in.
        appID = applicationID;

        loadUI(object);
    }

    /**
     * Creates UI by creating HTML from the data and then loading it to the
     * webview.
     * 
     * @param object which contains data to be shown in UI.
     */
    private void loadUI(ArrayList<WolframAlphaData> object) {

        StringBuilder sb = new StringBuilder();

        // Start creation of html in StringBuilder
        createHTML(sb, object);

        // Start loading of HTML to webview
        loadHTML(sb);

    }

    /**
     * Loads the generated HTML to a webvew and display on UI.
     * 
     * @param sb contains HTML data as string
     */
    private void loadHTML(StringBuilder sb) {

        SVoiceLog.debug(TAG, "loadHTML start");

        // Setup a webview to show data.
        WebView webView = new WebView(mContext);
        webView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        String mimeType = "text/html";
        String encoding = "UTF-8";
        // The base and history URLs are empty, so relative links in the page have nothing to
        // resolve against.
        webView.loadDataWithBaseURL("", sb.toString(), mimeType, encoding, "");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        params.setMargins(16, 16, 16, 16);

        // Add the webview and the logo to the main layout.
        mainLayout.removeAllViews();
        mainLayout.addView(webView, params);
        mainLayout.addView(imgView);
        SVoiceLog.debug(TAG, "loadHTML end");
    }

    /**
     * Creates HTML using available wolfram alpha data.
     * 
     * @param sb in which generated HTML is stored.
     * @param object which contains data to be used to generate HTML.
     */
    private void createHTML(StringBuilder sb, ArrayList<WolframAlphaData> object) {

        // put a line break first
        sb.append("<br/>");

        // List of all objects
        List<WolframAlphaData> weblist = object;

        // The list must be non-null. An empty list yields only the leading line break.
        for (WolframAlphaData data : weblist) {

            // create header
            makeHeaderHTML(data.getTitle(), sb);

            // append images to HTML
            makeImageHTML(data.getUrl(), sb);
        }
    }

    /**
     * Appends the HTML header for a title.
     * 
     * @param title of the header
     * @param sb in which generated HTML is stored.
     */
    private void makeHeaderHTML(String title, StringBuilder sb) {
        String color = "#6b6f72";
        String font = "Times New Roman";
        sb.append("<font color='").append(color).append("' face=\"")
                .append(font)
                .append("\">");
        // The title is escaped so characters such as < or & show as text instead of markup.
        sb.append(encodeHtml(title));
        sb.append("</font><br/><br/>");
    }

    /**
     * urlList must be non-null. Each image is followed by two line breaks, and the whole group by
     * one more.
     */
    private void makeImageHTML(List<ImageURLData> urlList, StringBuilder sb) {
        // append images to HTML
        for (ImageURLData imageUrl : urlList) {
            sb.append("<img  style=\"margin-left: 0px; margin-right: 8px;\" src='");
            sb.append(encodeHtml(imageUrl.getUrl())).append("'");
            // Images wider than 300 are stretched to the full page width, while narrower ones keep
            // their natural size.
            if (imageUrl.getWidth() > 300) {
                sb.append(" width=\"100%\"");
            }
            sb.append(" /><br/><br/>");
        }
        sb.append("<br/>");
    }

    /**
     * Escapes HTML-special characters and passes null through unchanged.
     */
    private static String encodeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /** Update wolfram alpha views using object received from server */
    @Override
    public View onUpdateWidget(Object object) {
        // A null update is ignored and the current page stays. A non-null list replaces the whole
        // page.
        if (object != null) {
            loadUI((ArrayList<WolframAlphaData>) object);
        }

        return null;
    }

    @Override
    public void onRetireWidget(Object object) {
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    @Override
    public int getWidgetId() {
        return 1;
    }
}
