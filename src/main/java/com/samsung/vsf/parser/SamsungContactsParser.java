/*
 * Converts the voice service's contact, call and message JSON into ContactData, and converts
 * ContactData and tap events back into JSON for the service. createInstance checks the response
 * type, builds ContactData through createContactData, and picks a widget id by matching the action
 * name against fixed action lists. createContactData hands contacts, typed items, groups and
 * messages to small builders, and every builder reads values through slot, intSlot and longSlot.
 * createJson and the toJson helpers write the same shape back, wrapping strings as {"value": ...}
 * slots that slot can read, and encoding numeric contact ids that decodeId reverses on input.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.ContactData;
import com.samsung.vsf.sharedlib.database.ContactDescData;
import com.samsung.vsf.sharedlib.database.ContactGroupData;
import com.samsung.vsf.sharedlib.database.DataConstants;
import com.samsung.vsf.sharedlib.database.MessageData;
import com.samsung.vsf.sharedlib.database.NavigationItemData;
import com.samsung.vsf.sharedlib.database.NotificationDataConstants;
import com.samsung.vsf.sharedlib.database.TypedItemData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses contact look-ups (and, through SamsungHFDParser, calls and messages) into ContactData.
 * The NLU data holds "contacts" (each with "contactId", "fullName", "phoneType", "star", ... as
 * slots and "phoneNumbers", "emails", "addresses", "events", "groups" as lists of
 * {"value", "type", "typeId"}), "messages" (the SMS texts), "unreadMessages", "groups" and the
 * paging slots "listCount" / "currentPageIndex". Contact ids the service sends PLM-encoded
 * ("con_...") become contact row ids.
 */
public class SamsungContactsParser extends ParserMethods {
    /**
     * Tag for the debug lines logged in createInstance and decodeId.
     */
    private static final String TAG = "SamsungContactsParser";

    /**
     * Actions for SMS confirming, sending and cancelling, which get widget 1; getWidgetId tests
     * the lists in a fixed order, so an action in more than one list would take the id of the
     * first list checked.
     */
    private static final List<String> MESSAGE_ACTIONS = Arrays.asList("Confirm SMS",
            "Confirm Send SMS - Confirmed", "Get Group SMS Confirmation",
            "Get Group SMS Confirmation - Partial Group", "Get SMS Confirmation",
            "Get SMS Confirmation - List", "Get SMS Recipient", "Read Outgoing Group SMS",
            "Read Outgoing SMS", "Send Group SMS Confirmed",
            "Send SMS - By Name - Common Name Matched",
            "Send SMS - By Name and Body - Common Name Matched", "Send SMS Confirmed",
            "Send SMS Confirmed - List Senders", "cancel");
    /**
     * Actions that list candidate contacts or calls, which get widget 2.
     */
    private static final List<String> CHOICE_ACTIONS = Arrays.asList("Contact List",
            "List Contacts - Address", "List Contacts - All Data", "List Contacts - Direction",
            "List Contacts - Email", "List Contacts - Event", "List Contacts - Phone",
            "List Partial Name Matches", "List Partial Name Matches - Add Recipient",
            "List Partial Name Matches - SMS", "List Partial Name Matches - SMS With Body",
            "List Partial Name Matches No Confirm", "List Partial Name Matches No Confirm - SMS",
            "List Partial Name Matches No Confirm - SMS With Body", "Missed Calls",
            "Missed Calls - 2 Contacts", "Missed Calls From Contact", "One Missed Call From Unknown",
            "Recent Calls", "Recent Calls From One Caller", "Select Recipient to Remove");
    /**
     * Actions that list a contact's phone, email, address or event types, which get widget 3.
     */
    private static final List<String> TYPE_ACTIONS = Arrays.asList("All Contact Info By Type",
            "List Address Types", "List Alternate Address Types", "List Alternate Email Types",
            "List Alternate Event Types", "List Alternate Phone Types", "List Email Types",
            "List Event Types", "List Matched Addresses", "List Matched Dates", "List Matched Emails",
            "List Matched Numbers", "List Matched Phones", "List Phone Types",
            "List Phone Types - SMS", "List Phone Types - SMS With Body",
            "Show All Contact Addresses", "Show All Contact Emails", "Show All Contact Events",
            "Show All Contact Phones");
    /**
     * Actions that read or show incoming messages, which get widget 9.
     */
    private static final List<String> INCOMING_ACTIONS = Arrays.asList("Read SMS",
            "Read Incoming Messages", "Read All Incoming Messages", "Select Incoming Message Sender",
            "Show Incoming Message", "Show Incoming Message - Known",
            "Show Incoming Message - Unknown", "Show Incoming Message From Number",
            "Show Incoming Messages", "Show Incoming Messages - Known",
            "Show Incoming Messages - Unknown", "Show Incoming Messages From Number",
            "Show Incoming SMS");
    /**
     * Actions about one contact's details, calls and directions, which get widget 12; this list is
     * checked last.
     */
    private static final List<String> DETAIL_ACTIONS = Arrays.asList("All Contact Info",
            "Call Contact", "Call Contact Get Confirmation", "Confirm Directions to Contact",
            "Contact Address Info", "Contact Alternate Address Info", "Contact Alternate Email Info",
            "Contact Alternate Event Info", "Contact Alternate Phone Info", "Contact Email Info",
            "Contact Event Info", "Contact Info - Many Types", "Contact Matched Address Info",
            "Contact Matched Email Info", "Contact Matched Event Info", "Contact Matched Phone Info",
            "Contact Matched home Info", "Contact Matched work Info", "Contact Phone Info",
            "Directions to Contact", "Show Group - Contact", "Video Call Contact",
            "Video Call Contact Get Confirmation");
    /**
     * Actions that list groups, which get widget 11.
     */
    private static final List<String> GROUP_CHOICE_ACTIONS = Arrays.asList("List Contact Groups",
            "List Groups", "List Groups - Member Count");
    /**
     * Actions that show one group, which get widget 10; this list is checked before
     * GROUP_CHOICE_ACTIONS.
     */
    private static final List<String> GROUP_DETAIL_ACTIONS = Arrays.asList("Show Group",
            "Show Group - List Contacts");

    /** The agent named in the replies this parser builds. */
    protected String getAgentName() {
        return DataConstants.APP_NAME_CONTACT;
    }

    /**
     * Agent responses with data get ContactData, their widget and "Display_Query" (the native
     * handlers check the contacts and fill the texts first); driver requests get ContactData for
     * the handler; anything else, or a response without data, is text only.
     */
    public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
        // The bundle receives the widget keys on every path, including when no data is parsed.
        Bundle bundle = svAction.getBundleData();
        String responseType = svAction.getResponseType();
        ContactData data = null;
        // These defaults ("Error", widget 0, null data) stay unless the check below passes.
        String widgetAction = "Error";
        int widgetId = 0;
        JSONObject json = svAction.getJSONData();
        JSONObject jsonData = json != null ? json.optJSONObject("data") : null;
        // A driver request is recognised either by the result's response type or by the JSON's own
        // "type" field, both compared case-insensitively.
        boolean driverRequest = "Driver Request".equalsIgnoreCase(responseType)
                || (json != null && "Driver Request".equalsIgnoreCase(json.optString("type")));
        // Both a "data" object and a matching response type are needed; for example, an "Agent
        // Response" without "data" keeps widget 0, "Error" and null parsed data.
        if (jsonData != null && (driverRequest || "Agent Response".equalsIgnoreCase(responseType))) {
            data = createContactData(svAction.getActionName(), svAction.getDataType(), jsonData);
            widgetId = getWidgetId(svAction.getActionName());
            // A driver request displays directly, while an agent response is marked
            // "Display_Query".
            widgetAction = driverRequest ? "DISPLAY" : "Display_Query";
        }
        SVoiceLog.debug(TAG, "createInstance " + svAction.getActionName() + " widget " + widgetId);
        bundle.putString("widgetAction", widgetAction);
        bundle.putInt("widgetId", widgetId);
        svAction.setBundleData(bundle);
        svAction.setParsedData(data);
        return svAction;
    }

    /**
     * WidgetFactory's widget id (201/236) for the action; other actions get the call widget.
     */
    static int getWidgetId(String action) {
        // Matching ignores case, so "confirm sms" finds "Confirm SMS" and returns 1.
        if (contains(MESSAGE_ACTIONS, action)) {
            return 1;
        } else if (contains(CHOICE_ACTIONS, action)) {
            return 2;
        } else if (contains(TYPE_ACTIONS, action)) {
            return 3;
        } else if (contains(INCOMING_ACTIONS, action)) {
            return 9;
        } else if (contains(GROUP_DETAIL_ACTIONS, action)) {
            return 10;
        } else if (contains(GROUP_CHOICE_ACTIONS, action)) {
            return 11;
        } else if (contains(DETAIL_ACTIONS, action)) {
            return 12;
        }
        // An action in none of the lists, including a null action, gets 4.
        return 4;
    }

    /**
     * Linear, case-insensitive search; a null action never matches because equalsIgnoreCase(null)
     * returns false.
     */
    private static boolean contains(List<String> actions, String action) {
        for (String a : actions) {
            if (a.equalsIgnoreCase(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one ContactData from the "data" object; each missing array becomes an empty list, not
     * null, so later code can iterate without null checks.
     */
    static ContactData createContactData(String action, String dataType, JSONObject jsonData) {
        ArrayList<ContactDescData> entries = new ArrayList<ContactDescData>();
        JSONArray contacts = jsonData.optJSONArray("contacts");
        // Array entries that are not JSON objects are skipped.
        for (int i = 0; contacts != null && i < contacts.length(); i++) {
            JSONObject contact = contacts.optJSONObject(i);
            if (contact != null) {
                entries.add(createContactDescData(contact));
            }
        }
        ArrayList<String> messages = new ArrayList<String>();
        JSONArray texts = jsonData.optJSONArray("messages");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            JSONObject text = texts.optJSONObject(i);
            // A message can be an object whose "value" is read, or a plain string taken as it is;
            // an object without "value" yields "" from optString.
            messages.add(text != null ? text.optString("value") : texts.optString(i));
        }
        ArrayList<NavigationItemData> navigation = new ArrayList<NavigationItemData>();
        // A paging entry is added only when either slot is present; a missing listCount falls back
        // to the number of contacts and a missing page falls back to 1, so
        // {"currentPageIndex":"2"} with 5 contacts gives (5, 2).
        if (jsonData.has("listCount") || jsonData.has("currentPageIndex")) {
            navigation.add(new NavigationItemData(intSlot(jsonData, "listCount", entries.size()),
                    intSlot(jsonData, "currentPageIndex", 1)));
        }
        // The count argument is the number of parsed contacts, and the last argument is a new
        // empty map.
        ContactData data = new ContactData(null, action, dataType, entries, messages,
                createGroups(jsonData.optJSONArray("groups")), navigation, entries.size(),
                new HashMap<String, ArrayList<String>>());
        // Top-level unread messages are set separately from the per-contact unread lists.
        data.setUnreadMessage(createMessages(jsonData.optJSONArray("unreadMessages")));
        return data;
    }

    private static ContactDescData createContactDescData(JSONObject contact) {
        // Every scalar field goes through slot, so it may be a {"value"} object or a plain value,
        // and an absent field gives null; the id also passes through decodeId.
        ContactDescData entry = new ContactDescData(decodeId(slot(contact, "contactId")),
                slot(contact, "fullName"), slot(contact, "firstName"), slot(contact, "lastName"),
                createTypedItems(contact.optJSONArray("phoneNumbers")),
                createTypedItems(contact.optJSONArray("emails")),
                createTypedItems(contact.optJSONArray("addresses")),
                createTypedItems(contact.optJSONArray("events")),
                createGroups(contact.optJSONArray("groups")), slot(contact, "phoneType"),
                slot(contact, "star"), slot(contact, "fullMessageBody"),
                slot(contact, "fromNotification"), slot(contact, "triggerReadNewSMS"),
                createTypedItems(contact.optJSONArray("contactCommonTypeList")));
        entry.setPhoneNumber(slot(contact, "phoneNumber"));
        // Only the text "true", in any case, sets the flag; an absent or other value gives false.
        entry.setSenderThreadID("true".equalsIgnoreCase(slot(contact, "senderThreadID")));
        // A missing or non-numeric messageCount becomes 0.
        entry.setMessageCount(intSlot(contact, "messageCount", 0));
        entry.setUnreadMessageList(createMessages(contact.optJSONArray("unreadMessages")));
        return entry;
    }

    private static ArrayList<TypedItemData> createTypedItems(JSONArray items) {
        ArrayList<TypedItemData> list = new ArrayList<TypedItemData>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                // typeId and type default to "" when absent; value, callDate and callType default
                // to null.
                list.add(new TypedItemData(item.optString("typeId", ""), item.optString("type", ""),
                        item.optString("value", null), item.optString("callDate", null),
                        item.optString("callType", null)));
            }
        }
        return list;
    }

    /**
     * Each group's members are built with createContactDescData, so their ids are decoded the same
     * way as top-level contacts.
     */
    private static ArrayList<ContactGroupData> createGroups(JSONArray groups) {
        ArrayList<ContactGroupData> list = new ArrayList<ContactGroupData>();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group != null) {
                ArrayList<ContactDescData> members = new ArrayList<ContactDescData>();
                JSONArray contacts = group.optJSONArray("contacts");
                for (int j = 0; contacts != null && j < contacts.length(); j++) {
                    if (contacts.optJSONObject(j) != null) {
                        members.add(createContactDescData(contacts.optJSONObject(j)));
                    }
                }
                list.add(new ContactGroupData(slot(group, "groupId"), slot(group, "groupName"),
                        slot(group, "message"), members));
            }
        }
        return list;
    }

    private static ArrayList<MessageData> createMessages(JSONArray messages) {
        ArrayList<MessageData> list = new ArrayList<MessageData>();
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            // Non-object entries are skipped, but the index still advances, so [obj, "x", obj]
            // gives positions 1 and 3 with a total of 3.
            if (m == null) {
                continue;
            }
            // messageType defaults to "SMS" when absent, the date is parsed by longSlot (0 when
            // missing or non-numeric), and the last two arguments are the 1-based position and the
            // array length.
            MessageData message = new MessageData(slot(m, "messageId"), slot(m, "threadId"),
                    slot(m, "messageType") != null ? slot(m, "messageType") : "SMS", slot(m, "subject"),
                    slot(m, "address"), slot(m, "senderName"), slot(m, "body"), slot(m, "isMMS"),
                    null, null, Long.valueOf(longSlot(m, "date")), 0, i + 1,
                    messages.length());
            // setMessageCount is called only when the key is present.
            if (m.has("messageCount")) {
                message.setMessageCount(intSlot(m, "messageCount", 0));
            }
            list.add(message);
        }
        return list;
    }

    /** A slot's "value" (a plain string is taken as it is); null when absent. */
    static String slot(JSONObject o, String key) {
        // opt returns null for an absent key, which the last line turns into a null result.
        Object v = o.opt(key);
        if (v instanceof JSONObject) {
            JSONObject slot = (JSONObject) v;
            // A slot object with no "value", or with a JSON null value, gives null instead of the
            // text "null".
            return slot.has("value") && !slot.isNull("value") ? slot.optString("value") : null;
        }
        // Numbers and booleans come back as text: 3 becomes "3" and true becomes "true".
        return v == null || v == JSONObject.NULL ? null : v.toString();
    }

    private static long longSlot(JSONObject o, String key) {
        try {
            String v = slot(o, key);
            // Surrounding spaces are trimmed before parsing, so " 42 " gives 42; an absent or
            // non-numeric value gives 0.
            return v != null ? Long.parseLong(v.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int intSlot(JSONObject o, String key, int fallback) {
        try {
            String v = slot(o, key);
            // An absent value, a non-numeric value, or a number beyond int range such as
            // "3000000000" gives the fallback.
            return v != null ? Integer.parseInt(v.trim()) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "con_" ids are PLM-encoded contact row ids; other ids stay as sent. */
    static String decodeId(String id) {
        // Only ids starting with "con_" are decoded; if decoding throws, the failure is logged and
        // the raw id is returned.
        if (id != null && id.startsWith("con_")) {
            try {
                return PLMUtils.decodedId(id);
            } catch (RuntimeException e) {
                SVoiceLog.debug(TAG, "decodeId " + id + " " + e);
            }
        }
        return id;
    }

    private static String encodeId(String id) {
        // Only all-digit ids are encoded, so "123" becomes PLMUtils.encodedId(123, "con"), while
        // "" or "abc" is returned unchanged.
        if (id != null && !id.isEmpty() && id.matches("\\d+")) {
            return PLMUtils.encodedId(Long.parseLong(id), "con");
        }
        return id;
    }

    /**
     * A phone notification (the ContactData of SamsungHFDNativeHandler.retrieveDataForNotification)
     * or the handler's reply to a driver request: {"agent", "action", "data": {"contacts",
     * "unreadMessages", "messages"}} in the format createInstance reads.
     */
    @Override
    public JSONObject createJson(SVUploadAction request) throws JSONException {
        // Any other query type produces null, so no JSON is built.
        if (!(request.getQueryData() instanceof ContactData)) {
            return null;
        }
        ContactData data = (ContactData) request.getQueryData();
        JSONObject json = new JSONObject();
        json.put("agent", getAgentName());
        // Notification broadcast actions are renamed by getReplyAction; any other action is passed
        // through as it is.
        json.put("action", getReplyAction(data.getAction()));
        JSONObject jsonData = new JSONObject();
        JSONArray contacts = new JSONArray();
        for (ContactDescData entry : data.getEntries()) {
            // Each contact is written by toJson, which re-encodes numeric ids so decodeId can turn
            // them back into row ids.
            contacts.put(toJson(entry));
        }
        jsonData.put("contacts", contacts);
        // Top-level unread messages, in the same shape as the per-contact lists.
        jsonData.put("unreadMessages", toJson(data.getUnreadMessage()));
        JSONArray messages = new JSONArray();
        for (String message : data.getMessages()) {
            // Each text is wrapped as {"value": ...}, the object form that createContactData's
            // message loop reads back.
            messages.put(value(message));
        }
        jsonData.put("messages", messages);
        json.put("data", jsonData);
        return json;
    }

    /** Notification broadcasts become the service's notification actions. */
    private static String getReplyAction(String action) {
        // All comparisons ignore case, and a null action falls through and is returned as null.
        if (NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MESSAGE.equalsIgnoreCase(action)) {
            return "Incoming SMS Notification";
        } else if (NotificationDataConstants.ACTION_INTENT_NEW_INCOMING_MULTIMEDIA_MESSAGE_SAMSUNG
                .equalsIgnoreCase(action)) {
            return "Incoming MMS Notification";
        } else if (NotificationDataConstants.ACTION_INTENT_MISSED_CALLS.equalsIgnoreCase(action)) {
            return "Missed Call Notification";
        } else if (NotificationDataConstants.ACTION_INTENT_NEW_VOICEMAIL.equalsIgnoreCase(action)) {
            return "New Voicemail Notification";
        }
        return action;
    }

    private static JSONObject value(String v) throws JSONException {
        // Null is stored as JSONObject.NULL because org.json's put with null removes the key; slot
        // later reads that JSON null back as null.
        return new JSONObject().put("value", v != null ? v : JSONObject.NULL);
    }

    private static JSONObject toJson(ContactDescData entry) throws JSONException {
        JSONObject contact = new JSONObject();
        // Only the id, the name, an optional phoneNumber, phoneNumbers, emails and unread messages
        // are written, which is a subset of what createContactDescData reads.
        contact.put("contactId", value(encodeId(entry.getContactId())));
        contact.put("fullName", value(entry.getFullName()));
        // phoneNumber is left out entirely when null, instead of being written as a null slot.
        if (entry.getPhoneNumber() != null) {
            contact.put("phoneNumber", value(entry.getPhoneNumber()));
        }
        contact.put("phoneNumbers", toJsonItems(entry.getPhoneNumbers()));
        contact.put("emails", toJsonItems(entry.getEmails()));
        contact.put("unreadMessages", toJson(entry.getUnreadMessageList()));
        return contact;
    }

    private static JSONArray toJsonItems(ArrayList<TypedItemData> items) throws JSONException {
        JSONArray array = new JSONArray();
        for (TypedItemData item : items) {
            JSONObject o = new JSONObject();
            // A null typeId or type is written as "", matching the defaults createTypedItems uses
            // when reading; callType is never written.
            o.put("typeId", item.getTypeId() != null ? item.getTypeId() : "");
            o.put("type", item.getType() != null ? item.getType() : "");
            o.put("value", item.getValue() != null ? item.getValue() : JSONObject.NULL);
            if (item.getCallDate() != null) {
                o.put("callDate", item.getCallDate());
            }
            array.put(o);
        }
        return array;
    }

    private static JSONArray toJson(ArrayList<MessageData> messages) throws JSONException {
        JSONArray array = new JSONArray();
        for (MessageData m : messages) {
            JSONObject o = new JSONObject();
            o.put("messageId", value(m.getMessageId()));
            o.put("messageType", value(m.getMessageType()));
            o.put("body", value(m.getBody()));
            // The date is written as a string slot so longSlot can parse it back; a null date
            // becomes JSON null.
            o.put("date", value(m.getMindate() != null ? String.valueOf(m.getMindate()) : null));
            array.put(o);
        }
        return array;
    }

    /**
     * A tap that carries data (the contact a one-row list names: its PLM id and name) goes as a
     * command with that data; other taps take DataUploadManager's default form.
     */
    @Override
    public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
        // Only tap events whose data is a List produce a command; anything else returns null.
        if (!(request.getQueryData() instanceof UserClickEventDetails)) {
            return null;
        }
        UserClickEventDetails details = (UserClickEventDetails) request.getQueryData();
        if (!(details.getData() instanceof List)) {
            return null;
        }
        List<?> values = (List<?>) details.getData();
        JSONObject data = new JSONObject();
        // The first list element becomes contactId and the second becomes fullName, each converted
        // with String.valueOf; an empty list gives an empty data object, and the id is not passed
        // through encodeId.
        if (values.size() > 0) {
            data.put("contactId", value(String.valueOf(values.get(0))));
        }
        if (values.size() > 1) {
            data.put("fullName", value(String.valueOf(values.get(1))));
        }
        JSONObject command = new JSONObject();
        // The tap's agent name is used both as the command's context and as the top-level agent.
        command.put("command", details.getCommandName());
        command.put("context", details.getAgentName());
        command.put("data", data);
        JSONObject json = new JSONObject();
        json.put("agent", details.getAgentName());
        json.put("command", command);
        return json;
    }
}
