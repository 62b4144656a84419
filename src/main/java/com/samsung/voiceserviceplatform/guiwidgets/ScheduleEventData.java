package com.samsung.voiceserviceplatform.guiwidgets;

import com.samsung.vsf.sharedlib.database.ContactDescData;

import java.util.ArrayList;

/**
 * One entry of the briefing card (a calendar event of today or a birthday) and, on the card's
 * own object, the lists it shows: the schedule entries and the contacts whose birthday it is.
 */
public class ScheduleEventData {
    private String title;
    private int type;
    private String startDate;
    private boolean allday;
    private long milli;
    private long milliEnd;
    private ArrayList<ScheduleEventData> scheduleData;
    private ArrayList<ContactDescData> birthdayData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The event's access level; 3 marks a birthday. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The start as shown: a time of day, or the all-day label. */
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean getAllday() {
        return allday;
    }

    public void setAllday() {
        allday = true;
    }

    public long getMill() {
        return milli;
    }

    public void setMilli(long milli) {
        this.milli = milli;
    }

    public void setMilliEnd(long milliEnd) {
        this.milliEnd = milliEnd;
    }

    public ArrayList<ScheduleEventData> getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(ArrayList<ScheduleEventData> scheduleData) {
        this.scheduleData = scheduleData;
    }

    public ArrayList<ContactDescData> getBirthdayData() {
        return birthdayData;
    }

    public void setBirthdayData(ArrayList<ContactDescData> birthdayData) {
        this.birthdayData = birthdayData;
    }
}
