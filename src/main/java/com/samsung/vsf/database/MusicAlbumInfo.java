package com.samsung.vsf.database;

/**
 * The track the player is on: title, artist and album, as its media session last reported them.
 * Any of them is null while unknown.
 */
public class MusicAlbumInfo {

    private String mTitle;
    private String mArtist;
    private String mAlbum;

    public MusicAlbumInfo() {
    }

    public MusicAlbumInfo(String title, String artist, String album) {
        mTitle = title;
        mArtist = artist;
        mAlbum = album;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public String getmArtist() {
        return mArtist;
    }

    public void setmArtist(String artist) {
        mArtist = artist;
    }

    public String getmAlbum() {
        return mAlbum;
    }

    public void setmAlbum(String album) {
        mAlbum = album;
    }
}
