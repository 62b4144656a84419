/*
 * Opens a device Q&A card in a support app when that app is installed. Card type "2" builds a
 * stepByStep URI and any other type builds a faq URI, each with the card number as its id. Without
 * the app, it shows a panel with an underlined link to the app's store page. An
 * ActivityNotFoundException from the direct launch is caught and logged. A usage log entry is
 * written at the end of initialize on every path.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.vsf.database.DeviceQAData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class SamsungDeviceQAWidget extends Widget<DeviceQAData> {

    private final String TAG = "SamsungDeviceQ&A";

    private Context mContext;

    public SamsungDeviceQAWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void initialize(DeviceQAData object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {

        try {
            // The installed check picks between launching the card directly and showing the
            // download panel.
            if (AppUtility.isGalaxyCareAppInstalled(mContext)) {
                String value = object.getCardNo();
                String cardType = object.getCardType();
                Log.d(TAG, "cardId and cardType recieved :" + value + " " + cardType);
                SVoiceLog.debug("SamsungDeviceQAWidget:", " cardNo =" + value);
                Intent i = new Intent(Intent.ACTION_VIEW);
                if (cardType.equals("2")) {
                    i.setData(Uri.parse("voc://view/stepByStep?id=" + value));
                } else {
                    i.setData(Uri.parse("voc://view/faq?id=" + value));
                }
                // Throws ActivityNotFoundException if nothing handles the voc scheme, which the
                // catch below logs.
                mContext.startActivity(i);
            } else {
                // The panel exists in this widget's layout but is made visible only when the app
                // is missing.
                final LinearLayout linLayout = (LinearLayout) findViewById(R.id.qa_container);
                linLayout.setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.galaxy_care_download_link);
                // OR-ing in the underline flag keeps the text's other paint flags.
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(SAMSUNG_MEMBER_URI);
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                        // A null resolveActivity result means no app handles the URI, so the tap
                        // does nothing instead of throwing ActivityNotFoundException.
                        if (i.resolveActivity(getContext().getPackageManager()) != null) {
                            mContext.startActivity(i);
                        }
                    }
                });
            }
        } catch (android.content.ActivityNotFoundException anfe) {
            SVoiceLog.debug(TAG, "Galaxy Care app is NA in this device.");
            Log.d(TAG, "ActivityNotFoundException " + anfe.toString());
        }
        // Runs after the try/catch, so the entry is logged on both branches and after a caught
        // exception.
        PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(), "com.samsung.voiceserviceplatform",
                "Device QNA");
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
    public View onUpdateWidget(Object data) {
        return null;
    }

    @Override
    public void onRetireWidget(Object object) {

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    /**
     * Store product-detail URI for the support package, opened by the download link's click
     * listener.
     */
    private static final String SAMSUNG_MEMBER_URI = "samsungapps://ProductDetail/com.samsung.android.voc";

}
