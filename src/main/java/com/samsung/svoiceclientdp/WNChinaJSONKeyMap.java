package com.samsung.svoiceclientdp;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup tables for WeatherNews China answers, after CMAJSONKeyMap: weather phenomenon ids
 * ("wx") to text and to sky codes, wind direction ids ("wdir") to text, and wind force levels
 * ("wndpow", 0-9) to speeds in m/s. The text tables are filled per language by their methods;
 * whichever ran last decides the language.
 */
public class WNChinaJSONKeyMap {

    static Map<String, String> weatherCodeMapping = new HashMap<String, String>();
    static Map<String, String> windDirectionMapping = new HashMap<String, String>();
    static Map<String, String> windSpeedMapping = new HashMap<String, String>();
    static Map<String, String> WNChinaSkyCodeMapping = new HashMap<String, String>();

    static {
        // Mid speed of each force level, in m/s.
        windSpeedMapping.put("0", "0.1");
        windSpeedMapping.put("1", "0.9");
        windSpeedMapping.put("2", "2.5");
        windSpeedMapping.put("3", "4.4");
        windSpeedMapping.put("4", "6.7");
        windSpeedMapping.put("5", "9.4");
        windSpeedMapping.put("6", "12.3");
        windSpeedMapping.put("7", "15.5");
        windSpeedMapping.put("8", "18.9");
        windSpeedMapping.put("9", "22.6");
    }

    public static void weatherPhenomenonMappingEn() {
        CMAJSONKeyMap.weatherPhenomenonMappingEn();
        weatherCodeMapping.putAll(CMAJSONKeyMap.weatherPhenomenonMapping);
        weatherCodeMapping.put("32", "Dense fog");
        weatherCodeMapping.put("49", "Strong dense fog");
        weatherCodeMapping.put("54", "Moderate haze");
        weatherCodeMapping.put("55", "Heavy haze");
        weatherCodeMapping.put("56", "Severe haze");
        weatherCodeMapping.put("57", "Heavy fog");
        weatherCodeMapping.put("58", "Extra heavy fog");
        weatherCodeMapping.put("301", "Rain");
        weatherCodeMapping.put("302", "Snow");
    }

    public static void weatherPhenomenonMappingZh() {
        CMAJSONKeyMap.weatherPhenomenonMappingZh();
        weatherCodeMapping.putAll(CMAJSONKeyMap.weatherPhenomenonMapping);
        weatherCodeMapping.put("32", "浓雾");
        weatherCodeMapping.put("49", "强浓雾");
        weatherCodeMapping.put("54", "中度霾");
        weatherCodeMapping.put("55", "重度霾");
        weatherCodeMapping.put("56", "严重霾");
        weatherCodeMapping.put("57", "大雾");
        weatherCodeMapping.put("58", "特强浓雾");
        weatherCodeMapping.put("301", "雨");
        weatherCodeMapping.put("302", "雪");
    }

    public static void windDirectionMappingEn() {
        CMAJSONKeyMap.windDirectionMappingEn();
        windDirectionMapping.putAll(CMAJSONKeyMap.windDirectionMapping);
    }

    public static void windDirectionMappingZh() {
        CMAJSONKeyMap.windDirectionMappingZh();
        windDirectionMapping.putAll(CMAJSONKeyMap.windDirectionMapping);
    }

    /** Sky codes (with CMA's leading space); "99" is the fallback of unknown ids. */
    public static void weatherPhenomenonMappingForSkyCode() {
        CMAJSONKeyMap.weatherPhenomenonMappingForSkyCode();
        WNChinaSkyCodeMapping.putAll(CMAJSONKeyMap.skyCodeMapping);
        WNChinaSkyCodeMapping.put("32", " 19");
        WNChinaSkyCodeMapping.put("49", " 19");
        WNChinaSkyCodeMapping.put("54", " 26");
        WNChinaSkyCodeMapping.put("55", " 26");
        WNChinaSkyCodeMapping.put("56", " 26");
        WNChinaSkyCodeMapping.put("57", " 19");
        WNChinaSkyCodeMapping.put("58", " 19");
        WNChinaSkyCodeMapping.put("301", " 58");
        WNChinaSkyCodeMapping.put("302", " 63");
    }
}
