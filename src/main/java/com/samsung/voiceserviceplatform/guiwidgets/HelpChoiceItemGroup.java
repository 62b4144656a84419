/*
 * Holds the data for one help-list group, with an icon, title, description and two child texts.
 * Each field has a matching getter and setter, and there is no other logic.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.graphics.drawable.Drawable;

class HelpChoiceItemGroup {

    private Drawable icon;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * The description accessors keep the field's m prefix in their names, unlike the title and
     * child text accessors.
     */
    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    private String mDescription;
    private String mTitle;
    private String mArrayChildText1;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getChildText1() {
        return mArrayChildText1;
    }

    /**
     * Child text 1 and 2 are separate fields with no link between them.
     */
    public void setChildText1(String mChildText) {
        this.mArrayChildText1 = mChildText;
    }

    public String getChildText2() {
        return mArrayChildText2;
    }

    public void setChildText2(String mChildText) {
        this.mArrayChildText2 = mChildText;
    }

    private String mArrayChildText2;
}
