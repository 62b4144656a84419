/*
 * Turns weather provider JSON into shared state and, at the last step, into an XML string. Each
 * parseJSON call handles one numbered step and writes into the static
 * CMAWeatherManager.completeResponseMap, which persists between calls. Step 1 reads the area id.
 * Step 2 reads the time zone and current conditions and sets isInternationCity. Step 3 reads air
 * quality. Step 4 reads names, temperatures, dates and sun times, fills current conditions from
 * the first forecast for international cities, then renders the XML through hashMapToXML and
 * createForeCastElement. Steps 3 and 4 read the "TimeZone" entry written by step 2, and step 4
 * reads isInternationCity, so step 2 has to run first.
 */
package com.samsung.svoiceclientdp;

import android.annotation.SuppressLint;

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
 * Suppresses Android lint warnings about calls to APIs newer than the minimum SDK anywhere in this
 * class.
 */
@SuppressLint("NewApi")
public class CMAWeatherParser implements ParserMethods {

    
	/**
	 * Step 2 sets this to true and clears it when the second response entry carries current
	 * conditions; step 4, fillCurrentConditionsWithFirstForecast's caller and hashMapToXML read
	 * it. Because it is static, its value is shared by all instances and carries over between
	 * calls, so step 4 sees whatever the last step 2 of any instance left.
	 */
	static boolean isInternationCity=false;
	/**
	 * Overriding the method defined in ParserMethods interface.
	 */
	@Override
	public Map<String, String> parseJSON(String rawResponse, Map<String, String> paramMap,int step) throws JSONException, Exception {
		

		// Only steps 1 and 4 put entries into the returned map ("areaid" and "response"). Steps 2
		// and 3 return an empty map and leave their results in
		// CMAWeatherManager.completeResponseMap.
		DataPortalSvoiceLogger.info("Inside WeatherParser.parseJSON()");
		

		// A missing "units" entry makes the equalsIgnoreCase below throw NullPointerException. Any
		// value other than "imperial", in any case, selects the metric map.
		String unitSystem = paramMap.get("units");		

		// Read only in step 4, where "zh" (any case) picks the Chinese name fields; in that step a
		// null value throws NullPointerException.
		String languageCode = paramMap.get("languageCode"); 

		// Read only in step 4, to pick a 12-hour or 24-hour sunrise and sunset format.
		String hourfmt = paramMap.get("hourfmt");

		// The HashMap created here is always replaced by one of the two constant maps below. The
		// assignment shares the constant map, and this class only reads from it.
		Map<String, String> unitSystemMap = new HashMap<String, String>();

		if(unitSystem.equalsIgnoreCase("imperial")){
			unitSystemMap= SvoiceClientDPConstants.imperialSystemMap;
		}else{
			unitSystemMap= SvoiceClientDPConstants.metricSystemMap;
		}
		JSONArray respArrayObj = null;

		// the air quality step answers with a single JSON object, not an array
		boolean directDataAccess = step==3 ? true:false;

		// Only the non-secure path parses the array form. Steps 2 and 4 read respArrayObj, so they
		// depend on this branch having run. In secure mode and in step 3 it stays null.
		if(  !CMAWeatherManager.secure && !directDataAccess )
		{
			// The JSONArray constructor throws JSONException when rawResponse is not a JSON array,
			// and the exception propagates to the caller.
			respArrayObj = new JSONArray(rawResponse);
		}
		
		

		boolean engLoc = false;

		Locale locale= Locale.CHINESE;
		// The shared entry must equal exactly "en" (case-sensitive). Every other value, or no
		// entry at all, keeps the Chinese locale used for the date parsing and formatting below.
		engLoc=((CMAWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation") && CMAWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")))?true:false;
		if (engLoc) {
			locale = Locale.ENGLISH;
		}

		// Returned to the caller; hashMapToXML adds "response" to it in step 4.
		Map<String, String> mResponseMap = new HashMap<String, String>();
		if (1 == step) {
			if( !CMAWeatherManager.secure ) {
				// Non-secure responses carry the id at element 0, under cityinfo.areaid.
				// optJSONObject returns null for a missing object, so a missing cityinfo throws
				// NullPointerException at the next call. optString returns "" for a missing key.
				String cityAreaid = respArrayObj.optJSONObject(0)
						.optJSONObject("cityinfo")
						.optString("areaid");
				mResponseMap.put("areaid",
						cityAreaid);
			}
			else{
				// Secure responses are a single JSON object with the id under geo.id.
				JSONObject jsonObject=new JSONObject(rawResponse);
				String cityAreaid = jsonObject
						.optJSONObject("geo")
						.optString("id");
				mResponseMap.put("areaid",
						cityAreaid);
			}
		}
		else if (2 == step) {

			isInternationCity = true;// else isInternationalCity is set to false
			// Stored raw. Steps 3 and 4 later strip "GMT" and ":" from this value to build a
			// numeric offset.
			CMAWeatherManager.completeResponseMap
			.put("TimeZone",
					respArrayObj.optJSONObject(0)
					.optJSONObject("cityinfo")
					.optString("time_zone"));
			if (respArrayObj
					.optJSONObject(1)
					.optJSONObject(
							"current_conditions_of_weather_information") != null) {
				isInternationCity = false;// If the 2nd entry in the
				// JSONArray resp is not null i.e.
				// JSONObject
				// "current_conditions_of_weather_information" exists then its
				// deomestic city
				CMAWeatherManager.completeResponseMap
				.put("CurrentTemperature",
						respArrayObj
						.optJSONObject(
								1)
								.optJSONObject(
										"current_conditions_of_weather_information")
										.optString(
												"current_temperature_degree_C"));
				CMAWeatherManager.completeResponseMap
				.put("CurrentHumidity",
						respArrayObj
						.optJSONObject(
								1)
								.optJSONObject(
										"current_conditions_of_weather_information")
										.optString(
												"current_humidity"));

				String current_wind_direction_ID_string=respArrayObj
				.optJSONObject(
						1)
						.optJSONObject(
								"current_conditions_of_weather_information")
								.optString(
										"current_wind_direction_ID");
				// Stored as a raw id; hashMapToXML turns it into text through
				// CMAJSONKeyMap.windDirectionMapping.
				CMAWeatherManager.completeResponseMap.put("CurrentWindDirectionID",
						current_wind_direction_ID_string);

				String current_weather_phenomenon_ID_string=respArrayObj
				.optJSONObject(
						1)
						.optJSONObject(
								"current_conditions_of_weather_information")
								.optString(
										"current_weather_phenomenon_ID");

				// The same id feeds three SkyCode attributes and the Description element in
				// hashMapToXML.
				CMAWeatherManager.completeResponseMap
				.put("CurrentWeatherPhenomenonId",
						current_weather_phenomenon_ID_string);
				CMAWeatherManager.completeResponseMap
				.put("CurrentWindForceLevel",
						respArrayObj
						.optJSONObject(
								1)
								.optJSONObject(
										"current_conditions_of_weather_information")
										.optString(
												"current_wind_force_level"));
			}
		}
		
		  else if (3 == step) {
			  
			    // Step 3 parses the response as one object. On a parse failure it logs the raw
			    // text and rethrows, so the caller sees the JSONException.
			    JSONObject respObj; 
		        try{
		        	
			         respObj = new JSONObject(rawResponse);
			        
		        }catch(JSONException jsone){
		            DataPortalSvoiceLogger.debug("Exception occured while trying to parse the raw server response as a JSON object. The raw response is : " + rawResponse );
		            
		            throw jsone;
		        }
		    // Clearing the index first means a request whose response has no air_quality object
		    // leaves an empty index, not a value from an earlier request still held in the shared
		    // map.
		    CMAWeatherManager.completeResponseMap.put("AirQualityIndex", "");
		        if(respObj.optJSONObject("air_quality") !=null) {
		        	try{
			        String air_quality_index = (respObj.optJSONObject("air_quality").optString("air_quality_index"));
			        CMAWeatherManager.completeResponseMap.put("AirQualityIndex", air_quality_index);
			        DataPortalSvoiceLogger.info("AirQualityIndex is : " + air_quality_index);
		        }
		        catch(Exception e){
		      	CMAWeatherManager.completeResponseMap.put("AirQualityIndex", "");
		        	DataPortalSvoiceLogger.debug("Error while trying to extract the Air Quality information from the provider response. Details : "+e.getMessage());
		        }
		        	try{
		        	String particulate_matter_2_5 = (respObj.optJSONObject("air_quality").optString("particulate_matter_2_5"));
			        CMAWeatherManager.completeResponseMap.put("ParticulateMatter", particulate_matter_2_5);
			        DataPortalSvoiceLogger.info("ParticulateMatter is : " + particulate_matter_2_5);
				        
		        	}
			        catch(Exception e){
			        	 
			           CMAWeatherManager.completeResponseMap.put("ParticulateMatter", "");
			        	 DataPortalSvoiceLogger.debug("Error while trying to extract the ParticulateMatter information from the provider response. Details : "+e.getMessage());
			        }
			        // Any exception in this block, including NullPointerException when step 2 has
			        // not stored "TimeZone", lands in the catch below. The catch resets
			        // ReleaseTime to "".
			        try{
			        String release_time = (respObj.optJSONObject("air_quality").optString("release_time"));
			        CMAWeatherManager.completeResponseMap.put("ReleaseTime", release_time);
			        DataPortalSvoiceLogger.info("ReleaseTime is : " + release_time);
			        String TimeZoneString =CMAWeatherManager.completeResponseMap.get("TimeZone").replace("GMT","").replace(":","");
			       
				    // Zero-pads a single-digit hour offset. For example, "GMT+8:00" becomes "+800"
				    // (length 4) and then "+0800". "GMT+08:00" gives "+0800" (length 5) and is
				    // left as is.
				    if(TimeZoneString.length()==4){
				      TimeZoneString= TimeZoneString.substring(0,1)+"0"+TimeZoneString.substring(1);
				     
				    }
				    // The release time arrives as yyyyMMddHHmm and is rewritten with a trailing
				    // space, so appending the offset below yields text ending like "12:30 PM
				    // +0800".
				    String airqualitydate = ClientDPUtil.convertToSpecifiedDateFormat(release_time,
							"yyyyMMddHHmm",
							"yyyy-MM-dd HH:mm a ",
							locale);
				    String airqualityDateEpcoh= String.valueOf(ClientDPUtil.convertStringToDate(release_time, "yyyyMMddHHmm", locale).getTime());
			    
					CMAWeatherManager.completeResponseMap.put("AirQualityObservationDate", (airqualitydate+TimeZoneString));
					// The epoch millis are stored as a decimal string; hashMapToXML parses them
					// back with new Long(...) when it builds the AirQuality ObservationDate.
					CMAWeatherManager.completeResponseMap.put("AirQualityObservationDateEpoch", (airqualityDateEpcoh));
			        }
			        catch(Exception e){
			        	// With ReleaseTime empty, hashMapToXML writes an empty ObservationDate
			        	// under AirQuality and never reads the date entries from this block.
			        	CMAWeatherManager.completeResponseMap.put("ReleaseTime", "");
			        	 DataPortalSvoiceLogger.debug("Error while trying to extract the Release time information from the provider response. Details : "+e.getMessage());
			        }
		        		
		        }
		        else
		        {
		        	 DataPortalSvoiceLogger.debug("The provider response is not as expected. It does not contain Air Quality information");
		        	
		        			  		        }
		       }
		else if (4 == step) {
			// For "zh" the City is the Chinese area name. Otherwise it is the English city name,
			// or the English area name when the city name is blank after trimming.
			if(languageCode.equalsIgnoreCase("zh")){
			CMAWeatherManager.completeResponseMap.put("City",
					respArrayObj
					.optJSONObject(
							1)
							.optJSONObject("current_conditions")
							.optString(
									"chinese_name_of_area"));
			}
			else
			{
				if(respArrayObj
				.optJSONObject(
						1)
						.optJSONObject("current_conditions")
						.optString(
								"english_name_of_city").trim().length()>0)
				{
				CMAWeatherManager.completeResponseMap.put("City",
						respArrayObj.optJSONObject(1)
						.optJSONObject("current_conditions")
						.optString("english_name_of_city"));
						
				}
				else{
					CMAWeatherManager.completeResponseMap.put("City",
							respArrayObj.optJSONObject(1)
							.optJSONObject("current_conditions")
							.optString("english_name_of_area"));	
				}
				
			}
			// For "zh" the state is the Chinese city name, or "" when that is blank. For every
			// other language it is the English province name.
			if(languageCode.equalsIgnoreCase("zh")){
				if(respArrayObj
						.optJSONObject(
								1)
								.optJSONObject("current_conditions")
								.optString(
										"chinese_name_of_city").trim().length()>0)
				{
					CMAWeatherManager.completeResponseMap.put("StateName",
							respArrayObj.optJSONObject(1)
					.optJSONObject("current_conditions")
					.optString("chinese_name_of_city"));	
				}
				else{
				CMAWeatherManager.completeResponseMap.put("StateName","");
				}
				
			}
			else
			{
			CMAWeatherManager.completeResponseMap.put("StateName",
					respArrayObj.optJSONObject(1)
					.optJSONObject("current_conditions")
					.optString("english_name_of_province"));
			}
			// Chooses the Country from the Chinese or English country name by the same "zh" test.
			if(languageCode.equalsIgnoreCase("zh")){
			CMAWeatherManager.completeResponseMap.put("Country",
					respArrayObj
					.optJSONObject(
							1)
							.optJSONObject("current_conditions")
							.optString("chinese_name_of_country"));
			}
			else
			{
			CMAWeatherManager.completeResponseMap.put("Country",
					respArrayObj
					.optJSONObject(
							1)
							.optJSONObject("current_conditions")
							.optString("english_name_of_country"));
			}
			// Overwrites any humidity from step 2 when this response also carries current
			// conditions.
			if (respArrayObj
					.optJSONObject(
							1)
							.optJSONObject(
									"current_conditions_of_weather_information") != null) {
				
				CMAWeatherManager.completeResponseMap.put("CurrentHumidity",
						respArrayObj
						.optJSONObject(
								1)
								.optJSONObject(
										"current_conditions_of_weather_information")
										.optString(
												"current_humidity"));
			}
			DataPortalSvoiceLogger.debug("Picking high and low temparature from Forecast API");
			// Both values come from the first forecast day. When either is empty, the second day's
			// value is used in its place.
			String tempDay = respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(0).optString("temperature_of_daytime_degree_C"); 
			String tempNight = respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(0).optString("temperature_of_night_degree_C"); 

			// For example, when day 0 has daytime "" and night "18" and day 1 has daytime "26",
			// TemperatureHigh becomes "26" and TemperatureLow stays "18".
			if(tempDay.compareTo("")==0)
			{
				tempDay = respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(1).optString("temperature_of_daytime_degree_C"); 
				DataPortalSvoiceLogger.debug("Temparature high is blank so picking from next day tempDay=" + tempDay);
			}
			if(tempNight.compareTo("")==0)
			{
				tempNight = respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(1).optString("temperature_of_night_degree_C"); 
				DataPortalSvoiceLogger.debug("Temparature low is blank so picking from next day tempNight=" + tempNight);
			}

			CMAWeatherManager.completeResponseMap.put("TemperatureHigh", tempDay);
			CMAWeatherManager.completeResponseMap.put("TemperatureLow", tempNight);
			// "Temperature" keeps the day-0 daytime value as read, without the next-day fallback
			// used for TemperatureHigh.
			CMAWeatherManager.completeResponseMap
			.put("Temperature",
					respArrayObj
					.optJSONObject(
							1)
							.optJSONObject("forecast")
							.optJSONArray(
									"forecasts_array")
									.optJSONObject(0)
									.optString(
											"temperature_of_daytime_degree_C"));

			// Applies the same offset normalisation as step 3. Every createDateElement call in
			// hashMapToXML receives the result as CalcuatedTimeZone.
			String temp = CMAWeatherManager.completeResponseMap.get("TimeZone").replace("GMT","").replace(":","");
			if(temp.length()==4){
				temp= temp.substring(0,1)+"0"+temp.substring(1);
			}
			CMAWeatherManager.completeResponseMap.put("CalcuatedTimeZone",temp);
			// cityinfo.time (yyyyMMddHHmmss) is cut to yyyy-MM-dd. This LocalDate is the base for
			// the sunrise and sunset strings below and for every forecast date.
			String formatedDate = ClientDPUtil.convertToSpecifiedDateFormat(
					respArrayObj.optJSONObject(0)
					.optJSONObject("cityinfo").optString("time"),
					"yyyyMMddHHmmss", "yyyy-MM-dd", locale);
			CMAWeatherManager.completeResponseMap.put("LocalDate",formatedDate);
			String formatedDateEpoch = ClientDPUtil.convertStringToEpochString(
					respArrayObj.optJSONObject(0)
					.optJSONObject("cityinfo").optString("time"),
					"yyyyMMddHHmmss",  locale);
			CMAWeatherManager.completeResponseMap.put("LocalDateEpoch",formatedDateEpoch);

			// The forecast publication time, read as yyyyMMddHHmm, becomes the current-condition
			// ObservationDate. The trailing space in the target pattern separates it from the
			// offset appended below.
			String observationDate = ClientDPUtil.convertToSpecifiedDateFormat(respArrayObj
					.optJSONObject(1)
					.optJSONObject("forecast")
					.optString("time_of_forecast_published"),"yyyyMMddHHmm", "yyyy-MM-dd HH:mm a ", locale);
			String observationDateEpoch = String.valueOf(ClientDPUtil.convertStringToDate(respArrayObj
					.optJSONObject(1)
					.optJSONObject("forecast")
					.optString("time_of_forecast_published"),"yyyyMMddHHmm",  locale).getTime());
			
			
			CMAWeatherManager.completeResponseMap.put("ObservationDate",(observationDate+temp));
			
			CMAWeatherManager.completeResponseMap.put("ObservationDateEpoch",(observationDateEpoch));
			
	
			// Expects "sunrise|sunset", for example "05:30|18:45" splits into "05:30" and "18:45".
			// The pipe is escaped because split takes a regex. Without a pipe the array has one
			// element, and reading index 1 throws ArrayIndexOutOfBoundsException.
			String sun_rise_set =  respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(0).optString("time_of_sunrise_and_sunset");
			String[] sun_rise_set_split = sun_rise_set.split("\\|");
			
			 String sunrise = sun_rise_set_split[0];
			 String sunset = sun_rise_set_split[1];
			    
			    // Joining with LocalDate gives strings such as "yyyy-MM-dd 05:30", which match
			    // originalFormat for both the epoch parse and the reformat below.
			    String sunRiseTime = CMAWeatherManager.completeResponseMap.get("LocalDate")+" "+sunrise;
			    String sunSetTime = CMAWeatherManager.completeResponseMap.get("LocalDate")+" "+sunset;
		         String originalFormat="yyyy-MM-dd HH:mm";
		        
		        // The epochs are computed from the 24-hour strings before the strings are
		        // reformatted, so they do not depend on hourfmt.
		        String sunRiseEpoch= String.valueOf(ClientDPUtil.convertStringToDate(sunRiseTime, originalFormat, locale).getTime());
		        CMAWeatherManager.completeResponseMap.put("sunRiseTimeEpoch", sunRiseEpoch);
		        String sunSetEpoch= String.valueOf(ClientDPUtil.convertStringToDate(sunSetTime, originalFormat, locale).getTime());
		        CMAWeatherManager.completeResponseMap.put("sunSetTimeEpoch", sunSetEpoch);
		        
		        String targetFormate = "yyyy-MM-dd HH:mm";
			    // "12" switches the hour to hh and adds the "a" marker. A null hourfmt throws here.
			    if(hourfmt.equals("12"))
			    {
			    	targetFormate = "yyyy-MM-dd hh:mm a"; 
			    }
			    // With hourfmt "12", "…18:45" becomes "…06:45 PM" followed by a space and the
			    // offset, for example "+0800". With any other value the 24-hour text is kept.
			    sunRiseTime= ClientDPUtil.convertToSpecifiedDateFormat(sunRiseTime, originalFormat, targetFormate, locale)+" "+temp;
			    sunSetTime= ClientDPUtil.convertToSpecifiedDateFormat(sunSetTime, originalFormat, targetFormate, locale)+" "+temp;
			    
	            CMAWeatherManager.completeResponseMap.put("sunRiseTime", sunRiseTime);
	            CMAWeatherManager.completeResponseMap.put("sunSetTime", sunSetTime);
			
			// International cities have no current-conditions block, so the shared map is filled
			// from the first forecast before the XML is built.
			if(true == isInternationCity) {
				fillCurrentConditionsWithFirstForecast(unitSystem, unitSystemMap,respArrayObj);	
			}
			
						// The XML is rendered only in step 4, after all shared entries for this
						// request are in place.
						hashMapToXML(unitSystem, unitSystemMap, respArrayObj,mResponseMap);
					}

					return mResponseMap;
				}
				/**
				 * For International city, we dont get current weather api, so
				 * filling CurrentConditions with forecast
				 */
				private void fillCurrentConditionsWithFirstForecast(String unitSystem,
						Map<String, String> unitSystemMap, JSONArray respArrayObj) {
					// Each field takes the day-0 daytime value and falls back to the night value
					// when that is empty. The temperature is converted to Fahrenheit here for
					// imperial units, which is why hashMapToXML skips its own conversion when
					// isInternationCity is set.
					String highTemp = "";
					String WindSpeed="";
					String phenomenon_ID ="";
					String Wind_Direction="";
					
					highTemp=respArrayObj.optJSONObject(1)
					.optJSONObject("forecast").optJSONArray("forecasts_array")
					.optJSONObject(0).optString("temperature_of_daytime_degree_C");
					
					
					if(highTemp==null || highTemp.length()==0){
						highTemp=respArrayObj.optJSONObject(1)
						.optJSONObject("forecast").optJSONArray("forecasts_array")
						.optJSONObject(0).optString("temperature_of_night_degree_C");
					}
					
					WindSpeed=respArrayObj.optJSONObject(1)
					.optJSONObject("forecast").optJSONArray("forecasts_array")
					.optJSONObject(0).optString("wind_force_ID_daytime");
					
					
					if(WindSpeed==null || WindSpeed.length()==0){
						WindSpeed=respArrayObj.optJSONObject(1)
						.optJSONObject("forecast").optJSONArray("forecasts_array")
						.optJSONObject(0).optString("wind_force_ID_of_night");
					}
					
					
					phenomenon_ID=respArrayObj.optJSONObject(1)
					.optJSONObject("forecast").optJSONArray("forecasts_array")
					.optJSONObject(0).optString("weather_phenomenon_ID_of_daytime");
					
					
					if(phenomenon_ID==null || phenomenon_ID.length()==0){
						phenomenon_ID=respArrayObj.optJSONObject(1)
						.optJSONObject("forecast").optJSONArray("forecasts_array")
						.optJSONObject(0).optString("weather_phenomenon_ID_of_night");
					}
					
					Wind_Direction=respArrayObj.optJSONObject(1)
					.optJSONObject("forecast").optJSONArray("forecasts_array")
					.optJSONObject(0).optString("wind_direction_ID_of_daytime");
					
					
					if(Wind_Direction==null || Wind_Direction.length()==0){
						Wind_Direction=respArrayObj.optJSONObject(1)
						.optJSONObject("forecast").optJSONArray("forecasts_array")
						.optJSONObject(0).optString("wind_direction_ID_of_night");
					}

					if(unitSystem.equalsIgnoreCase("imperial")){
						highTemp=ClientDPUtil.cTofConvertor(highTemp);
					}
					
					CMAWeatherManager.completeResponseMap.put("CurrentTemperature",
							highTemp);
					
					// The forecast has no humidity field, so humidity is cleared and no earlier
					// value is left in the shared map.
					CMAWeatherManager.completeResponseMap
					.put("CurrentHumidity",
							"");
					CMAWeatherManager.completeResponseMap.put("CurrentWindDirectionID",
							Wind_Direction);

					
					CMAWeatherManager.completeResponseMap
					.put("CurrentWeatherPhenomenonId",
							phenomenon_ID);
					CMAWeatherManager.completeResponseMap
					.put("CurrentWindForceLevel",
							WindSpeed);
				}

				/**
				 * Builds a VBTList document with one Item. The Item holds location, a
				 * CurrentCondition block read mostly from the shared map, and seven Forecast
				 * entries. The document is serialised to text and stored in mResponseMap under
				 * "response". Several fields are written as fixed or empty values.
				 */
				private void hashMapToXML(String unitSystem,
						Map<String, String> unitSystemMap, JSONArray respArrayObj,
						Map<String, String> mResponseMap) throws ParserConfigurationException,
						TransformerFactoryConfigurationError,
						TransformerConfigurationException, TransformerException,
						Exception {
					DocumentBuilderFactory docFactory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
					// root elements
					Document doc = docBuilder.newDocument();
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
					boolean engLoc = false;
					Locale locale=Locale.CHINESE;
					// Repeats the locale choice from parseJSON, reading the same
					// "languageCodeForTranslation" entry.
					engLoc=((CMAWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation") && CMAWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")))?true:false;
					if (engLoc) {
						locale = Locale.ENGLISH;
					}

					// Adding City Element
					Element City = doc.createElement("City");
					City.setTextContent(CMAWeatherManager.completeResponseMap
							.get("City"));
					Item.appendChild(City);

					// Adding State Element
					Element State = doc.createElement("State");
					Item.appendChild(State);

					// Each createAttribute call makes a new node, so reusing the attr variable is
					// harmless. setAttributeNode adds it to the element under its own name.
					Attr attr = doc.createAttribute("name");
					attr.setValue(CMAWeatherManager.completeResponseMap
							.get("StateName"));
					State.setAttributeNode(attr);
					attr = doc.createAttribute("code");
					attr.setValue("");
					State.setAttributeNode(attr);

					// Adding Country Element
					Element Country = doc.createElement("Country");
					Country.setTextContent(CMAWeatherManager.completeResponseMap
							.get("Country"));
					Item.appendChild(Country);

					Element CurrentCondition = doc.createElement("CurrentCondition");
					Item.appendChild(CurrentCondition);

					Element Temperature = doc.createElement("Temperature");
					CurrentCondition.appendChild(Temperature);
					
							// set value for temperature
					attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("temperature"));
							            Temperature.setAttributeNode(attr);
							            
							            // valueOfTemp is the displayed value, and celsiusTemp
							            // feeds the feels-like band. For international cities
							            // CurrentTemperature may already be in Fahrenheit, so the
							            // Celsius day-0 value is read again from the forecast,
							            // falling back to night when daytime is empty.
							            String valueOfTemp = CMAWeatherManager.completeResponseMap
										.get("CurrentTemperature");
							            String celsiusTemp = valueOfTemp;
							            if(isInternationCity){
							            	JSONObject firstForecast = respArrayObj.optJSONObject(1).optJSONObject("forecast").optJSONArray("forecasts_array").optJSONObject(0);
							            	celsiusTemp = firstForecast.optString("temperature_of_daytime_degree_C");
							            	if(celsiusTemp.length()==0){
							            		celsiusTemp = firstForecast.optString("temperature_of_night_degree_C");
							            	}
							            }
							                                // Domestic temperatures are still in Celsius and are
							                                // converted here. International ones were converted
							                                // in fillCurrentConditionsWithFirstForecast, and the
							                                // !isInternationCity test keeps them from being
							                                // converted twice.
							                                if(unitSystem.equalsIgnoreCase("imperial") && !isInternationCity){
							                                	valueOfTemp=ClientDPUtil.cTofConvertor(valueOfTemp);
							                                }
							        attr = doc.createAttribute("value");
							        // CurrentTemperature is null when no step stored it; the
							        // attribute is then written as "".
							        if(valueOfTemp==null) {
							        			attr.setValue("");            
							                                }
							        else{
							        			attr.setValue(valueOfTemp);  
							                                }
					Temperature.setAttributeNode(attr);

					Element FeelsLike = doc.createElement("FeelsLike");
					CurrentCondition.appendChild(FeelsLike);
					attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("temperature"));
					FeelsLike.setAttributeNode(attr);
					attr = doc.createAttribute("value");
							// FeelsLike repeats the Temperature value and adds a text band.
							if(valueOfTemp==null) {
							attr.setValue("");          
							                                }
					else{
							attr.setValue(valueOfTemp);
							                                }
												        			        			 FeelsLike.setAttributeNode(attr);
							attr = doc.createAttribute("text");
							// The feels-like band is computed from the Celsius value, before any
							// imperial conversion.
							attr.setValue(getVBTFeelsLike(celsiusTemp));
							            FeelsLike.setAttributeNode(attr);

							            Element Pressure = doc.createElement("Pressure");
							            CurrentCondition.appendChild(Pressure);
							attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("pressure"));
							            Pressure.setAttributeNode(attr);
							attr = doc.createAttribute("value");
							attr.setValue("24");
							Pressure.setAttributeNode(attr);

							Element Visibility = doc.createElement("Visibility");
							CurrentCondition.appendChild(Visibility);
							attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("distance"));
							Visibility.setAttributeNode(attr);
							attr = doc.createAttribute("value");
							attr.setValue("");
							Visibility.setAttributeNode(attr);

							Element WindSpeed = doc.createElement("WindSpeed");
							CurrentCondition.appendChild(WindSpeed);
							attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("speed"));
							            WindSpeed.setAttributeNode(attr);       
							            // The stored wind force level is mapped to a speed through
							            // windForceMapping. The speed is passed through mphToKph
							            // only when unitSystem is "metric".
							            String windSpeed=CMAJSONKeyMap.windForceMapping.get(CMAWeatherManager.completeResponseMap.get("CurrentWindForceLevel"));
							                                            
							            if(unitSystem.equalsIgnoreCase("metric"))
							                                                {
							            	windSpeed=ClientDPUtil.mphToKph(windSpeed);
							                                                }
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
							// A phenomenon id missing from skyCodeMapping gives a null lookup,
							// which is written as an empty code.
							String skycode = CMAJSONKeyMap.skyCodeMapping.get((CMAWeatherManager.completeResponseMap.get("CurrentWeatherPhenomenonId")));
							if(skycode != null){
							        attr.setValue(skycode.trim());
							        }
							else{
							        attr.setValue("");
							        }
							SkyCode.setAttributeNode(attr);
							attr = doc.createAttribute("desc");
							attr.setValue(CMAJSONKeyMap.weatherPhenomenonMapping.get(CMAWeatherManager.completeResponseMap.get("CurrentWeatherPhenomenonId")));
							System.out.println("Alex " +CMAJSONKeyMap.weatherPhenomenonMapping.get(CMAWeatherManager.completeResponseMap.get("CurrentWeatherPhenomenonId")));
							SkyCode.setAttributeNode(attr);
							attr = doc.createAttribute("providercode");
							attr.setValue(CMAWeatherManager.completeResponseMap.get("CurrentWeatherPhenomenonId"));
							SkyCode.setAttributeNode(attr);

							String uvIndexToday="";
							// Written as an empty string when the shared map has no UVIndexToday
							// entry.
							if(CMAWeatherManager.completeResponseMap.get("UVIndexToday")!= null){
							uvIndexToday=CMAWeatherManager.completeResponseMap.get("UVIndexToday");
							}
							Element UVIndex = doc.createElement("UVIndex");
							UVIndex.setTextContent(uvIndexToday);
							CurrentCondition.appendChild(UVIndex);


							Element AirQuality = doc.createElement("AirQuality");
							CurrentCondition.appendChild(AirQuality);
							
							
							    // The index counts as provided only when the shared entry exists
							    // and is non-empty. Step 3 stores "" for a missing or failed
							    // index.
							    boolean AQI_provided = false;
							    if(CMAWeatherManager.completeResponseMap.containsKey("AirQualityIndex")){
							    	String AQI = CMAWeatherManager.completeResponseMap.get("AirQualityIndex");
							        if(AQI != null && !AQI.isEmpty()){
							        	AQI_provided = true;
							        }
							    }
							    
							    DataPortalSvoiceLogger.debug("Air Quality Index provided: " + AQI_provided);
							    
							    boolean PM_provided = false;
							    boolean RT_provided = false;
							    
							    if(CMAWeatherManager.completeResponseMap.containsKey("ParticulateMatter")){
							    	String PM = CMAWeatherManager.completeResponseMap.get("ParticulateMatter");
							        if(PM != null && !PM.isEmpty()){
							        	PM_provided = true;
							        }
							    }
							    
							    DataPortalSvoiceLogger.debug("Particualte Matter provided : " + PM_provided);
							    
							    // The ParticulateMatter2_5 and AirQualityIndex elements are always
							    // present. They get text only when their value is provided, so
							    // consumers see empty elements instead of missing ones.
							    Element ParticulateMatter = doc.createElement("ParticulateMatter2_5");
							AirQuality.appendChild(ParticulateMatter);
							
							    
							    if( PM_provided) {
								    String partMatter = CMAWeatherManager.completeResponseMap.get("ParticulateMatter");
								    ParticulateMatter.setTextContent(partMatter);
							    }
							    
							
							Element AQIndex = doc.createElement("AirQualityIndex");
							AirQuality.appendChild(AQIndex);
							
							
							    if(AQI_provided) {
								    String AQI = CMAWeatherManager.completeResponseMap.get("AirQualityIndex");
								    AQIndex.setTextContent(AQI);
							    }
							    
							    // A non-empty ReleaseTime means the step 3 release-time block ran
							    // to its end. The AirQualityObservationDate and epoch entries used
							    // below were written together with it.
							    if(CMAWeatherManager.completeResponseMap.containsKey("ReleaseTime")){
							    	String RT = CMAWeatherManager.completeResponseMap.get("ReleaseTime");
							        if(RT != null && !RT.isEmpty()){
							        	RT_provided = true;
							        }
							    }
							    
							    DataPortalSvoiceLogger.debug("Release Time provided : " + RT_provided);
							    
							    
							    
							    if( RT_provided) {
							    	// new Long(String) parses the epoch string stored in step 3; a
							    	// non-numeric value throws NumberFormatException.
							    	AirQuality.appendChild(ClientDPUtil.createDateElement(doc,"ObservationDate",
							    			CMAWeatherManager.completeResponseMap.get("AirQualityObservationDate"),
							        		            				new Long(CMAWeatherManager.completeResponseMap
							        		            						.get("AirQualityObservationDateEpoch")),
							        		            							locale,CMAWeatherManager.completeResponseMap.get("CalcuatedTimeZone"),true,false));
							    } else {
							    	// Without a release time an empty ObservationDate element
							    	// keeps the AirQuality structure the same.
							    	Element ODate = doc.createElement("ObservationDate");
									    AirQuality.appendChild(ODate);
							    }
							
							Element Pollen = doc.createElement("Pollen");
							// Pollen is always a single space.
							Pollen.setTextContent(" ");
							CurrentCondition.appendChild(Pollen);


							Element Humidity = doc.createElement("Humidity");
							Humidity.setTextContent(CMAWeatherManager.completeResponseMap
									.get("CurrentHumidity"));
							CurrentCondition.appendChild(Humidity);

							Element WindDirection = doc.createElement("WindDirection");
							// A wind direction id missing from windDirectionMapping gives null
							// text.
							WindDirection.setTextContent(CMAJSONKeyMap.windDirectionMapping.get(CMAWeatherManager.completeResponseMap
									.get("CurrentWindDirectionID")));                              
							                CurrentCondition.appendChild(WindDirection);

							Element Description = doc.createElement("Description");
							Description.setTextContent(CMAJSONKeyMap.weatherPhenomenonMapping.get(CMAWeatherManager.completeResponseMap
									.get("CurrentWeatherPhenomenonId")));
							CurrentCondition.appendChild(Description);

							Element MobileLink = doc.createElement("MobileLink");
							MobileLink.setTextContent("");
							CurrentCondition.appendChild(MobileLink);

							Element IsDayTime = doc.createElement("IsDayTime");
							String val = "true";
							// Day or night is decided by AppUtility.isNight(), not by the sunrise
							// and sunset values computed in step 4.
							if(AppUtility.isNight()) val= "false";
							            IsDayTime.setTextContent(val);
							CurrentCondition.appendChild(IsDayTime);

							// Each date element pairs the display string from step 4 with its
							// epoch string, parsed here with new Long. All of them share the
							// normalised CalcuatedTimeZone offset.
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"ObservationDate",
									CMAWeatherManager.completeResponseMap.get("ObservationDate"),
									            				new Long(CMAWeatherManager.completeResponseMap
							        		            						.get("ObservationDateEpoch")),
							        		            							locale,CMAWeatherManager.completeResponseMap.get("CalcuatedTimeZone"),true,false));
							        
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"LocalDate",
									CMAWeatherManager.completeResponseMap.get("LocalDate"),
									            				new Long(CMAWeatherManager.completeResponseMap
							        		            						.get("LocalDateEpoch")),
							        		            							locale,CMAWeatherManager.completeResponseMap.get("CalcuatedTimeZone"),false,false));
							      
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"Sunrise",
									CMAWeatherManager.completeResponseMap.get("sunRiseTime"),
									            				new Long(CMAWeatherManager.completeResponseMap
							        		            						.get("sunRiseTimeEpoch")),
							        		            							locale,CMAWeatherManager.completeResponseMap.get("CalcuatedTimeZone"),true,false));        
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"Sunset",
									CMAWeatherManager.completeResponseMap.get("sunSetTime"),
									            				new Long(CMAWeatherManager.completeResponseMap
							        		            						.get("sunSetTimeEpoch")),
							        		            							locale,CMAWeatherManager.completeResponseMap.get("CalcuatedTimeZone"),true,false));        
							                            
							        
							// Moonrise and moonset are written with an empty string and a zero
							// epoch.
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"Moonrise",
									"",new Long(0),
									locale,"",false,true));
							
							CurrentCondition.appendChild(ClientDPUtil.createDateElement(doc,"Moonset",
									"",new Long(0),
									locale,"",false,true));
													
							// forecast
							Element Forecasts = doc.createElement("Forecasts");
							Item.appendChild(Forecasts);

							// Always builds seven forecasts, indices 0 through 6.
							// createForeCastElement reads forecasts_array entry i, so fewer than
							// seven entries makes optJSONObject(i) return null and the following
							// call throw NullPointerException. LocalDate is parsed again on each
							// pass with the chosen locale.
							for (int i = 0; i < 7; i++) {
								String date = CMAWeatherManager.completeResponseMap
										.get("LocalDate");
								SimpleDateFormat originalFormat = new SimpleDateFormat(
										"yyyy-MM-dd", locale);
								Date localDate = originalFormat.parse(date);

								Element forecast = createForeCastElement(doc, i,
										                                            			        			respArrayObj, localDate, unitSystem,unitSystemMap);
								Forecasts.appendChild(forecast);

							}

							// write the content into String
							TransformerFactory transformerFactory = TransformerFactory
									.newInstance();
							Transformer transformer = transformerFactory
									.newTransformer();
							DOMSource source = new DOMSource(doc);

							OutputStream os = new ByteArrayOutputStream();

							StreamResult result = new StreamResult(os);

							// The transformer uses default output settings.
							// ByteArrayOutputStream.toString decodes the bytes with the platform
							// default charset.
							transformer.transform(source, result);

							// The XML declaration is removed whatever attributes it carries, such
							// as standalone.
							mResponseMap.put("response",
									os.toString()
									.replaceFirst(
											"<\\?xml[^>]*\\?>",
											""));

						}

						/**
						 * Builds one Forecast element from forecasts_array entry i. Day 0 takes
						 * its high and low from TemperatureHigh and TemperatureLow so it gets the
						 * next-day fallback from step 4. Feels-like text is computed on the
						 * Celsius values before any Fahrenheit conversion. The weather code and
						 * text use the daytime phenomenon id, falling back to the night id. The
						 * Date child is LocalDate advanced by i days.
						 */
						private Element createForeCastElement(Document doc, int i,
						    		                                        JSONArray respArrayObj, Date LocalDate, String unitSystem, Map<String, String> unitSystemMap) throws Exception {
							Element Forecast = doc.createElement("Forecast");
							Attr attr = doc.createAttribute("index");
							attr.setValue("" + i);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("mode");
							attr.setValue(unitSystemMap.get("temperature"));
							Forecast.setAttributeNode(attr);
							attr = doc.createAttribute("high");
							String HighTemp=respArrayObj.optJSONObject(1)
							.optJSONObject("forecast").optJSONArray("forecasts_array")
							.optJSONObject(i).optString("temperature_of_daytime_degree_C");
							
							// For index 0, a day-0 daytime value of "" is replaced by the stored
							// TemperatureHigh, which may hold the day-1 value.
							if(i==0){
								if(CMAWeatherManager.completeResponseMap.containsKey("TemperatureHigh")){
							HighTemp=CMAWeatherManager.completeResponseMap.get("TemperatureHigh");
								}
							}
							// The band is taken from the Celsius string, so it does not change
							// with the unit system.
							String feelhightext=getVBTFeelsLike(HighTemp);
							if(unitSystem.equalsIgnoreCase("imperial")){
								HighTemp=ClientDPUtil.cTofConvertor(HighTemp);
							}
							attr.setValue(HighTemp);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("low");
							String LowTemp=respArrayObj.optJSONObject(1)
							.optJSONObject("forecast").optJSONArray("forecasts_array")
							.optJSONObject(i).optString("temperature_of_night_degree_C");
							if(i==0){
								if(CMAWeatherManager.completeResponseMap.containsKey("TemperatureLow")){
							LowTemp=CMAWeatherManager.completeResponseMap.get("TemperatureLow");
								}
							}      
							        			        		 String feellowtext=getVBTFeelsLike(LowTemp);
							        			        		if(unitSystem.equalsIgnoreCase("imperial")){                
							        			        			LowTemp=ClientDPUtil.cTofConvertor(LowTemp);
							        			        		}       		 

							attr.setValue(LowTemp);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("feelhightext");
							attr.setValue(feelhightext);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("feellowtext");
							attr.setValue(feellowtext);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("windspeed");
							attr.setValue(""); 
							Forecast.setAttributeNode(attr);
							
							attr = doc.createAttribute("windspeedmode");
							attr.setValue("");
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
							String providercodevalue = CMAJSONKeyMap.skyCodeMapping.get(respArrayObj.optJSONObject(1)
									.optJSONObject("forecast").optJSONArray("forecasts_array")
									.optJSONObject(i).optString("weather_phenomenon_ID_of_daytime"));
							// Falls back to the night id when the daytime id is empty or has no
							// skyCodeMapping entry; a null or empty result is written as "".
							if(providercodevalue == null || providercodevalue.length()==0) {
								providercodevalue = CMAJSONKeyMap.skyCodeMapping.get(respArrayObj.optJSONObject(1)
												.optJSONObject("forecast").optJSONArray("forecasts_array")
												.optJSONObject(i).optString("weather_phenomenon_ID_of_night"));
							}
							if(providercodevalue != null && providercodevalue.length()!=0){
							attr = doc.createAttribute("code");
							attr.setValue(providercodevalue.trim());
							Forecast.setAttributeNode(attr);}
							else{
								attr = doc.createAttribute("code");
								attr.setValue("");
								Forecast.setAttributeNode(attr);
							}

							attr = doc.createAttribute("desc");
							String phenomenon_ID=
									respArrayObj.optJSONObject(1)
									.optJSONObject("forecast").optJSONArray("forecasts_array")
									.optJSONObject(i).optString("weather_phenomenon_ID_of_daytime");
							String phenomenonDesc;
							// Unlike the code lookup, this falls back to the night id only when
							// the daytime id is empty. A non-empty daytime id missing from
							// weatherPhenomenonMapping gives "Unknown" even when the night id has
							// a mapping.
							if(phenomenon_ID==null || phenomenon_ID.length()==0){
								phenomenonDesc =CMAJSONKeyMap.weatherPhenomenonMapping.get(respArrayObj.optJSONObject(1)
										.optJSONObject("forecast").optJSONArray("forecasts_array")
										.optJSONObject(i).optString("weather_phenomenon_ID_of_night"));
							}
							else{
								phenomenonDesc =CMAJSONKeyMap.weatherPhenomenonMapping.get(respArrayObj.optJSONObject(1)
										.optJSONObject("forecast").optJSONArray("forecasts_array")
										.optJSONObject(i).optString("weather_phenomenon_ID_of_daytime"));
								
							}
							if(phenomenonDesc != null){
							attr.setValue(phenomenonDesc);
							Forecast.setAttributeNode(attr);
							}
							else{
								attr.setValue("Unknown");
								Forecast.setAttributeNode(attr);
							}
							
							attr = doc.createAttribute("providercodedesc");
							if(phenomenonDesc != null){
							attr.setValue(phenomenonDesc);
							Forecast.setAttributeNode(attr);
							}
							else{
								attr.setValue("Unknown");
								Forecast.setAttributeNode(attr);
							}

							attr = doc.createAttribute("providercode");

							// providercode holds the raw id, daytime or else night, never the
							// mapped text.
							if(phenomenon_ID==null || phenomenon_ID.length()==0){
								phenomenon_ID=respArrayObj.optJSONObject(1)
								.optJSONObject("forecast").optJSONArray("forecasts_array")
								.optJSONObject(i).optString("weather_phenomenon_ID_of_night");
							}    
							attr.setValue(phenomenon_ID);
							Forecast.setAttributeNode(attr);

							attr = doc.createAttribute("mobilelink");
							attr.setValue("");
							Forecast.setAttributeNode(attr);

							// Calendar.getInstance uses the device's default time zone. Adding i
							// days to LocalDate gives the date for this forecast index, with month
							// and year rollover handled by Calendar.
							Calendar cal = Calendar.getInstance();
							cal.setTime(LocalDate);
							cal.add(Calendar.DATE, i);
							
							// This formatter uses the default locale, while the locale chosen
							// below is passed only to createDateElement.
							DateFormat targetFormate = new SimpleDateFormat("yyyy-MM-dd");
							Locale locale= Locale.CHINESE;
							boolean engLoc=false;
							engLoc=((CMAWeatherManager.completeResponseMap.containsKey("languageCodeForTranslation") && CMAWeatherManager.completeResponseMap.get("languageCodeForTranslation").equals("en")))?true:false;
							if (engLoc) {
								locale = Locale.ENGLISH;
							}
							Element dateElement = ClientDPUtil.createDateElement(doc,
									"Date",
									targetFormate.format(cal.getTime()),
									cal.getTimeInMillis(),locale,"",false,false);

							Forecast.appendChild(dateElement);
							return Forecast;
						}
						/**
						 * Maps a Celsius string to Cold, Cool, Warm or Hot. Input that does not
						 * parse as a number, such as "", returns a single space. Only
						 * NumberFormatException is caught, so a null argument propagates
						 * NullPointerException from Double.parseDouble.
						 */
						private String getVBTFeelsLike(String temperature) {
							String s = " ";
							double temp = 0;

							try {
								temp = Double.parseDouble(temperature);
								} catch (NumberFormatException e) {
										return s;
										}

							// The bands are tested from coldest upward with strict less-than, so a
							// value equal to a bound falls into the next band. A value at or above
							// WARM_CHIGH is Hot.
							if (temp < SvoiceClientDPConstants.COLD_CHIGH.doubleValue()) {
								s = "Cold";
								} else if (temp < SvoiceClientDPConstants.COOL_CHIGH.doubleValue()) {
										s = "Cool";
										} else if (temp < SvoiceClientDPConstants.WARM_CHIGH.doubleValue()) {
								                                    				                        		 s = "Warm";
								                                    				                        				 } else {
								                                    				                        				 s = "Hot";
								                                    				                        				 }
								return s;
								}

						/**
						 * XML input is not parsed by this class; the method always returns null.
						 */
						@Override
						public Object parseXML() {
							return null;
						}

					    }
