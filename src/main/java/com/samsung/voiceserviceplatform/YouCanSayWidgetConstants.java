/*
 * Holds the display names of the applications used by the You Can Say widget, as fourteen string
 * constants. Code that compares against them has to use these exact strings.
 */
package com.samsung.voiceserviceplatform;

/**
 * Application name constants used by the You Can Say widget
 */
public class YouCanSayWidgetConstants {

    public static final String APPLICATION_CLOCK = "Clock";
    public static final String APPLICATION_MESSAGGS = "Messages";
    public static final String APPLICATION_CONTACTS = "Contacts";
    public static final String APPLICATION_GOOGLE = "Google";
    public static final String APPLICATION_S_PLANNER = "S Planner";
    public static final String APPLICATION_INTERNET = "Internet";
    public static final String APPLICATION_CHROME = "Chrome";
    public static final String APPLICATION_MUSIC = "Music";
    public static final String APPLICATION_PHONE = "Phone";
    public static final String APPLICATION_HOME = "Home";
    public static final String APPLICATION_MAPS = "Maps";
    public static final String APPLICATION_SETTINGS = "Settings";
    /**
     * Differs from APPLICATION_MUSIC, so a match on the exact name keeps the two apps apart.
     */
    public static final String APPLICATION_PLAY_MUSIC = "Play Music";
    public static final String APPLICATION_MEMO = "Memo";

}
