/*
 * Converts one JSON search result into a single XML string returned under the key "response". For
 * each entry of the "businesses" array, createBusinessItem copies its fields into the static
 * DianpingPOIManager.completeResponseMap, and hashMapToXML reads them back from there to append an
 * Item element. The first call of hashMapToXML creates the document and its header, and the
 * document fields carry it across the loop; after the last item the document is serialized and its
 * XML declaration removed. Only step 1 produces output.
 */
package com.samsung.svoiceclientdp;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is used to parse the response which is in JSON format
 *
 */
public class DianpingPOIParser implements ParserMethods{
	
	/**
	 * These fields hold one document across the calls of hashMapToXML within one parseJSON loop;
	 * they are created when the item index is 0.
	 */
	DocumentBuilderFactory docFactory;
	DocumentBuilder docBuilder;
	Document doc;
	Element rootElement = null;
	
		
	/**
	 * This method is used to parse the response obtained from the server.
	 * @param xmlResponse JSON response obtained from the server
	 * @param requestParam request parameters of the query
	 * @param stepNo step number of the URL call
	 * @return Map containing the Key-Value pairs used in forming the response
	 * @throws JSONException,Exception
	 */
	@Override
	public Map<String, String> parseJSON(String xmlResponse,Map<String,String> requestParam,int stepNo) throws JSONException,Exception{
		DataPortalSvoiceLogger.info("Inside DianpingPOIParser.parseJSON()");
		// Only "Imperial" (any case) switches distances to miles; null or any other value gives
		// kilometers.
		String unitSystem = requestParam.get("units");
		Map<String, String> unitSystemMap = new HashMap<String, String>();
		unitSystemMap = SvoiceClientDPConstants.imperialSystemMap;
		
		// Wrapping the text in brackets lets it parse as a one-element array whose element 0 is
		// the response object.
		JSONArray outerArray = new JSONArray("["+xmlResponse+"]");
		int innerArrayLength;
		
		Map<String, String> mResponseMap = new HashMap<String,String>();
		
		// Any step other than 1 returns an empty map.
		if(1 == stepNo){
			// getJSONArray throws JSONException when "businesses" is missing; an empty array skips
			// the loop and leaves the map empty.
			innerArrayLength = outerArray.optJSONObject(0).getJSONArray("businesses").length();
	    	for(int i = 0 ; i < innerArrayLength; i++){	
	    		// createBusinessItem must run before hashMapToXML, because the XML is filled from
	    		// the shared map; in the other order each Item would carry the previous business's
	    		// data.
	    		createBusinessItem(outerArray.optJSONObject(0).getJSONArray("businesses").optJSONObject(i));
	    		hashMapToXML(unitSystem, unitSystemMap, outerArray, mResponseMap, i, innerArrayLength);
	    	} 	
		}
		
		return mResponseMap;
	}
	
	private void createBusinessItem(JSONObject business){
		DianpingPOIManager.completeResponseMap.put("Name", business.optString("name"));
		DianpingPOIManager.completeResponseMap.put("BusinessId", business.optString("business_id"));
		DianpingPOIManager.completeResponseMap.put("BusinessURL", business.optString("business_url"));
		DianpingPOIManager.completeResponseMap.put("Distance", business.optString("distance"));
		DianpingPOIManager.completeResponseMap.put("Address", business.optString("address"));
		DianpingPOIManager.completeResponseMap.put("City", business.optString("city"));
		// The state is the first entry of the "regions" array, or "" when that array is empty.
		DianpingPOIManager.completeResponseMap.put("State", business.optJSONArray("regions").optString(0));
		DianpingPOIManager.completeResponseMap.put("PhoneNumber", business.optString("telephone"));
		DianpingPOIManager.completeResponseMap.put("Longitude", business.optString("longitude"));
		DianpingPOIManager.completeResponseMap.put("Latitude", business.optString("latitude"));
		DianpingPOIManager.completeResponseMap.put("PhotoURL", business.optString("photo_url"));
		DianpingPOIManager.completeResponseMap.put("PhoneNumber", business.optString("telephone"));
		DianpingPOIManager.completeResponseMap.put("ReviewCount", business.optString("review_count"));
		DianpingPOIManager.completeResponseMap.put("UserRating", business.optString("avg_rating"));
	}
	
	private void hashMapToXML(String unitSystem, Map<String, String> unitSystemMap, JSONArray outerArray, 
			Map<String, String> mResponseMap, int i, int innerArrayLength) throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, Exception{
 
		
		Element Element=null;
		Attr attr=null;
		// The "mode" attribute defaults to kilometers and only changes when an imperial conversion
		// happens.
		String unitValue = "Kilometers";
		
			// Only the first business builds the VBTList root and its header; the DPVersion text
			// is the same string that DPManager.getDPVersion returns, and Query comes from the
			// shared map.
			if(i==0){
				docFactory = DocumentBuilderFactory.newInstance();
				docBuilder =docFactory.newDocumentBuilder();
				
						// root elements
						doc = docBuilder.newDocument();
						rootElement = doc.createElement("VBTList");
						doc.appendChild(rootElement);
						
						Element = doc.createElement("DPVersion");
						Element.setTextContent("3.88_WeatherNewsChina_CPChange");
						rootElement.appendChild(Element);
						
						Element = doc.createElement("DomainVersion");
						Element.setTextContent("1");
						rootElement.appendChild(Element);
						
						Element = doc.createElement("Query");
						Element.setTextContent(DianpingPOIManager.completeResponseMap.get("Query"));
						rootElement.appendChild(Element);
						
						Element = doc.createElement("TtsText");
						Element.setTextContent("");
						rootElement.appendChild(Element);
						
						Element = doc.createElement("SearchTerm");
						Element.setTextContent("");
						rootElement.appendChild(Element);
						
						Element = doc.createElement("SearchLocation");
						Element.setTextContent("");
						rootElement.appendChild(Element);
						
						Element = doc.createElement("MoreURL");
						Element.setTextContent("");
						rootElement.appendChild(Element);
				}
			
						// Each business adds one Item under the same root, so the document grows
						// by one Item per loop pass.
						Element Item = doc.createElement("Item");
						rootElement.appendChild(Item);
						
						Element = doc.createElement("Name");
						Element.setTextContent(DianpingPOIManager.completeResponseMap.get("Name"));
						Item.appendChild(Element);
						
						Element = doc.createElement("Id");
						Element.setTextContent(DianpingPOIManager.completeResponseMap.get("BusinessId"));
						Item.appendChild(Element);
						
						Element = doc.createElement("Category");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						Element = doc.createElement("BusinessURL");
						attr = doc.createAttribute("text");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("url");
						attr.setValue(DianpingPOIManager.completeResponseMap.get("BusinessURL"));
						Element.setAttributeNode(attr);
						Item.appendChild(Element);
						
						// The distance arrives in meters and -1 means none. Integer.parseInt needs
						// an integer string, so a decimal or empty distance throws out of
						// parseJSON. For 1500, metric gives value "1.5"; imperial gives about
						// 0.932 with mode "Miles"; for -1 the value is "" and the mode stays
						// "Kilometers".
						Element = doc.createElement("Distance");
						//distance returned in meters
						if(-1 !=  (Integer.parseInt(DianpingPOIManager.completeResponseMap.get("Distance")))){
							//distance conversions
							String distance = DianpingPOIManager.completeResponseMap.get("Distance");
							attr = doc.createAttribute("value");
							if(unitSystem != null && unitSystem.equalsIgnoreCase("Imperial")){
								attr.setValue(Float.parseFloat(distance) * 0.00062137 + "");
								unitValue = "Miles";
							}else{
								attr.setValue((Float.parseFloat(distance)/1000f) + "");
							}
						}else{
							attr = doc.createAttribute("value");
							attr.setValue("");
						}
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("mode");
						attr.setValue(unitValue);
						Element.setAttributeNode(attr);
						Item.appendChild(Element);
						
						// The street, city, region and phone come from the shared map; the postal
						// code, lat, long and country attributes are written as empty strings.
						Element = doc.createElement("Location");
						attr = doc.createAttribute("street");
						attr.setValue(DianpingPOIManager.completeResponseMap.get("Address"));
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("city");
						attr.setValue(DianpingPOIManager.completeResponseMap.get("City"));
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("region");
						attr.setValue(DianpingPOIManager.completeResponseMap.get("State"));
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("postalcode");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("lat");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("long");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("country");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("phone");
						attr.setValue(DianpingPOIManager.completeResponseMap.get("PhoneNumber"));
						Element.setAttributeNode(attr);
						Item.appendChild(Element);
						
						Element = doc.createElement("PhotoURL");
						// A missing photo URL becomes an empty element instead of one without
						// text.
						if(DianpingPOIManager.completeResponseMap.get("PhotoURL") != null){
							Element.setTextContent(DianpingPOIManager.completeResponseMap.get("PhotoURL"));
						}else{
							Element.setTextContent("");
						}
						Item.appendChild(Element);
						
						Element = doc.createElement("Email");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						Element = doc.createElement("Hours");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						Element = doc.createElement("ReviewCount");
						Element.setTextContent(DianpingPOIManager.completeResponseMap.get("ReviewCount"));
						Item.appendChild(Element);
						
						Element = doc.createElement("RatingCount");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						Element = doc.createElement("UserRating");
						Element.setTextContent(DianpingPOIManager.completeResponseMap.get("UserRating"));
						Item.appendChild(Element);
						
						Element = doc.createElement("Ads");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						Element = doc.createElement("Coupons");
						attr = doc.createAttribute("url");
						attr.setValue("");
						Element.setAttributeNode(attr);
						attr = doc.createAttribute("count");
						attr.setValue("");
						Element.setAttributeNode(attr);
						Item.appendChild(Element);
						
						Element = doc.createElement("ReviewText");
						Element.setTextContent("");
						Item.appendChild(Element);
						
						//serialize the document
						TransformerFactory transformerFactory = TransformerFactory.newInstance();
						Transformer transformer = transformerFactory.newTransformer();
						DOMSource source = new DOMSource(doc);
						OutputStream os = new ByteArrayOutputStream();
						StreamResult result = new StreamResult(os);
						transformer.transform(source, result);
						
						// With three businesses the document is serialized three times and stored
						// only when i is 2, so "response" holds all three Items.
						if(innerArrayLength-1 == i){
							// The XML declaration is removed whatever attributes it carries, such
							// as standalone.
							mResponseMap.put("response",os.toString().replaceFirst("<\\?xml[^>]*\\?>",""));
						}
	}

	/**
	 * This method is used to create a new "value" attribute 
	 * @param document
	 * @param value
	 * @return Attribute
	 */
	private Attr createValueElement(Document document, String value) {
		// Builds a detached "value" attribute; the caller must attach it to an element.
		Attr attr = document.createAttribute("value");
		attr.setValue(value);
        return attr;
	}


	/**
	 * This method is used to parse response in XML format
	 * @return Object Format not clear
	 */

	@Override
	public Object parseXML() {
		// Always returns null; this parser only reads JSON.
		return null;
	}

}
