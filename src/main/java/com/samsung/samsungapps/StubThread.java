package com.samsung.samsungapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.samsung.voiceserviceplatform.languagedownload.ApplicationManager;
import com.samsung.voiceserviceplatform.languagedownload.OnInstalledPackaged;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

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
        return getStoreUrl(mContext, path);
    }

    public static String getStoreUrl(Context context, String path) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_STORE_SERVER, "") + path;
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

    /**
     * Asks the store at url for the package (appId, resultCode "1" = available, downloadURI,
     * signature), downloads it into the app's files reporting the ratio, checks that the
     * certificate signing it is the one the store names, and installs it through the package
     * installer: STATUS 1 downloading, 2 downloaded, 3 installing, 4 installed. A failure reports
     * its STATUS (6 no contents, 9 install failed, 10 download failed), then EXCEPTION_DOWNLOAD.
     */
    protected void checkDownload(String url) {
        String resultCode = "";
        String downloadUri = "";
        String signature = "";
        HttpURLConnection info = null;
        try {
            info = (HttpURLConnection) new URL(url).openConnection();
            info.setConnectTimeout(5000);
            info.setReadTimeout(15000);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(info.getInputStream(), null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("resultCode".equals(tag)) {
                    resultCode = parser.nextText().trim();
                } else if ("downloadURI".equals(tag)) {
                    downloadUri = trimCDATA(parser.nextText());
                } else if ("signature".equals(tag)) {
                    signature = trimCDATA(parser.nextText());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "checkDownload: no download info " + e);
            sendMessage(StubConstants.EXCEPTION, StubConstants.EXCEPTION_DOWNLOAD);
            return;
        } finally {
            if (info != null) {
                info.disconnect();
            }
        }
        Log.d(TAG, "checkDownload " + mPackageName + " result " + resultCode + " uri " + downloadUri);
        if (!"1".equals(resultCode) || downloadUri.isEmpty()) {
            failDownload(StubConstants.STATUS_ERROR_NO_CONTENTS);
            return;
        }
        if (!getAppSize(mPackageName, downloadUri)) {
            sendMessage(StubConstants.EXCEPTION, StubConstants.EXCEPTION_DOWNLOAD);
            return;
        }
        final File apk = mContext.getFileStreamPath(mPackageName + ".apk");
        if (!downloadApk(downloadUri, apk)) {
            apk.delete();
            failDownload(StubConstants.STATUS_ERROR_DOWNLOAD_FAIL);
            return;
        }
        sendMessage(StubConstants.STATUS, StubConstants.STATUS_DOWNLOADED);
        if (!signature.equals(getArchiveSignature(apk))) {
            Log.e(TAG, "checkDownload: signature of " + mPackageName + " does not match the store's");
            apk.delete();
            failDownload(StubConstants.STATUS_ERROR_INSTALL_FAIL);
            return;
        }
        // The installer's session and callbacks belong to a looper thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                installApk(apk);
            }
        });
    }

    private void failDownload(int status) {
        sendMessage(StubConstants.STATUS, status);
        sendMessage(StubConstants.EXCEPTION, StubConstants.EXCEPTION_DOWNLOAD);
    }

    private boolean downloadApk(String downloadUri, File apk) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(downloadUri).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            long total = conn.getContentLengthLong();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || total <= 0) {
                return false;
            }
            sendMessage(StubConstants.STATUS, StubConstants.STATUS_DOWNLOADING);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int ratio = -1;
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    done += len;
                    if ((int) (done * 100 / total) != ratio) {
                        ratio = (int) (done * 100 / total);
                        sendMessage(StubConstants.RATIO, ratio);
                    }
                }
                return done == total;
            }
        } catch (Exception e) {
            Log.e(TAG, "downloadApk failed " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The signature bytes of the certificate that signs the archive, as signed decimals one after
     * another (the store's form); "" when the archive is not a signed package.
     */
    private String getArchiveSignature(File apk) {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
                return "";
            }
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pi.signatures[0].toByteArray()));
            StringBuilder sb = new StringBuilder();
            for (byte b : cert.getSignature()) {
                sb.append(b);
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getArchiveSignature failed " + e);
            return "";
        }
    }

    private void installApk(final File apk) {
        try {
            ApplicationManager am = new ApplicationManager(mContext);
            am.setOnInstalledPackaged(new OnInstalledPackaged() {
                @Override
                public void packageInstalled(int returncode) {
                    apk.delete();
                    if (returncode == 1) {
                        sendMessage(StubConstants.STATUS, StubConstants.STATUS_INSTALLED);
                    } else {
                        failDownload(StubConstants.STATUS_ERROR_INSTALL_FAIL);
                    }
                }
            });
            sendMessage(StubConstants.STATUS, StubConstants.STATUS_INSTALLING);
            am.installPackage(apk);
        } catch (Exception e) {
            Log.e(TAG, "installApk failed " + e);
            apk.delete();
            failDownload(StubConstants.STATUS_ERROR_INSTALL_FAIL);
        }
    }
}
