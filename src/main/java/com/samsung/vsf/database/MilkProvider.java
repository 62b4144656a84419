/*
 * Fetches album cover art as Bitmaps from an external content provider, and holds the URI,
 * query-parameter, intent-extra and action strings used with that provider and its player. The
 * public rounded and blur getters both go through getTypedCoverArt9. It builds a content URI
 * carrying the track id, station id and a non-local flag, adds the cover type as a path segment
 * and hands the URI to loadBitmapFromUri. loadBitmapFromUri opens the URI read-only, can first
 * decode only the bounds to choose a power-of-two sample size through getSampleSize, then decodes
 * the pixels and closes the descriptor in a finally block. A missing file or a rejected URI yields
 * null rather than an exception.
 */
package com.samsung.vsf.database;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.io.FileNotFoundException;

public class MilkProvider {

    private static final String TAG = "MilkProvider";
    /**
     * Authority of the external cover-art provider; CONTENT_URI is its root, and each request URI
     * in this class is built from it.
     */
    public static final String AUTHORITY = "com.samsung.radio.providers.coverart";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Query parameter names that getCoverArt and getTypedCoverArt9 append to the request URI.
     */
    public static final String PARAM_IS_LOCAL = "param_is_local";
    public static final String PARAM_TRACK_ID = "param_id";
    public static final String PARAM_COVER_URL = "param_cover_url";
    public static final String PARAM_GROUP_ID = "param_group_id";

    /**
     * Bundle keys for the options that getTypedCoverArt2 passes to openTypedAssetFileDescriptor.
     */
    public static final String OPT_TRACK_ID = "optTrackId";
    public static final String OPT_COVER_SIZE = "optCoverSize";

    /**
     * Cover style codes are offsets from this base, e.g. COVER_BLUR = 1000 + 30 = 1030.
     */
    public static final int BASE_URI_INDEX = 1000;
    public static final int COVER_ORIGINAL = BASE_URI_INDEX + 1;
    public static final int COVER_RESIZE = BASE_URI_INDEX + 10;
    public static final int COVER_ROUNDED = BASE_URI_INDEX + 20;
    public static final int COVER_BLUR = BASE_URI_INDEX + 30;
    public static final int COVER_LOCKSCREEN = BASE_URI_INDEX + 40;

    /**
     * Path segments that select the cover variant; they are appended as the last path segment of
     * the request URI.
     */
    public static final String TYPE_PATH_ORGINAL = "original";
    public static final String TYPE_PATH_RESIZE = "resize";
    public static final String TYPE_PATH_ROUNDED = "rounded";
    public static final String TYPE_PATH_BLUR = "blur";
    public static final String TYPE_PATH_LOCKSCREEN = "lockscreen";

    /**
     * Extra keys and a broadcast action string exposed for other classes; none of them is
     * referenced within this class.
     */
    public static final String STATION_NAME = "ext_cur_station_name";
    public static final String STATION_ID = "ext_cur_station_id";
    public static final String STATION_NUMBER = "ext_cur_station_number";
    public static final String TITLE = "ext_cur_title_name";
    public static final String ARTIST = "ext_cur_artist_name";
    public static final String ALBUM = "ext_cur_album_name";
    public static final String TRACK_ID = "ext_cur_track_id";
    public static final String TRACK_TYPE = "ext_prev_track_type";
    public static final String ALBUM_ART_URL = "ext_current_album_art_url";
    public static final String ACTION_PLAYING_TRACK_CHANGED = "com.samsung.radio.service.player.track_changed";

    /**
     * Target edge in pixels: the dst for getSampleSize in getTypedCoverArt9, and the requested
     * size in getTypedCoverArt2's options bundle.
     */
    private static final int SIZE_NOTI_ALBUM = 300;

    /**
     * stationId travels as the group-id query parameter; the result is null when the provider has
     * no file or the URI is rejected.
     */
    public static Bitmap getRoundedCoverArt(Context context, String trackId, String stationId) {
        return getTypedCoverArt9(context, trackId, stationId, TYPE_PATH_ROUNDED);
    }

    public static Bitmap getBlurCoverArt(Context context, String trackId, String stationId) {
        return getTypedCoverArt9(context, trackId, stationId, TYPE_PATH_BLUR);
    }

    /**
     * Asks the provider for a typed stream with a null MIME filter and passes the track id and
     * desired size in a Bundle, so any resizing is left to the provider rather than done by
     * sampling here.
     */
    private static Bitmap getTypedCoverArt2(Context context, String trackId, String stationId, String type) {
        
        Bitmap bitmap = null;
        AssetFileDescriptor afd = null;
        
        Bundle opts = new Bundle();
        opts.putString(OPT_TRACK_ID, trackId);
        opts.putInt(OPT_COVER_SIZE, SIZE_NOTI_ALBUM);

        try {
            // The type becomes the path, e.g. CONTENT_URI plus "/blur".
            Uri uri = Uri.withAppendedPath(CONTENT_URI, type);
            afd = context.getContentResolver().openTypedAssetFileDescriptor(uri, null,
                    opts);
            bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor());

        } catch (FileNotFoundException e) {
            Log.d(TAG, "FileNotFoundException " +e.toString());
        }
        return bitmap;
    }

    /**
     * Untyped variant: queries the provider root with track, group and non-local parameters and
     * samples toward a 100-pixel target instead of SIZE_NOTI_ALBUM, and logs nothing when opening
     * fails.
     */
    private static Bitmap getCoverArt(Context context, String trackId, String stationId) {
        Bitmap bmp = null;
        Uri coverArtUri = CONTENT_URI.buildUpon().appendQueryParameter(PARAM_TRACK_ID, trackId)
                .appendQueryParameter(PARAM_GROUP_ID, stationId)
                .appendQueryParameter(MilkProvider.PARAM_IS_LOCAL, "false")
                .build();

        if (coverArtUri != null) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = context.getContentResolver()
                        .openFileDescriptor(coverArtUri, "r");

                if (pfd != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // 16 KB decoder scratch buffer; inScaled false keeps the pixel size
                    // independent of screen density, and ARGB_8888 asks for full colour with
                    // alpha.
                    options.inTempStorage = new byte[16 * 1024];
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // This pass only fills outWidth and outHeight without allocating pixels, and
                    // the same descriptor is then decoded a second time.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
                    options.inSampleSize = getSampleSize(100, options.outWidth, options.outHeight);
                    options.inJustDecodeBounds = false;

                    bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),
                            null, options);

                }
            } catch (IllegalStateException e) {
                // no cover art available; return what was decoded so far
            } catch (FileNotFoundException e) {
                // no cover art available; return what was decoded so far
            } finally {
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (Exception e) {
                        SVoiceLog.debug("MilkProvide", e.getMessage());
                    }
                }
            }
        }

        return bmp;
    }

    private static Bitmap getTypedCoverArt9(Context context, String trackId, String stationId, String type) {
        Bitmap bmp = null;
        Uri typedCoverArtUri;

        Uri uri = CONTENT_URI.buildUpon()
                .appendQueryParameter(PARAM_TRACK_ID, trackId)
                .appendQueryParameter(PARAM_GROUP_ID, stationId)
                .appendQueryParameter(MilkProvider.PARAM_IS_LOCAL, "false")
                .build();
        typedCoverArtUri = Uri.withAppendedPath(uri, type);

        // Sampling is on, with the 300-pixel target.
        bmp = loadBitmapFromUri(context, typedCoverArtUri, true, SIZE_NOTI_ALBUM );
        return bmp;
    }    
    
    /**
     * Returns null when uri is null, when the resolver returns no descriptor, or when opening
     * throws IllegalStateException or FileNotFoundException. sampleSize is a target edge in
     * pixels, not a sample factor, and it is ignored when needSampling is false.
     */
    public static Bitmap loadBitmapFromUri(Context context, Uri uri, boolean needSampling,
            int sampleSize) {
        Bitmap bmp = null;

        if (uri != null) {
            ParcelFileDescriptor pfd = null;
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");

                if (pfd != null) {

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inTempStorage = new byte[16 * 1024];
                    options.inScaled = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    // Without sampling, inSampleSize keeps its default and the image is decoded at
                    // full resolution.
                    if (needSampling == true) {
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);

                        options.inSampleSize = getSampleSize(sampleSize, options.outWidth,
                                options.outHeight);
                    }
                    // Must be false for the real decode; left true after the bounds pass, the call
                    // would return no bitmap.
                    options.inJustDecodeBounds = false;

                    bmp = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(),
                            null, options);
                } else {
                    Log.e(TAG, "file does not exist");

                }
            } catch (IllegalStateException e) {
                Log.e(TAG, "maybe uri is invalid");

            } catch (FileNotFoundException e) {
                Log.e(TAG, "FileNotFoundException");

            } finally {
                // The finally block releases the descriptor whether decoding succeeded or threw;
                // an error while closing is only logged.
                if (pfd != null) {
                    try {
                        pfd.close();
                    } catch (Exception e) {
                        SVoiceLog.debug("MilkProvide", e.getMessage());
                    }
                }
            }
        }
        return bmp;
    }

    /**
     * Returns the largest power of two n for which the longer side divided by n still reaches dst.
     * Example: dst 300 and 1200x800 give log(300/1200)/log(0.5) = 2, so 4 and a 300x200 result.
     * With 1000x500, 1.74 floors to 1, giving 2 and a 500x250 result.
     */
    public static int getSampleSize(int dst, int width, int height) {
        int size = 1;
        // Without this guard small images would break: a 100-pixel side with dst 300 gives
        // log2(1/3) of about -1.58, which floors to -2, and 2^-2 cast to int is 0, not a usable
        // sample size.
        if (width >= dst * 2 || height >= dst * 2) {
            size = (int) Math.pow(2.0, (int) Math.floor(Math.log(dst / (double) Math.max(width, height))
                    / Math.log(0.5)));
        }
        return size;
    }
    
}
