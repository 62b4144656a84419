/*
 * Shows a music player card for a voice assistant screen and turns an action string from a
 * MusicData into a numbered message that is posted, after a delay, to the handler of a
 * MusicNativeServiceHandler. onFinishInflate binds the child views through setValues, creates that
 * service handler and registers this widget as the GoogleMusicUtils media listener. initialize and
 * onUpdateWidget then store the MusicData and call setAction, which picks the message code and
 * delay, posts the message and wires the transport buttons to MusicControllerListener. Playback
 * and metadata callbacks go through showLayout, which fills and reveals the card and flips
 * play/pause. retire disables the child controls and unregisters the listener, and onUpdateWidget
 * registers it again. The static fields delay, mMusicAlbumInfo and mPausedByTransientLossOfFocus
 * are shared by every instance.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.database.MusicAlbumInfo;
import com.samsung.vsf.database.MusicNativeServiceHandler;
import com.samsung.vsf.sharedlib.database.MusicData;
import com.samsung.vsf.sharedlib.database.MusicIntentsAndExtras.MoodType;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

public class MusicWidget extends Widget<MusicData> implements
        AdapterView.OnItemClickListener, GoogleMusicUtils.MediaServiceListener {

    private static final String TAG = "MusicWidget";

    private Context mContext;

    private static final String ACTION_MIC_ON = "mic_is_on";

    /**
     * Set by initialize only when it gets a non-null MusicData and returned by getApplicationId,
     * so it stays 0 until then.
     */
    private int AppID;

    private ImageView prevImage;

    private ImageView nextImage;

    private ImageView playImage;

    private ImageView pauseImage;

    private View shadow;

    private FrameLayout prevContainer;

    private FrameLayout nextContainer;

    private FrameLayout playPauseContainer;

    private TextView mMusicTitle;

    /**
     * Static, and replaced by each constructor call, so every instance shares the album info of
     * the most recently built widget.
     */
    public static MusicAlbumInfo mMusicAlbumInfo;

    private TextView mMusicArtist;

    private RelativeLayout mAudioTemplateLayout;

    private ImageView mVolumnImage;

    /**
     * Cycles mVolumnImage through three drawables, one every 300 ms, once a first frame message is
     * posted to it.
     */
    private VolumeHandler mVolumnHandler;

    /**
     * Frame codes for VolumeHandler: 1 leads to 2, 2 leads to 3, and 3 leads back to 1.
     */
    private static final int VOLUME_ANIMATION_IMAGE_FIRST = 1;

    private static final int VOLUME_ANIMATION_IMAGE_SECOND = 2;

    private static final int VOLUME_ANIMATION_IMAGE_THIRD = 3;

    private ImageView mThumbnail;

    /**
     * The view with id widget_music_player inside this one; setValues hides it, showLayout shows
     * it and onUpdateWidget resets its alpha to 1.
     */
    private MusicWidget widgetMusicPlayer;

    /**
     * initialize fixes it at 1 and also stores it as the view tag; getWidgetId returns it.
     */
    private int widgetId;

    private MusicNativeServiceHandler mMusicServiceHandler;

    private MusicData mMusicData;

    /**
     * Cleared whenever next or previous is clicked in MusicControllerListener.
     */
    private boolean isDefaultImage = false;

    /**
     * Static, so one focus state is shared by every instance; only the focus listener below writes
     * it.
     */
    public static boolean mPausedByTransientLossOfFocus = false;

    public static int volume = 0;

    /**
     * Static delay in milliseconds for every message posted to the service handler. setAction sets
     * it, and button clicks reuse whatever value the latest setAction call left.
     */
    public static long delay = 0;

    /**
     * Tracks whether a pause came from a temporary loss of audio focus; it reads
     * mMusicServiceHandler, so it needs onFinishInflate to have run first.
     */
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss, with or without ducking, sets the flag. A full loss clears it only
            // while music is still playing. A gain clears it only when music is not playing and
            // the flag was set.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mPausedByTransientLossOfFocus = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    if (mMusicServiceHandler.isMusicPlaying())
                        mPausedByTransientLossOfFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!mMusicServiceHandler.isMusicPlaying() && mPausedByTransientLossOfFocus)
                        mPausedByTransientLossOfFocus = false;
                    break;

                default:
                    Log.d(TAG, "Unknown audio focus change code," + focusChange);
            }
        }
    };

    /**
     * Casts the context to SVoiceMainActivity, so inflating this view with any other Context
     * throws ClassCastException.
     */
    public MusicWidget(Context aContext, AttributeSet aAttrs) {
        super(aContext, aAttrs);
        mContext = aContext;

        mVolumnHandler = new VolumeHandler((SVoiceMainActivity)mContext);
        // Overwrites the static album info that all instances share.
        mMusicAlbumInfo = new MusicAlbumInfo();
    }

    /**
     * setValues must run first because the child views exist only once inflation has finished. The
     * service handler is created next, and the listener registration that follows routes playback
     * callbacks into showLayout.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setValues();
        mMusicServiceHandler = new MusicNativeServiceHandler(mContext);
        GoogleMusicUtils.getInstance().resisterMusicListener(this);
        SVoiceLog.info(TAG, "inflate");
    }

    /**
     * Holds the activity through a WeakReference so pending frame messages do not keep it
     * reachable.
     */
    class VolumeHandler extends Handler {
        private final WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        VolumeHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            // Both checks make a frame message that arrives before setValues binds the image do
            // nothing.
            if (mVolumnImage != null && mVolumnHandler != null) {
                // Each frame sets one drawable and schedules the next code 300 ms later, so the
                // loop runs until its pending message is removed from the queue.
                switch (msg.what) {
                    case VOLUME_ANIMATION_IMAGE_FIRST:
                        mVolumnImage.setImageResource(R.drawable.voice_music_volume_01);
                        mVolumnHandler.sendEmptyMessageDelayed(VOLUME_ANIMATION_IMAGE_SECOND, 300);
                        break;
                    case VOLUME_ANIMATION_IMAGE_SECOND:
                        mVolumnImage.setImageResource(R.drawable.voice_music_volume_02);
                        mVolumnHandler.sendEmptyMessageDelayed(VOLUME_ANIMATION_IMAGE_THIRD, 300);
                        break;
                    case VOLUME_ANIMATION_IMAGE_THIRD:
                        mVolumnImage.setImageResource(R.drawable.voice_music_volume_03);
                        mVolumnHandler.sendEmptyMessageDelayed(VOLUME_ANIMATION_IMAGE_FIRST, 300);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binds every child view and hides both the player and the card until a playback callback
     * reveals them. It is also called again on configuration changes, which hides them again.
     */
    public void setValues() {
        widgetMusicPlayer = ((MusicWidget) findViewById(R.id.widget_music_player));
        mAudioTemplateLayout = (RelativeLayout) findViewById(R.id.audioTemplateRLayout);
        widgetMusicPlayer.setVisibility(View.GONE);
        mAudioTemplateLayout.setVisibility(View.GONE);

        mThumbnail = (ImageView) findViewById(R.id.audioImage);
        mMusicTitle = (TextView) findViewById(R.id.music_titleName);
        mMusicArtist = (TextView) findViewById(R.id.music_albumName);
        mVolumnImage = (ImageView) findViewById(R.id.audioVolumeImage);
        prevImage = (ImageView) findViewById(R.id.prevImage);
        playImage = (ImageView) findViewById(R.id.playImage);
        nextImage = (ImageView) findViewById(R.id.nextImage);
        pauseImage = (ImageView) findViewById(R.id.pauseImage);
        shadow = findViewById(R.id.musicShadow);

        prevContainer = (FrameLayout) findViewById(R.id.prev_layout);
        playPauseContainer = (FrameLayout) findViewById(R.id.play_pause_layout);
        nextContainer = (FrameLayout) findViewById(R.id.next_layout);

        // Tapping the card opens the music player app that the current default-player setting
        // selects.
        mAudioTemplateLayout.setOnClickListener(new View.OnClickListener() {

            Intent playIntent = null;

            @Override
            public void onClick(View v) {

                // When samsungPlayer() is true, the package in GoogleMusicUtils.PACKAGE is
                // launched; otherwise the package hard-coded below is launched.
                if (samsungPlayer()) {
                    playIntent = mContext.getPackageManager().getLaunchIntentForPackage(
                            GoogleMusicUtils.PACKAGE);
                } else {
                    playIntent = mContext.getPackageManager().getLaunchIntentForPackage(
                            "com.google.android.music");
                }

                // getLaunchIntentForPackage returns null when the package is missing or has no
                // launcher activity. queryIntentActivities then confirms that something resolves
                // before startActivity is called, and the activity flag is set only in that case.
                if (playIntent != null) {
                    List<ResolveInfo> list =
                            mContext.getPackageManager().queryIntentActivities(playIntent, 0);
                    if (list.size() > 0) {
                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                        mContext.startActivity(playIntent);
                    } else {
                        SVoiceLog.info(TAG, "inflate");
                    }
                }
            }
        });

    }

    /**
     * Returns true when the trimmed, lowercased value equals "<unknown>", so "  <UNKNOWN> " gives
     * true while null or any other text gives false.
     */
    @SuppressWarnings("unused")
    private static boolean checkForUnknown(String aValue) {
        if (null != aValue && "<unknown>".equalsIgnoreCase(aValue.toLowerCase().trim())) {
            return true;
        }
        return false;
    }

    /**
     * The state comes first here but last in onMetaChanged; both forward to showLayout in its own
     * argument order.
     */
    @Override
    public void onPlaybackStateChanged(int mPauseState, String trackName, String artistName,
            Bitmap mMusicBitmap) {
        SVoiceLog.info(TAG, "MUSIC WIDGET PLAYSTATE CHANGED : PauseState is : " + mPauseState
                + "Title: " + trackName + " Artist : " + artistName + " Bitmap : " + mMusicBitmap);
        showLayout(trackName, artistName, mMusicBitmap, mPauseState);
    }

    @Override
    public void onMetaChanged(String aTrackName, String aArtistName, Bitmap aMusicBitmap,
            int mPauseState) {
        SVoiceLog.info(TAG, "MUSIC WIDGET META CHANGED : PauseState : " + mPauseState + " Title: "
                + aTrackName + " Artist : " + aArtistName + " Bitmap : " + aMusicBitmap);
        showLayout(aTrackName, aArtistName, aMusicBitmap, mPauseState);
    }

    /**
     * Ignores the error code and always shows the same short toast, built from the application
     * context.
     */
    @Override
    public void onError(int aErrorCode) {
        SVoiceLog.info(TAG, "MusicWidget : onError()");
        Toast.makeText(getContext().getApplicationContext(),
                getResources().getString(R.string.no_music_tracks_current_playlist),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the artist, title and thumbnail and makes the whole card visible. A null bitmap leaves
     * the thumbnail empty. State 3 leads to toggle(false), which shows the pause image; any other
     * state, such as 2, leads to toggle(true), which shows the play image.
     */
    private void showLayout(String aTrackName, String aArtistName, Bitmap aMusicBitmap, int aState) {
        SVoiceLog.info(TAG, "showLayout()");
        mMusicArtist.setText(aArtistName);
        mMusicTitle.setText(aTrackName);
        mThumbnail.setImageBitmap(aMusicBitmap);

        mMusicArtist.setVisibility(View.VISIBLE);
        mMusicTitle.setVisibility(View.VISIBLE);
        mThumbnail.setVisibility(View.VISIBLE);
        mAudioTemplateLayout.setVisibility(View.VISIBLE);
        widgetMusicPlayer.setVisibility(View.VISIBLE);

        // 3 is the playing state
        toggle((aState != 3));
    }

    @Override
    public void initialize(final MusicData object, WidgetDecorator decor,
            WidgetActionListener listener, int ApplicationID) {

        // Both images are hidden, so neither shows until a playback callback calls toggle, and
        // until then a tap on the play/pause container sends nothing.
        pauseImage.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        // On null input nothing is stored and no action runs, so AppID and widgetId keep their
        // earlier values.
        if (object != null) {
            AppID = ApplicationID;
            widgetId = 1;
            setTag(widgetId);
            mMusicData = object;
            if (null != mMusicServiceHandler)
                mMusicServiceHandler.setMusicData(mMusicData);
            // setAction calls equalsIgnoreCase on this value, so MusicData.getAction() must not be
            // null here.
            setAction(mMusicData.getAction());
            SVoiceLog.info(TAG, "init not null");
        } else {
            SVoiceLog.info(TAG, "init null");
        }

        SVoiceLog.info(TAG, "initialize");
    }

    /**
     * Compares case-insensitively against a single literal, so any other default-player value,
     * including an empty string, counts as true; a null result throws.
     */
    public boolean samsungPlayer() {
        return !AppUtility.getDefaultMusicPlayer().equalsIgnoreCase("Google");
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }

    /**
     * nextInt(8) gives 0 to 7. Values 1 to 7 pick thumbnails 01 to 07, and 0 falls to the default,
     * thumbnail 08, so each of the eight images has the same chance.
     */
    private void setRandomThumbnail(ImageView aArtistImage) {
        Random mRandomPicSelecter = new Random();
        int mRandomInt = mRandomPicSelecter.nextInt(8);
        switch (mRandomInt) {
            case 1:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_01));
                break;
            case 2:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_02));
                break;
            case 3:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_03));
                break;
            case 4:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_04));
                break;
            case 5:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_05));
                break;
            case 6:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_06));
                break;
            case 7:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_07));
                break;
            default:
                aArtistImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.voice_music_thumbnail_08));
                break;
        }
    }

    /**
     * Maps the action to a message code, where -1 means nothing is posted. The first matching
     * branch wins, and an action that matches none leaves msgId at -1, so no message is sent and
     * no button listeners are attached.
     */
    private void setAction(String aAction) {

        SVoiceLog.info(TAG, "action=" + aAction);
        int msgId = -1;
        // The base delay is 0 ms when the media browser is connected and 500 ms otherwise; Shuffle
        // On and Shuffle Off later override it with 700.
        if (GoogleMusicUtils.isBrowserConnected()) {
            delay = 0;
        } else {
            delay = 500;
        }

        // Every comparison ignores case except the exact equals used for "update".
        if (aAction.equalsIgnoreCase("Play")
                || aAction.equalsIgnoreCase("Play Song Catch - Only One Song")) {
            msgId = 4;
        } else if (aAction.equalsIgnoreCase("Play Song - Not Matched")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Play Song")) {
            msgId = 28;
        } else if (aAction.equalsIgnoreCase("Play Album")) {
            msgId = 18;
        } else if (aAction.equalsIgnoreCase("Play Album In Order")) {
            msgId = 19;
        } else if (aAction.equalsIgnoreCase("Play Album - Not Matched")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Play Artist")) {
            msgId = 20;
        } else if (aAction.equalsIgnoreCase("Play Artist In Order")) {
            msgId = 21;
        } else if (aAction.equalsIgnoreCase("Play Current Album")) {
            msgId = 22;
        } else if (aAction.equalsIgnoreCase("Play Current Album In Order")) {
            msgId = 23;
        } else if (aAction.equalsIgnoreCase("Play Current Artist")) {
            msgId = 24;
        } else if (aAction.equalsIgnoreCase("Play Current Artist In Order")) {
            msgId = 25;
        } else if (aAction.equalsIgnoreCase("Play Artist - Not Matched")
                || aAction.equalsIgnoreCase("Play Genre - Not Matched")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Play Playlist")) {
            msgId = 29;
        } else if (aAction.equalsIgnoreCase("Play Playlist In Order")) {
            msgId = 30;
        } else if (aAction.equalsIgnoreCase("Play Music In Order")) {
            msgId = 31;
        } else if ("Play All Artists".equalsIgnoreCase(aAction)
                || "Play All Albums".equalsIgnoreCase(aAction)
                || "Play All Genres".equalsIgnoreCase(aAction)
                || "Play All Songs".equalsIgnoreCase(aAction)
                || "Play All Playlists".equalsIgnoreCase(aAction)
                || "Play Genre".equalsIgnoreCase(aAction)
                || "Shuffle Current Genre".equalsIgnoreCase(aAction)
                || "Shuffle Play Genre".equalsIgnoreCase(aAction)
                || "Play Current Genre".equalsIgnoreCase(aAction)
                || "Repeat All".equalsIgnoreCase(aAction)) {
            // These actions post nothing; they hide the card and show a popup naming the action.
            msgId = -1;
            mAudioTemplateLayout.setVisibility(View.GONE);
            new UnsupportedFeaturesPopUp().showPopUp(mMusicData.getAction());
        } else if ("Repeat On".equalsIgnoreCase(aAction)) {
            msgId = 33;
        } else if ("Repeat Off".equalsIgnoreCase(aAction)) {
            msgId = 34;
        } else if (aAction.equalsIgnoreCase("Pause")) {
            msgId = 5;
        } else if (aAction.equalsIgnoreCase("Pause - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Next Song")) {
            msgId = 3;
        } else if (aAction.equalsIgnoreCase("Next Song - Only One Song")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Next Song - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Previous Song")) {
            msgId = 6;
        } else if (aAction.equalsIgnoreCase("Previous Song - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Music Volume Down")) {
            msgId = 16;
        } else if (aAction.equalsIgnoreCase("Volume Down - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Music Volume Up")) {
            msgId = 15;
        } else if (aAction.equalsIgnoreCase("Volume Up - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Music Volume Up - Max Music")) {
            msgId = 17;
        } else if (aAction.equalsIgnoreCase("Stop")) {
            msgId = 7;
        } else if (aAction.equalsIgnoreCase("Stop - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Mute")) {
            msgId = 13;
        } else if (aAction.equalsIgnoreCase("Mute - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Unmute")) {
            msgId = 14;
        } else if (aAction.equalsIgnoreCase("Unmute - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Resume")) {
            msgId = 9;
        } else if (aAction.equalsIgnoreCase("Resume - No Music")) {
            // Like the other "- No Music" variants, this one posts no message.
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Repeat Play Album")) {
            msgId = 35;
        } else if (aAction.equalsIgnoreCase("Repeat Play Artist")) {
            msgId = 36;
        } else if (aAction.equalsIgnoreCase("Repeat Play Music")) {
            msgId = 37;
        } else if (aAction.equalsIgnoreCase("Repeat Play Song")) {
            msgId = 38;
        } else if (aAction.equalsIgnoreCase("Repeat Play Playlist")) {
            msgId = 39;
        } else if (aAction.equalsIgnoreCase("Repeat Current Album")) {
            msgId = 40;
        } else if (aAction.equalsIgnoreCase("Repeat Current Artist")) {
            msgId = 41;
        } else if (aAction.equalsIgnoreCase("Repeat Current Song")) {
            msgId = 42;
        } else if (aAction.equalsIgnoreCase("Shuffle All")) {
            msgId = 10;
        } else if (aAction.equalsIgnoreCase("Shuffle All - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Shuffle Off")) {
            msgId = 12;
            // Assigned after the base delay, so it replaces it: Shuffle Off posts code 12 after
            // 700 ms whether or not the browser is connected.
            delay = 700;
        } else if (aAction.equalsIgnoreCase("Shuffle Off - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Shuffle On")) {
            msgId = 11;
            delay = 700;
        } else if (aAction.equalsIgnoreCase("Shuffle On - No Music")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Shuffle Play Album")) {
            msgId = 43;
        } else if (aAction.equalsIgnoreCase("Shuffle Play Artist")) {
            msgId = 44;
        } else if (aAction.equalsIgnoreCase("Shuffle Play Playlist")) {
            msgId = 46;
        } else if (aAction.equalsIgnoreCase("Shuffle Current Album")) {
            msgId = 47;
        } else if (aAction.equalsIgnoreCase("Shuffle Current Artist")) {
            msgId = 48;
        } else if (aAction.equalsIgnoreCase("Default Mode")) {
            msgId = 55;
        } else if (aAction.equalsIgnoreCase("Mood") || aAction.equalsIgnoreCase("Play ID3 Mood")
                || "Play MS Mood".equalsIgnoreCase(aAction)
                || aAction.equalsIgnoreCase("Play Mood")) {
            // Mood actions leave msgId at -1. A null mood or an UNDEFINED mood shows a popup, and
            // any other mood is handed to executeMusicSquare.
            if (null == mMusicData.getMood()) {
                new UnsupportedFeaturesPopUp().showPopUp("Mood: " + mMusicData.getMood()
                        + " is Null");
            } else if (isValidMood(mMusicData.getMood()) == MoodType.UNDEFINED) {
                new UnsupportedFeaturesPopUp().showPopUp("Mood: " + mMusicData.getMood()
                        + " is Invalid Mood");
            } else {
                executeMusicSquare();
            }
        } else if (aAction.equalsIgnoreCase("Song Information - No Music")) {
            msgId = -1;
        } else if (aAction.equals("update")) {
            msgId = -1;
        } else if (aAction.equalsIgnoreCase("Launch Music Player")) {
            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            Intent playIntent = null;
            if (samsungPlayer()) {
                playIntent =
                        mContext.getPackageManager().getLaunchIntentForPackage(
                                GoogleMusicUtils.PACKAGE);
            } else {
                playIntent =
                        mContext.getPackageManager().getLaunchIntentForPackage(
                                "com.google.android.music");
            }

            if (playIntent != null) {
                List<ResolveInfo> list =
                        mContext.getPackageManager().queryIntentActivities(playIntent, 0);
                if (list.size() > 0) {
                    try {
                        mContext.startActivity(playIntent);
                    } catch (ActivityNotFoundException ex) {
                        SVoiceLog.warn(TAG, ex.getMessage());
                    }
                } else {
                    SVoiceLog.info(TAG, "launch failed");
                }

            }
        }

        // Posts the chosen code through the service handler, if one exists, after the delay chosen
        // above. Each call then attaches new MusicControllerListener instances, which replace any
        // listeners set earlier on those views.
        if (-1 != msgId) {
            if (null != mMusicServiceHandler)
                mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(msgId, delay);

            Log.i("MusicWidget", "delay for msg :" + delay);
            pauseImage.setOnClickListener(new MusicControllerListener());
            playImage.setOnClickListener(new MusicControllerListener());
            prevImage.setOnClickListener(new MusicControllerListener());
            nextImage.setOnClickListener(new MusicControllerListener());
            nextContainer.setOnClickListener(new MusicControllerListener());
            prevContainer.setOnClickListener(new MusicControllerListener());
            playPauseContainer.setOnClickListener(new MusicControllerListener());
        }
    }

    /**
     * Maps the clicked view to the same codes setAction uses: play sends 4 as "Play" does, pause
     * sends 5, next sends 3 and previous sends 6, all after the shared static delay. Unlike
     * setAction, it does not check for a null service handler.
     */
    private class MusicControllerListener implements View.OnClickListener {

        @Override
        public void onClick(View aView) {
            int id = aView.getId();
            switch (id) {
                case R.id.playImage:
                    mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(4, delay);
                    break;

                case R.id.pauseImage:
                    mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(5, delay);
                    break;

                case R.id.nextImage:
                case R.id.next_layout:
                    mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(3, delay);
                    isDefaultImage = false;
                    break;

                case R.id.prevImage:
                case R.id.prev_layout:
                    mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(6, delay);
                    isDefaultImage = false;
                    break;

                // The container sends pause when the pause image is showing and play when the play
                // image is showing; if neither is visible, it sends nothing.
                case R.id.play_pause_layout:
                    if (pauseImage.getVisibility() == View.VISIBLE) {
                        mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(5, delay);
                    } else if (playImage.getVisibility() == View.VISIBLE) {
                        mMusicServiceHandler.getHandler().sendEmptyMessageDelayed(4, delay);
                    }
                    break;
            }
        }
    }

    /**
     * true shows the play image and hides pause, and false does the reverse. showLayout passes
     * true for every state except 3.
     */
    private void toggle(boolean playing) {
        if (playing) {
            pauseImage.setVisibility(View.GONE);
            playImage.setVisibility(View.VISIBLE);
        } else {
            pauseImage.setVisibility(View.VISIBLE);
            playImage.setVisibility(View.GONE);
        }
    }

    /**
     * Check Mood type of passed parameter
     *
     * @param moodType Mood type to check
     * @return MoodType return MoodType enum
     */
    private MoodType isValidMood(String moodType) {
        // The UNDEFINED default is always overwritten by the result of getMoodTypeByName on the
        // next line.
        MoodType retMoodType = MoodType.UNDEFINED;

        retMoodType = MoodType.getMoodTypeByName(moodType);

        return retMoodType;
    }

    /**
     * Launch Samsung Music applications Intent
     */
    private void executeMusicSquare() {
        // Holds the cursor from the mood query so the finally block can close it on every path.
        Cursor musicSquareDB = null;


        // Set when the query throws, in which case the mood intent is started without checking the
        // song count.
        Boolean tooOld = false;
        if (null != mMusicData.getMood()) {
            String moodType = mMusicData.getMood();
            try {
                Intent moodIntent = new Intent();
                moodIntent.setAction("com.sec.android.app.music.intent.action.PLAY_BY_MOOD");
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TASK with
                // EXCLUDE_FROM_RECENTS gives the player a fresh task that stays out of the recents
                // list.
                moodIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                moodIntent.putExtra("extra_type", moodType);

                try {
                    // Both exceptions caught below come only from building the URI and running the
                    // query, and either one sets tooOld.
                    Uri musicSquareUri = getMusicMoodUri(moodType);
                    Log.d("test", "musicSquareURL = " + musicSquareUri.toString());
                    musicSquareDB = (mContext.getContentResolver().query(
                            musicSquareUri, null, null, null, null));
                }
                catch (SecurityException e) {
                    Log.d("MOOD", "Music APK is too old to query count of mood song");
                    tooOld = true;
                }

                catch (IllegalStateException e) {
                    Log.d("MOOD", "Music APK is too old to query count of mood song");
                    tooOld = true;
                }

                // The intent starts when the query failed or returned at least one row; a null
                // cursor or one with 0 rows shows the mood notification popup instead.
                if (tooOld
                        || (null != musicSquareDB && musicSquareDB.getCount() != 0)) {
                    Log.d("MOOD", "Music player intent!  Action: " + moodIntent.getAction()
                            + " moodType: " + moodIntent.getExtras().getString("extra_type"));
                    mContext.startActivity(moodIntent);

                }
                else {
                    Log.d("MOOD", "Music player intent! Music Square is not activated");
                    new UnsupportedFeaturesPopUp().showPopUpSpecific(R.string.moodMusicNotification);
                }
            } catch (ActivityNotFoundException ex) {
                return;
            } catch (IllegalStateException ex) {
                return;
            } finally {
                // Closes the cursor whether the intent was started, the popup was shown or an
                // exception ended the method.
                if (null != musicSquareDB) {
                    musicSquareDB.close();
                }
            }
        }
    }

    /**
     * Get MusicSquare local/remote Uri
     *
     * @param moodType
     * @return Uri
     */
    private Uri getMusicMoodUri(String moodType) {
        // Appends the mood to one of two provider paths; usingLocalMusicDB(true) chooses the first
        // form, with its mood_ prefix and trailing slash.
        return usingLocalMusicDB(true) ?
                Uri.parse("content://com.samsung.musicplus/mood_" + moodType + "/") :
                Uri.parse("content://com.sec.music/music_square/music_square/" + moodType);
    }

    /**
     * Check if using Local Music DB.
     *
     * @return
     */
    private boolean usingLocalMusicDB(boolean isMusicSquare) {
        // Result of the probe below: true only when a client for the provider authority could be
        // acquired.
        boolean ret = false;
        ContentProviderClient provider =
                mContext.getContentResolver().acquireContentProviderClient(
                        "com.samsung.musicplus");
        // The client is only a probe for whether the provider exists, so it is released at once
        // rather than held.
        ret = provider != null;
        if (ret)
            provider.release();

        // The inner check means the version test runs only when the provider exists and
        // isMusicSquare is false. With the true argument used in this class, the result is simply
        // whether the provider exists.
        if (!ret || !isMusicSquare) {
            if (ret) {
                PackageInfo pakcageInfo = null;
                try {
                    pakcageInfo =
                            mContext.getPackageManager().getPackageInfo(
                                    "com.sec.android.app.music",
                                    PackageManager.GET_CONFIGURATIONS);
                    Log.d("MOOD", "Package verion = " + pakcageInfo.versionCode);
                    // Example with isMusicSquare false and the provider present: versionCode 10
                    // gives true and 12 gives false; a missing package also gives false.
                    if (pakcageInfo.versionCode < 11)
                        ret = true;
                    else
                        ret = false;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d(TAG, "NameNotFoundException " + e.toString());
                    ret = false;
                }
            }
        }

        return ret;
    }

    @Override
    public View onUpdateWidget(Object object) {
        SVoiceLog.info(TAG, "onUpdate()");
        cancelRetire();
        GoogleMusicUtils.getInstance().resisterMusicListener(this);
        widgetMusicPlayer.setAlpha(1f);

        if (object != null) {
            mMusicData = (MusicData) object;
            if (null != mMusicServiceHandler)
                mMusicServiceHandler.setMusicData(mMusicData);
            setAction(mMusicData.getAction());
            SVoiceLog.info(TAG, "update not null");

        } else {
            setAction("update");
            SVoiceLog.info(TAG, "update null");
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object object) {
        SVoiceLog.info(TAG, " onRetireWidget()");
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setValues();
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
    }

    @Override
    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Stops the service handler's updates if one was created, and unregisters the listener so no
     * further callbacks reach showLayout.
     */
    public void stopUpdates() {
        if (null != mMusicServiceHandler)
            mMusicServiceHandler.stopUpdates();

        SVoiceLog.info(TAG, "Stop Updates");

        GoogleMusicUtils.getInstance().unregisterMusicListener();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        retire();

    }

    /**
     * Disables every descendant control before stopping updates, so the card stays visible but can
     * no longer be used.
     */
    @Override
    public void retire() {
        SVoiceLog.info(TAG, "Retiring");
        disableEnableControls(false, this);
        stopUpdates();
    }

    /**
     * Walks the view tree depth-first and sets the enabled state on every descendant except a
     * RatingBar, which keeps its own state. A null group is treated as having no children.
     */
    private void disableEnableControls(boolean enable, ViewGroup vg) {
        int countChild = 0;
        if (null != vg)
            countChild = vg.getChildCount();
        for (int i = 0; i < countChild; i++) {
            View child = vg.getChildAt(i);
            if (!(child instanceof RatingBar)) {
                child.setEnabled(enable);
            }
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

}
