/*
 * Fetches a terms document over HTTP and picks the privacy policy link out of it.
 * getPrivacyPolicyURL opens the connection, reads the body into a string and passes it to
 * parseJSON. parseJSON checks resultCode and scans the terms array for the first optional entry
 * whose extra is "PP". Both methods log failures, store their text in errorMessage and return
 * null.
 */
package com.samsung.voiceserviceplatform;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.samsung.vsf.database.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSON {
    private static final String TAG = "ParseJSON";
    /**
     * Text of the most recent failure from either method; it starts as the literal "NULL".
     */
    private String errorMessage = "NULL";
    private Context mContext = null;
    private static ProgressBar mProgressBar;
    private static final String RESULT_CODE = "resultCode";
    private static final String RESULT_MESSAGE = "resultMessage";

    private static final String TERMS = "terms";
    private static final String EXTRA = "extra";
    private static final String MANDATORY = "mandatory";
    private static final String NAME = "name";
    private static final String URL = "url";

    private static final String SUCCESS = "0";
    /**
     * 15 * 1000 = 15000 milliseconds, applied only when the caller asks for a read timeout.
     */
    private static final int INPUT_STREAM_READ_TIMEOUT = 15 * 1000;

    public String parseJSON(String strToParse) throws JSONException {
        String url = null;
        Log.i(TAG, "jsonString received is : " + strToParse);
        JSONObject response = new JSONObject(strToParse);
        String resultCode = response.optString(RESULT_CODE);
        String resultMessage = response.optString(RESULT_MESSAGE);

        // optString returns "" for a missing key, so the isEmpty test also covers a response with
        // no resultCode.
        if (resultCode == null || resultCode.isEmpty()) {
            errorMessage = "Error in getting result code or result code is NULL";
            Log.e(TAG, errorMessage);
        } else if (resultCode.equalsIgnoreCase(SUCCESS)) {
            JSONArray parent = response.optJSONArray(TERMS);
            if (parent == null) {
                return url;
            }
            Log.i(TAG, "Complete JSON array is : " + parent.toString());
            for (int i = 0; i < parent.length(); i++) {
                JSONObject details = parent.getJSONObject(i);
                String mandatory = details.optString(MANDATORY);
                String name = details.optString(NAME);
                // Boolean.valueOf gives true only for "true" in any case, so a missing or empty
                // mandatory value ("") counts as optional.
                boolean isMandatory = Boolean.valueOf(mandatory);
                if (!isMandatory) {
                    String extra = details.optString(EXTRA);
                    if (extra != null && !"".equalsIgnoreCase(extra)) {
                        if ("PP".equalsIgnoreCase(extra)) {
                            url = details.optString(URL);
                            // The first match wins; if no entry matches, url stays null.
                            break;
                        }
                    }
                }
            }
        } else {
            errorMessage = resultMessage;
            Log.e(TAG, "Error : " + errorMessage);
        }
        return url;
    }

    public String getPrivacyPolicyURL(String urlString, boolean setReadTimeout) {
        String url = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            // Here URL resolves to the imported java.net.URL type, not to the String constant of
            // the same name.
            java.net.URL jsonURL = new URL(urlString);
            urlConnection = (HttpURLConnection) jsonURL.openConnection();
            if (setReadTimeout) {
                urlConnection.setReadTimeout(INPUT_STREAM_READ_TIMEOUT);
            }
            // HttpURLConnection throws IOException here for an error status, so that path ends in
            // the IOException catch.
            inputStream = urlConnection.getInputStream();

            if (inputStream != null) {
                String jsonString = StringUtils.convertInputStreamToString(inputStream);
                url = parseJSON(jsonString);
            }
        } catch (MalformedURLException e1) {
            errorMessage = e1.getMessage();
            Log.e(TAG, "MalformedURLException ==> " + errorMessage);
        } catch (IOException e1) {
            errorMessage = e1.getMessage();
            Log.e(TAG, "IOException ==> " + errorMessage);
        } catch (JSONException e) {
            errorMessage = e.getMessage();
            Log.e(TAG, "JSONException ==> " + errorMessage);
        } catch (Exception e1) {
            errorMessage = e1.getMessage();
            Log.e(TAG, "Exception ==> " + errorMessage);
        } finally {
            // The stream is closed before disconnect, and a close failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    Log.e(TAG, "IOException ==> " + e1.getMessage());
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return url;
    }
}
