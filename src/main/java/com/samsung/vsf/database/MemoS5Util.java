/*
 * Routes each memo request, by its action name, to a provider query, an insert, update or delete,
 * or an app launch. The provider URI and column names are protected fields, so a subclass can run
 * the same query-building against another memo provider's schema by replacing them and overriding
 * voiceCondition and isVoice. dataActionExecutor must run first, because it stores the request in
 * mMemoData, which every other method then reads. Reads return a list of MemoData built in
 * getMemos, and writes go through the inherited mContentResolver.
 */
package com.samsung.vsf.database;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.util.Log;

import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles memo actions for the memo app that keeps its memos in the provider at
 * content://com.samsung.android.memo/memo. Reads query the provider, and the memo app's provider
 * takes the writes; the id of a new memo is kept in SamsungDataConstants.MEMO_DB_ID for the memo
 * card. Memos are opened with the memo app's OPEN_ID intent.
 */
public class MemoS5Util extends MemoNativeDataHandler {

    private static final String TAG = "MemoS5Util";

    /**
     * A subclass constructor can replace this default target and every column name below before
     * any query runs.
     */
    protected Uri mUri = Uri.parse("content://com.samsung.android.memo/memo");
    protected String mTitleColumn = "title";
    protected String mContentColumn = "content";
    protected String mDateColumn = "lastModifiedAt";
    /**
     * With the default voiceCondition and isVoice, a non-null value in this column marks a voice
     * memo.
     */
    protected String mVoiceColumn = "vrfileUUID";
    /** Null when the app has no locked memos. */
    protected String mLockColumn = null;
    /**
     * When this is null, notDeleted returns "1 = 1", so the conditions built from it can still be
     * joined with " AND ".
     */
    protected String mDeletedColumn = "isDeleted";

    /**
     * Replaced on every dataActionExecutor call; the save, update, delete, launch and query
     * methods all read it.
     */
    protected MemoData mMemoData;

    /**
     * Android 5.0 and later refuse implicit intents for services: the intent gets the component
     * of the one service that answers it. Returns null when none or more than one answers.
     */
    public static Intent convertImplicitToExplicit(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        // Both zero matches and several matches give null, so the caller cannot tell them apart.
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        // Copying the implicit intent keeps its action and extras; only the target component is
        // added.
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }

    @Override
    public Object dataActionExecutor(Object data) {
        // Only the first element of the list is used, and an empty list throws here.
        mMemoData = ((ArrayList<MemoData>) data).get(0);
        String action = mMemoData.getActionName();
        Log.d(TAG, "dataActionExecutor() action name : " + action);
        ArrayList<MemoData> result = null;
        // Every one of these read actions goes through retrieveData, which tells them apart again
        // to choose its filter.
        if (action.equalsIgnoreCase(MemoConstants.MEMOS_REQUEST) || action.equalsIgnoreCase(MemoConstants.UNLOCKED_MEMOS_REQUEST)
                || action.equalsIgnoreCase(MemoConstants.CHECK_TITLE_REQUEST)
                || action.equalsIgnoreCase(MemoConstants.MEMOS_UNLOCKED_WITH_LOCK_CHECK_REQUEST)
                || action.equalsIgnoreCase(MemoConstants.MEMOS_UNLOCKED_REQUEST)
                || action.equalsIgnoreCase(MemoConstants.MEMOS_REQUEST_BY_DATE)) {
            result = (ArrayList<MemoData>) retrieveData();
        } else if (action.equalsIgnoreCase(MemoConstants.SAVE_MEMO)) {
            // An id of 0 marks a memo not yet stored, so it is inserted; any other id updates that
            // row.
            if (mMemoData.getId() != 0) {
                updateData();
            } else {
                saveData();
            }
        } else if (action.equalsIgnoreCase(MemoConstants.DELETE_MEMO)) {
            // A memo with id 0 has no row yet, so there is nothing to delete.
            if (mMemoData.getId() != 0) {
                deleteData();
            }
        } else if (action.equalsIgnoreCase(MemoConstants.LOCKED_MEMO)) {
            launchApp();
        } else if (action.equalsIgnoreCase(MemoConstants.DELETE_MEMOS)) {
            // Removes every unlocked, not-deleted memo in one call; with the default columns the
            // condition is "isDeleted = 0".
            mContentResolver.delete(mUri, unlocked(), null);
        } else if (action.equalsIgnoreCase(MemoConstants.MEMO_ALL)) {
            // No condition, so rows flagged deleted are returned too, sorted by title.
            result = getMemos(null, null, mTitleColumn + " ASC");
        } else if (action.equalsIgnoreCase(MemoConstants.CHECK_ID)) {
            result = getMemos("_id = ?", new String[] { String.valueOf(mMemoData.getId()) }, null);
        } else if (action.equalsIgnoreCase("mostRecentlyCreatedMemo")) {
            result = getMemos(notDeleted(), null, "_id ASC");
        }
        return result;
    }

    private String notDeleted() {
        return mDeletedColumn == null ? "1 = 1" : mDeletedColumn + " = 0";
    }

    private String unlocked() {
        // Example: with the default null lock column, the result is just "isDeleted = 0".
        return mLockColumn == null ? notDeleted() : notDeleted() + " AND " + mLockColumn + " = 0";
    }

    /** The memos a look-up asks for: by title, content, date or type, all or only unlocked ones. */
    @Override
    public Object retrieveData() {
        String action = mMemoData.getActionName();
        // Only MEMOS_REQUEST, MEMOS_REQUEST_BY_DATE and CHECK_TITLE_REQUEST may return locked
        // memos; every other read action is limited to unlocked ones.
        boolean onlyUnlocked = !action.equalsIgnoreCase(MemoConstants.MEMOS_REQUEST)
                && !action.equalsIgnoreCase(MemoConstants.MEMOS_REQUEST_BY_DATE)
                && !action.equalsIgnoreCase(MemoConstants.CHECK_TITLE_REQUEST);
        String where = onlyUnlocked ? unlocked() : notDeleted();
        String category = mMemoData.getSearchCategory();
        String term = mMemoData.getSearchTerm();
        if (action.equalsIgnoreCase(MemoConstants.CHECK_TITLE_REQUEST)) {
            // An exact title match, with no sort order.
            return getMemos(where + " AND " + mTitleColumn + " = ?", new String[] { term }, null);
        }
        if (category == null) {
            return getMemos(where, null, "_id ASC");
        } else if (category.equalsIgnoreCase("title")) {
            // The term is wrapped in % wildcards, so a term "shop" matches any title that contains
            // "shop".
            return getMemos(where + " AND " + mTitleColumn + " LIKE ?", new String[] { "%" + term + "%" }, "_id ASC");
        } else if (category.equalsIgnoreCase("content")) {
            return getMemos(where + " AND (" + mContentColumn + " LIKE ? OR " + mTitleColumn + " LIKE ?)",
                    new String[] { "%" + term + "%", "%" + term + "%" }, "_id ASC");
        } else if (category.equalsIgnoreCase("date")) {
            // Sets mMillisBegin and mMillisEnd from the request; both bounds are exclusive in the
            // condition below.
            getTimeInMilliseconds(mMemoData);
            return getMemos(where + " AND " + mDateColumn + " > ? AND " + mDateColumn + " < ?",
                    new String[] { String.valueOf(mMillisBegin), String.valueOf(mMillisEnd) }, "_id ASC");
        } else if (category.equalsIgnoreCase("type")) {
            // Any term other than VOICE_MEMO, null included, selects text memos.
            boolean voice = MemoConstants.VOICE_MEMO.equalsIgnoreCase(term);
            return getMemos(where + " AND " + voiceCondition(voice), null, "_id ASC");
        }
        // An unknown category gives null, which dataActionExecutor returns unchanged.
        return null;
    }

    /** The condition of a voice memo (voice true) or of a text memo. */
    protected String voiceCondition(boolean voice) {
        return mVoiceColumn + (voice ? " IS NOT NULL" : " IS NULL");
    }

    /** Whether the row's voice column marks a voice memo. */
    protected boolean isVoice(String value) {
        return value != null;
    }

    /**
     * The memos of the provider that match; when none do, a list holding only a MemoData with the
     * request's action name.
     */
    protected ArrayList<MemoData> getMemos(String where, String[] args, String order) {
        ArrayList<MemoData> memos = new ArrayList<MemoData>();
        // When there is no lock column, the literal "0" is projected instead, so column index 5
        // exists in both schemas and reads "0" for every row.
        String[] projection = { "_id", mTitleColumn, mContentColumn, mDateColumn, mVoiceColumn,
                mLockColumn != null ? mLockColumn : "0" };
        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(mUri, projection, where, args, order);
            while (cursor != null && cursor.moveToNext()) {
                // The cursor indices follow the projection: 0 id, 1 title, 2 content, 3 date, 4
                // voice, 5 lock. isVoice turns column 4 into the string "true" or "false".
                memos.add(new MemoData(String.valueOf(cursor.getLong(0)), cursor.getString(1), cursor.getString(2),
                        String.valueOf(isVoice(cursor.getString(4))), cursor.getString(5), false, cursor.getString(3),
                        mMemoData.getActionName(), 0, 0));
            }
        } catch (SQLiteException e) {
            // Only an SQLiteException is caught; rows read before it are kept, and any other
            // exception reaches the caller.
            Log.d(TAG, "SQLiteException " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Because of this, callers never get an empty list: a single entry carrying only the
        // action name means no match.
        if (memos.isEmpty()) {
            memos.add(new MemoData(mMemoData.getActionName()));
        }
        return memos;
    }

    /** Writes the new memo to the provider and keeps its id for the memo card. */
    @Override
    public void saveData() {
        ContentValues values = new ContentValues();
        // A missing title is stored as an empty string.
        values.put(mTitleColumn, mMemoData.getTitle() == null ? "" : mMemoData.getTitle());
        values.put(mContentColumn, mMemoData.getContent());
        values.put(mDateColumn, System.currentTimeMillis());
        // The voice path is stored only when the memo is voice content and also has a path.
        if (mMemoData.isVoiceContent() && mMemoData.getPath() != null) {
            values.put(mVoiceColumn, mMemoData.getPath());
        }
        Uri uri = mContentResolver.insert(mUri, values);
        if (uri != null) {
            // parseId reads the numeric last segment of the returned URI; it is narrowed to int
            // for the shared constant.
            SamsungDataConstants.MEMO_DB_ID = (int) ContentUris.parseId(uri);
        }
    }

    @Override
    public void updateData() {
        ContentValues values = new ContentValues();
        values.put(mContentColumn, mMemoData.getContent());
        values.put(mDateColumn, System.currentTimeMillis());
        // Only the content and the date change, so the stored title stays as it was.
        mContentResolver.update(ContentUris.withAppendedId(mUri, mMemoData.getId()), values, null, null);
    }

    @Override
    public void deleteData() {
        mContentResolver.delete(ContentUris.withAppendedId(mUri, mMemoData.getId()), null, null);
    }

    /** Opens the memo in the memo app. */
    @Override
    public void launchApp() {
        Intent intent = new Intent(MemoConstants.OPEN_INTENT);
        intent.putExtra(MemoConstants.STR_ID, (long) mMemoData.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity is started only if something answers the intent, so a device without the
        // memo app does nothing here instead of failing.
        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            mContext.startActivity(intent);
        }
    }
}
