/*
 * Dispatches memo data requests to an app-specific handler chosen by which memo app is detected,
 * falling back to echoing the request's action name and logging a create event when none is found.
 * Context and resolver are static and shared with subclasses, so the Context constructor must run
 * before dataActionExecutor; the no-argument constructor sets neither. Subclasses get helpers that
 * turn search terms into a millisecond date range and a SQL LIKE fragment. The static
 * isSendNoOpMemoDetails flag gates the single upload in MemoDBObserver.
 */
package com.samsung.vsf.database;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MemoNativeDataHandler implements NativeDataHandler {

    private static final String TAG = "MemoNativeDataHandler";

    /**
     * Local midnight at the start of the first search date.
     */
    protected long mMillisBegin;

    /**
     * Local midnight after the last search day, so the range is end-exclusive.
     */
    protected long mMillisEnd;

    /**
     * Static and shared by all instances; the most recent Context constructor call sets it.
     */
    protected static Context mContext;

    protected static ContentResolver mContentResolver;

    /**
     * Read and cleared by MemoDBObserver's upload step.
     */
    public static boolean isSendNoOpMemoDetails = false;

    private MemoNativeDataHandler memohandler;

    public MemoNativeDataHandler() {

    }

    public MemoNativeDataHandler(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }

    @Override
    public Object dataActionExecutor(Object mData) {
        // Checks run in order, so a later match replaces the S5 handler because the last
        // assignment wins.
        if (AppUtility.isS5MemoInstalled(mContext)) {
            memohandler = new MemoS5Util();
        }
        if (AppUtility.isNote4MemoInstalled(mContext))
            memohandler = new MemoNote3Note4Util();
        else if (AppUtility.isNote6MemoInstalled(mContext)) {
            memohandler = new MemoNote6Util();
        }

        Object o;
        // With no app detected, returns a one-element list holding only the action name; mData
        // must be an ArrayList<MemoData> with at least one element.
        if (memohandler == null) {
            o = new ArrayList<MemoData>();
            MemoData mMemo = new MemoData(((ArrayList<MemoData>) mData).get(0).getActionName());
            ((ArrayList<MemoData>) o).add(mMemo);
            PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MEMO", "Create");
        } else {
            o = memohandler.dataActionExecutor(mData);
        }
        return o;
    }

    @Override
    public void launchApp() {

    }

    @Override
    public Object retrieveData() {
        return null;
    }

    @Override
    public Object retrieveDataForNotification(Intent intent) {
        return null;
    }

    @Override
    public void updateData() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void deleteData() {

    }

    /**
     * Sets mMillisBegin and mMillisEnd from yyyy-MM-dd search terms; on a ParseException both keep
     * their previous values.
     */
    protected void getTimeInMilliseconds(MemoData mMemoData) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date = mMemoData.getSearchTerm();
        try {

            Date startDate = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            mMillisBegin = cal.getTimeInMillis();

            if (mMemoData.getSearchTerm1() != null) {
                date = mMemoData.getSearchTerm1();
                Date endDate = sdf.parse(date);
                cal.setTime(endDate);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                // 1440 * 60 * 1000 is 86,400,000 ms, one day, well within int range; adding it to
                // the last day's midnight makes that whole day part of the range.
                mMillisEnd = cal.getTimeInMillis() + (1440 * 60 * 1000);
            } else
                mMillisEnd = mMillisBegin + (1440 * 60 * 1000);
        } catch (ParseException e) {
            SemLog.d(TAG, "ParseException " + e.toString());
        }
    }

    /**
     * Trace: "call mom tomorrow" gives the longest word "tomorrow", then "to", then projection
     * followed by '%to%'; the projection is concatenated as given, so it must end ready for a
     * quoted pattern.
     */
    protected String getPartialSearchTermQuery(String projection, String searchTerm) {

        // get longest word
        String str = longestWord(searchTerm);

        // keep only the first two characters if the word is longer than that
        if (str.length() > 2)
            str = str.substring(0, 2);

        // escape single quotes so the term stays inside the SQL literal
        str = str.replace("'", "''");

        String searchTermQuery = projection + "'%" + str + "%'";
        return searchTermQuery;
    }

    // finds the longest word in a sentence
    protected String longestWord(String sentence) {
        // Splits at the first space and recurses on the rest, so recursion depth grows with the
        // word count; extra spaces are trimmed away.
        int i = sentence.indexOf(' ');
        if (i != -1) {
            String first = sentence.substring(0, i);
            first = first.trim();

            String rest = sentence.substring(i);
            rest = rest.trim();

            // On equal lengths the earlier word is kept.
            String longest = stringcompare(first, longestWord(rest));
            sentence = longest;
        }
        return sentence;
    }

    // compares the size of two string and returns the larger string.
    protected String stringcompare(String st1, String st2) {
        // Returns st1 when lengths are equal.
        if (st1.length() < st2.length()) {
            return st2;
        } else {
            return st1;
        }
    }

}
