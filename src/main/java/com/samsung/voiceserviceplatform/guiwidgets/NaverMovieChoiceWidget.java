/*
 * Fills a card with up to six movie rows and a "more" button that opens a web page.
 * onFinishInflate caches the child views, and initialize dereferences them, so it must run
 * afterwards. initialize sets the heading, builds the rows, keeps the first entry's "more" URL and
 * wires the button. Each row starts a background task that reads the poster URL from the ImageView
 * tag and sets the decoded bitmap on the UI thread. Tapping a row or the "more" button opens its
 * URL with ACTION_VIEW and sets a static flag on the main activity.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The View.OnClickListener implementation below does nothing; every click is handled by anonymous
 * listeners set in initialize and getView.
 */
public final class NaverMovieChoiceWidget extends Widget<NaverData> implements View.OnClickListener {
    private static final String TAG = "NaverMovieChoiceWidget";

    private LinearLayout layoutContainer;

    private Context mContext;
    private TextView txtMovieList;
    /**
     * If the "more" URL contains this substring, the heading switches from the movie list string
     * to the upcoming-movie list string.
     */
    public static final String COMIMING_MOVIE = "CommingMovie";
    private Button mButtonMore;
    /**
     * Static, so every instance of this widget reads and overwrites one shared value; initialize
     * writes it and the "more" button listener reads it.
     */
    private static String moreUrl;
    private int mAppId;

    /**
     * Categories that getGradeToInt derives from the grade text; getView maps each one to a badge
     * background and label.
     */
    public enum GradeInt {
        MOVIE_GRADE_12_OVER,
        MOVIE_GRADE_15_OVER,
        MOVIE_GRADE_18_OVER,
        MOVIE_GRADE_ALL,
        MOVIE_GRADE_UNKNOWN
    }

    private LinearLayout scroll_view_main;

    public NaverMovieChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The views found here are used by initialize without null checks, so inflation must finish
     * before initialize is called.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Code to initiate view creation
        layoutContainer = (android.widget.LinearLayout) findViewById(R.id.movie_list_container);
        scroll_view_main = (android.widget.LinearLayout) findViewById(R.id.scroll_view_main);
        mButtonMore = (Button) findViewById(R.id.button_more);
        txtMovieList = (TextView) findViewById(R.id.text_Movie_MainTitle);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isWidgetReplaceable() {
        return true;
    }

    @Override
    public void initialize(NaverData naverData, WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {
        mAppId = ApplicationID;
        txtMovieList.setText(R.string.movie_list);
        if (naverData.getNaverMovieChoiceData() != null) {
            setNaverMovieData(naverData.getNaverMovieChoiceData());
            // Only the first entry's URL is used for the button. An empty list throws
            // IndexOutOfBoundsException here, because only null is checked.
            moreUrl = naverData.getNaverMovieChoiceData().get(0).getMoreUrl();
            if (moreUrl != null) {

                if (moreUrl.contains(COMIMING_MOVIE)) {
                    txtMovieList.setText(R.string.comming_movie_list);
                }
            }

        }

        mButtonMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no URL the tap is ignored, so Uri.parse never gets null.
                if (moreUrl == null) {
                    return;
                }
                Intent launchWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(moreUrl));
                mContext.startActivity(launchWeb);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        });

    }

    /**
     * Rebuilds the rows from the new data but leaves the heading and the stored "more" URL as
     * initialize set them; it always returns null.
     */
    @Override
    public View onUpdateWidget(Object naverObject) {
        NaverData naverData = (NaverData) naverObject;
        if (naverData.getNaverMovieChoiceData() != null) {
            setNaverMovieData(naverData.getNaverMovieChoiceData());
        }
        return null;
    }

    /**
     * A null list leaves the current rows in place. Otherwise all children are removed first, so
     * repeated calls replace the rows rather than append to them.
     */
    private void setNaverMovieData(ArrayList<NaverData.NaverMovieChoiceData> naverMovieDataList) {
        if (naverMovieDataList != null) {
            final ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutContainer.removeAllViews();
            final NaverMovieListAdapter adapter = new NaverMovieListAdapter(getContext(),
                    naverMovieDataList);
            for (int i = 0; i < adapter.getCount(); i++) {
                // convertView is always null here, so every row is freshly inflated and the
                // holder-reuse branch in getView is not reached from this widget.
                final View view = adapter.getView(i, null, null);
                layoutContainer.addView(view, params);
            }
        }

    }

    class NaverMovieListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;

        ArrayList<NaverData.NaverMovieChoiceData> naverMovieDataList;

        NaverMovieListAdapter(Context context, ArrayList<NaverData.NaverMovieChoiceData> naverMovieDataList) {
            mInflater = LayoutInflater.from(context);
            this.naverMovieDataList = naverMovieDataList;
        }

        @Override
        public int getCount() {
            // Caps the row count at six, e.g. 10 entries give 6 rows and 4 entries give 4.
            return naverMovieDataList.size() <= 6 ? naverMovieDataList.size() : 6;
        }

        @Override
        public Object getItem(int index) {
            return naverMovieDataList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int index, View v, ViewGroup paret) {

            ViewHolder holder;
            // A new view gets its children looked up once and stored in a ViewHolder tag; a
            // recycled view takes the holder back from its tag.
            if (v == null) {
                final int layoutId = R.layout.item_naver_movie_choice;
                v = mInflater.inflate(layoutId, null);

                holder = new ViewHolder();
                holder.opendate = (TextView) v.findViewById(R.id.mv_item_open_date);
                holder.title = (TextView) v.findViewById(R.id.mv_item_title);
                holder.directors = (TextView) v.findViewById(R.id.mv_item_directors);
                holder.grade = (TextView) v.findViewById(R.id.mv_item_grade);
                holder.movieRank = (TextView) v.findViewById(R.id.text_Movie_Rank);

                holder.poster = (ImageView) v.findViewById(R.id.mv_item_imageviewposter);
                holder.rating = (RatingBar) v.findViewById(R.id.mv_item_ratingbar);
                holder.ratingValue = (TextView) v.findViewById(R.id.mv_item_rating_value);
                holder.mMovieDivider = v.findViewById(R.id.movie_divider);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final NaverData.NaverMovieChoiceData naverMovieChoiceData = naverMovieDataList.get(index);
            holder.opendate.setText(naverMovieChoiceData.getOpenDate().replaceAll("-", "."));
            // The open date must have at least three hyphen-separated parts (year, month, day);
            // fewer parts throw ArrayIndexOutOfBoundsException. This formatted text replaces the
            // dotted text set on the line above.
            final String[] date = naverMovieChoiceData.getOpenDate().split("-");
            holder.opendate.setText(DateFormatUtil.getDateFormatWithoutWeekday(mContext, date[0], date[1], date[2]));
            holder.title.setText(naverMovieChoiceData.getTitle());
            // One TextView holds two lines, directors then actors, each a gray label, a space and
            // a black value built from SpannableStrings.
            holder.directors.setText(setFormating1(getResources().getString(R.string.movie_directors)));
            holder.directors.append(" ");
            holder.directors.append(setFormating2(naverMovieChoiceData.getDirectors()));
            holder.directors.append("\n");
            holder.directors.append(setFormating1(getResources().getString(R.string.movie_actors)));
            holder.directors.append(" ");
            holder.directors.append(setFormating2(naverMovieChoiceData.getActors()));
            holder.ratingValue.setText(naverMovieChoiceData.getRating());
            holder.movieRank.setText(String.valueOf(index + 1));

            // The poster URL is stored as the ImageView's tag because GetPosterImage gets only the
            // view and reads the URL from it.
            holder.poster.setTag(naverMovieChoiceData.getPoster());
            new GetPosterImage().execute(holder.poster);
            // Ratings come as strings on a 10-point scale and are halved for the star bar, e.g.
            // "8.4" gives 4.2 stars. A non-numeric value throws NumberFormatException; an empty or
            // null one leaves the bar as it was.
            if (naverMovieChoiceData.getRating() != null && !naverMovieChoiceData.getRating().isEmpty()) {
                holder.rating.setRating(Float.parseFloat(naverMovieChoiceData.getRating()) / 2);
            }
            holder.rating.setIsIndicator(true); // do not allow user to change
            // the rating by touch

            final TextView gradeView = holder.grade;
            // Unknown grades get the same all-ages badge and "A" label as MOVIE_GRADE_ALL.
            switch (getGradeToInt(naverMovieChoiceData.getGrade())) {
            case MOVIE_GRADE_12_OVER:
                gradeView.setBackgroundResource(R.drawable.movie_age_15_bg);
                gradeView.setText("12");
                break;
            case MOVIE_GRADE_15_OVER:
                gradeView.setBackgroundResource(R.drawable.movie_age_15_bg);
                gradeView.setText("15");
                break;
            case MOVIE_GRADE_18_OVER:
                gradeView.setBackgroundResource(R.drawable.movie_age_18_bg);
                gradeView.setText("18");
                break;
            case MOVIE_GRADE_ALL:
                gradeView.setBackgroundResource(R.drawable.movie_age_all_bg);
                gradeView.setText("A");
                break;
            case MOVIE_GRADE_UNKNOWN:
                gradeView.setBackgroundResource(R.drawable.movie_age_all_bg);
                gradeView.setText("A");
                break;
            }

            // Hiding divider between the movie item
            if (index != 0 && index >= getCount() - 1) {
                holder.mMovieDivider.setVisibility(View.INVISIBLE);
            }
            if (index == getCount() - 1)
                v.findViewById(R.id.movie_divider).setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    String url = naverMovieChoiceData.getserviceUrl();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                }
            });

            return v;
        }

        /**
         * Caches a row's child views so a recycled row needs no new findViewById calls.
         */
        class ViewHolder {
            TextView opendate;
            TextView title;
            TextView directors;
            RatingBar rating;
            TextView ratingValue;
            TextView grade;
            TextView movieRank;
            ImageView poster;
            View mMovieDivider;
        }

    };

    /**
     * Makes the scroll container and the "more" button clickable and enabled each time the widget
     * is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scroll_view_main != null) {
            scroll_view_main.setClickable(true);
            scroll_view_main.setEnabled(true);
        }
        if (mButtonMore != null) {
            mButtonMore.setClickable(true);
            mButtonMore.setEnabled(true);
        }
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Forwards the click details unchanged to the upload manager singleton with a fixed event
        // code.
        DataUploadManager.getInstance().sendUserClickEvent(241,
                mClickEventDetails);
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Numeric prefixes are checked first, so "15..." gives MOVIE_GRADE_15_OVER before any string
     * resource is compared. The remaining checks need an exact match with the localized resource
     * strings, and anything else becomes MOVIE_GRADE_UNKNOWN.
     */
    public GradeInt getGradeToInt(String grade) {
        if (grade == null || grade.length() == 0)
            return GradeInt.MOVIE_GRADE_UNKNOWN;
        if (grade.startsWith("12"))
            return GradeInt.MOVIE_GRADE_12_OVER;
        else if (grade.startsWith("15"))
            return GradeInt.MOVIE_GRADE_15_OVER;
        else if (grade.startsWith("18") || grade.equals(mContext.getString(R.string.movie_grade_18_over))
                || grade.equals(mContext.getString(R.string.movie_teenanger_prohibited)))
            return GradeInt.MOVIE_GRADE_18_OVER;
        else if (grade.equals(mContext.getString(R.string.movie_grade_all)))
            return GradeInt.MOVIE_GRADE_ALL;
        else
            return GradeInt.MOVIE_GRADE_UNKNOWN;
    }

    @Override
    public int getWidgetId() {
        // Constant ID reported to the widget framework for this widget type.
        return 3; // this returns ID for this widget
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }

    /**
     * One task instance per row; the fields hold that row's view, URL and bitmap between
     * doInBackground and onPostExecute.
     */
    private class GetPosterImage extends AsyncTask<ImageView, Void, Bitmap> {

        String url;
        ImageView image = null;
        Bitmap bm = null;

        @Override
        protected Bitmap doInBackground(ImageView... params) {
            // Names the worker thread so poster downloads can be identified in thread dumps.
            Thread.currentThread().setName("MovieChoiceWidget");
            image = params[0];
            url = (String) image.getTag();
            return download_image(url);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the UI thread. A failed download passes null, which clears the ImageView.
            image.setImageBitmap(result);
        }

        /**
         * A non-200 response is only logged, and the stream is still read. Any IOException is
         * logged and leaves bm null, so the method returns null. The connection is disconnected in
         * the finally block on every path.
         */
        private Bitmap download_image(String url) {
            HttpURLConnection httpCon = null;
            try {
                final URL imageUrl = new URL(url);

                httpCon = (HttpURLConnection) imageUrl.openConnection();

                if (httpCon.getResponseCode() != 200) {
                    Log.d("SVoiceMainActivity", "Failed to connect");
                }
                final InputStream is = httpCon.getInputStream();
                bm = BitmapFactory.decodeStream(is);
                is.close();
            } catch (final IOException e) {
                Log.d("NaverMovieChoiceWidget", "IOException " + e.toString());
            } finally {
                if (httpCon != null) {
                    httpCon.disconnect();
                }
            }
            return bm;
        }

    }

    /**
     * Colors the whole string gray for labels; setFormating2 below is identical except that it
     * uses black, for values.
     */
    private SpannableString setFormating1(String data) {
        final SpannableString text1 = new SpannableString(data);
        final ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.prompt_gray));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

    private SpannableString setFormating2(String data) {
        final SpannableString text1 = new SpannableString(data);
        final ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

}
