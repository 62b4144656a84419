/*
 * Shows a location terms screen with a link to the full terms and buttons to agree or disagree.
 * onCreateView inflates the layout and then calls init, so the views exist before their click
 * handlers are attached. Agreeing stores GPS terms acceptance in SVFSettings and logs the stored
 * value. Disagreeing closes the hosting activity together with its affinity group.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class LocationEnableFragment extends Fragment {

    private TextView agreeView;
    private TextView disAgreeView;
    private RelativeLayout root_container;
    private TextView locationTosLink;
    /**
     * Relative path appended directly to the base returned by TOSUtils.getTermsServer().
     */
    private static final String LOCATION_GPS_TOS_PATH = "membership/etc/specialTC.do?fileName=locationbasetnc.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view itself.
        root_container = (RelativeLayout) inflater.inflate(R.layout.location_enable_screen, container, false);
        init();
        return root_container;
    }

    private void init() {
        agreeView = (TextView) root_container.findViewById(R.id.next_btn_txt);
        disAgreeView = (TextView) root_container.findViewById(R.id.prev_btn_txt);
        locationTosLink = (TextView) root_container.findViewById(R.id.location_gps_link);

        locationTosLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL opens in whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TOSUtils.getTermsServer() + LOCATION_GPS_TOS_PATH));
                startActivity(intent);
            }
        });

        disAgreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                getActivity().finishAffinity();
            }
        });

        agreeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The value is saved through the application context. It is then read back through
                // the activity only for the log, and the screen stays where it is.
                SVFSettings.getInstance().setGPSTOSAccepted(true, VoiceServicePlatformApp.getAppContext());
                SVoiceLog.info("Fragment Location", "SVFSettings.getInstance().getGPSTOSAccepted(getActivity())" +
                        SVFSettings.getInstance().getGPSTOSAccepted(getActivity()));
            }
        });
    }
}
