/*
 * Builds a contacts-group card from a ContactData object. Both initialize and onUpdateWidget pass
 * the data to setContactData, which chooses what to render from the action string. For a group
 * overview, the data first goes through the data manager's action executor. For either action, a
 * private BaseAdapter builds one row per ContactDescData through direct getView calls, and each
 * row is added to a plain LinearLayout. Rows load the contact photo from the Contacts provider,
 * offer call and message buttons, and report taps to the upload manager through
 * handleUserClickEvents.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.ContactGroupData;
import com.samsung.vsf.sharedlib.database.NavigationItemData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

import java.io.InputStream;
import java.util.List;

/**
 * Displays all the Contacts groups of Contacts App.
 */
public class ContactsGroupDetailWidget extends WidgetCommon<Object> {

    private static final String TAG = "ContactsGroupDetailWidget";

    /**
     * Holds the latest data; for "Show Group" it is replaced by the object the data manager
     * returns.
     */
    private ContactData mContactData;
    /**
     * Wrapper whose visibility follows whether the group overview has entries; it is hidden when
     * getEntries() returns null.
     */
    private LinearLayout widgetGroupList;
    /**
     * Written by initiateCall from the audio manager on every call and read only there.
     */
    private boolean isWiredHeadSetused = false;
    /**
     * Action of the latest data, compared case-insensitively to pick the rendering branch.
     */
    private String action;

    /**
     * Bound to the same view id as the inherited layoutContainer, so both branches of
     * setContactData fill one LinearLayout.
     */
    private LinearLayout groupListContainer;
    /**
     * Application id given to initialize and returned unchanged by getApplicationId.
     */
    private int appID;
    private Context mContext;

    public ContactsGroupDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // layoutContainer and groupListContainer both point at group_list_container, so the
        // overview rows and the paged rows replace each other in the same container.
        layoutContainer = (LinearLayout) findViewById(R.id.group_list_container);
        widgetGroupList = (LinearLayout) findViewById(R.id.widget_group_list_linearlayout);
        groupListContainer = (LinearLayout) findViewById(R.id.group_list_container);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Called only after the containers and root layout are bound.
        SwipeInit();
    }

    @Override
    public void initialize(Object data, WidgetDecorator decor, WidgetActionListener listener, int appId) {
        this.appID = appId;
        // Dot and progress updates come before the data is applied, and SettingDots runs only
        // after setContactData may have refreshed totalCount and currentCount.
        UpdateDots();
        UpdateProgress();
        // Null data leaves the rows already on screen unchanged.
        if(data != null) {
            setContactData(data);
        }
        SettingDots();
    }

    @Override
    public View onUpdateWidget(Object data) {
        UpdateDots();
        UpdateProgress();
        if(data != null) {
            setContactData(data);
        }
        SettingDots();
        return null ;

    }

    private void setContactData(Object data) {
        // The cast means any object that is not a ContactData throws ClassCastException here.
        mContactData = (ContactData) data;

        if(mContactData != null)
        {
            action = mContactData.getAction();
            // For "Show Group", the data is run through the executor with code 201, and the
            // entries of the returned ContactData become the rows.
            if(action.equalsIgnoreCase("Show Group")){
                mContactData = (ContactData) DataManager.getInstance().dataActionExecutor(201,
                        mContactData, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                GroupContactsAdapter adapter = new GroupContactsAdapter(mContext,mContactData.getEntries());

                // Old rows are cleared before the entries check, so null entries leave an empty,
                // hidden list.
                groupListContainer.removeAllViews();
                if(mContactData.getEntries() != null) {
                    widgetGroupList.setVisibility(VISIBLE);
                    // An empty entries list still yields a count of 1, so one unfilled placeholder
                    // row is added.
                    int count = adapter.getCount();
                    for (int i = 0; i < count; i++) {
                        // A null convertView is passed each time, so every row is freshly inflated
                        // with its own holder.
                        View v = adapter.getView(i, null, null);
                        groupListContainer.addView(v, params);

                    }
                }
                else widgetGroupList.setVisibility(GONE);

            }else if(action.equalsIgnoreCase("Show Group - List Contacts")) {

                // Paging counters come from the first navigation item only; without navigation
                // data, the previous totalCount and currentCount stay.
                if(mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0) {
                    totalCount = mContactData.getNavigationData().get(0).getListCount();
                    currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rows come from the first group's contact list, so getGroupList() must hold at
                // least one group.
                GroupContactsAdapter adapter = new GroupContactsAdapter(mContext,mContactData.getGroupList().get(0).getGrpcontactList());
                // count and adapter must not change here, because the animation listeners use them
                // after this method returns.
                final int count = adapter.getCount();

                // On a page move, the old rows stay visible while the fade-out plays; they are
                // swapped in onAnimationEnd just as the fade-in starts.
                if (nextClicked) {
                    final Animation push = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                    rootLayout.setAnimation(push);
                    push.start();
                    push.setAnimationListener(new Animation.AnimationListener() {

                        public void onAnimationStart(Animation animation) {
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        // The order is next_fade_out ends, then next_fade_in starts, then the old
                        // rows are removed and the new page's rows are added.
                        public void onAnimationEnd(Animation animation) {
                            Animation push = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                            rootLayout.setAnimation(push);
                            push.start();
                            layoutContainer.removeAllViews();
                            for (int i = 0; i < count; i++) {
                                View v = adapter.getView(i, null, null);
                                layoutContainer.addView(v, params);

                            }
                        }
                    });

                }else if (previousClicked) {
                    // Same sequence as the next branch, using the previous_fade animations.
                    final Animation push = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
                    rootLayout.setAnimation(push);
                    push.start();
                    push.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {

                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            Animation push1 = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_in);
                            rootLayout.setAnimation(push1);
                            push1.start();
                            layoutContainer.removeAllViews();
                            for (int i = 0; i < count; i++) {
                                View v = adapter.getView(i, null, null);
                                layoutContainer.addView(v, params);
                            }
                        }
                    });

                } else {
                    // Without a paging flag, the rows are replaced at once with no animation.
                    layoutContainer.removeAllViews();
                    for (int i = 0; i < count; i++) {
                        View v = adapter.getView(i, null, null);
                        layoutContainer.addView(v, params);

                    }
                }
            }
        }
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    @Override
    public int getWidgetId() {
        return 10;
    }

    /**
     * Private Contacts Groups Adapter class
     * This is used to populate/Update the List of Contacts Groups
     */
    private class GroupContactsAdapter extends BaseAdapter {

        /**
         * Caches a row's child views in the row tag; position is read back by the row's click
         * listener.
         */
        private class GroupContactsHolder {
            private TextView title, contact_ph_no, textContactDetail;
            private ImageView qcb, stared;
            ImageButton svoice_talk_btn_msg, svoice_talk_btn_call;
            private View divider;
            private View divView;
            private int position;
        }

        /**
         * Backing list, possibly null; getCount and getItem treat null and empty the same way.
         */
        private List<ContactDescData> contacts;
        /**
         * Star value of the row being built; reset to 0 at the start of each filled row.
         */
        int stared;

        private GroupContactsAdapter(Context mContext, List<ContactDescData> mContactList) {
            contacts = mContactList;
        }

        public Object getItem(int position) {

            // With no contacts, returns the boxed Integer 1 instead of a contact, matching the
            // single placeholder row from getCount.
            return (contacts != null && !contacts.isEmpty()) ? contacts.get(position) : 1;
        }
       public long getItemId(int position) {
            return position;
        }

        /**
         * Placeholder avatars chosen by position % 5, so positions 0 and 5 share the first image.
         */
        private int[] DEFAULT_IMG = new int[]{
                R.drawable.contacts_default_image_01, R.drawable.contacts_default_image_02,
                R.drawable.contacts_default_image_03, R.drawable.contacts_default_image_04,
                R.drawable.contacts_default_image_05, };

        public int getCount() {
            // Never returns 0: a null or empty list counts as 1, so at least one row is always
            // built.
            return (contacts != null && !contacts.isEmpty()) ? contacts.size() : 1;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            GroupContactsHolder holder;

            if (v == null) {
                // Inflated without a parent. The star and the row divider start visible; the call
                // button, message button and their divider start invisible until a phone number is
                // found.
                v = View.inflate(getContext(), R.layout.item_contact_choice, null);

                holder = new GroupContactsHolder();

                holder.title = (TextView) v.findViewById(R.id.text_title);
                holder.contact_ph_no = (TextView) v.findViewById(R.id.text_ph_no);
                holder.qcb = (ImageView) v.findViewById(R.id.image_contact);
                holder.stared = (ImageView) v.findViewById(R.id.star_img);
                holder.divView = v.findViewById(R.id.divider);
                holder.divider = v.findViewById(R.id.image_divider);
                holder.svoice_talk_btn_msg = (ImageButton) v.findViewById(R.id.svoice_talk_btn_msg1);
                holder.svoice_talk_btn_call = (ImageButton) v.findViewById(R.id.svoice_talk_btn_call1);
                holder.textContactDetail = (TextView) v.findViewById(R.id.text_contact_detail);
                holder.stared.setVisibility(View.VISIBLE);
                holder.divView.setVisibility(View.VISIBLE);
                holder.svoice_talk_btn_msg.setVisibility(View.INVISIBLE);
                holder.svoice_talk_btn_call.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
                v.setTag(holder);

            } else {
                holder = (GroupContactsHolder) v.getTag();
            }
            // Content and click listeners are applied only when there is data; the placeholder row
            // of an empty list keeps its inflated defaults.
            if (contacts != null && !contacts.isEmpty()) {

                ContactDescData contact = null;
                if (position < contacts.size()) {
                    contact = contacts.get(position);
                }
                // An empty or null star string counts as 0; a non-numeric one makes
                // Integer.parseInt throw NumberFormatException out of getView.
                stared = 0;
                if ((contacts.get(position).getStar() != null && !contacts.get(position).getStar().isEmpty())) {
                    stared = Integer.parseInt(contacts.get(position).getStar());
                }
                String numberString = null;
                // Only the first phone number is shown and used for calling and messaging.
                if (contacts.get(position).getPhoneNumbers() != null && (contacts.get(position).getPhoneNumbers().size() > 0)) {
                    numberString = contacts.get(position).getPhoneNumbers().get(0).getValue();
                }
                if (contact != null) {
                    holder.title.setText(setTittleFormatting(contact.getFullName()));
                    // The first letter of the name serves as a text avatar until a photo is found;
                    // an empty name leaves the text as inflated.
                    if (contact.getFullName().length() != 0) {
                        holder.textContactDetail.setText(Character.toString(contact.getFullName().charAt(0)));
                    }
                    String contactId = contact.getContactId();
                    Bitmap image = null;
                    InputStream inputStream = null;
                    try {
                        // The provider lookup is skipped for null or empty ids and for ids
                        // starting with "unkn"; those cases are handled in finally.
                        if (contactId != null && !contactId.isEmpty() && !contactId.startsWith("unkn")) {

                            Uri person = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
                            // Returns null when the contact has no photo, which leads to the
                            // default-avatar branch.
                            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(), person);
                            if (inputStream != null) {
                                image = BitmapFactory.decodeStream(inputStream);
                                // A real photo is rounded and the letter avatar hidden; default
                                // images go through getClip and keep the letter visible.
                                holder.qcb.setImageBitmap(BitmapUtility.getRoundedShape(image));
                                holder.textContactDetail.setVisibility(GONE);
                            } else {
                                // For example, position 7 gives 7 % 5 = 2, the third default
                                // image.
                                image = BitmapFactory.decodeResource(getResources(),
                                        DEFAULT_IMG[(position % 5)]);
                                holder.qcb.setImageBitmap(BitmapUtility.getClip(mContext, image));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during lookup or decoding falls back to the same
                        // position-based default.
                        image = BitmapFactory.decodeResource(getResources(),
                                DEFAULT_IMG[position % 5]);
                        holder.qcb.setImageBitmap(BitmapUtility.getClip(mContext, image));
                    } finally {
                        try {
                            // Runs after both the try and the catch. For ids with no provider
                            // entry, the title is hidden and DEFAULT_IMG[1], rounded, is shown
                            // whatever the position.
                            if (contactId == null || contactId.isEmpty() || contactId.startsWith("unkn") || contactId.equals(null)) {
                                holder.title.setVisibility(GONE);
                                image = BitmapFactory.decodeResource(getResources(),DEFAULT_IMG[1]);
                                holder.qcb.setImageBitmap(BitmapUtility.getRoundedShape(image));

                            }
                            //done with the thumbnail bitmap, close the stream
                            if (inputStream != null) {
                                // Closed in finally so the stream is released on success and
                                // failure alike; a failed close is only logged.
                                inputStream.close();
                            }

                        } catch (Exception e) {
                            SemLog.d(TAG, "Exception " + e.toString());
                        }

                    }
                    // The star is visible from inflation and hidden only when the value is 0, so
                    // any other number, even a negative one, keeps it.
                    if (stared == 0) {
                        holder.stared.setVisibility(View.INVISIBLE);
                    }

                }
                // The number text is set even when empty, but the call and message buttons appear
                // only for a non-empty number.
                if (numberString != null) {
                    holder.contact_ph_no.setText(setNumberFormatting(numberString));
                    if (!numberString.isEmpty()) {
                        holder.svoice_talk_btn_msg.setVisibility(View.VISIBLE);
                        holder.svoice_talk_btn_call.setVisibility(View.VISIBLE);
                        holder.divider.setVisibility(View.VISIBLE);
                    }
                }
                // Background depends on position. With 3 rows, 0 gets top, 1 gets middle (1 < 2)
                // and 2 gets bottom; the top row also hides its divider.
                if (position == 0) {
                    v.setBackgroundResource(R.drawable.ripple_list_top);
                    holder.divView.setVisibility(View.GONE);
                } else if (position < getCount() - 1) {
                    v.setBackgroundResource(R.drawable.ripple_list_middle);
                } else {
                    v.setBackgroundResource(R.drawable.ripple_list_bottom);
                }
                // A lone row gets the top background and no divider.
                if (getCount() == 1)
                    holder.divView.setVisibility(View.GONE);

                holder.position = position;

                // Copied to a final local so this row's listeners capture this row's number.
                final String numberCall = numberString;

                holder.svoice_talk_btn_call.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (numberCall != null && !numberCall.isEmpty()) {
                            initiateCall(numberCall);
                        }
                    }
                });

                holder.svoice_talk_btn_msg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (numberCall != null && !numberCall.isEmpty()) {
                            editInNativeSmsApp(numberCall);
                        }
                    }
                });

                // A tap retires the widget, then reports a 1-based position read from the tag, so
                // the first row sends "1".
                v.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        view.animate();
                        retire();
                        GroupContactsHolder qTag = (GroupContactsHolder) view.getTag();
                        handleUserClickEvents(new UserClickEventDetails(
                                "Contacts", "selectListItem", (qTag.position+1)+""));
                    }
                });
            }
            return v;
        }

        private void editInNativeSmsApp(String number) {
            // SENDTO with an smsto: URI opens a message composer addressed to the number.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
            getContext().startActivity(intent);
        }


        // Performs a call
        private void initiateCall(String number) {
            // Builds an ACTION_CALL intent with the number URI-encoded into a tel: URI.
            if (number != null && !number.isEmpty()) {
                final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                isWiredHeadSetused = audioManager.isWiredHeadsetOn();
                boolean chk = SVFSettings.getInstance().isAutoStartSpeakerEnabled();
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" +
                        Uri.encode(number)));
                // The speakerphone extra is added only with no wired and no Bluetooth headset on
                // API levels above 19. Its value comes from the auto-start-speaker setting, so it
                // may be false.
                if (!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected()) {
                    if (Build.VERSION.SDK_INT > 19) {
                        i.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", chk);
                    }
                }
                i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // For a system app, the action is swapped to CALL_PRIVILEGED while the data,
                // extras and flags stay.
                if(AppUtility.isSystemApp(mContext)){
                    i.setAction("android.intent.action.CALL_PRIVILEGED");
                }
                // If no activity handles the call, the error is logged rather than thrown.
                try {
                    mContext.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
                }
            }
        }

        private SpannableString setNumberFormatting(String number) {
            SpannableString numberString = new SpannableString(number);
            // The span covers the whole number, in gray; 14sp is converted to pixels with the
            // current display metrics because AbsoluteSizeSpan takes pixels here.
            numberString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_grace)), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            numberString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())), 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return numberString;
        }

        private SpannableString setTittleFormatting(String tittele) {

            SpannableString tittleString = new SpannableString(tittele);
            // The same span scheme as the number, but black at 19sp.
            tittleString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, tittele.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tittleString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19, getResources().getDisplayMetrics())), 0, tittele.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return tittleString;
        }


    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Row selections are reported with code 201, the same code used for the data executor in
        // setContactData.
        DataUploadManager.getInstance().sendUserClickEvent(
                201, mClickEventDetails);        // Send click event on selection of item

    }

}
