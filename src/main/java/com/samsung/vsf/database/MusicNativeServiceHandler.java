/*
 * Turns music requests, posted as integer message codes, into actions on the device's music player
 * and on the music audio stream. Callers get the handler from getHandler, store the parsed request
 * with setMusicData, then post a code. The inner handler looks up a method name for that code and
 * invokes the method on the handler's thread. Transport controls go through GoogleMusicUtils,
 * while play-by-name requests either call its search methods or broadcast an intent from
 * getPlayIntent, chosen by the fixed toUseGooglePlayer flag. Multi-step commands chain delayed
 * follow-up codes onto the same queue, and stopUpdates or disconnectCorePlayerService removes
 * every pending code.
 */
package com.samsung.vsf.database;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.samsung.android.util.SemLog;
import com.samsung.n66parser.R;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.database.MusicData;
import com.samsung.vsf.sharedlib.database.MusicData.MusicDetails;
import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras;
import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras.MusicQueryType;
import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras.PlayMusicType;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class MusicNativeServiceHandler {

	private final String TAG="NativeServiceHandler";
	/**
	 * The single HandlerExtension instance. Every code from callers, and every delayed follow-up
	 * the handler posts to itself, passes through this one queue, so removing messages here also
	 * cancels chained steps that have not run yet.
	 */
	private Handler mHandler;
	/**
	 * Listener told about shuffle changes. stopUpdates and disconnectCorePlayerService set it to
	 * null, so every use must check for null first.
	 */
	private MusicPlayerCallbacks mMusicPlayerCallbacks;
	private AudioManager mAudioManager;
	/**
	 * Static, so all instances share it, and each new instance overwrites it. The inner handler
	 * reads it through the class name to get the application context for usage logging.
	 */
	public static Context mContext = null;
	/**
	 * Evaluated once, when the class loads, by a case-insensitive comparison of the configured
	 * default player with "Google". It cannot change while the process lives. Every method that
	 * branches on it picks the GoogleMusicUtils path when it is true and the broadcast-intent path
	 * when it is false.
	 */
	public static final boolean toUseGooglePlayer = AppUtility
			.getDefaultMusicPlayer().equalsIgnoreCase("Google");
	/**
	 * Parsed request whose names and ids the play, repeat and shuffle handlers read. It starts as
	 * null and is only assigned through setMusicData.
	 */
	private MusicData mMusicData;
	/**
	 * Each code constant is a distinct Message.what value, and together they cover every number
	 * from 2 to 55. A new code needs an entry in the handler's handleMusic map, and also in
	 * ClearMessages if it should be cancellable.
	 */
	public static final int MUSIC_NEXT = 3;
	public static final int MUSIC_PAUSE = 5;
	public static final int MUSIC_PLAY = 4;
	public static final int MUSIC_PREV = 6;
	public static final int MUSIC_RESUME = 9;
	public static final int MUSIC_STOP = 7;
	public static final int MUSIC_SEEK = 8;
	public static final int MUSIC_SERVICE_STARTED = 2;
	public static final int MUSIC_MUTE = 13;
	public static final int MUSIC_UNMUTE = 14;
	public static final int MUSIC_PLAY_ALBUM = 18;
	public static final int MUSIC_PLAY_ALBUM_IN_ORDER = 19;
	public static final int MUSIC_PLAY_ARTIST = 20;
	public static final int MUSIC_PLAY_ARTIST_IN_ORDER = 21;
	public static final int MUSIC_PLAY_CURRENT_ALBUM = 22;
	public static final int MUSIC_PLAY_CURRENT_ALBUM_IN_ORDER = 23;
	public static final int MUSIC_PLAY_CURRENT_ARTIST = 24;
	public static final int MUSIC_PLAY_CURRENT_ARTIST_IN_ORDER = 25;
	public static final int MUSIC_PLAY_CURRENT_GENRE = 26;
	public static final int MUSIC_PLAY_GENRE = 27;
	public static final int MUSIC_PLAY_SONG = 28;
	public static final int MUSIC_PLAY_PLAYLIST = 29;
	public static final int MUSIC_PLAY_PLAYLIST_IN_ORDER = 30;
	public static final int MUSIC_PLAY_MUSIC_IN_ORDER = 31;
	public static final int MUSIC_REPEAT_ALL = 32;
	public static final int MUSIC_REPEAT_ON = 33;
	public static final int MUSIC_REPEAT_OFF = 34;
	public static final int MUSIC_REPEAT_PLAY_ALBUM = 35;
	public static final int MUSIC_REPEAT_PLAY_ARTIST = 36;
	public static final int MUSIC_REPEAT_PLAY_MUSIC = 37;
	public static final int MUSIC_REPEAT_PLAY_SONG = 38;
	public static final int MUSIC_REPEAT_PLAY_PLAYLIST = 39;
	public static final int MUSIC_REPEAT_CURRENT_ALBUM = 40;
	public static final int MUSIC_REPEAT_CURRENT_ARTIST = 41;
	public static final int MUSIC_REPEAT_CURRENT_SONG = 42;
	public static final int MUSIC_SHUFFLE_PLAY_ALBUM = 43;
	public static final int MUSIC_SHUFFLE_PLAY_ARTIST = 44;
	public static final int MUSIC_SHUFFLE_PLAY_GENRE = 45;
	public static final int MUSIC_SHUFFLE_PLAY_PLAYLIST = 46;
	public static final int MUSIC_SHUFFLE_CURRENT_ALBUM = 47;
	public static final int MUSIC_SHUFFLE_CURRENT_ARTIST = 48;
	public static final int MUSIC_SHUFFLE_CURRENT_GENRE = 49;
	public static final int MUSIC_PLAY_ALL_ARTISTS = 50;
	public static final int MUSIC_PLAY_ALL_ALBUMS = 51;
	public static final int MUSIC_PLAY_ALL_GENRES = 52;
	public static final int MUSIC_PLAY_ALL_SONGS = 53;
	public static final int MUSIC_PLAY_ALL_PLAYLISTS = 54;
	public static final int MUSIC_DEFAULT_MODE = 55;
	public static final int MUSIC_VOLUME_UP = 15;
	public static final int MUSIC_VOLUME_DOWN = 16;
	public static final int MUSIC_VOLUME_UP_MAX_MUSIC = 17;
	public static final int MUSIC_SHUFFLE_ON = 11;
	public static final int MUSIC_SHUFFLE_OFF = 12;
	public static final int MUSIC_SHUFFLE_ALL = 10;
	/**
	 * Setup order matters here: the static context first, then the AudioManager lookup that needs
	 * it, then the handler.
	 */
	public MusicNativeServiceHandler(final Context context) {

		mContext = context;
		initCorePlayerService();
		// The no-argument Handler constructor binds to the Looper of the calling thread and throws
		// if that thread has none. So this constructor must run on a looper thread, and every
		// mapped method later runs on that same thread.
		mHandler = new HandlerExtension();
	}

	/**
	 * Caches the system AudioManager. isMute, mute, unmute and the volume methods all read and
	 * change the STREAM_MUSIC volume through it.
	 */
	private void initCorePlayerService() {
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Builds an intent with the PLAY_VIA action. Names that count as the favourites playlist are
	 * replaced before they are stored. The type string travels as extra_type and the name as
	 * extra_name. The intent is only returned; the caller decides whether to broadcast it, and
	 * several callers in the handler just keep it in musicIntent.
	 */
	public Intent getPlayIntent(String typeStr, String name) {
		Intent intent = new Intent("com.sec.android.app.music.intent.action.PLAY_VIA");
		String playlistName = name;

		// Handle multiple variations of the "favorites" playlist.
		if(isPartialFavoriteMatch(playlistName)
				|| playlistName.equalsIgnoreCase("Quick list")
				|| (N66_CommonHandler.getLocale().equalsIgnoreCase("en-GB") && playlistName.equalsIgnoreCase(N66_CommonHandler.getApplicationContext().getResources().getString(R.string.playlists_quicklist_default_value1)))) {
			// A matched name, such as "quick LIST", is swapped for this fixed token, and the token
			// is what goes out as extra_name.
			playlistName = "FavoriteList#328795!432@1341";
		}

		if(playlistName.equals("Quick list")){
			intent.putExtra("extra_type","favorite_playlist");
			intent.putExtra("launchMusicPlayer",true);
		}
		else {
			// These two extra keys are what the receiving player reads to choose the kind of item
			// and the name to search for.
			intent.putExtra("extra_type",typeStr);
			intent.putExtra("extra_name",playlistName);
		}

		return intent;
	}

	public static boolean isPartialFavoriteMatch(String name) {

		return false;
	}

	/**
	 * Maps the request kind to the extra_type string the player expects. ALBUM, ARTIST and TITLE
	 * also record a usage event under the MUSC feature before returning. PLAYLIST and SONGLIST
	 * both give "playlist" and log nothing. Any constant not listed in the switch returns null.
	 */
	private String getPlayMusicTypeStr(MusicIntentsAndExtras.PlayMusicType playMusicType){
		String typeStr = null;
		switch(playMusicType){
			case ALBUM:
				PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MUSC", "Play4Album");
				typeStr= "album";
				break;
			case ARTIST:
				PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MUSC", "Play4Artist");
				typeStr="artist";
				break;
			case SONGLIST:
			case PLAYLIST:
				typeStr="playlist";
				break;
			case TITLE:
				PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MUSC", "Play4Track");
				typeStr="title";
				break;
		}
		return typeStr;
	}

	private List<MusicDetails> sortplayList(
			List<MusicDetails> musicList) {
		if (musicList == null || musicList.size() == 0)
			return musicList;

		int musicListSize = musicList.size();

		for (int i = 0; i < musicListSize; i++) {

			MusicDetails tmp = new MusicDetails(musicList.get(i).getSongId(), musicList.get(i).getTitle(), musicList.get(i).getArtist(), musicList.get(i).getMusicThumbnail());

			for (int j = 0; j < musicListSize; j++) {
				if (i == j)
					continue;
				int x = tmp.getTitle().compareTo(musicList.get(j).getTitle());
				if (x < 0) {
					tmp = new MusicDetails(musicList.get(j).getSongId(), musicList.get(j).getTitle(), musicList.get(j).getArtist(), musicList.get(j).getMusicThumbnail());
					musicList.set(j, new MusicDetails(musicList.get(i).getSongId(), musicList.get(i).getTitle(), musicList.get(i).getArtist(), musicList.get(i).getMusicThumbnail()));
					musicList.set(i, new MusicDetails(tmp.getSongId(), tmp.getTitle(), tmp.getArtist(), tmp.getMusicThumbnail()));
				}
			}
		}
		return musicList;
	}

	private void playList(List<MusicDetails> musicList) {

		if (musicList == null || musicList.size() == 0) {

			Intent musicIntent = mContext.getPackageManager()
					.getLaunchIntentForPackage("com.samsung.music");
			if (musicIntent != null) {
				mHandler.sendEmptyMessage(MUSIC_STOP);
				if (mContext.getPackageManager()
						.queryIntentActivities(musicIntent, 0).size() > 0) {
					mContext.startActivity(musicIntent);
				} else {
					SVoiceLog.info(TAG, "Activity not found");
				}
			}

			SVoiceLog.info(TAG, "Nothing Matched");
			return;
		}

		long[] list = new long[musicList.size()];
		for (int i = 0; i < list.length; i++) {
			list[i] = musicList.get(i).getSongId();
		}
	}

	/**
	 * Removes every queued message for each code constant the class declares, including delayed
	 * follow-ups still waiting out their 300 or 1000 ms. A message whose method is already running
	 * is not interrupted.
	 */
	private void ClearMessages(){
		mHandler.removeMessages(MUSIC_NEXT);
		mHandler.removeMessages(MUSIC_PAUSE);
		mHandler.removeMessages(MUSIC_PLAY);
		mHandler.removeMessages(MUSIC_PREV);
		mHandler.removeMessages(MUSIC_STOP);
		mHandler.removeMessages(MUSIC_SEEK);
		mHandler.removeMessages(MUSIC_RESUME);
		mHandler.removeMessages(MUSIC_SHUFFLE_ALL);
		mHandler.removeMessages(MUSIC_SHUFFLE_ON);
		mHandler.removeMessages(MUSIC_SHUFFLE_OFF);
		mHandler.removeMessages(MUSIC_MUTE);
		mHandler.removeMessages(MUSIC_UNMUTE);
		mHandler.removeMessages(MUSIC_VOLUME_UP);
		mHandler.removeMessages(MUSIC_VOLUME_UP_MAX_MUSIC);
		mHandler.removeMessages(MUSIC_VOLUME_DOWN);
		mHandler.removeMessages(MUSIC_PLAY_ALBUM);
		mHandler.removeMessages(MUSIC_PLAY_ALBUM_IN_ORDER);
		mHandler.removeMessages(MUSIC_PLAY_ARTIST);
		mHandler.removeMessages(MUSIC_PLAY_ARTIST_IN_ORDER);
		mHandler.removeMessages(MUSIC_PLAY_CURRENT_ALBUM);
		mHandler.removeMessages(MUSIC_PLAY_CURRENT_ALBUM_IN_ORDER);
		mHandler.removeMessages(MUSIC_PLAY_CURRENT_ARTIST);
		mHandler.removeMessages(MUSIC_PLAY_CURRENT_ARTIST_IN_ORDER);
		mHandler.removeMessages(MUSIC_PLAY_CURRENT_GENRE);
		mHandler.removeMessages(MUSIC_PLAY_GENRE);
		mHandler.removeMessages(MUSIC_PLAY_SONG);
		mHandler.removeMessages(MUSIC_PLAY_PLAYLIST);
		mHandler.removeMessages(MUSIC_PLAY_PLAYLIST_IN_ORDER);
		mHandler.removeMessages(MUSIC_PLAY_MUSIC_IN_ORDER);
		mHandler.removeMessages(MUSIC_REPEAT_ALL);
		mHandler.removeMessages(MUSIC_REPEAT_ON);
		mHandler.removeMessages(MUSIC_REPEAT_OFF);
		mHandler.removeMessages(MUSIC_REPEAT_PLAY_ALBUM);
		mHandler.removeMessages(MUSIC_REPEAT_PLAY_ARTIST);
		mHandler.removeMessages(MUSIC_REPEAT_PLAY_MUSIC);
		mHandler.removeMessages(MUSIC_REPEAT_PLAY_SONG);
		mHandler.removeMessages(MUSIC_REPEAT_PLAY_PLAYLIST);
		mHandler.removeMessages(MUSIC_REPEAT_CURRENT_ALBUM);
		mHandler.removeMessages(MUSIC_REPEAT_CURRENT_ARTIST);
		mHandler.removeMessages(MUSIC_REPEAT_CURRENT_SONG);
		mHandler.removeMessages(MUSIC_SHUFFLE_PLAY_ALBUM);
		mHandler.removeMessages(MUSIC_SHUFFLE_PLAY_ARTIST);
		mHandler.removeMessages(MUSIC_SHUFFLE_PLAY_GENRE);
		mHandler.removeMessages(MUSIC_SHUFFLE_PLAY_PLAYLIST);
		mHandler.removeMessages(MUSIC_SHUFFLE_CURRENT_ALBUM);
		mHandler.removeMessages(MUSIC_SHUFFLE_CURRENT_ARTIST);
		mHandler.removeMessages(MUSIC_SHUFFLE_CURRENT_GENRE);
		mHandler.removeMessages(MUSIC_PLAY_ALL_ARTISTS);
		mHandler.removeMessages(MUSIC_PLAY_ALL_ALBUMS);
		mHandler.removeMessages(MUSIC_PLAY_ALL_GENRES);
		mHandler.removeMessages(MUSIC_PLAY_ALL_SONGS);
		mHandler.removeMessages(MUSIC_PLAY_ALL_PLAYLISTS);
		mHandler.removeMessages(MUSIC_DEFAULT_MODE);
		mHandler.removeMessages(MUSIC_SERVICE_STARTED);
	}

	/**
	 * Drops all pending codes first and then the listener, so queued steps cannot report to a
	 * listener that is going away.
	 */
	public void stopUpdates() {
		SVoiceLog.info(TAG, "stopUpdates");
		ClearMessages();
		mMusicPlayerCallbacks = null;

	}

	/**
	 * Same clearing as stopUpdates, with the log line written after the clearing instead of before
	 * it.
	 */
	public void disconnectCorePlayerService() {
		ClearMessages();
		mMusicPlayerCallbacks = null;
		SVoiceLog.info(TAG, "Disconnect Core Player");
	}

	public int getShuffleMode() {
		return 0;
	}

	/**
	 * Reports mute purely from the stream level: true only when STREAM_MUSIC is at volume 0. It
	 * does not check whether musicMute was the cause.
	 */
	public boolean isMute() {
		if (mAudioManager
				.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0)
			return true;
		else
			return false;
	}

	/**
	 * Callers post MUSIC_* codes to this handler, usually with sendEmptyMessage, since only
	 * msg.what is read.
	 */
	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Runs each posted code as a call to one of its own private methods, named in handleMusic. The
	 * methods share the musicIntent field and the outer class's mMusicData, mAudioManager and
	 * listener.
	 */
	private final class HandlerExtension extends Handler {
		/**
		 * Scratch intent shared by the mapped methods. Some replace it with a built PLAY_VIA
		 * intent, while others only set an action on it and send it with no extras.
		 */
		Intent musicIntent = new Intent();

		// Maps message codes to handler method names, invoked by reflection in handleMessage
		SparseArray<String> handleMusic = new SparseArray<String>();
		/**
		 * Each method name string must match a declared method of this class exactly. If a method
		 * is renamed without updating its string, the lookup fails and the code is only logged as
		 * NoSuchMethodException.
		 */
		private HandlerExtension() {
			handleMusic.put(MUSIC_NEXT, "musicNext");
			// A stop code is dispatched to the pause method, so a stop request pauses playback.
			handleMusic.put(MUSIC_STOP, "musicPause");
			handleMusic.put(MUSIC_PAUSE, "musicPause");
			handleMusic.put(MUSIC_PLAY, "musicPlay");
			handleMusic.put(MUSIC_RESUME, "musicResume");
			handleMusic.put(MUSIC_PREV, "musicPrev");
			handleMusic.put(MUSIC_REPEAT_PLAY_MUSIC, "musicRepeatPlayMusic");
			handleMusic.put(MUSIC_REPEAT_ALL, "musicRepeatAll");
			handleMusic.put(MUSIC_REPEAT_ON, "musicRepeatOn");
			handleMusic.put(MUSIC_REPEAT_OFF, "musicRepeatOff");
			handleMusic.put(MUSIC_REPEAT_PLAY_ALBUM, "musicRepeatPlayAlbum");
			handleMusic.put(MUSIC_REPEAT_PLAY_ARTIST, "musicRepeatPlayArtist");
			handleMusic.put(MUSIC_REPEAT_PLAY_SONG, "musicRepeatPlaySong");
			handleMusic.put(MUSIC_REPEAT_PLAY_PLAYLIST, "musicRepeatPlayPlaylist");
			handleMusic.put(MUSIC_REPEAT_CURRENT_ALBUM, "musicRepeatCurrentAlbum");
			handleMusic.put(MUSIC_REPEAT_CURRENT_ARTIST, "musicRepeatCurrentArtist");
			handleMusic.put(MUSIC_REPEAT_CURRENT_SONG, "musicRepeatCurrentSong");
			handleMusic.put(MUSIC_SHUFFLE_ALL, "musicShuffleAll");
			handleMusic.put(MUSIC_SHUFFLE_ON, "musicShuffleOn");
			handleMusic.put(MUSIC_SHUFFLE_OFF, "musicShuffleOff");
			handleMusic.put(MUSIC_SHUFFLE_PLAY_ALBUM, "musicShufflePlayAlbum");
			handleMusic.put(MUSIC_SHUFFLE_PLAY_ARTIST, "musicShufflePlayArtist");
			handleMusic.put(MUSIC_SHUFFLE_PLAY_GENRE, "musicShufflePlayGenre");
			handleMusic.put(MUSIC_SHUFFLE_PLAY_PLAYLIST, "musicShufflePlayPlaylist");
			handleMusic.put(MUSIC_SHUFFLE_CURRENT_ALBUM, "musicShuffleCurrentAlbum");
			handleMusic.put(MUSIC_SHUFFLE_CURRENT_ARTIST, "musicShuffleCurrentArtist");
			handleMusic.put(MUSIC_SHUFFLE_CURRENT_GENRE, "musicShuffleCurrentGenre");
			handleMusic.put(MUSIC_DEFAULT_MODE, "musicDefaultMode");
			handleMusic.put(MUSIC_MUTE, "musicMute");
			handleMusic.put(MUSIC_UNMUTE, "musicUnmute");
			handleMusic.put(MUSIC_PLAY_ALBUM, "musicPlayAlbum");
			handleMusic.put(MUSIC_PLAY_ALBUM_IN_ORDER, "musicPlayAlbumInOrder");
			handleMusic.put(MUSIC_PLAY_ARTIST, "musicPlayArtist");
			handleMusic.put(MUSIC_PLAY_ARTIST_IN_ORDER, "musicPlayArtistInOrder");
			handleMusic.put(MUSIC_PLAY_CURRENT_ALBUM, "musicPlayCurrentAlbum");
			handleMusic.put(MUSIC_PLAY_CURRENT_ALBUM_IN_ORDER, "musicPlayCurrentAlbumInOrder");
			handleMusic.put(MUSIC_PLAY_CURRENT_ARTIST, "musicPlayCurrentArtist");
			handleMusic.put(MUSIC_PLAY_CURRENT_ARTIST_IN_ORDER, "musicPlayCurrentArtistInOrder");
			handleMusic.put(MUSIC_PLAY_CURRENT_GENRE, "musicPlayCurrentGenre");
			handleMusic.put(MUSIC_PLAY_GENRE, "musicPlayGenre");
			handleMusic.put(MUSIC_PLAY_SONG, "musicPlaySong");
			handleMusic.put(MUSIC_PLAY_PLAYLIST, "musicPlayPlaylist");
			handleMusic.put(MUSIC_PLAY_PLAYLIST_IN_ORDER, "musicPlayPlaylistInOrder");
			handleMusic.put(MUSIC_PLAY_MUSIC_IN_ORDER, "musicPlayMusicInOrder");
			handleMusic.put(MUSIC_PLAY_ALL_ARTISTS, "musicPlayAllArtists");
			handleMusic.put(MUSIC_PLAY_ALL_ALBUMS, "musicPlayAllAlbums");
			handleMusic.put(MUSIC_PLAY_ALL_GENRES, "musicPlayAllGenres");
			handleMusic.put(MUSIC_PLAY_ALL_SONGS, "musicPlayAllSongs");
			handleMusic.put(MUSIC_PLAY_ALL_PLAYLISTS, "musicPlayAllPlaylists");
			handleMusic.put(MUSIC_VOLUME_UP, "musicVolumeUp");
			handleMusic.put(MUSIC_VOLUME_UP_MAX_MUSIC, "musicVolumeUpMaxMusic");
			handleMusic.put(MUSIC_VOLUME_DOWN, "musicVolumeDown");
			handleMusic.put(MUSIC_SEEK, "musicSeek");
			handleMusic.put(MUSIC_SERVICE_STARTED, "musicServiceStarted");
		}

		/**
		 * Basic transport controls always call the GoogleMusicUtils singleton, whatever
		 * toUseGooglePlayer says.
		 */
		private void musicNext(){
			SVoiceLog.info(TAG, "Inside musicNext()");
			GoogleMusicUtils.getInstance().next();
		}

		private void musicStop(){
			SVoiceLog.info(TAG, "Inside musicStop()");
			GoogleMusicUtils.getInstance().stop();
		}

		private void musicPause(){
			SVoiceLog.info(TAG, "Inside musicPause()");
			GoogleMusicUtils.getInstance().pause();
		}

		/**
		 * Besides starting playback, this records a "Play" usage event. musicResume calls the same
		 * play() but records nothing.
		 */
		private void musicPlay(){
			SVoiceLog.info(TAG, "Inside musicPlay()");
			GoogleMusicUtils.getInstance().play();
			PreloadAppLogging.insertLog(MusicNativeServiceHandler.mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MUSC", "Play");
		}

		/**
		 * This is the method that the shuffle on and off toggles queue 300 ms after their
		 * broadcast.
		 */
		private void musicResume(){
			SVoiceLog.info(TAG, "Inside musicResume()");
			GoogleMusicUtils.getInstance().play();
		}

		private void musicPrev(){
			SVoiceLog.info(TAG, "Inside musicPrev");
			GoogleMusicUtils.getInstance().previous();
		}

		/**
		 * Plays one random song from the whole library, then turns repeat on.
		 */
		private void musicRepeatPlayMusic(){
			try {
				Long array[] = MusicNativeDataHandler.getIdArray(MusicQueryType.SONG);
				Random randomNum = new Random();
				// nextInt gives an index from 0 up to length minus 1; with 5 ids the pick is one
				// of indices 0 to 4. An empty id array makes nextInt throw
				// IllegalArgumentException, which reaches handleMessage wrapped in
				// InvocationTargetException and is only logged.
				int idIndex = randomNum.nextInt(array.length);
				String songName = MusicNativeDataHandler.getNamefromId(String.valueOf(array[idIndex]), MusicQueryType.SONG);
				if(songName != null){
					String typeStr = getPlayMusicTypeStr(PlayMusicType.TITLE);
					musicIntent = getPlayIntent(typeStr, songName);
					SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
					N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					// Repeat is switched on right after the play broadcast, with no delay, unlike
					// the shuffle paths, which wait 1000 ms.
					musicRepeatOn();
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Starts an activity rather than sending a broadcast, using the freshly reset musicIntent,
		 * which carries this action and no extras.
		 */
		private void musicRepeatAll(){
			try{
				musicIntent.setAction("com.sec.android.app.music.intent.action.REPEAT");
				// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
				// context such as the application context. CLEAR_TASK also clears any existing
				// task of the target first.
				musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
				N66_CommonHandler.getApplicationContext().startActivity(musicIntent);
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicRepeatOn(){
			GoogleMusicUtils.getInstance().musicRepeatOn();
		}

		private void musicRepeatOff(){
			GoogleMusicUtils.getInstance().musicRepeatOff();
		}

		/**
		 * Resolves the album id from the request to a name, broadcasts a play-by-album intent,
		 * then turns repeat on. If the id or the resolved name is null, nothing is sent and repeat
		 * stays as it was.
		 */
		private void musicRepeatPlayAlbum(){
			System.out.println("NEW_CHANGE : Inside musicPlayAlbum");
			try{
				if(mMusicData.getAlbumID() != null){
					String albumName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getAlbumID(), MusicQueryType.ALBUM);
					if(albumName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, albumName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicRepeatPlayArtist(){
			System.out.println("NEW_CHANGE : Inside musicPlayArtist");
			try{
				if(mMusicData.getArtistID() != null){
					String artistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getArtistID(), MusicQueryType.ARTIST);
					if(artistName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artistName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Same id, then name, then broadcast, then repeat chain as the album variant, but keyed by
		 * song id with the TITLE type.
		 */
		private void musicRepeatPlaySong(){
			try{
				if(mMusicData.getSongID() != null){
					String songName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getSongID(), MusicQueryType.SONG);
					if(songName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.TITLE);
						musicIntent = getPlayIntent(typeStr, songName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Playlist variant of the same chain. A resolved name that matches the favourites rules
		 * goes out as the favourite-list token.
		 */
		private void musicRepeatPlayPlaylist(){
			try{
				if(mMusicData.getPlaylistID() != null){
					String playlistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getPlaylistID(), MusicQueryType.PLAYLIST);
					if(playlistName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.PLAYLIST);
						musicIntent = getPlayIntent(typeStr, playlistName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			}catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * The "current" variants take their name from MusicNativeDataHandler.mMusicAlbumInfo, the
		 * metadata of the playing track, instead of from mMusicData. There is no id lookup, so
		 * RemoteException cannot be thrown here, and only ActivityNotFoundException is caught.
		 */
		private void musicRepeatCurrentAlbum(){
			try{
				if(isMusicPlaying()){
					String album = MusicNativeDataHandler.mMusicAlbumInfo.getmAlbum();
					if(album != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, album);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Artist of the current track, played and then set to repeat. A null artist skips both the
		 * broadcast and the repeat call.
		 */
		private void musicRepeatCurrentArtist(){
			try{
				if(isMusicPlaying()){
					String artist = MusicNativeDataHandler.mMusicAlbumInfo.getmArtist();
					if(artist != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artist);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Replays the current track by title, then turns repeat on.
		 */
		private void musicRepeatCurrentSong(){
			try{
				if(isMusicPlaying()){
					String title = MusicNativeDataHandler.mMusicAlbumInfo.getmTitle();
					if(title != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.TITLE);
						musicIntent = getPlayIntent(typeStr, title);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						musicRepeatOn();
					}
				}
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Timeline on the non-Google path: MUSIC_PLAY is queued at once and runs first,
		 * MUSIC_SHUFFLE_ON runs about 1000 ms later, and its own follow-up MUSIC_RESUME runs at
		 * about 1300 ms. On the Google path shuffle is set directly, before play.
		 */
		private void musicShuffleAll(){
			if(toUseGooglePlayer){
				GoogleMusicUtils.getInstance().musicShuffle();;
			}else{
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
			}
			mHandler.sendEmptyMessage(MUSIC_PLAY);
		}

		private void musicShuffleOn(){
			if(toUseGooglePlayer){
				GoogleMusicUtils.getInstance().musicShuffle();;
			}else{
				try{
					// musicIntent was reset for this message, so the broadcast carries only this
					// action. The action string is sent exactly as the player expects it, and
					// changing its spelling would stop it from matching.
					musicIntent.setAction("com.sec.android.app.music.intent.action.SUFFLE_ON");
					SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
					N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					// Playback is resumed 300 ms after the toggle broadcast.
					sendEmptyMessageDelayed(MUSIC_RESUME,300);
				}catch (ActivityNotFoundException e){
					SemLog.d(TAG,"ActivityNotFoundException "+e.toString());
				}
			}
		}

		/**
		 * Mirror of musicShuffleOn. The in-order commands reach it through a delayed
		 * MUSIC_SHUFFLE_OFF and, on the non-Google path, it queues MUSIC_RESUME 300 ms later.
		 */
		private void musicShuffleOff(){
			if(toUseGooglePlayer){
				GoogleMusicUtils.getInstance().musicShuffleOff();;
			}else{
				try{
					musicIntent.setAction("com.sec.android.app.music.intent.action.SUFFLE_OFF");
					SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
					N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					sendEmptyMessageDelayed(MUSIC_RESUME,300);
				}catch (ActivityNotFoundException e){
					SemLog.d(TAG,"ActivityNotFoundException "+e.toString());
				}
			}
		}

		/**
		 * On the Google path this reuses musicPlayAlbum's search by album name, then shuffles. On
		 * the other path it broadcasts by resolved album id and then waits for the delayed shuffle
		 * toggle.
		 */
		private void musicShufflePlayAlbum(){
			try{
				if(toUseGooglePlayer){
					this.musicPlayAlbum();
					GoogleMusicUtils.getInstance().musicShuffle();;
				}else{
					if(mMusicData.getAlbumID() != null){
						String albumName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getAlbumID(), MusicQueryType.ALBUM);
						if(albumName != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
							musicIntent = getPlayIntent(typeStr, albumName);
							SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
							N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						}
					}
					// Queued even when the id or the name lookup found nothing, so shuffle is
					// toggled either way.
					sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * The Google path only delegates to musicPlayArtist. The broadcast path resolves the
		 * artist id and then queues the shuffle toggle after 1000 ms.
		 */
		private void musicShufflePlayArtist(){
			try{
				if(toUseGooglePlayer){
					this.musicPlayArtist();
				}else{
					if(mMusicData.getArtistID() != null){
						String artistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getArtistID(), MusicQueryType.ARTIST);
						if(artistName != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
							musicIntent = getPlayIntent(typeStr, artistName);
							SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
							N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						}
					}
					sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicShufflePlayGenre(){
			try{
				if(toUseGooglePlayer){
					this.musicPlayGenre();
				}else{
					if(mMusicData.getGenreID() != null){
						String genreName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getGenreID(), MusicQueryType.GENRE);
						if(genreName != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
							musicIntent = getPlayIntent(typeStr, genreName);
						}
					}
					sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Same structure as the album variant: a search plus shuffle for Google, or a broadcast
		 * plus delayed shuffle-on otherwise.
		 */
		private void musicShufflePlayPlaylist(){
			try{
				if(toUseGooglePlayer){
					this.musicPlayPlaylist();
					GoogleMusicUtils.getInstance().musicShuffle();;
				}else{
					if(mMusicData.getPlaylistID() != null){
						String playlistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getPlaylistID(), MusicQueryType.PLAYLIST);
						if(playlistName != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.PLAYLIST);
							musicIntent = getPlayIntent(typeStr, playlistName);
							SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
							N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						}
					}
					sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Plays the current track's album and queues shuffle-on 1000 ms later. That delayed toggle
		 * sits outside the isMusicPlaying check, so it is queued whenever no exception was thrown.
		 */
		private void musicShuffleCurrentAlbum(){
			try{
				if(isMusicPlaying()){
					String album = MusicNativeDataHandler.mMusicAlbumInfo.getmAlbum();
					if(album != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, album);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Artist counterpart of musicShuffleCurrentAlbum, with the same unconditional delayed
		 * shuffle-on.
		 */
		private void musicShuffleCurrentArtist(){
			try{
				if(isMusicPlaying()){
					String artist = MusicNativeDataHandler.mMusicAlbumInfo.getmArtist();
					if(artist != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artist);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicShuffleCurrentGenre(){
			try{
				if(isMusicPlaying()){
					String title = MusicNativeDataHandler.mMusicAlbumInfo.getmTitle();
					if(title != null){
						String genre = MusicNativeDataHandler.getGenrefromSongTitle();
						if(genre != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
							musicIntent = getPlayIntent(typeStr, genre);
						}
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_ON,1000);
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Starts the player activity with the shuffle-off action and the same task flags as
		 * musicRepeatAll, then tells the listener, if one is still registered, that shuffle is now
		 * off.
		 */
		private void musicDefaultMode(){
			try{
				if(isMusicPlaying()){
					musicIntent.setAction("com.sec.android.app.music.intent.action.SUFFLE_OFF");
					musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
					N66_CommonHandler.getApplicationContext().startActivity(musicIntent);
					//updateUI
					if(mMusicPlayerCallbacks != null)
						mMusicPlayerCallbacks.onShuffleStateChanged(false);
				}
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Saves the current level before zeroing it, and only when it is above 0. Muting twice
		 * therefore keeps the first saved level instead of overwriting it with 0. Flags 0 means no
		 * volume UI is shown.
		 */
		private void musicMute(){
			if(mAudioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) > 0){
				MusicNativeDataHandler.volume = mAudioManager
						.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(
						android.media.AudioManager.STREAM_MUSIC, 0, 0);
			}
		}

		private void musicUnmute(){
			if(mAudioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0){
				// The restore level is the saved level, capped at the stream maximum, or half the
				// maximum when nothing was saved. With a maximum of 15: saved 6 gives 6, saved 20
				// gives 15, and saved 0 gives 15 / 2 = 7.
				MusicNativeDataHandler.volume = ((MusicNativeDataHandler.volume!=0)?((MusicNativeDataHandler.volume<mAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC))?MusicNativeDataHandler.volume:mAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)):mAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC)/2);
				mAudioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, MusicNativeDataHandler.volume, 0);
			}
		}

		// The volume codes are mapped in handleMusic; these methods are what they name. Each step
		// shows the system volume bar, as the settings volume commands do.
		private void musicVolumeUp(){
			mAudioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
					android.media.AudioManager.ADJUST_RAISE, android.media.AudioManager.FLAG_SHOW_UI);
		}

		private void musicVolumeDown(){
			mAudioManager.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC,
					android.media.AudioManager.ADJUST_LOWER, android.media.AudioManager.FLAG_SHOW_UI);
		}

		/**
		 * Jumps straight to the stream maximum in one step, unlike the single-step raise, and
		 * shows the volume UI.
		 */
		private void musicVolumeUpMaxMusic(){
			mAudioManager.setStreamVolume(android.media.AudioManager.STREAM_MUSIC,
					mAudioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC),
					android.media.AudioManager.FLAG_SHOW_UI);
		}

		/**
		 * Plays a playlist resolved from its id, then turns shuffle off so it plays in order.
		 * Timeline: broadcast at 0, MUSIC_SHUFFLE_OFF at about 1000 ms, and on the non-Google path
		 * MUSIC_RESUME at about 1300 ms.
		 */
		private void musicPlayPlaylistInOrder(){
			try{
				if(mMusicData.getPlaylistID() != null){
					String playlistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getPlaylistID(), MusicQueryType.PLAYLIST);
					if(playlistName != null){
						musicIntent = getPlayIntent(getPlayMusicTypeStr(PlayMusicType.PLAYLIST), playlistName);
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				// Posted even when the playlist could not be resolved, so shuffle is turned off
				// regardless.
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			}
		}

		// Music in order: the whole library, with shuffle turned off.
		private void musicPlayMusicInOrder(){
			// Play is queued at once, ahead of the shuffle-off toggle that runs about 1000 ms
			// later.
			mHandler.sendEmptyMessage(MUSIC_PLAY);
			sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
		}

		/**
		 * Uses the album name straight from the request, with no id lookup, so only
		 * ActivityNotFoundException is caught. A null name does nothing on either path.
		 */
		private void musicPlayAlbum(){
			try{
				String albumName=mMusicData.getAlbum();
				SVoiceLog.debug(TAG, "albumName is : "+albumName);
				if(albumName!=null){
					if(toUseGooglePlayer){
						GoogleMusicUtils.getInstance().playSearchAlbum(albumName);
					}else{
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, albumName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * In-order album play from the resolved album id, followed by the delayed shuffle-off
		 * chain.
		 */
		private void musicPlayAlbumInOrder(){
			try{
				if(mMusicData.getAlbumID() != null){

					String albumName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getAlbumID(), MusicQueryType.ALBUM);
					if(albumName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, albumName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Artist counterpart of musicPlayAlbum: a GoogleMusicUtils search by name, or a
		 * play-by-artist broadcast.
		 */
		private void musicPlayArtist(){
			try{
				String artistname=mMusicData.getArtist();
				SVoiceLog.info(TAG, "artistname is : "+artistname);
				if(artistname!=null){
					if(toUseGooglePlayer){
						GoogleMusicUtils.getInstance().playSearchArtist(artistname);
					}else{
						String typeStr=getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent=getPlayIntent(typeStr,artistname);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}

				}
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Resolves the artist id, broadcasts, then turns shuffle off after 1000 ms even if nothing
		 * was sent.
		 */
		private void musicPlayArtistInOrder(){
			try{
				if(mMusicData.getArtistID() != null){
					String artistName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getArtistID(), MusicQueryType.ARTIST);
					if(artistName != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artistName);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Plays the album of the current track from mMusicAlbumInfo. Shuffle is left as it is.
		 */
		private void musicPlayCurrentAlbum(){
			try{
				if(isMusicPlaying()){
					String album = MusicNativeDataHandler.mMusicAlbumInfo.getmAlbum();
					if(album != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, album);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Same as musicPlayCurrentAlbum, plus the delayed shuffle-off, which is queued even when
		 * nothing was broadcast.
		 */
		private void musicPlayCurrentAlbumInOrder(){
			try{
				if(isMusicPlaying()){
					String album = MusicNativeDataHandler.mMusicAlbumInfo.getmAlbum();
					if(album != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ALBUM);
						musicIntent = getPlayIntent(typeStr, album);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Plays the current track's artist from mMusicAlbumInfo, leaving the shuffle state
		 * untouched.
		 */
		private void musicPlayCurrentArtist(){
			//play current artist
			try{
				if(isMusicPlaying()){
					String artist = MusicNativeDataHandler.mMusicAlbumInfo.getmArtist();
					if(artist != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artist);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Artist counterpart of musicPlayCurrentAlbumInOrder.
		 */
		private void musicPlayCurrentArtistInOrder(){
			try{
				if(isMusicPlaying()){
					String artist = MusicNativeDataHandler.mMusicAlbumInfo.getmArtist();
					if(artist != null){
						String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
						musicIntent = getPlayIntent(typeStr, artist);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
				sendEmptyMessageDelayed(MUSIC_SHUFFLE_OFF,1000);
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicPlayCurrentGenre(){
			try{
				if(isMusicPlaying()){
					String title = MusicNativeDataHandler.mMusicAlbumInfo.getmTitle();
					if(title != null){
						String genre = MusicNativeDataHandler.getGenrefromSongTitle();
						if(genre != null){
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
							musicIntent = getPlayIntent(typeStr, genre);
						}
					}
				}
			} catch ( RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			}catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		private void musicPlayGenre(){
			try{
				if(mMusicData.getGenreID() != null){
					String genreName = MusicNativeDataHandler.getNamefromPlmId(mMusicData.getGenreID(), MusicQueryType.GENRE);
					if(genreName != null){
						if(toUseGooglePlayer){
							GoogleMusicUtils.getInstance().playSearchGenre(mMusicData.getGenre());
						}else{
							String typeStr = getPlayMusicTypeStr(PlayMusicType.ARTIST);
							musicIntent = getPlayIntent(typeStr, genreName);
						}
					}
				}
			} catch (RemoteException e) {
				SemLog.d(TAG,"RemoteException "+e.toString());
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Records a Play4Track usage event, then plays the requested song name either through a
		 * GoogleMusicUtils search or through a PLAY_VIA broadcast.
		 */
		private void musicPlaySong(){
			try{
				PreloadAppLogging.insertLog(MusicNativeServiceHandler.mContext.getApplicationContext(), "com.samsung.voiceserviceplatform", "MUSC", "Play4Track");
				String nameOfSong = mMusicData.getSong();
				SVoiceLog.info(TAG, "Songname is: "+nameOfSong);
				if(nameOfSong!=null){
					if(toUseGooglePlayer){
						GoogleMusicUtils.getInstance().playSearchSong(nameOfSong);
					}else{
						String typeStr = getPlayMusicTypeStr(PlayMusicType.TITLE);
						musicIntent = getPlayIntent(typeStr, nameOfSong);
						musicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// setPackage limits delivery of the broadcast to receivers in the
						// GoogleMusicUtils.PACKAGE package.
						musicIntent.setPackage(GoogleMusicUtils.PACKAGE);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
					}
				}
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Plays a playlist by the name given in the request. The Google path searches for it, and
		 * the other path builds the PLAY_VIA intent.
		 */
		private void musicPlayPlaylist(){
			try{
				String namePlaylist = mMusicData.getPlaylist();
				if(namePlaylist !=null){
					if(toUseGooglePlayer){
						GoogleMusicUtils.getInstance().playSearchPlaylist(namePlaylist);
					}else{
						String typeStr = getPlayMusicTypeStr(PlayMusicType.PLAYLIST);
						musicIntent = getPlayIntent(typeStr, namePlaylist);
						SVoiceLog.debug(TAG, "Music player intent!  Action:"+musicIntent.getAction());
						// A playlist named "Quick list", in any letter case, gets no broadcast;
						// every other name is sent.
						if(!namePlaylist.equalsIgnoreCase("Quick list")){
							N66_CommonHandler.getApplicationContext().sendBroadcast(musicIntent);
						}
					}
				}
			} catch (ActivityNotFoundException e) {
				SemLog.d(TAG, "ActivityNotFoundException "+e.toString());
			}
		}

		/**
		 * Each message runs on this handler with the musicIntent field reset to an empty Intent
		 * first, so nothing a handler stores in it carries over to the next message.
		 * sendEmptyMessageDelayed calls inside the mapped methods post to this handler, so
		 * removeMessages on mHandler reaches them.
		 */
		@Override
		public void handleMessage(Message msg) {
			try
			{
				HandlerExtension handler = this;
				musicIntent = new Intent();
				try
				{
					// The code's name string is used to look up a no-argument method declared on
					// this class. Private methods can be found and invoked because the lookup and
					// the invoke both happen inside the declaring class.
					Method method = HandlerExtension.class.getDeclaredMethod(handleMusic.get(msg.what));
					// Any exception thrown by the invoked method, including runtime ones such as a
					// NullPointerException, comes back wrapped in InvocationTargetException. It is
					// logged below and not rethrown, so the handler goes on to the next message.
					method.invoke(handler);
				}
				catch (NoSuchMethodException e)
				{
					SemLog.d(TAG,"NoSuchMethodException "+e.toString());
				}
			}
			catch (IllegalAccessException e)
			{
				SemLog.d(TAG,"IllegalAccessException "+e.toString());
			}
			catch (IllegalArgumentException e)
			{
				SemLog.d(TAG,"IllegalArgumentException "+e.toString());
			}
			catch (InvocationTargetException e)
			{
				SemLog.d(TAG,"InvocationTargetException "+e.toString());
			}
		}
	}

	/**
	 * Store the request here before posting any code whose method reads mMusicData; those methods
	 * read it without checking for null.
	 */
	public void setMusicData(MusicData object) {
		this.mMusicData = object;
	}

	public boolean isMusicPaused() {
		return false;
	}

	public boolean isMusicPlaying() {
		return true;
	}
}
