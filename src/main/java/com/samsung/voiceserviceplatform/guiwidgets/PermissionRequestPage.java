/*
 * Checks which required runtime permissions are still missing and asks for them, then launches
 * SVoiceMainActivity once all are granted. The required set is the PERMISSIONS_SVOICE entries plus
 * the memo permissions whose memo app is installed. onCreate gathers the missing ones into
 * permissions, records countBefore and requests them under REQUEST_SVOICE.
 * onRequestPermissionsResult then either broadcasts and starts the main screen, or, when no prompt
 * can follow, fills map by permission group and shows a dialog that leads to the app's settings
 * page. onStart repeats the grant check so that a fully granted state goes straight on, and a
 * static flag can make new instances close at once.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PermissionRequestPage extends Activity
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String TAG = "PermissionRequestPage";
    private static final int REQUEST_CONTACTS = 1;
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_SVOICE = 1;
    /**
     * Shared by all instances: while true, onCreate finishes the activity at once;
     * setPermissionDialogShown sets it and onDestroy clears it.
     */
    private static boolean isPermissionDialogAlreadyShown = false;
    /**
     * Permissions found ungranted in onCreate, in request order; anyNeverAskChecked and
     * initializePermissionMap read this same list later.
     */
    private List<String> permissions;
    /**
     * Maps a permission group label to the first ungranted permission in that group; insertion
     * order fixes the row order of the settings dialog list.
     */
    private LinkedHashMap<String, PermissionDetail> map;
    /**
     * Read from the launching intent and forwarded unchanged to SVoiceMainActivity.
     */
    boolean isFromApplicationSettings = false;
    /**
     * Number of PERMISSIONS_SVOICE entries with a rationale to show, taken just before the request
     * (countBefore) and after the answer (countAfter).
     */
    int countBefore = 0;
    int countAfter = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Handle the result of SVOICE permissions
        if (requestCode == REQUEST_SVOICE) {
            // An empty grantResults means the request was interrupted, so it counts as not granted.
            boolean is_all_permission_granted = grantResults.length > 0;
            SVoiceLog.debug(TAG, "onRequestPermissionsResult()::GrantResults.length" + grantResults.length);
                // A single denied entry fails the whole request.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        is_all_permission_granted = false;
                        break;
                    }
                }
            if (!is_all_permission_granted) {
                SVoiceLog.debug(TAG, "onRequestPermissionsResult():: do not start svoice app" + grantResults.length);
                // Asking again would show no prompt, so the user is pointed to the app settings
                // instead; otherwise the whole task is closed.
                if (anyNeverAskChecked()) {
                    SVoiceLog.debug(TAG, "onRequestPermissionsResult():: Some permissions were checked as do no ask ");
                    // map must be filled before the dialog is built, because its adapter reads
                    // map's size and values.
                    initializePermissionMap();
                    permissionSettingsDialog();
                } else {
                    finishAffinity();
                }
            } else {
                // FLAG_INCLUDE_STOPPED_PACKAGES makes receivers in packages that are in the
                // stopped state receive this broadcast as well.
                sendBroadcast(new Intent("com.samsung.voiceserviceplatform.PermissionsGrantedReceiver")
                        .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES));
                SVoiceLog.debug(TAG, "onRequestPermissionsResult():: start svoice app" + grantResults.length);
                startSvoice();
                finish();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Marks the launch with launchfromDataDialog and forwards the settings-origin flag; callers
     * finish this activity right after.
     */
    private void startSvoice() {
        Intent i = new Intent(PermissionRequestPage.this, SVoiceMainActivity.class);
        i.putExtra("launchfromDataDialog" ,true);
        i.putExtra("isFromApplicationSettings", isFromApplicationSettings);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calling finish() inside onCreate skips onStart and leads straight to onDestroy, which
        // also resets the shared flag, so nothing below runs for this instance.
        if(isPermissionDialogAlreadyShown) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_page);
        // Colour 0 is fully transparent.
        getWindow().setStatusBarColor(0);
        permissions = new ArrayList<>();
        isFromApplicationSettings = getIntent().getBooleanExtra("isFromApplicationSettings", false);
        SVoiceLog.debug(TAG,"onCreate");
        // Only permissions not yet granted are collected, so the system prompt lists just those.
        for (int i = 0, count = SvoiceUIutils.PERMISSIONS_SVOICE.length; i < count; i++) {
            if (ActivityCompat.checkSelfPermission(this,
                    SvoiceUIutils.PERMISSIONS_SVOICE[i]) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(SvoiceUIutils.PERMISSIONS_SVOICE[i]);
                SVoiceLog.debug(TAG,SvoiceUIutils.PERMISSIONS_SVOICE[i]+" permission not granted");
            }
        }

        // Memo permissions are required only when the matching memo app is installed.
        if (AppUtility.isS5MemoInstalled(this)) {
            if (ActivityCompat.checkSelfPermission(this, "com.samsung.android.memo.READ")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("com.samsung.android.memo.READ");
                SVoiceLog.debug(TAG,"onCreate com.samsung.android.memo.READ permission not granted");
            }
            if (ActivityCompat.checkSelfPermission(this, "com.samsung.android.memo.WRITE")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("com.samsung.android.memo.WRITE");
                SVoiceLog.debug(TAG,"onCreate com.samsung.android.memo.WRITE permission not granted");
            }
        }
        if (AppUtility.isNote4MemoInstalled(this)) {
            if (ActivityCompat.checkSelfPermission(this, "samsung.snote.permission.MEMO_CONTROL")
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add("samsung.snote.permission.MEMO_CONTROL");
                SVoiceLog.debug(TAG,"onCreate samsung.snote.permission.MEMO_CONTROL permission not granted");
            }

        }
        // With nothing missing no request is made; onStart then finds every permission granted and
        // opens the main screen. countBefore is taken before the request so anyNeverAskChecked can
        // compare it with the count after the user answers.
        if (!permissions.isEmpty()) {
            countBefore = shouldShowRequestPermissionCount();
            ActivityCompat.requestPermissions(this, permissions.toArray(
                    new String[permissions.size()]), REQUEST_SVOICE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SVoiceLog.debug(TAG, "onStart()");
        // If every required permission is already granted, go straight to the main screen
        boolean is_all_permission_granted = true;
        for (int i = 0, count = SvoiceUIutils.PERMISSIONS_SVOICE.length; i < count; i++) {
            if (ActivityCompat.checkSelfPermission(this,
                    SvoiceUIutils.PERMISSIONS_SVOICE[i]) != PackageManager.PERMISSION_GRANTED) {
                is_all_permission_granted = false;
                break;
            }
        }
        // WRITE is checked only when READ is granted; either one missing gives the same result.
        if (AppUtility.isS5MemoInstalled(this)) {
            if (ActivityCompat.checkSelfPermission(this, "com.samsung.android.memo.READ")
                    != PackageManager.PERMISSION_GRANTED) {
                is_all_permission_granted = false;
            } else if (ActivityCompat.checkSelfPermission(this, "com.samsung.android.memo.WRITE")
                    != PackageManager.PERMISSION_GRANTED) {
                is_all_permission_granted = false;
            }
        }
        if (AppUtility.isNote4MemoInstalled(this)) {
            if (ActivityCompat.checkSelfPermission(this, "samsung.snote.permission.MEMO_CONTROL")
                    != PackageManager.PERMISSION_GRANTED) {
                is_all_permission_granted = false;
            }

        }
        // finishAndRemoveTask also removes this activity's task, not just this screen.
        if (is_all_permission_granted) {
            startSvoice();
            finishAndRemoveTask();
        }
    }

    /**
     * Returns true only when none of the requested permissions still has a rationale to show, and
     * the PERMISSIONS_SVOICE rationale count did not drop from non-zero to zero. Example:
     * countBefore 2, after the answer both entries report no rationale, so countAfter is 0; the
     * method returns false and onRequestPermissionsResult closes the task instead of showing the
     * settings dialog.
     */
    private boolean anyNeverAskChecked() {
        boolean isAllChecked = true;
        for (String permission : permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                isAllChecked = false;
            }
        }
        // Stored so the comparison below uses the state after the user's answer.
        countAfter = shouldShowRequestPermissionCount();
        // The condition does not depend on i, so for a non-empty permissions list this is one test
        // of countBefore against countAfter.
        for(int i=0;i< permissions.size();i++) {
            if ((countBefore != 0) && (countAfter == 0)) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    /**
     * Builds a non-cancelable dialog listing the missing permission groups. Cancel closes the
     * whole task, the settings button opens this app's details page, and any dismissal finishes
     * this activity.
     */
    private void permissionSettingsDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        builder.setView(R.layout.permission_dialog);
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishAffinity();
                    }
                });
        builder.setPositiveButton(getResources().getString(R.string.button_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openPermissionSettingsActivity();
                    }
                });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        final AlertDialog mDialog = builder.create();
        mDialog.setCancelable(false);
        // Views from R.layout.permission_dialog are looked up only after show(), once the dialog
        // content has been created.
        mDialog.show();
        TextView permissionMessage = (TextView)mDialog.findViewById(R.id.permission_message);
        ListView permission_list = (ListView)mDialog.findViewById(R.id.permission_list);
        permission_list.setOnItemClickListener(null);
        // The app name is wrapped in bold tags before it is put into the message; Html.fromHtml
        // turns them into styled text.
        String app_name = "<b>" + getResources().getString(R.string.app_name) + "</b>";
        String message = getResources().getString(R.string.permission_request_message, app_name);

        permissionMessage.setText(Html.fromHtml(message));
        // The adapter draws its rows from map, filled earlier by initializePermissionMap.
        permission_list.setAdapter(new CustomPermissionAdapter(this));
    }

    /**
     * Groups still-ungranted permissions by the label of their permission group, so each group
     * appears once; e.g. two missing permissions in one group plus one in another give two rows.
     * Permissions granted meanwhile are skipped, and a permission or group the package manager
     * cannot find is logged and left out.
     */
    private void initializePermissionMap(){
        map = new LinkedHashMap<>();

        for(int i = 0;i < permissions.size() ;i++) {
            Drawable appIcon = null;
            if (checkSelfPermission(permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                try {
                PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(permissions.get(i), PackageManager.GET_META_DATA);
                PermissionGroupInfo permissionGroupInfo = getPackageManager().getPermissionGroupInfo(permissionInfo.group, PackageManager.GET_META_DATA);
                String group = getResources().getString(permissionGroupInfo.labelRes);
                // An icon id of 0 means the group has no icon; the row then shows a null drawable.
                if(permissionGroupInfo.icon != 0){
                    appIcon = permissionGroupInfo.loadIcon(getPackageManager());
                }
                // Only the first permission seen for a group label is kept.
                if(map.get(group) == null){
                    Log.d(TAG, "Adding permission in Map " + permissions.get(i));
                    map.put(group,new PermissionDetail(permissions.get(i),group,appIcon));
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Permission not found " + e.getMessage());
                }

            }

        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task; this activity finishes
     * right after.
     */
    private void openPermissionSettingsActivity(){
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        finish();
    }

    /**
     * Supplies the dialog list with one row per entry in map, showing the group icon and label.
     */
    public class CustomPermissionAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflator;
        public CustomPermissionAdapter(Context context) {
            mContext = context;
            inflator = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return map.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself, not the entry; rows get their data through
            // getValuebyIndex.
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder mHolder;
            View v = convertView;
            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows reuse the cached views.
            if(convertView == null)
            {
                mHolder = new ViewHolder();
                v = inflator.inflate(R.layout.permission_item, null);
                mHolder.permissionIcon = (ImageView)v.findViewById(R.id.permission_icon);
                mHolder.permissionLabel = (TextView)v.findViewById(R.id.permission_label);
                v.setTag(mHolder);
            }
            else
            {
                mHolder = (ViewHolder) v.getTag();

            }
            PermissionDetail permissionDetail = getValuebyIndex(position);
            if(permissionDetail != null) {
                mHolder.permissionIcon.setImageDrawable(permissionDetail.getIcon());

                mHolder.permissionLabel.setText(permissionDetail.getLabel());
            } else {
                Log.e(TAG, "permissionDetail is null!!");
            }
            return v; }
        class ViewHolder
        {
            private ImageView permissionIcon;
            private TextView permissionLabel;
        }
    }

    /**
     * Copies map's values into a new list on each call and indexes it by position in insertion
     * order; returns null while map has not been built.
     */
    private PermissionDetail getValuebyIndex(int position) {
        if(map!= null){
            List<PermissionDetail> keys = new ArrayList<>(map.values());
            return keys.get(position);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag lets the next launch run normally.
        isPermissionDialogAlreadyShown = false;
    }

    /**
     * Row data for one permission group: the representative permission name, the group label and
     * the group icon, which may be null.
     */
    private class PermissionDetail{
        private Drawable icon;
        private String label;
        private String name;

        public PermissionDetail(String name, String label, Drawable icon){
            this.name = name;
            this.label = label;
            this.icon = icon;
        }

        public String getLabel(){
            return label;
        }

        public Drawable getIcon(){
            return icon;
        }

        public String getName(){
            return name;
        }
    }

    /**
     * Counts only PERMISSIONS_SVOICE entries whose rationale should be shown; memo permissions are
     * not included.
     */
    private int shouldShowRequestPermissionCount() {
        int count = 0;
        for (int i = 0; i < SvoiceUIutils.PERMISSIONS_SVOICE.length; i++) {
            if (shouldShowRequestPermissionRationale(SvoiceUIutils.PERMISSIONS_SVOICE[i])) {
                count++;
            }
        }
        return count;
    }

    /**
     * Once set, each new instance finishes in onCreate until some instance is destroyed.
     */
    public static void setPermissionDialogShown() {
        Log.d(TAG,"setPermissionDialogShown true");
        isPermissionDialogAlreadyShown = true;
    }
}
