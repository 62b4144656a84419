/*
 * Shows a voice-assistant result card for one contact: a header with the contact's name and photo,
 * plus one row per phone number, email, address or event, each row with buttons that open the
 * dialer, messaging, email, maps or calendar. setContactData reads the ContactData and resets the
 * has* flags. It then builds a ContactAllDetalsAdapter, whose constructor picks the rows and may
 * set those flags, and inflates every adapter row into a fixed LinearLayout rather than a
 * ListView. The row views read the flags and the category codes to decide which buttons to show.
 * For the "Directions to Contact" action the card starts navigation to the first address and hides
 * itself.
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
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.NavigationUtil;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.Typefaces;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

/**
 * Widget for a single contact, refreshed through initialize or onUpdateWidget. The hosting
 * framework identifies it by the fixed id from getWidgetId and the app id passed in.
 */
public class ContactDetailWidget extends Widget<Object> implements AdapterView.OnItemClickListener {

    private static final String TAG = "ContactDetailWidget";
    private TextView mContactNameView;
    private String mAction;
    private LinearLayout contactDetailLayout;
    private ImageView imageContactDetail;
    private TextView textContactDetail;
    private boolean isWiredHeadSetused = false;
    private RelativeLayout contactDetailRelativeLayout;
    /**
     * Row height in dp. It is multiplied by the screen density when rows are added, so a density
     * of 2.0 gives rows 136 px high.
     */
    public int listheight = 68;
    private DisplayMetrics displayMetrics;
    private Context mContext;
    private ContactData mContactData;
    private int appId;
    /**
     * Set by the adapter constructor when the action names a single category and read by getView
     * to show that category's buttons on every row. setContactData clears all four before it
     * builds a new adapter, so flags from an earlier contact don't carry over.
     */
    private boolean hasPhoneNumber;
    private boolean hasEmail;
    private boolean hasAddress;
    private boolean hasEvent;
    private ScrollView bgScroll;
    /**
     * Placeholder backgrounds used when the contact has no photo. randomNumber picks the index.
     */
    private int[] DEFAULT_IMG = {R.drawable.contacts_default_image_01,
            R.drawable.contacts_default_image_02,
            R.drawable.contacts_default_image_03,
            R.drawable.contacts_default_image_04,
            R.drawable.contacts_default_image_05};

    public ContactDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        contactDetailLayout = (LinearLayout) findViewById(R.id.contact_details_container);
        mContactNameView = (TextView) findViewById(R.id.text_title_name);
        contactDetailRelativeLayout = (RelativeLayout) findViewById(R.id.widget_contact_detail_relativelayout_1);
        imageContactDetail = (ImageView) findViewById(R.id.image_contact_detail);
        textContactDetail = (TextView) findViewById(R.id.text_contact_detail);
        bgScroll = (ScrollView) findViewById(R.id.scroll_contact);
    }

    /**
     * Stores the app id and also sets it as this view's tag. With null data the card keeps
     * whatever it showed before.
     */
    @Override
    public void initialize(Object data, WidgetDecorator decor,
            WidgetActionListener l, int AppID) {
        appId = AppID;
        setTag(appId);
        if (data != null)
            setContactData(data);
    }

    /**
     * The object must be a ContactData or the cast throws. Only the first entry is shown. Rows
     * come from the adapter, and the header click opens that entry in the contacts app.
     */
    public void setContactData(Object object) {

        setVisibility(View.VISIBLE);
        hasPhoneNumber = false;
        hasEmail = false;
        hasAddress = false;
        hasEvent = false;
        // Density is read again on each call so row heights follow the current display metrics.
        displayMetrics = getResources().getDisplayMetrics();
        mContactData = (ContactData) object;
        mAction = mContactData.getAction();
        // For a group action the data is replaced by the result of DataManager action 201. That
        // result may be null, which the check below turns into an empty card.
        if (mAction.equalsIgnoreCase("Show Group - Contact")) {
            mContactData = (ContactData) DataManager.getInstance()
                    .dataActionExecutor(201, mContactData, null);
        } else if (mContactData.getAction().equalsIgnoreCase(
                "Missed Calls From Contact")) {
        }

        // With no entries nothing is rebuilt and the previously shown views stay as they were.
        if (mContactData != null && mContactData.getEntries() != null
                && mContactData.getEntries().size() > 0) {
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int)(listheight * displayMetrics.density));
            ContactAllDetalsAdapter contactAllDetalsAdapter = new ContactAllDetalsAdapter(
                    mContext, mContactData);
                // Old rows are removed first so a repeated update doesn't append a second set.
                contactDetailLayout.removeAllViews();
            mContactNameView.setText(mContactData.getEntries().get(0).getFullName());
            InputStream is = null;
            try {
              // The photo is looked up only when the entry has a non-empty contact id. Otherwise
              // the image and initial views keep their earlier state.
              if (mContactData.getEntries().get(0).getContactId() != null
                    && !mContactData.getEntries().get(0).getContactId().isEmpty()) {
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI,
                        mContactData.getEntries().get(0).getContactId());
                is = ContactsContract.Contacts.openContactPhotoInputStream(mContext.getContentResolver(),
                    uri);
                if (is != null) {
                    Bitmap photo = BitmapFactory.decodeStream(is);
                    imageContactDetail.setImageBitmap(BitmapUtility.getRoundedShape(photo));
                    textContactDetail.setVisibility(View.GONE);
                } else {
                    textContactDetail.setVisibility(View.VISIBLE);
                    Bitmap image = BitmapFactory.decodeResource(getResources(),
                            DEFAULT_IMG[randomNumber()]);
                    String contactName = mContactData.getEntries().get(0).getFullName();
                    textContactDetail.setText(Character.toString(contactName.charAt(0)));
                    imageContactDetail.setImageBitmap(BitmapUtility.getClip(mContext, image));
                }
              }
            } finally {
                // The photo stream is closed even when decoding fails. A failure while closing is
                // only logged.
                if (is != null)
                    try {
                        is.close();
                    } catch (Exception e) {
                    SemLog.d(TAG, "Exception " + e.toString());
                    }
            }
           // Each row is built with a null convertView, so getView inflates a new view per
           // position, and the views are added with the fixed-height params. For example, three
           // emails give three rows of listheight dp each.
           final int count = contactAllDetalsAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View view = contactAllDetalsAdapter.getView(i, null, null);
                contactDetailLayout.addView(view, params);
                contactAllDetalsAdapter.notifyDataSetChanged();
            }

            // Tapping the header opens the system contact page for the first entry's id.
            contactDetailRelativeLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                    launchContactDetailPage(mContactData.getEntries().get(0)
                            .getContactId());
                }
            });

            // For directions only the first address is used. If it is empty or missing, the card
            // stays visible and no navigation starts.
            if (mContactData.getAction().equalsIgnoreCase(
                    "Directions to Contact")) {
                SVoiceLog.info(TAG, "Direction to contact");
                ArrayList<TypedItemData> typeList = new ArrayList<TypedItemData>();
                typeList = mContactData.getEntries().get(0).getAddresses();
                if (typeList != null && typeList.size() > 0) {
                    String address = typeList.get(0).getValue();
                    if (address != null && !address.isEmpty()) {
                      // Korean locale, then Chinese models (with a separate branch for one carrier
                      // check), and otherwise the generic navigation query are tried in that
                      // order. Exactly one of them runs.
                      if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                             com.samsung.voiceserviceplatform.ui.NavigationUtil.setDataForkoKR(
                              "com.samsung.voiceserviceplatform", address,
                              "google.navigation:q=", mContext);
                      } else if (AppUtility.checkForChineseModel()) {
                          if (AppUtility.checkForChineseCTC()) {
                            NavigationUtil.launchENavi(address, mContext);
                          } else {
                            NavigationUtil.startBaiduMap(address, mContext);
                          }
                      } else {
                             com.samsung.voiceserviceplatform.ui.NavigationUtil.setDataForNavigation(
                               "google.navigation:q=", address, mContext);
                    }
                        // Once navigation has been handed off, the card is hidden.
                        setVisibility(View.GONE);
                    }
                }
            }
        }
    }

  /**
   * Returns 0 to 3, used as an index into DEFAULT_IMG.
   */
  private int randomNumber() {
    return new Random().nextInt(4);
  }

    /**
     * Opens the contact with ACTION_VIEW on the Contacts URI plus the id. If no app handles it,
     * the failure is only logged.
     */
    private void launchContactDetailPage(String dataId) {
        Uri contactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, dataId);
        final Intent launchIntent = new Intent(Intent.ACTION_VIEW, contactUri);
        try {
            getContext().startActivity(launchIntent);
            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        } catch (ActivityNotFoundException anfe) {
            SemLog.d(TAG, "ActivityNotFoundException " + anfe.toString());
        }
    }

    /**
     * Cancels any pending retirement before refreshing, so an updated card stays. It always
     * returns null.
     */
    @Override
    public View onUpdateWidget(Object data) {

        super.cancelRetire();
        if (data != null) {
            setContactData(data);
        }
        return null;
    }

    @Override
    public void onRetireWidget(Object obj) {

    }

    @Override
    public int getApplicationId() {
        return appId;
    }

    /**
     * Fixed identifier of this widget type, 12.
     */
    @Override
    public int getWidgetId() {
        return 12;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    /**
     * Caches the row's child views in the row's tag so a reused row skips the findViewById
     * lookups.
     */
    private static class PhTypeViewHolder {
        TextView type;
        TextView value;
        ImageButton svoice_talk_btn_msg;
        ImageButton svoice_talk_btn_call;
        ImageButton svoice_talk_btn_mail;
        ImageButton svoice_talk_btn_location;
        ImageButton svoice_talk_btn_birthday;
        View divider1, divider2;
        View choice_divider;
    }

    /**
     * Turns the first contact entry into a flat list of rows. This inner class writes the outer
     * widget's has* flags, so it has to be constructed after setContactData resets them and before
     * any getView call.
     */
    public class ContactAllDetalsAdapter extends BaseAdapter {

        /**
         * The rows actually shown. The four per-category lists hold each source list only while it
         * is being merged.
         */
        private ArrayList<TypedItemData> typeList = new ArrayList<TypedItemData>();
        private ArrayList<TypedItemData> phoneTypeList = new ArrayList<TypedItemData>();

        private ArrayList<TypedItemData> emailTypeList = new ArrayList<TypedItemData>();
        private ArrayList<TypedItemData> addressTypeList = new ArrayList<TypedItemData>();
        private ArrayList<TypedItemData> eventsTypeList = new ArrayList<TypedItemData>();

        String action;

        /**
         * Combined actions merge phones, emails, addresses and events in that order. Each item is
         * tagged with its category code, which modifies the shared TypedItemData objects.
         * Single-category actions use the entry's own list directly, leave the codes untagged and
         * set the matching outer flag instead. An action that matches no branch leaves typeList
         * empty, so no rows are shown.
         */
        public ContactAllDetalsAdapter(Context mContext,
                ContactData contactData) {

            action = contactData.getAction();
            if (action.equalsIgnoreCase("All Contact Info")
                    || action.equalsIgnoreCase("Contact Info - Many Types")
                    || action.equalsIgnoreCase("Missed Calls From Contact")
                    || action.equalsIgnoreCase("Show Group - Contact")) {
                // Info types: 1 phone, 3 email, 2 address, 4 event
                phoneTypeList = contactData.getEntries().get(0)
                        .getPhoneNumbers();
                for (Iterator<TypedItemData> iter = phoneTypeList.iterator(); iter
                        .hasNext();) {
                    TypedItemData ty = iter.next();
                    ty.setInfoType(1);
                    typeList.add(ty);
                }

                emailTypeList = contactData.getEntries().get(0).getEmails();
                for (Iterator<TypedItemData> iter = emailTypeList.iterator(); iter
                        .hasNext();) {
                    TypedItemData ty = iter.next();
                    ty.setInfoType(3);
                    typeList.add(ty);
                }
                addressTypeList = contactData.getEntries().get(0).getAddresses();
                for (Iterator<TypedItemData> iter = addressTypeList.iterator(); iter
                        .hasNext();) {
                    TypedItemData ty = iter.next();
                    ty.setInfoType(2);
                    typeList.add(ty);
                }
                eventsTypeList = contactData
                        .getEntries().get(0).getEvents();
                for (Iterator<TypedItemData> iter = eventsTypeList.iterator(); iter
                        .hasNext();) {
                    TypedItemData ty = iter.next();
                    ty.setInfoType(4);
                    typeList.add(ty);
                }
            } else {
                // Each group of action strings is compared ignoring case. The first group that
                // matches decides which list becomes the rows.
                if (action.equalsIgnoreCase("Contact Email Info")
                        || action
                                .equalsIgnoreCase("Contact Matched Email Info")
                        || action
                                .equalsIgnoreCase("Contact Alternate Email Info")) {

                    typeList = contactData.getEntries().get(0).getEmails();
                    hasEmail = true;

                } else if (action
                        .equalsIgnoreCase("Contact Address Info")
                        || action
                                .equalsIgnoreCase("Contact Matched Address Info")
                        || action
                                .equalsIgnoreCase("Contact Alternate Address Info")
                        || action.equalsIgnoreCase("Confirm Directions to Contact")
                        || action.equalsIgnoreCase("Directions to Contact")) {

                    typeList = contactData.getEntries().get(0).getAddresses();
                    hasAddress = true;

                } else if (action.equalsIgnoreCase("Contact Event Info")
                        || action
                                .equalsIgnoreCase("Contact Alternate Event Info")
                        || action.equalsIgnoreCase("Contact Matched Event Info")) {

                    typeList = contactData.getEntries().get(0).getEvents();
                    hasEvent = true;

                } else if (action.equalsIgnoreCase("Contact Phone Info")
                        || action
                                .equalsIgnoreCase("Contact Matched Phone Info")
                        || action
                                .equalsIgnoreCase("Contact Alternate Phone Info")
                        || action.equalsIgnoreCase("Call Contact")
                        || action.equalsIgnoreCase("Video Call Contact")
                        || action.equalsIgnoreCase("Call Contact Get Confirmation")
                        || action.equalsIgnoreCase("Video Call Contact Get Confirmation")) {

                    typeList = contactData.getEntries().get(0)
                            .getPhoneNumbers();
                    hasPhoneNumber = true;
                } else if(action.equalsIgnoreCase("Contact Matched work Info") ||
                            action.equalsIgnoreCase("Contact Matched home Info")) {
                    // For work or home matches, the first non-empty category is used, in the order
                    // phone, email, address, event. If all are empty, typeList stays empty and no
                    // flag is set.
                    SVoiceLog.info(TAG, "CONTACT_MATCHED_WORK/HOME_INFO");
                    if (contactData.getEntries().get(0).getPhoneNumbers().size() > 0) {
                        SVoiceLog.info(TAG, "getPhoneNumbers");
                        typeList = contactData.getEntries().get(0)
                                .getPhoneNumbers();
                        hasPhoneNumber = true;
                    } else if (contactData.getEntries().get(0).getEmails().size() > 0) {
                        SVoiceLog.info(TAG, "getEmails");
                        typeList = contactData.getEntries().get(0)
                                .getEmails();
                        hasEmail = true;
                    } else if (contactData.getEntries().get(0).getAddresses().size() > 0) {
                        SVoiceLog.info(TAG, "getAddresses");
                        typeList = contactData.getEntries().get(0)
                                .getAddresses();
                        hasAddress = true;
                    } else if (contactData.getEntries().get(0).getEvents().size() > 0) {
                        SVoiceLog.info(TAG, "getEvents");
                        typeList = contactData.getEntries().get(0)
                                .getEvents();
                        hasEvent = true;
                    }
                }
            }
        }

        /**
         * Count is the merged or selected list size. setContactData uses it to know how many rows
         * to inflate.
         */
        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return typeList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds one row: the category label, the value text, the action buttons for the row's
         * category and a top, middle or bottom background. Rows whose type is null get none of the
         * text, buttons, click handler or background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhTypeViewHolder phHolder;
            // Inflates a new row with a holder only when no view is recycled. This widget always
            // passes null, so every row is new.
            if (convertView == null) {
                convertView = View.inflate(getContext(),
                        R.layout.item_phone_type_list, null);

                phHolder = new PhTypeViewHolder();
                Typefaces
                        .getTypeface("system/fonts/SECRobotoLight-Regular.ttf");
                phHolder.type = (TextView) convertView
                        .findViewById(R.id.text_ph_type);
                phHolder.value = (TextView) convertView
                        .findViewById(R.id.text_ph_number);
                phHolder.choice_divider = convertView
                        .findViewById(R.id.contact_detail_choice_divider);
                phHolder.divider1 = convertView
                        .findViewById(R.id.divider1);
                phHolder.divider2 = convertView
                        .findViewById(R.id.divider2);
                phHolder.svoice_talk_btn_msg = (ImageButton) convertView
                        .findViewById(R.id.svoice_talk_btn_msg);
                phHolder.svoice_talk_btn_call = (ImageButton) convertView
                        .findViewById(R.id.svoice_talk_btn_call);
                phHolder.svoice_talk_btn_mail = (ImageButton) convertView
                        .findViewById(R.id.svoice_talk_btn_mail);
                phHolder.svoice_talk_btn_birthday = (ImageButton) convertView
                        .findViewById(R.id.svoice_talk_btn_birthday);
                phHolder.svoice_talk_btn_location = (ImageButton) convertView
                        .findViewById(R.id.svoice_talk_btn_address);

                convertView.setTag(phHolder);

            } else {
                phHolder = (PhTypeViewHolder) convertView.getTag();
            }

            // All buttons and dividers are hidden first so a reused row never keeps buttons from
            // another category.
            phHolder.svoice_talk_btn_call.setVisibility(View.GONE);
            phHolder.svoice_talk_btn_msg.setVisibility(View.GONE);
            phHolder.svoice_talk_btn_birthday.setVisibility(View.GONE);
            phHolder.divider1.setVisibility(View.GONE);
            phHolder.divider2.setVisibility(View.GONE);
            phHolder.svoice_talk_btn_mail.setVisibility(View.GONE);
            phHolder.svoice_talk_btn_location.setVisibility(View.GONE);

            // These are read once here because the click listeners below capture them as final
            // values.
            String type = typeList.get(position).getType();
            int infoType = typeList.get(position).getInfoType();
            final int eventId = typeList.get(position).getEventId();
            final String eventDate = typeList.get(position)
                    .getEventDate();

            // An empty type shows only the value with no label and no buttons. A non-empty type
            // also gets the label and the category's buttons.
            if (type != null) {
                if (type.isEmpty()) {
                    phHolder.value.setText(typeList.get(position).getValue());
                } else {

                    // Capitalises the first letter for the label, so "home" becomes "Home". Event
                    // rows instead use the events label and put the type before the value.
                    String type1 = type.substring(0, 1).toUpperCase() + type.substring(1);
                    if (infoType == 4) {
                        phHolder.type.setText(R.string.events);
                        phHolder.value.setText(type + " "
                                + typeList.get(position).getValue());
                    } else {
                        phHolder.type.setText(type1);
                        phHolder.value.setText(typeList.get(position).getValue());
                    }
                    // The text shown in the row is what the buttons act on, so for an event it is
                    // the type plus the value.
                    final String numberString = phHolder.value.getText()
                            .toString();
                    // The code 1 tag or the single-category phone flag shows call and message.
                    // Both listeners ignore an empty number.
                    if (infoType == 1
                          || hasPhoneNumber) {
                        phHolder.svoice_talk_btn_call.setVisibility(View.VISIBLE);
                        phHolder.svoice_talk_btn_msg.setVisibility(View.VISIBLE);
                        phHolder.divider2.setVisibility(View.VISIBLE);
                        phHolder.svoice_talk_btn_call
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    if (numberString != null && !numberString.isEmpty()) {
                                        initiateCall(numberString);
                                      }
                                    }
                                });
                        phHolder.svoice_talk_btn_msg
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                      if (numberString != null && !numberString.isEmpty()) {
                                        editInNativeSmsApp(numberString);
                                      }
                                    }
                                });
                    }
                    // The code 3 tag or the email flag shows the mail button, which opens a
                    // compose screen for this address.
                    if (infoType == 3
                          || hasEmail) {
                        phHolder.svoice_talk_btn_mail
                                .setVisibility(View.VISIBLE);
                        phHolder.svoice_talk_btn_mail
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        launchEMAIL(numberString);
                                    }
                                });
                    }
                    // The code 4 tag or the event flag shows the calendar button, which uses the
                    // event id and date captured above.
                    if (infoType == 4
                          || hasEvent) {
                        phHolder.svoice_talk_btn_birthday
                                .setVisibility(View.VISIBLE);
                        phHolder.svoice_talk_btn_birthday
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        launchEvent(eventId, eventDate);
                                    }
                                });
                    }

                    // The code 2 tag or the address flag shows the location button.
                    if (infoType == 2
                          || hasAddress) {
                        phHolder.svoice_talk_btn_location
                                .setVisibility(View.VISIBLE);
                        phHolder.svoice_talk_btn_location
                                .setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                                        Intent intent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(String
                                                        .format("geo:0,0?q=%s",
                                                                URLEncoder.encode(numberString))));
                                    // A geo query with the URL-encoded address is launched only if
                                    // some activity can handle it. If not, Chinese devices open a
                                    // web map search in the browser, and other devices do nothing.
                                    if (SVFSettings.isIntentActivityAvailable(
                                                          mContext, intent)) {
                                            mContext.startActivity(intent);
                                        } else if (TOSUtils
                                                .isChineseDevice()) {
                                            String url = "http://api.map.baidu.com/place/search?query="
                                                    + URLEncoder.encode(numberString)
                                                    + "&output=html";
                                            Intent browserIntent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            browserIntent.setData(Uri
                                                    .parse(url));
                                            mContext.startActivity(browserIntent);
                                        }
                                    }
                                });
                    }
                }
                // Tapping anywhere else on the row opens the same contact page as the header.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                        launchContactDetailPage(mContactData.getEntries()
                                .get(0).getContactId());
                    }
                });

                // The last row drops its bottom divider.
                if (position == typeList.size() - 1) {

                    phHolder.choice_divider.setVisibility(View.GONE);
                }
                // Picks the background by position. With 3 rows, position 0 gets top, 1 middle and
                // 2 bottom. With a single row, position 0 gets bottom, because the top case needs
                // more than one row.
                if (position == 0 && getCount() != 1) {

                    convertView.setBackgroundResource(R.drawable.ripple_list_top);
                } else if (position < getCount() - 1) {
                    convertView.setBackgroundResource(R.drawable.ripple_list_middle);
                } else {
                    convertView.setBackgroundResource(R.drawable.ripple_list_bottom);
                }
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Dials directly with ACTION_CALL. Empty or null numbers are ignored.
     */
    private void initiateCall(String callnumber) {
      if (callnumber != null && !callnumber.isEmpty()) {
        final AudioManager audioManagerinit = (AudioManager) mContext
                  .getSystemService(Context.AUDIO_SERVICE);
        isWiredHeadSetused = audioManagerinit.isWiredHeadsetOn();
        boolean isSpeakerOn;
        isSpeakerOn = SVFSettings.getInstance().isAutoStartSpeakerEnabled();

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + Uri.encode(callnumber)));
        // The speakerphone extra, set from the auto-speaker setting, is added only when no wired
        // headset and no Bluetooth headset is connected and the API level is above 19.
        if (!isWiredHeadSetused) {
          BluetoothManager.getInstance();
          if (!(BluetoothManager.isBTHeadsetConnected())
                  && (Build.VERSION.SDK_INT > 19)) {
            intent.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", isSpeakerOn);
          }
        }
        // For a system app the action is switched to CALL_PRIVILEGED after the intent is built.
        // Its data and extras stay the same.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (AppUtility.isSystemApp(mContext)) {
            intent.setAction("android.intent.action.CALL_PRIVILEGED");
        }
        try {

            mContext.startActivity(intent);
            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        } catch (ActivityNotFoundException e) {
            SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
        }
  }
    }

    /**
     * Starts a call with the "videocall" extra in a new task. Unlike the other launchers, it does
     * not catch ActivityNotFoundException.
     */
    public void initiateVideoCall(String number) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel",
                number, null));
        intent.putExtra("videocall", true);
        intent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        mContext.startActivity(intent);
    }

    /**
     * Opens the messaging app with the number as recipient via an smsto URI. A missing handler is
     * only logged.
     */
    private void editInNativeSmsApp(String address) {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "smsto", address, null));
        try {
            getContext().startActivity(sendIntent);
            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        } catch (ActivityNotFoundException e) {
            SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
        }
    }

    /**
     * Opens an email compose screen addressed through a mailto URI.
     */
    private void launchEMAIL(String email) {

      final Intent i = new Intent(Intent.ACTION_SENDTO);
      // setType is followed by setData, and on Intent each of these calls clears the other, so the
      // intent carries only the mailto data.
      i.setType("text/plain");
      i.setData(Uri.parse("mailto:" + email));
      try {
          mContext.startActivity(i);
          SVoiceMainActivity.mLaunchActivityFromSVoice = true;
      } catch (ActivityNotFoundException e) {
          SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
      }
    }

    /**
     * A non-zero eventId opens that event's detail screen in the calendar package. Otherwise the
     * month view opens at the event's date, or at the current time when the date is null. Only
     * ActivityNotFoundException is caught.
     */
    private void launchEvent(int eventId, String eventDate) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            if (eventId != 0) {
                intent.setClassName(AppUtility.getCalendarPackageName(),
                        "com.android.calendar.detail.EventInfoActivity");
                intent.setType("vnd.android.cursor.item/event");
                intent.setData(Uri.parse(String.valueOf(eventId)));

                mContext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            } else {
                // Starts from the current time, so hour and minute come from now even when a date
                // is parsed.
                Calendar cal = Calendar.getInstance();
                if (eventDate != null) {
                  // case for no year. setting default year to the next one.
                  if (eventDate.startsWith("-")) { // example of eventDate -07-18
                    // A date with no year has the next calendar year prepended, so "-MM-DD"
                    // becomes "<current year + 1>-MM-DD" before it is split.
                    eventDate = eventDate.replaceFirst("-", Integer.toString(cal.get(Calendar.YEAR) + 1) + "-");
                  }
                  // Expects exactly year, month and day. A string with any other form makes the
                  // parse or the index throw.
                  String[] day = eventDate.split("-");
                  cal.set(Calendar.YEAR, Integer.valueOf(day[0]));
                  // Calendar months are zero-based, so a month of 07 is stored as 6.
                  cal.set(Calendar.MONTH, Integer.valueOf(day[1]) - 1);
                  cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf(day[2]));
                }
                intent.setClassName(AppUtility.getCalendarPackageName(),
                        "com.android.calendar.AllInOneActivity");
                intent.putExtra("beginTime",
                        cal.getTimeInMillis());
                intent.putExtra("endTime",
                        cal.getTimeInMillis());
                intent.putExtra("VIEW", "MONTH");

                mContext.startActivity(intent);
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            }
        } catch (ActivityNotFoundException e) {
            SVoiceLog.info(TAG, "Activity not found");
        }
    }

    /**
     * Clears only the event and email flags when the card leaves the window. setContactData resets
     * all four on the next update.
     */
    @Override
    protected void onDetachedFromWindow() {

        hasEvent = false;
        hasEmail = false;
        super.onDetachedFromWindow();
    }

}
