/*
 * Holds one contacts result or request. Every list getter replaces a null field with a new empty
 * list and stores it back. As a result, the first call fixes the list, and later calls and any
 * items added through it share that list. getTypeMap does the same for the map.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A contacts/HFD result or request: the action, the contact entries, the message texts, the
 * unread messages, the groups and the paging data. getAction and getActionName name the same
 * action. Lists never come back null.
 */
public class ContactData {

    private String requestId;
    private String action;
    private String dataType;
    /**
     * Zero unless the full constructor sets it, since no setter exists.
     */
    private int listCount;
    private ArrayList<ContactDescData> entries;
    private ArrayList<String> messages;
    private ArrayList<MessageData> unreadMessage;
    private ArrayList<ContactGroupData> groupList;
    private ArrayList<NavigationItemData> navigationData;
    private HashMap<String, ArrayList<String>> typeMap;

    /**
     * One entry, or none when entry is null.
     */
    public ContactData(String requestId, String action, ContactDescData entry) {
        // After this constructor entries is never null; dataType, the other lists and typeMap stay
        // null until set or read through a getter.
        this.requestId = requestId;
        this.action = action;
        this.entries = new ArrayList<ContactDescData>();
        if (entry != null) {
            this.entries.add(entry);
        }
    }

    /**
     * Stores every list and the map exactly as passed, nulls included; the getters replace nulls
     * on first read.
     */
    public ContactData(String requestId, String action, String dataType,
            ArrayList<ContactDescData> entries, ArrayList<String> messages,
            ArrayList<ContactGroupData> groupList, ArrayList<NavigationItemData> navigationData,
            int listCount, HashMap<String, ArrayList<String>> typeMap) {
        this.requestId = requestId;
        this.action = action;
        this.dataType = dataType;
        this.entries = entries;
        this.messages = messages;
        this.groupList = groupList;
        this.navigationData = navigationData;
        this.listCount = listCount;
        this.typeMap = typeMap;
    }

    /**
     * Returns the given list, or a fresh empty one when it is null; callers assign the result back
     * so the empty list lasts.
     */
    private static <T> ArrayList<T> list(ArrayList<T> l) {
        return l != null ? l : new ArrayList<T>();
    }

    public String getRequestId() {
        return requestId;
    }

    public String getAction() {
        return action;
    }

    public String getActionName() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getListCount() {
        return listCount;
    }

    public ArrayList<ContactDescData> getEntries() {
        // The assignment matters: without it, each call on a null field would hand out a new list,
        // and items added to it would be lost.
        return entries = list(entries);
    }

    public void setEntries(ArrayList<ContactDescData> entries) {
        this.entries = entries;
    }

    /**
     * The message texts; the first is the SMS body.
     */
    public ArrayList<String> getMessages() {
        return messages = list(messages);
    }

    public void setMessages(ArrayList<String> messages) {
        this.messages = messages;
    }

    public ArrayList<MessageData> getUnreadMessage() {
        return unreadMessage = list(unreadMessage);
    }

    public void setUnreadMessage(ArrayList<MessageData> unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    public ArrayList<ContactGroupData> getGroupList() {
        return groupList = list(groupList);
    }

    public void setGroupList(ArrayList<ContactGroupData> groupList) {
        this.groupList = groupList;
    }

    public ArrayList<NavigationItemData> getNavigationData() {
        // No setter exists, so this list comes only from the full constructor or, when that was
        // null, the empty list made here.
        return navigationData = list(navigationData);
    }

    /**
     * Type label -> the numbering suffixes still to hand out for repeated labels.
     */
    public HashMap<String, ArrayList<String>> getTypeMap() {
        // Made once on first read, so additions through the returned map persist.
        if (typeMap == null) {
            typeMap = new HashMap<String, ArrayList<String>>();
        }
        return typeMap;
    }
}
