/*
 * Shows one contact's phone numbers, emails, addresses, events or combined details as a paged list
 * of tappable rows with progress dots. initialize takes the page total from the first navigation
 * entry and refreshes the dots and progress. setContactData then builds a PhTypeListAdapter and
 * inflates one row per entry into layoutContainer, fading out and in when nextClicked or
 * previousClicked is set. A tapped row reports its one-based position as a selectListItem event
 * under id 201. The inner adapter reads the enclosing mContactData and writes the inherited
 * currentCount, so mContactData must be assigned before the adapter is built.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.NavigationItemData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class PhoneTypeSelectWidget extends WidgetCommon<Object> {
    private static final String TAG = "PhoneTypeSelectWidget";

    /**
     * Assigned in initialize and again in setContactData, where it may be replaced by the
     * executor's result; the inner adapter's field initializer and constructor read it directly.
     */
    private ContactData mContactData;

    private Context mContext;

    public PhoneTypeSelectWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.layoutContainer = (LinearLayout) findViewById(R.id.phone_type_container);
        this.layoutContainerProgress = (LinearLayout) findViewById(R.id.swipe_list_container);
        this.layoutContainerDots = (LinearLayout) findViewById(R.id.swipe_list_container1);
        this.rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Starting page index before any data arrives; setContactData overwrites it with the
        // navigation entry's current page index when one exists.
        currentCount = 1;
        SwipeInit();
    }

    @Override
    public void initialize(Object data, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
        mAppId = AppID;
        this.setTag(mAppId);
        if (data != null) {
            mContactData = (ContactData) data;
            // Without navigation data, totalCount keeps whatever value it already had.
            if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                totalCount = mContactData.getNavigationData().get(0).getListCount();
            // UpdateDots and UpdateProgress run before setContactData, so they see the previous
            // currentCount; only SettingDots runs after the page index from the new data is read.
            UpdateDots();
            UpdateProgress();
            setContactData(data);
            SettingDots();
        }
    }

    public void setContactData(Object object) {
        mContactData = (ContactData) object;

        if (mContactData != null) {
            // The two SMS actions are compared case-insensitively, and their data is first passed
            // through dataActionExecutor with code 201. The returned object replaces mContactData
            // and is used for everything below, including the adapter.
            if (mContactData.getAction().equalsIgnoreCase("List Phone Types - SMS")
                    || mContactData.getAction().equalsIgnoreCase("List Phone Types - SMS With Body")) {
                mContactData = (ContactData) DataManager.getInstance().dataActionExecutor(
                        201, mContactData, null);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Built only after mContactData is final for this call, because the adapter's type map
            // and most of its branches read the enclosing field rather than the argument.
            final PhTypeListAdapter phTypeListAdapter = new PhTypeListAdapter(mContext, mContactData);
            SamsungDataConstants.APPLICATION_HADLIST = true;

            if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0) {
                // Sets the page index here as well as in the adapter constructor, which already
                // stored the same value.
                currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
            }
            // With a navigation direction set, the old rows stay visible while the fade-out plays
            // and are swapped for the new rows when the fade-in starts. Neither flag is cleared in
            // this method.
            if (nextClicked) {
                final Animation nf_out = android.view.animation.AnimationUtils.loadAnimation(mContext,
                        R.anim.next_fade_out);
                rootLayout.setAnimation(nf_out);
                nf_out.start();
                nf_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation nf_in = android.view.animation.AnimationUtils.loadAnimation(mContext,
                                R.anim.next_fade_in);
                        rootLayout.setAnimation(nf_in);
                        nf_in.start();
                        // Old rows are cleared first so rows from the previous page don't pile up
                        // below the new ones.
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < phTypeListAdapter.getCount(); i++) {
                            // A null convertView makes every row freshly inflated with its own
                            // holder, so the adapter's reuse branch is not taken from this widget.
                            View view = phTypeListAdapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                });

            } else if (previousClicked) {
                final Animation pf_out = android.view.animation.AnimationUtils.loadAnimation(mContext,
                        R.anim.previous_fade_out);
                rootLayout.setAnimation(pf_out);
                pf_out.start();
                pf_out.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        final Animation pf_in = android.view.animation.AnimationUtils.loadAnimation(mContext,
                                R.anim.previous_fade_in);
                        rootLayout.setAnimation(pf_in);
                        pf_in.start();
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < phTypeListAdapter.getCount(); i++) {
                            View view = phTypeListAdapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                });
            } else {
                // Neither direction flag is set, for example on the first show, so the rows are
                // rebuilt at once without animation.
                layoutContainer.removeAllViews();
                for (int i = 0; i < phTypeListAdapter.getCount(); i++) {
                    View view = phTypeListAdapter.getView(i, null, null);
                    layoutContainer.addView(view, params);
                }

            }

        }
    }

    /**
     * A non-static inner class used only as a row factory: it is never attached to a list view,
     * and it shares mContactData and currentCount with the widget.
     */
    public class PhTypeListAdapter extends BaseAdapter {

        /**
         * Stays as this empty list when no action matches or when the constructor catches an
         * exception, and getCount then reports one row.
         */
        private ArrayList<TypedItemData> typeList = new ArrayList<TypedItemData>();
        /**
         * Keyed by type label, each value is a list of strings whose first element is parsed as a
         * count; getView removes elements from it through this reference as it numbers rows.
         */
        private HashMap<String, ArrayList<String>> localTypeMap = mContactData.getTypeMap();

        public PhTypeListAdapter(Context mContext, ContactData contactData) {
            // The action, matched case-insensitively, picks which list of the first entry to show.
            // An exception here, such as an empty entries list or a null action, is only logged.
            try {

                if (mContactData.getAction().equalsIgnoreCase("List Email Types")
                        || mContactData.getAction().equalsIgnoreCase("List Alternate Email Types")
                        || mContactData.getAction().equalsIgnoreCase("Show All Contact Emails")
                        || mContactData.getAction().equalsIgnoreCase("List Matched Emails")) {
                    typeList = mContactData.getEntries().get(0).getEmails();
                    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                        currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                } else if (mContactData.getAction().equalsIgnoreCase("List Address Types")
                        || mContactData.getAction().equalsIgnoreCase("List Alternate Address Types")
                        || mContactData.getAction().equalsIgnoreCase("Show All Contact Addresses")
                        || mContactData.getAction().equalsIgnoreCase("List Matched Addresses")) {
                    typeList = mContactData.getEntries().get(0).getAddresses();
                    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                        currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                } else if (mContactData.getAction().equalsIgnoreCase("List Event Types")
                        || mContactData.getAction().equalsIgnoreCase("Show All Contact Events")
                        || mContactData.getAction().equalsIgnoreCase("List Alternate Event Types")
                        || mContactData.getAction().equalsIgnoreCase("List Matched Dates")) {
                    typeList = mContactData.getEntries().get(0).getEvents();
                    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                        currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                } else if (mContactData.getAction().equalsIgnoreCase("List Phone Types")
                        || mContactData.getAction().equalsIgnoreCase("Show All Contact Phones")
                        || mContactData.getAction().equalsIgnoreCase("List Alternate Phone Types")
                        || mContactData.getAction().equalsIgnoreCase("List Matched Phones")
                        || mContactData.getAction().equalsIgnoreCase("List Matched Numbers")
                        || mContactData.getAction().equalsIgnoreCase("List Phone Types - SMS")
                        || mContactData.getAction().equalsIgnoreCase("List Phone Types - SMS With Body")) {
                    typeList = mContactData.getEntries().get(0).getPhoneNumbers();
                    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                        currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                } else if (contactData.getAction().equalsIgnoreCase("All Contact Info By Type")) {
                    typeList = contactData.getEntries().get(0).getContactCommonTypeList();
                    if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0)
                        currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                }
            } catch (Exception e) {
                SemLog.d(TAG, "Exception " + e.toString());
            }
        }

        @Override
        public int getCount() {
            // An empty list still gives one row. getView then fails on typeList.get(0) with an
            // IndexOutOfBoundsException that it catches, so that row keeps its layout's default
            // text.
            if (typeList != null && !typeList.isEmpty()) {
                return typeList.size();
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem(int arg0) {
            return typeList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View phTypeItem, ViewGroup parent) {
            PhTypeViewHolder phHolder = null;

            // A new row inflates the layout and caches its views in a holder kept in the view's
            // tag; a reused row takes the holder back from the tag.
            if (phTypeItem == null) {

                phTypeItem = View.inflate(getContext(), R.layout.item_phone_type_list, null);
                phHolder = new PhTypeViewHolder();
                phHolder.type = (TextView) phTypeItem.findViewById(R.id.text_ph_type);
                phHolder.value = (TextView) phTypeItem.findViewById(R.id.text_ph_number);
                phHolder.choice_divider = phTypeItem.findViewById(R.id.contact_detail_choice_divider);
                phTypeItem.setTag(phHolder);
            } else {
                phHolder = (PhTypeViewHolder) phTypeItem.getTag();
            }

            try {
                String type;
                type = typeList.get(position).getType();
                // A null type sets neither text. An empty type sets only the value and leaves the
                // type label as inflated.
                if (type != null) {
                    if (type.isEmpty()) {
                        phHolder.value.setText(typeList.get(position).getValue());
                    } else {
                        String typeModified = type;
                        // Under en-US the label is lowercased to match the map keys and
                        // recapitalised below, e.g. "MOBILE" becomes "mobile" for the lookup and
                        // "Mobile" for display.
                        if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("en-US")) {
                            typeModified = type.toLowerCase();
                        }
                        // Numbers repeated labels. With "mobile" mapped to ["1","2"], c is 1 but
                        // the list has two elements, so "1" is removed and appended, giving
                        // "mobile 1". The next mobile row sees ["2"], where c is 2 above 1, giving
                        // "mobile 2". A label mapped to ["1"] gets no suffix and nothing is
                        // removed.
                        if (localTypeMap != null && localTypeMap.size() > 0 && localTypeMap.containsKey(typeModified)) {
                            int c = Integer.parseInt(localTypeMap.get(typeModified).get(0));
                            if (localTypeMap.get(typeModified).size() > 1 || c > 1)
                                typeModified += (" " + localTypeMap.get(typeModified).remove(0));
                        }
                        if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("en-US")) {
                            typeModified = typeModified.substring(0, 1).toUpperCase() + typeModified.substring(1);
                        }
                        phHolder.type.setText(typeModified);
                        phHolder.value.setText(typeList.get(position).getValue());
                    }
                    // Only the row at the last index hides its divider.
                    if (position == typeList.size() - 1) {
                        phHolder.choice_divider.setVisibility(View.GONE);
                    }
                }

            } catch (IndexOutOfBoundsException e) {

            }

            // The position is stored in the holder so the click listener reads it from the view's
            // tag instead of capturing it.
            phHolder.index = position;
            phTypeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PhTypeViewHolder phHolder = (PhTypeViewHolder) v.getTag();
                    // The widget is retired before the click is reported; the reported value is
                    // one-based, so position 0 is sent as "1".
                    retire();
                    handleUserClickEvents(new UserClickEventDetails("Contacts", "selectListItem",
                            (phHolder.index + 1) + ""));
                }
            });

            // downVal is an inherited field shared by all rows and read on the matching ACTION_UP.
            // The 120 threshold is in pixels from getX: down at 400 and up at 250 gives a delta of
            // 150, so the touch is consumed. Returning false on ACTION_DOWN still lets the row's
            // own touch handling run.
            phTypeItem.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downVal = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        float deltaX = (float) (downVal - event.getX());
                        // A horizontal move is a swipe, so the touch is consumed instead of clicking
                        if (Math.abs(deltaX) > 120) {
                            return true;
                        }
                    }
                    return false;
                }
            });

            return phTypeItem;
        }

        class PhTypeViewHolder {
            TextView type;
            TextView value;
            int index;
            View choice_divider;
        }
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Pending what=1 and what=2 messages on the inherited ev handler are dropped before the
        // list is rebuilt.
        ev.removeMessages(1);
        ev.removeMessages(2);
        if (data != null) {
            setContactData(data);
        }
        // Unlike initialize, this path does not recompute totalCount or call UpdateDots.
        UpdateProgress();
        SettingDots();
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Uses the same 201 code that setContactData passes to dataActionExecutor.
        DataUploadManager.getInstance().sendUserClickEvent(201, mClickEventDetails);
    }

}
