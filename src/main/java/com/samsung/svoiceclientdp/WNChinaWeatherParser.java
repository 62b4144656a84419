/*
 * Turns a weather provider's JSON array into an XML string of current conditions and daily
 * forecasts. parseJSON reads the first object and writes normalized values into the static
 * WNChinaWeatherManager.completeResponseMap: place names, a GMT offset, temperatures, wind, air
 * quality, and observation, sun and moon times with epoch milliseconds. hashMapToXML reads those
 * entries back to build a VBTList DOM tree and adds one Forecast node per entry of the "day" array
 * via createForeCastElement. The language entry in the same shared map picks Chinese or English
 * for names and date text. The XML step relies on the JSON step having filled the map in the same
 * call, and it also sees any keys that earlier calls left there.
 */
package com.samsung.svoiceclientdp;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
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
 * Only parseJSON does work here; parseXML always returns null.
 */
public class WNChinaWeatherParser implements ParserMethods {

	static boolean isInternationCity = false;

	/**
	 * Requires paramMap to hold "units", and "hourfmt" for steps 1 and 2, because both are read
	 * with equals calls that throw on null. Only steps 1 and 2 parse anything; any other step
	 * returns an empty map. For those steps rawResponse must be a JSON array whose first object
	 * carries the current conditions, a "urls" object and a "day" array.
	 */
	@Override
	public Map<String, String> parseJSON(String rawResponse,
			Map<String, String> paramMap, int step) throws JSONException,
			Exception {

		DataPortalSvoiceLogger.info("Inside WeatherParser.parseJSON()");
		String unitSystem = paramMap.get("units");
		String languageCode = paramMap.get("languageCode");
		String hourfmt = paramMap.get("hourfmt");
		Map<String, String> currentConditionMap = new HashMap<String, String>();
		// Any units value other than "imperial", compared case-insensitively, selects metric; the
		// chosen map supplies the mode labels that end up as XML attributes.
		Map<String, String> unitSystemMap;
		boolean engLoc = false;

		// Get the unit system from parameter map: used to keep the response
		// values based on unit type and make sure the value is set correctly.
		if (unitSystem.equalsIgnoreCase("imperial")) {
			unitSystemMap = SvoiceClientDPConstants.imperialSystemMap;
		} else {
			unitSystemMap = SvoiceClientDPConstants.metricSystemMap;
		}

		// Only the first element is read. An empty array leaves json null, so the first field read
		// then throws a NullPointerException.
		JSONArray jsonArray = new JSONArray(rawResponse);
		JSONObject json = jsonArray.optJSONObject(0);

		// Chinese is the default, and English is chosen only when the shared map's
		// languageCodeForTranslation entry is exactly "en". The locale selects the _cn or _en
		// place names and is passed to every date parse and format. hashMapToXML and
		// createForeCastElement repeat the same check.
		Locale locale = Locale.CHINESE;
		if(WNChinaWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation")){
			
			if(WNChinaWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")){
				engLoc = true;
			}else{
				engLoc = false;
			}
		}
		if (engLoc) {
			locale = Locale.ENGLISH;
		}

		Map<String, String> mResponseMap = new HashMap<String, String>();
		if (step == 1 || step == 2) {

			// optString stores "" for an absent name field rather than failing.
			if (locale == Locale.CHINESE) {
				WNChinaWeatherManager.completeResponseMap.put("City",
						json.optString("city_cn"));
				WNChinaWeatherManager.completeResponseMap.put("StateName",
						json.optString("state_cn"));
				WNChinaWeatherManager.completeResponseMap.put("Country",
						json.optString("country_cn"));
			} else {
				WNChinaWeatherManager.completeResponseMap.put("City",
						json.optString("city_en"));
				WNChinaWeatherManager.completeResponseMap.put("StateName",
						json.optString("state_en"));
				WNChinaWeatherManager.completeResponseMap.put("Country",
						json.optString("country_en"));
			}

			// Normalizes the offset to a sign plus four digits. A leading '-' is kept as the sign
			// and stripped, and anything else gets '+'. With a colon, the hour part is padded to
			// two digits, so "-5:30" becomes "-0530"; without one, an hour of one or two digits
			// gets "00" minutes, so "8" becomes "+0800". The offset must not be empty, since
			// charAt(0) throws on an empty string.
			String tmz = json.optString("currentGmtOffset");
			String timeZone;
			if (tmz.charAt(0) == '-') {
				timeZone = "-";
				tmz = tmz.substring(1);
			} else {
				timeZone = "+";
			}
			int length = tmz.length();
			// Four or more characters are treated as hours:minutes and split on the colon; shorter
			// text is treated as whole hours.
			if (length >= 4) {

				String arr[] = tmz.split(":");
				if (arr[0].length() == 2) {
					timeZone += arr[0] + arr[1];
				} else {
					timeZone += "0" + arr[0] + arr[1];
				}

			} else {

				if (length == 2) {
					timeZone += tmz + "00";
				} else {
					timeZone += "0" + tmz + "00";
				}
			}

			// hashMapToXML passes this offset to every current-condition date element it builds.
			WNChinaWeatherManager.completeResponseMap.put(
					"CalcuatedTimeZone", timeZone);
			// LocalDate first holds the raw date text. It is replaced with the yyyy-MM-dd form
			// further down, before the sun and moon times read it.
			WNChinaWeatherManager.completeResponseMap.put("LocalDate",
					json.optString("date"));
			// Joining the date and time and dropping every colon turns a date like yyyyMMdd and a
			// time like HH:mm into the twelve digits that the yyyyMMddHHmm pattern below expects.
			String dateTime = json.optString("date") + json.optString("time");
			dateTime = dateTime.replaceAll(":", "");	
			System.out.println("Robin dateTime after removing the : character is " + dateTime);
			SVoiceLog.info("jordan", "after removing the : character is ");
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentTemperature", json.optString("temp"));
			WNChinaWeatherManager.completeResponseMap.put(
					"FeelsLikeTemperature", json.optString("feeltemp"));
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentPressure", json.optString("press"));

			// A wndpow of "-" means the raw wspd value is used. Any other wndpow is looked up in
			// windSpeedMapping, which yields null for an unknown level. hashMapToXML later parses
			// this entry as a double, so it must hold numeric text.
			if ("-".equals(json.optString("wndpow"))) {
				WNChinaWeatherManager.completeResponseMap.put(
						"CurrentWindForceLevel", json.optString("wspd"));

			} else {
				WNChinaWeatherManager.completeResponseMap
						.put("CurrentWindForceLevel",
								WNChinaJSONKeyMap.windSpeedMapping.get(json
										.optString("wndpow")));
				// The air-quality entries are written only on this branch. On the "-" branch the
				// shared map keeps whatever values it already holds for these keys.
				WNChinaWeatherManager.completeResponseMap.put(
						"current_pm25_level", json.optString("pm25level"));
				WNChinaWeatherManager.completeResponseMap.put("current_aqi_index",
						json.optString("aqi"));
				
				// The output pattern ends in a space, which separates the offset appended below.
				// The epoch is the parsed instant in milliseconds, as decimal text.
				String observedDate = ClientDPUtil.convertToSpecifiedDateFormat(dateTime,
						"yyyyMMddHHmm", "yyyy-MM-dd HH:mm a ",locale);
				String observedDateEpoch = String.valueOf(ClientDPUtil
						.convertStringToDate(dateTime,
								"yyyyMMddHHmm",locale).getTime());
				
				WNChinaWeatherManager.completeResponseMap.put("AirQualityObservationDate",
						observedDate + timeZone);
				WNChinaWeatherManager.completeResponseMap.put("AirQualityObservationDateEpoch", observedDateEpoch);
				
			}

			// The raw weather id is kept as is; hashMapToXML turns it into a sky code and a
			// description by lookup.
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentWeatherPhenomenonId", json.optString("wx"));
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentHumidity", json.optString("humi"));
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentWindDirectionID", json.optString("wdir"));
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentWeatherDescription", json.optString("short_comment"));
			// getJSONObject throws a JSONException when the response has no "urls" object, which
			// aborts the whole parse.
			WNChinaWeatherManager.completeResponseMap.put(
					"CurrentMobileLink", json.getJSONObject("urls").optString("daily"));
			
			// This overwrite of LocalDate must come before the sun and moon blocks, because they
			// append a time to it and parse the result with yyyy-MM-dd HH:mm. LocalDateEpoch holds
			// the same instant in milliseconds.
			String formattedDate = ClientDPUtil.convertToSpecifiedDateFormat(dateTime,
					"yyyyMMddHHmm", "yyyy-MM-dd",locale);
			WNChinaWeatherManager.completeResponseMap
					.put("LocalDate", formattedDate);
			String formattedDateEpoch = ClientDPUtil.convertStringToEpochString(dateTime, "yyyyMMddHHmm",locale);
			WNChinaWeatherManager.completeResponseMap.put("LocalDateEpoch", formattedDateEpoch);
			
			// Built the same way as the air-quality observation date, but written on every path,
			// so the XML step can always read ObservationDate and its epoch.
			String observedDate = ClientDPUtil.convertToSpecifiedDateFormat(dateTime,
					"yyyyMMddHHmm", "yyyy-MM-dd HH:mm a ",locale);
			String observedDateEpoch = String.valueOf(ClientDPUtil
					.convertStringToDate(dateTime,
							"yyyyMMddHHmm",locale).getTime());
			WNChinaWeatherManager.completeResponseMap.put("ObservationDate", observedDate + timeZone);
			WNChinaWeatherManager.completeResponseMap.put("ObservationDateEpoch", observedDateEpoch);

			// Each event stays null when the provider sends --:--. Otherwise it becomes the
			// yyyy-MM-dd LocalDate, a space and the HH:mm time.
			String sunRiseTime=null,sunSetTime=null,moonRiseTime=null,moonSetTime=null;

			// "--:--" means the provider has no value for that event
			if(!json.optString("sunrise").equalsIgnoreCase("--:--"))
				sunRiseTime = WNChinaWeatherManager.completeResponseMap
					.get("LocalDate")+" "+json.optString("sunrise");
			
			if(!json.optString("sunset").equalsIgnoreCase("--:--"))
				sunSetTime = WNChinaWeatherManager.completeResponseMap
					.get("LocalDate")+" "+json.optString("sunset");
			
			if(!json.optString("moonrise").equalsIgnoreCase("--:--"))
				moonRiseTime = WNChinaWeatherManager.completeResponseMap
					.get("LocalDate")+" "+json.optString("moonrise");
			
			if(!json.optString("moonset").equalsIgnoreCase("--:--"))
				moonSetTime = WNChinaWeatherManager.completeResponseMap
					.get("LocalDate")+" "+json.optString("moonset");

			// Parsing always uses 24-hour text; hourfmt changes only the display pattern.
			String originalFormat = "yyyy-MM-dd HH:mm";
			String targetFormat = "yyyy-MM-dd HH:mm";

			// The 12-hour setting shows 12-hour digits ("hh") followed by the AM/PM marker.
			if (hourfmt.equals("12")) {
				targetFormat = "yyyy-MM-dd hh:mm a";
			}

			// A present event stores its epoch milliseconds and its reformatted text with a space
			// and the offset appended. For example, with offset +0800 and a 24-hour display,
			// "yyyy-MM-dd 06:15" becomes "yyyy-MM-dd 06:15 +0800". An absent event stores epoch
			// "0" and empty text, so the Long.valueOf calls in hashMapToXML still get a number.
			if (sunRiseTime != null) {
				String sunRiseTimeEpoch = String.valueOf(ClientDPUtil
						.convertStringToDate(sunRiseTime, originalFormat, locale).getTime());
				WNChinaWeatherManager.completeResponseMap.put("sunRiseTimeEpoch",
						sunRiseTimeEpoch);

				 sunRiseTime = ClientDPUtil
						.convertToSpecifiedDateFormat(sunRiseTime,
								originalFormat, targetFormat,locale) + " " + timeZone;
				WNChinaWeatherManager.completeResponseMap.put("sunRiseTime",
						sunRiseTime);

			}else{
				WNChinaWeatherManager.completeResponseMap.put("sunRiseTimeEpoch",
						"0");
				WNChinaWeatherManager.completeResponseMap.put("sunRiseTime",
						"");
			}
			// Same handling as sunrise, applied to sunset.
			if (sunSetTime!= null) {
				String sunSetTimeEpoch = String.valueOf(ClientDPUtil
						.convertStringToDate(sunSetTime, originalFormat,locale).getTime());
				WNChinaWeatherManager.completeResponseMap.put("sunSetTimeEpoch",
						sunSetTimeEpoch);

				sunSetTime = ClientDPUtil
						.convertToSpecifiedDateFormat(sunSetTime,
								originalFormat, targetFormat,locale) + " " + timeZone;
				WNChinaWeatherManager.completeResponseMap.put("sunSetTime",
						sunSetTime);

			}else{
				WNChinaWeatherManager.completeResponseMap.put("sunSetTimeEpoch",
						"0");
				WNChinaWeatherManager.completeResponseMap.put("sunSetTime",
						"");
			}
			// Same handling as sunrise, applied to moonrise.
			if (moonRiseTime != null) {
				String moonRiseTimeEpoch = String.valueOf(ClientDPUtil
						.convertStringToDate(moonRiseTime, originalFormat,locale).getTime());
				WNChinaWeatherManager.completeResponseMap.put("moonRiseTimeEpoch",
						moonRiseTimeEpoch);

				moonRiseTime = ClientDPUtil
						.convertToSpecifiedDateFormat(moonRiseTime,
								originalFormat, targetFormat,locale) + " " + timeZone;
				WNChinaWeatherManager.completeResponseMap.put("moonRiseTime",
						moonRiseTime);

			}else{
				WNChinaWeatherManager.completeResponseMap.put("moonRiseTimeEpoch",
						"0");
				WNChinaWeatherManager.completeResponseMap.put("moonRiseTime",
						"");
			}
			// Same handling as sunrise, applied to moonset.
			if (moonSetTime != null) {
				String moonSetTimeEpoch = String.valueOf(ClientDPUtil
						.convertStringToDate(moonSetTime, originalFormat,locale).getTime());
				WNChinaWeatherManager.completeResponseMap.put("moonSetTimeEpoch",
						moonSetTimeEpoch);

				moonSetTime = ClientDPUtil
						.convertToSpecifiedDateFormat(moonSetTime,
								originalFormat, targetFormat,locale) + " " + timeZone;
				WNChinaWeatherManager.completeResponseMap.put("moonSetTime",
						moonSetTime);

			}else{
				WNChinaWeatherManager.completeResponseMap.put("moonSetTimeEpoch",
						"0");
				WNChinaWeatherManager.completeResponseMap.put("moonSetTime",
						"");
			}
			// The forecast link becomes the mobilelink attribute of every Forecast node.
			// hashMapToXML writes the finished XML into mResponseMap.
			String mobileLink = json.optJSONObject("urls").optString("forecast");
			hashMapToXML(unitSystem, unitSystemMap, jsonArray, mResponseMap,
					mobileLink);
		}
		System.out.println("ROBIN WNCHINA RESPONSE = " + mResponseMap);
		// For steps 1 and 2 the map holds the XML text under "response"; for other steps it is
		// empty.
		return mResponseMap;
	}

	/**
	 * Builds the document from the entries parseJSON stored in the shared map, not from its own
	 * arguments, so its output is correct only after that step has run in the same call. jsonArray
	 * is used only for the forecast days.
	 */
	private void hashMapToXML(String unitSystem,
			Map<String, String> unitSystemMap, JSONArray jsonArray,
			Map<String, String> mResponseMap, String mobileLink)
			throws ParserConfigurationException, TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException, Exception {

		String val;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		// root elements

		Document doc = docBuilder.newDocument();
		// Append order fixes the output order. VBTList holds DPVersion, DomainVersion and one
		// Item, and Item holds City, State, Country, CurrentCondition and Forecasts.
		Element rootElement = doc.createElement("VBTList");
		doc.appendChild(rootElement);

		Element DPVersion = doc.createElement("DPVersion");
		DPVersion.setTextContent("3.88_WeatherNewsChina_CPChange");
		rootElement.appendChild(DPVersion);

		Element DomainVersion = doc.createElement("DomainVersion");
		DomainVersion.setTextContent("1");
		rootElement.appendChild(DomainVersion);

		Element Item = doc.createElement("Item");
		rootElement.appendChild(Item);

		// Same locale choice as in parseJSON; here it only feeds createDateElement.
		Locale locale = Locale.CHINESE;
		boolean engLoc = false;
		if(WNChinaWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation")){
			
			if(WNChinaWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")){
				engLoc = true;
			}else{
				engLoc = false;
			}
		}
		if (engLoc) {
			locale = Locale.ENGLISH;
		}
		
		Element City = doc.createElement("City");
		City.setTextContent(WNChinaWeatherManager.completeResponseMap.get("City"));
		Item.appendChild(City);
				
		Element  State = doc.createElement("State");
		Item.appendChild(State);
		
		// State carries its name as an attribute plus a code attribute that is always empty, while
		// City and Country carry their names as text.
		Attr attr = doc.createAttribute("name");
		attr.setValue(WNChinaWeatherManager.completeResponseMap.get("StateName")); 
		State.setAttributeNode(attr);
		attr = doc.createAttribute("code");
		attr.setValue(""); 
		State.setAttributeNode(attr);
		
		
		Element  Country = doc.createElement("Country");
		Country.setTextContent(WNChinaWeatherManager.completeResponseMap.get("Country"));
		Item.appendChild(Country);
		Element  CurrentCondition = doc.createElement("CurrentCondition");
		Item.appendChild(CurrentCondition);

		Element Temperature = doc.createElement("Temperature");
		CurrentCondition.appendChild(Temperature);

		// A fresh Attr is created for every attribute, because a DOM Attr node already attached to
		// one element cannot be set on another.
		attr = doc.createAttribute("mode");
		attr.setValue(unitSystemMap.get("temperature"));
		Temperature.setAttributeNode(attr);
		
		attr = doc.createAttribute("value");

		String temp = WNChinaWeatherManager.completeResponseMap
				.get("CurrentTemperature");

		// Only the imperial system converts the temperature, through cTofConvertor. A null value
		// at this point writes an empty attribute.
		if (unitSystem.equalsIgnoreCase("imperial")) {
			temp = ClientDPUtil.cTofConvertor(temp);
		}
		if (temp == null) {
			attr.setValue(""); 
		} else {
			attr.setValue(temp); 
		}

		
		Temperature.setAttributeNode(attr);
		
		Element FeelsLike = doc.createElement("FeelsLike");
		CurrentCondition.appendChild(FeelsLike);
		
		attr = doc.createAttribute("mode");
		attr.setValue(unitSystemMap.get("temperature"));
		FeelsLike.setAttributeNode(attr);
		
		attr = doc.createAttribute("value");
		// The feels-like value is written as received, with no unit conversion. Its text band
		// comes from the current temperature, not from the feels-like value.
		String feelTemp = WNChinaWeatherManager.completeResponseMap
				.get("FeelsLikeTemperature");
		
		if (feelTemp == null) {
			attr.setValue(""); 
		} else {
			attr.setValue(feelTemp); 
		}

		FeelsLike.setAttributeNode(attr);
		
		attr = doc.createAttribute("text");
		attr.setValue(getVBTFeelsLike(WNChinaWeatherManager.completeResponseMap.get("CurrentTemperature")));
		FeelsLike.setAttributeNode(attr);
		
		Element  Pressure = doc.createElement("Pressure");
		CurrentCondition.appendChild(Pressure);

		attr = doc.createAttribute("mode");
		attr.setValue(unitSystemMap.get("pressure"));
		Pressure.setAttributeNode(attr);
		
		attr = doc.createAttribute("value");
		String pressure = WNChinaWeatherManager.completeResponseMap
				.get("CurrentPressure");
		// The pressure entry must be numeric text, because parseDouble throws otherwise. The
		// scaled result is written unrounded: 100000 becomes 1000.0 in metric and about 29.53 in
		// imperial.
		double pressureValue = Double.parseDouble(pressure);
		if (unitSystem.equalsIgnoreCase("imperial")) {
			pressureValue=pressureValue*0.0002953;	
		}else{
			pressureValue=pressureValue*0.01;
		}
		pressure =Double.toString(pressureValue);
		attr.setValue(pressure); 
		 Pressure.setAttributeNode(attr);
		
		 Element Visibility = doc.createElement("Visibility");
			CurrentCondition.appendChild(Visibility);

			attr = doc.createAttribute("mode");
			attr.setValue(unitSystemMap.get("distance"));
			Visibility.setAttributeNode(attr);
			
			// Visibility, DewPoint, WindGust and CloudCeiling are written with a mode attribute
			// but an empty value.
			attr = doc.createAttribute("value");
			attr.setValue(""); 
			 Visibility.setAttributeNode(attr);
			 
			 Element WindSpeed = doc.createElement("WindSpeed");
				CurrentCondition.appendChild(WindSpeed);

				attr = doc.createAttribute("mode");
				attr.setValue(unitSystemMap.get("speed"));
				WindSpeed.setAttributeNode(attr);
				
				String windSpeed = WNChinaWeatherManager.completeResponseMap
						.get("CurrentWindForceLevel");
				
				// A null entry from an unmapped wind level makes parseDouble throw here. The
				// scaled value is written unrounded: 10 becomes 36.0 in metric and about 22.37 in
				// imperial.
				double wind = Double.parseDouble(windSpeed);
				if (unitSystem.equalsIgnoreCase("imperial")) {
					wind=wind*2.23694;	
				}else{
					wind=wind*3.6;
				}
				windSpeed = Double.toString(wind);
				attr = doc.createAttribute("value");
				attr.setValue(windSpeed); 
				WindSpeed.setAttributeNode(attr);
				
				Element DewPoint = doc.createElement("DewPoint");
				CurrentCondition.appendChild(DewPoint);

				attr = doc.createAttribute("mode");
				attr.setValue(unitSystemMap.get("temperature"));
				DewPoint.setAttributeNode(attr);
				
				attr = doc.createAttribute("value");
				attr.setValue(""); 
				 DewPoint.setAttributeNode(attr);
				 
				 Element WindGust = doc.createElement("WindGust");
					CurrentCondition.appendChild(WindGust);

					attr = doc.createAttribute("mode");
					attr.setValue(unitSystemMap.get("speed"));
					WindGust.setAttributeNode(attr);
					
					attr = doc.createAttribute("value");
					attr.setValue("");
					WindGust.setAttributeNode(attr);
					
					Element CloudCeiling = doc.createElement("CloudCeiling");
					CurrentCondition.appendChild(CloudCeiling);

					attr = doc.createAttribute("mode");
					attr.setValue(unitSystemMap.get("distance"));
					CloudCeiling.setAttributeNode(attr);
					
					attr = doc.createAttribute("value");
					attr.setValue("");
					CloudCeiling.setAttributeNode(attr);
					
					Element SkyCode = doc.createElement("SkyCode");
					CurrentCondition.appendChild(SkyCode);

					attr = doc.createAttribute("code");
					
					// The code attribute is the trimmed WNChinaSkyCodeMapping entry for the
					// provider's weather id, or empty when the id is unmapped. desc is the
					// weatherCodeMapping entry for the same id, and providercode is the raw id.
					String skycode = WNChinaJSONKeyMap.WNChinaSkyCodeMapping.get(WNChinaWeatherManager.completeResponseMap
							.get("CurrentWeatherPhenomenonId"));
					if (skycode != null) {
						attr.setValue(skycode.trim());
					}else{
						attr.setValue(""); 
					}
					 SkyCode.setAttributeNode(attr);
					
					attr = doc.createAttribute("desc");
					attr.setValue(WNChinaJSONKeyMap.weatherCodeMapping
							.get(WNChinaWeatherManager.completeResponseMap
									.get("CurrentWeatherPhenomenonId")));
					 SkyCode.setAttributeNode(attr);
					 
						attr = doc.createAttribute("providercode");
						attr.setValue(WNChinaWeatherManager.completeResponseMap
								.get("CurrentWeatherPhenomenonId"));
						 SkyCode.setAttributeNode(attr);
				
						Element UVIndex = doc.createElement("UVIndex");
						UVIndex.setTextContent("");
						CurrentCondition.appendChild(UVIndex);	
						
						// AirQuality elements compile start
						Element AirQuality = doc.createElement("AirQuality");
						CurrentCondition.appendChild(AirQuality);

						// Each flag is set only when its key exists with non-empty text, so the ""
						// that optString yields for an absent field counts as not provided.
						boolean AQI_provided = false;
						boolean PM_provided = false;
						boolean RT_provided = false;

												
						// checking if AQI and PM2.5 is received from CP
						if (WNChinaWeatherManager.completeResponseMap.containsKey("current_aqi_index")){
							String AQI = WNChinaWeatherManager.completeResponseMap.get("current_aqi_index");
							if (AQI != null && !(AQI.isEmpty())){
								AQI_provided = true;
							}
						}

						if (WNChinaWeatherManager.completeResponseMap.containsKey("current_pm25_level")){
							String PM = WNChinaWeatherManager.completeResponseMap.get("current_pm25_level");
							if (PM != null && !(PM.isEmpty())){
								PM_provided = true;
							}
						}
							
						if (WNChinaWeatherManager.completeResponseMap.containsKey("AirQualityObservationDate")){
							String RT = WNChinaWeatherManager.completeResponseMap.get("AirQualityObservationDate");
							if (RT != null && !(RT.isEmpty())){
								RT_provided = true;
							}
						}

						// ParticulateMatter2_5 and AirQualityIndex are always emitted, and each
						// gets text only when its flag is set.
						Element ParticulateMatter = doc.createElement("ParticulateMatter2_5");
						AirQuality.appendChild(ParticulateMatter);

						if (PM_provided){
							String partMatter = WNChinaWeatherManager.completeResponseMap.get("current_pm25_level");
							ParticulateMatter.setTextContent(partMatter);
						}
						
						Element AQIndex = doc.createElement("AirQualityIndex");
						AirQuality.appendChild(AQIndex);
						
						if (AQI_provided){
							
							String AQI = WNChinaWeatherManager.completeResponseMap.get("current_aqi_index");
							AQIndex.setTextContent(AQI);
						}
						
						// With an observation date present, Long.valueOf reads the matching epoch
						// entry, which parseJSON writes alongside it. Otherwise an empty
						// ObservationDate element is appended instead.
						if (RT_provided){
							
							AirQuality.appendChild(ClientDPUtil.createDateElement(doc, "ObservationDate",WNChinaWeatherManager.completeResponseMap.get("AirQualityObservationDate"),Long.valueOf(WNChinaWeatherManager.completeResponseMap.get("AirQualityObservationDateEpoch"))
									,locale,WNChinaWeatherManager.completeResponseMap.get("CalcuatedTimeZone") , true,false));	
						}else{
							Element ODate = doc.createElement("ObservationDate");
							AirQuality.appendChild(ODate);	
						}

												
						//AirQuality Elements complete
				
					Element	Pollen = doc.createElement("Pollen");
					// Pollen gets a single space as text, while UVIndex above gets empty text.
					Pollen.setTextContent(" ");
					CurrentCondition.appendChild(Pollen);
					
					Element	Humidity = doc.createElement("Humidity");
					Humidity.setTextContent(WNChinaWeatherManager.completeResponseMap
							.get("CurrentHumidity"));
					CurrentCondition.appendChild(Humidity);
					
					Element	WindDirection = doc.createElement("WindDirection");
					// WindDirection and Description are lookups keyed by the provider ids. An
					// unmapped id gives null text, which leaves the element empty.
					WindDirection.setTextContent(WNChinaJSONKeyMap.windDirectionMapping.get(WNChinaWeatherManager.completeResponseMap
							.get("CurrentWindDirectionID")));
					CurrentCondition.appendChild(WindDirection);
					
					Element	Description = doc.createElement("Description");
					Description.setTextContent(WNChinaJSONKeyMap.weatherCodeMapping.get(WNChinaWeatherManager.completeResponseMap
							.get("CurrentWeatherPhenomenonId")));
					CurrentCondition.appendChild(Description);
					
					Element	MobileLink = doc.createElement("MobileLink");
					MobileLink.setTextContent(WNChinaWeatherManager.completeResponseMap
							.get("CurrentMobileLink"));
					CurrentCondition.appendChild(MobileLink);
					
					// The text is "false" only when AppUtility.isNight() returns true.
					Element IsDayTime = doc.createElement("IsDayTime");
					val = "true";
					if (AppUtility.isNight()) {
						val = "false";
					}
					IsDayTime.setTextContent(val);
					CurrentCondition.appendChild(IsDayTime);
					
					// Each date element takes its formatted text and its epoch from the shared
					// map, and Long.valueOf throws if an epoch entry is missing. That is why
					// parseJSON writes "0" for absent sun and moon events. LocalDate is the only
					// one of these passed false as its first flag.
					CurrentCondition.appendChild(ClientDPUtil.createDateElement(
							doc,
							"ObservationDate",
							WNChinaWeatherManager.completeResponseMap.get("ObservationDate"),
							Long.valueOf(WNChinaWeatherManager.completeResponseMap.get("ObservationDateEpoch")),locale,
							WNChinaWeatherManager.completeResponseMap.get("CalcuatedTimeZone"), true, false));
					CurrentCondition
							.appendChild(ClientDPUtil
									.createDateElement(
											doc,
											"LocalDate",
											WNChinaWeatherManager.completeResponseMap
													.get("LocalDate"),
											Long.valueOf(WNChinaWeatherManager.completeResponseMap.get("LocalDateEpoch")),locale,
											WNChinaWeatherManager.completeResponseMap
											.get("CalcuatedTimeZone"), false, false));
					
					CurrentCondition.appendChild(ClientDPUtil.createDateElement(
							doc,
							"Sunrise",
							WNChinaWeatherManager.completeResponseMap
									.get("sunRiseTime"),
							Long.valueOf(WNChinaWeatherManager.completeResponseMap
									.get("sunRiseTimeEpoch")),locale,
							WNChinaWeatherManager.completeResponseMap
							.get("CalcuatedTimeZone"), true, false));
					CurrentCondition.appendChild(ClientDPUtil.createDateElement(
							doc,
							"Sunset",
							WNChinaWeatherManager.completeResponseMap.get("sunSetTime"),
							Long.valueOf(WNChinaWeatherManager.completeResponseMap
									.get("sunSetTimeEpoch")),locale,
							WNChinaWeatherManager.completeResponseMap
							.get("CalcuatedTimeZone"), true, false));	
					CurrentCondition.appendChild(ClientDPUtil.createDateElement(
							doc,
							"Moonrise",
							WNChinaWeatherManager.completeResponseMap.get("moonRiseTime"),
							Long.valueOf(WNChinaWeatherManager.completeResponseMap
									.get("moonRiseTimeEpoch")),locale,
							WNChinaWeatherManager.completeResponseMap
							.get("CalcuatedTimeZone"), true, false));
					CurrentCondition.appendChild(ClientDPUtil.createDateElement(
							doc,
							"Moonset",
							WNChinaWeatherManager.completeResponseMap.get("moonSetTime"),
							Long.valueOf(WNChinaWeatherManager.completeResponseMap
									.get("moonSetTimeEpoch")),locale,
							WNChinaWeatherManager.completeResponseMap
							.get("CalcuatedTimeZone"), true, false));
		
										
						// count is the length of the first object's day array. A missing array
						// makes optJSONArray return null, and length() then throws.
						Element Forecasts = doc.createElement("Forecasts");
						Item.appendChild(Forecasts);
						
													
						int count =jsonArray.optJSONObject(0).optJSONArray("day").length();
						// One forecast node per day in the response
					for (int i = 0; i < count; i++) {
						
							// The base date is the yyyy-MM-dd LocalDate, parsed again on each pass
							// with the chosen locale. Forecast i is dated i days after it.
							String date =  WNChinaWeatherManager.completeResponseMap.get("LocalDate");
							DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd",locale);
								Date localDate = originalFormat.parse(date);
						Element forecast = createForeCastElement(doc, i,
								jsonArray.optJSONObject(0).optJSONArray("day"),localDate, unitSystem,
								unitSystemMap, mobileLink);
						Forecasts.appendChild(forecast);
					}

					// serialize the document without the XML declaration
					Transformer transformer = TransformerFactory.newInstance()
							.newTransformer();
					DOMSource source = new DOMSource(doc);
					OutputStream os = new ByteArrayOutputStream();
					StreamResult result = new StreamResult(os);
					transformer.transform(source, result);
					// The XML declaration is removed whatever attributes it carries. The bytes are
					// decoded with the platform default charset.
					mResponseMap.put("response", os.toString().replaceFirst(
							"<\\?xml[^>]*\\?>", ""));

				
				
				} 
		

	/**
	 * Builds one Forecast node for day i; jsonArray here is the day array, not the outer response.
	 * Temperatures, wind and weather code get the same conversions and lookups as the current
	 * condition, and the Date child is the base date plus i days.
	 */
	private Element createForeCastElement(Document doc, int i,
			JSONArray jsonArray,Date LocalDate, String unitSystem,
			Map<String, String> unitSystemMap, String mobileLink) throws Exception {

		Element Forecast = doc.createElement("Forecast");

		Attr attr = doc.createAttribute("index");
		attr.setValue(""+i);
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("mode");
		attr.setValue(unitSystemMap.get("temperature"));
		Forecast.setAttributeNode(attr);
		
		
		attr = doc.createAttribute("high");

		// optString gives "" for a missing maxt or mint, so in metric the attribute is then empty.
		// The feel texts use the unconverted values and return a single space for non-numeric
		// text.
		String highTemp = jsonArray.optJSONObject(i).optString("maxt");

		if (unitSystem.equalsIgnoreCase("imperial")) {
			highTemp = ClientDPUtil.cTofConvertor(highTemp);
		}
		attr.setValue(highTemp); 
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("low");
		String lowTemp = jsonArray.optJSONObject(i).optString("mint");

		if (unitSystem.equalsIgnoreCase("imperial")) {
			lowTemp = ClientDPUtil.cTofConvertor(lowTemp);
		}
		attr.setValue(lowTemp); 	
		Forecast.setAttributeNode(attr);
		
		String feelhightext = getVBTFeelsLike(jsonArray.optJSONObject(i).optString("maxt"));

		attr = doc.createAttribute("feelhightext");
		attr.setValue(feelhightext); 
		Forecast.setAttributeNode(attr);
		
		String feellowtext = getVBTFeelsLike(jsonArray.optJSONObject(i).optString("mint"));
		
		attr = doc.createAttribute("feellowtext");
		attr.setValue(feellowtext); 
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("windspeed");  
		String windspeed;  
		// Same wind rule as the current condition, except that an unmapped wndpow leaves windspeed
		// null and writes an empty attribute instead of being parsed.
		if ("-".equals(jsonArray.optJSONObject(i).optString("wndpow"))) {  
			windspeed = jsonArray.optJSONObject(i).optString("wspd");
			}
			else  
			{  
				windspeed = WNChinaJSONKeyMap.windSpeedMapping.get(jsonArray.optJSONObject(i).optString("wndpow"));
			 
			}
		if (windspeed != null) {  
			 
			 double wind = Double.parseDouble(windspeed);
				if (unitSystem.equalsIgnoreCase("imperial")) {
					wind=wind*2.23694;  
				}else{
					wind=wind*3.6;
				}
				windspeed = Double.toString(wind); 
				attr.setValue(windspeed);   
		} else {  
			attr.setValue("");  
		}  	
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("windspeedmode");  
		attr.setValue(unitSystemMap.get("speed"));  
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("rainfall");
		attr.setValue(""); 
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("rainfallmode");
		attr.setValue(""); 
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("rainchance");
		attr.setValue(""); 
		Forecast.setAttributeNode(attr);
		
		// An unmapped or empty sky code falls back to the mapping for "99", so every Forecast gets
		// a code attribute, provided "99" has an entry in WNChinaSkyCodeMapping.
		String providercodevalue = WNChinaJSONKeyMap.WNChinaSkyCodeMapping.get(jsonArray.optJSONObject(i).optString("wx"));
		DataPortalSvoiceLogger.info("Forecast element " + i + "weather code from CP = " + providercodevalue);
		if (providercodevalue != null && providercodevalue.length() != 0) {
		attr = doc.createAttribute("code");
        attr.setValue(providercodevalue.trim());  
        Forecast.setAttributeNode(attr);
		}else{
			
			String providercodevalue1 = WNChinaJSONKeyMap.WNChinaSkyCodeMapping.get("99");
		    attr = doc.createAttribute("code");
		    attr.setValue(providercodevalue1.trim());  
	        Forecast.setAttributeNode(attr);
			}
				

		attr = doc.createAttribute("desc");
		// An empty wx becomes "99" before the description lookup. desc and providercodedesc share
		// the looked-up text, or "Unknown" when there is none, and providercode keeps the
		// untrimmed id.
		String phenomenon_ID = jsonArray.optJSONObject(i).optString("wx");
					if (phenomenon_ID == null || phenomenon_ID.length() == 0) {
							phenomenon_ID = "99";
							}
		String phenomenonDesc = WNChinaJSONKeyMap.weatherCodeMapping.get(phenomenon_ID.trim());	
		if (phenomenonDesc != null) {	
		attr.setValue(phenomenonDesc);
		Forecast.setAttributeNode(attr);
		}else{
		attr.setValue("Unknown");
		Forecast.setAttributeNode(attr);
		}	
			   
		attr = doc.createAttribute("providercodedesc");
		if (phenomenonDesc != null) {
		attr.setValue(phenomenonDesc);
		Forecast.setAttributeNode(attr);}
		else{
			attr.setValue("Unknown");
			Forecast.setAttributeNode(attr);
		}
		attr = doc.createAttribute("providercode");
		attr.setValue(phenomenon_ID);
		Forecast.setAttributeNode(attr);
		
		attr = doc.createAttribute("mobilelink");
		attr.setValue(mobileLink);
		Forecast.setAttributeNode(attr);
		
		// Adds i days on a calendar in the default time zone, so index 2 gives the base date plus
		// two days. The text uses yyyy-MM-dd with the default locale, and the epoch is that
		// calendar's milliseconds.
		Calendar cal = Calendar.getInstance();
		cal.setTime(LocalDate);
		cal.add(Calendar.DATE, i);
		DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");

		Locale locale = Locale.CHINESE;
		boolean engLoc = false;
		if(WNChinaWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation")){
			
			if(WNChinaWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")){
				engLoc = true;
			}else{
				engLoc = false;
			}
		}
		if (engLoc) {
			locale = Locale.ENGLISH;
		}
	
		// Forecast dates pass an empty offset, whereas the current-condition dates pass the
		// computed one.
		Element dateElement = ClientDPUtil.createDateElement(doc, "Date",targetFormat.format(cal.getTime()),cal.getTimeInMillis(),locale,
				"", false, false);
		Forecast.appendChild(dateElement);


		return Forecast;

	}
	
	/**
	 * Maps a temperature to a text band by checking three constants in order, and the first one
	 * the value falls below wins: COLD_CHIGH gives Cold, COOL_CHIGH Cool and WARM_CHIGH Warm,
	 * while anything else is Hot. Text that does not parse as a number returns a single space.
	 * Callers pass the provider's unconverted temperature.
	 */
	private String getVBTFeelsLike(String temperature){
		String feelsLike = " ";
		double temp;
		try{
			temp = Double.parseDouble(temperature); 
		}catch(NumberFormatException e){
			return feelsLike;
		}	
		feelsLike = temp < SvoiceClientDPConstants.COLD_CHIGH.doubleValue() ? "Cold"
				: temp < SvoiceClientDPConstants.COOL_CHIGH.doubleValue() ? "Cool"
				: temp < SvoiceClientDPConstants.WARM_CHIGH.doubleValue() ? "Warm" : "Hot" ;
		
			return feelsLike;
					
	}

	/**
	 * This parser takes no XML input and always returns null.
	 */
	@Override
	public Object parseXML() {
		return null;
	}
}
