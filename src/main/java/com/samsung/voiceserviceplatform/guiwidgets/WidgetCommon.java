/*
 * Base for paged list widgets that show one page of items at a time, with previous and next arrow
 * buttons, a spinner per arrow and page dots. SwipeInit binds the arrow views, so it must run
 * after the layout is inflated and before any other method touches them; layoutContainer,
 * currentCount and totalCount must also be set. An arrow click sets a static direction flag, swaps
 * that arrow for its spinner, disables both arrows and posts a 10-second timeout to
 * EventScrollHandler, which restores the list and arrows through updateProgressState. SettingDots
 * redraws arrows and dots for the current page, and retire clears any spinner still showing.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.lang.ref.WeakReference;

public abstract class WidgetCommon<Type> extends Widget<Type> {
    /**
     * Minimum vertical drag, in pixels, that MyGestureDetector.onScroll counts as a page gesture.
     */
    protected static final int SWIPE_MIN_DISTANCE = 120;
    private static final String TAG = "WidgetCommon";
    /**
     * Static, so one pair of flags is shared by every instance; each is set by an arrow click or a
     * drag and reset by updateProgressState once its arrow is restored.
     */
    public static boolean previousClicked = false;
    public static boolean nextClicked = false;
    public static final int MAX_COUNT = 5;
    /**
     * Items per page; the page arithmetic below divides by it, so it must stay above zero.
     */
    protected int PAGE_SIZE = 5;
    protected double downVal = 0;
    /**
     * 1-based index of the page shown, so values of 2 or more allow the previous arrow.
     */
    protected int currentCount;
    protected int totalCount;
    /**
     * Set by UpdateDots to the page count minus one, e.g. 12 items at 5 per page give (12 - 1) / 5
     * = 2 for three pages.
     */
    protected int totalPageCount;
    protected int normalPixel;
    protected int selectPixel;
    protected int dothPixel;
    protected int dotwPixel;
    protected FrameLayout topArrowContainer;
    protected FrameLayout bottomArrowContainer;
    protected ImageView topArrow;
    protected ImageView bottomArrow;
    protected ProgressBar topArrowProgress;
    protected ProgressBar bottomArrowProgress;
    protected Context mContext;
    protected LinearLayout rootLayout;
    protected LinearLayout layoutContainerDots;
    protected LinearLayout layoutContainer;
    protected LinearLayout layoutContainerProgress;
    protected int mAppId;
    /**
     * Receives the 10-second timeout messages posted by the arrow clicks.
     */
    public EventScrollHandler ev;
    /**
     * Number of dots SettingDots walks; UpdateDots resets it to 1.
     */
    int childCount;
    /**
     * When true on the last page, SettingDots selects the dot one past the walked range.
     */
    private boolean eclispseDots;

    public WidgetCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The context is cast to SVoiceMainActivity, so any other context throws
        // ClassCastException; the handler binds to the Looper of the thread that builds the
        // widget.
        ev = new EventScrollHandler((SVoiceMainActivity) mContext);
    }

    public void SwipeInit() {
        bottomArrow = (ImageView) this.findViewById(R.id.bottomArrow);
        topArrow = (ImageView) this.findViewById(R.id.topArrow);
        bottomArrowContainer = (FrameLayout) this
                .findViewById(R.id.bottom_arrow_container);
        topArrowContainer = (FrameLayout) this
                .findViewById(R.id.top_arrow_container);
        bottomArrowProgress = (ProgressBar) this.findViewById(R.id.bottom_arrow_progress);
        topArrowProgress = (ProgressBar) this.findViewById(R.id.top_arrow_progress);
        // Each listener raises its flag before calling the swipe method so updateProgressState
        // later knows which arrow to restore; the flag stays set even when the swipe method finds
        // no page to move to.
        topArrowContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                previousClicked = true;
                rightSwipe();
            }
        });

        bottomArrowContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextClicked = true;
                leftSwipe();
            }
        });
        bottomArrowContainer.setContentDescription(getResources().getString(R.string.alarm_next));
        topArrowContainer.setContentDescription(getResources().getString(R.string.music_previous));
        layoutContainerProgress = (LinearLayout) this.findViewById(R.id.swipe_list_container);
        layoutContainerDots = (LinearLayout) this.findViewById(R.id.swipe_list_container1);
        // applyDimension converts dp to pixels for this display and the cast truncates; at density
        // 3.0 the 9 dp sizes become 27 px and the 13 dp width of the "more" dot becomes 39 px.
        dothPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
        dotwPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 13,
                getResources().getDisplayMetrics());
        normalPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
        selectPixel = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 9,
                getResources().getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        return super.dispatchTouchEvent(me);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /*Intercept touch event for listView*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            layoutContainer.getChildAt(layoutContainer.getChildCount() - 1);
        }
        // Always returns false, so touch events pass on to the child views instead of being taken
        // by this widget.
        return false;
    }

    /*update progress bar state*/
    public void updateProgressState() {
        // The two checks are independent: each restores only the arrow whose flag is set, resets
        // that flag so the restore runs once per click, and re-enables both arrows.
        if (previousClicked) {
            previousClicked = false;
            topArrow.setVisibility(View.VISIBLE);
            topArrowProgress.setVisibility(View.GONE);
            topArrowContainer.setEnabled(true);
            bottomArrowContainer.setEnabled(true);
        }
        if (nextClicked) {
            nextClicked = false;
            bottomArrow.setVisibility(View.VISIBLE);
            bottomArrowProgress.setVisibility(View.GONE);
            bottomArrowContainer.setEnabled(true);
            topArrowContainer.setEnabled(true);
        }
    }

    /**
     * Delegates to retire, which also clears any spinner.
     */
    public void disableClick() {
        retire();
    }

    /*Next Click*/
    private void leftSwipe() {
        // Next is allowed only with more than one page and a page after currentCount: the page
        // count is (totalCount - 1) / PAGE_SIZE + 1, so 12 items give 3 pages and currentCount
        // must be 2 or less.
        if (totalCount > PAGE_SIZE && ((currentCount + 1 <= ((totalCount - 1) / PAGE_SIZE) + 1))) {
            // While the request is pending the arrow is replaced by its spinner and both arrows
            // are disabled to block a second request.
            bottomArrow.setVisibility(View.GONE);
            bottomArrowProgress.setVisibility(View.VISIBLE);
            bottomArrowContainer.setEnabled(false);
            topArrowContainer.setEnabled(false);
            SVoiceMainActivity.leftSwipe = true;
            SVoiceMainActivity.rightSwipe = false;
            // Clearing both timeout codes before posting leaves a single pending timeout, so
            // switching direction cancels the earlier one; message 1 reaches EventScrollHandler
            // after 10000 ms.
            ev.removeMessages(1);
            ev.removeMessages(2);
            ev.sendEmptyMessageDelayed(1, 10000);
            handleUserClickEvents(new UserClickEventDetails("System", null, "System Global Next Page"));
        } else {
            SVoiceLog.info("AlarmChoiceWidget", "This is the Last Page");
        }

    }

    /*Previous Click*/
    private void rightSwipe() {
        // Previous is allowed from page 2 onward, since currentCount is 1-based.
        if ((currentCount - 1) > 0) {
            topArrow.setVisibility(View.GONE);
            topArrowProgress.setVisibility(View.VISIBLE);
            topArrowContainer.setEnabled(false);
            bottomArrowContainer.setEnabled(false);
            SVoiceMainActivity.rightSwipe = true;
            SVoiceMainActivity.leftSwipe = false;
            ev.removeMessages(1);
            ev.removeMessages(2);
            // Same timeout scheme as leftSwipe, with message code 2.
            ev.sendEmptyMessageDelayed(2, 10000);
            handleUserClickEvents(new UserClickEventDetails("System", null, "System Global Previous Page"));
        } else {
            SVoiceLog.info("AlarmChoiceWidget", "This is the First Page");
        }
    }

    /*code to create and update the dots at bottom*/
    public synchronized void SettingDots() {

        {
            // Arrow visibility is set in three passes: first previous alone from page 2 on,
            // otherwise next alone; then both when a later page also exists; last both hidden when
            // all items fit one page. With 12 items, page 1 shows next, page 2 both, page 3
            // previous.
            if ((currentCount - 1) > 0) {
                topArrowContainer.setVisibility(View.VISIBLE);
                bottomArrowContainer.setVisibility(View.GONE);
                topArrow.setVisibility(View.VISIBLE);
                topArrowProgress.setVisibility(View.GONE);
                topArrowContainer.setEnabled(true);

            } else {
                bottomArrowContainer.setVisibility(View.VISIBLE);
                topArrowContainer.setVisibility(View.GONE);
                bottomArrow.setVisibility(View.VISIBLE);
                bottomArrowProgress.setVisibility(View.GONE);
                bottomArrowContainer.setEnabled(true);
            }
            if (totalCount > PAGE_SIZE && ((currentCount + 1 <= ((totalCount - 1) / PAGE_SIZE) + 1))) {
                if ((currentCount - 1) > 0) {
                    bottomArrowContainer.setVisibility(View.VISIBLE);
                    topArrowContainer.setVisibility(View.VISIBLE);
                    topArrow.setVisibility(View.VISIBLE);
                    topArrowProgress.setVisibility(View.GONE);
                    topArrowContainer.setEnabled(true);
                    bottomArrow.setVisibility(View.VISIBLE);
                    bottomArrowProgress.setVisibility(View.GONE);
                    bottomArrowContainer.setEnabled(true);
                }
            }
            if (totalCount <= PAGE_SIZE) {
                bottomArrowContainer.setVisibility(View.GONE);
                topArrowContainer.setVisibility(View.GONE);
            }

            // The loop counter is 1-based and the dot index is count - 1; the dot matching
            // currentCount is drawn selected and the others small, all sized 9 dp.
            boolean visited = false;
            ImageView img;
            for (int count = 1; count <= childCount; count++) {


                img = (ImageView) layoutContainerDots.getChildAt(count - 1);
                if (count == currentCount) {
                    visited = true;
                    img.setImageResource(R.drawable.voice_news_carousel_selected);
                    img.getLayoutParams().height = selectPixel;
                    img.getLayoutParams().width = selectPixel;
                } else {
                    img.setImageResource(R.drawable.voice_news_carousel_small);
                    img.getLayoutParams().height = normalPixel;
                    img.getLayoutParams().width = normalPixel;
                }
            }
            // On the last page with eclispseDots set, the dot at index childCount, one past the
            // loop, is selected and the first dot becomes the wider "more" dot.
            if (currentCount == totalPageCount + 1 && eclispseDots == true) {
                img = (ImageView) layoutContainerDots.getChildAt(childCount);
                img.setImageResource(R.drawable.voice_news_carousel_selected);
                img.getLayoutParams().height = selectPixel;
                img.getLayoutParams().width = selectPixel;
                img = (ImageView) layoutContainerDots.getChildAt(0);
                img.setImageResource(R.drawable.voice_news_carousel_more);
                img.getLayoutParams().width = dotwPixel;
                img.getLayoutParams().height = dothPixel;
            } else {
                // When currentCount lies beyond the walked dots, none matched, so the last walked
                // dot is selected and the first becomes the "more" dot; with childCount 1 both
                // steps hit index 0 and the "more" image wins.
                if (!visited) {
                    img = (ImageView) layoutContainerDots.getChildAt(childCount - 1);
                    img.setImageResource(R.drawable.voice_news_carousel_selected);
                    img.getLayoutParams().height = selectPixel;
                    img.getLayoutParams().width = selectPixel;
                    img = (ImageView) layoutContainerDots.getChildAt(0);
                    img.setImageResource(R.drawable.voice_news_carousel_more);
                    img.getLayoutParams().width = dotwPixel;
                    img.getLayoutParams().height = dothPixel;
                }
            }
        }
    }

    /*code to update the dots at bottom*/
    public void UpdateDots() {

        // Integer division: 5 items give 0, 6 items give 1.
        totalPageCount = (totalCount - 1) / PAGE_SIZE;

        eclispseDots = false;
        // The switch on the constant 0 always takes case 0, which sets the popup background, hides
        // the dots and drops both minimum heights to 0.
        switch (0) {
            case 0:
                layoutContainer.setBackground(mContext.getResources().
                        getDrawable(R.drawable.new_voice_talk_screen_custom_popup));
                layoutContainerDots.setVisibility(View.GONE);
                layoutContainerDots.setMinimumHeight(0);
                layoutContainer.setMinimumHeight(0);

                childCount = 1;

                break;
        }

    }

    /*set height of listView to set it fixed*/
    private void setMinimumHeightListener(final LinearLayout layoutContainer) {
        // Each layout pass pins the container's minimum height to its current height, so it keeps
        // that height when its content shrinks.
        layoutContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutContainer.setMinimumHeight(layoutContainer.getHeight());
            }
        });
    }

    /*Update Progress bar and its properties*/
    public void UpdateProgress() {
        // Clearing both swipe flags and swapping the progress container for the list ends a page
        // load; the arrow spinners are left to updateProgressState or SettingDots.
        SVoiceMainActivity.leftSwipe = false;
        SVoiceMainActivity.rightSwipe = false;
        layoutContainerProgress.setVisibility(View.GONE);
        layoutContainer.setVisibility(View.VISIBLE);

    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }

    @Override
    public int getWidgetId() {
        return 3;
    }

    @Override
    public void retire() {
        super.retire();
        // After the base retire runs, any visible arrow still showing its spinner is switched back
        // to the arrow image.
        clearListLoading();
    }

    private void clearListLoading() {
        // Only arrows whose container is visible are touched; hidden ones keep their current
        // state.
        if (topArrowContainer.getVisibility() == View.VISIBLE) {
            topArrowProgress.setVisibility(View.GONE);
            topArrow.setVisibility(View.VISIBLE);
        }

        if (bottomArrowContainer.getVisibility() == View.VISIBLE) {
            bottomArrowProgress.setVisibility(View.GONE);
            bottomArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cancelRetire() {
        super.cancelRetire();
    }

    /**
     * Messages 1 (next) and 2 (previous) are timeouts and are handled the same way: show the list,
     * hide the progress container and restore the arrows.
     */
    public class EventScrollHandler extends Handler {
        private final WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        EventScrollHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    layoutContainer.setVisibility(View.VISIBLE);
                    layoutContainerProgress.setVisibility(View.GONE);
                    // updateProgressState restores only an arrow whose click flag is still set.
                    updateProgressState();
                    break;
                case 2:
                    layoutContainer.setVisibility(View.VISIBLE);
                    layoutContainerProgress.setVisibility(View.GONE);
                    updateProgressState();
                    break;
                default:
                    break;
            }
        }
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(
                MotionEvent e1,
                MotionEvent e2, float distanceX, float distanceY) {
            try {
                // Y grows downward, so e1 minus e2 above 120 px is an upward drag (500 to 350
                // gives 150) and sets nextClicked; the reverse sets previousClicked. Only the
                // flags change; no page request is made here.
                if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE) {
                    nextClicked = true;
                } else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE) {
                    previousClicked = true;
                }
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from the down event claims the gesture so the detector goes on to
            // report scrolls.
            return true;

        }


    }
}
