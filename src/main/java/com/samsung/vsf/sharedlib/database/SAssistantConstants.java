package com.samsung.vsf.sharedlib.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The reminder app's card ids by the item name the (zh-CN) NLU result gives; the reminder app
 * opens the card whose id it is launched with.
 */
public class SAssistantConstants {

    public static final Map<String, String> VALUE_TO_ID;

    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("航班", "flight");
        map.put("火车", "train");
        map.put("酒店", "hotel");
        map.put("电影", "movie");
        map.put("快递", "parcel");
        map.put("账单", "bill");
        map.put("日程", "schedule");
        map.put("天气", "weather");
        VALUE_TO_ID = Collections.unmodifiableMap(map);
    }
}
