/*
 * Downloads the terms-of-service list as JSON on a background thread, turns each entry into a
 * TOSDetails, and fills a mandatory and an optional LinearLayout with rows built by two adapters.
 * doInBackground calls getTOSDetails, which opens the connection, reads the body through
 * covertinputStreamToString and hands it to parseJSON. parseJSON adds entries to the result field,
 * or records errorMessage when the reply does not report success. On the UI thread, onPostExecute
 * splits the entries by their mandatory flag. When nothing arrived and the activity is not
 * finishing, it also shows a dialog that finishes the activity.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchDetailsFromWeb extends AsyncTask<Void, Void, ArrayList<TOSDetails>> {

    /**
     * Built per instance from the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = "webTOS::" + getClass().getSimpleName();
    /**
     * Starts as the literal "NULL" and is replaced by parseJSON on a non-success reply; it is read
     * only for the log line in finishActivityDialog.
     */
    private String errorMessage = "NULL";

    /**
     * Keys read from the top-level reply (resultCode, resultMessage, version, terms) and from each
     * element of the terms array (id, name, url, mandatory, extra).
     */
    private static final String TERMS = "terms";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String URL = "url";
    private static final String MANDATORY = "mandatory";
    private static final String EXTRA = "extra";
    private static final String VERSION = "version";
    private static final String RESULT_CODE = "resultCode";
    private static final String RESULT_MESSAGE = "resultMessage";
    /**
     * Value of resultCode that means success; parseJSON compares it ignoring case.
     */
    private static final String SUCCESS = "0";

    private FragmentActivity mFragmentActivity;
    private LinearLayout vMandatoryListView;
    private LinearLayout vOptionalListView;
    /**
     * Filled only in onPostExecute from the parsed entries; they start empty because an AsyncTask
     * instance can be executed once.
     */
    private List<TOSDetails> mMandatoryList;
    private List<TOSDetails> mOptionalList;

    /**
     * Written by getTOSDetails on the background thread and returned from doInBackground; the
     * onPostExecute parameter of the same name shadows it.
     */
    private ArrayList<TOSDetails> result = null;
    // ConnectionRead Timeout
    private static final int INPUT_STREAM_READ_TIMEOUT = 15000;

    /**
     * Keeps the activity for resources, dialogs and preference writes, and the two containers that
     * onPostExecute fills.
     */
    protected FetchDetailsFromWeb(FragmentActivity fragmentActivty,
                                  LinearLayout mandatoryListView,
                                  LinearLayout optionalListView) {
        mFragmentActivity = fragmentActivty;
        vMandatoryListView = mandatoryListView;
        vOptionalListView = optionalListView;
        mMandatoryList = new ArrayList<>();
        mOptionalList = new ArrayList<>();
    }

    @Override
    protected ArrayList<TOSDetails> doInBackground(Void... params) {
        // Failures are caught inside getTOSDetails, so a failed request or parse returns an empty
        // list rather than null.
        getTOSDetails(TOSUtils.getURLString());
        return result;
    }

    private void getTOSDetails(String urlString) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        // Reset before the try, so every failure path below still leaves an empty, non-null list
        // for onPostExecute.
        result = new ArrayList<TOSDetails>();
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Bounds each blocking read at 15 seconds; a longer stall throws
            // SocketTimeoutException, an IOException, which is logged below.
            urlConnection.setReadTimeout(INPUT_STREAM_READ_TIMEOUT);
            // HttpURLConnection throws an IOException here for an error status such as 404 or 500,
            // so those replies end in the IOException branch without being parsed.
            inputStream = urlConnection.getInputStream();
            if (inputStream != null) {
                String jsonString = covertinputStreamToString(inputStream);
                parseJSON(jsonString);
            }

        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException ==> " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException ==> " + e.getMessage());
        } catch (JSONException e) {
            Log.e(TAG, "JSONException ==> " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception ==> " + e.getMessage());
        } finally {
            // covertinputStreamToString has usually closed this stream already; Closeable.close
            // has no effect on a stream that is already closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "IOException ==> " + e.getMessage());
                }
            }

            // Runs even when reading or parsing failed, so the connection is released on every
            // path after openConnection succeeds.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Expects a reply such as {"resultCode":"0","version":...,"terms":[{...}]}. Code "0" stores
     * the version and adds one TOSDetails per terms element. A code such as "3" copies
     * resultMessage into errorMessage and adds nothing. A missing code sets a fixed message.
     */
    private void parseJSON(String jsonString) throws JSONException {

        Log.i(TAG, "jsonString received is : " + jsonString);
        JSONObject parent = new JSONObject(jsonString);

        // optString yields an empty string instead of throwing when a key is absent, so emptiness
        // is what separates the third branch from the second.
        String resultCode = parent.optString(RESULT_CODE);
        String resultMessage = parent.optString(RESULT_MESSAGE);

        if (resultCode != null && !resultCode.isEmpty() && resultCode.equalsIgnoreCase(SUCCESS)) {
            String version = parent.optString(VERSION);
            // An empty or missing version leaves the stored TOS version unchanged.
            if (version != null && !version.isEmpty()) {
                TOSUtils.setTOSVersion(version, mFragmentActivity.getApplicationContext());
            }

            JSONArray termsArray = parent.optJSONArray(TERMS);
            // optJSONArray returns null when terms is missing or not an array, and length() then
            // throws. A non-object element makes getJSONObject throw JSONException. Either way the
            // throw leaves parseJSON, and entries already added stay in result.
            for (int i = 0; i < termsArray.length(); i++) {
                JSONObject detailsJO = termsArray.getJSONObject(i);
                TOSDetails tosDetails = new TOSDetails();

                tosDetails.setId(detailsJO.optString(ID));
                tosDetails.setName(detailsJO.optString(NAME));
                tosDetails.setUrlString(detailsJO.optString(URL));

                // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" makes the
                // entry mandatory while "1", "yes" or a missing key make it optional.
                String mandatory = detailsJO.optString(MANDATORY);
                tosDetails.setMandatory(Boolean.valueOf(mandatory));

                tosDetails.setExtraValue(detailsJO.optString(EXTRA));

                result.add(tosDetails);
            }
        } else if (resultCode != null && !resultCode.isEmpty()) {
            errorMessage = resultMessage;
            Log.e(TAG, "Error : " + errorMessage);
        } else {
            errorMessage = "Error in getting result code or result code is NULL";
            Log.e(TAG, errorMessage);
        }
    }

    /**
     * Rebuilds the body line by line, appending '\n' after each line, so "a\r\nb" becomes
     * "a\nb\n". A read error partway through is logged and the partial text is returned, which
     * parseJSON may then reject. InputStreamReader uses the platform default charset, which is
     * UTF-8 on Android.
     */
    private String covertinputStreamToString(InputStream inputStream)
            throws IOException {
        Log.i(TAG, "inputStream received is : " + inputStream.toString());
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                inputStream));
        StringBuilder sb = new StringBuilder();
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.d(TAG, "IOException " + e.toString());
        } finally {
            reader.close();
            inputStream.close();
        }

        return sb.toString();
    }

    /**
     * Runs on the UI thread after doInBackground; the parameter shadows the result field and
     * receives the list that doInBackground returned.
     */
    @Override
    protected void onPostExecute(ArrayList<TOSDetails> result) {
        Log.i(TAG, "onPostExecute");
        // The closing dialog is shown for a null or empty list while the activity is not finishing,
        // but the rest of this method still runs. It adds no rows and hides the loading view.
        if((result == null || result.isEmpty()) && !mFragmentActivity.isFinishing()) {
            finishActivityDialog();
        }

        // Entries are split by isMandatory, keeping server order within each group.
        if (result != null) {
            for (TOSDetails tosDetail : result) {
                if (tosDetail.isMandatory()) {
                    mMandatoryList.add(tosDetail);
                } else {
                    mOptionalList.add(tosDetail);
                }
            }

            // A group with no entries leaves its container's visibility as it was, since this
            // branch only ever makes it visible.
            if (mMandatoryList != null && mMandatoryList.size() > 0) {
                vMandatoryListView.setVisibility(View.VISIBLE);
                // Mandatory rows are added full width and wrapping their height; optional rows
                // below use the container's default layout params.
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // This adapter also receives the mandatory container itself. Each row is built
                // through getView with no recycled view and no parent, then added directly, so
                // every row exists as a child at once.
                final MandatoryTermsAdapter adapter = new MandatoryTermsAdapter(mFragmentActivity,
                        R.layout.item_disclaimer_mandatory, mMandatoryList, vMandatoryListView);
                // Clearing first keeps rows from being duplicated if the container already holds
                // children.
                vMandatoryListView.removeAllViews();
                final int count = adapter.getCount();
                for (int i = 0; i < count; i++) {
                    final View view = adapter.getView(i, null, null);
                    vMandatoryListView.addView(view,params);
                }
            }

            if (mOptionalList != null && mOptionalList.size() > 0) {
                vOptionalListView.setVisibility(View.VISIBLE);
                final OptionalTermsAdapter adapter = new OptionalTermsAdapter(mFragmentActivity,
                        R.layout.item_disclaimer_optional, mOptionalList);
                vOptionalListView.removeAllViews();
                // The row count here comes from the list, while the mandatory block above takes it
                // from the adapter.
                final int count = mOptionalList.size();
                for (int i = 0; i < count; i++) {
                    final View view = adapter.getView(i, null, null);
                    vOptionalListView.addView(view);
                }
            }
        }
        TextView view = (TextView) mFragmentActivity.findViewById(R.id.kr_string);
        // The spinner is hidden on every outcome, including the empty case that also shows the
        // closing dialog.
        ProgressBar loadingView = (ProgressBar) mFragmentActivity.findViewById(R.id.loading_view);
        if(loadingView!=null){
            loadingView.setVisibility(View.GONE);
        }
    }

    // Shows dialog stating service unavailable and gracefully closes app
    // when the app is not able to get the details from the webserver
    private void finishActivityDialog() {
        // Uses the device default light dialog theme; both the OK button and the dismiss listener
        // call finish, so closing the dialog always ends the activity.
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mFragmentActivity,
                android.R.style.Theme_DeviceDefault_Light_Dialog);
        mAlertDialog.setTitle(mFragmentActivity.getResources().getString(R.string.web_tos_no_network_connection_title));
        mAlertDialog.setMessage(mFragmentActivity.getResources().getString(R.string.web_tos_no_network_connection_content));
        mAlertDialog.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFragmentActivity.finish();
                    }
                });

        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mFragmentActivity != null) {
                        mFragmentActivity.finish();
                    }
                }
        });
        mAlertDialog.show();
        Log.e(TAG, "Error Message :: " + errorMessage);
        Log.e(TAG, "getURLString() is :: " + TOSUtils.getURLString().replace("https://", ""));
    }
}
