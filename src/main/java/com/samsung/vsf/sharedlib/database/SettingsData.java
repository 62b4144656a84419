package com.samsung.vsf.sharedlib.database;

import java.util.List;

/**
 * One settings command or reply: the action name ("Turn Wi-Fi On", "Set Volume", "Storage
 * Information Request", ...), its type ("Agent Response", "Driver Request", "Status Response"), a
 * value (the setting or page named, a volume level, a reply status) and, for the information
 * replies, a list of device values.
 */
public class SettingsData {

    /**
     * What SettingsNativeDataHandler writes for the card when none is mounted.
     */
    public static final String NO_EXTERNAL_STORAGE = "-1";

    private String actionName;
    private String actionType;
    private String value;
    /**
     * Storage replies: index 0 is the internal free space, index 1 the card's. Power-saving and
     * block-mode replies: index 0 is the on/off state, index 1 the sub-setting flag.
     */
    private List<String> deviceList;

    public SettingsData(String actionName, String actionType, String value, List<String> deviceList) {
        this.actionName = actionName;
        this.actionType = actionType;
        this.value = value;
        this.deviceList = deviceList;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getValue() {
        return value;
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<String> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * Internal free space, such as "12.3 GB", or null when the list does not hold it.
     */
    public String getDeviceFreeSpace() {
        return itemAt(0);
    }

    /**
     * Free space on the card, or null when the list does not hold it or no card is mounted.
     */
    public String getExternalFreeSpace() {
        String space = itemAt(1);
        return NO_EXTERNAL_STORAGE.equals(space) ? null : space;
    }

    private String itemAt(int index) {
        return (deviceList != null && deviceList.size() > index) ? deviceList.get(index) : null;
    }
}
