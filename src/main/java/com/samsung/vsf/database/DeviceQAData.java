package com.samsung.vsf.database;

/**
 * A device question's answer card in the support app: its card number and type ("2" is a
 * step-by-step guide, anything else an FAQ page).
 */
public class DeviceQAData {

    private final String actionName;
    private final String cardNo;
    private final String cardType;

    public DeviceQAData(String actionName, String cardNo, String cardType) {
        this.actionName = actionName;
        this.cardNo = cardNo;
        this.cardType = cardType;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }
}
