package com.samsung.voiceserviceplatform.languagedownload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One locale's language pack: startDownload runs a DownloadThread (store query, download,
 * signature check, install), cancelDownload stops it, and checkUpdate asks the store whether a
 * newer pack than the installed one exists.
 */
public class LanguageDownloader {

	private static final String TAG = "LanguageDownloadScreen";
	private final Context mContext;
	private final Handler mHandler;
	private final String mLocale;
	private final OnLanguageDownloadListener mListener;
	private DownloadThread mDownloadThread;

	public LanguageDownloader(Context context, Handler handler, String locale, OnLanguageDownloadListener listener) {
		mContext = context;
		mHandler = handler;
		mLocale = locale;
		mListener = listener;
	}

	public void startDownload() {
		mDownloadThread = new DownloadThread(mContext, mHandler, mLocale, mListener);
		mDownloadThread.start();
	}

	public void cancelDownload() {
		if (mDownloadThread != null) {
			mDownloadThread.cancel();
		}
	}

	/**
	 * Reports to statusListener, on the handler's thread, the store's answer for the locale's pack:
	 * LanguageDownloadManager.STATUS_ERROR_NO_CONTENTS (0), STATUS_ERROR_LATEST (1), STATUS_UPDATE
	 * (2), or STATUS_ERROR_NETWORK (9) when there is no connection or no answer.
	 */
	public void checkUpdate(final String locale, final LanguageDownloadManager.OnLanguageDownloadStatusListener statusListener) {
		new UpdateCheckThread(mContext, locale, statusListener).start();
	}

	private class UpdateCheckThread extends StubThread {
		private final String mCheckLocale;
		private final LanguageDownloadManager.OnLanguageDownloadStatusListener mStatusListener;

		UpdateCheckThread(Context context, String locale, LanguageDownloadManager.OnLanguageDownloadStatusListener statusListener) {
			super(context, locale);
			mCheckLocale = locale;
			mStatusListener = statusListener;
		}

		@Override
		public void run() {
			int status = check();
			Log.d(TAG, "checkUpdate " + mCheckLocale + " : " + status);
			final int result = status;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mStatusListener != null) {
						mStatusListener.sendLanguageUpdateAvailable(mCheckLocale, result);
					}
				}
			});
		}

		private int check() {
			ConnectivityManager cManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			String szMCC;
			String szMNC;
			if (wifi != null && wifi.isConnected()) {
				szMCC = "505";
				szMNC = "00";
			} else if (mobile != null && mobile.isConnected()) {
				szMCC = getMCC();
				szMNC = getMNC();
			} else {
				return LanguageDownloadManager.STATUS_ERROR_NETWORK;
			}
			String szModel = Build.MODEL.replaceFirst("SAMSUNG-", "");
			String url = getStoreUrl("/stub/stubUpdateCheck.as")
					+ "?appId=" + localePackage
					+ "&versionCode=" + getVersionCode()
					+ "&deviceId=" + Uri.encode(szModel)
					+ "&mcc=" + szMCC
					+ "&mnc=" + szMNC
					+ "&csc=" + getCSC()
					+ "&sdkVer=" + Build.VERSION.SDK_INT
					+ "&pd=" + getPD();
			try (InputStream in = new URL(url).openStream()) {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "resultCode".equals(parser.getName())) {
						return Integer.parseInt(parser.nextText().trim());
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "checkUpdate failed " + e);
			}
			return LanguageDownloadManager.STATUS_ERROR_NETWORK;
		}
	}
}
