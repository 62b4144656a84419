/*
 * Shows an SMS card driven by voice actions: handleAction reads the action name and contact
 * entries from a ContactData and decides which views to show, how to label the recipients and what
 * body goes in the editable text. The body is kept in step with GUIController's shared widget
 * content, so typed edits, server text and later confirmations all pass through that one slot. The
 * Edit, Send and Cancel buttons report click events through DataUploadManager, and a broadcast
 * receiver follows keyboard visibility to switch edit mode. The receiver and text watcher are
 * added on attach, initialize or update and removed on detach or retire, and actionName must be
 * set by handleAction before any listener fires.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.database.MessageUtils;
import com.samsung.vsf.database.StringUtils;
import com.samsung.vsf.datamanager.DataManager;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This is the guiwidget for SMS
 *
 */
public class MessageWidget extends Widget<ContactData> {

    private static final String TAG = "MessageWidget";

    /**
     * Limits the length of the displayed contact name, not the message. A 30-character name
     * becomes its first 25 characters plus "...", 28 characters in all.
     */
    private final int MAX_MESSAGE_LENGTH = 25;

    private RelativeLayout buttonContainer;

    private LinearLayout messageContainer;

    private EditText mMsgBody;

    private TextView mMessageTo;

    /**
     * Current data for the card; handleAction and messageGUISetting may replace it with the result
     * returned by DataManager's action executor.
     */
    private ContactData mMessageData;

    private CustomButton mBtnEdit;

    private CustomButton mBtnSend;

    private CustomButton mBtnCancel;

    /**
     * Action string from the last handleAction call; every click, touch and native-app handler
     * branches on it, so it must be set before they run.
     */
    private String actionName;

    private String phoneNo;

    private Context mContext;

    private int AppID;

    private String fullName;

    /**
     * Mirrors the edit box text, written by messageTextWatcher. The confirmation branches of
     * handleAction declare locals with the same name and do not read this field.
     */
    private String bodyFromWidget;

    private String bodyFromServer;

    /**
     * The Message.what code for the deferred no-op command; MsgWidgetTTSHandler handles it as case
     * 1.
     */
    private final int SEND_NO_OP_SEND = 1;

    /**
     * Set through setEditMode by the keyboard receiver, and only when a MessageEditListener is
     * registered; isInEditMode reports it.
     */
    private boolean isEditStarted = false;

    private boolean mIsKeypadShow;

    /**
     * Built by the SoftKeyBoardListener constructor and cleared with the receiver on detach or
     * retire; the attach and update paths use a null value as the sign that the receiver needs
     * creating.
     */
    IntentFilter filter = null;

    private SoftKeyBoardListener mSoftKeyBoardListener;

    private MessageEditListener mMessageEditListener;

    /**
     * Last click event built by a button or by messageGUISetting; the TTS handler reads it when
     * the message is delivered, so a newer assignment replaces the pending event.
     */
    UserClickEventDetails userButtonclick;

    /**
     * Boolean extra in the keyboard broadcast that tells whether the input window is visible.
     */
    private final static String IS_VISIBLE_WINDOW = "AxT9IME.isVisibleWindow";

    private final static String RESPONSE_AXT9INFO = "ResponseAxT9Info";

    MsgWidgetTTSHandler mMsgWidgetTTSHandler;

    public MessageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The cast requires the widget to be inflated with an SVoiceMainActivity as its context;
        // any other context throws ClassCastException here.
        mMsgWidgetTTSHandler = new MsgWidgetTTSHandler((SVoiceMainActivity) mContext);
    }

    @Override
    public void onFinishInflate() {
        // The child views exist only after inflation finishes, so setValues, which looks them up
        // by id, has to run here and not in the constructor.
        super.onFinishInflate();
        setValues();
    }

    /**
     * Looks up the child views and attaches the button, container and touch listeners.
     * onUpdateWidget calls it again, which replaces the listeners already attached. mMsgBody is
     * used without a null check, so the layout must contain msg_body.
     */
    public void setValues() {
        final InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        buttonContainer = (RelativeLayout) findViewById(R.id.message_button_container);
        mMsgBody = (EditText) findViewById(R.id.msg_body);
        mMessageTo = (TextView) findViewById(R.id.contact_name);
        messageContainer = (LinearLayout) findViewById(R.id.message_container);
        mBtnCancel = (CustomButton) findViewById(R.id.btn_cancel);
        mBtnEdit = (CustomButton) findViewById(R.id.btn_edit);
        mBtnSend = (CustomButton) findViewById(R.id.btn_send);

        if (mBtnEdit != null) {
            mBtnEdit.setEnabled(true);
            mBtnEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Edit opens the keyboard only when the keyguard is not secure; otherwise a
                    // toast asks the user to unlock the device.
                    KeyguardManager km = (KeyguardManager) mContext
                            .getSystemService(Context.KEYGUARD_SERVICE);
                    // Do not open keypad in lock screen state
                    if (!km.isKeyguardSecure()) {
                        mMsgBody.setCursorVisible(true);
                        mMsgBody.requestFocus();
                        mMsgBody.setFocusableInTouchMode(true);
                        mMsgBody.setEnabled(true);
                        // Moves the cursor to the end of the existing text, and cancels the voice
                        // engine so speech input does not compete with typing.
                        mMsgBody.setSelection(mMsgBody.getText().length());
                        VoiceEngine.getVoiceEngineInstance().cancel();
                        imm.showSoftInput(mMsgBody, InputMethodManager.SHOW_IMPLICIT);

                        SVoiceLog.debug(TAG, "onEditButton click");
                        PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                                "com.samsung.voiceserviceplatform", "MBTN", "edit_bt");

                    } else {
                        Toast.makeText(mContext,
                                MessageWidget.this.getResources().getString(R.string.unlock_device),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (mBtnSend != null) {
            mBtnSend.setEnabled(true);
            mBtnSend.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hides the keyboard and freezes the text before the confirm event goes out,
                    // so the sent body cannot change afterwards.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // disable editing of SMS and dismiss the soft keyboard
                    if (mMsgBody != null) {
                        mMsgBody.setEnabled(false);
                    }

                    // Picks the confirm label from actionName. List confirmation gets the list
                    // label, both group confirmation actions get the group label, and every other
                    // action gets the single-SMS label.
                    if (actionName.equalsIgnoreCase("Get SMS Confirmation - List")) {
                        userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                "Confirm Send SMS List - Confirmed");
                    } else if (actionName.equalsIgnoreCase("Get Group SMS Confirmation")
                            || actionName.equalsIgnoreCase("Get Group SMS Confirmation - Partial Group")) {
                        userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                "Confirm Send SMS Group - Confirmed");
                    } else {
                        userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                "Confirm Send SMS - Confirmed");
                    }
                    handleUserClickEvents(userButtonclick);
                    // Hides the buttons after the event is sent, so the card cannot be confirmed
                    // twice.
                    buttonContainer.setVisibility(View.GONE);
                    PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                            "com.samsung.voiceserviceplatform", "MBTN", "send_bt");
                }
            });

        }
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.d("SystemState", "Updated by MessageWidget : onClick ");
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // List confirmation gets the list cancel label. Read Outgoing SMS and any
                    // non-group action get the single-SMS cancel label, and the plain group
                    // confirmation gets the group cancel label.
                    if (actionName.equalsIgnoreCase("Get SMS Confirmation - List")
                            || actionName.equalsIgnoreCase("Read Outgoing SMS")) {
                        if (actionName.equalsIgnoreCase("Get SMS Confirmation - List")) {
                            userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                    "Confirm Send SMS List - Cancel");
                        } else {
                            userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                    "Confirm Send SMS - Cancel");
                        }
                    } else {
                        if (actionName.equalsIgnoreCase("Get Group SMS Confirmation")) {
                            userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                    "Confirm Send SMS Group - Cancel");
                        } else {
                            userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                                    "Confirm Send SMS - Cancel");
                        }
                    }
                    handleUserClickEvents(userButtonclick);
                    buttonContainer.setVisibility(View.GONE);
                    PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                            "com.samsung.voiceserviceplatform", "MBTN", "cancel_bt");
                }

            });
        }

        if (messageContainer != null) {
            // Tapping anywhere on the message container hands the message to the device's SMS app.
            // editInNativeSmsApp does this only for confirmed-send actions.
            messageContainer.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    editInNativeSmsApp();
                }
            });
        }

        mMsgBody.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SVoiceLog.debug(TAG, "onEditText touch");
                PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                        "com.samsung.voiceserviceplatform",
                        "SMSG", "Edit");
                // For actions that are already confirmed, the text is not edited in place and the
                // native SMS app opens instead. In the other states the touch turns the text
                // editable and stops voice input.
                if (actionName.equalsIgnoreCase("Send SMS Confirmed")
                        || actionName.equalsIgnoreCase("Confirm Send SMS - Confirmed")
                        || actionName.equalsIgnoreCase("Send Group SMS Confirmed")) {
                    editInNativeSmsApp();
                } else {
                    mMsgBody.setCursorVisible(true);
                    mMsgBody.requestFocus();
                    mMsgBody.setFocusableInTouchMode(true);
                    mMsgBody.setEnabled(true);
                    VoiceEngine.getVoiceEngineInstance().cancel();
                }

                // Returns false so the EditText still handles the touch itself, placing the cursor
                // and taking focus.
                return false;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        SVoiceLog.debug(TAG, "onDetachedFromWindow() called");
        // Cleanup on detach mirrors retire: it hides the keyboard, unregisters the receiver and
        // clears both the receiver and the filter, so the next attach or update registers them
        // again.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);

        if (mSoftKeyBoardListener != null) {
            mContext.unregisterReceiver(mSoftKeyBoardListener);
        }
        mSoftKeyBoardListener = null;
        filter = null;

        if (messageTextWatcher != null) {
            mMsgBody.removeTextChangedListener(messageTextWatcher);
        }
        unregisterEditListener();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        SVoiceLog.debug(TAG, "onAttachedToWindow() called");
        // Both fields are null after detach or retire. The SoftKeyBoardListener constructor fills
        // filter, and registerReceiver reads the field after that constructor has run.
        if (mSoftKeyBoardListener == null && filter == null) {
            SVoiceLog.debug(TAG, "Registered broadcast receiver");
            mSoftKeyBoardListener = new SoftKeyBoardListener();
            mContext.registerReceiver(mSoftKeyBoardListener, filter);
        }
        mMsgBody.addTextChangedListener(messageTextWatcher);
        // The hosting context is registered as edit listener only if it implements
        // MessageEditListener; otherwise edit start and finish are not reported.
        if (getContext() instanceof MessageEditListener) {
            registerEditListener((MessageEditListener) getContext());
        }
        super.onAttachedToWindow();
    }

    @Override
    public boolean isWidgetReplaceable() {
        return false;
    }

    @Override
    public boolean isTranslated() {
        return false;
    }

    /**
     * Handles current action required for guiwidget setup
     *
     * @param data
     */
    private void handleAction(ContactData data) {
        // Entries must not be empty, because the first entry supplies the name used in the label.
        // A name longer than MAX_MESSAGE_LENGTH is cut and given "...".
        mMessageData = data;
        fullName = mMessageData.getEntries().get(0).getFullName();
        if (fullName != null && fullName.length() > MAX_MESSAGE_LENGTH) {
            fullName = fullName.substring(0, MAX_MESSAGE_LENGTH) + "...";
        }

        actionName = mMessageData.getAction();
        // Marks incoming messages as read before the display branches run, whatever they then
        // show.
        makeMessageRead(actionName, data);

        SVoiceLog.debug(TAG, "Action name : " + actionName);
        // Recipient-selection actions hide the message view and only merge the body into
        // GUIController's shared content, so it is there when a later confirmation action is
        // drawn.
        if (actionName.equalsIgnoreCase("Send SMS - By Name and Body - Common Name Matched")
                || actionName.equalsIgnoreCase("Get SMS Recipient")
                ||  actionName.equalsIgnoreCase("Send SMS - By Name - Common Name Matched")) {

            messageContainer.setVisibility(View.GONE);
            GUIController.getGuiControllerInstance();
            bodyFromWidget = GUIController.getWidgetContent();
            // When no message arrived, the bodyFromServer field keeps its value from an earlier
            // call.
            if (mMessageData.getMessages().size() > 0) {
                bodyFromServer = mMessageData.getMessages().get(0);
            }
            SVoiceLog.debug(TAG, "Current widget : " + bodyFromWidget);
            if (StringUtils.isPresent(bodyFromWidget)) {
                bodyFromServer = isAddMoreOrChangeScenario(mMessageData.getEntries().get(0)
                        .getFullMessageBody(), bodyFromWidget, bodyFromServer);
            }
            SVoiceLog.debug(TAG, "New message body content :" + bodyFromServer);
            GUIController.getGuiControllerInstance();
            GUIController.setWidgetContent(bodyFromServer);
        } else {
            messageContainer.setVisibility(View.VISIBLE);
            // Direct confirmation shows the first message and labels it with the first phone
            // number when the name is empty; the label uses the untruncated full name.
            if (mMessageData.getAction().equalsIgnoreCase("Confirm SMS")) {
                mMsgBody.setText(mMessageData.getMessages().get(0));
                if (fullName == null || fullName.isEmpty()) {
                    mMessageTo.setText(mMessageData.getEntries().get(0).getPhoneNumbers().get(0)
                            .getValue());
                } else {
                    mMessageTo.setText(mMessageData.getEntries().get(0).getFullName());
                }
                buttonContainer.setVisibility(View.VISIBLE);
            } else if (mMessageData.getAction().equalsIgnoreCase("Get SMS Confirmation")) {

                // Merges text left in the shared content by earlier steps with the new server text
                // before showing it. For example, a widget body of "Hi" and a server "?" with
                // fullMessageBody "False" becomes "Hi?".
                GUIController.getGuiControllerInstance();
                String bodyFromWidget = GUIController.getWidgetContent();
                String bodyFromServer = mMessageData.getMessages().get(0);
                SVoiceLog.debug(TAG, "Current widget : " + bodyFromWidget);

                if (StringUtils.isPresent(bodyFromWidget)) {
                    bodyFromServer = isAddMoreOrChangeScenario(mMessageData.getEntries().get(0)
                            .getFullMessageBody(), bodyFromWidget, bodyFromServer);
                }
                SVoiceLog.debug(TAG, "New message body content :" + bodyFromServer);

                mMsgBody.setText(bodyFromServer);
                GUIController.getGuiControllerInstance();
                GUIController.setWidgetContent(bodyFromServer);

                // Runs the data through DataManager's executor with code 201 and uses the returned
                // object for the phone number below, so the executor's result must keep at least
                // one entry with a phone number.
                mMessageData = (ContactData) DataManager.getInstance().dataActionExecutor(
                        201, data, null);
                // A name that is missing or holds an unknown-number marker is replaced by the
                // first phone number, prefixed with the msg_to string.
                if (fullName == null || fullName.isEmpty() || fullName.contains("Unknown")
                        || fullName.contains("{unknownPhoneNumber}")) {
                    phoneNo = mMessageData.getEntries().get(0).getPhoneNumbers().get(0).getValue();
                    mMessageTo.setText(getResources().getString(R.string.msg_to) + " " + phoneNo);
                } else {
                    mMessageTo.setText(getResources().getString(R.string.msg_to) + " " + fullName);
                }
                buttonContainer.setVisibility(View.VISIBLE);
            } else if (mMessageData.getAction().equalsIgnoreCase("Get SMS Confirmation - List")
                    || mMessageData.getAction().equalsIgnoreCase("Read Outgoing SMS")) {
                // The list and outgoing-read variants first pass the data through the executor
                // with code 236, then read messages and entries from its result.
                mMessageData = (ContactData) DataManager.getInstance().dataActionExecutor(
                        236, data, null);
                GUIController.getGuiControllerInstance();
                String bodyFromWidget = GUIController.getWidgetContent();
                String bodyFromServer = mMessageData.getMessages().get(0);
                SVoiceLog.debug(TAG, "Current widget : " + bodyFromWidget);
                if (StringUtils.isPresent(bodyFromWidget)) {
                    bodyFromServer = isAddMoreOrChangeScenario(mMessageData.getEntries().get(0)
                            .getFullMessageBody(), bodyFromWidget, bodyFromServer);
                }
                SVoiceLog.debug(TAG, "New message body content :" + bodyFromServer);

                mMsgBody.setText(bodyFromServer);

                GUIController.getGuiControllerInstance();
                GUIController.setWidgetContent(bodyFromServer);
                StringBuilder recepients = new StringBuilder(getResources().getString(
                        R.string.msg_to)
                        + " ");
                if (mMessageData.getEntries().size() >= 0) {
                    for (int i = 0; i < mMessageData.getEntries().size(); i++) {
                        if (i > 0) {
                            recepients = recepients.append(", ");
                        }
                        // Each entry's name is looked up again from its first phone number. The
                        // label uses the number when either the entry name or the looked-up name
                        // is missing or unknown. Entries "Ann" and "222" with no name give msg_to
                        // + " Ann, 222". This loop overwrites the fullName field.
                        String contactNumber = mMessageData.getEntries().get(i).getPhoneNumbers()
                                .get(0)
                                .getValue();
                        fullName = new ContactDataUtil(mContext).getContactName(contactNumber);
                        if (mMessageData.getEntries().get(i).getFullName() == null
                                || mMessageData.getEntries().get(i).getFullName().isEmpty()
                                || mMessageData.getEntries().get(i).getFullName()
                                .equals("{unknownPhoneNumber}") || fullName == null
                                || fullName.isEmpty() || fullName.contains("Unknown")) {
                            recepients = recepients
                                    .append(mMessageData.getEntries().get(i).getPhoneNumbers()
                                            .get(0).getValue());
                        } else {
                            recepients = recepients.append(fullName);
                        }
                    }
                }
                Log.d(TAG, recepients.toString());
                mMessageTo.setText(recepients);
                buttonContainer.setVisibility(View.VISIBLE);
            } else if (mMessageData.getAction().equalsIgnoreCase("Get Group SMS Confirmation")
                    || mMessageData.getAction().equalsIgnoreCase(
                            "Get Group SMS Confirmation - Partial Group")
                    || mMessageData.getAction().equalsIgnoreCase("Read Outgoing Group SMS")) {
                GUIController.getGuiControllerInstance();
                String bodyFromWidget = GUIController.getWidgetContent();
                String bodyFromServer = mMessageData.getMessages().get(0);
                SVoiceLog.debug(TAG, "Current widget : " + bodyFromWidget);
                if (StringUtils.isPresent(bodyFromWidget)) {
                    bodyFromServer = isAddMoreOrChangeScenario(mMessageData.getEntries().get(0)
                            .getFullMessageBody(), bodyFromWidget, bodyFromServer);
                }
                SVoiceLog.debug(TAG, "New message body content :" + bodyFromServer);
                mMsgBody.setText(bodyFromServer);
                GUIController.getGuiControllerInstance();
                GUIController.setWidgetContent(bodyFromServer);
                // The group actions label the card with the first entry's full name after the
                // msg_to prefix, without truncation.
                String str = mMessageData.getEntries().get(0).getFullName();
                Log.d(TAG, "Tomo---" + str);
                mMessageTo.setText(getResources().getString(R.string.msg_to) + " " + str);
                buttonContainer.setVisibility(View.VISIBLE);
            } else if (actionName.equalsIgnoreCase("Send SMS Confirmed")
                    || actionName.equalsIgnoreCase("Confirm Send SMS - Confirmed")
                    || actionName.equalsIgnoreCase("Send Group SMS Confirmed")
                    || actionName.equalsIgnoreCase("Send SMS Confirmed - List Senders")) {
                // Confirmed-send actions go to messageGUISetting, which applies any pending edits
                // and draws the card in its final read-only state.
                messageGUISetting();
            } else if (mMessageData.getAction().equalsIgnoreCase("cancel")) {
                buttonContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets properties when message action is Send SMS
     */
    private void messageGUISetting() {
        // Builds the final sent view. It reads and clears the shared widget content, swaps any
        // edited body in for the server message, passes the data through the executor with code
        // 236, then builds the recipient label and may queue a follow-up command.
        String triggerReadNewSMS = mMessageData.getEntries().get(0)
                .getTriggerReadNewSMS();
        buttonContainer.setVisibility(View.GONE);
        GUIController.getGuiControllerInstance();
        String body = GUIController.getWidgetContent();
        GUIController.getGuiControllerInstance();
        // The shared content is cleared at once, so a later action does not merge this body again.
        GUIController.setWidgetContent(null);
        SVoiceLog.debug(TAG, "taking from current widget : " + body);
        if (StringUtils.isPresent(body)) {
            ArrayList<String> msg = mMessageData.getMessages();
            // Removes the first message and appends the edited one. With a single message the edit
            // becomes index 0, which is what the edit box shows below.
            msg.remove(0);
            msg.add(body);
            mMessageData.setMessages(msg);
        } else if (body != null && body.isEmpty()) {
            // An edit that emptied the text is stored as a single space, so the message list still
            // has an entry to show.
            body = " ";
            ArrayList<String> msg = mMessageData.getMessages();
            msg.remove(0);
            msg.add(body);
            mMessageData.setMessages(msg);
        }

        ArrayList<String> msg = mMessageData.getMessages();
        mMessageData.setMessages(msg);
        mMessageData = (ContactData) DataManager.getInstance().dataActionExecutor(
                236, mMessageData, null);
        int noOfEntry = mMessageData.getEntries().size();

        StringBuilder fullName = new StringBuilder(mMessageData.getEntries().get(0).getFullName() == null
                ? "" : mMessageData.getEntries().get(0).getFullName());
        // When the first entry's name is empty or holds an unknown marker, the label starts with
        // its first phone number instead.
        if (fullName == null || fullName.toString().isEmpty()
                || fullName.toString().contains("Unknown")
                || fullName.toString().contains("{unknownPhoneNumber}")) {
            fullName.delete(0, fullName.length());
            fullName.append(mMessageData.getEntries().get(0).getPhoneNumbers().get(0).getValue());
        }
        mMsgBody.setText(mMessageData.getMessages().get(0));

        if (noOfEntry > 1) {
            // Later entries are added after ", " using their name, or their first number when the
            // name is missing, empty or contains "Unknown". Names "Ann" and "Bob" give "Ann, Bob".
            for (int i = 1; i < noOfEntry; i++) {
                if (i < noOfEntry) {
                    fullName = fullName.append(", ");
                }
                if (mMessageData.getEntries().get(i).getFullName() == null
                        || mMessageData.getEntries().get(i).getFullName().equalsIgnoreCase("")
                        || mMessageData.getEntries().get(i).getFullName().contains("Unknown")) {
                    fullName = fullName.append(mMessageData.getEntries().get(i).getPhoneNumbers()
                            .get(0).getValue());
                } else {
                    fullName = fullName.append(mMessageData.getEntries().get(i).getFullName());
                }

            }
        }
        // Single and list sends put the msg_to prefix before the names; a group send shows the
        // joined names alone.
        if (actionName.equalsIgnoreCase("Send SMS Confirmed")
                || actionName.equalsIgnoreCase("Confirm Send SMS - Confirmed")
                || actionName.equalsIgnoreCase("Send SMS Confirmed - List Senders")) {
            mMessageTo.setText(getResources().getString(R.string.msg_to) + " " + fullName);
        } else if (actionName.equalsIgnoreCase("Send Group SMS Confirmed")) {
            mMessageTo.setText(fullName);
        }

        // When the first entry asks for new messages to be read, a no-op command is sent. If
        // text-to-speech is still speaking it is deferred through the handler, which checks again
        // every 300 ms.
        if (StringUtils.isPresent(triggerReadNewSMS)
                && triggerReadNewSMS.equalsIgnoreCase("True")) {
            userButtonclick = new UserClickEventDetails("HFD", "sendCommand",
                    "Read New SMS From Confirm No-op");
            // if tts is playing
            if (TTSPlayer.getInstance().isSpeaking()) {
                mMsgWidgetTTSHandler.sendEmptyMessageDelayed(SEND_NO_OP_SEND, 300);
            } else {
                // if tts done
                handleUserClickEvents(userButtonclick);
            }

        }
    }

    /**
     * Marks the messages from the sender as read for incoming message actions
     *
     * @param actionName
     * @param data
     */
    private void makeMessageRead(String actionName, ContactData data) {
        // A null action marks nothing. Matching is case-insensitive against the listed
        // incoming-message actions.
        if (actionName != null) {

            if (actionName.equalsIgnoreCase("Show Incoming Messages - Unknown")
                    || actionName.equalsIgnoreCase("Show Incoming Message")
                    || actionName.equalsIgnoreCase("Show Incoming Message - Known")
                    || actionName.equalsIgnoreCase("Show Incoming Message - Unknown")
                    || actionName.equalsIgnoreCase("Read SMS")
                    || actionName.equalsIgnoreCase("Show Incoming SMS")
                    || actionName.equalsIgnoreCase("Show Incoming Messages")
                    || actionName.equalsIgnoreCase("Show Incoming Messages - Known")
                    || actionName.equalsIgnoreCase("Show Incoming Message From Number")) {
                MessageUtils.makeReadMessageBySender(data, mContext);

            }
        }
    }

    /**
     * Registers the keyboard receiver without checking whether one exists, stores the application
     * id and also sets it as the view tag, then draws the card from the given data.
     */
    @Override
    public void initialize(ContactData object, WidgetDecorator decor,
            WidgetActionListener listener, int ApplicationID) {
        SVoiceLog.debug(TAG, "initialize() called");
        mSoftKeyBoardListener = new SoftKeyBoardListener();
        mContext.registerReceiver(mSoftKeyBoardListener, filter);
        AppID = ApplicationID;
        setTag(AppID);
        handleAction(object);
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }

    /**
     * Brings a card back into use. It registers the receiver again if retire or detach removed it,
     * shows Edit and Send, and cancels the pending retirement. With new data it rebinds the views
     * and redraws; with null data only the buttons and receiver change. It returns this same view.
     */
    @Override
    public View onUpdateWidget(Object data) {

        SVoiceLog.debug(TAG, "onUpdateWidget called");
        if (mSoftKeyBoardListener == null && filter == null) {
            SVoiceLog.debug(TAG, "Registered broadcast receiver");
            mSoftKeyBoardListener = new SoftKeyBoardListener();
            mContext.registerReceiver(mSoftKeyBoardListener, filter);
        }
        setGUIElementsVisibility();
        super.cancelRetire();
        if (data != null) {
            setValues();
            handleAction((ContactData) data);
        }
        return this;
    }

    @Override
    public void onRetireWidget(Object data) {
        // Calls the base retire directly, so this class's retire override with its receiver and
        // watcher cleanup does not run on this path.
        SVoiceLog.debug(TAG, "onRetireWidget() called");
        super.retire();
    }

    @Override
    public void retire() {
        super.retire();
        if (buttonContainer != null) {
            buttonContainer.setVisibility(View.GONE);
        }

        if (messageTextWatcher != null) {
            mMsgBody.removeTextChangedListener(messageTextWatcher);
        }

        unregisterEditListener();
        if (mSoftKeyBoardListener != null) {
            mContext.unregisterReceiver(mSoftKeyBoardListener);
        }
        mSoftKeyBoardListener = null;
        filter = null;
        if (mMsgBody != null) {
            mMsgBody.setCursorVisible(false);
        }

    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        // Every click event is sent with the same code, 236, whatever the action.
        DataUploadManager.getInstance().sendUserClickEvent(
                236, mClickEventDetails);
    }

    @Override
    public int getWidgetId() {
        // Returns a fixed id for this widget type.
        return 1;
    }

    /**
     * Builds the message body from the widget and server bodies, depending on
     * whether the server sent the full message body
     *
     * @param fullMessageBody
     * @param bodyFromWidget
     * @param bodyFromServer
     * @return Message body
     */
    private String isAddMoreOrChangeScenario(String fullMessageBody, String bodyFromWidget,
            String bodyFromServer) {
        // If fullMessageBody is "False" or "F", the server sent only an addition. Punctuation such
        // as "!" is attached directly, so "Hi" + "!" gives "Hi!", and other text is joined with a
        // space, so "Hi" + "there" gives "Hi there". Any other flag keeps the server body as it
        // is, and a null flag keeps the widget body.
        if (fullMessageBody != null) {

            if (fullMessageBody.equalsIgnoreCase("False") || fullMessageBody.equalsIgnoreCase("F")) {
                if (bodyFromServer.equalsIgnoreCase("!") || bodyFromServer.equalsIgnoreCase("?")
                        || bodyFromServer.equalsIgnoreCase(".")
                        || bodyFromServer.equalsIgnoreCase(",")
                        || bodyFromServer.equalsIgnoreCase("&")) {
                    bodyFromServer = bodyFromWidget + bodyFromServer;
                } else {
                    bodyFromServer = bodyFromWidget + " " + bodyFromServer;
                }
            }
        } else {
            bodyFromServer = bodyFromWidget;
        }

        return bodyFromServer;
    }

    private void editInNativeSmsApp() {
        // Actions other than the confirmed single and group sends fall through every branch, and
        // no activity starts.
        int size = mMessageData.getEntries().size();
        if (mMessageTo != null && mMsgBody != null)  {
            // Group sends address the native app with each entry's first phone number.
            // Multi-recipient sends join the numbers with ";", for example "111;222;". Only a
            // single recipient gets the body prefilled as "sms_body".
            if (actionName.equalsIgnoreCase("Send Group SMS Confirmed")) {
                StringBuffer recipients = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    recipients.append(mMessageData.getEntries().get(i).getPhoneNumbers().get(0)
                            .getValue());
                    recipients.append(";");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "smsto", recipients.toString(), null));
                // Sets the main activity's static launch flag just before starting the SMS app;
                // the same order is kept in each branch.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                mContext.startActivity(intent);
            } else if (actionName.equalsIgnoreCase("Send SMS Confirmed") && size > 1) {
                StringBuffer recipients = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    recipients.append(mMessageData.getEntries().get(i).getPhoneNumbers().get(0)
                            .getValue());
                    recipients.append(";");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "smsto", recipients.toString(), null));
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                mContext.startActivity(intent);
            } else if (actionName.equalsIgnoreCase("Send SMS Confirmed") && size == 1) {
                Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                        "smsto", mMessageData.getEntries().get(0).getPhoneNumbers().get(0)
                                .getValue(), null));
                intent.putExtra("sms_body", mMessageData.getMessages().get(0));
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Displays Edit and Send button
     */
    public void setGUIElementsVisibility() {
        // Called from onUpdateWidget to show Edit and Send again, since the keyboard receiver can
        // hide Edit. Both buttons must be in the layout.
        mBtnEdit.setVisibility(View.VISIBLE);
        mBtnSend.setVisibility(View.VISIBLE);
    }

    /**
     * Starts Editing mode
     */
    public void startMessageEdit() {
        // Makes the body editable and stops the voice engine. The keyboard receiver calls it when
        // the input window opens.
        mMsgBody.requestFocus();
        mMsgBody.setFocusableInTouchMode(true);
        mMsgBody.setEnabled(true);
        VoiceEngine.getVoiceEngineInstance().cancel();
    }

    /**
     * Registers a message edit listener
     *
     * @param listener
     */
    public void registerEditListener(MessageEditListener listener) {
        mMessageEditListener = listener;
    }

    /**
     * Unregisters a message edit listener
     */
    public void unregisterEditListener() {
        mMessageEditListener = null;
    }

    @Override
    public boolean isInEditMode() {
        return isEditStarted;
    }

    /**
     * Sets edit mode
     *
     * @param edit
     */
    public void setEditMode(boolean edit) {
        isEditStarted = edit;
    }

    /**
     * Keeps the shared widget content equal to the edit box on every change, so a later
     * handleAction merge or messageGUISetting picks up what the user typed.
     */
    protected TextWatcher messageTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            bodyFromWidget = s.toString();
            GUIController.getGuiControllerInstance();
            GUIController.setWidgetContent(mMsgBody.getText().toString());
            SVoiceLog.debug(TAG, "updating bodyFromWidget " + bodyFromWidget);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String input = s.toString();
            // An empty body disables Send and dims it to alpha 0.28; any text enables it again at
            // full opacity.
            if (s.length() == 0) {
                mBtnSend.setEnabled(false);
                mBtnSend.setAlpha(0.28f);
            } else {
                mBtnSend.setEnabled(true);
                mBtnSend.setAlpha(1f);
            }
        }
    };

    /**
     * Follows keyboard visibility broadcasts. The constructor sets the outer filter field as a
     * side effect, so registration must read filter after the receiver is constructed.
     */
    class SoftKeyBoardListener extends BroadcastReceiver {

        SoftKeyBoardListener() {
            filter = new IntentFilter();
            filter.addAction(RESPONSE_AXT9INFO);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (RESPONSE_AXT9INFO.equals(action)) {

                mIsKeypadShow = intent
                        .getBooleanExtra(IS_VISIBLE_WINDOW, false);
                SVoiceLog.debug(TAG, "mIsKeypadShow :" + mIsKeypadShow);
                // When the keyboard opens, the card enters edit mode, hides Edit and tells the
                // listener that editing has started. removeMsgToKill on GUIController is called
                // whether or not the Edit button exists.
                if (mIsKeypadShow) {
                    SVoiceLog.debug(TAG, "KEYBOARD IS UP");
                    if (mBtnEdit != null) {
                        startMessageEdit();
                        mBtnEdit.setVisibility(View.GONE);
                        if (mMessageEditListener != null) {
                            setEditMode(true);
                            mMessageEditListener.onEditStart(mMsgBody);
                        }
                    }
                    GUIController.getGuiControllerInstance().removeMsgToKill();
                } else {
                    SVoiceLog.debug(TAG, "KEYBOARD IS DOWN");
                    // When the keyboard closes, the listener is told editing finished, the current
                    // text is saved to the shared content and Edit is shown again.
                    if (mMessageEditListener != null) {
                        setEditMode(false);
                        mMessageEditListener.onEditFinish(mMsgBody);
                    }
                    if (mMsgBody != null) {
                        GUIController.getGuiControllerInstance();
                        GUIController.setWidgetContent(mMsgBody.getText().toString());
                    }
                    if (mBtnEdit != null) {
                        mBtnEdit.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so the handler itself does not keep the activity
     * alive.
     */
    class MsgWidgetTTSHandler extends Handler {
        WeakReference<SVoiceMainActivity> mSVoiceMainActivity;

        MsgWidgetTTSHandler(SVoiceMainActivity aActivity) {
            mSVoiceMainActivity = new WeakReference<SVoiceMainActivity>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Polls every 300 ms while text-to-speech is speaking and sends the stored
                    // click event once it stops. What it sends is whatever userButtonclick holds
                    // at that moment.
                    if (TTSPlayer.getInstance().isSpeaking()) {
                        mMsgWidgetTTSHandler.sendEmptyMessageDelayed(SEND_NO_OP_SEND, 300);
                    } else {
                        handleUserClickEvents(userButtonclick);
                    }
                    break;
            }
        }
    }
}
