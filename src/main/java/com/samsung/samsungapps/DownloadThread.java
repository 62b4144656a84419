/*
 * Builds a download-request URL for one package on its own thread and hands it to the inherited
 * checkDownload. Carrier codes come from the active network: fixed values on Wi-Fi or Ethernet,
 * the SIM's values on mobile. When nothing is connected, it reports a network error to the
 * listener and sends no request.
 */
package com.samsung.samsungapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class DownloadThread extends StubThread {
    private String mPackageName;
    private UpdateCheckThread.OnStubUpdateListener stubUpdateListener;

    public DownloadThread(Context context, String packageName, UpdateCheckThread.OnStubUpdateListener stubUpdateListener) {
        super(context, packageName, stubUpdateListener);
        this.mPackageName = packageName;
        this.stubUpdateListener = stubUpdateListener;
    }

    @Override
    public void run() {
        String szModel = Build.MODEL;
        // Only the first "SAMSUNG-" is removed, so "SAMSUNG-SM-X" becomes "SM-X"; a null model
        // stays null.
        if (szModel != null && szModel.contains("SAMSUNG-")) {
            szModel = szModel.replaceFirst("SAMSUNG-", "");
        }
        String szMCC;
        String szMNC;
        ConnectivityManager cManager = (ConnectivityManager) this.mContext.getSystemService("connectivity");
        // Types 0, 1 and 9 are ConnectivityManager's mobile, Wi-Fi and Ethernet types; each may
        // come back null if the device lacks it.
        NetworkInfo mobile = cManager.getNetworkInfo(0);
        NetworkInfo wifi = cManager.getNetworkInfo(1);
        NetworkInfo ethernet = cManager.getNetworkInfo(9);
        // Wi-Fi is checked first, so when Wi-Fi and mobile are both connected the fixed codes are
        // sent instead of the SIM's.
        if (wifi != null && wifi.isConnected()) {
            szMCC = "505";
            szMNC = "00";
        } else if (mobile == null || !mobile.isConnected()) {
            if (ethernet != null && ethernet.isConnected()) {
                szMCC = "505";
                szMNC = "00";
            } else {
                Log.e(TAG, "Download Connection failed");
                // 8 is StubConstants.STATUS_ERROR_NETWORK; returning here skips building the URL
                // and calling checkDownload.
                this.stubUpdateListener.sendDownloadStatus(this.mPackageName, 8);
                return;
            }
        } else {
            szMCC = getMCC();
            szMNC = getMNC();
        }

        String server_url = getStoreUrl("/stub/stubDownload.as");
        // For this one code pair the base URL becomes mDownloadUriCTC if getUrlForCTC succeeds; on
        // failure the default store URL is kept.
        if (szMCC.equals("460") && szMNC.equals("03")) {
            if (getUrlForCTC(getStoreUrl("/getCNVasURL.as"))) {
                server_url = this.mDownloadUriCTC;
                Log.d(TAG, "Download CTC get URL OK!! ");
            } else {
                Log.d(TAG, "Download CTC get URL fail!! ");
            }
        }

        // Query order is appId, encImei, deviceId, mcc, mnc, csc, sdkVer, pd; only deviceId goes
        // through Uri.encode.
        server_url = server_url + "?appId=" + this.mPackageName;
        server_url = server_url + "&encImei=" + getIMEI();
        server_url = server_url + "&deviceId=" + Uri.encode(szModel);
        server_url = server_url + "&mcc=" + szMCC;
        server_url = server_url + "&mnc=" + szMNC;
        server_url = server_url + "&csc=" + getCSC();
        server_url = server_url + "&sdkVer=" + String.valueOf(Build.VERSION.SDK_INT);
        server_url = server_url + "&pd=" + getPD();
        checkDownload(server_url);
        Log.d(TAG, "checkDownload complete");
    }
}
