package com.samsung.svoiceclientdp;

import java.util.HashMap;
import java.util.Map;

/**
 * Data-portal constants: the unit names of each unit system, the feels-like temperature bands
 * (upper bounds in degrees) and the setting that names the providers' server.
 */
public final class SvoiceClientDPConstants {

    /**
     * Default preference holding the base URL of the data-portal providers (weather, places,
     * time, holidays, flights), e.g. "http://localhost:8080". While it is unset no provider is
     * reachable and every request ends in a network error.
     */
    public static final String PREF_DP_SERVER = "dp_server";

    /** Keys temperature, pressure, distance and speed. */
    public static final Map<String, String> imperialSystemMap = new HashMap<String, String>();
    public static final Map<String, String> metricSystemMap = new HashMap<String, String>();

    /** Below this it feels cold, below COOL_CHIGH cool, below WARM_CHIGH warm, else hot. */
    public static final Double COLD_CHIGH = Double.valueOf(10);
    public static final Double COOL_CHIGH = Double.valueOf(18);
    public static final Double WARM_CHIGH = Double.valueOf(27);

    static {
        imperialSystemMap.put("temperature", "F");
        imperialSystemMap.put("pressure", "inHg");
        imperialSystemMap.put("distance", "Miles");
        imperialSystemMap.put("speed", "mph");

        metricSystemMap.put("temperature", "C");
        metricSystemMap.put("pressure", "mb");
        metricSystemMap.put("distance", "Kilometers");
        metricSystemMap.put("speed", "km/h");
    }

    private SvoiceClientDPConstants() {
    }
}
