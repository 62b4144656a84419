/*
 * Shows one page of an application list as tappable rows with app names and icons, and reports
 * which row was tapped under event id 223. initialize and onUpdateWidget both parse the list count
 * into the inherited totalCount, refresh the inherited dot and progress indicators, then pass the
 * page to setAppData. setAppData reads the current page index, builds an AppAdapter over the
 * page's apps and adds one row view per app straight into layoutContainer. When the inherited
 * nextClicked or previousClicked flag is set, rows are swapped only after a fade-out ends, under a
 * matching fade-in.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.AppInfoData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;

import java.util.ArrayList;

public class SamsungLaunchAppChoiceWidget extends WidgetCommon<AppInfoData> implements AdapterView.OnItemClickListener {

    /**
     * Set by initialize and returned by getApplicationId; stays 0 until initialize runs.
     */
    private int AppID;
    private Context mContext;
    /**
     * appName and packageName are overwritten by each getView call, so they hold only the most
     * recently built row's values.
     */
    private String appName;
    private String packageName;
    private static final String TAG = "SamsungLaunchAppChoiceWidget";


    /**
     * Per-row holder stored as the row's tag; position lets the row's click listener report which
     * row was tapped.
     */
    static class ViewHolder{
        TextView appName;
        View divider;
        int position;
    }

    public SamsungLaunchAppChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        layoutContainer = (LinearLayout) findViewById(R.id.app_listview);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // SwipeInit runs only after both containers are bound. An OPEN entry is logged through
        // PreloadAppLogging on each inflate.
        SwipeInit();
        PreloadAppLogging.insertLog(mContext, "com.samsung.voiceserviceplatform",
                "OPEN");
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }


    @Override
    public int getWidgetId() {
        return 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, final int position, long arg3) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.animate();
                handleUserClickEvents(new UserClickEventDetails("Launch Apps", "selectListItem",
                        "" + (position + 1)));
            }
        });

    }

    @Override
    public void initialize(AppInfoData data, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
        this.AppID = AppID;
        setTag(AppID);
        if (null != data) {
            // The list count must be a numeric string; a non-numeric value makes Integer.parseInt
            // throw NumberFormatException.
            this.totalCount = Integer.parseInt(data.getListCount());
            UpdateDots();
            UpdateProgress();
            setAppData(data);
        }
    }


    /**
     * The page's app list may be null. In that case the page index is still read and SettingDots
     * still runs, but the existing rows stay as they are.
     */
    public void setAppData(AppInfoData data) {
        final ArrayList<AppInfoData> appList = data.getList();
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Shared static flag, set each time a page of apps is loaded.
        SamsungDataConstants.APPLICATION_HADLIST = true;
        currentCount = Integer.parseInt(data.getCurrentPageIndex());
        SettingDots();


        if (null != appList) {
            final AppAdapter adapter = new AppAdapter(getContext(), appList);
            // nextClicked is checked before previousClicked, so if both are set the next-page
            // animations are used.
            if (nextClicked) {
                Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                rootLayout.setAnimation(nextFadeOut);
                nextFadeOut.start();
                nextFadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                        rootLayout.setAnimation(nextFadeIn);
                        nextFadeIn.start();
                        // Old rows are cleared only here, after the fade-out ends, so they stay
                        // visible while it plays.
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            // Passing a null convertView makes getView inflate a new row for every
                            // item; the shared params give each row full width and wrapped height.
                            View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            } else if (previousClicked) {
                Animation previousFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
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
                        Animation previousFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_in);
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

    private class AppAdapter extends BaseAdapter {
        private final ArrayList<AppInfoData> mApps;
        private final LayoutInflater mInflater;

        public AppAdapter(Context context, ArrayList<AppInfoData> apps) {
            super();
            mInflater = LayoutInflater.from(context);
            mApps = apps;
        }


        @Override
        public int getCount() {
            return mApps.size();
        }

        @Override
        public Object getItem(int position) {
            return mApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int layoutResource = R.layout.item_application_choice;

            if (null == convertView) {
                // Inflating with a null parent means the row's layout parameters come from the
                // addView call in setAppData.
                convertView = mInflater.inflate(layoutResource, null);
                holder = new ViewHolder();
                holder.appName = (TextView) convertView.findViewById(R.id.item_appname);
                holder.divider = convertView.findViewById(R.id.app_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AppInfoData appInfo = mApps.get(position);
            Drawable localDrawable = null;
            appName = appInfo.getAppName();
            packageName = appInfo.getPackageName();
            holder.appName.setText(appName);


            try {
                // A missing package name, or one the PackageManager cannot find, leaves
                // localDrawable null so the launcher icon below is used.
                if (packageName != null) {
                    localDrawable = getContext().getPackageManager().getApplicationIcon(packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                SemLog.d(TAG, "NameNotFoundException " + e.toString());
            }

            // Fall back to the default launcher icon
            if (localDrawable == null) {
                localDrawable = mContext.getResources().getDrawable(R.drawable.ic_launcher);
            }

            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            Drawable localDrawable2 = localDrawable;
            // density is multiplied before truncating, so 1.5 gives 49 px and 2.625 gives 86 px.
            int h = (int) (metrics.density * 33);
            int w = (int) (metrics.density * 33);
            // setCompoundDrawables draws with the drawable's existing bounds, so the bounds must
            // be set here or the icon has no size.
            localDrawable2.setBounds(0, 0, w, h);
            holder.appName.setCompoundDrawables(localDrawable, null, null, null);
            holder.position = position;

            // With a single item, position 0 takes the bottom background and its divider is
            // hidden.
            if (position == 0 && getCount() > 1) {
                convertView.setBackgroundResource(R.drawable.ripple_list_top);
            } else if (position < getCount() - 1) {
                convertView.setBackgroundResource(R.drawable.ripple_list_middle);
            } else {
                convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                holder.divider.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.animate();
                    // The holder is read back from the clicked view's tag, so the reported
                    // position is the one stored when this row was last bound; row 0 reports 1.
                    final ViewHolder holder = (ViewHolder) v.getTag();
                    handleUserClickEvents(new UserClickEventDetails("Launch Apps", "selectListItem",
                            "" + (holder.position + 1)));
                }

            });
            return convertView;
        }

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(223, mClickEventDetails);
    }

    @Override
    public boolean isWidgetReplaceable() {
        return false;
    }

    @Override
    public boolean isTranslated() {
        return false;
    }

    @Override
    public View onUpdateWidget(Object data) {
        super.cancelRetire();
        // After the inherited retire step is cancelled, pending messages 1 and 2 on ev are removed
        // before the new page is applied.
        ev.removeMessages(1);
        ev.removeMessages(2);

        // A null update skips the refresh, so only the cancellation above takes effect.
        if (null != data) {
            this.totalCount = Integer.parseInt(((AppInfoData) data).getListCount());
            UpdateDots();
            UpdateProgress();
            setAppData((AppInfoData) data);

        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

}
