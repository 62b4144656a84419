/*
 * Builds a DOM tree: VBTList holds DPVersion from DPManager, DomainVersion "1" and one Item. The
 * Item holds the request's QueryType followed by one Holiday per entry. The tree is serialized
 * without an XML declaration and returned under "response". The request's "language" picks the
 * locale passed to each Date element, and parseXML returns null.
 */
package com.samsung.svoiceclientdp;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads the holiday answer {"holidays":[{"name":..,"date":"yyyy-MM-dd"},..]} into a VBTList with
 * one Holiday (Name, Date) per entry, under "response". No holidays gives no "response".
 */
public class N66CalParser implements ParserMethods {

    @Override
    public Map<String, String> parseJSON(String response, Map<String, String> requestParam, int step) throws Exception {
        DataPortalSvoiceLogger.info("Inside N66CalParser.parseJSON()");
        Map<String, String> result = new HashMap<String, String>();
        JSONArray holidays = new JSONObject(response).getJSONArray("holidays");
        if (holidays.length() == 0) {
            // An empty array returns an empty map, which callers see as no reply text.
            return result;
        }
        // Only an exact "zh", in any case, selects Chinese: "zh-CN" falls back to English.
        Locale locale = "zh".equalsIgnoreCase(requestParam.get("language")) ? Locale.CHINESE : Locale.ENGLISH;
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = doc.createElement("VBTList");
        doc.appendChild(root);
        Element version = doc.createElement("DPVersion");
        version.setTextContent(DPManager.getInstance().getDPVersion());
        root.appendChild(version);
        Element domainVersion = doc.createElement("DomainVersion");
        domainVersion.setTextContent("1");
        root.appendChild(domainVersion);
        Element item = doc.createElement("Item");
        root.appendChild(item);
        Element queryType = doc.createElement("QueryType");
        queryType.setTextContent(requestParam.get("querytype"));
        item.appendChild(queryType);
        for (int i = 0; i < holidays.length(); i++) {
            JSONObject holiday = holidays.getJSONObject(i);
            Element element = doc.createElement("Holiday");
            Element name = doc.createElement("Name");
            // A holiday missing "name" or "date" throws and aborts the whole reply, not just that
            // entry.
            name.setTextContent(holiday.getString("name"));
            element.appendChild(name);
            String date = holiday.getString("date");
            // The date text is parsed with a fixed English locale into epoch milliseconds. Both
            // the original text and the epoch value go to createDateElement.
            long epoch = ClientDPUtil.convertStringToDate(date, "yyyy-MM-dd", Locale.ENGLISH).getTime();
            element.appendChild(ClientDPUtil.createDateElement(doc, "Date", date, epoch, locale, "", false, false));
            item.appendChild(element);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Without the declaration, the reply text begins directly with the VBTList element.
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(new DOMSource(doc), new StreamResult(out));
        // Decoded as UTF-8 to match the transformer's default output encoding, so Chinese names
        // survive.
        result.put("response", out.toString("UTF-8"));
        return result;
    }

    /**
     * This parser reads JSON only.
     */
    @Override
    public Object parseXML() {
        return null;
    }
}
