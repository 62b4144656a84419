/*
 * Turns a voice result for app launch, install, download and similar actions into an AppInfoData
 * attached to the SVResult, and records the widget action and id in its bundle. createInstance
 * reads the result's "data" JSON and branches on the action name. For "n-Best" it builds a list of
 * candidate apps and, through updateGlobalPageEndIndex, writes paging indices into static fields
 * of SamsungDataConstants. Single-app actions resolve their package and activity with
 * splitPackageName, which may query the PackageManager for launcher activities. Paging values are
 * kept in instance fields that are never reset, so a later non-list result on the same instance
 * gets the last list's values.
 */
package com.samsung.vsf.parser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.AppInfoData;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SamsungLaunchNativeParser extends ParserMethods {
    private static final String TAG = "SamsungLaunchNativeParser";
    /**
     * Set only by an "n-Best" response and copied onto every non-null result; they stay null until
     * the first list has been parsed.
     */
    private String mListCount = null;
    private String mCurrentPageIndex = null;
    private String mPageStartIndex = null;
    private String mPageEndIndex = null;
    /**
     * Holds the "data" object of the result being parsed; updateGlobalPageEndIndex reads it, so it
     * must be assigned first.
     */
    JSONObject dataObject;

    @Override
    public JSONObject createJson(SVUploadAction orignalObj) {
        // No request JSON is built here; callers get null from both builders.
        return null;
    }

    @Override
    public JSONObject createJsonForSendCommand(SVUploadAction orignalObj) throws JSONException {
        return null;
    }

    /**
     * Stores the page number and in-page end index in shared static fields, then computes an
     * absolute end index as (page - 1) * PAGE_SIZE + end index. For example, if PAGE_SIZE were 10,
     * page 3 with end index 4 gives 24. A missing key leaves the previous static value in place,
     * and a non-numeric value makes parseInt throw.
     */
    private void updateGlobalPageEndIndex() {
        if (dataObject.has("pageEndIndex"))
            SamsungDataConstants.APPLICATION_LIST_ITEM_INDEX = dataObject.optJSONObject("pageEndIndex").optString("value");
        if (dataObject.has("currentPageIndex"))
            SamsungDataConstants.APPLICATION_CURRENT_ITEM_INDEX = dataObject.optJSONObject("currentPageIndex").optString("value");
        int mIndex = (Integer.parseInt(SamsungDataConstants.APPLICATION_CURRENT_ITEM_INDEX) - 1) * SamsungDataConstants.PAGE_SIZE;
        mIndex = mIndex + Integer.parseInt(SamsungDataConstants.APPLICATION_LIST_ITEM_INDEX);
        SamsungDataConstants.APPLICATION_CURRENT_END_INDEX = Integer.toString(mIndex);
        Log.d("devlog", "Value is " + SamsungDataConstants.APPLICATION_CURRENT_END_INDEX);
    }

    /**
     * Defaults to widget id 1 with "Launch"; only the list case switches to 3 with "DISPLAY". An
     * action matching no branch leaves the parsed data null, but the bundle is still updated.
     */
    public SVResult createInstance(SVResult rsvObject) throws JSONException, ParseException, Exception {
        AppInfoData data = null;
        Bundle bundle = rsvObject.getBundleData();
        String intent = rsvObject.getActionName();
        int widgetId = 1;
        String widgetAction = "Launch";
        // With no JSON at all, nothing is parsed and the result carries null data with the default
        // widget values.
        if (rsvObject.getJSONData() != null) {
            SVoiceLog.debug(TAG, "Data not null  case");
            JSONObject jobj = rsvObject.getJSONData();
            if (jobj != null && jobj.has("data")) {
                dataObject = jobj.optJSONObject("data");

                // The paging keys are read with getJSONObject, so a list response missing any of
                // them throws JSONException and no result is set.
                if ("n-Best".equalsIgnoreCase(intent)) {

                    mListCount = dataObject.getJSONObject("listCount").optString("value");
                    mCurrentPageIndex = dataObject.getJSONObject("currentPageIndex").optString("value");
                    mPageStartIndex = dataObject.getJSONObject("pageStartIndex").optString("value");
                    mPageEndIndex = dataObject.getJSONObject("pageEndIndex").optString("value");
                    JSONArray nBestArray = dataObject.optJSONArray("n-Best");
                    // Runs before the entries are read, so the shared static indices change even
                    // if a later entry fails to parse.
                    updateGlobalPageEndIndex();
                    int size = nBestArray.length();
                    SVoiceLog.debug(TAG, " received app list size = " + size);
                    widgetId = 3;
                    widgetAction = "DISPLAY";
                    ArrayList<AppInfoData> appList = new ArrayList<AppInfoData>();
                    for (int i = 0; i < size; ++i) {
                        // Each entry needs both a "package" and an "appName" object; the package
                        // takes its "value" while the name takes its "displayValue".
                        String packageName = nBestArray.optJSONObject(i).optJSONObject("package").optString("value");
                        String appName = nBestArray.optJSONObject(i).optJSONObject("appName").optString("displayValue");
                        AppInfoData obj = new AppInfoData(appName, packageName, intent);
                        splitPackageName(packageName, appName, obj);
                        appList.add(obj);
                    }
                    data = new AppInfoData();
                    data.setAction(intent);
                    data.setList(appList);
                } else if (intent.equalsIgnoreCase("Install App - Orion") || intent.equalsIgnoreCase("Install App - Google")
                        || intent.equalsIgnoreCase("Launch App") || intent.equalsIgnoreCase("Download App - Orion Store")
                        || intent.equalsIgnoreCase("Download App - Google Play Store")) {
                    SVoiceLog.debug(TAG, "inside install/download condition");
                    String nativeAppName = dataObject.optJSONObject("appName").optString("value");
                    String packageName = dataObject.optJSONObject("package").optString("value");
                    // Data is dropped only when both are empty; a name with no package, or the
                    // reverse, still produces an entry.
                    if (nativeAppName.isEmpty() && packageName.isEmpty()) {
                        SVoiceLog.debug(TAG, "appName.isEmpty() && packageName.isEmpty()");
                        data = null;
                    } else {
                        SVoiceLog.debug(TAG, "! appName.isEmpty() && ! packageName.isEmpty()");
                        data = new AppInfoData(nativeAppName, packageName, intent);
                        splitPackageName(packageName, nativeAppName, data);
                    }
                } else if (intent.equalsIgnoreCase("Drive Mode") || intent.equalsIgnoreCase("Open S Voice")) {
                    data = new AppInfoData();
                    data.setAction(intent);
                }
            } else {
                // Without a "data" object, only recording, selfie and the two download actions
                // yield a bare action; install and launch end with null data.
                if (intent.equalsIgnoreCase("Start recording") || intent.equalsIgnoreCase("Take Selfie")) {
                    data = new AppInfoData();
                    data.setAction(intent);
                } else if (intent.equalsIgnoreCase("Install App - Orion") || intent.equalsIgnoreCase("Install App - Google")
                        || intent.equalsIgnoreCase("Launch App") || intent.equalsIgnoreCase("Download App - Orion Store")
                        || intent.equalsIgnoreCase("Download App - Google Play Store")) {
                    SVoiceLog.debug(TAG, "Data null  case");
                    if (intent.equalsIgnoreCase("Download App - Google Play Store") || intent.equalsIgnoreCase("Download App - Orion Store")) {
                        SVoiceLog.debug(TAG, "LAUNCH_ACTION_DOWNLOAD_GOOGLE || LAUNCH_ACTION_DOWNLOAD_ORION");
                        data = new AppInfoData();
                        data.setAction(intent);
                    }

                }
            }
        }

        // Copies the paging fields, which are null or left over from an earlier list when this
        // result was not itself a list.
        if (data != null) {
            data.setListCount(mListCount);
            data.setCurrentPageIndex(mCurrentPageIndex);
            data.setPageStartIndex(mPageStartIndex);
            data.setPageEndIndex(mPageEndIndex);
        }
        bundle.putString("widgetAction", widgetAction);
        bundle.putInt("widgetId", widgetId);
        rsvObject.setBundleData(bundle);
        rsvObject.setParsedData(data);
        return (rsvObject);

    }

    // Splits "<activity>_<package>" entries; otherwise looks the name up among the launcher activities.
    private void splitPackageName(String packageName, String appName, AppInfoData data) {
        String activityName;
        // Splitting on "_" picks the case: "Main_com.example.app" gives two parts, so the activity
        // is "Main" and the package "com.example.app".
        String[] packagenames1 = packageName.split("_");
        String[] packagenames2;
        if (packagenames1.length > 2) {
            // With more than two parts, "_com" marks the package start. For example,
            // "MainActivity_com.example.my_app" splits into "MainActivity" and ".example.my_app",
            // giving package "com.example.my_app". If "_com" does not occur exactly once, the
            // activity falls back to the app name and the package is kept whole.
            if ((packagenames2 = packageName.split("_com")).length == 2) {
                SVoiceLog.debug(TAG, "Package name with \'_com\' is found");
                packageName = "com" + packagenames2[1];
                activityName = packagenames2[0];
            } else {
                activityName = appName;
                SVoiceLog.debug(TAG, "Package name with \'_com\' is not found");
            }
        } else if (packagenames1.length == 2) {
            SVoiceLog.debug(TAG, "Package name with \'_\' as delimiter is found");
            activityName = packagenames1[0];
            packageName = packagenames1[1];
        } else {
            // With no underscore, the app name is the default activity. The string is then matched
            // against installed launcher activities to find the real package and class.
            activityName = appName;
            SVoiceLog.debug(TAG, "Package name with \'_com\' or delimiter as \'_\' is not found");
            final Intent mainIntent = new Intent("android.intent.action.MAIN", null);
            mainIntent.addCategory("android.intent.category.LAUNCHER");
            final PackageManager pm = N66_CommonHandler.getApplicationContext().getPackageManager();
            List<ResolveInfo> appResolveInfolist = pm.queryIntentActivities(mainIntent, 0);
            // Matches either the activity class name or the package, ignoring case. The loop does
            // not stop at the first hit, so the last matching launcher entry wins.
            for (int i = 0; i < appResolveInfolist.size(); ++i) {
                if (appResolveInfolist.get(i).activityInfo.name.equalsIgnoreCase(packageName)
                        || appResolveInfolist.get(i).activityInfo.packageName.equalsIgnoreCase(packageName)) {
                    SVoiceLog.debug(TAG, "package and activity found to be : " + appResolveInfolist.get(i).activityInfo.packageName + "$" + appResolveInfolist.get(i).activityInfo.name);
                    activityName = appResolveInfolist.get(i).activityInfo.name;
                    packageName = appResolveInfolist.get(i).activityInfo.packageName;
                }
            }

        }

        // The reassigned local packageName is the only way the split result reaches the caller,
        // through these setters on data.
        data.setPackageName(packageName);
        data.setActivityName(activityName);
    }


}
