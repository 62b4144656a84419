/*
 * Builds a paged list of contact rows from a ContactData object and lets the user call, text or
 * pick a contact from it. The action string in the data decides the layout: one set of actions
 * shows name matches or contact lists, another shows missed or recent calls. The missed-call
 * actions also show a title and per-date headers. setContactData passes the entries to the inner
 * ContactAdapter and copies each row it builds into the LinearLayout container, fading the old
 * rows out first when a next or previous page was requested. Rows report selections through
 * handleUserClickEvents, and the row buttons start call and SMS activities. onFinishInflate must
 * run before initialize or onUpdateWidget, since both reach views it looks up.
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
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.StringUtils;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.NavigationItemData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ContactChoiceWidget extends WidgetCommon<Object> implements AdapterView.OnItemClickListener {

    /**
     * Tag used by every Log and SVoiceLog call in this class.
     */
    private String TAG = "ContactChoiceWidget";
    private ContactData mContactData;
    private TextView missedCallTitle;
    private View missedTitleDivider;
    /**
     * Refreshed on each initiateCall from AudioManager; only read there to decide whether the
     * speakerphone extra is added.
     */
    private boolean isWiredHeadSetused = false;
    /**
     * Set by setContactData for the missed-call actions and read by ContactAdapter.getView, which
     * then shows call time, date headers and the number type instead of the plain number.
     */
    private boolean isMissedCall = false;
    /**
     * Dates already given a header row in the current list. It stays null until a missed-call
     * action arrives, and setContactData replaces it with an empty list for each missed-call data
     * set, so headers start over on every update.
     */
    private ArrayList<String> missedCallDates = null;
    private Context mContext;

    /**
     * The context is kept in mContext because the adapter, animations and call intents all need it
     * after construction.
     */
    public ContactChoiceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /*
     * Method to get the root layout and the child views
     */
    @Override
    protected void onFinishInflate() {
        // Child lookups happen here, so setContactData must not run before inflation finishes;
        // otherwise missedCallTitle, missedTitleDivider, layoutContainer and rootLayout are still
        // null when it uses them.
        super.onFinishInflate();
        layoutContainer = (LinearLayout) findViewById(R.id.contact_list_container);
        missedCallTitle = (TextView) findViewById(R.id.missed_call_title);
        missedTitleDivider = findViewById(R.id.missed_title_divider);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        SwipeInit();

    }

    @Override
    public void initialize(Object data, WidgetDecorator decor, WidgetActionListener listener, int applicationID) {
        // Precondition: data or an earlier mContactData must be non-null, because the navigation
        // check below dereferences mContactData in both cases.
        mAppId = applicationID;
        if (data != null) {
            mContactData = (ContactData) data;
        }
        // setting Contact Navigation
        if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0) {
            // A null first navigation entry counts as one page. If the navigation list is null or
            // empty, totalCount keeps whatever value it already had.
            if (mContactData.getNavigationData().get(0) == null) {
                totalCount = 1;
            } else {
                totalCount = mContactData.getNavigationData().get(0).getListCount();
            }
        }

        // These run after totalCount has been set from the new data and before any rows are built.
        UpdateDots();
        UpdateProgress();
        // The view is tagged with the application id given to this call.
        setTag(new Integer(mAppId));
        if (data != null) {
            // Rows are only rebuilt when new data was passed; with null data the earlier rows stay
            // in the container.
            setContactData(data);
        }

        SettingDots();
    }

    /**
     * Casts the data, sets the missed-call title state, then builds rows in one of two branches
     * chosen by the action string. An action that matches neither branch list still updates the
     * title state and the global list flag but leaves the container's rows unchanged.
     * Precondition: getAction must be non-null, since equalsIgnoreCase is called on it.
     */
    public void setContactData(Object object) {
        mContactData = (ContactData) object;
        if (mContactData != null) {
            if (mContactData.getAction().equalsIgnoreCase("Missed Calls From Contact Request")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls Request")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls - 2 Contacts")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls")
                    || mContactData.getAction().equalsIgnoreCase("One Missed Call From Unknown")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls From Contact")) {
                // A fresh date list is created for each missed-call data set, so the first row of
                // each date gets a header again after every update.
                isMissedCall = true;
                missedCallTitle.setVisibility(View.VISIBLE);
                missedTitleDivider.setVisibility(View.VISIBLE);
                missedCallDates = new ArrayList<String>();
            } else {
                isMissedCall = false;
                missedCallTitle.setVisibility(View.GONE);
                missedTitleDivider.setVisibility(View.GONE);
            }
            // Set for every non-null data object, whatever its action.
            SamsungDataConstants.APPLICATION_HADLIST = true;
            // Branch for name-match, contact-list, recent-call and recipient-removal actions. The
            // missed-call actions are not in this list and fall through to the next branch.
            if (mContactData.getAction().equalsIgnoreCase("List Partial Name Matches")
                    || mContactData.getAction().equalsIgnoreCase("List Partial Name Matches No Confirm")
                    || mContactData.getAction().equalsIgnoreCase("List Partial Name Matches - SMS")
                    || mContactData.getAction().equalsIgnoreCase("List Partial Name Matches No Confirm - SMS")
                    || mContactData.getAction().equalsIgnoreCase("List Partial Name Matches - SMS With Body")
                    || mContactData.getAction().equalsIgnoreCase("Contact List")
                    || mContactData.getAction().equalsIgnoreCase("Recent Calls")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - All Data")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - Address")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - Direction")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - Email")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - Event")
                    || mContactData.getAction().equalsIgnoreCase("List Contacts - Phone")
                    || mContactData.getAction().equalsIgnoreCase("Select Recipient to Remove")
                    || mContactData.getAction()
                            .equalsIgnoreCase("List Partial Name Matches No Confirm - SMS With Body")
                    || mContactData.getAction().equalsIgnoreCase("List Partial Name Matches - Add Recipient")) {

                if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0
                        && mContactData.getNavigationData().get(0) != null) {
                    // The current page index is read only when the first navigation entry exists;
                    // otherwise currentCount keeps its old value.
                    currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                }

                // Because && binds tighter than ||, this reads as "action is SMS With Body" or
                // "action is No Confirm - SMS With Body"; the null checks are part of each side.
                if (mContactData != null
                        && mContactData.getAction().equalsIgnoreCase("List Partial Name Matches - SMS With Body")
                        || mContactData != null && mContactData.getAction()
                                .equalsIgnoreCase("List Partial Name Matches No Confirm - SMS With Body")) {

                    SVoiceLog.debug(TAG, "Updating widget message content");
                    // Uses the first server message and the first entry's full-message-body flag,
                    // so these actions expect at least one message and one entry.
                    String bodyFromServer = mContactData.getMessages().get(0);
                    String bodyFromWidget = GUIController.getWidgetContent();

                    // The server text is merged only when the widget already holds text. Otherwise
                    // the server text is stored as it is.
                    if (StringUtils.isPresent(bodyFromWidget)) {
                        bodyFromServer = isAddMoreOrChangeScenario(mContactData.getEntries().get(0).getFullMessageBody(),
                                bodyFromWidget, bodyFromServer);
                    }
                    // The merged or raw body is written back so the next update can merge against
                    // it.
                    GUIController.setWidgetContent(bodyFromServer);
                }
                // The data is passed through DataManager with code 201, the same code
                // handleUserClickEvents sends, and the returned object replaces mContactData
                // before any row is built.
                mContactData = (ContactData) DataManager.getInstance().dataActionExecutor(201,
                        mContactData, null);

                ArrayList<ContactDescData> contacts = mContactData.getEntries();
                if (contacts != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The adapter reports at least one row even for an empty list, so count is 1
                    // or more here.
                    ContactAdapter adapter = new ContactAdapter(getContext(), contacts);
                    // Final so the animation listeners below can read it when they rebuild the
                    // rows later.
                    final int count = adapter.getCount();
                    // For a next-page request, the old rows stay visible during the fade-out. The
                    // container is cleared and refilled only in onAnimationEnd, and the fade-in
                    // starts then.
                    if (nextClicked) {
                        final Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                        rootLayout.setAnimation(nextFadeOut);
                        nextFadeOut.start();
                        // The listener is attached right after start(); onAnimationEnd fires
                        // later, once the fade-out finishes.
                        nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                                rootLayout.setAnimation(nextFadeIn);
                                nextFadeIn.start();
                                // The container is cleared first so rows from the previous page
                                // are not kept next to the new ones.
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; i++) {
                                    // A null convertView makes getView inflate a new row each
                                    // time; no row is recycled.
                                    View view = adapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                        });
                    } else if (previousClicked) {
                        final Animation previousFadeOut = AnimationUtils.loadAnimation(mContext,
                                R.anim.previous_fade_out);
                        rootLayout.setAnimation(previousFadeOut);
                        previousFadeOut.start();
                        previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation previousFadeIn = AnimationUtils.loadAnimation(mContext,
                                        R.anim.previous_fade_in);
                                rootLayout.setAnimation(previousFadeIn);
                                previousFadeIn.start();
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; i++) {
                                    View view = adapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                        });
                    } else {

                        // With no page request the rows are replaced at once, with no animation.
                        layoutContainer.removeAllViews();

                        for (int i = 0; i < count; i++) {
                            View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }

                    }
                }

            } else if (mContactData.getAction().equalsIgnoreCase("Missed Calls - 2 Contacts")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls")
                    || mContactData.getAction().equalsIgnoreCase("One Missed Call From Unknown")
                    || mContactData.getAction().equalsIgnoreCase("Missed Calls From Contact")
                    || mContactData.getAction().equalsIgnoreCase("Recent Calls From One Caller")) {

                // Branch for missed-call actions and recent calls from one caller. For "Recent
                // Calls From One Caller" the page index is not taken from the navigation data, so
                // currentCount keeps its previous value.
                if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0
                        && mContactData.getNavigationData().get(0) != null
                        && !mContactData.getAction().equalsIgnoreCase("Recent Calls From One Caller")) {
                    currentCount = mContactData.getNavigationData().get(0).getCurrentPageIndex();
                }
                // The log line reads entry 0, so this branch expects a non-null, non-empty entry
                // list.
                ArrayList<ContactDescData> contacts = null;
                if (mContactData != null) {
                    contacts = mContactData.getEntries();
                    Log.d(TAG, "RECENT_CALLS_FROM_ONE_CALLER+ContactID:"
                            + mContactData.getEntries().get(0).getContactId());
                }
                // Row building matches the first branch: the adapter, a final count, then a next,
                // previous or immediate rebuild of layoutContainer.
                if (contacts != null) {
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ContactAdapter adapter = new ContactAdapter(getContext(), contacts);
                    final int count = adapter.getCount();
                    // The next-page request swaps rows only when the fade-out ends, like the first
                    // branch.
                    if (nextClicked) {
                        Animation nextFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_out);
                        rootLayout.setAnimation(nextFadeOut);
                        nextFadeOut.start();
                        nextFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation nextFadeIn = AnimationUtils.loadAnimation(mContext, R.anim.next_fade_in);
                                rootLayout.setAnimation(nextFadeIn);
                                nextFadeIn.start();
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; i++) {
                                    View view = adapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                        });
                    } else if (previousClicked) {
                        Animation previousFadeOut = AnimationUtils.loadAnimation(mContext, R.anim.previous_fade_out);
                        rootLayout.setAnimation(previousFadeOut);
                        previousFadeOut.start();
                        previousFadeOut.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                Animation previousFadeIn = AnimationUtils.loadAnimation(mContext,
                                        R.anim.previous_fade_in);
                                rootLayout.setAnimation(previousFadeIn);
                                previousFadeIn.start();
                                layoutContainer.removeAllViews();
                                for (int i = 0; i < count; i++) {
                                    View view = adapter.getView(i, null, null);
                                    layoutContainer.addView(view, params);
                                }
                            }
                        });
                    } else {
                        // No page request: the old rows are cleared and the new ones added at
                        // once.
                        layoutContainer.removeAllViews();
                        for (int i = 0; i < count; i++) {

                            View view = adapter.getView(i, null, null);
                            layoutContainer.addView(view, params);
                        }
                    }
                }
            }
        }
    }

    /**
     * Method to determine the type of change scenario.<br>
     * 
     * @param str
     * @return updatedMessage
     */
    private String isAddMoreOrChangeScenario(String str, String currentHeader, String newHeader) {
        // Merges message bodies from a flag. A flag of "False" or "F" (any case) appends the new
        // text after a space; any other non-null flag replaces it; a null flag keeps the current
        // text. Example: ("F", "Hi", "there") gives "Hi there", ("T", "Hi", "there") gives
        // "there", and (null, "Hi", "there") gives "Hi".
        String updatedMessage = currentHeader;
        if (str != null) {
            if (str.equalsIgnoreCase("False") || str.equalsIgnoreCase("F")) {
                updatedMessage = currentHeader + " " + newHeader;
            } else {
                updatedMessage = newHeader;
            }
        }
        return updatedMessage;
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Follows the same steps as initialize but first calls cancelRetire and removes two
        // pending messages. It leaves the view tag and mAppId unchanged and always returns null.
        cancelRetire();

        ev.removeMessages(1);
        ev.removeMessages(2);

        if (data != null) {
            mContactData = (ContactData) data;
        }
        // setting Contact Navigation
        if (mContactData.getNavigationData() != null && mContactData.getNavigationData().size() > 0) {
            // A null first navigation entry means one page; with no navigation data, totalCount is
            // left as it was.
            if (mContactData.getNavigationData().get(0) == null) {
                totalCount = 1;
            } else {
                totalCount = mContactData.getNavigationData().get(0).getListCount();
            }
        }

        UpdateDots();
        UpdateProgress();
        if (data != null) {
            // As in initialize, rows are rebuilt only when non-null data was passed.
            setContactData(data);
        }

        SettingDots();
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    /*
     * Method used to retrieve the widget ID
     * @returns widget Id
     */
    @Override
    public int getWidgetId() {
        // The fixed id this widget reports.
        return 2;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Click events go to DataUploadManager with code 201, matching the code used with
        // DataManager in setContactData.
        DataUploadManager.getInstance().sendUserClickEvent(201, mClickEventDetails);
    }

    /**
     * Holds the child views of one inflated row, stored as that row's tag so the click listener
     * can find the row index again.
     */
    private static class ViewHolder {
        private TextView title;
        private TextView Contact_ph_no;
        private TextView Contact_call_time;
        private TextView contactContext;
        private TextView textContactDetail;
        private TextView unsaveNnumber;
        private ImageView qcb;
        private ImageView stared;
        private View divView;
        private View image_divider;
        private RelativeLayout rightLayout;
        private ImageButton svoice_talk_btn_msg1;
        private ImageButton svoice_talk_btn_call1;
        /**
         * Zero-based row index; the click listener reports it plus one.
         */
        private int position;
        /**
         * Date header text shown above the first missed call of each date.
         */
        private TextView missedCallDate;

    }

    /**
     * Left empty: rows are added to a plain LinearLayout, not an AdapterView, so selection is
     * handled by each row's own click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Does nothing for a null or empty number. Uri.encode escapes characters such as '+' and
     * spaces; for example "+1 555" becomes "tel:%2B1%20555".
     */
    private void initiateCall(String numberString) {
        if (numberString != null && !numberString.isEmpty()) {
            final AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            // The wired-headset state is read fresh on each call attempt.
            isWiredHeadSetused = audioManager.isWiredHeadsetOn();

            final boolean turnSpeakerOn = SVFSettings.getInstance().isAutoStartSpeakerEnabled();
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(numberString)));
            // The speakerphone extra is added only above API 19 and only when neither a wired nor
            // a Bluetooth headset is connected. Its value comes from the auto-speaker setting, so
            // it can also be false.
            if (!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected()
                    && Build.VERSION.SDK_INT > 19) {
                intent.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", turnSpeakerOn);
            }

            // The call screen is allowed to open in a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            // A system app replaces the action with CALL_PRIVILEGED; other apps keep ACTION_CALL.
            if (AppUtility.isSystemApp(mContext)) {
                intent.setAction("android.intent.action.CALL_PRIVILEGED");
            }
            try {
                mContext.startActivity(intent);
                // This flag is set only after startActivity returns without throwing.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;

            } catch (ActivityNotFoundException e) {
                // A missing dialer is only logged; the widget stays as it is.
                Log.d(TAG, "ActivityNotFoundException " + e.toString());
            }
        }
    }

    /**
     * Opens the SMS app with an smsto URI built by Uri.fromParts, which encodes the number. The
     * launch flag is set before startActivity, and the caller already skips null or empty numbers.
     */
    private void editInNativeSmsApp(String numberString) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", numberString, null));
        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        getContext().startActivity(intent);
    }

    /**
     * Builds row views from a list of ContactDescData for the widget, which adds them to its
     * container itself. It reads the outer widget's mContactData, isMissedCall and
     * missedCallDates, so it depends on setContactData having set them first.
     */
    private class ContactAdapter extends BaseAdapter {
        private List<ContactDescData> contacts;
        /**
         * Star flag for the row being built; getView resets it to 0 for every row before parsing.
         */
        int stared = 0;
        /**
         * Five placeholder images picked by position % 5, for example row 7 uses index 2. Index 1
         * is also used for every row whose contact id is missing or starts with "unkn".
         */
        private int[] DEFAULT_IMG = { R.drawable.contacts_default_image_01, R.drawable.contacts_default_caller_id_list,
                R.drawable.contacts_default_image_03, R.drawable.contacts_default_image_04,
                R.drawable.contacts_default_image_05 };

        private ContactAdapter(Context context, List<ContactDescData> contacts) {
            this.contacts = contacts;

        }

        @Override
        public Object getItem(int position) {
            // With no contacts it returns the boxed Integer 1 as a placeholder item, matching the
            // single placeholder row from getCount.
            return contacts != null && !contacts.isEmpty() ? contacts.get(position) : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // Never reports zero rows: a null or empty list still gives one row, which getView
            // inflates without binding data.
            return contacts != null && !contacts.isEmpty() ? contacts.size() : 1;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder viewHolder;

            // All callers in this class pass null, so a row is inflated and its holder filled on
            // every call.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_contact_choice, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) view.findViewById(R.id.text_title); // contact
                // title
                viewHolder.Contact_ph_no = (TextView) view.findViewById(R.id.text_ph_no);// contact
                // phone
                // number
                viewHolder.unsaveNnumber = (TextView) view.findViewById(R.id.unsaved_number); // Non
                // saved
                // contacts
                viewHolder.Contact_call_time = (TextView) view.findViewById(R.id.text_call_time); // call
                // time
                viewHolder.contactContext = (TextView) view.findViewById(R.id.text_context);
                viewHolder.qcb = (ImageView) view.findViewById(R.id.image_contact); // Contact
                viewHolder.textContactDetail = (TextView) view.findViewById(R.id.text_contact_detail); // contact
                // initial
                viewHolder.stared = (ImageView) view.findViewById(R.id.star_img);// contact
                viewHolder.divView = view.findViewById(R.id.divider); // Divider line
                viewHolder.image_divider = view.findViewById(R.id.image_divider); // Divider line
                viewHolder.rightLayout = (RelativeLayout) view.findViewById(R.id.rightLayout);
                viewHolder.svoice_talk_btn_msg1 = (ImageButton) view.findViewById(R.id.svoice_talk_btn_msg1); // Contact
                viewHolder.svoice_talk_btn_call1 = (ImageButton) view.findViewById(R.id.svoice_talk_btn_call1); // Contact
                viewHolder.missedCallDate = (TextView) view.findViewById(R.id.item_missed_call_date);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The context label is hidden on every row; no later step shows it again.
            if (viewHolder.contactContext != null) {
                viewHolder.contactContext.setVisibility(View.GONE);
            }
            // For an empty list the code skips all binding, so the placeholder row shows the
            // layout's default content.
            if (contacts != null && !contacts.isEmpty()) {
                String numberString = null;
                // Only the first phone number of an entry is shown and used for the call and
                // message buttons.
                if (contacts.get(position).getPhoneNumbers() != null
                        && contacts.get(position).getPhoneNumbers().size() > 0) {
                    numberString = contacts.get(position).getPhoneNumbers().get(0).getValue();
                    if (isMissedCall) {
                        // The call date is unboxed into a Date here, so missed-call entries need a
                        // non-null call date.
                        Long callDate = contacts.get(position).getPhoneNumbers().get(0).getCallDateLong();
                        String missedCallitemDate = DateFormatUtil.getDateForMissedCallListWidget(mContext, new Date(
                                callDate));
                        // Indices 0 and 1 of the split time are used in 24-hour mode, and indices
                        // 2 and 3 otherwise.
                        String[] splitedTime = DateFormatUtil.getTimeForSPlannerMemoList(mContext, callDate);
                        String mDuration = "";
                        if (DateFormat.is24HourFormat(mContext)) {
                            mDuration = splitedTime[0] + ":" + splitedTime[1];
                        } else {
                            mDuration = splitedTime[2] + ":" + splitedTime[3];
                        }
                        if (viewHolder.Contact_call_time != null) {
                            viewHolder.Contact_call_time.setText(mDuration);
                            viewHolder.Contact_call_time.setVisibility(View.VISIBLE);
                        }
                        // Rows are built in order from 0, so only the first row with a given date
                        // adds it to the list and shows the date header. Its divider is hidden
                        // because the header marks the break.
                        if (missedCallDates != null && !missedCallDates.contains(missedCallitemDate)) {
                            missedCallDates.add(missedCallitemDate);
                            if (viewHolder.missedCallDate != null) {
                                viewHolder.missedCallDate.setText(missedCallitemDate);
                                viewHolder.missedCallDate.setVisibility(View.VISIBLE);
                            }
                            if (viewHolder.divView != null) {
                                viewHolder.divView.setVisibility(View.GONE);
                            }
                        }
                        // Adds 10dp of bottom padding to the right-hand block of missed-call rows;
                        // at density 3.0 that is 30 pixels.
                        float scale = mContext.getApplicationContext().getResources().getDisplayMetrics().density;
                        int bottomPadding = (int) (scale * 10);
                        viewHolder.rightLayout.setPadding(0, 0, 0, bottomPadding);
                    }
                }
                final String callNumber = numberString;
                // The background depends on position. With 3 rows, row 0 gets the top ripple, row
                // 1 the middle one and row 2 the bottom one. The first row never shows the
                // divider.
                if (position == 0) {
                    view.setBackgroundResource(R.drawable.ripple_list_top);
                    viewHolder.divView.setVisibility(View.GONE);
                } else if (position < getCount() - 1) {
                    view.setBackgroundResource(R.drawable.ripple_list_middle);
                } else {
                    view.setBackgroundResource(R.drawable.ripple_list_bottom);
                }
                // A single row overrides the position choice with the single-item ripple and hides
                // its divider.
                if (getCount() == 1) {
                    view.setBackground(getResources().getDrawable(R.drawable.new_voice_talk_screen_custom_popup));
                    view.setBackgroundResource(R.drawable.ripple_single_item);
                    viewHolder.divView.setVisibility(View.GONE);
                }

                // Both buttons capture callNumber for this row and ignore taps when it is null or
                // empty.
                viewHolder.svoice_talk_btn_call1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callNumber != null && !callNumber.isEmpty()) {
                            initiateCall(callNumber);
                        }
                    }
                });

                viewHolder.svoice_talk_btn_msg1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (callNumber != null && !callNumber.isEmpty()) {
                            editInNativeSmsApp(callNumber);
                        }
                    }
                });
                // ch stays null only if position is outside the list; the star check below reads
                // contacts.get(position) directly.
                ContactDescData ch = null;
                if (position < contacts.size()) {
                    ch = contacts.get(position);
                }
                // A null or empty star value gives 0, "false" or "0" (any case) gives 0, and any
                // other text such as "true" or "1" gives 1.
                stared = 0;
                if (contacts.get(position).getStar() != null && !contacts.get(position).getStar().isEmpty()) {
                    if (contacts.get(position).getStar().equalsIgnoreCase("false")
                            || contacts.get(position).getStar().equalsIgnoreCase("0")) {
                        stared = 0;
                    } else {
                        stared = 1;
                    }
                }

                if (numberString != null) {
                    // The number is shown in gray at 14sp. For missed calls it is then replaced by
                    // the number's type text, also gray, when that type is non-null.
                    viewHolder.Contact_ph_no.setText(setNumberFormatting(numberString));
                    if (isMissedCall) {
                        String mimeType = contacts.get(position).getPhoneNumbers().get(0).getType();

                        if (mimeType != null) {
                            String typeModified = mimeType;
                            viewHolder.Contact_ph_no.setText(typeModified);
                            viewHolder.Contact_ph_no.setTextColor(getResources().getColor(R.color.light_gray_grace));
                        }
                    }
                }
                if (ch != null) {
                    // A row counts as unsaved when the full name is null, empty or contains the
                    // literal marker tested here. Unsaved rows show the number formatted for the
                    // network country ISO, in black, plus the unsaved label, and their title is
                    // left unset.
                    if (!(ch.getFullName() != null && !ch.getFullName().isEmpty() && !ch.getFullName().contains(
                            "abcd1234"))) {// Unsaved contacts
                        TelephonyManager manager = ((TelephonyManager) mContext
                                .getSystemService(Context.TELEPHONY_SERVICE));
                        String iso = manager.getNetworkCountryIso().toUpperCase();
                        String numberWithDashes = PhoneNumberUtils.formatNumber(numberString, iso);
                        viewHolder.Contact_ph_no.setText(numberWithDashes);
                        viewHolder.Contact_ph_no.setTextColor(getResources().getColor(R.color.black));

                        viewHolder.unsaveNnumber.setVisibility(View.VISIBLE);

                    } else {// contacts Available in phone
                        // For a saved contact, the number line is hidden if there is no number.
                        // The title is set in black at 19sp and the initial shows the first
                        // character of the name.
                        if (numberString == null) {
                            viewHolder.Contact_ph_no.setVisibility(View.GONE);
                        }
                        viewHolder.title.setText(setTittleFormatting(ch.getFullName()));
                        viewHolder.textContactDetail.setText(Character.toString(ch.getFullName().charAt(0)));
                    }

                    // The contact id is appended to the Contacts content URI to fetch the photo.
                    // Ids that are null, empty or start with "unkn" skip the lookup here and get
                    // their placeholder in the finally block.
                    String lookUpId = ch.getContactId();
                    InputStream inputStream = null;
                    try {
                        if (lookUpId != null && !lookUpId.isEmpty() && !lookUpId.startsWith("unkn")) {

                            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookUpId);
                            inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
                                    mContext.getContentResolver(), uri);

                            // A found photo is decoded, rounded and shown, and the initial is
                            // hidden. With no photo, the initial is shown over a clipped
                            // placeholder chosen by position % 5.
                            if (inputStream != null) {
                                Bitmap mbitmap = BitmapFactory.decodeStream(inputStream);
                                viewHolder.qcb.setImageBitmap(BitmapUtility.getRoundedShape(mbitmap));
                                viewHolder.textContactDetail.setVisibility(View.GONE);
                            } else {
                                viewHolder.textContactDetail.setVisibility(View.VISIBLE);
                                Bitmap src = BitmapFactory.decodeResource(getResources(), DEFAULT_IMG[position % 5]);
                                viewHolder.qcb.setImageBitmap(BitmapUtility.getClip(mContext, src));
                            }
                        }
                    } catch (Exception e) {
                        // Any failure during lookup or decoding falls back to the same clipped
                        // placeholder with the initial visible.
                        viewHolder.textContactDetail.setVisibility(View.VISIBLE);
                        Bitmap src = BitmapFactory.decodeResource(getResources(), DEFAULT_IMG[position % 5]);
                        viewHolder.qcb.setImageBitmap(BitmapUtility.getClip(mContext, src));
                    } finally {
                        try {
                            // Runs after both the photo lookup and the fallback. A null or empty id
                            // or one starting with "unkn" has its title and initial hidden and
                            // always shows DEFAULT_IMG[1].
                            if (lookUpId == null || lookUpId.isEmpty() || lookUpId.startsWith("unkn")
                                    || lookUpId.equals(null)) {
                                viewHolder.title.setVisibility(View.GONE);
                                viewHolder.textContactDetail.setVisibility(View.GONE);
                                viewHolder.qcb.setImageDrawable(getResources().getDrawable(DEFAULT_IMG[1]));
                            }
                            // The stream is closed here so that happens whether the lookup
                            // succeeded or threw; a failure while closing is only logged.
                            if (inputStream != null) {
                                inputStream.close();
                            }

                        } catch (Exception ex) {
                            Log.d(TAG, "Exception " + ex.toString());
                        }
                    }
                    // The star image is shown only when stared is set; no branch here hides it.
                    if (stared != 0) {
                        viewHolder.stared.setVisibility(View.VISIBLE);
                    }

                }
                // A number that starts with "-" is shown as the unknown-number string, and the
                // call button, message button and their divider are made INVISIBLE, so the space
                // stays reserved.
                if (numberString != null && numberString.length() > 0 && numberString.startsWith("-")) {
                    viewHolder.Contact_ph_no.setText(setNumberFormatting(getResources().getString(
                            R.string.unknown_number)));
                    viewHolder.svoice_talk_btn_call1.setVisibility(View.INVISIBLE);
                    viewHolder.svoice_talk_btn_msg1.setVisibility(View.INVISIBLE);
                    viewHolder.image_divider.setVisibility(View.INVISIBLE);
                }
                // Stored so the click listener can report which row was tapped.
                viewHolder.position = position;
                // A tap retires the widget and then reports a choice. On a single row on a single
                // page with a contact id, it sends "All Data - By Contact" with the id and a
                // second value: a fixed placeholder for "unkn" ids, an empty string for "priv"
                // ids, or the full name with the id encoded by PLMUtils, which needs an id that
                // parses as a long. Any other tap sends selectListItem with a 1-based index, so
                // row 0 sends "1".
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        v.animate();
                        retire();
                        ViewHolder viewHolder = (ViewHolder) v.getTag();

                        if (ContactAdapter.this.getCount() == 1 && totalCount == 1
                                && contacts.get(position).getContactId() != null) {
                            List<String> contactData = new ArrayList<String>();
                            if (contacts.get(position).getContactId().startsWith("unkn")) {
                                contactData.add(0, contacts.get(position).getContactId());
                                contactData.add(1, "{unknownPhoneNumber}");
                            } else if (contacts.get(position).getContactId().startsWith("priv")) {
                                contactData.add(0, contacts.get(position).getContactId());
                                contactData.add(1, "");
                            } else {
                                contactData = new ArrayList<String>();
                                contactData.add(0,
                                        PLMUtils.encodedId(Long.parseLong(contacts.get(position).getContactId()),
                                                "con"));
                                contactData.add(1, contacts.get(position).getFullName());
                            }
                            handleUserClickEvents(new UserClickEventDetails("Contacts", "All Data - By Contact",
                                    contactData, "All Data - By Contact"));
                        } else {
                            handleUserClickEvents(new UserClickEventDetails("Contacts", "selectListItem", ""
                                    + (viewHolder.position + 1)));
                        }
                    }
                });
                // The touch listener records the down X in the inherited downVal and checks the
                // distance on release. Returning true on ACTION_UP keeps the view's own touch
                // handling from seeing the release, so the click listener does not fire. Example:
                // a press at x=300 released at x=150 moves 150 pixels and is consumed; released at
                // x=200 it moves 100 and still counts as a tap.
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean consumed = false;

                        switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            downVal = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // a long horizontal move is a swipe, not a tap
                            if (Math.abs(downVal - event.getX()) > 120) {
                                v.setPressed(false);
                                consumed = true;
                            }
                            break;
                        }
                        return consumed;
                    }
                });

                // For the email, event, address and direction list actions, the call and message
                // block is hidden and the number line shows the first email value in gray. A null
                // email list leaves the text set to null, which shows empty.
                if ("List Contacts - Email".equalsIgnoreCase(mContactData.getAction())
                        || "List Contacts - Event".equalsIgnoreCase(mContactData.getAction())
                        || "List Contacts - Address".equalsIgnoreCase(mContactData.getAction())
                        || "List Contacts - Direction".equalsIgnoreCase(mContactData.getAction())) {
                    Log.d(TAG, "Get view for email, event, address etc");
                    viewHolder.rightLayout.setVisibility(View.GONE);
                    ArrayList<TypedItemData> emailTypeList = mContactData.getEntries().get(position).getEmails();
                    String emailAddress = null;
                    if (emailTypeList != null) {
                        Iterator<TypedItemData> iter = emailTypeList.iterator();
                        if (iter.hasNext()) {
                            emailAddress = iter.next().getValue();
                        }
                    }
                    viewHolder.Contact_ph_no.setVisibility(View.VISIBLE);
                    viewHolder.Contact_ph_no.setText(emailAddress);
                    viewHolder.Contact_ph_no.setTextColor(getResources().getColor(R.color.light_gray_grace));
                }

                // Phone list actions make the call and message block visible.
                if ("List Contacts - Phone".equalsIgnoreCase(mContactData.getAction())) {
                    viewHolder.rightLayout.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }

        /**
         * Colors the whole string gray and sizes it at 14sp converted to pixels through the
         * display metrics; for example, a scaled density of 2.0 gives 28 pixels.
         */
        private SpannableString setNumberFormatting(String numberString) {
            SpannableString s = new SpannableString(numberString);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_gray_grace)), 0,
                    numberString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                    getResources().getDisplayMetrics())), 0, numberString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return s;
        }

        /**
         * Colors the whole title black at 19sp converted to pixels; for example, a scaled density
         * of 3.0 gives 57 pixels. The title must be non-null because its length is read.
         */
        private SpannableString setTittleFormatting(String title) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 19,
                    getResources().getDisplayMetrics())), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return s;
        }
    }
}
