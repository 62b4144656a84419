package com.samsung.vsf.database;

import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;

/**
 * The track the player is on: title, artist and album. A value not set here is the one the
 * player's media session last reported (GoogleMusicUtils); null while unknown.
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
        return mTitle != null ? mTitle : GoogleMusicUtils.getInstance().getTitleName();
    }

    public String getmArtist() {
        return mArtist != null ? mArtist : GoogleMusicUtils.getInstance().getArtistName();
    }

    public String getmAlbum() {
        return mAlbum != null ? mAlbum : GoogleMusicUtils.getInstance().getAlbumName();
    }
}
