/*
 * Key names, grouped by domain, plus process-wide static timer state for the voice service.
 * Nothing is persisted: TimerPreference keeps its flags as "True"/"False" strings and two booleans
 * in static fields that every caller shares. isTimerRunning depends on the timerSetFromApp flag.
 * getTimerTaskEnabled reads the live Bluetooth headset state on each call instead of storing it.
 */
package com.samsung.voiceserviceplatform;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class PreferenceUpdator {

    /**
     * Domain names used alongside the key constants of the nested classes.
     */
    public static final String KEY_DOMAIN_TIMER = "Timer";
    public static final String KEY_DOMAIN_MUSIC = "Music";
    public static final String KEY_DOMAIN_SYSTEM = "System";

    /**
     * Holds only music key names; it has no state.
     */
    public static class MusicPreference {
        public static final String MUSIC_KEY_MILK_MUSIC_PLAYING = "milkMusicPlaying";
        public static final String MUSIC_KEY_MUSIC_ALBUM_NAME = "albumName";
        public static final String MUSIC_KEY_MUSIC_ARTIST_NAME = "artistName";
        public static final String MUSIC_KEY_MUSIC_ENABLED = "musicEnabled";
        public static final String MUSIC_KEY_MUSIC_GENRE_NAME = "genreName";
        public static final String MUSIC_KEY_MUSIC_HUB_AVAILABLE = "musicHubAvailable";
        public static final String MUSIC_KEY_MUSIC_PLAYING = "musicPlaying";
        public static final String MUSIC_KEY_MUSIC_PLAYLIST_ENABLED = "musicEditPlaylistEnabled";
        public static final String MUSIC_KEY_MUSIC_SONG_NAME = "songName";
        public static final String MUSIC_KEY_MUSIC_THIRD_PARTY_APP_ENABLED = "thirdPartyAppMusicEnabled";
        public static final String MUSIC_KEY_SQUARE_CATALOGED = "musicSquareCataloged";
    }

    /**
     * Holds only key names; it has no state.
     */
    public static class HFDPreference {
        public static final String HFD_KEY_VIDEO_ALLOWED = "VideoAllowed";
        public static final String HFD_KEY_VIDEO_SUPPORTED = "VideoSupported";
    }

    public static class TimerPreference {

        public static final String TIMER_KEY_CANCEL_ENABLED = "timerCancelEnabled";
        public static final String TIMER_KEY_IS_RUNNING = "timerRunning";
        public static final String TIMER_KEY_CREATE_ENABLED = "timerCreateEnabled";
        public static final String TIMER_KEY_SET_TIMER_TIME = "timerTime";

        /**
         * Unlike the other timer keys, this value is written in snake case, so lookups must match
         * it exactly.
         */
        public static final String TIMER_KEY_TIMER_ENABLED = "timer_enabled";
        public static final String TIMER_KEY_SHOW_ENABLED = "timerShowEnabled";
        public static final String TIMER_KEY_START_ENABLED = "timerStartEnabled";
        public static final String TIMER_KEY_STOP_ENABLED = "timerStopEnabled";
        public static final String TIMER_KEY_RESET_ENABLED = "timerResetEnabled";
        public static final String TIMER_KEY_SET_FROM_APP = "timerSetFromApp";

        public static final String TIMER_KEY_WIDGET_VISIBLE = "timerWidget";
        private static final String DEFAULT_TIMER_TIME = "00:00:00";
        /**
         * Null until set; getTimerTime substitutes "00:00:00", so setting null restores that
         * default on the next read.
         */
        private static String timerTime = null;

        /**
         * Flags are strings defaulting to "True"; isTimerRunning compares them ignoring case, so
         * "TRUE" and "true" act alike.
         */
        private static String timerEnabled = "True";
        private static String timerCancelEnabled = "True";
        private static String timerCreateEnabled = "True";
        private static String timerShowEnabled = "True";
        private static String timerStartEnabled = "True";
        private static String timerStopEnabled = "True";
        private static String timerResetEnabled = "True";
        private static String timerSetFromApp = "True";

        /**
         * Both booleans start false and change only through their setters.
         */
        private static boolean isTimerRunning = false;
        private static boolean isTimerWidgetVisible = false;

        public static boolean isTimerWidgetVisible() {
            return isTimerWidgetVisible;
        }

        public static void setTimerWidgetVisible(boolean isTimerWidgetVisible) {
            TimerPreference.isTimerWidgetVisible = isTimerWidgetVisible;
        }

        /**
         * Because timerSetFromApp defaults to "True", this returns false until that flag is set to
         * something other than "true" in any case. For example, after setTimerSetFromApp("False")
         * and setTimerRunning(true), it returns true.
         */
        public static boolean isTimerRunning() {

            if (getTimerSetFromApp().equalsIgnoreCase("true")) {
                return false;
            }
            return isTimerRunning;
        }

        public static void setTimerRunning(boolean isTimerRunning) {
            TimerPreference.isTimerRunning = isTimerRunning;
        }

        /**
         * Writes the default into the field on first read, so later reads return the same
         * "00:00:00" text.
         */
        public static String getTimerTime() {
            if (null == timerTime) {
                timerTime = DEFAULT_TIMER_TIME;
            }
            return timerTime;
        }

        public static void setTimerTime(String timerTime) {
            TimerPreference.timerTime = timerTime;
        }

        public static String getTimerEnabled() {
            return timerEnabled;
        }

        public static void setTimerEnabled(String timerEnabled) {
            TimerPreference.timerEnabled = timerEnabled;
        }

        public static String getTimerCancelEnabled() {
            return timerCancelEnabled;
        }

        public static void setTimerCancelEnabled(String timerCancelEnabled) {
            TimerPreference.timerCancelEnabled = timerCancelEnabled;
        }

        public static String getTimerCreateEnabled() {
            return timerCreateEnabled;
        }

        public static void setTimerCreateEnabled(String timerCreateEnabled) {
            TimerPreference.timerCreateEnabled = timerCreateEnabled;
        }


        public static String getTimerShowEnabled() {
            return timerShowEnabled;
        }

        public static void setTimerShowEnabled(String timerShowEnabled) {
            TimerPreference.timerShowEnabled = timerShowEnabled;
        }

        public static String getTimerStartEnabled() {
            return timerStartEnabled;
        }

        /**
         * Unlike the other setters, this one is an instance method, so it needs a TimerPreference
         * object, yet it still writes the static field that every caller shares.
         */
        public void setTimerStartEnabled(String timerStartEnabled) {
            TimerPreference.timerStartEnabled = timerStartEnabled;
        }

        public static String getTimerStopEnabled() {
            return timerStopEnabled;
        }

        public static void setTimerStopEnabled(String timerStopEnabled) {
            TimerPreference.timerStopEnabled = timerStopEnabled;
        }


        public static String getTimerResetEnabled() {
            return timerResetEnabled;
        }

        public static void setTimerResetEnabled(String timerResetEnabled) {
            TimerPreference.timerResetEnabled = timerResetEnabled;
        }

        public static String getTimerSetFromApp() {
            return timerSetFromApp;
        }

        public static void setTimerSetFromApp(String timerSetFromApp) {
            TimerPreference.timerSetFromApp = timerSetFromApp;
        }

        /**
         * Returns "False" while a headset is connected or connecting and "True" otherwise, checked
         * afresh on each call.
         */
        public static String getTimerTaskEnabled() {
            return isHeadsetConnected() ? "False" : "True";
        }

        private static boolean isHeadsetConnected() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Devices without Bluetooth have no adapter and so no headset
            int btHeadsetState = adapter == null ? BluetoothHeadset.STATE_DISCONNECTED
                    : adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
            // A headset that is still connecting counts as connected.
            boolean btHeadsetIsConnected = (BluetoothHeadset.STATE_CONNECTED == btHeadsetState)
                    || (BluetoothHeadset.STATE_CONNECTING == btHeadsetState);
            SVoiceLog.info("Timerpref", "isHeadsetConnected(): " + btHeadsetIsConnected);
            return btHeadsetIsConnected;
        }
    }

}
