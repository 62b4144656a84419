/*
 * Shared string constants for memo handling: command and status values carried in messages, the
 * keys those messages use, two sets of intent action strings, and the column names and URI of a
 * note content provider. Only CONTENT_URI is computed, once at class load, from AUTHORITY. Several
 * constants share a value, so code that matches on the text cannot tell those names apart.
 */
package com.samsung.vsf.database;

import android.net.Uri;

public class MemoConstants {

	// General Constants
	public static final String STR_TITLE = "title";
	public static final String STR_CONTENT = "content";
	/**
	 * Same text as MEMO_ID, while the provider column KEY_ID is "_id", so message keys and cursor
	 * columns are not interchangeable.
	 */
	public static final String STR_ID = "id";
	/**
	 * Same text as VOICE_MEMO, so a receiver comparing strings sees the voice key and the voice
	 * memo type as equal.
	 */
	public static final String STR_VOICE_URI = "voice";

	// Command values
	public static final String MEMOS_REQUEST = "Memos Request";
	public static final String UNLOCKED_MEMOS_REQUEST = "Unlocked Memos Request";
	public static final String UNLOCKED_MEMOS_REPLY = "Unlocked Memos Reply";
	public static final String MEMOS_UNLOCKED_REQUEST = "Memos Unlocked Request";
	public static final String MEMOS_UNLOCKED_REPLY = "Memos Unlocked Reply";
	public static final String MEMO_REPLY = "Memos Reply";
	public static final String SAVE_MEMO = "Save Memo";
	public static final String DELETE_MEMO = "Delete Memo";
	public static final String DELETE_MEMOS = "Delete Memos";
	public static final String EDIT_MEMO_NOT_SUPPORTED = "Edit Memo - Not Supported";
	public static final String GET_ADDITIONAL_CONTENT = "Get Additional Content";
	public static final String MEMO_ALL = "memoAll";
	public static final String GET_CONTENT = "Get Content";
	public static final String CHECK_ID = "Check Id";
	public static final String CONFIRM_GET_CONTENT = "Confirm Get Content";
	public static final String CHECK_TITLE_REQUEST = "Check Title Request";
	public static final String CHECK_TITLE_REPLY = "Check Title Reply";
	public static final String GET_TITLE = "Get Title";
	public static final String GET_VOICE_CONTENT = "Get Voice Content";
	public static final String CONFIRM_VOICE_MEMO_RECORD = "Confirm Voice Memo Record";
	public static final String MEMOS_REQUEST_BY_DATE = "Memos Request By Date";
	/**
	 * The value reads "Confirm Delete Memo List" rather than matching the constant's name;
	 * messages carry the value, so both sides must use this exact text.
	 */
	public static final String CONFIRM_DELETE_ALL_MEMOS = "Confirm Delete Memo List";
	public static final String MEMOS_UNLOCKED_WITH_LOCK_CHECK_REQUEST = "Memos Unlocked With Lock Check Request";
	public static final String MEMOS_UNLOCKED_WITH_LOCK_CHECK_REPLY = "Memos Unlocked With Lock Check Reply";

	// Reply Values
	// 1. Fetch
	public static final String MEMO_ARRAY = "memos";
	public static final String VOICE_MEMO = "voice";
	public static final String TEXT_MEMO = "text";
	public static final String MEMO_ID = "id";
	public static final String MEMO_TITLE = "title";
	public static final String MEMO_CONTENT = "content";
	public static final String MEMO_DATE = "date";
	public static final String MEMO_TYPE = "type";
	// 2. Fetch Unlocked
	public static final String MEMO_STATUS = "status";
	public static final String MEMO_LOCKED = "locked";
	// 3. Save Memo
	public static final String MEMO_VOICE_CONTENT = "voiceContent";
	public static final String MEMO_MAX_RECORDING_TIME_ELAPSED = "maxRecordingTimeElapsed";
	// 4. ListPage
	public static final String MEMO_PAGE_CURRENT_INDEX = "currentPageIndex";
	public static final String MEMO_PAGE_LIST_INDEX = "listCount";
	public static final String MEMO_PAGE_END_INDEX = "pageEndIndex";
    public static final String MEMO_DISABLED = "Memo Disabled";

	// Status
	public static final String NO_OP_STORAGE_LIMIT_REACHED="No-op Storage Limit Reached";
	public static final String NO_OP_STOP_RECORDING="No-op Stop Recording";
	public static final String NO_OP_MEMO_DETAILS="No-op Memo Details";
	public static final String NO_MEMOS = "No Memos";
	public static final String NO_UNLOCKED_MEMOS = "No Unlocked Memos";
	public static final String MULTIPLE_MEMOS = "Multiple Memos";
	public static final String ONE_MEMO = "One Memo";
	public static final String ALL_UNLOCKED = "All Unlocked";
	public static final String SOME_LOCKED = "Some Locked";
	public static final String ALL_MEMOS_LOCKED = "All Memos Locked";
	public static final String CONFLICT = "Conflict";
	public static final String NO_CONFLICT = "No Conflict";
    public static final String LOCKED_MEMO = "Locked Memo";


	// Data Types
	public static final String DATATYPE = "dataType";
	/**
	 * Values stored under the DATATYPE key to tell a list reply from a single memo or an empty
	 * one.
	 */
	public static final String DATATYPE_MEMO_LIST = "Memo List";
	public static final String DATATYPE_MEMO = "Memo";
	public static final String DATATYPE_NONE = "None";

	// Device identifiers
	public static final String DEVICE_S4 = "deviceS4";
	public static final String DEVICE_NOTE_3 = "deviceNote3";
	// Notes 6 Intent Strings
	public static final String CREATE_TEXT_INTENT_NOTE6 = "com.samsung.android.notes.intent.action.CREATE_NOTE";
	/**
	 * These actions use a different prefix from the older set below, so a receiver must check both
	 * sets to cover either one.
	 */
	public static final String UPDATE_INTENT_NOTE6 = "com.samsung.android.notes.intent.action.UPDATE_NOTE";
	public static final String OPEN_INTENT_NOTE6 = "com.samsung.android.notes.intent.action.OPEN_NOTE";
	public static final String DELETE_INTENT_NOTE6 = "com.samsung.android.notes.intent.action.DELETE_NOTE";

	// Old Intent Strings
    public static final String CREATE_TEXT_INTENT = "com.sec.android.memo.CREATE_TMEMO";
	public static final String CREATE_VOICE_INTENT = "com.sec.android.memo.CREATE_AMEMO";
	public static final String OPEN_INTENT = "com.sec.android.memo.OPEN_ID";
	public static final String DELETE_INTENT = "com.sec.android.memo.DELETE_ID";
	/**
	 * Same text as DATATYPE_MEMO.
	 */
	public static final String MEMO_AGENT = "Memo";
	public static final String NAME = "name";

	public static final String AUTHORITY = "com.infraware.provider.SNoteProvider";

	/** content:// style URL for the table */
    public static final Uri CONTENT_URI =  Uri.parse("content://" + AUTHORITY + "/fileMgr");
    public static final String TABLE_NAME = "fileMgr";
    public static final String KEY_ID = "_id";
    public static final String KEY_NAME = "name";
    public static final String KEY_TIMESTAMP = "ModifiedTime";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_HAS_VOICE_RECORD = "HasVoiceRecord";
    public static final String KEY_IS_LOCKED = "IsLocked";

    /**
     * The column order fixes cursor indexes: 0 is _id, 1 name, 2 content, 3 IsLocked, 4
     * HasVoiceRecord, 5 ModifiedTime; reordering moves every index that a read by position depends
     * on.
     */
    public static final String[] PROJECTION={ KEY_ID, KEY_NAME, KEY_CONTENT, KEY_IS_LOCKED, KEY_HAS_VOICE_RECORD, KEY_TIMESTAMP};
	/**
	 * Same text as KEY_HAS_VOICE_RECORD.
	 */
	public static final String HAS_VOICE_RECORD = "HasVoiceRecord";
	public static final String DATA = "data";
	public static final String VALUE = "value";
	public static final String ACTION = "action";
}
