// Stand-in for the phone's music player app (com.sec.android.app.music, or the app's other
// default player package), which these machines lack: its media browser service and its media
// session, through which the app's music commands drive it (MediaBrowser, then
// MediaController.TransportControls). It "plays" (as states, no sound) the tracks the run puts in
// its library: play, pause, stop, next, previous, seek, play-from-search by title, artist, album or
// genre, and the shuffle/repeat custom action; it reports the current track, state and
// shuffle/repeat extras to the controllers' callbacks and to its listener. The phone's session
// service is missing too, so the service hands out a session token whose binder is its own
// session controller.
package com.sec.android.app.music;

import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.browse.MediaBrowser;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Bundle;
import android.os.Process;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.service.media.MediaBrowserService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicPlayerService extends MediaBrowserService {
    public static final String PACKAGE = "com.sec.android.app.music";
    /** The package the player is installed as (PACKAGE unless the host installs it as another). */
    private static String sPackage = PACKAGE;
    /** The custom action carrying "shuffle" (0/1) and "repeat" (0/1/2) in its extras. */
    public static final String ACTION_AVRCP = "com.samsung.android.bt.AVRCP";

    /** One track of the library. */
    public static class Track {
        public final String title;
        public final String artist;
        public final String album;
        public final String genre;
        public final String mood;

        public Track(String title, String artist, String album, String genre, String mood) {
            this.title = title;
            this.artist = artist;
            this.album = album;
            this.genre = genre;
            this.mood = mood;
        }
    }

    /** Told after every change of the player's state, track or extras. */
    public interface Listener {
        void onPlayerChanged(MusicPlayerService player);
    }

    private static final List<Track> sLibrary = new ArrayList<Track>();
    private static Listener sListener;

    private final List<Track> mQueue = new ArrayList<Track>();
    private final List<ISessionControllerCallback> mCallbacks = new ArrayList<ISessionControllerCallback>();
    private final Binder mBinder = new Binder();
    private int mIndex = -1;
    private int mState = PlaybackState.STATE_NONE;
    private int mShuffle = 0;
    private int mRepeat = 0;
    private ISessionController mController;

    public static void addTrack(Track track) {
        sLibrary.add(track);
    }

    public static List<Track> getLibrary() {
        return sLibrary;
    }

    public static void clearLibrary() {
        sLibrary.clear();
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void setPackage(String packageName) {
        sPackage = packageName;
    }

    public static String getPackage() {
        return sPackage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mController = (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[] {ISessionController.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return onControllerCall(method, args);
                    }
                });
        setSessionToken(new MediaSession.Token(Process.myUid(), mController));
    }

    /** The session controller's calls; anything not listed answers its type's default. */
    private Object onControllerCall(Method method, Object[] args) {
        switch (method.getName()) {
            case "play":
                if (mQueue.isEmpty()) {
                    mQueue.addAll(sLibrary);
                    mIndex = mQueue.isEmpty() ? -1 : 0;
                }
                update(mQueue.isEmpty() ? PlaybackState.STATE_ERROR : PlaybackState.STATE_PLAYING);
                return null;
            case "pause":
                update(PlaybackState.STATE_PAUSED);
                return null;
            case "stop":
                update(PlaybackState.STATE_STOPPED);
                return null;
            case "next":
                move(1);
                return null;
            case "previous":
                move(-1);
                return null;
            // Unlike a real player, a seek ignores the requested position and only re-announces
            // the current state. The position never changes, since getPlaybackState always reports
            // position 0.
            case "seekTo":
                update(mState);
                return null;
            case "playFromSearch":
                playFromSearch((String) args[1], (Bundle) args[2]);
                return null;
            case "sendCustomAction":
                customAction((String) args[1], (Bundle) args[2]);
                return null;
            case "registerCallback":
                mCallbacks.add((ISessionControllerCallback) args[1]);
                return null;
            case "unregisterCallback":
                mCallbacks.remove(args[0]);
                return null;
            case "getPlaybackState":
                return getPlaybackState();
            case "getMetadata":
                return getMetadata();
            case "getExtras":
                return getExtras();
            case "getPackageName":
                return sPackage;
            case "getTag":
                return "MusicPlayerService";
            case "getFlags":
                return (long) MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;
            case "asBinder":
                return mBinder;
            case "hashCode":
                return System.identityHashCode(mController);
            case "equals":
                return mController == args[0];
            case "toString":
                return "MusicPlayerService session";
            default:
                Class<?> type = method.getReturnType();
                if (type == boolean.class) {
                    return false;
                } else if (type == int.class) {
                    return 0;
                } else if (type == long.class) {
                    return 0L;
                }
                return null;
        }
    }

    private void playFromSearch(String query, Bundle extras) {
        mQueue.clear();
        String focus = extras != null ? extras.getString(MediaStore.EXTRA_MEDIA_FOCUS) : null;
        for (Track t : sLibrary) {
            if (matches(t, query, focus)) {
                mQueue.add(t);
            }
        }
        mIndex = mQueue.isEmpty() ? -1 : 0;
        update(mQueue.isEmpty() ? PlaybackState.STATE_ERROR : PlaybackState.STATE_PLAYING);
    }

    private void customAction(String action, Bundle extras) {
        if (!ACTION_AVRCP.equals(action) || extras == null) {
            return;
        }
        mShuffle = extras.getInt("shuffle", mShuffle);
        mRepeat = extras.getInt("repeat", mRepeat);
        if (mShuffle == 1 && mQueue.size() > 1) {
            Track current = mQueue.remove(mIndex);
            Collections.shuffle(mQueue);
            mQueue.add(0, current);
            mIndex = 0;
        }
        update(mState);
    }

    private static boolean matches(Track t, String query, String focus) {
        if (MediaStore.Audio.Artists.ENTRY_CONTENT_TYPE.equals(focus)) {
            return query.equalsIgnoreCase(t.artist);
        } else if (MediaStore.Audio.Albums.ENTRY_CONTENT_TYPE.equals(focus)) {
            return query.equalsIgnoreCase(t.album);
        } else if (MediaStore.Audio.Genres.ENTRY_CONTENT_TYPE.equals(focus)) {
            return query.equalsIgnoreCase(t.genre);
        }
        return query.equalsIgnoreCase(t.title);
    }

    /** Next or previous; at either end of the queue it stops unless repeat is on. */
    private void move(int step) {
        int next = mIndex + step;
        if (mRepeat != 0 && !mQueue.isEmpty()) {
            next = (next + mQueue.size()) % mQueue.size();
        }
        if (next < 0 || next >= mQueue.size()) {
            update(PlaybackState.STATE_STOPPED);
            return;
        }
        mIndex = next;
        update(PlaybackState.STATE_PLAYING);
    }

    private void update(int state) {
        mState = state;
        PlaybackState playbackState = getPlaybackState();
        MediaMetadata metadata = getMetadata();
        Bundle extras = getExtras();
        for (ISessionControllerCallback cb : new ArrayList<ISessionControllerCallback>(mCallbacks)) {
            try {
                cb.onPlaybackStateChanged(playbackState);
                cb.onMetadataChanged(metadata);
                cb.onExtrasChanged(extras);
            } catch (RemoteException e) {
                mCallbacks.remove(cb);
            }
        }
        if (sListener != null) {
            sListener.onPlayerChanged(this);
        }
    }

    public PlaybackState getPlaybackState() {
        // Position 0 and speed 1 are fixed here whatever the state. A real player reports how far
        // into the track it is, but this one has no playback clock.
        return new PlaybackState.Builder().setState(mState, 0, 1f)
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_PLAY_FROM_SEARCH)
                .build();
    }

    /** The current track's metadata, or null when there is none. */
    public MediaMetadata getMetadata() {
        Track t = getCurrentTrack();
        if (t == null) {
            return null;
        }
        return new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, t.title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, t.artist)
                .putString(MediaMetadata.METADATA_KEY_ALBUM, t.album)
                .putString(MediaMetadata.METADATA_KEY_GENRE, t.genre)
                .build();
    }

    public Bundle getExtras() {
        Bundle extras = new Bundle();
        extras.putInt("shuffle", mShuffle);
        extras.putInt("repeat", mRepeat);
        return extras;
    }

    public int getState() {
        return mState;
    }

    public Track getCurrentTrack() {
        return (mIndex >= 0 && mIndex < mQueue.size()) ? mQueue.get(mIndex) : null;
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
        List<MediaBrowser.MediaItem> items = new ArrayList<MediaBrowser.MediaItem>();
        for (Track t : sLibrary) {
            items.add(new MediaBrowser.MediaItem(new MediaDescription.Builder().setMediaId(t.title)
                    .setTitle(t.title).setSubtitle(t.artist).build(), MediaBrowser.MediaItem.FLAG_PLAYABLE));
        }
        result.sendResult(items);
    }
}
