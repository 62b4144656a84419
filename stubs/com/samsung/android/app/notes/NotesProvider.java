package com.samsung.android.app.notes;

import standin.TableProvider;

/**
 * Stand-in for the notes apps' memo providers. One instance serves one app: the notes app
 * (authorities com.samsung.android.app.notes and .control, table sdoc), the memo app
 * (com.samsung.android.memo, table memo) or the older notes app (com.samsung.android.snoteprovider,
 * table fileMgr). Each keeps its memos with title, content, last change time, voice recording,
 * lock and deleted flags in that app's column names.
 */
public class NotesProvider extends TableProvider {
    public static final String NOTES_AUTHORITY = "com.samsung.android.app.notes";
    public static final String NOTES_CONTROL_AUTHORITY = "com.samsung.android.app.notes.control";
    public static final String MEMO_AUTHORITY = "com.samsung.android.memo";
    public static final String SNOTE_AUTHORITY = "com.samsung.android.snoteprovider";

    @Override
    protected String[] schema() {
        return new String[] {
                "CREATE TABLE sdoc (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
                        + " lastModifiedAt INTEGER, vrUUID TEXT, isLock INTEGER DEFAULT 0, isDeleted INTEGER DEFAULT 0)",
                "CREATE TABLE memo (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT,"
                        + " lastModifiedAt INTEGER, vrfileUUID TEXT, isDeleted INTEGER DEFAULT 0)",
                "CREATE TABLE fileMgr (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, content TEXT,"
                        + " IsLocked INTEGER DEFAULT 0, HasVoiceRecord INTEGER DEFAULT 0, ModifiedTime INTEGER)"};
    }
}
