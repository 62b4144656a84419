/*
 * Tracks and drives the device's music playback for voice commands through one shared instance
 * that binds to the media browser service matching the default-player setting. init() picks that
 * service and starts an asynchronous connect; the connection callback then builds a
 * MediaController, registers a callback that caches title, artist, art and genre and forwards them
 * to one registered listener, and sets the static connected flag. Transport and search-play
 * methods act only after that callback has stored transport controls, and shuffle and repeat are
 * sent as a custom action built from the controller's extras. Separately, findMusicPlayersStates
 * scans every active media session to fill the static playing flags and the query fields, and
 * re-runs init() when nothing is playing and no browser is connected.
 */
package com.samsung.vsf.sharedlib.utils;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.MediaStore;
import android.service.media.MediaBrowserService;
import android.util.Log;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.List;

public class GoogleMusicUtils {

    private static String TAG = "GoogleMusicUtils";
    /**
     * Created lazily by getInstance and set back to null by closeMediaBrowserConnection, so the
     * next getInstance builds a fresh object with no browser, controller or listener.
     */
    private static GoogleMusicUtils instance;

    private String artist;
    private String title;
    private Bitmap bitmap;
    private MediaServiceListener mListener;
    private PlaybackState playState;
    /**
     * Both flags hold the strings "True" or "False", not booleans; they are static, so they
     * outlive a reset of instance, and isMilkMusicPlaying stays null until findMusicPlayersStates
     * first sets it.
     */
    private static String isMilkMusicPlaying;
    private static String isMusicPlaying;
    /**
     * Resolved once, when the class is first loaded, through getDefaultSamsungMusicPackage, so the
     * application context from N66_CommonHandler must already be available at that moment.
     */
    public static final String PACKAGE = getDefaultSamsungMusicPackage();
    private static final String GOOGLE_MUSIC_PKG ="com.google.android.music" ;
    /**
     * Static and written only by findMusicPlayersStates when it finds a playing session with
     * metadata.
     */
    private static boolean thirdPartyAppEnabled = false;
    private boolean success;
    private MediaBrowser mBrowser;
    private MediaController.TransportControls mTransportControls;
    private MediaController mMediaController;
    /**
     * Static, unlike the browser and controller it describes; it turns true only at the end of
     * onConnected, after the transport controls are stored, and false on suspension or
     * closeMediaBrowserConnection.
     */
    private static boolean mBrowserConnected;
    private MediaController.Callback mMediaControllerCallbackHandler;

    /* Query properties for music player */
    private String songName;
    private String albumName;
    private String artistName;
    private String genreName;


    /* Playback action constant */
    public static final String ACTION_AVRCP = "com.samsung.android.bt.AVRCP";
    /**
     * The shuffle and repeat values below are written into the controller's extras under these
     * keys and sent with ACTION_AVRCP.
     */
    public static final String EXTRA_SHUFFLE = "shuffle";
    public static final String EXTRA_REPEAT = "repeat";
    public static final int SHUFFLE_NONE = 0x0;
    public static final int SHUFFLE_NORMAL = 0x1;
    public static final int REPEAT_OFF = 0;
    public static final int REPEAT_ONE = 1;
    public static final int REPEAT_ALL = 2;

    private GoogleMusicUtils() {}

    /**
     * Selecting the service and connecting are two steps: the connect call is made only when a
     * matching service was found, and the controller and transport controls arrive later in
     * onConnected, not before this method returns.
     */
    public void init() {
        success = initGoogleMusicMediaBrowser();
        Log.d(TAG, "Status of initGoogleMediaBrowser : " + success);
        if (success) {
            System.out.println("mBrowser.connect()");
            mBrowser.connect();
        }
    }

    public static GoogleMusicUtils getInstance() {
        if (instance == null) {
            instance = new GoogleMusicUtils();
        }
        return instance;
    }

    /**
     * Shared by every MediaBrowser this instance creates, so each reconnect ends up in the same
     * onConnected that replaces the controller and its callback.
     */
    final MediaBrowser.ConnectionCallback mConnectionCallbacks = new MediaBrowser
            .ConnectionCallback() {

        @Override
        public void onConnected() {
            Log.d(TAG, "MediaBrowser connected");
            try {
                // The controller is built from the new session token and its callback is
                // registered before the connected flag is raised; if any step throws, the
                // exception is only logged and the flag keeps its previous value.
                mMediaController = new MediaController(N66_CommonHandler.getApplicationContext(), mBrowser.getSessionToken());
                mMediaControllerCallbackHandler = new MediaControllerCallbackHandler();
                mMediaController.registerCallback(mMediaControllerCallbackHandler);
                mTransportControls = mMediaController.getTransportControls();
                Log.d(TAG, "mTransportControls : connection callback" + mTransportControls);
                mBrowserConnected = true;
            } catch (IllegalStateException e) {
                Log.d(TAG, "IllegalStateException " + e.toString());
            }catch (Exception e){
                Log.d(TAG, "Exception "+ e.toString());
            }
        }

        @Override
        public void onConnectionSuspended() {
            SVoiceLog.debug(TAG, "MediaBrowser connection suspended");
            // Only the flag is cleared here; the controller, its callback and the transport
            // controls are kept.
            mBrowserConnected = false;
        }

        @Override
        public void onConnectionFailed() {
            // A failed connection leaves the connected flag and every other field unchanged.
            SVoiceLog.debug(TAG, "MediaBrowser connection failed");
        }

    };

    /**
     * Walks every installed MediaBrowserService and takes the first whose package fits the
     * default-player setting; with no match it returns false and the current browser is kept.
     */
    public boolean initGoogleMusicMediaBrowser() {
        boolean success = false;
        Context context = N66_CommonHandler.getApplicationContext();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(MediaBrowserService.SERVICE_INTERFACE);
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);
        for (ResolveInfo ri : services) {
            String label = ri.loadLabel(pm).toString();
            ComponentName componentName = new ComponentName(ri.serviceInfo.applicationInfo.packageName, ri.serviceInfo.name);
            Log.d(TAG, "Found media browser: [" + label + ", " + componentName + "]");
            String componentPackage = componentName.getPackageName();
            String defaultPlayer = AppUtility.getDefaultMusicPlayer();
            // A service whose package name is null is skipped before it is logged or compared.
            if(null==componentPackage) {
                continue;
            }
            SVoiceLog.info(TAG, "Package is : " + componentPackage);
                // The setting and the package must agree: for example, with the setting "Google"
                // only GOOGLE_MUSIC_PKG is accepted, so a service from PACKAGE is passed over even
                // though it is found.
                if(("Samsung".equalsIgnoreCase(defaultPlayer) &&  componentPackage.equalsIgnoreCase(PACKAGE)) || ("Google".equalsIgnoreCase(defaultPlayer) && componentPackage.equalsIgnoreCase(GOOGLE_MUSIC_PKG)) ){
                    // The old browser is disconnected and the old controller callback unregistered
                    // before the replacement, so a second init() does not leave two connections
                    // feeding this instance.
                    if (null != mBrowser) {
                        mBrowser.disconnect();
                    }
                    if (null != mMediaController) {
                        mMediaController.unregisterCallback(mMediaControllerCallbackHandler);
                    }
                    // The new browser is created here but not connected; init() makes the connect
                    // call, and no root hints are passed.
                    mBrowser = new MediaBrowser(context, componentName, mConnectionCallbacks, null);
                    success = true;
                    break;
            }
        }
        return success;
    }

    public MediaBrowser getBrowserInstance(){
        if(null != mBrowser)
            return mBrowser;
        else
            return null;
    }

    public MediaController getMediaController(){
        if(null!=mMediaController)
            return mMediaController;
        else
            return null;
    }

    public MediaController.TransportControls getTransportControls(){
        if(null!=mTransportControls){
            return  mTransportControls;
        }
        else
            return null;
    }

    public String getArtist(){
        if(null!=artist)
            return artist;
        else
            return null;
    }

    public String getTitle(){
        if(null!=title)
            return title;
        else
            return null;
    }

    public Bitmap getBitmap(){
        if(null!=bitmap)
            return bitmap;
        else
            return null;
    }

    /**
     * Holds a single listener, so registering another replaces the first; the controller callback
     * checks for null before each call.
     */
    public void resisterMusicListener(MediaServiceListener l) {
        SVoiceLog.info(TAG, "registered music listener");
        mListener = l;
    }

    public void unregisterMusicListener() {
        SVoiceLog.info(TAG, "unRegistered music listener");
        mListener = null;
    }

    public boolean isThirdPartyAppEnabled(){
        return thirdPartyAppEnabled;
    }

    /**
     * Static, so it can be checked without an instance; it reports the flag only and does not
     * query the browser.
     */
    public static boolean isBrowserConnected(){
        System.out.println("isBrowserConnected returning : " + mBrowserConnected);
        return mBrowserConnected;
    }

    /**
     * Besides disconnecting and unregistering, this clears the shared instance, so callers must
     * fetch a new one through getInstance and run init() again before using it.
     */
    public void closeMediaBrowserConnection() {
        Log.d(TAG, "GPMUtils.. closeMediaBrowserConnection()");
        if (null != mBrowser) {
            mBrowser.disconnect();
            mBrowser=null;
            mBrowserConnected=false;
        }
        if(null!=mMediaController){
            mMediaController.unregisterCallback(mMediaControllerCallbackHandler);
            mMediaController=null;
        }
        instance= null;
    }

    /**
     * Needs both stored transport controls and the connected flag; if either is missing the call
     * does nothing.
     */
    public void play() {
        if (null != getTransportControls() && isBrowserConnected()) {
            Log.d(TAG, "isBrowserConnected : play" + mBrowserConnected);
            Log.d(TAG, "getTransportControls:play  " + getTransportControls());
            System.out.println("success");
            mTransportControls.play();
        }
    }

    public void pause() {
        if (isBrowserConnected() && null != getTransportControls()) {
            mTransportControls.pause();
        }
    }

    public void next() {
        if (isBrowserConnected() && null != getTransportControls()) {
            mTransportControls.skipToNext();
        }
    }

    public void stop() {
        if (isBrowserConnected() && null != getTransportControls()) {
            mTransportControls.stop();
        }
    }

    public void previous() {
        if (isBrowserConnected() && null != getTransportControls()) {
            // The current track is first moved to position 0 and then the previous-track command
            // is sent, both through the same transport controls.
            mTransportControls.seekTo(0L);
            mTransportControls.skipToPrevious();
        }
    }

    /**
     * Builds a search bundle with artist focus, the artist name and the plain query, and hands it
     * to playFromSearch; only the transport controls are checked, not the connected flag.
     */
    public void playSearchArtist(String artist) {
        SVoiceLog.debug(TAG, "playSearchArtist() : " + artist);
        if (null != getTransportControls()) {
            Bundle b = new Bundle();
            b.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE);
            b.putString(MediaStore.EXTRA_MEDIA_ARTIST, artist);
            b.putString(SearchManager.QUERY, artist);
            mTransportControls.playFromSearch(artist, b);
        } else {
            SVoiceLog.debug(TAG, "Transport controls null");
        }
    }

    /**
     * Same search request as playSearchArtist, with genre focus and the genre key.
     */
    public void playSearchGenre(String genre) {
        SVoiceLog.debug(TAG, "playSearchGenre() : " + genre);
        if (null != getTransportControls()) {
            Bundle b = new Bundle();
            b.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE);
            b.putString(MediaStore.EXTRA_MEDIA_GENRE, genre);
            b.putString(SearchManager.QUERY, genre);
            mTransportControls.playFromSearch(genre, b);
        } else {
            SVoiceLog.debug(TAG, "Transport controls null");
        }
    }

    /**
     * Same search request, with single-track focus and the title key.
     */
    public void playSearchSong(String songName) {
        SVoiceLog.debug(TAG, "playSearchSong() : " + songName);
        if (null != getTransportControls()) {
            Bundle b = new Bundle();
            b.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Media.ENTRY_CONTENT_TYPE);
            b.putString(MediaStore.EXTRA_MEDIA_TITLE, songName);
            b.putString(SearchManager.QUERY, songName);
            mTransportControls.playFromSearch(songName, b);
        } else {
            SVoiceLog.debug(TAG, "Transport controls null");
        }
    }

    /**
     * Same search request, with playlist focus and the playlist key.
     */
    public void playSearchPlaylist(String playlistName) {
        SVoiceLog.debug(TAG, "playSearchPlaylist() : " + playlistName);
        if (null != getTransportControls()) {
            Bundle b = new Bundle();
            b.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Playlists.ENTRY_CONTENT_TYPE);
            b.putString(MediaStore.EXTRA_MEDIA_PLAYLIST, playlistName);
            b.putString(SearchManager.QUERY, playlistName);
            mTransportControls.playFromSearch(playlistName, b);
        } else {
            SVoiceLog.debug(TAG, "Transport controls null");
        }
    }

    /**
     * Same search request, with album focus and the album key.
     */
    public void playSearchAlbum(String albumName) {
        SVoiceLog.debug(TAG, "playSearchAlbum() : " + albumName);
        if (null != getTransportControls()) {
            Bundle b = new Bundle();
            b.putString(MediaStore.EXTRA_MEDIA_FOCUS, MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE);
            b.putString(MediaStore.EXTRA_MEDIA_ALBUM, albumName);
            b.putString(SearchManager.QUERY, albumName);
            mTransportControls.playFromSearch(albumName, b);
        } else {
            SVoiceLog.debug(TAG, "Transport controls null");
        }
    }

    /**
     * Reads the controller's extras, sets shuffle 1 and repeat 0, and sends them as the
     * ACTION_AVRCP custom action; if the extras are null nothing is sent and nothing is logged.
     */
    public void musicShuffle(){
        SVoiceLog.debug(TAG, "called musicShuffle()");
        if (null != mMediaController) {
            Bundle data = mMediaController.getExtras();
            if(null!=data){
                data.putInt(EXTRA_SHUFFLE, SHUFFLE_NORMAL);
                data.putInt(EXTRA_REPEAT,REPEAT_OFF);
                mMediaController.getTransportControls().sendCustomAction(ACTION_AVRCP, data);
            }
        } else {
            Log.d(TAG, "MediaController is null");
        }
    }

    /**
     * Same path as musicShuffle, with shuffle 0 and repeat 0.
     */
    public void musicShuffleOff() {
        SVoiceLog.debug(TAG, "called musicShuffleOff()");
        if (null != mMediaController) {
            Bundle data = mMediaController.getExtras();
            if(null!=data){
                data.putInt(EXTRA_SHUFFLE, SHUFFLE_NONE);
                data.putInt(EXTRA_REPEAT,REPEAT_OFF);
                mMediaController.getTransportControls().sendCustomAction(ACTION_AVRCP, data);
            }
        } else {
            SVoiceLog.debug(TAG, "MediaController.getExtras() is null");
        }
    }

    /**
     * Sets only the repeat key, to 1, so any shuffle value already in the extras is sent back
     * unchanged.
     */
    public void musicRepeatOn(){
        SVoiceLog.info(TAG, "called music repeatOn");
        if (null != mMediaController) {
            Bundle data = mMediaController.getExtras();
            if(null!=data){
                data.putInt(EXTRA_REPEAT,REPEAT_ONE);
                mMediaController.getTransportControls().sendCustomAction(ACTION_AVRCP, data);
            }
        } else {
            SVoiceLog.info(TAG, " MediaController null");
        }
    }

    /**
     * Sets repeat to 0 and sends it, leaving the shuffle key as found in the extras.
     */
    public void musicRepeatOff() {
        SVoiceLog.info(TAG, "called music repeatOff");
        if (null != mMediaController) {
            Bundle data = mMediaController.getExtras();
            if(null!=data){
                data.putInt(EXTRA_REPEAT,REPEAT_OFF);
                mMediaController.getTransportControls().sendCustomAction(ACTION_AVRCP, data);
            }
        } else {
            SVoiceLog.info(TAG, " MediaController.getExtras() is null");
        }
    }

    public String getSongName() {
        return songName;
    }

    /**
     * Also overwrites title, so getTitleName returns this value until a metadata callback or a
     * scan replaces it.
     */
    public void setSongName(String songName) {
        this.songName = songName;
        SVoiceLog.info(TAG,"Setting title with : " + songName);
        this.title = songName;
    }

    /**
     * Works out which player is playing from AudioManager and the active sessions, and copies the
     * playing track into the query fields.
     */
    public void findMusicPlayersStates() {

        AudioManager am = (AudioManager) N66_CommonHandler.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        boolean musicActive = am.isMusicActive();
        SVoiceLog.debug(TAG, "isMusicActive :: " + musicActive);
        isMusicPlaying = musicActive ? "True" : "False";
        String defaultPlayer = AppUtility.getDefaultMusicPlayer();

        // When audio is active, isMusicPlaying has already been set to "True" above; the loop
        // below may change it.
        if (musicActive) {
            // Declared outside the loop and reset for each controller. When a session has no
            // playback state, the caught exception leaves the value at 0.
            int playState=0;
            List<MediaController> controllers = ((MediaSessionManager) N66_CommonHandler.getApplicationContext()
                    .getSystemService(Context.MEDIA_SESSION_SERVICE))
                    .getActiveSessions(null);

            // With no active sessions, isMusicPlaying stays "True" from the audio check and only
            // the other flag is cleared.
            if(null!=controllers && !controllers.isEmpty()) {
                MediaController controller;

                for (int i = 0; i < controllers.size(); i++) {
                    controller = controllers.get(i);
                    long flags = controller.getFlags();
                    final String musicPackage = controller.getPackageName();
                    SVoiceLog.info(TAG,"Media Controller component package : " + musicPackage);
                    playState = 0;
                    try {
                        playState = controller.getPlaybackState().getState();
                    }catch (NullPointerException e){
                        SVoiceLog.info(TAG, "Null exception found : " + e.getMessage());
                    }
                    // A session counts when it belongs to PACKAGE, or to GOOGLE_MUSIC_PKG and
                    // declares that it handles transport controls.
                    if (musicPackage.equals(PACKAGE) ||
                            (musicPackage.equals(GOOGLE_MUSIC_PKG) && (flags & MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS) != 0)) {
                        SVoiceLog.info(TAG,"Music state for above player " + playState);
                        if (playState == PlaybackState.STATE_PLAYING) {
                            /**
                             * Found music is play
                             */
                            if(null!=controller.getMetadata()) {
                                // Marks a playing session as third party when it is not the player
                                // named by the default-player setting: a setting of "Google" with
                                // PACKAGE playing gives true.
                                if(("Samsung".equalsIgnoreCase(defaultPlayer) &&  musicPackage.equalsIgnoreCase(PACKAGE)) || ("Google".equalsIgnoreCase(defaultPlayer) && musicPackage.equalsIgnoreCase(GOOGLE_MUSIC_PKG)))
                                    thirdPartyAppEnabled=false;
                                else
                                    thirdPartyAppEnabled=true;
                                songName = controller.getMetadata().getString(MediaMetadata.METADATA_KEY_TITLE);
                                GoogleMusicUtils.this.title = songName;
                                albumName = controller.getMetadata().getString(MediaMetadata.METADATA_KEY_ALBUM);
                                artistName = controller.getMetadata().getString(MediaMetadata.METADATA_KEY_ARTIST);
                                isMusicPlaying = "True";
                                isMilkMusicPlaying = "False";
                            }
                            // The scan stops at the first matching session that is playing, even
                            // when it has no metadata and no fields were copied.
                            return;
                        }
                        else {
                            isMilkMusicPlaying = "False";
                        }
                    } else if((flags & MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS) != 0 && musicPackage.equals(getMilkPackageName())){
                        isMilkMusicPlaying = "True";
                        isMusicPlaying = "False";
                        SVoiceLog.info(TAG,"Milk state is " + playState );
                    }
                }
            }
            else{
                SVoiceLog.info(TAG,"Controller null");
                isMilkMusicPlaying = "False";
            }
        } else {
            // When no audio is active both flags are cleared and, if the browser is not connected,
            // a new init() is started.
            isMilkMusicPlaying = "False";
            isMusicPlaying ="False";
            if (!isBrowserConnected()) {
            init();
            }
        }
    }

    /**
     * Maps the device's country code to a package for three countries; any other code gives null,
     * and a session package compared with null never matches.
     */
    public  static String getMilkPackageName(){
        String countryISO = SemSystemProperties.get("ro.csc.countryiso_code");
        String packageName=null;
        if(countryISO.equalsIgnoreCase("KR"))
            packageName ="com.samsung.radio";
        else if(countryISO.equalsIgnoreCase("US"))
            packageName ="com.samsung.mdl.radio";
        else if(countryISO.equalsIgnoreCase("CN"))
            packageName = "com.samsung.android.app.music.chn";
        return packageName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    /**
     * Writes the static flag directly; isMusicPlaying() compares it with "True" ignoring case.
     */
    public void setIsMusicPlaying(String isMusicPlaying) {
        GoogleMusicUtils.isMusicPlaying = isMusicPlaying;
    }

    /**
     * A flag never set yet is turned into "False" here, so isMusicPlaying() can compare it without
     * a null check.
     */
    public String musicPlayingStatus() {
        if (null == isMusicPlaying)
            isMusicPlaying = "False";
        return isMusicPlaying;
    }

    /**
     * Fixed answer; nothing on the device is checked.
     */
    public String getMusicHubAvailableStatus() {
        return "False";
    }

    /**
     * Fixed answer; nothing on the device is checked.
     */
    public String getMusicSquareCatalogedStatus() {
        return "True";
    }

    public String getTitleName() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getGenreName() {
        return genreName;
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Fixed answer; nothing on the device is checked.
     */
    public String isGenreSupported() {
        return "True";
    }

    /**
     * Fixed answer, even though musicRepeatOn and musicRepeatOff send repeat commands.
     */
    public String isRepeatSupported() {
        return "False";
    }

    /**
     * Returns null until findMusicPlayersStates has run at least once.
     */
    public String milkMusicPlayingStatus() {
        return isMilkMusicPlaying;
    }

    public boolean isMusicPlaying() {
                return ((musicPlayingStatus()).equalsIgnoreCase("True"));

    }

    /**
     * A setting of "Google", ignoring case, checks GOOGLE_MUSIC_PKG; any other value checks
     * PACKAGE.
     */
    public boolean isDefaultMusicPlayerEnabled(){
        if(AppUtility.getDefaultMusicPlayer().equalsIgnoreCase("Google"))
            return isGoogleMusicAppEnabled();
        else
            return isMusicAppEnabled();
    }

    /**
     * A package that is not installed throws NameNotFoundException and gives false; an installed
     * one gives its enabled flag.
     */
    public boolean isMusicAppEnabled() {
        boolean appStatus = false;
        Context context=N66_CommonHandler.getApplicationContext();
        try {
            context.getPackageManager().getPackageInfo(PACKAGE,
                    PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(PACKAGE, 0);
            appStatus = ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "No Music App Installed");
        }
        Log.d(TAG, "status of Samsung music player : " + appStatus);
        return appStatus;
    }

    /**
     * Same check as isMusicAppEnabled, for GOOGLE_MUSIC_PKG.
     */
    public boolean isGoogleMusicAppEnabled() {
        boolean appStatus = false;
        Context context=N66_CommonHandler.getApplicationContext();
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_MUSIC_PKG,
                    PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(GOOGLE_MUSIC_PKG, 0);
            appStatus = ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "No Google Music App Installed");
        }
        Log.d(TAG, "status of Google music player : " + appStatus);
        return appStatus;
    }


    /**
     * onMetaChanged and onPlaybackStateChanged receive a PlaybackState state value, and onError is
     * given 1 for every failure the controller callback reports.
     */
    public interface MediaServiceListener {
        void onMetaChanged( String title, String artist, Bitmap albumArt, int state);
        void onPlaybackStateChanged( int state,String Title,String Artist, Bitmap albumArt);
        void onError(int errId);
    }

    /**
     * Registered on each new controller in onConnected; it refreshes the cached title, artist, art
     * and genre from the controller and forwards them to the listener.
     */
    private class MediaControllerCallbackHandler extends MediaController.Callback {
        @Override
        public void onMetadataChanged(MediaMetadata metadata) {

            SVoiceLog.info(TAG, " onMetadataChanged(MediaMetadata metadata)");
            try {
                // A missing title or description throws NullPointerException, which the catch
                // below handles; the listener then gets no call for that change.
                GoogleMusicUtils.this.title = metadata.getDescription().getTitle().toString();
                GoogleMusicUtils.this.artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                GoogleMusicUtils.this.bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                GoogleMusicUtils.this.genreName = metadata.getString(MediaMetadata.METADATA_KEY_GENRE);
                // The state is read from the controller, not passed in, so a controller with no
                // playback state also ends in the catch.
                int pauseState = mMediaController.getPlaybackState().getState();
                SVoiceLog.info(TAG, "Title: " + GoogleMusicUtils.this.title + " Artist : " + GoogleMusicUtils.this.artist + " Bitmap : " + GoogleMusicUtils.this.bitmap);
                if (null != mListener) {
                    mListener.onMetaChanged(GoogleMusicUtils.this.title, GoogleMusicUtils.this.artist, GoogleMusicUtils.this.bitmap, pauseState);
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "onMetadataChanged metadata empty");
                e.printStackTrace();
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            SVoiceLog.info(TAG, " onPlaybackStateChanged(MediaMetadata metadata)");
            try {
                // The metadata is read from the controller, not from the state argument, so a
                // controller without metadata reaches the catch and reports error 1.
                GoogleMusicUtils.this.title = mMediaController.getMetadata().getDescription().getTitle().toString();
                GoogleMusicUtils.this.artist = mMediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_ARTIST);
                GoogleMusicUtils.this.bitmap = mMediaController.getMetadata().getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                GoogleMusicUtils.this.genreName = mMediaController.getMetadata().getString(MediaMetadata.METADATA_KEY_GENRE);
                int pauseState = state.getState();
                SVoiceLog.info(TAG, "Playstate is : " + pauseState + "Title: " + GoogleMusicUtils.this.title + " Artist : " + GoogleMusicUtils.this.artist + " Bitmap : " + GoogleMusicUtils.this.bitmap);
                if (null != mListener ) {
                    // STATE_ERROR goes to onError(1) instead of onPlaybackStateChanged, so the
                    // listener never sees that state as an ordinary change.
                    if(pauseState != PlaybackState.STATE_ERROR)
                        mListener.onPlaybackStateChanged(pauseState,GoogleMusicUtils.this.title,GoogleMusicUtils.this.artist,GoogleMusicUtils.this.bitmap);
                    else
                        mListener.onError(1);
                }
            }catch (NullPointerException e){
                SVoiceLog.info(TAG,"Exception == > " + e.getMessage().toString());
                if (null != mListener ) {
                    mListener.onError(1);
                }
            }

        }
    }

    /**
     * Returns the first package literal when it is installed and otherwise falls back to the
     * second, which getMilkPackageName also returns for the country code "CN"; the fallback is not
     * checked.
     */
    public static String getDefaultSamsungMusicPackage() {
        String sPackage;
        Context context=N66_CommonHandler.getApplicationContext();
        sPackage = "com.sec.android.app.music";
        try {
            context.getPackageManager().getPackageInfo(sPackage, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MusicHelper", "Default package not installed");
            sPackage = "com.samsung.android.app.music.chn";
        }
        return sPackage;
    }
}
