/*
 * Mutable container for one weather result: place, command and action names, temperatures, wind,
 * humidity, rain chance, air quality, observation and date values, and a list of DayNightTime
 * entries. Every field has one setter and one getter. Values are kept as given, mostly as strings,
 * with no parsing, checking or copying. Object fields start null and isDayTime starts false.
 */
package com.samsung.vsf.database;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds weather information.
 */
public class WeatherData {

    private String placeName;
    private String action;
    private String index;
    private String mobileLink;
    /**
     * setDayTime stores the caller's list itself and getDayTime returns that same list, so a
     * change made through either side is seen by both.
     */
    private ArrayList<DayNightTime> dayTime;
    private String temperature;
    /**
     * Backs setCommandName and getCommandName, even though the field itself is named command.
     */
    private String command;
    private String maxTemperature;
    private String minTemperature;
    private String observationDate;
    /**
     * A primitive boolean, so an unset value reads as false rather than null.
     */
    private boolean isDayTime;
    private String humidity;
    private String windSpeed;
    private String windSpeedMode;
    private String rainChance;
    private String temperatureMode;
    /**
     * Date is mutable and is stored and returned by reference, so changing the returned Date
     * changes this object's value.
     */
    private Date dateTime;
    private String dayConditions;
    private String airQualityIndex;

    public void setAction(String action) {
        this.action = action;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Declared after its setter; field order has no effect in Java.
     */
    private String providerCode;

    public void setCommandName(String commandName) {
        this.command = commandName;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setDayConditions(String dayConditions) {
        this.dayConditions = dayConditions;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setMobileLink(String mobileLink) {
        this.mobileLink = mobileLink;
    }

    public void setDayTime(ArrayList<DayNightTime> dayTimeList) {
        this.dayTime = dayTimeList;
    }

    public void setTemperatureMode(String temperatureMode) {
        this.temperatureMode = temperatureMode;
    }

    /**
     * The same Date reference is kept; no copy is made.
     */
    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setMaxTemperature(String maxTemperature) {
        this.maxTemperature = maxTemperature;
    }

    public void setMinTemperature(String minTemperature) {
        this.minTemperature = minTemperature;
    }

    public void setObservationDate(String observationDate) {
        this.observationDate = observationDate;
    }

    /**
     * The getter for this flag is isDayTime(), not getIsDayTime().
     */
    public void setIsDayTime(boolean isDayTime) {
        this.isDayTime = isDayTime;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setWindSpeedMode(String windSpeedMode) {
        this.windSpeedMode = windSpeedMode;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setRainChance(String rainChance) {
        this.rainChance = rainChance;
    }

    public void setAirQualityIndex(String airQualityIndex) {
        this.airQualityIndex = airQualityIndex;
    }

    public String getAction() {
        return action;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getCommandName() {
        return command;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDayConditions() {
        return dayConditions;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getIndex() {
        return index;
    }

    public String getMobileLink() {
        return mobileLink;
    }

    public ArrayList<DayNightTime> getDayTime() {
        return dayTime;
    }

    public String getTemperatureMode() {
        return temperatureMode;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public String getMaxTemperature() {
        return maxTemperature;
    }

    public String getMinTemperature() {
        return minTemperature;
    }

    public String getObservationDate() {
        return observationDate;
    }

    /**
     * Returns false when setIsDayTime was never called.
     */
    public boolean isDayTime() {
        return isDayTime;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeedMode() {
        return windSpeedMode;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getRainChance() {
        return rainChance;
    }

    public String getAirQualityIndex() {
        return airQualityIndex;
    }
}
