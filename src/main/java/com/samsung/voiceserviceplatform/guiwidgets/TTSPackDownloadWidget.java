/*
 * Shows two underlined text links, and each one retires the widget and opens a store page for a
 * speech pack. The links are wired in onFinishInflate once the layout is inflated. Updates,
 * retirement and framework-routed click events do nothing here.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

public class TTSPackDownloadWidget extends Widget implements View.OnClickListener
{
    private int appID;
    private Context mContext;

    /**
     * Custom-scheme URI handed to ACTION_VIEW; only an installed app registered for this scheme
     * can open it.
     */
    private static final String SMT_MARKET_URI = "samsungapps://productDetail/com.samsung.SMT";

    public TTSPackDownloadWidget( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        // Kept so downloadTTS can launch the store activity.
        mContext = context;
    }

    @Override
    public void initialize( Object object, WidgetDecorator decor, WidgetActionListener listener, int AppID )
    {
        appID = AppID;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Both views must exist in the inflated layout; if either is missing, findViewById returns
        // null and the calls below throw.
        TextView ttsDwnldLink1 = (TextView)findViewById( R.id.tts_download_link_1 );
        TextView ttsDwnldLink2 = (TextView)findViewById( R.id.tts_download_link_2 );
        // ORing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline so the
        // text reads as a link.
        ttsDwnldLink1.setPaintFlags( ttsDwnldLink1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        ttsDwnldLink2.setPaintFlags( ttsDwnldLink2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        ttsDwnldLink1.setOnClickListener( this );
        ttsDwnldLink2.setOnClickListener( this );
    }

    @Override
    public View onUpdateWidget( Object data )
    {
        return null;
    }

    @Override
    public void onRetireWidget( Object data )
    {
    }

    @Override
    public int getApplicationId()
    {
        return appID;
    }

    @Override
    public int getWidgetId()
    {
        return 99;
    }

    @Override
    public void handleUserClickEvents( UserClickEventDetails mClickEventDetails )
    {
    }

    @Override
    public void onClick( View v )
    {

        switch ( v.getId() )
        {
        // Both links behave the same way: the widget retires before the store page opens.
        case R.id.tts_download_link_1:
            retire();
            downloadTTS();
            break;
        case R.id.tts_download_link_2:
            retire();
            downloadTTS();
            break;
        }

    }

    private void downloadTTS()
    {

        Uri marketUri = Uri.parse( SMT_MARKET_URI );

        Intent intent = new Intent( Intent.ACTION_VIEW, marketUri );

        // FLAG_ACTIVITY_NEW_TASK lets the launch work even when mContext is not an Activity.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES );

        // Checking first avoids ActivityNotFoundException from startActivity. Without a handler, a
        // click only retires the widget, and openExternalApp is not called.
        if ( intent.resolveActivity( getContext().getPackageManager() ) != null )
        {

            mContext.startActivity( intent );
            openExternalApp();

        }

    }

}
