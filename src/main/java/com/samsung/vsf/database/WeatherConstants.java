/*
 * String constants for the weather agent: Bundle keys for location coordinates, the agent name,
 * location request and reply action names, keys of weather response fields, and command names.
 * WeatherDataHandler uses the latitude and longitude keys when it builds its reply Bundle. There
 * is no logic.
 */
package com.samsung.vsf.database;

/**
 * Provides weather-related constants specific to weather application
 */
public class WeatherConstants {
    /* Weather Data */
    public static final String WEATHER_DATA = "data";
    /**
     * WeatherDataHandler stores the coordinates under these two keys with putDouble, so a reader
     * must fetch them as doubles.
     */
    public static final String WEATHER_LATITUDE = "latitude";
    public static final String WEATHER_LONGITUDE = "longitude";

    /**
     * Agent name; as with the other values here, it is an exact, case-sensitive string.
     */
    public static final String WEATHER_AGENT = "Weather";

    /**
     * Request and reply action names for the location exchange that carries the latitude and
     * longitude.
     */
    public static final String APPLICATION_WEATHER_LOCATION_REQUEST = "Location Request";
    public static final String APPLICATION_WEATHER_LOCATION_REPLY = "Location Reply";

    /* Weather Agent - response constants */
    public static final String APPLICATION_WEATHER_RESPONSE_CODE = "code";

    /**
     * Key for the air quality value, which WeatherData keeps as a string.
     */
    public static final String APPLICATION_WEATHER_RESPONSE_AIR_QUALITY_INDEX = "AirQualityIndex";
    public static final String APPLICATION_WEATHER_RESPONSE_RAINCHANCE = "rainChance";
    public static final String APPLICATION_WEATHER_RESPONSE_CITY = "city";
    /**
     * "Conditions" here and "conditions" under APPLICATION_WEATHER_RESPONSE_DAY_CONDITION differ
     * only in case, so a case-sensitive lookup treats them as two different keys.
     */
    public static final String APPLICATION_WEATHER_RESPONSE_CONDITIONS = "Conditions";
    public static final String APPLICATION_WEATHER_RESPONSE_FORECAST = "Forecast";
    public static final String APPLICATION_WEATHER_RESPONSE_CONDITIONS_WITH_FORECST = "Conditions with Forecast";
    public static final String APPLICATION_WEATHER_RESPONSE_FORECAST_FOR_DAY = "Forecast for Day";
    /**
     * The value capitalises "For", unlike "Forecast for Day" above, so callers must match each
     * value exactly.
     */
    public static final String APPLICATION_WEATHER_RESPONSE_FORECAST_FOR_WEEKEND = "Forecast For Weekend";

    public static final String APPLICATION_WEATHER_RESPONSE_PRESSURE = "pressure";
    public static final String APPLICATION_WEATHER_RESPONSE_DAY_CONDITION = "conditions";
    public static final String APPLICATION_WEATHER_RESPONSE_VISIBILITY = "visibility";
    public static final String APPLICATION_WEATHER_RESPONSE_DATE = "date";
    public static final String APPLICATION_WEATHER_RESPONSE_TEMPERATURE_MODE = "temperatureMode";
    public static final String APPLICATION_WEATHER_RESPONSE_MOBILE_LINK = "mobileLink";
    public static final String APPLICATION_WEATHER_RESPONSE_PROVIDER_CODE = "providerCode";
    /**
     * The value is "observationDate", although the constant name ends in DATETIME.
     */
    public static final String APPLICATION_WEATHER_RESPONSE_OBSERVATIONDATETIME = "observationDate";
    public static final String APPLICATION_WEATHER_RESPONSE_TEMPERATURE = "temperature";
    public static final String APPLICATION_WEATHER_RESPONSE_HIGH = "high";
    public static final String APPLICATION_WEATHER_RESPONSE_LOW = "low";
    public static final String APPLICATION_WEATHER_RESPONSE_HUMIDITY = "humidity";
    public static final String APPLICATION_WEATHER_RESPONSE_DAYS = "days";
    public static final String APPLICATION_WEATHER_RESPONSE_DAYOFWEEK = "dayOfWeek";
    public static final String APPLICATION_WEATHER_RESPONSE_IS_DAY_TIME = "isDayTime";
    public static final String APPLICATION_WEATHER_RESPONSE_WIND_SPEED_MODE = "windSpeedMode";
    public static final String APPLICATION_WEATHER_RESPONSE_WIND_SPEED = "windSpeed";
    public static final String APPLICATION_WEATHER_RESPONSE_WIND_DIRECTION = "windDirection";

    /* Weather Command Names */
    public static final String APPLICATION_WEATHER_COMMAND_NAME_FORECAST_WEATHER = "Forecast - Weather";
    /**
     * These command names follow a "Topic - Detail" form, and the Information Check group names
     * the item being asked about after the hyphen.
     */
    public static final String APPLICATION_WEATHER_COMMAND_NAME_FORECAST_DAY_WEATHER = "Forecast Day - Weather";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_WEATHER_CONDITIONS = "Weather Conditions - Weather";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_AIR_POLLUTION_INDEX = "Information Check - Air Pollution Index";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_CLOUD_CEILING = "Information Check - Cloud Ceiling";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_MOONRISE = "Information Check - Moonrise";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_MOONSET = "Information Check - Moonset";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_POLLEN_COUNT = "Information Check - Pollen Count";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_PRESSURE = "Information Check - Pressure";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_SUNRISE = "Information Check - Sunrise";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_SUNSET = "Information Check - Sunset";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_TEMPERATURE = "Information Check - Temperature";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_UV_INDEX = "Information Check - UV Index";
    public static final String APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_VISIBILITY = "Information Check - Visibility";

    /**
     * Key for a single day's local date in a response.
     */
    public static final String APPLICATION_WEATHER_SINGLE_DAY_LOCAL_DATE = "localDate";

}
