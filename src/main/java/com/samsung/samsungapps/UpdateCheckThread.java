/*
 * Runs on its own thread to ask a store server whether a package has a newer version and, if so,
 * to query the download endpoint. run picks MCC and MNC from the active connection, builds the
 * check URL and hands it to checkUpdate, which streams XML and calls runDownload for resultCode 2.
 * runDownload builds a second URL and calls checkSize, which fetches XML over HttpClient and
 * passes appId and downloadURI to the inherited getAppSize. Statuses reach the listener through
 * sendMessage as DOWNLOAD_STATUS codes, and mDownloadSucceeded carries the download result from
 * runDownload back to checkUpdate.
 */
package com.samsung.samsungapps;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Leans on inherited StubThread helpers for store URLs, network codes and the CTC URLs held in
 * mUpdateUriCTC and mDownloadUriCTC; all network work happens inside run, so callers start the
 * thread rather than calling run directly.
 */
public class UpdateCheckThread extends StubThread {

    private final static String TAG = "SVoiceStub";
    private Context mContext;
    private String mPackageName;
    private OnStubUpdateListener mListener;
    /**
     * Written by runDownload and read by checkUpdate right after it returns, on the same thread;
     * runDownload resets it to false first, so an earlier success is not reported again for a
     * later resultCode element.
     */
    private boolean mDownloadSucceeded = false;

    /**
     * The listener must be non-null, because sendMessage calls it without a check.
     */
    public UpdateCheckThread(Context context, String packageName, OnStubUpdateListener listener) {
        super(context, packageName);
        mContext = context;
        mPackageName = packageName;
        mListener = listener;
    }

    @Override
    public void run() {
        String szMCC = "";
        String szMNC = "";
        String szDeviceId = android.os.Build.MODEL;
        String szPartDeviceId = "SAMSUNG-";
        boolean isCTCSupported = false;

        // Strips the first occurrence of the model prefix so only the rest is sent as deviceId;
        // replaceFirst takes a regex, and this prefix has no special characters, so it matches
        // literally.
        if (szDeviceId.contains(szPartDeviceId) == true) {
            szDeviceId = szDeviceId.replaceFirst(szPartDeviceId, "");
        }

        ConnectivityManager networkManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobileNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi wins over mobile: with Wi-Fi up the fixed 505/00 pair is sent instead of
        // getMCC/getMNC, so the CTC branch below can only run over mobile data. With neither
        // connected, status 8 goes out and no request is made.
        if(wifiNetwork != null && wifiNetwork.isConnected()) {
            /* Wifi Connected */
            szMCC = "505";
            szMNC = "00";
        } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
            /* Moble Connected */
            szMCC = getMCC();
            szMNC = getMNC();
            Log.e(TAG,"run() : szMCC = "+ szMCC + " szMNC = " + szMNC);
        } else {
            Log.e(TAG,"Connection failed");
            sendMessage("DOWNLOAD_STATUS", 8);
            return;
        }

        /* Set up server */
        String server_url = getStoreUrl("/stub/stubUpdateCheck.as");

        /* for CTC */
        if("460".equals(szMCC) && "03".equals(szMNC)) {        /* CTC */
            Log.e(TAG, "UpdateCheckThread : CTC network ");
            // Only the 460/03 pair gets here; if getUrlForCTC reports success, mUpdateUriCTC
            // replaces the endpoint, otherwise the default endpoint is rebuilt unchanged.
            isCTCSupported = getUrlForCTC(getStoreUrl("/getCNVasURL.as"));
            if(isCTCSupported)
            {
                server_url = mUpdateUriCTC;
                Log.e(TAG, "UpdateCheckThread : CTC get URL OK!! ");
            } else {
                server_url = getStoreUrl("/stub/stubUpdateCheck.as");
                Log.e(TAG, "UpdateCheckThread : CTC get URL fail!! ");
            }
        }
        else{
            Log.e(TAG, "UpdateCheckThread : no CTC ");
        }

        // The query is appended to whichever base URL was chosen; only deviceId is URI-encoded.
        // For package p, version 3 over Wi-Fi the URL holds
        // ?appId=p&versionCode=3&...&mcc=505&mnc=00&...
        server_url += "?appId=" + mPackageName;
        server_url += "&versionCode=" + getVersionCode();
        server_url += "&deviceId=" + Uri.encode(szDeviceId);
        server_url += "&mcc=" + szMCC;
        server_url += "&mnc=" + szMNC;
        server_url += "&csc=" + getCSC();
        server_url += "&sdkVer=" + Build.VERSION.SDK_INT;
        server_url += "&pd=" + getPD();

        android.util.Log.i(TAG, "StubUpdateCheck url : " + server_url);
        // checkUpdate returns false only after catching a parse or I/O exception, and then status
        // 8 is sent here; on true, any status was already sent while parsing, or none if no known
        // resultCode came back.
        boolean checkUpdate = checkUpdate(server_url);
        Log.e(TAG,"end StubUpdateCheck : "+checkUpdate);
        if(checkUpdate == false) {
            sendMessage("DOWNLOAD_STATUS", 8);
        }
    }

    /**
     * Reads the check response as XML straight from url.openStream. appId and resultCode texts are
     * captured at their start tags, and each closing resultCode tag acts on the pair seen so far
     * and then clears both, so several entries are handled one by one.
     */
    private boolean checkUpdate(String urlString) {
        boolean bResult = true;
        URL serverUrl = null;
        InputStream updateInStream = null;

        try {
            String result = "";
            String appId = "";
            URL url;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            url = new URL(urlString);
            serverUrl = url;
            InputStream is = url.openStream();
            updateInStream = is;
            parser.setInput( is, null);

            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();

                    if(tag.equals("appId")) {
                        // next() moves past the start tag and the text is kept only if it follows
                        // directly, so an empty element leaves appId at its earlier value.
                        if(parser.next() == XmlPullParser.TEXT) {
                            appId = parser.getText();
                            android.util.Log.i(TAG, "appId : " + appId);
                        }
                    }

                    if(tag.equals("resultCode")) {
                        if(parser.next() == XmlPullParser.TEXT) {
                            result = parser.getText();
                            android.util.Log.i(TAG, "StubUpdateCheck result : " + result);
                        }
                    }
                }

                if(eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if(tag.equals("resultCode")) {
                        // Maps "2" to the download path and then status 0 if it succeeded, "0" to 6
                        // and "1" to 5. Any other code sends nothing. runDownload finishes before
                        // status 0 goes out.
                        if(result.equals("2")) {
                            runDownload(appId, result);
                            if(mDownloadSucceeded) {
                                sendMessage("DOWNLOAD_STATUS", 0);
                            }

                        } else if(result.equals("0")) {
                            sendMessage("DOWNLOAD_STATUS", 6);

                        } else if(result.equals("1")) {
                            sendMessage("DOWNLOAD_STATUS", 5);

                        }
                        // Cleared so a following entry without its own appId or resultCode text
                        // does not reuse these values.
                        result = "";
                        appId = "";

                    }
                }
                eventType=parser.next();
            }
        } catch (XmlPullParserException e) {
            bResult = false;
            Log.e(TAG,"xml parsing error " + e.getMessage());
        } catch (SocketException e) {
            bResult = false;
            Log.e(TAG,"network is unavailable " + e.getMessage());
        } catch (UnknownHostException e) {
            bResult = false;
            Log.e(TAG,"server is not response " + e.getMessage());
        } catch (IOException e) {
            bResult = false;
            Log.e(TAG,"network error " + e.getMessage());
        } finally {
            // serverUrl is set before the stream opens, so a null stream means openStream failed
            // or was never reached and there is nothing to close.
            if(serverUrl != null && updateInStream != null) {
                try {
                    updateInStream.close();
                } catch(IOException e) {
                    Log.d(TAG, "IOException " + e.toString());
                }
            }
        }
        return bResult;
    }

    /**
     * Repeats run's network probe with ethernet as a third choice, then calls checkSize and stores
     * its result in mDownloadSucceeded.
     */
    private void runDownload(String appId, String result) {
        Log.d(TAG, "runDownload");
        // Cleared first so any early return, such as no connection, makes checkUpdate see a
        // failure and skip status 0.
        mDownloadSucceeded = false;
        if(result.equals("2")) {

            /* Download */
            String szMCC = "";
            String szMNC = "";
            String szDeviceId = android.os.Build.MODEL;
            String szPartDeviceId = "SAMSUNG-";
            boolean isCTCSupported = false;

            if (szDeviceId.contains(szPartDeviceId) == true) {
                szDeviceId = szDeviceId.replaceFirst(szPartDeviceId, "");
            }

            ConnectivityManager networkManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobileNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo ethernetNetwork = networkManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

            if(wifiNetwork != null && wifiNetwork.isConnected()) {
                /* Wifi Connected */
                szMCC = "505";
                szMNC = "00";
            } else if (mobileNetwork != null && mobileNetwork.isConnected()) {
                /* Moble Connected */
                szMCC = getMCC();
                szMNC = getMNC();
            } else if (ethernetNetwork != null && ethernetNetwork.isConnected()) {
                // Ethernet is tried only after Wi-Fi and mobile and sends the same fixed pair as
                // Wi-Fi.
                szMCC = "505";
                szMNC = "00";
            } else {
                Log.e(TAG,"Download Connection failed!!");
                sendMessage("DOWNLOAD_STATUS", 8);
                return;
            }

            /* Set up server */
            String server_url = getStoreUrl("/stub/stubDownload.as");

            /* for CTC */
            if(szMCC.equals("460") && szMNC.equals("03")){        /* CTC */
            	if(mDownloadUriCTC != "")
            	{
                    Log.d(TAG, "mDownloadUriCTC is not null.");
            		server_url = mDownloadUriCTC;
            	} else {
                    Log.d(TAG, "mDownloadUriCTC is null.");
                    // With no stored download URL, getUrlForCTC is tried; if it fails, server_url
                    // keeps the default stubDownload endpoint.
                    isCTCSupported = getUrlForCTC(getStoreUrl("/getCNVasURL.as"));
                    if(isCTCSupported) {
                        server_url = mDownloadUriCTC;
                    }
            	}
            }

            server_url += "?appId=" + mPackageName;
            // Unlike the check query, this one sends encImei and leaves out versionCode.
            server_url += "&encImei=" + getIMEI();
            server_url += "&deviceId=" + Uri.encode(szDeviceId);
            server_url += "&mcc=" + szMCC;
            server_url += "&mnc=" + szMNC;
            server_url += "&csc=" + getCSC();
            server_url += "&sdkVer=" + Build.VERSION.SDK_INT;
            server_url += "&pd=" + getPD();

            // On false, status 6 is sent here, after checkSize may already have called
            // sendMessageExceptionUpdate.
            boolean checkSize = checkSize(server_url);
            mDownloadSucceeded = checkSize;
            Log.e(TAG,"end StubDownload : "+checkSize);
            if(checkSize == false) {
                sendMessage("DOWNLOAD_STATUS", 6);
            }


        } else if(result.equals("0") || result.equals("1000")) {
            sendMessage("DOWNLOAD_STATUS", 6);

        } else if(result.equals("1")) {
            sendMessage("DOWNLOAD_STATUS", 5);
        }
    }

    /**
     * Fetches the download response with a new DefaultHttpClient per call and parses appId,
     * resultCode and downloadURI. Each closing downloadURI tag passes the current appId and URI to
     * getAppSize and overwrites bResult, so with several entries the last one decides. Any
     * exception is logged and reported through sendMessageExceptionUpdate, and the return keeps
     * whatever an earlier entry set, false if none.
     */
    private boolean checkSize(String urlString) {
        Log.d(TAG, "checkSize");
        boolean bResult = false;
        InputStream inStream = null;
        HttpClient httpclient = null;
        try {
            String result = "";
            String appId = "";
            String downloadUri = "";
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            URI url = new URI(urlString);
            httpclient = new DefaultHttpClient();
            HttpParams params = httpclient.getParams();
            // Connecting gives up after 5000 ms and reading after 15000 ms of silence; the timeout
            // exceptions both land in the IOException handler.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpGet getRequest = new HttpGet(url);
            getRequest.setURI(url);
            HttpResponse response;
            response = httpclient.execute(getRequest);
            inStream = response.getEntity().getContent();
            parser.setInput(inStream, null);

            int eventType = parser.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT) {
                if(eventType == XmlPullParser.START_TAG) {
                    String tag = parser.getName();

                    if(tag.equals("appId")) {
                        int next = parser.next();
                        if(next == XmlPullParser.TEXT) {
                            appId = parser.getText();
                            android.util.Log.i(TAG, "appId : " + appId);
                        }
                    }

                    if(tag.equals("resultCode")) {
                        int next = parser.next();
                        if(next == XmlPullParser.TEXT) {
                            result = parser.getText();
                            android.util.Log.i(TAG, "StubDownload result : " + result);
                        }
                    }

                    if(tag.equals("downloadURI")) {
                        int next = parser.next();
                        if(next == XmlPullParser.TEXT) {
                            downloadUri = trimCDATA(parser.getText());
                            android.util.Log.i(TAG, "downloadURI : " + downloadUri);
                        }
                    }
                }

                if(eventType == XmlPullParser.END_TAG) {
                    String tag = parser.getName();

                    if(tag.equals("downloadURI")) {
                        bResult = getAppSize(appId, downloadUri);

                        // Only appId is cleared, so a later entry without its own downloadURI text
                        // reuses this URI.
                        appId = "";

                    }
                }
                eventType=parser.next();
            }
        } catch (XmlPullParserException e) {
            Log.e(TAG,"CheckSize_XmlPullParserException - " + e.getMessage());
            Log.d(TAG, "XmlPullParserException " + e.toString());
            sendMessageExceptionUpdate();
        } catch (SocketException e) {
            Log.e(TAG,"CheckSize_SocketException - " + e.getMessage());
            Log.d(TAG, "SocketException " + e.toString());
            sendMessageExceptionUpdate();
        } catch (UnknownHostException e) {
            Log.e(TAG,"CheckSize_UnknownHostException - " + e.getMessage());
            Log.d(TAG, "UnknownHostException " + e.toString());
            sendMessageExceptionUpdate();
        } catch (IOException e) {
            Log.e(TAG,"CheckSize_IOException - " + e.getMessage());
            Log.d(TAG, "IOException " + e.toString());
            sendMessageExceptionUpdate();
        } catch (URISyntaxException e) {
            Log.e(TAG,"CheckSize_URISyntaxException - " + e.getMessage());
            Log.d(TAG, "URISyntaxException " + e.toString());
            sendMessageExceptionUpdate();
        } catch (Exception e) {
            Log.e(TAG,"CheckSize_Exception - " + e.getMessage());
            Log.d(TAG, "Exception " + e.toString());
            sendMessageExceptionUpdate();
        } finally {
            if(inStream != null){
                try {
                    inStream.close();
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            }
            if(httpclient != null) {
                // Each call creates its own client, so shutting down its connection manager frees
                // only this call's connections.
                httpclient.getConnectionManager().shutdown();
            }
        }
        return bResult;
    }

    /**
     * Callbacks made from run arrive on the checking thread, not the thread that started it.
     */
    public interface OnStubUpdateListener {
        void sendDownloadStatus(String packageName, int status);
        void sendAppSize(String packageName, long appSize);
        void sendDownloadRatio(String packageName, int downloadRatio);
    }

    @Override
    public void sendMessage(String type, int status){
        // DOWNLOAD_STATUS goes to sendDownloadStatus and SEND_APP_SIZE to sendAppSize with the int
        // widened to long; any other type is dropped.
        if(type.equals("DOWNLOAD_STATUS")) {
            mListener.sendDownloadStatus(mPackageName, status);
        } else if(type.equals("SEND_APP_SIZE")) {
            mListener.sendAppSize(mPackageName, status);
        }
    }
}
