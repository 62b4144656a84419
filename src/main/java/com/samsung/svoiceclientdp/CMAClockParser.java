/*
 * Turns the CMA time answer into a clock reply in two calls that share
 * CMAClockManager.completeResponseMap. parseJSON stores the asked place's names, zone and local
 * time, plus the same under a "Rel" prefix when the answer has a second entry. hashMapToXML must
 * run afterwards, since it takes the language and every place value from what parseJSON left in
 * the map. offsetMinutes turns the provider's zone strings into minutes east of UTC, used both to
 * shift a relative time and, through zoneText, to print zones as "+0800".
 */
package com.samsung.svoiceclientdp;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the CMA time answer (keys already renamed through CMAJSONKeyMap): an array whose first
 * entry is the asked place and, for a relative query, whose second entry is the other place.
 * Each entry is {"cityinfo":{"time":"yyyyMMddHHmmss","time_zone":"GMT+8:00"},
 * "current_conditions":{names of area, city, province and country}}. With a relative time
 * (the request's "reltime", "HH:mm" at the other place) the asked place's
 * time is that moment moved by the difference of the two zones. hashMapToXML then writes the
 * VBTList reply under "response".
 */
public class CMAClockParser implements ParserMethods {

    /**
     * Pattern of the provider's "time" field and of every time kept in the shared map; parseJSON
     * and appendPlace both parse with it.
     */
    private static final String TIME_FORMAT = "yyyyMMddHHmmss";

    @Override
    public Map<String, String> parseJSON(String response, Map<String, String> requestParam, int step) throws Exception {
        DataPortalSvoiceLogger.info("Inside CMAClockParser.parseJSON()");
        // Results go into the shared map, not the returned map, which is always empty; keys from
        // an earlier request stay unless overwritten or removed below.
        Map<String, String> map = CMAClockManager.completeResponseMap;
        // Only "zh", in any case, picks Chinese names; any other or absent language gives English.
        boolean zh = "zh".equalsIgnoreCase(requestParam.get("languageCode"));
        map.put("Language", zh ? "zh" : "en");
        JSONArray places = new JSONArray(response);
        JSONObject place = places.getJSONObject(0);
        readPlace(place, zh, "", map);
        map.put("LocalTime", place.getJSONObject("cityinfo").getString("time"));
        JSONObject other = places.optJSONObject(1);
        String relTime = requestParam.get("reltime");
        if (other != null) {
            readPlace(other, zh, "Rel", map);
            String otherTime = other.getJSONObject("cityinfo").getString("time");
            if (ClientDPUtil.isSet(relTime)) {
                // The other place's day at the given hour, moved into the asked place's zone.
                String hhmm = relTime.length() > 5 ? relTime.substring(relTime.length() - 5) : relTime;
                String otherAt = otherTime.substring(0, 8) + hhmm.replace(":", "") + "00";
                map.put("RelLocalTime", otherAt);
                // Worked example: asked zone "GMT+8:00" (480) and other zone "GMT-5:00" (-300)
                // give 780 minutes, so 15:30 at the other place becomes 04:30 of the following day
                // at the asked place; the Date arithmetic carries the day over.
                long minutes = offsetMinutes(map.get("TimeZone")) - offsetMinutes(map.get("RelTimeZone"));
                Date at = ClientDPUtil.convertStringToDate(otherAt, TIME_FORMAT, Locale.ENGLISH);
                at = new Date(at.getTime() + minutes * 60000L);
                map.put("LocalTime", new SimpleDateFormat(TIME_FORMAT, Locale.ENGLISH).format(at));
            } else {
                map.put("RelLocalTime", otherTime);
            }
        } else {
            // Clears a RelCity left by an earlier request, so hashMapToXML writes no Relative
            // element for a one-place answer.
            map.remove("RelCity");
        }
        return new HashMap<String, String>();
    }

    private static void readPlace(JSONObject place, boolean zh, String prefix, Map<String, String> map) {
        JSONObject names = place.optJSONObject("current_conditions");
        if (names == null) {
            names = new JSONObject();
        }
        // Falls back to the area name when the city name is missing or empty.
        String city = names.optString(zh ? "chinese_name_of_city" : "english_name_of_city");
        if (city.isEmpty()) {
            city = names.optString(zh ? "chinese_name_of_area" : "english_name_of_area");
        }
        // With prefix "" or "Rel" these become City/RelCity and so on, the keys appendPlace reads
        // back.
        map.put(prefix + "City", city);
        map.put(prefix + "StateName", names.optString(zh ? "chinese_name_of_province" : "english_name_of_province"));
        map.put(prefix + "Country", names.optString(zh ? "chinese_name_of_country" : "english_name_of_country"));
        map.put(prefix + "TimeZone", place.optJSONObject("cityinfo").optString("time_zone"));
    }

    /** "GMT+8:00", "GMT-5:30", "+0800" or "8" as minutes east of UTC. */
    static long offsetMinutes(String zone) {
        // Strips the GMT or UTC label; null or an empty remainder counts as offset 0.
        String text = zone == null ? "" : zone.replace("GMT", "").replace("UTC", "").trim();
        if (text.isEmpty()) {
            return 0;
        }
        // The sign is taken before every '+' and '-' is stripped: "GMT-5:30" gives sign -1 and
        // text "5:30", so -(5*60+30) = -330.
        int sign = text.startsWith("-") ? -1 : 1;
        text = text.replace("+", "").replace("-", "");
        int hours;
        int minutes = 0;
        if (text.contains(":")) {
            String[] parts = text.split(":");
            hours = Integer.parseInt(parts[0]);
            minutes = Integer.parseInt(parts[1]);
        } else if (text.length() == 4) {
            hours = Integer.parseInt(text.substring(0, 2));
            minutes = Integer.parseInt(text.substring(2));
        } else {
            hours = Integer.parseInt(text);
        }
        return sign * (hours * 60L + minutes);
    }

    /** "+0800" form of a zone. */
    private static String zoneText(String zone) {
        // Example: "GMT-5:30" gives -330, abs 330, so "-0530"; offset 0, including an absent zone,
        // prints "+0000".
        long minutes = offsetMinutes(zone);
        long abs = Math.abs(minutes);
        return String.format(Locale.ENGLISH, "%s%02d%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }

    /** Writes the VBTList of the parsed places into CMAClockManager.completeResponseMap "response". */
    public void hashMapToXML() throws Exception {
        Map<String, String> map = CMAClockManager.completeResponseMap;
        Locale locale = "zh".equals(map.get("Language")) ? Locale.CHINESE : Locale.ENGLISH;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("VBTList");
        doc.appendChild(root);
        append(doc, root, "DPVersion", DPManager.getInstance().getDPVersion());
        append(doc, root, "DomainVersion", "1");
        Element item = doc.createElement("Item");
        root.appendChild(item);
        appendPlace(doc, item, "", map.get("LocalTime"), locale);
        if (map.get("RelCity") != null) {
            Element relative = doc.createElement("Relative");
            item.appendChild(relative);
            appendPlace(doc, relative, "Rel", map.get("RelLocalTime"), locale);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        map.put("response", out.toString("UTF-8"));
    }

    private static void appendPlace(Document doc, Element parent, String prefix, String time, Locale locale)
            throws Exception {
        Map<String, String> map = CMAClockManager.completeResponseMap;
        append(doc, parent, "City", map.get(prefix + "City"));
        Element state = doc.createElement("State");
        state.setAttribute("name", nonNull(map.get(prefix + "StateName")));
        // The state code is always written empty; only the name comes from the answer.
        state.setAttribute("code", "");
        parent.appendChild(state);
        append(doc, parent, "Country", map.get(prefix + "Country"));
        // The same "+0800" text is the TimeZone element and the suffix of the Time text.
        String zone = zoneText(map.get(prefix + "TimeZone"));
        append(doc, parent, "TimeZone", zone);
        // The stored wall-clock time is parsed in the device's default zone, and createDateElement
        // reads its parts in that zone too, so the hour and day attributes match the printed text,
        // e.g. one ending "04:30 +0800".
        Date date = ClientDPUtil.convertStringToDate(time, TIME_FORMAT, Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale).format(date) + " " + zone;
        parent.appendChild(ClientDPUtil.createDateElement(doc, "Time", text, cal.getTimeInMillis(), locale, zone,
                true, false));
    }

    private static void append(Document doc, Element parent, String tag, String text) {
        Element element = doc.createElement(tag);
        element.setTextContent(nonNull(text));
        parent.appendChild(element);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    @Override
    public Object parseXML() {
        return null;
    }
}
