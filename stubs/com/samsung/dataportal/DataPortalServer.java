/*
 * Stand-in for the web services the data portal and the flight lookup call (WeatherNews China
 * weather, CMA weather, CMA time, Dianping places, the holiday calendar, the flight provider):
 * a small local HTTP server answering each path in the format its parser reads. Every answer is
 * worked out from the data file the run gives it (cities with their zone, current weather and
 * forecast; businesses; holidays; flights) and from the request: the nearest city to a position,
 * the local time in a city's zone, the distance to a business, holidays after a date, flights of a
 * number or route on a date. The app finds it through the "dp_server" setting (its base URL).
 */
package com.samsung.dataportal;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the whole data file once as one JSON object, then serves it from a daemon thread on a
 * loopback socket, handling one request per connection, until stop closes the socket and ends the
 * accept loop. Each request's path picks a handler, and its query string is decoded into a
 * parameter map. A handler that returns null gives 404, an IllegalArgumentException (including an
 * unparsable number) gives 400, and a SecurityException gives 403. Any other handler failure
 * closes the connection with no reply and is printed while the server runs. Every reply is
 * HTTP/1.0 JSON with its byte length and Connection: close.
 */
public class DataPortalServer {

    private final JSONObject data;
    private final ServerSocket socket;

    /** Serves the data file on a free port of this machine until stop(). */
    public DataPortalServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "DataPortalServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The value for the "dp_server" setting. */
    public String getBaseUrl() {
        return "http://localhost:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line = in.readLine();
                while (true) {
                    String header = in.readLine();
                    if (header == null || header.isEmpty()) {
                        break;
                    }
                }
                String target = line == null ? "/" : line.split(" ")[1];
                int status = 200;
                String body;
                try {
                    body = answer(target);
                    if (body == null) {
                        status = 404;
                        body = "{\"error\":\"not found\"}";
                    }
                } catch (IllegalArgumentException e) {
                    status = 400;
                    body = "{\"error\":\"" + e.getMessage() + "\"}";
                } catch (SecurityException e) {
                    status = 403;
                    body = "{\"error\":\"" + e.getMessage() + "\"}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.0 " + status + " X\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.err.println("DataPortalServer: " + e);
                }
            }
        }
    }

    private String answer(String target) throws Exception {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = new HashMap<String, String>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        switch (path) {
            case "/wnchina/cities": return wnCities(p);
            case "/wnchina/weather": return wnWeather(p);
            case "/cma/area": return cmaArea(p);
            case "/cma/observe": return cmaObserve(p);
            case "/cma/air": return cmaAir(p);
            case "/cma/forecast": return cmaForecast(p);
            case "/cmaclock/time": return clockTime(p);
            case "/dianping/businesses": return businesses(p);
            case "/calendar/holidays": return holidays(p);
            case "/flight/query": return flights(p);
            default: return null;
        }
    }

    // ---- places ----

    private JSONArray cities() {
        JSONArray cities = data.optJSONArray("cities");
        return cities == null ? new JSONArray() : cities;
    }

    private List<JSONObject> citiesNamed(String name) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; name != null && i < cities().length(); i++) {
            JSONObject c = cities().optJSONObject(i);
            if (name.equalsIgnoreCase(c.optString("name_en")) || name.equals(c.optString("name_cn"))) {
                found.add(c);
            }
        }
        return found;
    }

    /** The city named, else the one within 100 km of lat/lon; null when none. */
    private JSONObject city(String name, String lat, String lon) {
        if (isSet(name)) {
            List<JSONObject> named = citiesNamed(name);
            return named.isEmpty() ? null : named.get(0);
        }
        if (!isSet(lat) || !isSet(lon)) {
            throw new IllegalArgumentException("no place");
        }
        JSONObject best = null;
        double bestDistance = 100000;
        for (int i = 0; i < cities().length(); i++) {
            JSONObject c = cities().optJSONObject(i);
            double d = distance(Double.parseDouble(lat), Double.parseDouble(lon), c.optDouble("lat"), c.optDouble("lon"));
            if (d <= bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        return best;
    }

    private JSONObject cityByArea(String areaId) {
        for (int i = 0; i < cities().length(); i++) {
            if (cities().optJSONObject(i).optString("areaid").equals(areaId)) {
                return cities().optJSONObject(i);
            }
        }
        return null;
    }

    /** Metres between two positions. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static ZonedDateTime now(JSONObject city) {
        return ZonedDateTime.now(ZoneId.of(city.optString("timezone", "UTC")));
    }

    /** "GMT+8:00" form of the city's current offset. */
    private static String gmt(JSONObject city) {
        int seconds = now(city).getOffset().getTotalSeconds();
        int abs = Math.abs(seconds) / 60;
        return "GMT" + (seconds < 0 ? "-" : "+") + (abs / 60) + ":" + String.format("%02d", abs % 60);
    }

    private static String fmt(ZonedDateTime time, String pattern) {
        return time.format(DateTimeFormatter.ofPattern(pattern));
    }

    // ---- WeatherNews China ----

    private String wnCities(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : citiesNamed(p.get("name"))) {
            out.put(new JSONObject().put("lat", c.optString("lat")).put("lon", c.optString("lon"))
                    .put("state_cn", c.optString("state_cn")).put("state_en", c.optString("state_en"))
                    .put("cc", c.optString("cc")));
        }
        return new JSONObject().put("cities", out).toString();
    }

    private String wnWeather(Map<String, String> p) throws JSONException {
        JSONObject c = city(null, p.get("lat"), p.get("lon"));
        if (c == null || !c.has("weather")) {
            return null;
        }
        JSONObject w = c.getJSONObject("weather");
        String gmt = gmt(c).substring(3).replace("+", "");
        JSONObject out = new JSONObject(w.toString());
        out.remove("uv");
        for (String key : new String[] { "city", "state", "country" }) {
            out.put(key + "_cn", c.optString(key.equals("city") ? "name_cn" : key + "_cn"));
            out.put(key + "_en", c.optString(key.equals("city") ? "name_en" : key + "_en"));
        }
        ZonedDateTime now = now(c);
        out.put("currentGmtOffset", gmt).put("date", fmt(now, "yyyyMMdd")).put("time", fmt(now, "HH:mm"));
        return new JSONArray().put(out).toString();
    }

    // ---- CMA weather (abbreviated keys, as the provider sends them) ----

    private String cmaArea(Map<String, String> p) throws JSONException {
        JSONObject c = city(p.get("name"), p.get("lat"), p.get("lon"));
        if (c == null) {
            return null;
        }
        return new JSONArray().put(new JSONObject().put("cityinfo", new JSONObject().put("areaid", c.optString("areaid")))).toString();
    }

    private JSONObject weatherOfArea(Map<String, String> p) {
        JSONObject c = cityByArea(p.get("areaid"));
        return c == null || !c.has("weather") ? null : c;
    }

    private String cmaObserve(Map<String, String> p) throws JSONException {
        JSONObject c = weatherOfArea(p);
        if (c == null) {
            return null;
        }
        JSONObject w = c.getJSONObject("weather");
        JSONObject second = new JSONObject();
        if ("CN".equalsIgnoreCase(c.optString("cc"))) {
            second.put("l", new JSONObject().put("l1", w.optString("temp")).put("l2", w.optString("humi"))
                    .put("l3", w.optString("wndpow")).put("l4", w.optString("wdir")).put("l5", w.optString("wx")));
        }
        return new JSONArray().put(new JSONObject().put("cityinfo", new JSONObject().put("time_zone", gmt(c))))
                .put(second).toString();
    }

    private String cmaAir(Map<String, String> p) throws JSONException {
        JSONObject c = weatherOfArea(p);
        if (c == null) {
            return null;
        }
        JSONObject w = c.getJSONObject("weather");
        return new JSONObject().put("p", new JSONObject().put("p1", w.optString("pm25level"))
                .put("p2", w.optString("aqi")).put("p9", fmt(now(c), "yyyyMMddHHmm"))).toString();
    }

    private String cmaForecast(Map<String, String> p) throws JSONException {
        JSONObject c = weatherOfArea(p);
        if (c == null) {
            return null;
        }
        JSONObject w = c.getJSONObject("weather");
        JSONArray days = w.optJSONArray("day");
        JSONArray f1 = new JSONArray();
        for (int i = 0; days != null && i < days.length(); i++) {
            JSONObject d = days.getJSONObject(i);
            String wdir = d.optString("wdir", w.optString("wdir"));
            f1.put(new JSONObject().put("fa", d.optString("wx")).put("fb", d.optString("wx"))
                    .put("fc", d.optString("maxt")).put("fd", d.optString("mint")).put("fe", wdir).put("ff", wdir)
                    .put("fg", d.optString("wndpow")).put("fh", d.optString("wndpow"))
                    .put("fi", w.optString("sunrise") + "|" + w.optString("sunset")));
        }
        ZonedDateTime now = now(c);
        JSONObject second = new JSONObject().put("c", names(c))
                .put("f", new JSONObject().put("f0", fmt(now, "yyyyMMddHHmm")).put("f1", f1))
                .put("l", new JSONObject().put("l2", w.optString("humi")))
                .put("tqzs", new JSONArray().put(new JSONObject().put("hint_24", w.optString("uv"))));
        return new JSONArray().put(new JSONObject().put("cityinfo", new JSONObject().put("time", fmt(now, "yyyyMMddHHmmss"))))
                .put(second).toString();
    }

    private static JSONObject names(JSONObject c) throws JSONException {
        return new JSONObject().put("c2", c.optString("name_en")).put("c3", c.optString("name_cn"))
                .put("c4", c.optString("name_en")).put("c5", c.optString("name_cn"))
                .put("c6", c.optString("state_en")).put("c7", c.optString("state_cn"))
                .put("c8", c.optString("country_en")).put("c9", c.optString("country_cn"));
    }

    // ---- CMA time ----

    private String clockTime(Map<String, String> p) throws JSONException {
        JSONObject c = city(p.get("city"), p.get("lat"), p.get("lon"));
        if (c == null) {
            return null;
        }
        JSONArray out = new JSONArray().put(place(c));
        if (isSet(p.get("relcity")) || isSet(p.get("rellat"))) {
            JSONObject other = city(p.get("relcity"), p.get("rellat"), p.get("rellon"));
            if (other == null) {
                return null;
            }
            out.put(place(other));
        }
        return out.toString();
    }

    private static JSONObject place(JSONObject c) throws JSONException {
        return new JSONObject().put("cityinfo", new JSONObject().put("time", fmt(now(c), "yyyyMMddHHmmss"))
                .put("time_zone", gmt(c))).put("c", names(c));
    }

    // ---- Dianping ----

    private String businesses(Map<String, String> p) throws JSONException {
        JSONArray all = data.optJSONArray("businesses");
        List<JSONObject> found = new ArrayList<JSONObject>();
        boolean located = isSet(p.get("latitude")) && isSet(p.get("longitude"));
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject b = new JSONObject(all.getJSONObject(i).toString());
            if (isSet(p.get("city")) && !p.get("city").equalsIgnoreCase(b.optString("city"))) {
                continue;
            }
            if (isSet(p.get("region")) && !b.optJSONArray("regions").toString().contains("\"" + p.get("region") + "\"")) {
                continue;
            }
            String keyword = p.get("keyword");
            if (isSet(keyword) && !b.optString("name").contains(keyword)
                    && !String.valueOf(b.optJSONArray("categories")).contains(keyword)) {
                continue;
            }
            long metres = -1;
            if (located) {
                metres = Math.round(distance(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
                        b.optDouble("latitude"), b.optDouble("longitude")));
                if (isSet(p.get("radius")) && metres > Double.parseDouble(p.get("radius"))) {
                    continue;
                }
            }
            b.put("distance", String.valueOf(metres));
            b.remove("categories");
            found.add(b);
        }
        if ("7".equals(p.get("sort")) && located) {
            found.sort((a, b) -> Long.compare(Long.parseLong(a.optString("distance")), Long.parseLong(b.optString("distance"))));
        }
        int limit = isSet(p.get("limit")) ? Integer.parseInt(p.get("limit")) : found.size();
        JSONArray out = new JSONArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            out.put(found.get(i));
        }
        return new JSONObject().put("businesses", out).toString();
    }

    // ---- holidays ----

    private String holidays(Map<String, String> p) throws JSONException {
        JSONArray all = data.optJSONArray("holidays");
        String type = p.get("querytype");
        boolean zh = "zh".equalsIgnoreCase(p.get("lang"));
        LocalDate today = isSet(p.get("current")) ? LocalDate.parse(p.get("current")) : LocalDate.now();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject h = all.getJSONObject(i);
            if (isSet(p.get("country")) && isSet(h.optString("country")) && !p.get("country").equalsIgnoreCase(h.optString("country"))) {
                continue;
            }
            LocalDate date = LocalDate.parse(h.getString("date"));
            String holiday = p.get("holiday");
            boolean named = isSet(holiday) && (holiday.equalsIgnoreCase(h.optString("name")) || holiday.equals(h.optString("name_cn")));
            LocalDate from = isSet(p.get("date")) ? LocalDate.parse(p.get("date")) : today;
            boolean keep;
            if ("getnextdatefromholiday".equals(type)) {
                keep = named && !date.isBefore(today);
            } else if ("getpastdatefromholiday".equals(type)) {
                keep = named && date.isBefore(today);
            } else if ("getholidaywithperiod".equals(type)) {
                keep = !date.isBefore(LocalDate.parse(p.get("startdate"))) && !date.isAfter(LocalDate.parse(p.get("enddate")));
            } else if ("getholidaywithdate".equals(type)) {
                keep = date.equals(from);
            } else {
                keep = !date.isBefore(from);
            }
            if (keep) {
                found.add(new JSONObject().put("name", zh && h.has("name_cn") ? h.getString("name_cn") : h.getString("name"))
                        .put("date", h.getString("date")));
            }
        }
        found.sort((a, b) -> a.optString("date").compareTo(b.optString("date")));
        if ("getpastdatefromholiday".equals(type) && !found.isEmpty()) {
            found = found.subList(found.size() - 1, found.size());
        } else if (("getnextdatefromholiday".equals(type) || "getnextholiday".equals(type)) && !found.isEmpty()) {
            found = found.subList(0, 1);
        }
        return new JSONObject().put("holidays", new JSONArray(found)).toString();
    }

    // ---- flights ----

    private String flights(Map<String, String> p) throws JSONException {
        String sign = p.get("sign");
        byte[] signature;
        try {
            signature = Base64.getMimeDecoder().decode(sign == null ? "" : sign);
        } catch (IllegalArgumentException e) {
            signature = new byte[0];
        }
        // An RSA-1024 signature block is 128 bytes.
        if (signature.length != 128 || !isSet(p.get("user")) || !isSet(p.get("t"))) {
            throw new SecurityException("bad signature");
        }
        JSONArray all = data.optJSONArray("flights");
        JSONArray out = new JSONArray();
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (isSet(p.get("date")) && !p.get("date").equals(f.optString("date"))) {
                continue;
            }
            boolean match = "flyno".equals(p.get("cmd"))
                    ? f.optString("FlightNo").equalsIgnoreCase(p.get("vNum"))
                    : sameName(p.get("depName"), f.optString("FlightDep")) && sameName(p.get("arrName"), f.optString("FlightArr"));
            if (match) {
                out.put(f);
            }
        }
        return new JSONObject().put("flights", out).toString();
    }

    private static boolean sameName(String asked, String name) {
        return isSet(asked) && asked.equalsIgnoreCase(name);
    }

    private static boolean isSet(String value) {
        return value != null && !value.trim().isEmpty();
    }
}
