/*
 * Shows a read-only list of permission explanations with a Start button that opens the main SVoice
 * screen, records svoice_permission_popup as 1 in system settings and logs the press. If not all
 * permissions are granted, the permission request page is opened on top at creation.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.guiwidgets.CustomButton;
import com.samsung.voiceserviceplatform.guiwidgets.PermissionRequestPage;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class PermissionUsageActivity extends Activity {

    private CustomButton mNextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_usage);

        /*setting status bar color*/
        getWindow().setStatusBarColor(getResources().getColor(R.color.mic_user_speech_text_color));
        /*To fill the listView data*/
        ListView permissionList = (ListView) findViewById(R.id.permission_list);
        // The list is for display only: it has no click handler and cannot take focus.
        permissionList.setOnItemClickListener(null);
        permissionList.setFocusable(false);
		permissionList.setFocusableInTouchMode(false);
        permissionList.setAdapter(new CustomPermissionAdapter(this));

		mNextBtn = (CustomButton) findViewById(R.id.next_btn_txt);
        mNextBtn.setText(getResources().getString(R.string.start));
        mNextBtn.setEnabled(true);

		// The main screen is started and this page finished before the setting is written and the
		// log inserted.
		mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSvoice();
                Settings.System.putInt(getContentResolver(), "svoice_permission_popup", 1);
                PreloadAppLogging.insertLog(getApplicationContext(), "com.samsung.voiceserviceplatform", "NEXT", "First Page");
            }
        });

        // Check Permission!
        if (!SvoiceUIutils.areAllPermissionsGranted(this)) {
            SVoiceLog.debug("PermissionUsageActivity", "PermissionRequestPage start.");
            Intent i = new Intent(this, PermissionRequestPage.class);
            startActivity(i);
        }
    }
    /**
     * finish removes this page, so Back from the main screen does not return here.
     */
    private void startSvoice() {

        Intent i = new Intent(this, SVoiceMainActivity.class);
        i.putExtra("launchfromDataDialog", true);
        i.putExtra("isFromApplicationSettings", false);
        startActivity(i);
        this.finish();

    }

    /**
     * Row count comes from the header array, and each row also reads the description array at the
     * same index, so that array must be at least as long.
     */
    public class CustomPermissionAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflator;

        public CustomPermissionAdapter(Context mContext) {

            this.mContext = mContext;
            inflator = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.permission_list_header).length;
        }

        @Override
        public Object getItem(int arg0) {
            // The position itself serves as the item.
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are reused through a ViewHolder stored in the tag. Header visibility is set on
         * every bind because a reused view may still carry the previous row's setting, and row 0
         * shows only its description.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                v = inflator.inflate(R.layout.item_permission_usage, null);
                mHolder.permissionHeader = (TextView) v.findViewById(R.id.permission_header);
                mHolder.permissionDescription = (TextView) v.findViewById(R.id.permission_description);
                v.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) v.getTag();
            }
            if (position == 0) {
                mHolder.permissionHeader.setVisibility(View.GONE);
            } else {
                mHolder.permissionHeader.setVisibility(View.VISIBLE);
            }
            mHolder.permissionHeader.setText(getResources().getStringArray(R.array.permission_list_header)[position]);
            mHolder.permissionDescription.setText(getResources().getStringArray(R.array.permission_list_desc)[position]);
            return v;
        }

        class ViewHolder {
            private TextView permissionHeader;
            private TextView permissionDescription;
        }
    }

}
