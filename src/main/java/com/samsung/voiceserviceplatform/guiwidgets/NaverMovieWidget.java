/*
 * Shows one movie's details in a card: initialize or onUpdateWidget starts a background thread to
 * download the poster, then fills the text views, rating bar and link buttons on the calling
 * thread through setData. The worker hands its bitmap to NaverMoviePosterHandler. The handler
 * applies it only if the message carries the current value of mPosterRequest, so a slow download
 * for an earlier movie cannot overwrite a newer one. Each of the three link buttons opens its URL
 * in another activity with an ACTION_VIEW intent. onFinishInflate must have run before any data
 * arrives, since setData and the handler use the views it looks up.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public final class NaverMovieWidget extends Widget<NaverData> {
    private static final String TAG = "NaverMovieWidget";
    TextView txtMovieTitle;
    TextView txtMoviePlayFlag;
    TextView txtRatingScore;
    TextView txtMovieGenre;
    TextView txtMovieRuntime;
    TextView txtMovieOpenDate;
    TextView txtMovieDetails;
    Button mButtonBookingUrl;
    Button mButtonDetailUrl;
    Button mButtonSameNameUrl;
    RatingBar mMovieRatingBar;
    ImageView mMoviePoster;
    private Context mcontext;
    /**
     * Last bitmap applied by the handler; it is null until one arrives and after a failed load,
     * and decides whether the image view needs clearing.
     */
    private Bitmap mPosterImage;
    private int appID;
    /** Number of the latest poster request; older results are ignored by the handler. */
    private int mPosterRequest;
    /**
     * Built with Handler's no-argument constructor, so messages run on the looper of the thread
     * that constructs the widget, and handleMessage's view updates happen there.
     */
    private NaverMoviePosterHandler mHandler = new NaverMoviePosterHandler(this);

    public NaverMovieWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        txtMovieTitle = (TextView) findViewById(R.id.naver_movie_title);
        txtMoviePlayFlag = (TextView) findViewById(R.id.naver_movie_playflag);
        txtRatingScore = (TextView) findViewById(R.id.naver_movie_ratingscore);
        txtMovieGenre = (TextView) findViewById(R.id.naver_movie_genre);
        txtMovieRuntime = (TextView) findViewById(R.id.naver_movie_runtime);
        txtMovieOpenDate = (TextView) findViewById(R.id.naver_movie_opendate);
        txtMovieDetails = (TextView) findViewById(R.id.naver_movie_details);
        mButtonBookingUrl = (Button) findViewById(R.id.naver_movie_bookingUrl);
        mButtonBookingUrl.setBackgroundResource(R.drawable.ripple_help_choice_widget);
        mButtonDetailUrl = (Button) findViewById(R.id.naver_movie_detailUrl);
        mButtonDetailUrl.setBackgroundResource(R.drawable.ripple_help_choice_widget);
        mButtonSameNameUrl = (Button) findViewById(R.id.naver_movie_sameNameMovieUrl);
        mButtonSameNameUrl.setBackgroundResource(R.drawable.ripple_help_choice_widget);
        mMovieRatingBar = (RatingBar) findViewById(R.id.naver_movie_ratingbar);
        mMoviePoster = (ImageView) findViewById(R.id.image_Movie_Poster);
    }

    @Override
    public void initialize(final NaverData mNaverData, final WidgetDecorator decor,
                           final WidgetActionListener listener, final int appId) {
        appID = appId;
        setTag(appID);
        // The poster is fetched off the calling thread because network I/O on Android's main
        // thread throws. The worker only passes the bitmap to the handler; views are touched in
        // the handler.
        final int request = ++mPosterRequest;
        new Thread(new Runnable() {
            public void run() {
                URL picURL = null;
                InputStream input = null;
                Bitmap poster = null;
                try {
                    // If getNaverMovieSingleData() returns null or the poster string is not a
                    // valid URL, this throws and the catch sends a null-poster message instead.
                    picURL = new URL(mNaverData.getNaverMovieSingleData().getPoster());
                    input = picURL.openStream();
                    // decodeStream returns null for data it cannot decode, so a completed download
                    // can still deliver a null bitmap.
                    poster = BitmapFactory.decodeStream(input);
                    mHandler.obtainMessage(0, request, 0, poster).sendToTarget();
                    input.close();
                } catch (Exception e) {
                    // A message is sent on failure too, so the cover view is still hidden and the
                    // poster view shown, without an earlier movie's poster.
                    mHandler.obtainMessage(0, request, 0, poster).sendToTarget();
                    SemLog.d(TAG, "Exception " + e.toString());
                } finally {
                    // input is only non-null once openStream has succeeded, so the stream is
                    // closed whichever path was taken.
                    if ((picURL != null) && (input != null)) {
                        try {
                            input.close();
                        } catch (Exception e) {
                            SemLog.d(TAG, "Exception " + e.toString());
                        }
                    }
                }
            }
        }).start();

        // The text fields are filled right away, independent of the poster download, and only when
        // movie data exists.
        if (mNaverData.getNaverMovieSingleData() != null) {
            setData(mNaverData.getNaverMovieSingleData());
        }

    }

    /**
     * Colours the whole heading bluish gray; the exclusive span flags keep text appended right
     * after it from taking on the colour.
     */
    private SpannableString setFormating1(String heading) {
        SpannableString text1 = new SpannableString(heading);
        ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.bluish_gray));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

    /**
     * Same as setFormating1 but black, used for the value that follows each heading.
     */
    private SpannableString setFormating2(String data) {
        SpannableString text1 = new SpannableString(data);
        ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setData(final NaverData.NaverMovieSingleData movieData) {
        // txtMovieDetails is built with append, so it must be emptied first or each update would
        // add another set of lines.
        clearViews();

        txtMovieTitle.setText(movieData.getTitle());
        if ((movieData.getPlayflag().isEmpty()))
            txtMoviePlayFlag.setVisibility(View.GONE);
        else {
            txtMoviePlayFlag.setText(movieData.getPlayflag());
            txtMoviePlayFlag.setVisibility(View.VISIBLE);
        }
        txtRatingScore.setText(movieData.getRating());
        txtMovieGenre.setText(movieData.getGenre());
        txtMovieRuntime.setText(movieData.getRuntime());
        // Expects the open date as at least three dash-separated parts, which are passed in order
        // as the formatter's three date fields.
        String[] date = movieData.getOpenDate().split("-");
        txtMovieOpenDate.setText(DateFormatUtil.getDateFormatWithoutWeekday(mcontext, date[0], date[1], date[2]));
        // Builds three lines, each in the form heading, two spaces, value: director, actors and
        // grade, with headings and values in different colours.
        txtMovieDetails.append(setFormating1(getResources().getString(R.string.naver_director)));
        txtMovieDetails.append("  ");
        txtMovieDetails.append(setFormating2(movieData.getDirectors()));

        txtMovieDetails.append("\n");
        txtMovieDetails.append(setFormating1(getResources().getString(R.string.naver_actors)));
        txtMovieDetails.append("  ");
        txtMovieDetails.append(setFormating2(movieData.getActors()));

        txtMovieDetails.append("\n");
        txtMovieDetails.append(setFormating1(getResources().getString(R.string.naver_grade)));
        txtMovieDetails.append("  ");
        txtMovieDetails.append(setFormating2(movieData.getGrade()));

        // The rating string is halved for the bar, so "8.4" sets 4.2; a non-empty value must parse
        // as a float, and an empty one leaves the bar's earlier rating in place.
        if (movieData.getRating() != null && (!movieData.getRating().isEmpty())) {
            mMovieRatingBar.setRating((Float.parseFloat(movieData.getRating()) / 2));
        }
        // Display-only, so the user cannot change the rating.
        mMovieRatingBar.setIsIndicator(true);
        mButtonDetailUrl.setEnabled(true);
        // Together these two blocks leave each button visible and enabled exactly when its own URL
        // is non-empty. For example, an empty booking URL with a non-empty same-name URL hides
        // booking and shows same-name. Both getters must return non-null strings.
        if (movieData.getBookingUrl().isEmpty()) {
            mButtonBookingUrl.setVisibility(View.GONE);
            mButtonBookingUrl.setEnabled(false);
            if (movieData.getSamenamesUrl().isEmpty()) {
                mButtonSameNameUrl.setVisibility(View.GONE);
                mButtonSameNameUrl.setEnabled(false);
            } else {
                mButtonSameNameUrl.setVisibility(View.VISIBLE);
                mButtonSameNameUrl.setEnabled(true);
            }
        } else {
            mButtonBookingUrl.setVisibility(View.VISIBLE);
            mButtonBookingUrl.setEnabled(true);
        }
        if (movieData.getSamenamesUrl().isEmpty()) {
            mButtonSameNameUrl.setVisibility(View.GONE);
            mButtonSameNameUrl.setEnabled(false);
            if (movieData.getBookingUrl().isEmpty()) {
                mButtonBookingUrl.setVisibility(View.GONE);
                mButtonBookingUrl.setEnabled(false);
            } else {
                mButtonBookingUrl.setVisibility(View.VISIBLE);
                mButtonBookingUrl.setEnabled(true);
            }
        } else {
            mButtonSameNameUrl.setVisibility(View.VISIBLE);
            mButtonSameNameUrl.setEnabled(true);
        }
        mButtonBookingUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = movieData.getBookingUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                mcontext.startActivity(intent);
                // Set only after startActivity returns, so a launch that throws leaves the static
                // flag unchanged.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });
        // Same scheme handling as the booking button, for the detail URL; this button is always
        // enabled.
        mButtonDetailUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = movieData.getDetailUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                mcontext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });
        // Same as above for the same-name URL; it is only reachable while that button is enabled.
        mButtonSameNameUrl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = movieData.getSamenamesUrl();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                intent.setData(Uri.parse(url));
                mcontext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });
    }

    /**
     * Only the details text needs resetting; every other view is overwritten field by field in
     * setData.
     */
    private void clearViews() {
        txtMovieDetails.setText("");
    }

    /**
     * Repeats initialize's poster download and text fill for new data, keeping the application id
     * set in initialize, and always returns null.
     */
    @Override
    public View onUpdateWidget(Object data) {
        final NaverData mNaverData = (NaverData) data;
        final int request = ++mPosterRequest;
        new Thread(new Runnable() {
            public void run() {
                URL picURL = null;
                InputStream input = null;
                Bitmap poster = null;
                try {
                    picURL = new URL(mNaverData.getNaverMovieSingleData().getPoster());
                    input = picURL.openStream();
                    poster = BitmapFactory.decodeStream(input);
                    mHandler.obtainMessage(0, request, 0, poster).sendToTarget();
                    input.close();
                } catch (Exception e) {
                    mHandler.obtainMessage(0, request, 0, poster).sendToTarget();
                    SemLog.d(TAG, "Exception " + e.toString());
                } finally {
                    if ((picURL != null) && (input != null)) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            SemLog.d(TAG, "IOException " + e.toString());
                        }
                    }
                }
            }
        }).start();
        if (mNaverData.getNaverMovieSingleData() != null) {
            setData(mNaverData.getNaverMovieSingleData());
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    /**
     * Fixed value, the same one NaverRegionWidget returns.
     */
    @Override
    public int getWidgetId() {
        return 2;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(241, mClickEventDetails);
    }

    /**
     * Receives poster results from the download threads and holds the widget only weakly, so
     * pending messages do not keep a discarded widget alive; they are dropped once it has been
     * collected.
     */
    private static class NaverMoviePosterHandler extends Handler {
        private final WeakReference<NaverMovieWidget> outer;

        NaverMoviePosterHandler(final NaverMovieWidget out) {
            this.outer = new WeakReference<NaverMovieWidget>(out);
        }

        @Override
        public void handleMessage(final Message msg) {
            NaverMovieWidget o = this.outer.get();
            if (o != null) {
                // arg1 is the request number captured when the download started; any value other
                // than the latest marks a stale result.
                if (msg.arg1 != o.mPosterRequest)
                    return;
                // A null bitmap clears an earlier poster, but the poster is still revealed and
                // the cover hidden.
                Bitmap poster = (Bitmap) msg.obj;
                if (poster != null)
                    o.mMoviePoster.setImageBitmap(poster);
                else if (o.mPosterImage != null)
                    o.mMoviePoster.setImageDrawable(null);
                // Recorded so that the next null result knows an image is showing and clears it.
                o.mPosterImage = poster;
                o.mMoviePoster.setVisibility(View.VISIBLE);
                o.findViewById(R.id.text_Movie_Poster_Cover).setVisibility(View.GONE);
                o.mMoviePoster.invalidate();
            }
        }
    }
}
