/*
 * Holds static lookup tables for turning abbreviated CMA weather JSON into readable form: a key
 * map that renames quoted short keys to descriptive ones, a wind force table, and ID-to-text
 * tables for wind direction, weather phenomenon and sky code. The key map and wind force table are
 * filled once by the static initializer when the class loads. The other three maps start empty and
 * get entries only when their loader methods run. The English and Chinese loaders write identical
 * keys into one shared map, so whichever ran last decides the language of later lookups.
 */
package com.samsung.svoiceclientdp;

import java.util.HashMap;
import java.util.Map;

public class CMAJSONKeyMap {

    // Abbreviated CMA JSON keys (quoted) mapped to descriptive key names
    static Map<String, String> JsonKeyMap = new HashMap<String, String>();
    /**
     * Filled only by weatherPhenomenonMappingEn or weatherPhenomenonMappingZh; until one of them
     * runs, every get returns null.
     */
    static Map<String, String> weatherPhenomenonMapping = new HashMap<String, String>();
    /**
     * Filled only by windDirectionMappingEn or windDirectionMappingZh, with keys "0" to "9"; empty
     * until one of them is called.
     */
    static Map<String, String> windDirectionMapping = new HashMap<String, String>();
    /**
     * Unlike the direction and phenomenon maps, this one is populated at class load, so it can be
     * read without calling any loader first.
     */
    static Map<String, String> windForceMapping = new HashMap<String, String>();
    /**
     * Filled only by weatherPhenomenonMappingForSkyCode; empty before that call.
     */
    static Map<String, String> skyCodeMapping = new HashMap<String, String>();

    static {
            // Both key and value carry their double quotes, so an entry can be matched against and
            // substituted into raw JSON text, where a key always appears quoted.
            JsonKeyMap.put("\"fa\"", "\"weather_phenomenon_ID_of_daytime\"");
            JsonKeyMap.put("\"fb\"", "\"weather_phenomenon_ID_of_night\"");
            JsonKeyMap.put("\"fc\"", "\"temperature_of_daytime_degree_C\"");
            JsonKeyMap.put("\"fd\"", "\"temperature_of_night_degree_C\"");
            JsonKeyMap.put("\"fe\"", "\"wind_direction_ID_of_daytime\"");
            JsonKeyMap.put("\"ff\"", "\"wind_direction_ID_of_night\"");
            JsonKeyMap.put("\"fg\"", "\"wind_force_ID_daytime\"");
            JsonKeyMap.put("\"fh\"", "\"wind_force_ID_of_night\"");
            JsonKeyMap.put("\"fi\"", "\"time_of_sunrise_and_sunset\"");
            JsonKeyMap.put("\"f0\"", "\"time_of_forecast_published\"");
            JsonKeyMap.put("\"f1\"", "\"forecasts_array\"");
            // Because the quotes are part of the key, matching "\"f\"" cannot hit the start of
            // "\"fa\"" or "\"f0\"": after the f the next character must be a closing quote.
            JsonKeyMap.put("\"f\"", "\"forecast\"");
            // The short keys t, t1, t2 and p, pc, pd rename to the same three descriptive names,
            // so both abbreviated forms come out identically.
            JsonKeyMap.put("\"t\"", "\"high_low_temperature\"");
            JsonKeyMap.put("\"t1\"", "\"high_temperature\"");
            JsonKeyMap.put("\"t2\"", "\"low_temperature\"");

            // This value does not survive class loading: "\"p\"" is put again further down, and
            // HashMap.put replaces the earlier value, so after the block "\"p\"" maps to
            // air_quality.
            JsonKeyMap.put("\"p\"", "\"high_low_temperature\"");
            JsonKeyMap.put("\"pc\"", "\"high_temperature\"");
            JsonKeyMap.put("\"pd\"", "\"low_temperature\"");

            JsonKeyMap.put("\"c1\"", "\"area_id\"");
            JsonKeyMap.put("\"c2\"", "\"english_name_of_area\"");
            JsonKeyMap.put("\"c3\"", "\"chinese_name_of_area\"");
            JsonKeyMap.put("\"c4\"", "\"english_name_of_city\"");
            JsonKeyMap.put("\"c5\"", "\"chinese_name_of_city\"");
            JsonKeyMap.put("\"c6\"", "\"english_name_of_province\"");
            JsonKeyMap.put("\"c7\"", "\"chinese_name_of_province\"");
            JsonKeyMap.put("\"c8\"", "\"english_name_of_country\"");
            JsonKeyMap.put("\"c9\"", "\"chinese_name_of_country\"");
            JsonKeyMap.put("\"c10\"", "\"area_level\"");
            JsonKeyMap.put("\"c11\"", "\"area_code\"");
            JsonKeyMap.put("\"c12\"", "\"zipcode\"");
            JsonKeyMap.put("\"c13\"", "\"longitude\"");
            JsonKeyMap.put("\"c14\"", "\"latitude\"");
            JsonKeyMap.put("\"c15\"", "\"height\"");
            JsonKeyMap.put("\"c16\"", "\"radar_station_ID\"");

            // The current-condition group uses both "c" and "l" as container keys, while "c1" to
            // "c16" describe the area, not current conditions.
            JsonKeyMap.put("\"c\"", "\"current_conditions\"");
            JsonKeyMap.put("\"l1\"", "\"current_temperature_degree_C\"");
            JsonKeyMap.put("\"l2\"", "\"current_humidity\"");
            JsonKeyMap.put("\"l3\"", "\"current_wind_force_level\"");

            JsonKeyMap.put("\"l4\"", "\"current_wind_direction_ID\"");
            JsonKeyMap.put("\"l5\"", "\"current_weather_phenomenon_ID\"");
            JsonKeyMap.put("\"l6\"", "\"current_precipitation_mm\"");
            JsonKeyMap.put("\"l7\"", "\"time_of_current_conditions_published\"");

            JsonKeyMap.put("\"l\"", "\"current_conditions_of_weather_information\"");

            JsonKeyMap.put("\"hint_24\"", "\"uv_index_today\"");
            JsonKeyMap.put("\"tqzs\"", "\"uv_index_array\"");

            // Second put for "\"p\""; being last, its value is the one lookups see, while pc and
            // pd keep their temperature names.
            JsonKeyMap.put("\"p\"", "\"air_quality\"");
            JsonKeyMap.put("\"p1\"", "\"particulate_matter_2_5\"");
            JsonKeyMap.put("\"p2\"", "\"air_quality_index\"");
            JsonKeyMap.put("\"p9\"", "\"release_time\"");

            // Wind force level strings "0" to "9" map to numeric strings that rise with the level,
            // for example "3" gives "30"; any other key, such as "10" or "", returns null.
            windForceMapping.put("0", "8");
            windForceMapping.put("1", "14");
            windForceMapping.put("2", "21");
            windForceMapping.put("3", "30");
            windForceMapping.put("4", "39");
            windForceMapping.put("5", "49");
            windForceMapping.put("6", "60");
            windForceMapping.put("7", "71");
            windForceMapping.put("8", "83");
            windForceMapping.put("9", "96");
    }

    /**
     * Writes English text for the ten direction IDs; calling it after windDirectionMappingZh
     * replaces every Chinese entry, since both loaders use the same keys.
     */
    static public void windDirectionMappingEn(){
        windDirectionMapping.put("0", "No wind");
        windDirectionMapping.put("1", "Northeast");
        windDirectionMapping.put("2", "East");
        windDirectionMapping.put("3", "Southeast");
        windDirectionMapping.put("4", "South");
        windDirectionMapping.put("5", "Southwest");
        windDirectionMapping.put("6", "West");
        windDirectionMapping.put("7", "Northwest");
        windDirectionMapping.put("8", "North");
        windDirectionMapping.put("9", "Whirl wind");
    }

    /**
     * Same ten keys as the English loader, so the later of the two calls wins for every entry,
     * e.g. "2" gives 东风 after this runs.
     */
    static public void windDirectionMappingZh(){
        windDirectionMapping.put("0", "无持续风向");
        windDirectionMapping.put("1", "东北风");
        windDirectionMapping.put("2", "东风");
        windDirectionMapping.put("3", "东南风");
        windDirectionMapping.put("4", "南风");
        windDirectionMapping.put("5", "西南风");
        windDirectionMapping.put("6", "西风");
        windDirectionMapping.put("7", "西北风");
        windDirectionMapping.put("8", "北风");
        windDirectionMapping.put("9", "旋转风");
    }

    /**
     * Loads 35 entries: the empty ID, "00" to "31", "53" and "99"; IDs outside that set, such as
     * "32", return null from get.
     */
    static public void weatherPhenomenonMappingEn(){
        // An empty ID gets the same label as "99", so a blank field still yields text instead of
        // null.
        weatherPhenomenonMapping.put("", "Unknown");
        weatherPhenomenonMapping.put("00", "Sunny");
        weatherPhenomenonMapping.put("01", "Cloudy");
        weatherPhenomenonMapping.put("02", "Overcast");
        weatherPhenomenonMapping.put("03", "Shower");
        weatherPhenomenonMapping.put("04", "Thundershower");
        weatherPhenomenonMapping.put("05", "Thundershower with hail");
        weatherPhenomenonMapping.put("06", "Sleet");
        weatherPhenomenonMapping.put("07", "Light rain");
        weatherPhenomenonMapping.put("08", "Moderate rain");
        weatherPhenomenonMapping.put("09", "Heavy rain");
        weatherPhenomenonMapping.put("10", "Storm");
        weatherPhenomenonMapping.put("11", "Heavy storm");
        weatherPhenomenonMapping.put("12", "Severe storm");
        weatherPhenomenonMapping.put("13", "Snow flurry");
        weatherPhenomenonMapping.put("14", "Light snow");
        weatherPhenomenonMapping.put("15", "Moderate snow");
        weatherPhenomenonMapping.put("16", "Heavy snow");
        weatherPhenomenonMapping.put("17", "Snowstorm");
        weatherPhenomenonMapping.put("18", "Foggy");
        weatherPhenomenonMapping.put("19", "Ice rain");
        weatherPhenomenonMapping.put("20", "Duststorm");
        weatherPhenomenonMapping.put("21", "Light to moderate rain");
        weatherPhenomenonMapping.put("22", "Moderate to heavy rain");
        weatherPhenomenonMapping.put("23", "Heavy rain to storm");
        weatherPhenomenonMapping.put("24", "Storm to heavy storm");
        weatherPhenomenonMapping.put("25", "Heavy to severe storm");
        weatherPhenomenonMapping.put("26", "Light to moderate snow");
        weatherPhenomenonMapping.put("27", "Moderate to heavy snow");
        weatherPhenomenonMapping.put("28", "Heavy snow to snowstorm");
        weatherPhenomenonMapping.put("29", "Dust");
        weatherPhenomenonMapping.put("30", "Sand");
        weatherPhenomenonMapping.put("31", "Sandstorm");
        weatherPhenomenonMapping.put("53", "Haze");
        weatherPhenomenonMapping.put("99", "Unknown");
    }

    /**
     * Writes the same 35 keys as the English loader into the shared map, overwriting it wholesale;
     * the empty ID and "99" both give 无.
     */
    static public void weatherPhenomenonMappingZh(){
        weatherPhenomenonMapping.put("", "无");
        weatherPhenomenonMapping.put("00", "晴朗");
        weatherPhenomenonMapping.put("01", "多云");
        weatherPhenomenonMapping.put("02", "阴");
        weatherPhenomenonMapping.put("03", "阵雨");
        weatherPhenomenonMapping.put("04", "雷阵雨");
        weatherPhenomenonMapping.put("05", "雷阵雨伴有冰雹");
        weatherPhenomenonMapping.put("06", "雨夹雪");
        weatherPhenomenonMapping.put("07", "小雨");
        weatherPhenomenonMapping.put("08", "中雨");
        weatherPhenomenonMapping.put("09", "大雨");
        weatherPhenomenonMapping.put("10", "暴雨");
        weatherPhenomenonMapping.put("11", "大暴雨");
        weatherPhenomenonMapping.put("12", "特大暴雨");
        weatherPhenomenonMapping.put("13", "阵雪");
        weatherPhenomenonMapping.put("14", "小雪");
        weatherPhenomenonMapping.put("15", "中雪");
        weatherPhenomenonMapping.put("16", "大雪");
        weatherPhenomenonMapping.put("17", "暴雪");
        weatherPhenomenonMapping.put("18", "雾");
        weatherPhenomenonMapping.put("19", "冻雨");
        weatherPhenomenonMapping.put("20", "沙尘暴");
        weatherPhenomenonMapping.put("21", "小到中雨");
        weatherPhenomenonMapping.put("22", "中到大雨");
        weatherPhenomenonMapping.put("23", "大到暴雨");
        weatherPhenomenonMapping.put("24", "暴雨到大暴雨");
        weatherPhenomenonMapping.put("25", "大暴雨到特大暴雨");
        weatherPhenomenonMapping.put("26", "小到中雪");
        weatherPhenomenonMapping.put("27", "中到大雪");
        weatherPhenomenonMapping.put("28", "大到暴雪");
        weatherPhenomenonMapping.put("29", "浮尘");
        weatherPhenomenonMapping.put("30", "扬沙");
        weatherPhenomenonMapping.put("31", "强沙尘暴");
        weatherPhenomenonMapping.put("53", "霾");
        weatherPhenomenonMapping.put("99", "无");
    }

    // Weather phenomenon ID mapped to a sky code (values carry a leading space)
    static public void weatherPhenomenonMappingForSkyCode(){
        // Several IDs share one code, e.g. "04", "05", "10", "11", "12", "20", "24" and "25" all
        // give " 71". Unlike the phenomenon maps there is no empty-ID entry, so an empty ID
        // returns null here.
        skyCodeMapping.put("00", " 69");
        skyCodeMapping.put("01", " 12");
        skyCodeMapping.put("02", " 44");
        skyCodeMapping.put("03", " 58");
        skyCodeMapping.put("04", " 71");
        skyCodeMapping.put("05", " 71");
        skyCodeMapping.put("06", " 41");
        skyCodeMapping.put("07", " 58");
        skyCodeMapping.put("08", " 48");
        skyCodeMapping.put("09", " 58");
        skyCodeMapping.put("10", " 71");
        skyCodeMapping.put("11", " 71");
        skyCodeMapping.put("12", " 71");
        skyCodeMapping.put("13", " 17");
        skyCodeMapping.put("14", " 63");
        skyCodeMapping.put("15", " 63");
        skyCodeMapping.put("16", " 63");
        skyCodeMapping.put("17", " 63");
        skyCodeMapping.put("18", " 19");
        skyCodeMapping.put("19", " 41");
        skyCodeMapping.put("20", " 71");
        skyCodeMapping.put("21", " 48");
        skyCodeMapping.put("22", " 58");
        skyCodeMapping.put("23", " 58");
        skyCodeMapping.put("24", " 71");
        skyCodeMapping.put("25", " 71");
        skyCodeMapping.put("26", " 63");
        skyCodeMapping.put("27", " 63");
        skyCodeMapping.put("28", " 63");
        skyCodeMapping.put("29", " 82");
        skyCodeMapping.put("30", " 82");
        skyCodeMapping.put("31", " 82");
        skyCodeMapping.put("53", " 26");
        // "99" gives a three-digit code, one character longer than every other value in this map.
        skyCodeMapping.put("99", " 999");
    }
}
