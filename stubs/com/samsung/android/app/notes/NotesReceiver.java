package com.samsung.android.app.notes;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Stand-in for the notes apps' side of the memo broadcasts. The notes app: CREATE_NOTE stores a
 * memo (its title gets the app's ".sdoc" file ending), UPDATE_NOTE changes its content,
 * DELETE_NOTE marks it deleted. The older notes app: CREATE_TMEMO and CREATE_AMEMO (voice) store a
 * memo (".snb" ending), DELETE_ID deletes it.
 */
public class NotesReceiver extends BroadcastReceiver {
    private static final String NOTES = "com.samsung.android.notes.intent.action.";
    private static final String OLD = "com.sec.android.memo.";
    private static final Uri SDOC = Uri.parse("content://" + NotesProvider.NOTES_AUTHORITY + "/sdoc");
    private static final Uri FILE_MGR = Uri.parse("content://" + NotesProvider.SNOTE_AUTHORITY + "/fileMgr");

    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {NOTES + "CREATE_NOTE", NOTES + "UPDATE_NOTE", NOTES + "DELETE_NOTE",
                OLD + "CREATE_TMEMO", OLD + "CREATE_AMEMO", OLD + "DELETE_ID"}) {
            filter.addAction(action);
        }
        return filter;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String[] id = {String.valueOf(intent.getLongExtra("id", -1))};
        ContentValues values = new ContentValues();
        if ((NOTES + "CREATE_NOTE").equals(action)) {
            values.put("title", text(intent.getStringExtra("title")) + ".sdoc");
            values.put("content", text(intent.getStringExtra("content")));
            values.put("lastModifiedAt", System.currentTimeMillis());
            context.getContentResolver().insert(SDOC, values);
        } else if ((NOTES + "UPDATE_NOTE").equals(action)) {
            values.put("content", text(intent.getStringExtra("content")));
            values.put("lastModifiedAt", System.currentTimeMillis());
            context.getContentResolver().update(SDOC, values, "_id = ?", id);
        } else if ((NOTES + "DELETE_NOTE").equals(action)) {
            values.put("isDeleted", 1);
            context.getContentResolver().update(SDOC, values, "_id = ?", id);
        } else if ((OLD + "CREATE_TMEMO").equals(action) || (OLD + "CREATE_AMEMO").equals(action)) {
            values.put("name", text(intent.getStringExtra("title")) + ".snb");
            values.put("content", text(intent.getStringExtra("content")));
            values.put("HasVoiceRecord", (OLD + "CREATE_AMEMO").equals(action) ? 1 : 0);
            values.put("ModifiedTime", System.currentTimeMillis());
            context.getContentResolver().insert(FILE_MGR, values);
        } else if ((OLD + "DELETE_ID").equals(action)) {
            context.getContentResolver().delete(FILE_MGR, "_id = ?", id);
        }
    }
}
