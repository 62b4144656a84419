package com.samsung.vsf.database;

import java.util.Date;

/**
 * One day of a weather forecast: day index (0 = today), day name, date, high and low temperature,
 * the provider's day weather code and the provider's link for that day. A missing high or low is
 * held as 10000, the widgets' "N/A" sentinel.
 */
public class DayNightTime {

    /** Value of a missing high or low. */
    public static final int NO_TEMPERATURE = 10000;

    private String index;
    private String dayName;
    private Date date;
    private int dayHigh = NO_TEMPERATURE;
    private int dayLow = NO_TEMPERATURE;
    private String providerDayCode;
    private String mobileLink;

    public DayNightTime() {
    }

    public DayNightTime(String index, String dayName, Date date, int dayHigh, int dayLow,
            String providerDayCode, String mobileLink) {
        this.index = index;
        this.dayName = dayName;
        this.date = date;
        this.dayHigh = dayHigh;
        this.dayLow = dayLow;
        this.providerDayCode = providerDayCode;
        this.mobileLink = mobileLink;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getDayName() {
        return dayName;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDayHigh() {
        return dayHigh;
    }

    public void setDayHigh(int dayHigh) {
        this.dayHigh = dayHigh;
    }

    public int getDayLow() {
        return dayLow;
    }

    public void setDayLow(int dayLow) {
        this.dayLow = dayLow;
    }

    public String getProviderDayCode() {
        return providerDayCode;
    }

    public void setProviderDayCode(String providerDayCode) {
        this.providerDayCode = providerDayCode;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }
}
