package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.service.media.MediaBrowserService;

import com.samsung.vsf.sharedlib.utils.GoogleMusicUtils;
import com.sec.android.app.music.MusicPlayerService;
import com.sec.android.app.music.MusicPlusProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaController;

/**
 * The phone's music player under Robolectric: installs the stand-in player app (its media browser
 * service and library provider) as the app's default player package, and does what the phone's
 * media framework does, which Robolectric lacks: it carries the player's session state to the
 * app's media controller and reports the player among the active sessions and as music playing.
 */
public final class MusicPlayerHost {
    private static MediaController sSessionController;

    private MusicPlayerHost() {
    }

    /** Installs another app (the radio, the support app) as present and enabled on the phone. */
    public static void installApp(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the player with this library; returns the running player. */
    public static MusicPlayerService install(Application app, MusicPlayerService.Track... library) {
        String pkg = GoogleMusicUtils.PACKAGE;
        installApp(app, pkg);
        ComponentName cn = new ComponentName(pkg, MusicPlayerService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cn,
                new IntentFilter(MediaBrowserService.SERVICE_INTERFACE));

        // A new player: the app drops its connection to one of an earlier run in this process.
        GoogleMusicUtils.getInstance().closeMediaBrowserConnection();
        MusicPlayerService.clearLibrary();
        for (MusicPlayerService.Track t : library) {
            MusicPlayerService.addTrack(t);
        }
        MusicPlayerService.setPackage(pkg);
        MusicPlayerService.setListener(MusicPlayerHost::onPlayerChanged);
        MusicPlayerService player = Robolectric.setupService(MusicPlayerService.class);
        // Bound by its intent, as the other stand-in services are (PhoneHost).
        Intent bind = new Intent(MediaBrowserService.SERVICE_INTERFACE).setComponent(cn);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, cn, player.onBind(bind));
        Robolectric.buildContentProvider(MusicPlusProvider.class).create(MusicPlusProvider.AUTHORITY);

        sSessionController = new MediaController(app, player.getSessionToken());
        shadowOf(sSessionController).setPackageName(pkg);
        shadowOf(sSessionController).setPlaybackState(player.getPlaybackState());
        MediaSessionManager sessions = (MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE);
        shadowOf(sessions).addController(sSessionController);
        return player;
    }

    private static void onPlayerChanged(MusicPlayerService player) {
        boolean playing = player.getState() == PlaybackState.STATE_PLAYING;
        AudioManager audio = (AudioManager) player.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsMusicActive(playing);
        mirror(sSessionController, player);
        MediaController appController = GoogleMusicUtils.getInstance().getMediaController();
        if (appController != null) {
            mirror(appController, player);
            ShadowMediaController shadow = shadowOf(appController);
            shadow.executeOnMetadataChanged(player.getMetadata());
            shadow.executeOnPlaybackStateChanged(player.getPlaybackState());
        }
    }

    private static void mirror(MediaController controller, MusicPlayerService player) {
        if (controller == null) {
            return;
        }
        ShadowMediaController shadow = shadowOf(controller);
        shadow.setPlaybackState(player.getPlaybackState());
        shadow.setMetadata(player.getMetadata());
        shadow.setExtras(player.getExtras());
    }
}
