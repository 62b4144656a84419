/*
 * Runs memo actions against the notes app's content provider: it reads memos through a
 * ContentResolver and sends create, update, delete and open requests to that app as Intents.
 * dataActionExecutor must run first, because it stores the request in mMemoData and every other
 * method reads the action name, id, search category and term from that field. Retrieval goes from
 * dataActionExecutor through retrieveData to getMemos or getMemosByContent, which build a SQL
 * selection and turn each cursor row into a MemoData. When no rows match, the query methods return
 * a one-element list holding a MemoData built only from the action name. Write actions return
 * null.
 */
package com.samsung.vsf.database;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;
import android.util.LongSparseArray;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

import java.util.ArrayList;

public final class MemoNote6Util extends MemoNativeDataHandler {

    private static final String AUTHORITY_SNOTE2 = "com.samsung.android.app.notes.control";
    /**
     * getMemos, getMemosByContent and getMostRecentlyCreatedMemo parse this same string again, and
     * launchApp appends a memo id to this Uri.
     */
    private static final Uri CONTENT_URI_KMEMO = Uri.parse("content://" + AUTHORITY_SNOTE2 + "/sdoc");

    /**
     * Both selections leave out deleted rows, and the unlocked one also leaves out locked rows.
     * getMemos falls back to the unlocked one whenever it receives a null or empty where clause.
     */
    private static final String DEFAULT_SELECTION_UNLOCKED = "isLock = 0 AND isDeleted = 0";
    private static final String DEFAULT_SELECTION_ALL = "isDeleted = 0";
    private String TAG = "MemoNote6Util";
    private ArrayList<MemoData> mMemos;
    private MemoData mMemoData;
    private String mContent;
    private String mTitle;
    /**
     * Public and static, so every instance shares it. getMemos and getMostRecentlyCreatedMemo
     * assign it and close it in finally, so after either returns it holds a closed cursor.
     */
    public static Cursor mCursor = null;


    @Override
    public Object dataActionExecutor(Object data) {
        // Only the first element of the passed list is used, and the cast fails if data is not an
        // ArrayList.
        mMemoData = ((ArrayList<MemoData>) data).get(0);
        Log.d(TAG, "dataActionExecutor() action name : " + mMemoData.getActionName());
        ArrayList<MemoData> mDataRetrObj = null;

        // Action names are matched ignoring case. These six actions go through retrieveData, and
        // the remaining ones are dispatched below.
        if (mMemoData.getActionName().equalsIgnoreCase("Memos Request") || mMemoData.getActionName().equalsIgnoreCase("Unlocked Memos Request") || mMemoData.getActionName().equalsIgnoreCase("Check Title Request") || mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked With Lock Check Request") || mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked Request") || mMemoData.getActionName().equalsIgnoreCase("Memos Request By Date")) {
            mDataRetrObj = (ArrayList<MemoData>) retrieveData();
        } else {
            if (mMemoData.getActionName().equalsIgnoreCase("Save Memo")) {
                // A nonzero id means the memo already exists and gets an update broadcast; id 0
                // creates a new memo.
                if (mMemoData.getId() != 0) {
                    updateData();
                } else {
                    saveData();
                }
            } else if (mMemoData.getActionName().equalsIgnoreCase("Delete Memo")) {
                // With id 0 there is nothing to delete, so no broadcast is sent.
                if (mMemoData.getId() != 0) {
                    deleteData();
                }
            } else if (mMemoData.getActionName().equalsIgnoreCase("Locked Memo")) {
                launchApp();
            } else if (mMemoData.getActionName().equalsIgnoreCase("Delete Memos")) {
                deleteAllData();
            } else if (mMemoData.getActionName().equalsIgnoreCase("memoAll")) {
                // getMemos turns the null into the unlocked selection, so memoAll still leaves out
                // locked memos.
                mDataRetrObj = getMemos(null);
            } else if (mMemoData.getActionName().equalsIgnoreCase("Check Id")) {
                // The id is spliced in as a number, so id 17 gives the selection "_id = 17".
                mDataRetrObj = getMemos("_id = " + String.valueOf(mMemoData.getId()));
            } else if (mMemoData.getActionName().equalsIgnoreCase("mostRecentlyCreatedMemo")) {
                mDataRetrObj = getMostRecentlyCreatedMemo();
            }
        }
        // Stays null for save, delete, locked-memo and delete-all actions.
        return mDataRetrObj;
    }

    @Override
    public Object retrieveData() {
        ArrayList<MemoData> memos = null;
        if (mMemoData.getActionName().equalsIgnoreCase("Memos Request") ||
                mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked With Lock Check Request") ||
                mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked Request") ||
                mMemoData.getActionName().equalsIgnoreCase("Memos Request By Date")) {
            // With no category, the unlocked actions pass the unlocked selection and the others
            // pass null. getMemos maps null to that same selection, so both branches apply the
            // same filter.
            if (mMemoData.getSearchCategory() == null) {
                if (mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked With Lock Check Request") ||
                        mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked Request")) {
                    memos = getMemos(DEFAULT_SELECTION_UNLOCKED);
                } else {
                    memos = getMemos(null);
                }
            } else if (mMemoData.getSearchCategory().equalsIgnoreCase("type")) {
                if (mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked With Lock Check Request") ||
                        mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked Request")) {
                    // Only the term "text" is handled. Any other term leaves memos null, and
                    // retrieveData then returns null instead of the placeholder list.
                    if (mMemoData.getSearchTerm().equalsIgnoreCase("text")) {
                        memos = getMemos(DEFAULT_SELECTION_UNLOCKED);
                    }
                } else {
                    if (mMemoData.getSearchTerm().equalsIgnoreCase("text")) {
                        memos = getMemos(DEFAULT_SELECTION_ALL);
                    }
                }
            } else if (mMemoData.getSearchCategory().equalsIgnoreCase("title")) {
                // For the ko-KR locale, getPartialSearchTermQuery builds the title clause, and the
                // clause is wrapped in parentheses so the OR terms it may contain stay inside the
                // AND.
                if (N66_CommonHandler.getLocale().equalsIgnoreCase("ko-KR")) {
                    String searchTitle = getPartialSearchTermQuery("title like ", mMemoData.getSearchTerm());
                    memos = getMemos(DEFAULT_SELECTION_UNLOCKED + " and " + "(" + searchTitle + ")");
                } else {
                    // The two normalized terms are placed straight after LIKE, so they must arrive
                    // as ready SQL literals. When both are equal, only one LIKE is used.
                    String[] searchTitle = SplannerMemoUtil.getNormalizedSearchTerms(mMemoData.getSearchTerm());
                    if (searchTitle[0].equals(searchTitle[1])) {
                        memos = getMemos(DEFAULT_SELECTION_UNLOCKED + " and " + "title" + " LIKE " + searchTitle[0]);
                    } else {
                        String searchTitleNew = "title" + " LIKE " + searchTitle[0] + " OR " + "title" + " LIKE " + searchTitle[1];
                        memos = getMemos(DEFAULT_SELECTION_UNLOCKED + " and " + "(" + searchTitleNew + ")");
                    }
                }
            } else if (mMemoData.getSearchCategory().equalsIgnoreCase("content")) {
                String searchMemo = mMemoData.getSearchTerm();
                if (N66_CommonHandler.getLocale().equalsIgnoreCase("ko-KR")) {
                    // In ko-KR only the longest word is searched. If it is longer than three
                    // characters it is cut to its first two, so a five-character word keeps two
                    // characters and a three-character word is kept whole.
                    searchMemo = longestWord(searchMemo);
                    if (searchMemo.length() > 3) {
                        searchMemo = searchMemo.substring(0, 2);
                    }
                }
                // The content search adds neither the lock nor the deleted filter, so it can match
                // locked and deleted memos.
                memos = getMemosByContent(searchMemo);
            } else if (mMemoData.getSearchCategory().equalsIgnoreCase("date")) {
                // Runs before the bounds are read; the query below uses the inherited mMillisBegin
                // and mMillisEnd values as they stand after this call.
                getTimeInMilliseconds(mMemoData);
                if (mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked With Lock Check Request") ||
                        mMemoData.getActionName().equalsIgnoreCase("Memos Unlocked Request")) {
                    // Both bounds are exclusive and are compared as quoted values, so a memo
                    // modified exactly at mMillisBegin is not returned.
                    memos = getMemos(DEFAULT_SELECTION_UNLOCKED +
                            " and " + "lastModifiedAt" +
                            "> '" + String.valueOf(mMillisBegin) + "'" +
                            " AND " + "lastModifiedAt" + " < '" + String.valueOf(mMillisEnd) + "'");
                } else {
                    memos = getMemos(DEFAULT_SELECTION_ALL + " and " + "lastModifiedAt" +
                            " > '" + String.valueOf(mMillisBegin) + "'" +
                            " AND " + "lastModifiedAt" + " < '" + String.valueOf(mMillisEnd) + "'");
                }
            }
        } else if (mMemoData.getActionName().equalsIgnoreCase("Check Title Request")) {
            // A term such as "Shopping" becomes 'Shopping.sdoc' after escaping. Escaping adds the
            // quotes, which is why LIKE can be followed by it with no space.
            String mTitle = mMemoData.getSearchTerm() + ".sdoc";
            mTitle = DatabaseUtils.sqlEscapeString(mTitle);
            // The literal contains no wildcard, so LIKE compares against the whole title, and
            // deleted memos are excluded while locked ones are included.
            memos = getMemos(DEFAULT_SELECTION_ALL +
                    " and " + "title" + " LIKE" + mTitle);
        }
        return memos;
    }

    @Override
    public void saveData() {
        Log.d(TAG, "saveData()");
        mContent = mMemoData.getContent();
        mTitle = mMemoData.getTitle();
        // Voice content goes to saveVoiceMemo, which has an empty body, so only text memos send a
        // create request.
        if (!mMemoData.isVoiceContent()) {
            saveTextMemo();
        } else {
            saveVoiceMemo();
        }
    }

    private void saveTextMemo() {
        Intent intent = new Intent("com.samsung.android.notes.intent.action.CREATE_NOTE");
        intent.putExtra("title", mTitle);
        intent.putExtra("content", mContent);
        // The inherited flag is set before the broadcast goes out, and the observer is registered
        // after it with the content the new memo should carry.
        isSendNoOpMemoDetails = true;
        mContext.sendBroadcast(intent);
        Log.d(TAG, "Broadcast sent");
        MemoDBObserver.getInstance().registerObserver(mContent);
    }

    private void saveVoiceMemo() {

    }

    @Override
    public void updateData() {
        Log.d(TAG, "updateData()");
        Intent intent = new Intent("com.samsung.android.notes.intent.action.UPDATE_NOTE");
        // The int id is widened and put as a long extra, as in deleteData.
        intent.putExtra("id", (long) mMemoData.getId());
        intent.putExtra("content", mMemoData.getContent());
        mContext.sendBroadcast(intent);
    }

    @Override
    public void launchApp() {
        Log.d(TAG, "launchApp()");
        Intent intent = new Intent("com.samsung.android.notes.intent.action.OPEN_NOTE");
        intent.setData(ContentUris.withAppendedId(CONTENT_URI_KMEMO, mMemoData.getId()));
        mContext.startActivity(intent);
    }

    @Override
    public void deleteData() {
        Log.d(TAG, "deleteData()");
        Intent intent = new Intent("com.samsung.android.notes.intent.action.DELETE_NOTE");
        intent.putExtra("id", (long) mMemoData.getId());
        mContext.sendBroadcast(intent);
    }

    private void deleteAllData() {
        Intent intent = new Intent("com.samsung.android.notes.intent.action.DELETE_NOTE");
        // Only unlocked, non-deleted memos are deleted. A null title on the first entry is treated
        // as the no-results case, and then nothing is sent.
        ArrayList<MemoData> memos = getMemos(DEFAULT_SELECTION_UNLOCKED);
        if (memos.get(0).getTitle() != null) {
            for (MemoData memoDataTemp : memos) {
                // One Intent is reused, and its id extra is overwritten before each broadcast, so
                // each memo gets its own request.
                intent.putExtra("id", (long) memoDataTemp.getId());
                mContext.sendBroadcast(intent);
            }

        }
    }

    public ArrayList<MemoData> getMemos(String where) {
        Log.d(TAG, "getMemos() where : " + where);
        mMemos = null;
        try {
            String SELECTION;
            // A null and an empty clause both fall back to the unlocked selection, so callers
            // cannot ask for an unfiltered query here.
            if (where == null) {
                SELECTION = DEFAULT_SELECTION_UNLOCKED;
            } else if (where.length() == 0) {
                SELECTION = DEFAULT_SELECTION_UNLOCKED;
            } else {
                SELECTION = where;
            }
            Uri uri = Uri.parse("content://" + AUTHORITY_SNOTE2 + "/sdoc");
            // The projection order fixes the column indexes 0 to 4 read below, and the rows come
            // back in ascending _id order.
            mCursor = mContentResolver.query(uri,
                    new String[]{"_id", "title", "lastModifiedAt", "content", "vrUUID"},
                    SELECTION,
                    null,
                    "_id" + " ASC");

            LongSparseArray<MemoData> memoMap = new LongSparseArray<>();
            // An empty or null cursor leaves mMemos null, which triggers the placeholder list
            // after finally.
            if (mCursor != null && mCursor.getCount() > 0) {
                mMemos = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    long id = mCursor.getLong(0);
                    String title = mCursor.getString(1);
                    String modifiedDate = mCursor.getString(2);
                    String content = mCursor.getString(3);
                    String isVoiceContent = mCursor.getString(4);
                    // A memo counts as voice content when its vrUUID column is non-null. The flag
                    // is passed on as the string "True" or "False".
                    if (isVoiceContent == null) {
                        isVoiceContent = "False";
                    } else {
                        isVoiceContent = "True";
                    }
                    // The numeric id is passed on as a string, and each memo carries the current
                    // request's action name.
                    MemoData mMemo = new MemoData(String.valueOf(id), title, content, isVoiceContent, null, false, modifiedDate, mMemoData.getActionName(), 0, 0);
                    memoMap.put(id, mMemo);
                    mMemos.add(mMemo);
                }
            }
        } catch (SQLiteException e) {
            Log.d("Memo SQLiteException", e.toString());
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        // Also reached after an SQLiteException, so callers always get a non-empty list.
        if (mMemos == null) {
            mMemos = new ArrayList<>();
            MemoData mMemo = new MemoData(mMemoData.getActionName());
            mMemos.add(mMemo);
        }
        return mMemos;
    }

    public ArrayList<MemoData> getMemosByContent(String searchContent) {
        Log.d(TAG, "getMemosByContent() searchTerm : " + searchContent);
        // This local list shadows the field, so a content search leaves the shared mMemos field
        // untouched.
        ArrayList<MemoData> mMemos = null;
        String searchTerms[] = SplannerMemoUtil.getNormalizedSearchTerms(searchContent);
        Cursor cursor = null;

        try {
            String SELECTION;
            // Content and title are both searched. With two different terms, each column is
            // matched against either term.
            if (searchTerms[0].equals(searchTerms[1])) {
                SELECTION = "content" + " LIKE " + searchTerms[0] + " OR " + "title" + " LIKE " + searchTerms[0];
            } else {
                SELECTION = "( " + "content" + " LIKE " + searchTerms[0] + " OR " + "content" + " LIKE " + searchTerms[1] + ") OR ( " + "title" + " LIKE " + searchTerms[0] + " OR " + "title" + " LIKE " + searchTerms[1] + ")";
            }
            Log.d(TAG, "getMemosByContent() SELECTION : " + SELECTION);


            Uri uri = Uri.parse("content://" + AUTHORITY_SNOTE2 + "/sdoc");
            // No sort order is requested, so row order is whatever the provider returns.
            cursor = mContentResolver.query(uri,
                    new String[]{"_id", "title", "lastModifiedAt", "content", "vrUUID"},
                    SELECTION,
                    null,
                    null);
            LongSparseArray<MemoData> memoMap = new LongSparseArray<>();
            if (cursor != null && cursor.getCount() > 0) {
                mMemos = new ArrayList<>();
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String title = cursor.getString(1);
                    String modifiedDate = cursor.getString(2);
                    String content = cursor.getString(3);
                    String isVoiceContent = cursor.getString(4);
                    if (isVoiceContent == null) {
                        isVoiceContent = "False";
                    } else {
                        isVoiceContent = "True";
                    }

                    MemoData mMemo = new MemoData(String.valueOf(id), title, content, isVoiceContent, null, false, modifiedDate, mMemoData.getActionName(), 0, 0);
                    memoMap.put(id, mMemo);
                    mMemos.add(mMemo);
                }
            }
        } catch (SQLiteException e) {
            Log.d("Memo SQLiteException", e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (mMemos == null) {
            mMemos = new ArrayList<>();
            MemoData mMemo = new MemoData(mMemoData.getActionName());
            mMemos.add(mMemo);
        }
        return mMemos;
    }

    /**
     * Returns every non-deleted memo, locked ones included, sorted by ascending _id, so the
     * newest-created memo is the last element rather than the only one.
     */
    private ArrayList<MemoData> getMostRecentlyCreatedMemo() {
        Log.d(TAG, "getMostRecentlyCreatedMemo()");
        mMemos = null;
        try {
            Uri uri = Uri.parse("content://" + AUTHORITY_SNOTE2 + "/sdoc");
            String SELECTION = DEFAULT_SELECTION_ALL;
            mCursor = mContentResolver.query(uri,
                    new String[]{"_id", "title", "lastModifiedAt", "content", "vrUUID"},
                    SELECTION,
                    null,
                    "_id" + " ASC");

            // moveToFirst followed by a do-while reads the same rows as the getCount and
            // moveToNext loop in getMemos.
            if (mCursor != null && mCursor.moveToFirst()) {
                mMemos = new ArrayList<>();
                do {
                    long id = mCursor.getLong(0);
                    String title = mCursor.getString(1);
                    String modifiedDate = mCursor.getString(2);
                    String content = mCursor.getString(3);
                    String isVoiceContent = mCursor.getString(4);
                    if (isVoiceContent == null) {
                        isVoiceContent = "False";
                    } else {
                        isVoiceContent = "True";
                    }
                    // Unlike the other query methods, this one passes "False" rather than null as
                    // the fifth constructor argument.
                    MemoData mMemo = new MemoData(String.valueOf(id), title, content, isVoiceContent, "False", false, modifiedDate, mMemoData.getActionName(), 0, 0);
                    mMemos.add(mMemo);
                }
                while (mCursor.moveToNext());
            }
        } catch (SQLiteException e) {
            Log.d("Memo SQLiteException", e.toString());
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
        // An empty result or a failed query again yields the single placeholder built from the
        // action name.
        if (mMemos == null) {
            mMemos = new ArrayList<>();
            MemoData mMemo = new MemoData(mMemoData.getActionName());
            mMemos.add(mMemo);
        }
        return mMemos;
    }
}
