/*
 * Turns a natural-language weather request into a parameter map, then fetches and parses weather
 * data from a sequence of web URLs. parseJSON copies the NLU fields into a map and picks a query
 * type: by city name, by given coordinates, or by the device's current location. The caller stores
 * that map with setRequestParam before requestHandler, which loads the language-specific mapping
 * tables and then runs getResponseFromURI. That method walks the configured URLs in order, so the
 * results of each step supply parameters to the next. It records the language code and raw
 * response in the static completeResponseMap, which all instances share.
 */
package com.samsung.svoiceclientdp;

import android.content.Context;
import android.location.Location;

import com.samsung.vsf.datamanager.DataListener;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* Domain specific class for Weatherparameters
* 
*/
public class WNChinaWeatherManager implements DomainManager {
    /**
     * Request parameters built by parseJSON; getResponseFromURI writes resolved coordinates and
     * parsed values back into this same map.
     */
    private Map<String, String> requestParam = new HashMap<String, String>();
    private DataListener mDataListener;
    
    /**
     * Static, so its entries are shared by every instance and outlive a single request; holds the
     * language code and the raw response of a parsed step under key "2".
     */
    public static Map<String, String> completeResponseMap = new HashMap<String, String>();
    
    private Context context;
    
    public WNChinaWeatherManager(Context context) {
        this.context = context;
    }

	/**
	 * requestHandler for Weather It fetches the response from the webs and
	 * returns the parsed string.
	 * @throws Exception 
	 * 
	 */
    @Override
    public String requestHandler() throws Exception {
    	// compute system language
        if(requestParam.get("languageCode").equalsIgnoreCase("zh")) {
        	// Requires requestParam to hold languageCode; "zh" in any letter case selects the
        	// Chinese phenomenon and wind tables, any other code the English ones.
        	WNChinaJSONKeyMap.weatherPhenomenonMappingZh();
        	WNChinaJSONKeyMap.windDirectionMappingZh();
        } else {
        	WNChinaJSONKeyMap.weatherPhenomenonMappingEn();
        	WNChinaJSONKeyMap.windDirectionMappingEn();
        }
        
        // The sky-code table is loaded whatever the language.
        WNChinaJSONKeyMap.weatherPhenomenonMappingForSkyCode();
        
        // keep language code for later use
        completeResponseMap.put("languageCodeForTranslation", requestParam.get("languageCode"));
        
        // The returned string is the parsed response of the last URL step that went through the
        // parser.
        String parsedResponse = getResponseFromURI();
        return parsedResponse;
    }

	/**
	 * JSON Parser for Weather JSON String Jsonparse process and return the
	 * request parameter map
	 * 
	 * @throws Exception
	 */
    @Override
    public Map<String, String> parseJSON(JSONObject dataFromNLU) throws Exception  {
        // agent is always put, as an empty string when the NLU JSON lacks it, because optString
        // defaults to empty.
        Map<String, String> driverRequestMap = new HashMap<String, String>();
        driverRequestMap.put("agent", dataFromNLU.optString("agent"));
        if (dataFromNLU.has("action")) {
            driverRequestMap.put("action", dataFromNLU.optJSONObject("action").optString("name"));
        }
        if (dataFromNLU.has("driverRequestId")) {
            driverRequestMap.put("driverRequestId", dataFromNLU.optString("driverRequestId"));
            
        }
        if (dataFromNLU.has("data")) {
            JSONObject data = dataFromNLU.optJSONObject("data");

            if (data.has("domain")) {
                driverRequestMap.put("domain", data.optJSONObject("domain").optString("value"));
            }

            // Each optional field is copied only when its key is present and its value is
            // non-empty, so an absent or blank field stays missing from the map rather than
            // mapping to an empty string.
            if (data.has("userlat") && data.optJSONObject("userlat").optString("value").length() != 0) {
                driverRequestMap.put("lat", data.optJSONObject("userlat").optString("value"));
            }

            if (data.has("userlong") && data.optJSONObject("userlong").optString("value").length() != 0) {
                driverRequestMap.put("lon", data.optJSONObject("userlong").optString("value"));
            }
            
            if (data.has("city") && data.optJSONObject("city").optString("value").length() != 0) {
                driverRequestMap.put("city", data.optJSONObject("city").optString("value"));
            }
            
            if (data.has("state") && data.optJSONObject("state").optString("value").length() != 0) {
                driverRequestMap.put("state", data.optJSONObject("state").optString("value"));
            }
            
            if (data.has("country") && data.optJSONObject("country").optString("value").length() != 0) {
                driverRequestMap.put("country", data.optJSONObject("country").optString("value"));
            }

            if (data.has("provider") && data.optJSONObject("provider").optString("value").length() != 0) {
                driverRequestMap.put("provider", data.optJSONObject("provider").optString("value"));
            }
            
            if (data.has("units") && data.optJSONObject("units").optString("value").length() != 0) {
                driverRequestMap.put("units", data.optJSONObject("units").optString("value"));
            }
            // The NLU field language is stored under languageCode, the key requestHandler reads.
            if (data.has("language") && data.optJSONObject("language").optString("value").length() != 0) {
                driverRequestMap.put("languageCode", data.optJSONObject("language").optString("value"));
            }
            if (data.has("hourfmt") && data.optJSONObject("hourfmt").optString("value").length() != 0) {
                driverRequestMap.put("hourfmt", data.optJSONObject("hourfmt").optString("value"));
            }
            if (data.has("apiver") && data.optJSONObject("apiver").optString("value").length() != 0) {
                driverRequestMap.put("apiver", data.optJSONObject("apiver").optString("value"));
            }
        }
        
        // A city name takes priority over coordinates: input holding city, lat and lon yields
        // queryType weather.city, and areaName receives a copy of the city name.
        if(driverRequestMap.containsKey("city")) {
			// query by city name
        	String queryType = "weather.city";
            
			String city = driverRequestMap.get("city");
			driverRequestMap.put("areaName", driverRequestMap.get("city"));
			
			DataPortalSvoiceLogger.info("using city name");
			driverRequestMap.put("queryType", queryType);
			driverRequestMap.put("city", city);
		} else if(driverRequestMap.containsKey("lat") && driverRequestMap.containsKey("lon")) {
			DataPortalSvoiceLogger.info("using lat/long");
			driverRequestMap.put("queryType", "weather.coord");
		} else {
			// get action.weather.coord
			DataPortalSvoiceLogger.info("using lat/long from client");
			 try {
		    	 	// Falls back to the device's current location; if that is null, queryType is
		    	 	// still weather.coord but lat and lon stay absent.
		    	 	Location location = AppUtility
							.getCurrentLocation(DPManager.mContext);
					
					if (location != null) {
						String latitude = location.getLatitude() + "";
						String longitude = location.getLongitude() + "";
						driverRequestMap.put("lat", latitude);
						driverRequestMap.put("lon", longitude);
					}
					driverRequestMap.put("queryType", "weather.coord");
				} catch (NullPointerException e) {
					// A NullPointerException while reading the location is reported as DPException
					// with code 104.
					DataPortalSvoiceLogger.error("Location info is not provided. Exception Details : "
                            + e.getMessage());
					throw new DPException("104");
				}
		}

        return driverRequestMap;
    }

	/**
	 * To fetch the data from the web
	 * 
	 * @throws Exception
	 */
    @Override
    public String getResponseFromURI() throws Exception  {

        DataPortalSvoiceLogger.info("Inside WeatherManager.getURIGenerator() method ");

        String response = null;
        QueryURLRelationBuilder builder = null;
        QueryURLRelation urlRelations = null;
     
        // URL templates come from the Weather/WeatherNewsChina relation set, chosen by the
        // queryType parseJSON stored.
        builder = new QueryURLRelationBuilder("Weather", "WeatherNewsChina");
        urlRelations = builder.getQueryURLRelations(requestParam.get("queryType"));
        
        Map<String,String> allInformationMap = new HashMap<String, String>();
        // This aliases requestParam rather than copying it, so values put below are visible
        // through getRequestParam and to later URL steps.
        allInformationMap = requestParam;
        URI mUri;
        Integer noOfURLs = urlRelations.getNoOfURLs();
        URI uriArray[] = new URI[noOfURLs - 1];
        // Steps run from 1 to noOfURLs inclusive, and each URL is generated from the map as it
        // stands after the earlier steps; for weather.city with two URLs, step 1 resolves the city
        // to lat/lon and step 2 builds its URL with them.
        for (int i = 1; i <= noOfURLs; ++i) {
        	// decide which url to generate
        	mUri = new WNChinaWeatherRequestURIGenerator().generateURI(urlRelations, i, allInformationMap);
        	// if city name provided
        	if (i == 1 && "weather.city".equalsIgnoreCase(requestParam.get("queryType"))) {
        		// Step 1 of a city query is a lookup whose JSON holds a cities array; it is not
        		// passed to the parser.
        		response = NetworkTask.fetchDatafromWeb(mUri);
                JSONObject obj = new JSONObject(response);
                JSONArray cityArray = obj.getJSONArray("cities");
                int count = cityArray.length();
                String lat = null;
        		String lon = null;
        		// if more than one city and state info available
        		if (count != 1 && allInformationMap.containsKey("state")) {
        			String stateLocal = allInformationMap.get("state");
        			String countryLocal = null;
        			if(allInformationMap.containsKey("country")) {
        				countryLocal = allInformationMap.get("country");
        			}
        			for (int j = 0; j < count; ++j) {
        				if((stateLocal.equalsIgnoreCase(cityArray.getJSONObject(j).getString("state_cn")) 
        						|| stateLocal.equalsIgnoreCase(cityArray.getJSONObject(j).getString("state_en")))
        						&& (countryLocal == null || countryLocal.equalsIgnoreCase(cityArray.getJSONObject(j).getString("cc")))) 
        				{
        					lat = cityArray.getJSONObject(j).getString("lat");
        					lon = cityArray.getJSONObject(j).getString("lon");
        					// The first entry whose state (Chinese or English name) matches, and
        					// whose country code matches when a country is given, wins.
        					break;
        				}
        			}
        			
				} else {
					// get the first one by default.
					lat = cityArray.getJSONObject(0).getString("lat");
					lon = cityArray.getJSONObject(0).getString("lon");
				}
        		// If no city matched the state and country, lat and lon are stored as null.
        		allInformationMap.put("lat", lat);
				allInformationMap.put("lon", lon);
			} else {
				// Every other step is fetched, parsed with its step number, and its parsed keys
				// are merged into the map for the following steps.
				response = NetworkTask.fetchDatafromWeb(mUri);
				DataPortalSvoiceLogger.info("CP URL being used " + mUri);
				DataPortalSvoiceLogger.info("Raw response from CP " + response);
		
				// The raw text is kept under response so that completeResponseMap can copy it
				// below.
				allInformationMap.put("response", response);
				Map<String,String> temp = getResponseParser(response, i);
				// The parsed response becomes the candidate return value; a later step overwrites
				// it.
				response = temp.get("response");
		
				for(String key : temp.keySet()){
		
					if (!key.equals("response")) {
						allInformationMap.put(key, temp.get(key));
					} else {
						// Runs only when the parsed map holds a response key, and stores the raw
						// response, not the parsed one.
						completeResponseMap.put("2", allInformationMap.get("response"));
					}
				}
			}
        }         
        
        return response;
    }

	/**
	 * return requestParam
	 */
    @Override
    public Map<String, String> getRequestParam() {
        return requestParam;
    }

	/**
	 * Set request param
	 */
    @Override
    public void setRequestParam(Map<String, String> requestParam) {
        this.requestParam = requestParam;
    }

	/**
	 * getmDataListener()
	 */
    @Override
    public DataListener getmDataListener() {
        return mDataListener;
    }

	/**
	 * setmDataListener()
	 */
    @Override
    public void setmDataListener(DataListener mDataListener) {
        this.mDataListener = mDataListener;
    }

	/**
	 * get domain specific param for response
	 */
    @Override
    public Map<String, String> getDomainSpecificRespMap() {
        // Fixed agent and action values, independent of the request.
        Map<String, String> respMap = new HashMap<String, String>();
        respMap.put("agent", "Weather");
        respMap.put("action", "Forecast Reply");
        return respMap;
    }

	/**
	 * getResponseParser()
	 * 
	 * @throws Exception
	 */
    @Override
    public Map<String, String> getResponseParser(String response, int step) throws Exception {
        DataPortalSvoiceLogger.info("Inside WeatherManager.getResponseParser() method ");
        Map<String, String> responseMap = new HashMap<String, String>();

        // Parsing is delegated to WNChinaWeatherParser with the current requestParam and the URL
        // step number; the empty map created above is replaced.
        responseMap = new WNChinaWeatherParser().parseJSON(response, requestParam, step);
        DataPortalSvoiceLogger.info("parsed xml response" + responseMap);

        return responseMap;

    }
}
