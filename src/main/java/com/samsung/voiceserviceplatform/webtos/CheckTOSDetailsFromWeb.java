package com.samsung.voiceserviceplatform.webtos;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that fetches the current terms-of-service version and clears the stored
 * acceptance when the server reports a new one. Every failure is only logged, and the stored
 * acceptance is left as it was.
 */
class CheckTOSDetailsFromWeb extends AsyncTask<Void, Void, Void> {

    private final String TAG = "PLM::webTOS::" + this.getClass().getSimpleName();
    private Context mContext;
    private boolean isFromSoftReset;
    private static final String RESULT_CODE = "resultCode";
    private static final String VERSION = "version";
    private static final String SUCCESS = "0";
    private static final String RESULT_MESSAGE = "resultMessage";

    /**
     * @param context is the application context
     */
    CheckTOSDetailsFromWeb(Context context) {
        this.mContext = context;
    }

    /**
     * @param context is the application context
     * @param isFromSoftReset boolean value to indicate if this is invoked after soft reset
     */
    CheckTOSDetailsFromWeb(Context context, boolean isFromSoftReset) {
        this.mContext = context;
        this.isFromSoftReset = isFromSoftReset;
    }

    /**
     * Queries the TOS details from the server in the background.
     *
     * @param params voids
     * @return null
     */
    @Override
    protected Void doInBackground(Void... params) {
        getTOSDetails(getURLString());
        return null;
    }

    /**
     * The method getTOSDetails is used to make
     * contact with server
     * through HttpUrlConnection
     *
     * @param urlString string that contains the url to which the connection to be made
     */
    private void getTOSDetails(String urlString) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {

            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();

            if (inputStream != null) {
                String result = covertInputStreamToString(inputStream);
                parseJSON(result);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException ==> " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException ==> " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==> " + e.getMessage());
        } finally {
            // The stream is closed before the connection is released.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioe) {
                    Log.e(TAG, "IOException ==> " + ioe.getMessage());
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
    }

    /**
     * The Method parseJSON is used to
     * parse the JSON which is received from server
     * to check the result code, result message and version
     * for TOS
     *
     * @param result string that contains the response from server
     * @throws JSONException thrown if any JSonException occurs
     * @throws NumberFormatException declared for callers
     */
    private void parseJSON(String result) throws JSONException, NumberFormatException {
        Log.i(TAG, "jsonString received is : " + result);
        JSONObject parent = new JSONObject(result);
        String resultCode = parent.optString(RESULT_CODE);
        String resultMessage = parent.optString(RESULT_MESSAGE);
        // optString returns "" for a missing key, so an absent code takes the last branch. Only a
        // code equal to "0", ignoring case, goes on to the version check.
        if (resultCode != null && !resultCode.equals("") && resultCode.equalsIgnoreCase(SUCCESS)) {
            String version = parent.optString(VERSION);
            clearTOSAcceptanceIfNewVersion(version);
        } else if (resultCode != null && !resultCode.equals("")) {
            Log.e(TAG, "Error : " + resultMessage);
        } else {
            Log.e(TAG, "Error in getting result code or result code is NULL");
        }
    }

    /**
     * The Method convertInputStreamToString is use to
     * converts the InputStream from server to String and
     * returns the same
     *
     * @param inputStream which is get from the server
     * @return string
     * @throws IOException exeption
     */

    private String covertInputStreamToString(InputStream inputStream) throws IOException {
        Log.i(TAG, "inputStream received is : " + inputStream.toString());
        final StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Each line gets a '\n', so the text ends with one. JSONObject ignores that
                // trailing whitespace.
                sb.append(line).append('\n');
            }
        } catch (IOException ioe) {
            Log.e(TAG, "IOException ==> " + ioe.getMessage());
        }finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.e(TAG,"Exception ==> " + e.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * This method is used to save the
     * latest time stamp when it is checked for
     * web TOS status;
     * if version has changed it will remove the accepted data.
     *
     * @param version String that contains the version of TOS and compare it with stored values of value,
     *                              later used for compare with version available from server next time
     */
    private void clearTOSAcceptanceIfNewVersion(String version) {

        // The query time is recorded on every successful response, even when the version is
        // unchanged.
        TOSUtils.setLastTOSQueryTime(TOSUtils.getCurrentTimeStamp(), mContext);

        String lastStoredVersion = TOSUtils.getTOSVersion(mContext);
        Log.i(TAG, "Last store version is : " + lastStoredVersion);
        Log.i(TAG, "Current version is : " + version);

        // here after soft-reset, the version of TOS will be set as 0.0, so we need to set
        // version as the current version to retain the approved TOS status
        if (isFromSoftReset && lastStoredVersion.equalsIgnoreCase("0.0")) {
            lastStoredVersion = version;
        }

        // Acceptance is cleared only for a non-empty server version other than "0.0" that differs,
        // ignoring case, from the stored one. Stored "1.0" and server "1.1" resets acceptance and
        // stores "1.1". A server "0.0" or "" changes nothing.
        if (version != null && !version.equals("") && !version.equals("0.0") && !lastStoredVersion
                .equalsIgnoreCase(version)) {
            Log.i(TAG, "Last store version is not same as current, so on next launch need to show TOS.");
            resetTOSAcceptanceData(mContext);
            TOSUtils.setTOSVersion(version, mContext);
        }

    }

    /**
     * @return urlString url to which the connection has to be established
     */
    private String getURLString() {
        String cultureCode = "en_US";
        String deviceModel = Build.MODEL;
        String countryCode = getSystemsCountryISOCode();
        String serviceCode = "YOUR_SERVICE_CODE";

        // With country "US" the query is
        // countryCode=US&cultureCode=en-US&deviceModel=<encoded Build.MODEL>&serviceCode=..., with '_' in
        // the culture code turned into '-'.
        String urlString = TOSUtils.getTermsServer() + "getTermsVersion?countryCode=" + Uri.encode(countryCode)
                + "&cultureCode=" + Uri.encode(cultureCode.replace("_", "-")) + "&deviceModel="
                + Uri.encode(deviceModel) + "&serviceCode=" + Uri.encode(serviceCode);
        return urlString;
    }

    /**
     * The Method resetTOSAcceptanceData is used to
     * Reset the accepted data for TOS
     */
    public static void resetTOSAcceptanceData(Context context) {
        TOSUtils.setTOSAccepted(context, false);
        PLMUtils.setTOSAccepted(context, false);
    }

    /**
     * Get the Country code for the device
     * @return The country ISO code of the device.
     * Returns US as a default value if the system properties cannot be accessed.
     */
    private String getSystemsCountryISOCode() {
        try {
            // SystemProperties is reached by reflection because it is not part of the public SDK.
            // get is static, so the receiver passed to invoke is ignored.
            Class<?> sysPropsClz = Class.forName("android.os.SystemProperties");
            Method getMethod = sysPropsClz.getMethod("get", String.class);
            Object ret = getMethod.invoke(sysPropsClz, "ro.csc.countryiso_code");
            return (String) ret;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getLocalizedMessage());
        }
        // Reached only when a reflection step throws; the country code then defaults to "US".
        return "US";
    }
}
