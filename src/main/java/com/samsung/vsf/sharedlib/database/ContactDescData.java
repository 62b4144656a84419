/*
 * Holds one contact or message sender. Either constructor can build it: the 15-argument form takes
 * the id first, and the 18-argument sender form delegates to it, then sets the fields only it
 * carries. Many arguments are Strings next to each other, so swapped positions compile without
 * error. Every list getter turns a null field into a stored empty list, so callers can add to what
 * it returns. The thread-id flag, message count and image have setters, and the first two are set
 * by neither constructor.
 */
package com.samsung.vsf.sharedlib.database;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * One contact (or message sender) of a contacts/HFD result: its id, name, typed numbers, e-mails,
 * addresses, events and groups, plus the message fields the SMS actions carry. Lists never come
 * back null.
 */
public class ContactDescData {

    private String contactId;
    private String fullName;
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String phoneType;
    private String star;
    private String fullMessageBody;
    private String fromNotification;
    private String triggerReadNewSMS;
    /**
     * Defaults to false; no constructor sets it, only setSenderThreadID.
     */
    private boolean senderThreadID;
    /**
     * Defaults to 0 and, like the thread-id flag, is set only through its setter.
     */
    private int messageCount;
    private Bitmap imageBitmap;
    /**
     * Any of the lists below may hold null until first read; the getters then store an empty list
     * in its place.
     */
    private ArrayList<TypedItemData> phoneNumbers;
    private ArrayList<TypedItemData> emails;
    private ArrayList<TypedItemData> addresses;
    private ArrayList<TypedItemData> events;
    private ArrayList<ContactGroupData> groups;
    private ArrayList<TypedItemData> contactCommonTypeList;
    private ArrayList<MessageData> unreadMessageList;

    /**
     * Leaves every field null, false or 0; the list getters still never return null.
     */
    public ContactDescData() {
    }

    /**
     * Lists are stored as passed, null included; phoneNumber, unreadMessageList and imageBitmap
     * stay null with this form.
     */
    public ContactDescData(String contactId, String fullName, String firstName, String lastName,
            ArrayList<TypedItemData> phoneNumbers, ArrayList<TypedItemData> emails,
            ArrayList<TypedItemData> addresses, ArrayList<TypedItemData> events,
            ArrayList<ContactGroupData> groups, String phoneType, String star,
            String fullMessageBody, String fromNotification, String triggerReadNewSMS,
            ArrayList<TypedItemData> contactCommonTypeList) {
        this.contactId = contactId;
        this.fullName = fullName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phoneNumbers = phoneNumbers;
        this.emails = emails;
        this.addresses = addresses;
        this.events = events;
        this.groups = groups;
        this.phoneType = phoneType;
        this.star = star;
        this.fullMessageBody = fullMessageBody;
        this.fromNotification = fromNotification;
        this.triggerReadNewSMS = triggerReadNewSMS;
        this.contactCommonTypeList = contactCommonTypeList;
    }

    /**
     * The sender form: the name comes first and the contact id sixth.
     */
    public ContactDescData(String fullName, String firstName, String lastName, String phoneNumber,
            String phoneType, String contactId, String star, String fullMessageBody,
            String fromNotification, String triggerReadNewSMS, ArrayList<MessageData> unreadMessageList,
            ArrayList<TypedItemData> phoneNumbers, ArrayList<TypedItemData> emails,
            ArrayList<TypedItemData> addresses, ArrayList<TypedItemData> events,
            ArrayList<ContactGroupData> groups, ArrayList<TypedItemData> contactCommonTypeList,
            Bitmap imageBitmap) {
        // Delegating keeps the shared assignments in one place; the arguments are reordered so
        // contactId moves from sixth place to first, with phoneType and star keeping their
        // relative order.
        this(contactId, fullName, firstName, lastName, phoneNumbers, emails, addresses, events,
                groups, phoneType, star, fullMessageBody, fromNotification, triggerReadNewSMS,
                contactCommonTypeList);
        // These three fields exist only in the sender form; the delegated constructor does not
        // touch them.
        this.phoneNumber = phoneNumber;
        this.unreadMessageList = unreadMessageList;
        this.imageBitmap = imageBitmap;
    }

    /**
     * Returns the given list, or a new empty one when it is null; each getter assigns the result
     * back so the empty list persists.
     */
    private static <T> ArrayList<T> list(ArrayList<T> l) {
        return l != null ? l : new ArrayList<T>();
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * The single number of an entry without a typed list (voicemail, plain recipients).
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getFullMessageBody() {
        return fullMessageBody;
    }

    public String getFromNotification() {
        return fromNotification;
    }

    public String getTriggerReadNewSMS() {
        return triggerReadNewSMS;
    }

    /**
     * True when the number value is an SMS thread id rather than a Data row id.
     */
    public boolean isSenderThreadID() {
        return senderThreadID;
    }

    public void setSenderThreadID(boolean senderThreadID) {
        this.senderThreadID = senderThreadID;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public ArrayList<TypedItemData> getPhoneNumbers() {
        // Assigning back means that on a null field the first call allocates the list and later
        // calls return the same one.
        return phoneNumbers = list(phoneNumbers);
    }

    public void setPhoneNumbers(ArrayList<TypedItemData> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public ArrayList<TypedItemData> getEmails() {
        return emails = list(emails);
    }

    public void setEmails(ArrayList<TypedItemData> emails) {
        this.emails = emails;
    }

    public ArrayList<TypedItemData> getAddresses() {
        return addresses = list(addresses);
    }

    public void setAddresses(ArrayList<TypedItemData> addresses) {
        this.addresses = addresses;
    }

    public ArrayList<TypedItemData> getEvents() {
        return events = list(events);
    }

    public void setEvents(ArrayList<TypedItemData> events) {
        this.events = events;
    }

    public ArrayList<ContactGroupData> getGroups() {
        // No setter exists, so groups come only from a constructor or from the empty list made
        // here.
        return groups = list(groups);
    }

    /**
     * Numbers, e-mails, addresses and events in one list ("All Contact Info By Type").
     */
    public ArrayList<TypedItemData> getContactCommonTypeList() {
        // Like groups, this list has no setter and is filled only through a constructor or by
        // adding to what this returns.
        return contactCommonTypeList = list(contactCommonTypeList);
    }

    public ArrayList<MessageData> getUnreadMessageList() {
        // Only the sender form or setUnreadMessageList fills this; otherwise the first read stores
        // an empty list.
        return unreadMessageList = list(unreadMessageList);
    }

    public void setUnreadMessageList(ArrayList<MessageData> unreadMessageList) {
        this.unreadMessageList = unreadMessageList;
    }
}
