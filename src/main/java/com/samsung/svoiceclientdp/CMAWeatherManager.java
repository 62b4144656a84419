/*
 * Fetches CMA weather for one request. parseJSON turns the NLU data into request values and picks
 * the city or coordinate query. requestHandler clears the shared result map and sets up the
 * language tables, then getResponseFromURI runs the query's URL steps in order. Each step's
 * non-"response" outputs are written back into requestParam so later URL templates can use them,
 * such as the area id from step 1. A city's area id is cached in the area database, and a cache
 * hit skips step 1.
 */
package com.samsung.svoiceclientdp;

import android.content.Context;
import android.location.Location;

import com.samsung.svoiceclientdp.db.Area;
import com.samsung.svoiceclientdp.db.AreaDataSource;
import com.samsung.vsf.datamanager.DataListener;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CMA weather in four steps, read by CMAWeatherParser: 1 the area id of the city or position
 * (cached by name in the area database), 2 current conditions, 3 air quality, 4 the forecast.
 * The provider's abbreviated keys are renamed through CMAJSONKeyMap before parsing.
 */
public class CMAWeatherManager implements DomainManager {

    /** Values shared by the parser's steps. */
    public static Map<String, String> completeResponseMap = new HashMap<String, String>();
    /** Step 1 answers as {"geo":{"id":..}} instead of the area list. */
    public static boolean secure = false;

    /**
     * Replaced by setRequestParam and extended by each step; requestHandler reads languageCode and
     * queryType from it.
     */
    private Map<String, String> requestParam = new HashMap<String, String>();
    private DataListener mDataListener;
    /**
     * Used for the device position and for the area database.
     */
    private final Context context;

    public CMAWeatherManager(Context context) {
        this.context = context;
    }

    @Override
    public String requestHandler() throws Exception {
        // The map is static, so the previous request's values are cleared before any step writes
        // to it.
        completeResponseMap.clear();
        // Any language other than "zh", including none, loads the English phenomenon and
        // wind-direction tables; the sky-code table is loaded either way.
        if ("zh".equalsIgnoreCase(requestParam.get("languageCode"))) {
            CMAJSONKeyMap.weatherPhenomenonMappingZh();
            CMAJSONKeyMap.windDirectionMappingZh();
        } else {
            CMAJSONKeyMap.weatherPhenomenonMappingEn();
            CMAJSONKeyMap.windDirectionMappingEn();
        }
        CMAJSONKeyMap.weatherPhenomenonMappingForSkyCode();
        completeResponseMap.put("languageCodeForTranslation", requestParam.get("languageCode"));
        return getResponseFromURI();
    }

    @Override
    public Map<String, String> parseJSON(JSONObject dataFromNLU) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("agent", dataFromNLU.optString("agent"));
        if (dataFromNLU.has("action")) {
            map.put("action", dataFromNLU.optJSONObject("action").optString("name"));
        }
        if (dataFromNLU.has("driverRequestId")) {
            map.put("driverRequestId", dataFromNLU.optString("driverRequestId"));
        }
        JSONObject data = dataFromNLU.optJSONObject("data");
        if (data != null) {
            copy(data, "domain", map, "domain");
            copy(data, "userlat", map, "lat");
            copy(data, "userlong", map, "lon");
            copy(data, "city", map, "city");
            copy(data, "provider", map, "provider");
            copy(data, "units", map, "units");
            copy(data, "language", map, "languageCode");
            copy(data, "hourfmt", map, "hourfmt");
            copy(data, "apiver", map, "apiver");
        }
        // A named city wins over any coordinates and uses the "cma.city" query.
        if (map.containsKey("city")) {
            map.put("queryType", "cma.city");
        } else {
            // If either coordinate is missing, both are replaced by the device position; with no
            // position at all the request fails with the location error code.
            if (!map.containsKey("lat") || !map.containsKey("lon")) {
                Location location = AppUtility.getCurrentLocation(context);
                if (location == null) {
                    throw new DPException(DPException.CODE_LOCATION);
                }
                map.put("lat", String.valueOf(location.getLatitude()));
                map.put("lon", String.valueOf(location.getLongitude()));
            }
            map.put("queryType", "cma.coord");
        }
        return map;
    }

    private static void copy(JSONObject data, String key, Map<String, String> map, String name) {
        JSONObject slot = data.optJSONObject(key);
        // Only a non-empty value is copied, so an empty city slot leaves "city" absent and the
        // coordinate query applies.
        if (slot != null && slot.optString("value").length() != 0) {
            map.put(name, slot.optString("value"));
        }
    }

    @Override
    public String getResponseFromURI() throws Exception {
        QueryURLRelation relation = new QueryURLRelationBuilder("Weather", "CMA")
                .getQueryURLRelations(requestParam.get("queryType"));
        String city = requestParam.get("city");
        String response = null;
        for (int step = 1; step <= relation.getNoOfURLs(); step++) {
            // Only step 1 can be skipped: a cached id is put where step 1's parser would put it,
            // and the loop goes on to step 2.
            if (step == 1 && city != null) {
                String areaId = cachedAreaId(city);
                if (areaId != null) {
                    requestParam.put("areaid", areaId);
                    continue;
                }
            }
            URI uri = new CMAClockRequestURIGenerator().generateURI(relation, step, requestParam);
            String body = NetworkTask.fetchDatafromWeb(uri);
            // Step 1's answer is parsed with the provider's own keys; later answers are renamed
            // first.
            if (step > 1) {
                body = changeResponseJSONKeys(body);
            }
            // The UV index is read from the renamed forecast answer before it is parsed.
            if (step == 4) {
                readUVIndex(body);
            }
            Map<String, String> parsed = getResponseParser(body, step);
            // A "response" entry becomes the return value, with the last step that gives one
            // winning; every other entry goes back into requestParam for the next step's URL and
            // parser.
            for (Map.Entry<String, String> entry : parsed.entrySet()) {
                if ("response".equals(entry.getKey())) {
                    response = entry.getValue();
                } else {
                    requestParam.put(entry.getKey(), entry.getValue());
                }
            }
            // Step 1 must leave an areaid; a blank one ends the request with the location error
            // code, and a good one for a named city is cached.
            if (step == 1) {
                String areaId = requestParam.get("areaid");
                if (!ClientDPUtil.isSet(areaId)) {
                    throw new DPException(DPException.CODE_LOCATION);
                }
                if (city != null) {
                    cacheAreaId(city, areaId);
                }
            }
        }
        // Null when no step gave a "response" entry.
        return response;
    }

    /** Keeps today's UV index of the forecast answer, when it has one. */
    private static void readUVIndex(String body) {
        try {
            // The forecast's second array entry holds uv_index_array; a missing entry throws and
            // is caught below, so absent UV data does not fail the request.
            JSONArray uv = new JSONArray(body).optJSONObject(1).optJSONArray("uv_index_array");
            if (uv != null && uv.optJSONObject(0) != null) {
                completeResponseMap.put("UVIndexToday", uv.optJSONObject(0).optString("uv_index_today"));
            }
        } catch (Exception e) {
            DataPortalSvoiceLogger.debug("no UV index: " + e.getMessage());
        }
    }

    private String cachedAreaId(String city) {
        AreaDataSource areas = new AreaDataSource(context);
        try {
            areas.open();
            // An empty table is seeded by init before the lookup.
            if (areas.getAllAreas().isEmpty()) {
                areas.init();
            }
            for (Area area : areas.getAllAreas()) {
                // City names match without regard to case; the first match wins.
                if (city.equalsIgnoreCase(area.getAreaName())) {
                    return area.getAreaId();
                }
            }
        } catch (Exception e) {
            // A database error is logged and treated as a cache miss, so step 1 then runs.
            DataPortalSvoiceLogger.error("area cache: " + e.getMessage());
        } finally {
            areas.close();
        }
        return null;
    }

    private void cacheAreaId(String city, String areaId) {
        AreaDataSource areas = new AreaDataSource(context);
        try {
            areas.open();
            areas.insertArea(city, areaId);
        } catch (Exception e) {
            // A failed insert is only logged; the request still goes on.
            DataPortalSvoiceLogger.error("area cache: " + e.getMessage());
        } finally {
            areas.close();
        }
    }

    /** Renames each quoted abbreviated key to its long name. */
    private static String changeResponseJSONKeys(String response) {
        // Plain text replacement over the whole body, one map entry at a time in the map's
        // iteration order, with no JSON parse.
        for (Map.Entry<String, String> entry : CMAJSONKeyMap.JsonKeyMap.entrySet()) {
            response = response.replace(entry.getKey(), entry.getValue());
        }
        return response;
    }

    @Override
    public Map<String, String> getResponseParser(String response, int step) throws Exception {
        // A fresh parser for each step, sharing this manager's requestParam.
        return new CMAWeatherParser().parseJSON(response, requestParam, step);
    }

    @Override
    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    @Override
    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

    @Override
    public DataListener getmDataListener() {
        return mDataListener;
    }

    @Override
    public void setmDataListener(DataListener dataListener) {
        this.mDataListener = dataListener;
    }

    @Override
    public Map<String, String> getDomainSpecificRespMap() {
        Map<String, String> respMap = new HashMap<String, String>();
        respMap.put("agent", "Weather");
        respMap.put("action", "Forecast Reply");
        return respMap;
    }
}
