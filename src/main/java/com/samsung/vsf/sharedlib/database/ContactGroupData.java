/*
 * Holds a contact group whose member list is never null, so the count and the joined names work
 * even for a group built without members.
 */
package com.samsung.vsf.sharedlib.database;

import java.util.ArrayList;

/**
 * A contact group: its id and name, its members, and the message a group SMS sends to them.
 */
public class ContactGroupData {

    private String groupId;
    private String groupName;
    private String message;
    private ArrayList<ContactDescData> grpcontactList;

    public ContactGroupData(String groupId, String groupName, String message,
            ArrayList<ContactDescData> grpcontactList) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.message = message;
        // Replacing null here lets getGrpCount and getGrpMembersString iterate without a check.
        this.grpcontactList = grpcontactList != null ? grpcontactList
                : new ArrayList<ContactDescData>();
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<ContactDescData> getGrpcontactList() {
        return grpcontactList;
    }

    public int getGrpCount() {
        // Counts every member, including those without a name, so it can exceed the number of
        // names in getGrpMembersString.
        return grpcontactList.size();
    }

    /**
     * The members' names, comma separated.
     */
    public String getGrpMembersString() {
        StringBuilder sb = new StringBuilder();
        for (ContactDescData member : grpcontactList) {
            // Nameless members are skipped, so names "A", "" and "B" give "A, B" and never a stray
            // ", ".
            if (member.getFullName() == null || member.getFullName().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(member.getFullName());
        }
        return sb.toString();
    }
}
