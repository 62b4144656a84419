/*
 * Shows a page of memos as a tappable list inside a swipeable voice-assistant widget. initialize
 * and onUpdateWidget both take the memo list and read paging counts from its first element. They
 * then hand the list to setMemoData, which builds one row per memo through MemoListAdapter. When a
 * next or previous page was requested, the rows are swapped in behind a fade animation. Tapping a
 * row retires the widget and reports the 1-based row number. A horizontal drag on a row is
 * swallowed so it is not taken as a tap.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.MemoData;
import com.samsung.vsf.database.MemoNativeDataHandler;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;

import java.util.ArrayList;
import java.util.Date;

public class MemoChoiceWidget extends WidgetCommon<ArrayList<MemoData>> implements View.OnClickListener {
    /**
     * Titles fully matching any of these three patterns are shown as the no-title string; for
     * example "NewMemo_12345678_123456" matches the second pattern (8 digits, then 6 digits).
     */
    final private static String mMemoDefaultTitlePatternNote3Device = "(Memo_NewMemo)_([0-9]{6})_([0-9]{6})";
    final private static String mMemoDefaultTitlePatternS4Device = "(NewMemo)_([0-9]{8})_([0-9]{6})";
    final private static String mMemoDefaultTitlePatternNote3Device1 = "(Memo)__([0-9]{6})_([0-9]{6})";

    public MemoChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        layoutContainer = (LinearLayout) findViewById(R.id.memo_list_container);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        SwipeInit();
        PreloadAppLogging.insertLog(this.getContext(), "com.samsung.voiceserviceplatform",
                "MEMO");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean isWidgetReplaceable() {
        return true;
    }

    /**
     * The list must be non-empty when given, because the list count is read from element 0; a null
     * list leaves everything but the application id untouched.
     */
    @Override
    public void initialize(ArrayList<MemoData> memoObject, WidgetDecorator decor,
            WidgetActionListener listener, int ApplicationID) {
        mAppId = ApplicationID;
        if (memoObject != null) {
            totalCount = memoObject.get(0).getmListCount();
            UpdateDots();
            UpdateProgress();
            setMemoData(memoObject);
        }
    }

    /**
     * Cancels a pending retire and clears queued messages 1 and 2 before redrawing with the new
     * page; always returns null.
     */
    @Override
    public View onUpdateWidget(Object memoObject) {
        super.cancelRetire();
        ev.removeMessages(1);
        ev.removeMessages(2);
        if (memoObject != null) {
            ArrayList<MemoData> memoList = ((ArrayList<MemoData>) memoObject);
            totalCount = memoList.get(0).getmListCount();
            UpdateDots();
            UpdateProgress();
            setMemoData(memoList);
        }
        return null;
    }

    /**
     * Rows are built eagerly into a plain LinearLayout rather than a scrolling list, so every memo
     * in the list gets a view at once; element 0 also supplies the current index used for the
     * dots.
     */
    private void setMemoData(ArrayList<MemoData> memoList) {
        if (memoList != null) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            SamsungDataConstants.APPLICATION_HADLIST = true;
            currentCount = memoList.get(0).getmCurrentIndex();
            SettingDots();

            MemoListAdapter adapter = new MemoListAdapter(getContext(), memoList);
            // On a next or previous page change, the old rows stay on screen during the fade-out
            // and are only replaced in onAnimationEnd, alongside the fade-in; with neither flag
            // set, the rows are replaced immediately.
            if (nextClicked) {
                Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                rootLayout.setAnimation(nextFadeOut);
                nextFadeOut.start();
                nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        Animation nextFadeIn = AnimationUtils.loadAnimation(mContext,
                                R.anim.next_fade_in);
                        rootLayout.setAnimation(nextFadeIn);
                        nextFadeIn.start();
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                });
            } else if (previousClicked) {
                Animation previousFadeOut = AnimationUtils.loadAnimation(mContext,
                        R.anim.previous_fade_out);
                rootLayout.setAnimation(previousFadeOut);
                previousFadeOut.start();
                previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        Animation previousFadeIn = AnimationUtils.loadAnimation(mContext,
                                R.anim.previous_fade_in);
                        rootLayout.setAnimation(previousFadeIn);
                        previousFadeIn.start();
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                });
            } else {
                layoutContainer.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View view = adapter.getView(i, null, null);
                    layoutContainer.addView(view, params);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter used only as a row factory: setMemoData calls getView with no recycled view and no
     * parent, so each row is freshly inflated.
     */
    class MemoListAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        ArrayList<MemoData> memoDataList;

        MemoListAdapter(Context context, ArrayList<MemoData> memoDataList) {
            mInflater = LayoutInflater.from(context);
            this.memoDataList = memoDataList;
        }

        @Override
        public int getCount() {
            return memoDataList.size();
        }

        @Override
        public Object getItem(int id) {
            return memoDataList.get(id);
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        /**
         * The position decides the row background and divider, the memo supplies title, content
         * and icons, and the date is fetched again from the memo store by id.
         */
        @Override
        public View getView(final int id, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                int layoutId = R.layout.item_memo_choice;
                view = mInflater.inflate(layoutId, null);
                holder = new ViewHolder();
                holder.title = (TextView) view.findViewById(R.id.memo_title);
                holder.title2 = (TextView) view.findViewById(R.id.memo_title2);
                holder.content = (TextView) view.findViewById(R.id.memo_content);
                holder.content2 = (TextView) view.findViewById(R.id.memo_content2);
                holder.date = (TextView) view.findViewById(R.id.memo_date);
                holder.date2 = (TextView) view.findViewById(R.id.memo_date2);
                holder.divider = view.findViewById(R.id.memo_divider);
                holder.isVoiceMemo = (ImageView) view.findViewById(R.id.voice_or_locked_memo);
                holder.isFavorite = (ImageView) view.findViewById(R.id.memo_favorite_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Backgrounds depend on position: the first row gets the top shape, the last the
            // bottom shape, and others the middle shape. The divider is only set on the last row,
            // where it shows only when the dots container is visible and the list does not hold
            // exactly 5 items.
            if (id == 0) {
                view.setBackgroundResource(R.drawable.ripple_list_top);
            } else if (id >= getCount() - 1) {
                view.setBackgroundResource(R.drawable.ripple_list_bottom);
                if (layoutContainerDots.getVisibility() == View.VISIBLE) {
                    if (getCount() == 5) {
                        holder.divider.setVisibility(View.GONE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.divider.setVisibility(View.GONE);
                }
            } else {
                view.setBackgroundResource(R.drawable.ripple_list_middle);
            }
            // A single-row list overrides the top background chosen above with the standalone
            // popup background.
            if (getCount() == 1) {
                view.setBackgroundResource(R.drawable.new_voice_talk_screen_custom_popup);
            }
            MemoData memoDescData = memoDataList.get(id);

            String title = memoDescData.getTitle();
            // An empty title also counts as no title; the raw title is kept, so the empty check
            // below still sees the original value.
            if (title.matches(mMemoDefaultTitlePatternS4Device)
                    || title.matches(mMemoDefaultTitlePatternNote3Device)
                    || title.matches(mMemoDefaultTitlePatternNote3Device1) || title.isEmpty()) {
                holder.title.setText(R.string.no_title);
                holder.title2.setText(R.string.no_title);
            } else {
                holder.title.setText(title);
                holder.title2.setText(title);
            }

            holder.content.setVisibility(View.VISIBLE);
            holder.content2.setVisibility(View.VISIBLE);

            String content = memoDescData.getContent();
            // Content and title both empty gives a placeholder in bluish gray. Empty content with
            // a real title hides both content views. Otherwise the text is black. The visibility
            // reset above matters because only the middle case hides the views.
            if (content.isEmpty() && title.isEmpty()) {
                content = getResources().getString(
                        R.string.memo_no_text);
                holder.content.setTextColor(getResources().getColor(
                        R.color.bluish_gray));
                holder.content2.setTextColor(getResources().getColor(
                        R.color.bluish_gray));
            } else if (content.isEmpty()) {
                holder.content.setVisibility(View.GONE);
                holder.content2.setVisibility(View.GONE);
            } else {
                holder.content.setTextColor(getResources().getColor(
                        R.color.black));
                holder.content2.setTextColor(getResources().getColor(
                        R.color.black));
            }
            holder.content.setText(content);
            holder.content2.setText(content);

            MemoNativeDataHandler memohandler = new MemoNativeDataHandler(GUIController
                    .getGuiControllerInstance().getApplicationContext());

            // Builds a query object carrying only this memo's id and the "Check Id" marker;
            // dataActionExecutor returns a list whose first element supplies the stored date.
            MemoData memoDesc = new MemoData(String.valueOf(memoDescData.getId()),
                    null, null, null, null, false, null, "Check Id", 0, 0);

            ArrayList<MemoData> memoAll = new ArrayList<MemoData>();

            memoAll.add(memoDesc);
            ArrayList<MemoData> memos = (ArrayList<MemoData>) memohandler
                    .dataActionExecutor(memoAll);
            if (memos != null && memos.get(0) != null) {
                if (memos.get(0).getDate() != null) {
                    String mDuration;
                    // The stored date string is parsed as a long and used as epoch milliseconds.
                    // If it is not numeric, Long.valueOf throws NumberFormatException.
                    Long modifiedTime = Long.valueOf(memos.get(0).getDate()) ;
                    Date date = new Date(modifiedTime);

                    // Indices 0 and 1 of the returned array are joined with a colon when the
                    // device uses 24-hour time, otherwise 2 and 3; the result is appended as
                    // "<date with weekday>, <time>".
                    String time[] = DateFormatUtil.getTimeForSPlannerMemoList(mContext, modifiedTime);
                    if (DateFormat.is24HourFormat(mContext)) {
                        mDuration = time[0] + ":" + time[1];
                    } else {
                        mDuration = time[2] + ":" + time[3];
                    }

                    holder.date.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, date)
                            + ", " + mDuration);
                    holder.date2.setText(DateFormatUtil.getDateFormatWithWeekday(mContext, date)
                            + ", " + mDuration);

                }
            }

            // Voice and locked memos share one icon view, and the lock check runs second, so a
            // memo that is both shows the lock image.
            holder.isVoiceMemo.setVisibility(View.GONE);
            if (memoDescData.isVoiceContent()) {
                holder.isVoiceMemo.setVisibility(View.VISIBLE);
                holder.isVoiceMemo.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_memo_inactive));
            }
            if(memoDescData.isLocked())
            {
                holder.isVoiceMemo.setVisibility(View.VISIBLE);
                holder.isVoiceMemo.setImageDrawable(getResources().getDrawable(
                        R.drawable.lock_memo_img));
            }

            if (memoDescData.isFavorite()) {
                holder.isFavorite.setVisibility(View.VISIBLE);
                holder.isFavorite.setImageDrawable(getResources().getDrawable(
                        R.drawable.svoice_memo_ic_star));
            } else {
                holder.isFavorite.setVisibility(View.GONE);
            }
            // The row position is stored in the holder so the shared click handler can read it
            // back from the view's tag.
            holder.position = id;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retires the widget before reporting, and sets the activity's launch flag;
                    // the reported value is 1-based, so the first row sends "1".
                    v.animate();
                    retire();
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    ViewHolder holder=(ViewHolder) v.getTag();
                    handleUserClickEvents(new UserClickEventDetails("Memo", "selectListItem", "" + (holder.position+1)));
                }
            });

            // Records the x position on touch-down. On release, a horizontal move of more than 120
            // returns true so the release is consumed and no click fires; for example, down at 300
            // and up at 150 is a move of 150 and is consumed.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean retValue = false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downVal = event.getX();
                            break;

                        case MotionEvent.ACTION_UP:
                            // a horizontal swipe is consumed instead of being treated as a click
                            if (Math.abs(downVal - event.getX()) > 120) {
                                v.setPressed(false);
                                retValue = true;
                            }
                            break;
                    }
                    return retValue;
                }
            });

            return view;
        }

        class ViewHolder {
            TextView title;
            TextView title2;
            TextView content;
            TextView content2;
            TextView date;
            TextView date2;
            View divider;
            ImageView isVoiceMemo;
            ImageView isFavorite;
            int position;
        }

    }

    @Override
    public void onRetireWidget(Object data) {

    }

    /**
     * Returns true for every event, so touches reaching the widget itself are consumed here and
     * never passed to parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Each row click is forwarded to the upload manager's click-event sender, tagged with the
     * fixed value 207.
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(
                207, mClickEventDetails);

    }
}
