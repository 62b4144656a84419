package com.samsung.samsungapps;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Base of the app-update threads: the device and store helpers of the voice client's StubThread,
 * plus reporting to an OnStubUpdateListener and the store's address.
 */
public class StubThread extends com.samsung.voicecontroller.samsungapps.StubThread {
    /**
     * Default preference holding the app store's base URL, e.g. "http://localhost:8080". While it
     * is unset no store is reachable, so every check ends in a network error.
     */
    public static final String PREF_STORE_SERVER = "stub_update_server";

    private final String mPackageName;
    private UpdateCheckThread.OnStubUpdateListener mStubUpdateListener;

    public StubThread(Context context, String packageName) {
        super(context, packageName);
        mPackageName = packageName;
    }

    public StubThread(Context context, String packageName, UpdateCheckThread.OnStubUpdateListener listener) {
        this(context, packageName);
        mStubUpdateListener = listener;
    }

    /** The store URL for path, on the server the PREF_STORE_SERVER setting names. */
    protected String getStoreUrl(String path) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString(PREF_STORE_SERVER, "") + path;
    }

    /**
     * Reports to the listener: StubConstants.STATUS and EXCEPTION codes as a download status,
     * SEND_APP_SIZE as the app size and RATIO as the download ratio.
     */
    protected void sendMessage(String type, int value) {
        if (mStubUpdateListener == null) {
            return;
        }
        if (StubConstants.STATUS.equals(type) || StubConstants.EXCEPTION.equals(type)) {
            mStubUpdateListener.sendDownloadStatus(mPackageName, value);
        } else if (StubConstants.SEND_APP_SIZE.equals(type)) {
            mStubUpdateListener.sendAppSize(mPackageName, value);
        } else if (StubConstants.RATIO.equals(type)) {
            mStubUpdateListener.sendDownloadRatio(mPackageName, value);
        }
    }

    protected void sendMessageExceptionUpdate() {
        sendMessage(StubConstants.EXCEPTION, StubConstants.EXCEPTION_UPDATE);
    }

    /**
     * Asks the store for the package at downloadUri and reports its size. Returns false, after
     * reporting an update exception, when the size cannot be had.
     */
    protected boolean getAppSize(String appId, String downloadUri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        try {
            HttpResponse response = httpclient.execute(new HttpGet(new URI(downloadUri)));
            long size = response.getEntity().getContentLength();
            Log.d(TAG, "getAppSize " + appId + " : " + size);
            if (size < 0) {
                sendMessageExceptionUpdate();
                return false;
            }
            sendMessage(StubConstants.SEND_APP_SIZE, (int) size);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "getAppSize failed " + e);
            sendMessageExceptionUpdate();
            return false;
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }
}
