/*
 * Shows an update dialog over a permission-page layout and finishes the activity when that dialog
 * is cancelled. Both buttons end by cancelling the dialog, so pressing either one, or backing out,
 * closes the activity. Only the update button starts downloadPackages.
 */
package com.samsung.samsungapps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.voiceserviceplatform.R;

public class StubUpdateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_page);
        // Color 0 is fully transparent in ARGB.
        getWindow().setStatusBarColor(0);
        showUpdatePopup();
    }

    private void showUpdatePopup() {
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        mAlertDialog.setTitle(R.string.stub_update_title);
        mAlertDialog.setMessage(getString(R.string.stub_update_message, getString(R.string.app_name)));
        // The positive slot holds "later", so the update action sits on the negative button;
        // swapping them would change which choice starts a download.
        mAlertDialog.setPositiveButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mAlertDialog.setNegativeButton(R.string.help_about_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download request is made first; cancel then fires onCancel, which finishes
                // this activity.
                UpdateNotificationManager.getInstance(StubUpdateActivity.this).downloadPackages();
                dialog.cancel();
            }
        });
        mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StubUpdateActivity.this.finish();
            }
        });
        mAlertDialog.show();
    }
}
