/*
 * Defines constant strings for intent actions, extras, content URIs, package names and special
 * playlist names used with music commands, plus enums naming query and play kinds. The only logic
 * is in MoodType, which maps a lowercase mood word to its constant through a static lookup table
 * and falls back to UNDEFINED for anything unknown.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Constants for music intents, extras and music query types.
 *
 */

public class MusicIntentsAndExtras {

    public static final String EXTRA_LAUNCH_MUSIC_PLAYER = "launchMusicPlayer";
    public static final String EXTRA_LAUNCH_SQUARE = "launchMusicSquare";
    public static final String ACTION_LAUNCH_MUSIC_PLAYER = "com.sec.android.music.intent.action.LAUNCH_MUSIC_PLAYER";
    public static final String ACTION_LAUNCH_MUSIC_SQAURE = "com.sec.android.music.intent.action.LAUNCH_MUSIC_SQUARE";

    /**
     * Intent actions are matched by Android as exact strings, so each value here must stay
     * identical to what the receiving side declares.
     */
    public static final String ACTION_PLAY = "com.sec.android.music.intent.action.PLAY";
    public static final String ACTION_STOP = "com.sec.android.app.music.intent.action.STOP";
    public static final String ACTION_PAUSE = "com.sec.android.app.music.intent.action.PAUSE";
    public static final String ACTION_PLAY_NEXT = "com.sec.android.app.music.intent.action.PLAY_NEXT";
    public static final String ACTION_PLAY_PREVIOUS = "com.sec.android.app.music.intent.action.PLAY_PREVIOUS";
    public static final String ACTION_REPEAT = "com.sec.android.app.music.intent.action.REPEAT";

    public static final String ACTION_SHUFFLE_OFF = "com.sec.android.app.music.intent.action.SUFFLE_OFF";
    public static final String ACTION_SHUFFLE_ON = "com.sec.android.app.music.intent.action.SUFFLE_ON";
    public static final String ACTION_PLAY_BY_MOOD = "com.sec.android.app.music.intent.action.PLAY_BY_MOOD";
    public static final String ACTION_PLAY_VIA = "com.sec.android.app.music.intent.action.PLAY_VIA";
    /**
     * The ACTION_NEW_ constants form a second command family, with service-command strings instead
     * of intent.action strings.
     */
    public static final String ACTION_NEW_PLAY = "com.sec.android.app.music.musicservicecommand.play";
    public static final String ACTION_NEW_PLAY_NEXT = "com.sec.android.app.music.musicservicecommand.playnext";
    public static final String ACTION_NEW_PLAY_PREVIOUS = "com.sec.android.app.music.musicservicecommand.playprevious";
    public static final String ACTION_NEW_ACTION_PAUSE = "com.sec.android.app.music.musicservicecommand.pause";

    public static final String MUSICPLUS_SQUARE_CONTENT_URI = "content://com.samsung.musicplus/mood_";
    public static final String SAMSUNG_MUSICPLUS_AUTHORITY = "com.samsung.musicplus";
    public static final String DEFAULT_MUSIC_SQUARE_URL = "content://com.sec.music/music_square/music_square/";
    public final static String MILK_PACKAGE_US = "com.samsung.mdl.radio";
    public final static String MILK_PACKAGE_KR = "com.samsung.radio";
    public final static String MILK_PACKAGE_CN = "com.samsung.android.app.music.chn";

    public static final String EXTRA_ARTIST = "artist";
    public static final String EXTRA_ALBUM = "album";
    public static final String EXTRA_PLAYLIST = "playlist";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_NAME = "extra_name";

    /**
     * Plain true and false aliases, so call sites passing a mood flag read by name.
     */
    public static final boolean USEMOOD = true;
    public static final boolean NONMOOD = false;


    public static final String FAVORITE = "Favorite";
    public static final String GB_FAVORITE = "Favourite";
    public static final String QUICK_LIST_DEFAULT_VALUE = "Quick list";
    public static final String QUICK_LIST_MUSIC_PLUS_VALUE = "FavoriteList#328795!432@1341";

    // types of music query
    public enum MusicQueryType {
        SONG, ALBUM, ARTIST, GENRE, PLAYLIST
    }

    /**
     * Mixes what to play (ALBUM, ARTIST, TITLE, SONGLIST, PLAYLIST, MOOD) with transport controls
     * (NEXT, PAUSE, PLAY, PREVIOUS).
     */
    public enum PlayMusicType {
        ALBUM, ARTIST, TITLE, SONGLIST, PLAYLIST, NEXT, PAUSE, PLAY, PREVIOUS, MOOD
    }

    /**
     * Each constant carries a lowercase name, and UNDEFINED has an empty name and serves as the
     * fallback result of lookups.
     */
    public enum MoodType {
        JOYFUL("joyful"), PASSIONATE("passionate"), EXCITING("exciting"), CALM("calm"), UNDEFINED("");

        private static final Map<String, MoodType> MOOD_TYPE_BY_NAME_MAP;

        static {
            // Enum constants are constructed before this static block runs, so each name is
            // already set when read here. UNDEFINED is left out, yet an empty-string lookup still
            // returns it through the fallback.
            final Map<String, MoodType> tmap = new HashMap<String, MoodType>(4);
            tmap.put(CALM.name, CALM);
            tmap.put(EXCITING.name, EXCITING);
            tmap.put(JOYFUL.name, JOYFUL);
            tmap.put(PASSIONATE.name, PASSIONATE);
            MOOD_TYPE_BY_NAME_MAP = tmap;
        }

        private String name;

        private MoodType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Lookup is exact and case-sensitive: "calm" gives CALM, while "Calm", "sad" or null give
         * UNDEFINED, because HashMap.get returns null for any missing or null key.
         */
        public static MoodType getMoodTypeByName(String name) {
            final MoodType rval = MOOD_TYPE_BY_NAME_MAP.get(name);
            return rval != null ? rval : UNDEFINED;
        }
    }

}
