/*
 * Carries one music voice command and its results as a mutable bag of fields. These cover the
 * requested title, artist, album, genre, playlist and song with their IDs, the command's action,
 * name, status and type, an optional list of MusicDetails matches and an arbitrary payload object.
 * Callers pick a constructor to fill a subset of fields and then adjust the rest through setters.
 * Nothing is validated or derived except by the two thumbnail lookups at the end. The nested
 * MusicItemIDList and ArtistNameThumbNailDetails objects are held by reference and replaced whole
 * by their setters. The position counters start at -1 only when the payload-object constructor is
 * used.
 */
package com.samsung.vsf.sharedlib.database;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for music command data such as the requested song, artist, album and playlist.
 *
 */

public class MusicData {

    /**
     * Holds an item type string with two lists that are stored as given, not copied, so later
     * changes the caller makes to those lists show through the getters.
     */
    public static class MusicItemIDList {
        private String musicItemType;
        private ArrayList<String> musicItem;
        private ArrayList<String> id;

        /**
         * Leaves all three fields null, so the getters return null until the setters run; only
         * code in this package can call it.
         */
        MusicItemIDList() {
        }

        public MusicItemIDList(String musicItemType, ArrayList<String> musicItem, ArrayList<String> id) {
            this.musicItemType = musicItemType;
            this.musicItem = musicItem;
            this.id = id;
        }

        public String getMusicItemType() {
            return musicItemType;
        }

        public void setMusicItemType(String musicItemType) {
            this.musicItemType = musicItemType;
        }

        public ArrayList<String> getMusicItem() {
            return musicItem;
        }

        public void setMusicItem(ArrayList<String> musicItem) {
            this.musicItem = musicItem;
        }

        public ArrayList<String> getId() {
            return id;
        }

        public void setId(ArrayList<String> id) {
            this.id = id;
        }
    }

    /**
     * Pairs an artist name with a thumbnail Uri and has no getters, so outside code reads the
     * values only through MusicData.getArtistNamebyID and getImageURIbyID. Only code in this
     * package can build one, because the constructor is package-private.
     */
    public static class ArtistNameThumbNailDetails {
        private String artistName;
        private Uri songThumbnail;

        ArtistNameThumbNailDetails(String mArtistName, Uri mSongThumbnail) {
            this.artistName = mArtistName;
            this.songThumbnail = mSongThumbnail;
        }
    }

    /**
     * Per-song record whose four fields are final and set once in the constructor, so a list of
     * these can be handed between holders without the entries changing.
     */
    public static class MusicDetails {
        /**
         * Boxed Long, so it can be null; toString then prints the word null in its place.
         */
        private final Long songId;
        private final String songTitle;
        private final String artistName;
        private final Uri albumArtUri;

        public MusicDetails(Long mSongId, String mSongTitle, String mArtistName, Uri mAlbumArtUri) {
            this.songId = mSongId;
            this.songTitle = mSongTitle;
            this.artistName = mArtistName;
            this.albumArtUri = mAlbumArtUri;
        }

        public Long getSongId() {
            return songId;
        }

        public String getTitle() {
            return songTitle;
        }

        public String getArtist() {
            return artistName;
        }


        public Uri getMusicThumbnail() {
            return albumArtUri;
        }

        /**
         * One-line description, e.g. id 7, title A, artist B and no art give "Song ID : 7, Title :
         * A, Artist : B, Image Url : null".
         */
        @Override
        public String toString() {
            return ("Song ID : " + songId + ", Title : " + songTitle + ", Artist : "
                    + artistName + ", Image Url : " + albumArtUri);
        }
    }

    private String req_id;
    private String action;
    private String commandName;
    private String title;
    private String artist;
    private String artistID;
    private String album;
    private String albumID;
    private String genre;
    private String genreID;
    private String playlistID;
    private String song;
    private String songID;
    private String playlist;
    private String uri;

    private ArtistNameThumbNailDetails mArtistNameThumbNailDetails;

    /**
     * Starts as an empty list for the no-arg constructor and the two short constructors, but both
     * long constructors overwrite it with whatever was passed, including null.
     */
    private List<MusicDetails> songList = new ArrayList<MusicDetails>();
    private String file;
    private String musicStatus;
    private String type;
    private String searchTerm;
    private String mood;
    private String playType;
    private String cName;
    private String cId;
    private String ID;
    /**
     * Has no access modifier, so code in the same package can read or write it directly as well as
     * through getObj and setObj.
     */
    Object obj;
    private MusicItemIDList mMusicItemIDLists;
    private String index;
    private String catchall;
    private String itemType;

    public MusicData() {
    }

    /**
     * Leaves every other field null and both position ints at 0, unlike the payload constructor
     * below, which sets them to -1.
     */
    public MusicData(String action, String status, String type, String commandName) {
        this.action = action;
        this.commandName = commandName;
        this.musicStatus = status;
        this.type = type;
    }

    /**
     * Stores an arbitrary payload and marks currentIndex and totalCount as -1 from the start;
     * every other constructor leaves them at Java's default of 0.
     */
    public MusicData(String action, Object object, String type, String commandName) {
        this.action = action;
        this.commandName = commandName;
        this.obj = object;
        this.type = type;
        this.currentIndex = -1;
        this.totalCount = -1;
    }

    /**
     * The key argument is stored as the music status and value as the type. The songList reference
     * is kept, not copied, and playlistID, mood, searchTerm and the later fields stay null.
     */
    public MusicData(String req_id, String action, String title, String artist, String artistID, String album,
                     String albumID,
                     String genre, String genreID, String song, String songID, String playlist, String uri, List<MusicDetails> songList, String file, String key, String value,
                     String commandName) {
        this.action = action;
        this.commandName = commandName;
        this.title = title;
        this.artist = artist;
        this.artistID = artistID;
        this.album = album;
        this.albumID = albumID;
        this.genre = genre;
        this.genreID = genreID;
        this.song = song;
        this.songID = songID;
        this.playlist = playlist;
        this.uri = uri;
        this.songList = songList;
        this.file = file;
        this.req_id = req_id;
        this.musicStatus = key;
        this.type = value;
    }

    /**
     * Has no artist, album or genre IDs and no genre, and its parameter order differs from the
     * constructor above (playlist right after album, songID before song), so positional arguments
     * must follow this exact signature.
     */
    public MusicData(String req_id, String action, String title, String artist, String album,
                     String playlist,
                     String uri, List<MusicDetails> songList, String songID, String song, String file, String key, String value,
                     String commandName) {
        this.action = action;
        this.commandName = commandName;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.uri = uri;
        this.songList = songList;
        this.playlist = playlist;
        this.req_id = req_id;
        this.songID = songID;
        this.song = song;
        this.file = file;
        this.musicStatus = key;
        this.type = value;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * Both ints default to 0, except after the payload-object constructor, which sets them to -1.
     */
    private  int currentIndex;

    private int totalCount;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int val) {
        this.currentIndex = val;
    }


    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int val) {
        this.totalCount = val;
    }

    /**
     * A String position kept apart from the int currentIndex; each is set independently, and
     * nothing keeps the two in step.
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String i) {
        this.index = i;
    }

    public String getCatchAll() {
        return catchall;
    }

    public void setCatchAll(String c) {
        this.catchall = c;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String g) {
        this.genre = g;
    }


    /**
     * Returns the same req_id field as getReq_id below.
     */
    public String getReqId() {
        return req_id;
    }

    public String getAction() {
        return action;
    }

    public String getCommandName() {
        return commandName;
    }

    public void setCommandName(String commandName) {
        this.commandName = commandName;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getUri() {
        return uri;
    }

    public String getPlaylist() {
        return playlist;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object's list. It may be null
     * if a long constructor or setSongList was given null.
     */
    public List<MusicDetails> getSongList() {
        return songList;
    }

    public String getSongID() {
        return songID;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String s) {
        searchTerm = s;
    }

    public String getSong() {
        return song;
    }

    public String getFile() {
        return file;
    }

    /**
     * Filled by the status constructor, or by the key argument of the two long constructors.
     */
    public String getMusicStatus() {
        return musicStatus;
    }

    /**
     * Filled from the type argument, or from the value argument of the two long constructors.
     */
    public String getType() {
        return type;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    public void setSongList(List<MusicDetails> songList) {
        this.songList = songList;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSongID(String songID) {
        this.songID = songID;
    }

    public void setSong(String song) {
        this.song = song;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getplayType() {
        return playType;
    }

    public void setplayType(String playType) {
        this.playType = playType;
    }

    public String getArtistID() {
        return artistID;
    }

    public void setArtistID(String artistID) {
        this.artistID = artistID;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getGenreID() {
        return genreID;
    }

    public void setGenreID(String genreID) {
        this.genreID = genreID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public String getcId() {
        return cId;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }

    public String getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID(String playlistID) {
        this.playlistID = playlistID;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public MusicItemIDList getMusicItemIDList() {
        return mMusicItemIDLists;
    }

    /**
     * Builds a fresh MusicItemIDList that replaces any earlier one, keeping both lists by
     * reference.
     */
    public void setMusicItemIDList(String musicItemType, ArrayList<String> musicItem, ArrayList<String> id) {
        this.mMusicItemIDLists = new MusicItemIDList(musicItemType, musicItem, id);
    }

    public void setArtistNameThumbNailDetails(ArtistNameThumbNailDetails mArtistNameThumbNailDetails) {
        this.mArtistNameThumbNailDetails = mArtistNameThumbNailDetails;
    }


    public ArtistNameThumbNailDetails getArtistNameThumbNailDetails() {
        return this.mArtistNameThumbNailDetails;
    }

    /**
     * Returns Uri.EMPTY rather than null when no details are set, so the result can be passed on
     * without a null check.
     */
    public Uri getImageURIbyID() {
        return this.mArtistNameThumbNailDetails != null ? this.mArtistNameThumbNailDetails.songThumbnail : Uri.EMPTY;
    }

    /**
     * Unlike the image lookup above, this yields null when no details are set.
     */
    public String getArtistNamebyID() {
        return this.mArtistNameThumbNailDetails != null ? this.mArtistNameThumbNailDetails.artistName : null;
    }

}
