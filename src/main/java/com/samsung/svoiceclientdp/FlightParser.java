/*
 * createInstance reads the flight number, cities and date slots through value(), then calls
 * fetchFlights. fetchFlights builds the request map, looks up the "Flight" URL template, builds
 * its step-1 URI, fetches it with NetworkTask, and maps each entry through toItem. If the result
 * is not an "Agent Response", or has no "data" object, it passes through unchanged apart from the
 * bundle, with widgetId 0 and null parsed data.
 */
package com.samsung.svoiceclientdp;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.FlightData;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Flights (appID 249). The NLU result names a flight ("flightNo") or a route ("depCity",
 * "arrCity"), and a "date" (yyyy-MM-dd, today when absent). The flight provider is asked by flight
 * number (cmd flyno) or by city names (cmd cityname), with the RSA-signed "sign" parameter that
 * FlightRequestURIGenerator adds; its answer {"flights":[{FlightItems fields}]} becomes the
 * FlightData of the flight widgets ("List Flight Details", "List Stop Details", "Stop Details",
 * "Flight Details"). No flight found, or no answer, leaves the result as text saying so.
 */
public class FlightParser {

    /**
     * Sent as the "user" value of every flight query.
     */
    private static final String USER = "voiceassistant";

    /**
     * Mutates and returns the same SVResult. The bundle is written unconditionally, so
     * getBundleData must return a bundle. widgetId is 1 only when FlightData was built, otherwise
     * 0.
     */
    public SVResult createInstance(SVResult svAction) throws Exception {
        Bundle bundle = svAction.getBundleData();
        // A missing JSON result or a missing "data" object gives null, which skips the lookup and
        // the not-found text.
        JSONObject data = svAction.getJSONData() == null ? null : svAction.getJSONData().optJSONObject("data");
        FlightData flightData = null;
        if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && data != null) {
            String flightNo = value(data, "flightNo");
            String depCity = value(data, "depCity");
            String arrCity = value(data, "arrCity");
            String date = value(data, "date");
            if (date == null) {
                // The default date uses the device clock and an English locale, so the digits stay
                // ASCII in the yyyy-MM-dd form the provider takes.
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            }
            // A query needs a flight number or both cities. With only one city the fetch is
            // skipped and the result shows not-found. When a flight number is present it wins over
            // the cities in fetchFlights.
            if (flightNo != null || (depCity != null && arrCity != null)) {
                ArrayList<FlightData.FlightItems> items = fetchFlights(flightNo, depCity, arrCity, date);
                if (!items.isEmpty()) {
                    // Absent query values are passed as empty strings, never null.
                    flightData = new FlightData(svAction.getCommandName(), svAction.getActionName(),
                            svAction.getActionType(), items, date, depCity == null ? "" : depCity,
                            arrCity == null ? "" : arrCity, flightNo == null ? "" : flightNo);
                }
            }
            // Reached when the query was incomplete or the provider returned no flights. Display
            // and spoken text both become the not-found string, and the server TTS buffer is
            // dropped.
            if (flightData == null) {
                Context context = N66_CommonHandler.getApplicationContext();
                String text = context.getString(R.string.flight_not_found);
                svAction.setDisplayText(text);
                svAction.setSpokenText(text);
                svAction.setServerTTSBuffer(null);
            }
        }
        bundle.putString("widgetAction", "DISPLAY");
        bundle.putInt("widgetId", flightData == null ? 0 : 1);
        svAction.setBundleData(bundle);
        svAction.setParsedData(flightData);
        return svAction;
    }

    /**
     * Reads the slot object's "value" and trims it. A missing slot, a missing value or whitespace
     * only gives null, so {"flightNo":{"value":"  "}} counts as no flight number, while " CA123 "
     * gives "CA123".
     */
    private static String value(JSONObject data, String key) {
        JSONObject slot = data.optJSONObject(key);
        String text = slot == null ? "" : slot.optString("value").trim();
        return text.isEmpty() ? null : text;
    }

    /** The provider's flights for the query; empty when it has none or cannot be reached. */
    private ArrayList<FlightData.FlightItems> fetchFlights(String flightNo, String depCity, String arrCity,
            String date) {
        // Every query carries user, date, imei and t. cmd and its own fields are added according
        // to the query kind.
        ArrayList<FlightData.FlightItems> items = new ArrayList<FlightData.FlightItems>();
        Map<String, String> request = new HashMap<String, String>();
        request.put("user", USER);
        request.put("date", date);
        Context context = N66_CommonHandler.getApplicationContext();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an Android ID, "0" is sent so the imei value is never empty.
        request.put("imei", deviceId == null ? "0" : deviceId);
        // Epoch seconds, e.g. 1700000000123 ms becomes "1700000000".
        request.put("t", String.valueOf(System.currentTimeMillis() / 1000));
        String queryType;
        if (flightNo != null) {
            request.put("cmd", "flyno");
            request.put("vNum", flightNo);
            queryType = "flight.flyno";
        } else {
            request.put("cmd", "cityname");
            request.put("depName", depCity);
            request.put("arrName", arrCity);
            queryType = "flight.cityname";
        }
        try {
            // Constructing the builder with "Flight" registers the flight templates in the shared
            // map before the lookup. The service argument is unused for this domain.
            QueryURLRelation relation = new QueryURLRelationBuilder("Flight", "").getQueryURLRelations(queryType);
            // Flight query types have a single template, so step 1 is the whole query.
            URI uri = new FlightRequestURIGenerator().generateURI(relation, 1, request);
            // The answer must be a JSON object with a "flights" array. A missing key throws and is
            // handled below like a network failure.
            JSONArray flights = new JSONObject(NetworkTask.fetchDatafromWeb(uri)).getJSONArray("flights");
            for (int i = 0; i < flights.length(); i++) {
                items.add(toItem(flights.getJSONObject(i)));
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. An exception partway through the loop keeps the
            // entries already added, so the list may be partial.
            DataPortalSvoiceLogger.error("flight query failed: " + e);
        }
        return items;
    }

    /**
     * optString gives "" for missing fields, so an incomplete entry never throws. The argument
     * order must match the FlightItems constructor exactly.
     */
    private static FlightData.FlightItems toItem(JSONObject f) {
        return new FlightData.FlightItems(f.optString("FlightCompany"), f.optString("FlightNo"),
                f.optString("FlightDepcode"), f.optString("FlightArrcode"), f.optString("DepCityTimeZone"),
                f.optString("DepCountryCode"), f.optString("ArrCityTimeZone"), f.optString("ArrCountryCode"),
                f.optString("Chkdesk"), f.optString("Previous"), f.optString("Prevstate"), f.optString("DepAirport"),
                f.optString("ArrAirport"), f.optString("FlightDep"), f.optString("FlightArr"),
                f.optString("ChkClosedTime"), f.optString("FlightDeptimePlan"), f.optString("FlightArrtimePlan"),
                f.optString("FlightDeptimeReady"), f.optString("FlightArrtimeReady"), f.optString("FlightDeptime"),
                f.optString("FlightArrtime"), f.optString("FlightState"), f.optString("FlightTerminal"),
                f.optString("FlightHTerminal"), f.optString("FlightModel"), f.optString("FlightAge"),
                f.optString("Gate"), f.optString("Baggage"), f.optString("Probability"), f.optString("Statecode"),
                f.optString("Stop"), f.optString("StopCode"), f.optString("FlightComlogo"),
                f.optString("RedirectURI"));
    }
}
