package com.samsung.vsf.database;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras.MusicQueryType;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.Base62;

import java.util.ArrayList;

/**
 * Look-ups in the phone's music library (MediaStore, external volume) for the music commands, and
 * the state those commands share: the track now playing and the volume saved by mute.
 */
public class MusicNativeDataHandler {
    private static final String TAG = "MusicNativeDataHandler";

    /**
     * Length of the type prefix ("alb_", "art_", ...) in front of a PLM id's Base62 digits.
     */
    private static final int PLM_PREFIX_LENGTH = 4;

    /**
     * The track now playing; the "current album/artist/song" commands read it.
     */
    public static MusicAlbumInfo mMusicAlbumInfo = new MusicAlbumInfo();

    /**
     * Music volume saved by mute and restored by unmute; 0 while none is saved.
     */
    public static int volume = 0;

    /**
     * The ids of every item of this type in the library (only music for SONG), in the provider's
     * order. Empty when the library is empty or not reachable.
     */
    public static Long[] getIdArray(MusicQueryType type) throws RemoteException {
        String selection = (type == MusicQueryType.SONG) ? MediaStore.Audio.Media.IS_MUSIC + "!=0" : null;
        ArrayList<String> rows = query(getUri(type), BaseColumns._ID, selection, null);
        Long[] ids = new Long[rows.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = Long.valueOf(rows.get(i));
        }
        return ids;
    }

    /**
     * The name (title for a song) of the item with this id, or null when there is none.
     */
    public static String getNamefromId(String id, MusicQueryType type) throws RemoteException {
        if (id == null) {
            return null;
        }
        return first(query(getUri(type), getNameColumn(type), BaseColumns._ID + "=?", new String[] {id}));
    }

    /**
     * As getNamefromId, for an id in the form the PLM upload gives it: a four-character type
     * prefix and the library id in Base62 (see PLMUtils.encodedId). A malformed id gives null.
     */
    public static String getNamefromPlmId(String plmId, MusicQueryType type) throws RemoteException {
        String id;
        try {
            id = Base62.decode(plmId.substring(PLM_PREFIX_LENGTH)).toString();
        } catch (RuntimeException e) {
            SVoiceLog.debug(TAG, "Not a PLM id: " + plmId);
            return null;
        }
        return getNamefromId(id, type);
    }

    /**
     * The genre of the first library song titled like the track now playing, or null.
     */
    public static String getGenrefromSongTitle() throws RemoteException {
        String title = mMusicAlbumInfo.getmTitle();
        if (title == null) {
            return null;
        }
        String songId = first(query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, BaseColumns._ID,
                MediaStore.Audio.Media.TITLE + "=?", new String[] {title}));
        if (songId == null) {
            return null;
        }
        return first(query(MediaStore.Audio.Genres.getContentUriForAudioId("external", Integer.parseInt(songId)),
                MediaStore.Audio.Genres.NAME, null, null));
    }

    private static Uri getUri(MusicQueryType type) {
        switch (type) {
            case ALBUM:
                return MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            case ARTIST:
                return MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            case GENRE:
                return MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
            case PLAYLIST:
                return MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
            default:
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
    }

    private static String getNameColumn(MusicQueryType type) {
        switch (type) {
            case ALBUM:
                return MediaStore.Audio.Albums.ALBUM;
            case ARTIST:
                return MediaStore.Audio.Artists.ARTIST;
            case GENRE:
                return MediaStore.Audio.Genres.NAME;
            case PLAYLIST:
                return MediaStore.Audio.Playlists.NAME;
            default:
                return MediaStore.Audio.Media.TITLE;
        }
    }

    private static String first(ArrayList<String> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * One column of every matching row; empty when no provider answers or nothing matches.
     */
    private static ArrayList<String> query(Uri uri, String column, String selection, String[] args)
            throws RemoteException {
        ArrayList<String> rows = new ArrayList<String>();
        ContentProviderClient client = N66_CommonHandler.getApplicationContext().getContentResolver()
                .acquireContentProviderClient(uri);
        if (client == null) {
            SVoiceLog.debug(TAG, "No media provider for " + uri);
            return rows;
        }
        try {
            Cursor c = client.query(uri, new String[] {column}, selection, args, null);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        rows.add(c.getString(0));
                    }
                } finally {
                    c.close();
                }
            }
        } finally {
            client.close();
        }
        return rows;
    }
}
