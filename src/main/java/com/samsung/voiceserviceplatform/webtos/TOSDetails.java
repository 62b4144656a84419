package com.samsung.voiceserviceplatform.webtos;

/**
 * One term from the terms server's JSON: its id, name, page URL, whether it must be accepted and
 * its extra value.
 */
public class TOSDetails {

    private String mId;
    private String mName;
    private String mUrlString;
    private boolean mMandatory;
    private String mExtraValue;

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setUrlString(String urlString) {
        mUrlString = urlString;
    }

    public String getUrlString() {
        return mUrlString;
    }

    public void setMandatory(boolean mandatory) {
        mMandatory = mandatory;
    }

    public boolean isMandatory() {
        return mMandatory;
    }

    public void setExtraValue(String extraValue) {
        mExtraValue = extraValue;
    }

    public String getExtraValue() {
        return mExtraValue;
    }
}
