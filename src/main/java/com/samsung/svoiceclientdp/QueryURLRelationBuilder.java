/*
 * The constructor reads the server base once, then registers its domain's templates in the static
 * map, keyed by query type. getQueryURLRelations only reads that map, so a type is found only
 * after some builder for its domain has run. Registrations persist for the process and are
 * overwritten by type, so the latest build's server base wins. Each template list is ordered by
 * step: "weather.city" first looks up the city, then asks for weather by lat and lon. An unknown
 * domain registers nothing.
 */
package com.samsung.svoiceclientdp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * The URL templates of each data-portal service, by query type. Building for a domain and
 * service registers its query types in queryURLRelationMap. The templates sit on the server the
 * PREF_DP_SERVER setting names.
 */
public class QueryURLRelationBuilder {

    /**
     * Shared by all builders for the life of the process. Entries are replaced, never removed.
     */
    public static Map<String, QueryURLRelation> queryURLRelationMap = new HashMap<String, QueryURLRelation>();

    /**
     * service is consulted only for Weather. The POI, Clock, Calendar and Flight templates ignore
     * it.
     */
    public QueryURLRelationBuilder(String domain, String service) {
        String base = getServerBase();
        DataPortalSvoiceLogger.info("QueryURLRelationBuilder " + domain + "/" + service + " on " + base);
        if ("Weather".equalsIgnoreCase(domain) && "WeatherNewsChina".equalsIgnoreCase(service)) {
            // Shared by "weather.city", as step 2, and "weather.coord", as step 1. In step 2, lat
            // and lon must be among the values by then, or they are left empty.
            String weather = base + "/wnchina/weather?lat=@lat@&lon=@lon@&lang=@languageCode@";
            put(new QueryURLRelation("weather.city",
                    base + "/wnchina/cities?name=@city@&lang=@languageCode@", weather));
            put(new QueryURLRelation("weather.coord", weather));
        } else if ("Weather".equalsIgnoreCase(domain) && "CMA".equalsIgnoreCase(service)) {
            String observe = base + "/cma/observe?areaid=@areaid@";
            String air = base + "/cma/air?areaid=@areaid@";
            String forecast = base + "/cma/forecast?areaid=@areaid@&lang=@languageCode@";
            // Four steps: the area lookup, then observe, air and forecast, all keyed by the areaid
            // value.
            put(new QueryURLRelation("cma.city", base + "/cma/area?name=@city@", observe, air, forecast));
            put(new QueryURLRelation("cma.coord", base + "/cma/area?lat=@lat@&lon=@lon@", observe, air, forecast));
        } else if ("POI".equalsIgnoreCase(domain)) {
            // Common suffix of both POI query types. Keys absent from the request become empty
            // parameters.
            String query = "&keyword=@keyword@&radius=@radius@&sort=@sort@&limit=@limit@";
            put(new QueryURLRelation("poi.coord",
                    base + "/dianping/businesses?latitude=@latitude@&longitude=@longitude@" + query));
            put(new QueryURLRelation("poi.city", base + "/dianping/businesses?city=@city@&region=@region@"
                    + "&latitude=@latitude@&longitude=@longitude@" + query));
        } else if ("Clock".equalsIgnoreCase(domain)) {
            String time = base + "/cmaclock/time?appid=@appid@&date=@date@&lang=@languageCode@";
            String coord = "&lat=@lat@&lon=@lon@";
            String city = "&city=@city@&state=@state@&country=@country@";
            String relCoord = "&rellat=@rellat@&rellon=@rellon@&reltime=@reltime@";
            String relCity = "&relcity=@relcity@&relstate=@relstate@&relcountry=@relcountry@&reltime=@reltime@";
            put(new QueryURLRelation("clock.coord", time + coord));
            put(new QueryURLRelation("clock.city", time + city));
            // The device query reads the latitude and longitude keys but sends them as lat and
            // lon.
            put(new QueryURLRelation("clock.device", time + "&lat=@latitude@&lon=@longitude@"));
            // The relative types pair a base place, given by coordinates or city, with a second
            // place. Both relative suffixes carry reltime.
            put(new QueryURLRelation("clock.coord.relative.coord", time + coord + relCoord));
            put(new QueryURLRelation("clock.coord.relative.city", time + coord + relCity));
            put(new QueryURLRelation("clock.city.relative.coord", time + city + relCoord));
            put(new QueryURLRelation("clock.city.relative.city", time + city + relCity));
        } else if ("Calender".equalsIgnoreCase(domain) || "Calendar".equalsIgnoreCase(domain)) {
            // Request keys and URL parameters differ here: countrycode is sent as country,
            // language as lang and currentdatetime as current.
            String holidays = base + "/calendar/holidays?querytype=@querytype@&country=@countrycode@"
                    + "&lang=@language@&current=@currentdatetime@";
            put(new QueryURLRelation("calendar.getnextdatefromholiday_getprevdatefromholiday",
                    holidays + "&holiday=@holiday@"));
            put(new QueryURLRelation("calendar.getholidaywithperiod",
                    holidays + "&startdate=@startdate@&enddate=@enddate@"));
            put(new QueryURLRelation("calendar.getnextholiday_getholidaywithdate", holidays + "&date=@date@"));
        } else if ("Flight".equalsIgnoreCase(domain)) {
            // FlightParser's request map holds no sign value. Unless the URI generator supplies
            // one, the substitution leaves it empty.
            String flight = base + "/flight/query?cmd=@cmd@&user=@user@&date=@date@&imei=@imei@&t=@t@";
            put(new QueryURLRelation("flight.flyno", flight + "&vNum=@vNum@&sign=@sign@"));
            put(new QueryURLRelation("flight.cityname", flight + "&depName=@depName@&arrName=@arrName@&sign=@sign@"));
        }
    }

    private static void put(QueryURLRelation relation) {
        // A later registration of the same query type replaces the earlier one.
        queryURLRelationMap.put(relation.getQueryType(), relation);
    }

    public QueryURLRelation getQueryURLRelations(String queryType) {
        // Returns null for a type that no builder has registered.
        return queryURLRelationMap.get(queryType);
    }

    /** The providers' base URL from the PREF_DP_SERVER setting, without a trailing slash. */
    static String getServerBase() {
        Context context = N66_CommonHandler.getApplicationContext();
        if (context == null) {
            // Falls back to DPManager's context when the common handler has none.
            context = DPManager.mContext;
        }
        if (context == null) {
            // With no context, the base is empty and every template becomes a path without scheme
            // or host.
            return "";
        }
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SvoiceClientDPConstants.PREF_DP_SERVER, "");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }
}
