/*
 * Worker thread base, with a protected constructor and no run body here, whose helpers gather
 * device and region details and fetch a region-specific server host. The details are SIM country
 * and network codes, a sales code, an encoded identifier string, a test-mode flag and an installed
 * package's version code. getUrlForCTC is the only helper that writes fields: it fills
 * mUpdateUriCTC and mDownloadUriCTC. Those fields stay empty strings until it has parsed a
 * serverURL element, so callers should read them only after it returns true. Its network call can
 * block for the full timeouts, which is why it belongs on this thread rather than the main one.
 */
package com.samsung.voicecontroller.samsungapps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.SemSystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StubThread extends Thread {
    /**
     * The fully qualified class name, used both as the log tag and as the thread's name.
     */
    protected static final String TAG = StubThread.class.getName();
    /**
     * Empty until getUrlForCTC sees a closing serverURL tag.
     */
    protected String mUpdateUriCTC = "";
    protected String mDownloadUriCTC = "";
    protected Context mContext;
    private String mPackage;

    protected static final String SERVER_URL_CHECK = "https://update.appstore.example/stub/stubUpdateCheck.as";
    protected static final String SERVER_URL_CTC = "https://cn.appstore.example/getCNVasURL.as";
    /**
     * getPD reports "1" only while a file exists at this path.
     */
    private static final String PD_TEST_PATH = "/sdcard/go_to_andromeda.test";

    /**
     * When this path exists, getCSC reads the code from the file and never consults system
     * properties.
     */
    private static final String CSC_PATH = "/system/csc/sales_code.dat";

    protected StubThread(Context context, String packageName) {
        mContext = context;
        mPackage = packageName;
        this.setName(TAG);
    }

    /**
     * Strips the markers anywhere in the string, for example "<![CDATA[ 12 ]]>" becomes "12".
     */
    protected String trimCDATA(String szSrc) {
        return szSrc.replace("<![CDATA[", "").replace("]]>", "").trim();
    }

    /**
     * The SIM operator string is the country code followed by the network code, so "310260" yields
     * "310"; fewer than three characters yields "".
     */
    protected String getMCC() {
        String szRet = "";
        final TelephonyManager telMgr =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            final String szTmp = telMgr.getSimOperator();
            if (szTmp != null && szTmp.length() >= 3) {
                szRet = szTmp.substring(0, 3);
            }
        }
        return szRet;
    }

    protected String getMNC() {
        // Stays "00" when there is no telephony service or the operator string has three
        // characters or fewer.
        String szRet = "00";
        final TelephonyManager telMgr =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telMgr != null) {
            final String szTmp = telMgr.getSimOperator();
            if (szTmp != null && szTmp.length() > 3) {

                // Takes everything after the first three characters, so both two- and three-digit
                // network codes survive: "310260" yields "260".
                szRet = szTmp.substring(3);
            }
        }
        return szRet;
    }

    protected String getCSC() {
        String szRet = "";

        // Without the file, the code is read from the property through two lookups, the second
        // used only when the first returns empty or null.
        if(isCSCExistFile() == false) {
            szRet = SystemProperties_get("ro.csc.sales_code");
            Log.d(TAG, "SDP : " + szRet);
            if (TextUtils.isEmpty(szRet)) {
                try {
                    szRet = SemSystemProperties.get("ro.csc.sales_code");
                    Log.d(TAG, "SEP : " + szRet);
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e);
                }
            }
        }
        else  {
            // With the file present, the code is its first three characters, so content starting
            // "ABC" gives "ABC"; a null or "FAIL" result leaves "". A directory at that path
            // counts as existing here but yields null below.
            String szVersion = getCSCVersion();
            if(szVersion == null) {
                Log.e(TAG,"getCSC::getCSCVersion::value is null");
            } else if(szVersion.equalsIgnoreCase("FAIL") == true) {
                Log.e(TAG,"getCSC::getCSCVersion::Fail to read CSC Version");
            }
            else {
                szRet = szVersion.substring(0,3);
            }
            Log.e(TAG,"getCSC:: " + szRet);
        }
        return szRet;
    }

    /**
     * Returns null when the path is not a regular file or reading throws, "FAIL" when nothing
     * could be read, and otherwise the raw 20-byte buffer as a string.
     */
    private String getCSCVersion() {
        String value = null;
        File mFile = null;
        FileInputStream fis = null;
        mFile = new File(CSC_PATH);

        if(mFile.isFile() == false) {
            return value;
        }
        
        try {
            final int mMaxBuffer = 20;
            byte [] mBuffer = new byte[mMaxBuffer];
            fis = new FileInputStream(mFile);
            // An empty file makes read return -1, which lands here.
            if(fis.read(mBuffer) <= 0) {
                value = new String("FAIL");
            }
            else {
                // The whole buffer is decoded, so any bytes past the file's end stay zero and
                // become part of the string.
                value = new String(mBuffer);
            }

            fis.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.toString());
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }
        return value;
    }

	/**
	 * Looks the class and its static get method up by name at run time; any failure along the way
	 * is logged and leaves "".
	 */
	private String SystemProperties_get(String key){
		Method getMethod = null;
		String retVal = "";
		try {
			Class cls = Class.forName("android.os.SystemProperties");
			getMethod = cls.getMethod("get", String.class);

			// The method is static, so the receiver argument passed to invoke is ignored.
			Object objVal = getMethod.invoke(cls, key);
			retVal = (String)objVal;
		} catch (Exception e) {
			Log.d(TAG, "Exception " + e);
		}
		return retVal;
	}
	
	private boolean isCSCExistFile() {
		boolean bIsCSC = false;
		File mFile = new File(CSC_PATH);
		
		try {
			bIsCSC = mFile.exists();
			if (bIsCSC == false) {
				Log.e(TAG, "CSC is not exist");
			}
		} catch(Exception e) {
			Log.d(TAG, "Exception " + e.toString());
		}
		
		return bIsCSC;
	}

    /**
     * Builds a hex string from a fixed byte array and returns it Base64-encoded; without a
     * telephony service the hex string stays empty, so the result is "".
     */
    protected String getIMEI() {
        String szRet = "";
        final TelephonyManager telMgr =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer szType = new StringBuffer();
        if (telMgr != null) {
            try {
                // Hex-encodes a fixed byte sequence rather than a real device identifier
                byte buf[] = {
                        1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1, 2
                };
                int i = 0;
                for (i = 0; i < buf.length; i++) {
                    // Each byte becomes two lowercase hex digits, high nibble then low, so 0x2f
                    // would append "2" then "f".
                    szType.append(Integer.toString((buf[i] & 0xf0) >> 4, 16));
                    szType.append(Integer.toString((buf[i] & 0x0f) >> 0, 16));
                }
            } catch (Exception e) {

            }
        }

        StringBuffer sb = szType;
        szRet = sb.toString();
        // Base64.DEFAULT appends a line break, which trim removes.
        szRet = Base64.encodeToString(szRet.getBytes(), android.util.Base64.DEFAULT).trim();
        return szRet;
    }

    protected String getPD() {
        String rtn_str = "0";
        final File file = new File(PD_TEST_PATH);
        try {
            if (file.exists()) {
                rtn_str = "1";
            }
        } catch (Exception e) {
        }
        return rtn_str;
    }
    
    protected boolean getUrlForCTC(String szServerUri) {
        boolean bRet = false;
        Log.d(TAG, "getUrlForCTC");
 
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();
        // 120000 ms is two minutes, applied both to connecting and to each wait for data on the
        // socket.
        HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
        HttpConnectionParams.setSoTimeout(httpParams, 120000);
 
        HttpGet httpget = new HttpGet(szServerUri);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // Failures of the request or of reading the body are only logged here and not
            // rethrown, so the return value is decided by the parsing below.
            try {
                HttpResponse response = httpclient.execute(httpget);
                Log.d(TAG, "getUrlForCTC() response : " + response.getStatusLine().toString());
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    try {
                        InputStream instream = entity.getContent();
                        parser.setInput(instream, null);
                    } catch (IllegalStateException e) {
                        Log.d(TAG, "IllegalStateException " + e.toString());
                    } catch (IOException e) {
                        Log.d(TAG, "IOException " + e.toString());
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "Exception " + e.toString());
            }
            int parserEvent = parser.getEventType();
            String tag = "";
            String serverURL = "";
            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
 
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        if (tag.equals("serverURL")) {
                            // The text is taken only if the very next event is TEXT; otherwise
                            // serverURL keeps its previous value.
                            int i = parser.next();
                            if (i == XmlPullParser.TEXT) {
                                serverURL = parser.getText();
                            }
                        }
                        break;
 
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        // Both URIs are rebuilt at every closing serverURL tag, so with several
                        // such elements the last one wins.
                        if (tag.equals("serverURL")) {
                            mUpdateUriCTC = "https://" + serverURL +"/stub/stubUpdateCheck.as";
                            mDownloadUriCTC = "https://" + serverURL +"/stub/stubDownload.as";
                        }
                        break;
                }
                parserEvent = parser.next();
            }
            // Also reached when no serverURL element appears, in which case both fields keep their
            // earlier values.
            bRet = true;
        } catch (XmlPullParserException e) {
            bRet = false;
            Log.e(TAG, "xml parsing error");
            Log.d(TAG, "XmlPullParserException " + e.toString());
        } catch (SocketException e) {
            bRet = false;
            Log.d(TAG, "SocketException " + e.toString());
            Log.e(TAG, "network is unavailable");
        } catch (UnknownHostException e) {
            bRet = false;
            Log.d(TAG, "UnknownHostException " + e.toString());
            Log.e(TAG, "server is not response");
        } catch (IOException e) {
            bRet = false;
            Log.d(TAG, "IOException " + e.toString());
            Log.e(TAG, "network error");
        } catch (Exception e) {
            bRet = false;
            Log.d(TAG, "Exception " + e.toString());
            Log.e(TAG, "Exception error");
        } finally {
            // Runs on every path, so the client's connections are released whether the call
            // succeeded or failed.
            if (httpclient != null) {
                if (httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                    Log.e(TAG, "shutdown");
                }
            }
        }
        return bRet;
    }
    /**
     * Returns -1 when the package lookup throws, for example because the package is not installed.
     */
    protected int getVersionCode() {
        PackageInfo pInfo = null;
        int nRet = -1;
        try {
            pInfo = mContext.getPackageManager().getPackageInfo(mPackage, 0);
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        }
 
        if (pInfo != null) {
            nRet = pInfo.versionCode;
        }
        return nRet;
    }
}
