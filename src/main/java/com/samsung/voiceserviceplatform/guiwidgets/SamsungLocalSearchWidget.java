/*
 * Shows local search results (points of interest) in a widget. Depending on the action name in the
 * data, it lists up to six results, starts navigation to the first result, or places a call to it.
 * The constructor checks once which navigation packages are installed and stores the answers in
 * flags that setData later reads to pick a navigation intent. initialize and onUpdateWidget both
 * set the heading text and the more URL, then pass the data to setData; both rely on
 * onFinishInflate having already looked up the views. Rows are built by the inner ListAdapter, and
 * the row call buttons and the confirmed call action share CallClickListener, which builds the
 * dial intent.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SemSystemProperties;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.LocalSearchData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

public final class SamsungLocalSearchWidget extends Widget<LocalSearchData> {
    private static final String TAG = "SamsungLocalSearchWidget";

    /**
     * Application id passed to initialize and returned by getApplicationId; it stays zero until
     * initialize runs.
     */
    private int appID;

    private Context mContext;

    private TextView txtBusinessName;

    /**
     * Package used by the last navigation branch in setData. The constructor sets it only when
     * flag_U_Navi or flag_Uplus_Navi is true, preferring flag_U_Navi, so it stays null when
     * neither package is installed.
     */
    private String U_Navi_Package_Name = null;

    /**
     * Container that setData fills with one row view per result; rows are added directly rather
     * than through a ListView.
     */
    private LinearLayout mLocalSearchList;

    /**
     * Upper bound on shown rows: ListAdapter.getCount never returns more than this, so 9 results
     * show 6 rows.
     */
    public static final int MAX_COUNT = 6;

    /**
     * Installation flags computed once in the constructor; a package installed or removed later is
     * not noticed by this instance.
     */
    private boolean flag_U_Navi, flag_Uplus_Navi, flag_Olleh_navi, flag_TMap;

    /**
     * Overwritten by CallClickListener on every click with the current wired headset state.
     */
    boolean isWiredHeadSetused = false;

    private Button btnMore;

    private ImageView imgNaver, imgYelp;

    private RelativeLayout imgnaverContainer;

    /**
     * Both are field initializers, evaluated before the constructor body; onFinishInflate uses
     * them to choose which attribution images are shown.
     */
    String countryISO = SemSystemProperties.get("ro.csc.countryiso_code");
    String locale = SVoiceAppUtils.getAppUtilsLocale();

    /**
     * Tolerance for compareDoubleValues: a parsed rating picks a star set only when it lies within
     * this distance of 1, 1.5, 2 and so on up to 5.
     */
    private static double EPSILON = 0.0000001;
    /**
     * URL opened by the more button; initialize and onUpdateWidget each refresh it from the data.
     */
    private String moreUrl;

    /**
     * Per-row cache of child views, stored as the row's tag, so a reused row skips findViewById
     * and the row click can read its position back.
     */
    static class ViewHolder {
        TextView name, distance, distanceUnit, address, category, review_count_num;

        ImageView image1, image2, image3, image4, image5;

        ImageButton call;

        View divider;

        /**
         * Zero-based row index, stored on each bind so the row click can report position + 1.
         */
        int position;
    }

    public SamsungLocalSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each check asks the package manager for the package; a NameNotFoundException means it is
        // not installed.
        flag_Olleh_navi = isPackageExisted("kt.navi");
        flag_TMap = isPackageExisted("com.skt.skaf.l001mtm091");
        flag_U_Navi = isPackageExisted("com.mnsoft.lgunavi");
        flag_Uplus_Navi = isPackageExisted("com.lguplus.navi");
        SVoiceLog.info(TAG, "Current flags are flag_U_Navi " + flag_U_Navi + " flag_Uplus_Navi " +
                flag_Uplus_Navi);
        // When both packages are installed the first wins, and setData reads its version code from
        // that package even when it builds the flag_Uplus_Navi intent.
        if (flag_U_Navi)
            U_Navi_Package_Name = "com.mnsoft.lgunavi";
        else if (flag_Uplus_Navi)
            U_Navi_Package_Name = "com.lguplus.navi";

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views can only be found after inflation, so they are looked up here; initialize and
        // setData dereference these fields and would throw if run earlier.
        mLocalSearchList = (LinearLayout) findViewById(R.id.listview_local_search);
        imgnaverContainer = (RelativeLayout) findViewById(R.id.imgNaverContainer);
        imgNaver = (ImageView) findViewById(R.id.imgnaver);
        imgYelp = (ImageView) findViewById(R.id.image_yelp);
        txtBusinessName = (TextView) findViewById(R.id.text_BusinessName);
        btnMore = (Button) findViewById(R.id.button_more);

        // Attribution images depend on both country code and app locale. KR with ko-KR shows
        // imgNaver and its container. US with en-US, es-US or fr-FR shows imgYelp and hides the
        // other. Every other case hides only the images named in its branch and leaves the rest at
        // their layout visibility.
        switch (countryISO.toUpperCase()) {
            case "KR":
                switch (locale) {
                    case "ko-KR":
                        imgNaver.setVisibility(View.VISIBLE);
                        imgnaverContainer.setVisibility(View.VISIBLE);
                        break;
                    default:
                        imgNaver.setVisibility(View.GONE);
                        imgnaverContainer.setVisibility(View.GONE);
                        break;
                }
                break;
            case "US":
                switch (locale) {
                    case "en-US": //yelp.com
                    case "es-US": //yelp.com
                    case "fr-FR": //yelp.com
                        imgYelp.setVisibility(View.VISIBLE);
                        imgNaver.setVisibility(View.GONE);
                        imgnaverContainer.setVisibility(View.GONE);
                        break;
                    default:
                        imgYelp.setVisibility(View.GONE);
                        break;
                }
                break;

            default:
                imgYelp.setVisibility(View.GONE);
                imgNaver.setVisibility(View.GONE);
                imgnaverContainer.setVisibility(View.GONE);
                break;
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures exactly as the superclass does; no custom sizing is applied.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the application id. With non-null data it also sets the heading, renders or acts
     * through setData, and wires the more button. Null data leaves the views as inflated.
     */
    @Override
    public void initialize(LocalSearchData object, WidgetDecorator decorator,
                           WidgetActionListener actionListener, int ApplicationID) {
        appID = ApplicationID;
        // The tag is the application id here, but it is replaced by 3 below whenever data is
        // present, so only a null object keeps the application id as the tag.
        setTag(Integer.valueOf(appID));
        if (null != object) {
            setData(object);
            // The heading uses the requested business name unless it is empty or the placeholder
            // NA in any case, so NA falls back to the category name. A null business name would
            // throw here.
            if ((!object.getRequestedBusinessName().equalsIgnoreCase("NA")) && (!object.getRequestedBusinessName().isEmpty())) {
                txtBusinessName.setText(object.getRequestedBusinessName());
            } else {
                txtBusinessName.setText(object.getCategoryName());
            }
            setTag(Integer.valueOf(3));
            moreUrl = object.getMore_url();
            // The more button is hidden only for zh-CN. The listener is still attached, and clicks
            // do nothing while the URL is null or empty.
            if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("zh-CN")) {
                if (btnMore != null)
                    btnMore.setVisibility(View.GONE);
            } else {
                if (btnMore != null)
                    btnMore.setVisibility(View.VISIBLE);
            }
            if (null != btnMore) {
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // moreUrl is read at click time, so a later onUpdateWidget changes which
                        // page opens.
                        if (null != moreUrl && !moreUrl.isEmpty()) {
                            try {
                                Intent launchWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(moreUrl));
                                mContext.startActivity((launchWeb));
                                // Set only after startActivity returns, so a failed launch leaves
                                // the flag unchanged.
                                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                            } catch (ActivityNotFoundException e) {
                                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
                            }
                            ;
                        }
                    }
                });
            }
        }
    }

    @Override
    public View onUpdateWidget(Object data) {
        super.cancelRetire();
        // The cast throws ClassCastException for any other data type, and null data fails on the
        // next line.
        LocalSearchData mLocalSearchData = (LocalSearchData) data;

        if ((!mLocalSearchData.getRequestedBusinessName().equalsIgnoreCase("NA")) && (!mLocalSearchData.getRequestedBusinessName().isEmpty())) {
            txtBusinessName.setText(mLocalSearchData.getRequestedBusinessName());
        } else {
            txtBusinessName.setText(mLocalSearchData.getCategoryName());
        }
        // setData may start navigation or a call instead of redrawing rows, depending on the
        // action name.
        setData(mLocalSearchData);
        moreUrl = mLocalSearchData.getMore_url();

        return null;
    }

    /**
     * Nothing is released when the widget retires.
     */
    @Override
    public void onRetireWidget(Object data) {

    }

    /**
     * Sizes a ListView so all rows show without scrolling: each adapter row is measured
     * unconstrained and summed, plus one divider between consecutive rows. For example, 3 rows of
     * 100 px with a 2 px divider give 300 + 2 * 2 = 304. The adapter must be this file's
     * ListAdapter, or the cast fails.
     */
    protected void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listadapter = (ListAdapter) listView.getAdapter();

        if (listadapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listadapter.getCount(); i++) {
                // Rows are created fresh with no recycled view, so each measurement uses a newly
                // inflated row.
                View listItem = listadapter.getView(i, null, listView);
                // A spec of 0 means UNSPECIFIED in both directions, letting each row report its
                // natural size.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listadapter.getCount() - 1));
            listView.setLayoutParams(params);

            listView.requestLayout();
        }
    }

    private boolean isPackageExisted(String targetPackage) {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Adapter over one LocalSearchData result list, capped at MAX_COUNT rows. setData calls
     * getView on it directly to build rows instead of attaching it to a list view.
     */
    private class ListAdapter extends BaseAdapter {
        private LocalSearchData mEvents;

        private LayoutInflater mInflater;

        public ListAdapter(Context context, LocalSearchData events) {
            mInflater = LayoutInflater.from(context);
            mEvents = events;
        }

        @Override
        public int getCount() {
            int itemCount = mEvents.getmPoiItems().size();

            // Caps the count: 4 items give 4 rows, 10 items give 6.
            if (MAX_COUNT < itemCount)
                itemCount = MAX_COUNT;

            return itemCount;
        }

        @Override
        public LocalSearchData.PoiItems getItem(int position) {

            // Positions come from getCount, so they stay below both the list size and MAX_COUNT.
            return mEvents.getmPoiItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds or rebinds a row. With no view passed in, it inflates the row and caches its
         * children in a ViewHolder; otherwise it reads the holder from the tag. It then fills
         * name, category, distance, call action, address, star images and review count, and sets a
         * row click that retires the widget and reports the row.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            if (null == v) {
                v = mInflater.inflate(R.layout.item_local_search, parent, false);

                holder = new ViewHolder();
                holder.name = (TextView) v.findViewById(R.id.ls_item_name);
                holder.distance = (TextView) v.findViewById(R.id.ls_item_distance);
                holder.call = (ImageButton) v.findViewById(R.id.ls_item_call);
                holder.divider = v.findViewById(R.id.local_list_divider);
                holder.distanceUnit = (TextView) v.findViewById(R.id.ls_item_distance_unit);

                holder.address = (TextView) v.findViewById(R.id.ls_item_address);

                holder.category = (TextView) v.findViewById(R.id.ls_item_category_name);

                holder.image1 = (ImageView) v.findViewById(R.id.image1);
                holder.image2 = (ImageView) v.findViewById(R.id.image2);
                holder.image3 = (ImageView) v.findViewById(R.id.image3);
                holder.image4 = (ImageView) v.findViewById(R.id.image4);
                holder.image5 = (ImageView) v.findViewById(R.id.image5);

                holder.review_count_num = (TextView) v.findViewById(R.id.ls_item_review_count);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Only the last row hides its divider, so rows are separated without a trailing line.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            }

            holder.name.setText(getItem(position).getPoiName());
            holder.category.setText(getItem(position).getCategory());
            // Distance is filled only for ko-KR, formatted to one decimal with a km unit, so
            // "1.234" shows as 1.2 km. Other locales keep the layout's text. A non-numeric
            // distance throws NumberFormatException.
            if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {

                holder.distance.setText(String.format("%.1f", Double.parseDouble(getItem(position).getDistance())));
                holder.distanceUnit.setText(" km");
            }

            String addressString = getItem(position).getAddress();
            String phoneNumber = getItem(position).getPhoneNumber();
            // Rows without a number get a do-nothing listener, so the button accepts taps but
            // nothing happens; CallClickListener itself also checks for an empty number.
            if (phoneNumber != null) {
                holder.call.setOnClickListener(new CallClickListener(phoneNumber));
            } else {
                holder.call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // An empty or missing address leaves whatever text the layout provides.
            if (addressString != null && !addressString.isEmpty())
                holder.address.setText(addressString);

            // Star images are set only when the rating equals one of nine half-step values within
            // EPSILON. For example, 3.5 sets images 1 to 3 to stars_03 and image 4 to stars_08,
            // while 3.7 matches nothing and leaves every image unchanged. Images past the rating
            // are not touched. A non-numeric rating throws NumberFormatException.
            if ((getItem(position).getUserRating() != null) && (!getItem(position).getUserRating().isEmpty())) {
                if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 1)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_01);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 1.5)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_01);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_06);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 2)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 2.5)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_07);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 3)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 3.5)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    holder.image4.setImageResource(R.drawable.svoice_yelp_ic_stars_08);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 4)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image4.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 4.5)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    holder.image4.setImageResource(R.drawable.svoice_yelp_ic_stars_04);

                    holder.image5.setImageResource(R.drawable.svoice_yelp_ic_stars_09);
                } else if (compareDoubleValues(Double.parseDouble(getItem(position).getUserRating()), 5)) {
                    holder.image1.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                    holder.image2.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                    holder.image3.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                    holder.image4.setImageResource(R.drawable.svoice_yelp_ic_stars_05);

                    holder.image5.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                }
            }

            // A missing or empty count shows as (0); otherwise the raw string is wrapped, so 42
            // becomes (42).
            String reviewCount = getItem(position).getReviewCount();
            if (reviewCount != null && !reviewCount.isEmpty()) {
                holder.review_count_num.setText("(" + reviewCount + ")");
            } else {
                holder.review_count_num.setText("(0)");
            }

            // Stored on the holder so the click handler, which receives only the view, can recover
            // the row index.
            holder.position = position;
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.animate();
                    // Retires the widget, then sends a POI selectListItem event whose value is the
                    // one-based row number, so the third row reports "3".
                    SamsungLocalSearchWidget.this.retire();

                    ViewHolder holder = (ViewHolder) v.getTag();
                    handleUserClickEvents(new UserClickEventDetails(
                            "POI", "selectListItem",
                            "" + (holder.position + 1)));

                }
            });

            return v;
        }
    }

    /**
     * Dispatches on the action name, compared ignoring case. A confirmed navigate action builds a
     * location string from the first result and launches navigation. A confirmed call action dials
     * the first result. Any other action redraws the list. The first two branches read item 0, so
     * they need at least one result. Navigation also needs a non-empty address and the call a
     * non-empty phone number; otherwise nothing happens.
     */
    void setData(LocalSearchData object) {
        if (object.getActionName().equalsIgnoreCase("Navigate to POI Item - Confirmed")) {
            if ((object.getmPoiItems().get(0).getAddress() != null) && (!object.getmPoiItems().get(0).getAddress().isEmpty())) {
                // Joins address, city, state and country with commas, and a null part becomes the
                // text null, so a missing state gives "addr,city,null,country".
                String loc = object.getmPoiItems().get(0).getAddress() + "," + object.getmPoiItems().get(0).getCity() + "," +
                        object.getmPoiItems().get(0).getState() + "," + object.getmPoiItems().get(0).getCountry();
                Intent intent = null;
                // Only ko-KR goes through the installed-app chain; every other locale goes
                // straight to the generic navigation URI below.
                if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {

                    // Order among installed apps: flag_Olleh_navi first, then flag_TMap, then the
                    // generic navigation URI when neither remaining flag is set, then the last
                    // branch.
                    if (flag_Olleh_navi) {
                        intent = new Intent("kt.navi.OLLEH_NAVIGATION");
                        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                        intent.putExtra("CALLER_PACKAGE_NAME", "com.vlingo.midas");
                        intent.putExtra("EXTERN_LINK_TYPE", 1);
                        intent.putExtra("LINK_SEARCH_WORD", loc);
                        // Delivered as a broadcast; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers
                        // in a stopped package get it.
                        mContext.sendBroadcast(intent);
                    } else if (flag_TMap) {
                        intent = new Intent();
                        intent.setClassName("com.skt.skaf.l001mtm091", "com.skt.tmap.activity.TmapIntroActivity");
                        // The location is URI-encoded into the name query parameter, so commas and
                        // spaces in loc survive.
                        intent.setData(Uri.parse(String.valueOf("tmap://search?name=" + Uri.encode(loc))));
                        // The explicit activity is started only if the package manager resolves
                        // it, which avoids ActivityNotFoundException; otherwise the miss is only
                        // logged.
                        if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                            mContext.startActivity(intent);
                        } else {
                            SVoiceLog.info(TAG, "Activity Not found");
                        }
                    } else {
                        if (!flag_U_Navi && !flag_Uplus_Navi) {
                            String uri = "google.navigation:q=" + Uri.encode(loc);
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(uri));
                            if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                mContext.startActivity(intent);
                            } else {
                                SVoiceLog.info(TAG, "Missing Intent !!");
                            }
                        } else {
                            // uNavi
                            int versionCode = 0;

                            try {
                                // U_Navi_Package_Name is non-null here because this branch runs
                                // only when one of the two flags is true.
                                versionCode = mContext.getPackageManager().getPackageInfo(U_Navi_Package_Name, 0).versionCode;
                                SVoiceLog.info(TAG, "Current version for unavi " + versionCode);
                            } catch (PackageManager.NameNotFoundException e) {
                                SemLog.d(TAG, "NameNotFoundException " + e.toString());
                            }

                            // flag_Uplus_Navi takes precedence over the version check. Otherwise a
                            // version code above 1 selects the service-style intent, and 0 or 1
                            // selects the plain activity.
                            if (flag_Uplus_Navi) {
                                intent = new Intent();
                                intent.setPackage("com.lguplus.navi");
                                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                                intent.setAction("com.lguplus.navi.MAPPYSMART_EXTERNAL_SERVICE");
                                intent.putExtra("com.lguplus.navi.action.REQUEST_TO_MAPPYSMART",
                                        65536);
                                intent.putExtra("com.lguplus.navi.extra.EXTRA_KIND", "poi");
                                intent.putExtra("com.lguplus.navi.extra.EXTRA_VALUE", loc);
                                SVoiceLog.info(TAG, "Final intent is  " + intent);
                            } else if (versionCode > 1) {
                                intent = new Intent("com.mnsoft.mappy.MAPPYSMART_EXTERNAL_SERVICE");
                                intent.setPackage(U_Navi_Package_Name);
                                intent.putExtra("com.mnsoft.mappy.action.REQUEST_TO_MAPPYSMART",
                                        65536);
                                intent.putExtra("com.mnsoft.mappy.extra.EXTRA_KIND", "poi");
                                intent.putExtra("com.mnsoft.mappy.extra.EXTRA_VALUE", loc);
                            } else {
                                intent = new Intent();
                                intent.setClassName(U_Navi_Package_Name, "com.mnsoft.offboardnavi.DispatcherActivity");
                            }
                            // The activity intent built above is started as an activity; otherwise
                            // delivery is picked by flag_U_Navi. If both navigation packages are
                            // installed, the "com.lguplus.navi" intent goes through startService
                            // rather than a broadcast.
                            try {
                                // For example, with only flag_U_Navi and versionCode 5 the first
                                // test fails and the second passes, so startService runs. With
                                // only flag_Uplus_Navi, the broadcast path runs.
                                if (!flag_Uplus_Navi && versionCode <= 1) {
                                    mContext.startActivity(intent);
                                } else if (flag_U_Navi) {
                                    SVoiceLog.info(TAG, "launching uNavi service");
                                    mContext.startService(intent);
                                } else {
                                    mContext.sendBroadcast(intent);
                                }
                            } catch (Exception launchUnaviException) {
                                // Any launch exception is logged and swallowed here, so the widget
                                // keeps running.
                                SVoiceLog.info(TAG, "Exceptin occured while launching uNavi");
                                SemLog.d(TAG, "Exception " + launchUnaviException.toString());
                            }
                        }
                    }
                } else {
                    // The same generic navigation launch as the ko-KR fallback, guarded by the
                    // same resolve check.
                    String uri = "google.navigation:q=" + Uri.encode(loc);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        mContext.startActivity(intent);
                    } else {
                        SVoiceLog.info(TAG, "Missing Intent !!");
                    }
                }
            }
        } else if (object.getActionName().equalsIgnoreCase("Call POI Item - Confirmed")) {
            if ((object.getmPoiItems().get(0).getPhoneNumber() != null) && (!object.getmPoiItems().get(0).getPhoneNumber().isEmpty())) {
                // Reuses the row call logic by invoking the listener directly; onClick never reads
                // the null view.
                new CallClickListener(object.getmPoiItems().get(0).getPhoneNumber()).onClick(null);
            }
        } else {
            // Rows are built eagerly through the adapter with no parent and no recycled view, each
            // added at full width and wrap-content height. Old rows are cleared first so repeated
            // updates do not stack.
            ListAdapter mLocalSearchAdapter = new ListAdapter(getContext(), object);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            mLocalSearchList.removeAllViews();

            final int adapterCount = mLocalSearchAdapter.getCount();

            for (int i = 0; i < adapterCount; i++) {
                View item = mLocalSearchAdapter.getView(i, null, null);
                mLocalSearchList.addView(item, lp);
            }
        }
    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    /**
     * True when the two values differ by less than EPSILON; used instead of == because the rating
     * is parsed from text.
     */
    private boolean compareDoubleValues(double doubleValue, double doubleValue1) {
        return Math.abs(doubleValue - doubleValue1) < EPSILON;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails clickEventData) {
        // Forwards each click event to the upload manager under a fixed numeric code.
        DataUploadManager.getInstance().sendUserClickEvent(232, clickEventData);
    }

    /**
     * Starts a phone call to its number when clicked, choosing speakerphone and privileged-call
     * options from device state; shared by the row call buttons and the confirmed call action.
     */
    private class CallClickListener implements OnClickListener {
        private String phoneNumber = null;

        public CallClickListener(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void onClick(View v) {
            if (phoneNumber != null && !phoneNumber.isEmpty() ) {
                AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Headset state is read on every click, so plugging in a headset between clicks
                // changes the outcome.
                isWiredHeadSetused = am.isWiredHeadsetOn();
                boolean turnSpeakerOn = SVFSettings.getInstance().isAutoStartSpeakerEnabled();
                // The number is URI-encoded into a tel: URI, so characters such as # are escaped.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                // The speakerphone extra is added only when no wired or Bluetooth headset is
                // connected and the API level is above KitKat. Its value follows the auto speaker
                // setting, so it can be false.
                if (!isWiredHeadSetused) {
                    if (!(BluetoothManager.getInstance()).isBTHeadsetConnected() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        callIntent.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", turnSpeakerOn);
                    }
                }
                callIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                boolean isSystem = true;
                // Apps installed as system or updated system apps switch to the privileged call
                // action; other apps keep ACTION_CALL.
                isSystem = (mContext.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                if (isSystem) {
                    callIntent.setAction("android.intent.action.CALL_PRIVILEGED");
                }

                try {
                    SVoiceLog.info(TAG, "call intent triggered time" + System.currentTimeMillis());
                    mContext.startActivity(callIntent);
                    // Marks the launch as coming from this app only after startActivity succeeds.
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    SVoiceLog.info(TAG, "call intent finished time" + System.currentTimeMillis());
                } catch (ActivityNotFoundException e) {
                    SVoiceLog.info(TAG, "call intent exeption time" + System.currentTimeMillis());
                    SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
                }
            } else {
                // With no number, a toast is shown only for zh-CN; other locales do nothing.
                if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("zh-CN")) {
                Toast.makeText(mContext, getResources().getString(R.string.no_phone_number), Toast.LENGTH_SHORT).show();
            }
            }
        }

    }

    @Override
    public int getWidgetId() {
        // Fixed identifier 3, the same value initialize puts in the tag when data is present.
        return 3;
    }


}
