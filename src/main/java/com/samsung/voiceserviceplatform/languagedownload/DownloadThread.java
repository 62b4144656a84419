/*
 * Builds the store query URL for one locale package and hands it to checkDownload. checkDownload,
 * mContext, localePackage and the device-info getters all come from StubThread. MCC and MNC are
 * read from the mobile network only when Wi-Fi is not connected and mobile is; Wi-Fi and Ethernet
 * use fixed codes. With no connection the listener gets status 7, and nothing is requested.
 */
package com.samsung.voiceserviceplatform.languagedownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class DownloadThread extends StubThread {

	private String mLocale = null;
	private OnLanguageDownloadListener languageDownloadListener;

	DownloadThread(Context c, Handler handler, String locale,
			OnLanguageDownloadListener langDownListener) {
		super(c, handler, locale, langDownListener);
		mLocale = locale;
		languageDownloadListener = langDownListener;
	}

	@Override
	public void run() {
		String szModel = Build.MODEL;
		String szKeyword = "SAMSUNG-";
		// Strips the first occurrence of a fixed prefix from the model name before it is sent.
		if ((szModel != null) && (szModel.contains(szKeyword) == true)) {
			szModel = szModel.replaceFirst(szKeyword, "");
		}

		String szMCC;
		String szMNC;

		String server_url;

		ConnectivityManager cManager;
		NetworkInfo mobile;
		NetworkInfo wifi;
		NetworkInfo ethernet;

		cManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		ethernet = cManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// Wi-Fi is checked first, so when both Wi-Fi and mobile are up, the fixed codes are used
		// rather than the SIM's.
		if (wifi != null && wifi.isConnected()) {
			szMCC = "505";
			szMNC = "00";
		} else if (mobile != null && mobile.isConnected()) {
			szMCC = getMCC();
			szMNC = getMNC();
		} else if (ethernet != null && ethernet.isConnected()) {
			szMCC = "505";
			szMNC = "00";
		} else {
			Log.e("LanguageDownloadScreen",
					"Download Connection failed");
			languageDownloadListener.sendDownloadStatus(mLocale, 7);
			return;
		}

		server_url = getStoreUrl("/stub/stubDownload.as");

		// For this one MCC/MNC pair the base URL is replaced by the one that getUrlForCTC fetches;
		// if that lookup fails, the default stub URL is kept.
		if (szMCC.equals("460") && szMNC.equals("03")) {
			if (getUrlForCTC(getStoreUrl("/getCNVasURL.as"))) {
				server_url = mDownloadUriCTC;
				Log.d("LanguageDownloadScreen",
						"Download CTC get URL OK!! ");
			} else {
				Log.d("LanguageDownloadScreen",
						"Download CTC get URL fail!! ");
			}
		}
		server_url += "?appId=" + localePackage;
		server_url += "&encImei=" + getIMEI();
		// Only the model name is URI-encoded; the other values are appended exactly as their
		// getters return them.
		server_url += "&deviceId=" + Uri.encode(szModel);
		server_url += "&mcc=" + szMCC;
		server_url += "&mnc=" + szMNC;
		server_url += "&csc=" + getCSC();
		server_url += "&sdkVer=" + String.valueOf(android.os.Build.VERSION.SDK_INT);
		server_url += "&pd=" + getPD();

		checkDownload(server_url);

		Log.d("LanguageDownloadScreen", "checkDownload complete "
				+ server_url);
	}

}
