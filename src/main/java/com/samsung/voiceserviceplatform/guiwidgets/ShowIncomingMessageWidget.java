package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AppSessionManager;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.MessageUtils;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.MessageData;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShowIncomingMessageWidget extends Widget<ContactData> {

    private final static String TAG = "ShowIncomingMessageWidget";
    private CustomButton mBtnReply;
    private CustomButton mBtnCall;
    private CustomButton mBtnCancel;
    private ContactData mContactData;
    private Context mContext;
    private TextView mMessageFrom;
    private TextView mcontactName;
    private ImageView mcontactImage;
    private TextView mMsgCount;
    private RelativeLayout buttonContainer;
    private LinearLayout mMsgList;
    private TextView mMsgTimeStampTop;
    private MessageData mMessageObject;
    private ImageView mHasAttachementIcon;
    private TextView fromText;
    private boolean isMultiple = false;
    private String formatted;
    public static String CANONICAL_DATE_FORMAT = "yyyy-MM-dd";
    private final int MAX_MESSAGE_LENGTH = 496;
    private final int MAX_RECEIPENTS_LENGTH = 25;
    private String senderAdd = "";
    private String actionName;
    private int appID;

    public ShowIncomingMessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void initialize(ContactData data, WidgetDecorator decor,
            WidgetActionListener listener, int appID) {
        this.appID = appID;
        // The view's tag is the boxed app id.
        setTag(appID);
        handleAction(data);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setValues();
    }

    private void setValues() {
        buttonContainer = (RelativeLayout) findViewById(R.id.message_button_container);
        mcontactImage = (ImageView) findViewById(R.id.message_image_contact);
        mcontactName = (TextView) findViewById(R.id.text_contact_detail);
        mMsgList = (LinearLayout) findViewById(R.id.item_choice_container);
        mHasAttachementIcon = (ImageView) findViewById(R.id.item_message_attachment_icon_top);
        mMsgTimeStampTop = (TextView) findViewById(R.id.item_message_date_top);
        fromText = (TextView) findViewById(R.id.from_text);

        mMessageFrom = (TextView) findViewById(R.id.contact_name);
        mMsgCount = (TextView) findViewById(R.id.count);
        mBtnReply = (CustomButton) findViewById(R.id.btn_reply);
        mBtnCall = (CustomButton) findViewById(R.id.btn_call);
        mBtnCancel = (CustomButton) findViewById(R.id.btn_cancel);

        if (mBtnCall != null) {
            mBtnCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SVoiceLog.debug(TAG, "clicked on Call button");
                    PreloadAppLogging.insertLog(mContext.getApplicationContext(), "com.samsung.voiceserviceplatform",
                            "CALL", "CallNumber");
                    Log.d("SystemState", "Updated by ShowIncomingMessageWidget : onClick ");
                    // The cast requires mContext to be an SVoiceMainActivity. During an active
                    // call only a toast is shown and no click event is sent.
                    if (MessageUtils.isCallActive(mContext)) {
                        ((SVoiceMainActivity) mContext).checkCallStateShowToast();
                    } else {
                        AppSessionManager.getInstance().updateAppState(1);
                        String clickValue;
                        if (isMultiple) {
                            clickValue = "Multiple Incoming SMS - Call Back";
                        } else {
                            clickValue = "Incoming SMS - Call Back";
                        }
                        // The buttons are hidden before the event is sent so they cannot be
                        // pressed twice for the same message.
                        buttonContainer.setVisibility(View.GONE);
                        UserClickEventDetails userButtonclick = new UserClickEventDetails("HFD",
                                "sendCommand", clickValue);
                        handleUserClickEvents(userButtonclick);
                    }
                }
            });
        }

        if (mBtnReply != null) {
            mBtnReply.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SVoiceLog.debug(TAG, "clicked on Reply button");
                    PreloadAppLogging.insertLog(mContext, "com.samsung.voiceserviceplatform", "SMSG", "Reply");
                    if (MessageUtils.isCallActive(mContext)) {
                        ((SVoiceMainActivity) mContext).checkCallStateShowToast();
                    } else {
                        String clickValue;
                        if (isMultiple) {
                            clickValue = "Multiple Incoming SMS - Reply Catch";
                        } else {
                            clickValue = "Incoming SMS - Reply Catch";
                        }
                        buttonContainer.setVisibility(View.GONE);
                        UserClickEventDetails userButtonclick = new UserClickEventDetails("HFD",
                                "sendCommand", clickValue);
                        handleUserClickEvents(userButtonclick);
                    }
                }
            });
        }
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SVoiceLog.debug(TAG, "clicked on Cancel button");
                    // Unlike Call and Reply, Ignore is sent even during an active call.
                    UserClickEventDetails userButtonclick = new UserClickEventDetails("HFD",
                            "sendCommand", "Incoming SMS - Ignore");
                    handleUserClickEvents(userButtonclick);
                    buttonContainer.setVisibility(View.GONE);
                }
            });
        }

    }

    private void launchNativeApp(String number) {
        // The flag is raised before startActivity so it is already set when the messaging app
        // opens.
        SVoiceMainActivity.mLaunchActivityFromSVoice = true;
        SVoiceLog.debug(TAG, " Launching native messaging app and sender phone no : " + number);
        // Uri.fromParts encodes the number as the scheme-specific part of an smsto URI.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        mContext.startActivity(sendIntent);
    }

    private void makeMessageRead(String mactionName, ContactData mContactData2) {
        if (mactionName != null) {
            // Only these action names, compared ignoring case, mark the sender's messages read. A
            // null or other action leaves them unread.
            if (mactionName.equalsIgnoreCase("Show Incoming Messages - Unknown")
                    || mactionName.equalsIgnoreCase("Show Incoming Message")
                    || mactionName.equalsIgnoreCase("Show Incoming Message - Known")
                    || mactionName.equalsIgnoreCase("Show Incoming Message - Unknown")
                    || mactionName.equalsIgnoreCase("Read SMS")
                    || mactionName.equalsIgnoreCase("Show Incoming SMS")
                    || mactionName.equalsIgnoreCase("Show Incoming Messages")
                    || mactionName.equalsIgnoreCase("Show Incoming Messages - Known")
                    || mactionName.equalsIgnoreCase("Select Incoming Message Sender")) {
                MessageUtils.makeReadMessageBySender(mContactData2, mContext);
            }

        }
    }

    private void handleAction(ContactData data) {
        final int DEFAULT_IMG[] = {
                R.drawable.contacts_default_image_01,
                R.drawable.contacts_default_image_02,
                R.drawable.contacts_default_image_03,
                R.drawable.contacts_default_image_04,
                R.drawable.contacts_default_image_05
        };

        mContactData = data;
        // Preconditions: data needs at least one unread message, one entry and one phone number on
        // that entry, or these get(0) calls throw. The views found in setValues must already
        // exist.
        mMessageObject = data.getUnreadMessage().get(0);
        String contactFullName = mContactData.getEntries().get(0).getFullName();
        if (MessageUtils.isUnknownContact(contactFullName)) {
            // Unknown senders show their phone number instead of a name, and the initial text is
            // left unset.
            mMessageFrom.setText(mContactData.getEntries().get(0).getPhoneNumbers().get(0).getValue());
        } else {
            if (contactFullName != null
                    && contactFullName.length() > MAX_RECEIPENTS_LENGTH) {
                // Names longer than 25 chars are cut to 25 plus "...", so the result is 28 chars.
                // Line 214 shows the first char as the initial.
                contactFullName = contactFullName.substring(0, MAX_RECEIPENTS_LENGTH) + "...";
            }
            if (contactFullName != null) {
                mcontactName.setText(Character.toString(contactFullName.charAt(0)));
                mMessageFrom.setText(contactFullName);

            }
        }

        actionName = mContactData.getAction();
        makeMessageRead(actionName, data);
        // Hidden here, but every row built by getView below sets it visible again, so after this
        // method it is visible whenever there is at least one unread message.
        buttonContainer.setVisibility(View.GONE);
        String contactId = mContactData.getEntries().get(0).getContactId();
        // No id, an empty id, or one starting with "unkn" all fall back to the second default
        // image (index 1).
        if (contactId == null || contactId.isEmpty() || contactId.startsWith("unkn")) {
            mcontactName.setVisibility(View.GONE);
            Bitmap original = BitmapFactory.decodeResource(getResources(), DEFAULT_IMG[1]);
            Bitmap resized = getRoundedShape(original);
            mcontactImage.setImageBitmap(resized);

        } else {
            Bitmap icon = mContactData.getEntries().get(0).getImageBitmap();
            if (icon != null) {
                icon = getRoundedShape(icon);
                mcontactImage.setImageBitmap(icon);
                mcontactName.setVisibility(View.GONE);
            } else {
                mcontactName.setVisibility(View.VISIBLE);
                final Resources resources = getResources();
                Bitmap original = BitmapFactory.decodeResource(resources,
                        R.drawable.contacts_default_caller_id);
                Bitmap resized = getclip(original, getContext().getResources().getColor(R.color.contact_background_color));
                mcontactImage.setImageBitmap(resized);
            }
        }

        if (mMessageObject.getMessageCount() != null) {
            mMsgCount.setVisibility(View.VISIBLE);
            mMsgCount.setText("" + mMessageObject.getMessageCount());
        } else {
            mMsgCount.setVisibility(View.GONE);
        }

        senderAdd = mContactData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MessageBodyListAdapter choiceAdapter = new MessageBodyListAdapter(mContext, data);
        // Clears old rows so an update replaces the list instead of appending to it.
        mMsgList.removeAllViews();
        for (int i = 0; i < choiceAdapter.getCount(); i++) {
            // Rows are built eagerly, one per unread message, with no recycling; each call
            // inflates a new view.
            View v = choiceAdapter.getView(i, null, null);
            mMsgList.addView(v, p);
        }
        // isMultiple is recomputed on every update. It chooses the click labels sent by the Call
        // and Reply buttons.
        isMultiple = mContactData.getEntries().get(0).getMessageCount() > 1;
        SVoiceLog.debug(TAG, "Message list height is :" + mMsgList.getHeight());
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Retirement is cancelled first, so an update keeps the widget alive even when data is
        // null. Null data leaves the current content unchanged.
        super.cancelRetire();
        if (data != null) {
            handleAction((ContactData) data);
        }
        return this;
    }

    private static class MessageBodyViewHolder {
        TextView msgTimeStamp;
        ImageView has_Attachment_Icon;
        TextView msgBody;
        View msgBodyDividerView;
    }

    public class MessageBodyListAdapter extends BaseAdapter {
        ArrayList<MessageData> unreadMessages;

        public MessageBodyListAdapter(Context mContext, ContactData contactData) {
            SVoiceLog.debug(TAG, "constructing MessageBodyListAdapter object");
            this.unreadMessages = contactData.getUnreadMessage();
        }

        public int getCount() {
            return unreadMessages.size();
        }

        public Object getItem(int i) {
            return unreadMessages.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            final MessageBodyViewHolder holder;

            if (view == null) {
                view = View.inflate(mContext, R.layout.item_message_body_details, null);
                holder = new MessageBodyViewHolder();
                holder.msgBody = (TextView) view.findViewById(R.id.item_message_body);
                holder.msgTimeStamp = (TextView) view.findViewById(R.id.item_message_date_msg);
                holder.has_Attachment_Icon = (ImageView) view
                        .findViewById(R.id.item_message_attachment_icon);
                // handleAction always passes a null view, so this branch runs for every row. The
                // count made visible in handleAction therefore ends up hidden whenever the list
                // has at least one row.
                if (mMsgCount != null) {
                    mMsgCount.setVisibility(View.GONE);
                }
                view.setTag(holder);
                holder.msgBodyDividerView = view.findViewById(R.id.event_row_title_line);
            } else {
                holder = (MessageBodyViewHolder) view.getTag();
            }

            final Long msgTimeStamp = unreadMessages.get(position).getMindate();
            final Date date = new Date(msgTimeStamp);
            if (TimeUtils.isToday(msgTimeStamp)) {
                if (date.getHours() < 10 && DateFormat.is24HourFormat(mContext)) {
                    // Prefixes "0" when the hour is below 10 and the device uses 24-hour time. The
                    // top timestamp is rewritten for each row, so it ends up showing the last
                    // row's time.
                    holder.msgTimeStamp.setText("0" + TimeUtils.formatDisplayTime(date));
                    mMsgTimeStampTop.setText("0" + TimeUtils.formatDisplayTime(date));
                    
                } else {
                    holder.msgTimeStamp.setText(TimeUtils.formatDisplayTime(date));
                    mMsgTimeStampTop.setText(TimeUtils.formatDisplayTime(date));
                }
            } else {
                final SimpleDateFormat dateMonthformat = new SimpleDateFormat("MM/dd", Locale.getDefault());
                formatted = dateMonthformat.format(date);
                holder.msgTimeStamp.setText(formatted);
                mMsgTimeStampTop.setText(formatted);

            }

            // With exactly one message, the sender header replaces the contact image, and the top
            // timestamp and attachment icon replace the per-row ones.
            if ((unreadMessages.size() == 1)) {
                mcontactImage.setVisibility(View.GONE);
                fromText.setVisibility(View.VISIBLE);
                holder.msgBodyDividerView.setVisibility(View.GONE);
                holder.msgTimeStamp.setVisibility(View.GONE);
                mMsgTimeStampTop.setVisibility(View.VISIBLE);
                if ((unreadMessages.get(0).getMessageType()).equalsIgnoreCase("MMS")) {
                    mHasAttachementIcon.setVisibility(View.VISIBLE);
                } else {
                    mHasAttachementIcon.setVisibility(View.GONE);
                }
            }

            if ((unreadMessages.get(position).getMessageType()).equalsIgnoreCase("MMS")) {
                // Only in multi-message lists does an MMS row get a fixed 260 dp body width and an
                // attachment icon. At density 2.0 that width is 520 px.
                if ((unreadMessages.size() > 1)) {
                    // calculate px from dp
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            260,
                            getResources().getDisplayMetrics());
                    holder.msgBody.setWidth(width);
                    holder.has_Attachment_Icon.setVisibility(View.VISIBLE);
                }
            }
            if (mContactData != null) {
                // Bodies over 496 chars are cut to 496 plus "...", giving 499 chars.
                if (unreadMessages.get(position).getBody().length() > MAX_MESSAGE_LENGTH) {
                    String message = unreadMessages.get(position).getBody();
                    message = message.substring(0, MAX_MESSAGE_LENGTH) + "...";
                    holder.msgBody.setText(message);
                } else {
                    holder.msgBody.setText(unreadMessages.get(position).getBody());
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // senderAdd is read when the row is clicked, so it reflects the most recent
                    // handleAction.
                    launchNativeApp(senderAdd);
                }
            });
            buttonContainer.setVisibility(View.VISIBLE);
            return view;
        }
    }

    public static Bitmap getclip(Bitmap bitmap, int color) {
        // The output is 4 px larger than the source in each dimension. The shader starts at the
        // top-left, so the extra right and bottom pixels repeat the edge pixels (CLAMP). For
        // example, 100x80 gives 104x84 with radius 42.
        int bwidth = bitmap.getWidth() + 4;
        int bheight = bitmap.getHeight() + 4;

        Bitmap output = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.ARGB_8888);

        final BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);

        float radius = (bwidth > bheight) ? bheight / 2.0F : bwidth / 2.0F;

        canvas.drawCircle(bwidth / 2.0F, bheight / 2.0F,
                radius, paint);

        // Opaque black skips the overlay. Any other color is painted as a solid disc of radius-2
        // with a 2 px stroke, reaching radius-1. That covers the image, leaving only a thin outer
        // ring of it.
        if (color != 0xFF000000) { // (for Black = 0xFF000000)
            paint.setColor(color);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(2);
            canvas.drawCircle(bwidth / 2.0F, bheight / 2.0F, radius - 2, paint);
        }

        return output;
    }

    public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        Bitmap targetBitmap = Bitmap.createBitmap(scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        int w = scaleBitmapImage.getWidth();
        int h = scaleBitmapImage.getHeight();
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, scaleBitmapImage.getWidth(), scaleBitmapImage.getHeight());
        float radius = (w > h) ? h / 2.0F : w / 2.0F;
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_IN below keeps image pixels only where this circle was drawn. Using radius-2 trims a
        // 2 px margin: a 100x80 bitmap yields a circle of radius 38 centered at (50,40), with
        // transparent corners.
        canvas.drawCircle(w / 2.0F, h / 2.0F, radius - 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);
        return targetBitmap;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public void retire() {
        super.retire();
        // buttonContainer stays null until setValues runs after inflation.
        if (buttonContainer != null) {
            buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getApplicationId() {
        return appID;
    }

    @Override
    public int getWidgetId() {
        return 14;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        SVoiceLog.debug(TAG, "sending VBT send command on reply/call button clicked" + mMsgList.getHeight());
        DataUploadManager.getInstance().sendUserClickEvent(236, mClickEventDetails);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
