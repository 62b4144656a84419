// Stand-in for the music player app's library provider (authority com.samsung.musicplus), which
// these machines lack. The app asks it how many songs a mood has (content://com.samsung.musicplus/
// mood_<mood>) before playing music by mood; it answers from the player stand-in's library.
package com.sec.android.app.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class MusicPlusProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.musicplus";
    private static final String MOOD_PREFIX = "mood_";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** mood_<mood>: one row (_id, title, artist) per library track of that mood; else null. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String segment = uri.getLastPathSegment();
        if (segment == null || !segment.startsWith(MOOD_PREFIX)) {
            return null;
        }
        String mood = segment.substring(MOOD_PREFIX.length());
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "title", "artist"});
        int id = 0;
        for (MusicPlayerService.Track t : MusicPlayerService.getLibrary()) {
            id++;
            if (mood.equalsIgnoreCase(t.mood)) {
                cursor.addRow(new Object[] {id, t.title, t.artist});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
