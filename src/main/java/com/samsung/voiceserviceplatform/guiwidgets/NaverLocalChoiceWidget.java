/*
 * Shows up to six local search results as rows stacked in a LinearLayout, with a More button that
 * opens a web address in a viewer. onFinishInflate looks up the container and the button, so
 * initialize and onUpdateWidget must run after inflation. Both of them pass the result list to
 * setNaverLocalData. That method clears the container and asks the inner adapter for one freshly
 * inflated row per shown result, and the adapter is never attached to a list view. Each row's call
 * button dials that result's number through CallClickListener, and initialize takes the More
 * address from the first result only.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists up to six local search results as rows in local_list_container. The More button opens
 * this widget's moreUrl in a viewer.
 */
public final class NaverLocalChoiceWidget extends Widget<NaverData> implements View.OnClickListener {

    /**
     * Kept for starting activities and for the package manager lookup in the call handler.
     */
    private Context mContext;


    // UI
    private Button mButtonMore;
    /**
     * Per instance, so each widget's More leads to the URL set by its own initialize.
     */
    private String moreUrl;
    /**
     * Filled in onFinishInflate; setNaverLocalData clears and refills it on every call.
     */
    private LinearLayout layoutContainer;
    /**
     * Set by initialize and returned unchanged by getApplicationId.
     */
    private int mAppId;

    public NaverLocalChoiceWidget(final Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
    }


    /**
     * @see Widget#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must run before initialize, which uses mButtonMore directly and
        // layoutContainer through setNaverLocalData.
        layoutContainer = (LinearLayout) findViewById(R.id.local_list_container);
        mButtonMore = (Button)findViewById(R.id.button_more);
    }


    /**
     * Adds nothing to the base measurement.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void initialize(final NaverData naverData, WidgetDecorator decor,
                           WidgetActionListener listener,
                           final int ApplicationID) {
        mAppId = ApplicationID;
                        // A null list leaves both the rows and moreUrl untouched, so the More
                        // button then starts no viewer.
                        if (naverData.getNaverLocalData() != null) {
                            setNaverLocalData(naverData.getNaverLocalData());
                            // The More address comes from the first result only, so a non-null
                            // list here must hold at least one entry or get(0) throws.
                            moreUrl = naverData.getNaverLocalData().get(0).getMoreUrl();
                        }

        mButtonMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no moreUrl no viewer starts, yet the flag below is still set.
                if (moreUrl != null) {
                    Intent launchWeb = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(moreUrl));
                    mContext.startActivity(launchWeb);
                }
                // Set on every tap, whether or not an activity was started.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;

            }
        });
    }

    @Override
    public View onUpdateWidget(final Object naverObject) {
        // Retirement is cancelled before the new data is shown.
        super.cancelRetire();

        NaverData naverData = (NaverData) naverObject;

        // Rows are rebuilt from the new list, but moreUrl keeps the value set by initialize.
        if (naverData.getNaverLocalData() != null) {
            setNaverLocalData(naverData.getNaverLocalData());
        }

        // The rows are changed in place, so no replacement view is returned.
        return null;
    }

    /**
     * SET Naver Local Choice Widget
     */
    private void setNaverLocalData(final ArrayList<NaverData.NaverLocalData> naverLocalDataList) {

        if (naverLocalDataList != null) {

            // Each row fills the container's width and takes its own height.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Clearing first keeps rows from piling up when new data arrives after initialize.
            layoutContainer.removeAllViews();

            // The adapter serves only as a row factory here, and passing a null convertView makes
            // getView inflate a new row each time. With nine results, getCount gives 6 and six
            // rows are added.
            NaverLocalListAdapter adapter = new NaverLocalListAdapter(getContext(), naverLocalDataList);
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = adapter.getView(i, null, null);
                layoutContainer.addView(view, param);
            }

        }

    }

    /**
     * Required by View.OnClickListener but empty; the More button and each row's call button have
     * their own listeners.
     */
    @Override
    public void onClick(final View arg0) {}

    @Override
    public boolean isWidgetReplaceable() {
        return true;
    }

    @Override
    public void onRetireWidget(final Object data) {

    }

    /**
     * Builds row views from the result list; its getCount caps how many rows setNaverLocalData
     * adds.
     */
    class NaverLocalListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        ArrayList<NaverData.NaverLocalData> naverLocalDataList;

        NaverLocalListAdapter(Context context, ArrayList<NaverData.NaverLocalData> naverLocalDataList) {
            this.mInflater = LayoutInflater.from(context);
            this.naverLocalDataList = naverLocalDataList;
        }

        @Override
        public int getCount() {
            // Caps the count at six: a list of 4 gives 4, and a list of 9 gives 6.
            return naverLocalDataList.size() <= 6 ? naverLocalDataList.size() :6 ;
        }

        @Override
        public Object getItem(int position) {
            return naverLocalDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated with a null parent, so their layout params come from addView in
            // setNaverLocalData.
            if (convertView == null) {
                int layout = R.layout.item_naver_local_choice;
                convertView = this.mInflater.inflate(layout, null);
                holder = new ViewHolder();
                holder.name = (TextView)convertView.findViewById(R.id.ls_item_name);
                holder.call = (ImageButton)convertView.findViewById(R.id.ls_item_call);
                holder.address = (TextView)convertView.findViewById(R.id.ls_item_address);
                holder.distance = (TextView)convertView.findViewById(R.id.ls_item_distance);
                holder.category = (TextView)convertView.findViewById(R.id.ls_item_category);
                holder.rate_img = (RatingBar)convertView.findViewById(R.id.ls_item_rate_img);
                holder.review_count_num = (TextView)convertView.findViewById(R.id.ls_item_review_count);
                // The holder keeps the seven child lookups with the row, so a reused row skips
                // them.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The last row, at getCount() - 1, loses its divider.
            if (position == getCount() - 1) {
                convertView.findViewById(R.id.local_list_divider).setVisibility(View.GONE);
            }
            NaverData.NaverLocalData naverLocalData = naverLocalDataList.get(position);
            holder.name.setText(naverLocalData.getTitle());
            final String phoneNumber = naverLocalData.getPhoneNumber();
            // Without a number the button gets an empty listener, so a tap does nothing and any
            // earlier listener on a reused row is replaced.
            if (phoneNumber != null) {
                holder.call.setOnClickListener(new CallClickListener(phoneNumber));
            } else {
                holder.call.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                });
            }

            String addressString = naverLocalData.getAddress();
            // A null or empty address leaves the layout's own text in place.
            if (addressString != null && !addressString.isEmpty()) {
                holder.address.setText(addressString);
            }

            if (naverLocalData.getReviewScore() != null && !naverLocalData.getReviewScore().isEmpty()) {
                // The score string must parse as a number: "4.5" sets a rating of 4.5, and a
                // non-numeric score throws NumberFormatException.
                double rate = Double
                        .parseDouble(naverLocalData.getReviewScore());
                holder.rate_img.setRating((float) rate);
            }

            String reviewCount = naverLocalData.getReviewCount();
            if (reviewCount != null && !reviewCount.isEmpty()) {
                // A count of "12" shows as "(12)", and a null or empty count shows "(0)".
                holder.review_count_num.setText("(" + reviewCount + ")");
            } else {
                holder.review_count_num.setText("(0)");
            }

            // The distance string is divided by 1000 and shown with one decimal: "1234" gives
            // 1.234 and then "1.2km". It must parse as a number, and String.format uses the
            // default locale, so the decimal mark can differ.
            holder.distance.setText(String.format("%.1f", Double.parseDouble(naverLocalData.getDistance())/ 1000.0)+"km");

            holder.category.setText(" "+naverLocalData.getCategory());

            return convertView;
        }


        /**
         * Holds one row's number and places the call when that row's button is tapped.
         */
        private class CallClickListener implements View.OnClickListener {
            private String phoneNumber;
            Intent intent;

            public CallClickListener(String phoneNumberString) {
                phoneNumber = phoneNumberString;
            }

            @Override
            public void onClick(View v) {
                // Spaces are removed before the tel: URI is built, so "02 123 4567" gives
                // "tel:021234567".
                phoneNumber = phoneNumber.replaceAll(" ", "");
                String uri = "tel:"+phoneNumber.trim();
                intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse(uri));

                // The call starts only when at least one activity can handle ACTION_CALL for this
                // URI; otherwise the handler only logs.
                List<ResolveInfo> listActivity = mContext.getPackageManager().queryIntentActivities(intent, 0);

                if (listActivity.size() > 0) {
                    mContext.startActivity(intent);
                    // The flag is set only when the call activity was started.
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                } else {
                    SVoiceLog.debug("info", "package or class not present");
                }
            }
        }


        /**
         * Holds one row's child views and is stored as the row's tag.
         */
        class ViewHolder {
            TextView name;
            ImageButton call;
            TextView address;
            TextView distance;
            TextView category;
            RatingBar rate_img;
            TextView review_count_num;
        }
    }

    @Override
    public int getWidgetId() {
        // Fixed id for this widget type; the single-result widget returns 4.
        return 5;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Forwards the click details to the upload manager singleton under the fixed code 241.
        DataUploadManager.getInstance().sendUserClickEvent(241, mClickEventDetails);
    }

    @Override
    public int getApplicationId() {
        return mAppId;
    }
}
