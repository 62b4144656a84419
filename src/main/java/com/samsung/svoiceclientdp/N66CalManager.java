/*
 * Turns NLU JSON into a flat parameter map for holiday and calendar queries, calls the server and
 * parses the reply. parseJSON returns a new map without storing it, and the instance map is only
 * replaced through setRequestParam, which has to happen before requestHandler runs.
 * getResponseFromURI then looks up the URL template by the map's urlType, builds the URI, fetches
 * the body and hands it to N66CalParser through getResponseParser. Parsed entries other than the
 * response are merged back into the instance map, while the response itself goes into the static
 * completeResponseMap shared by every instance.
 */
package com.samsung.svoiceclientdp;

import com.samsung.vsf.datamanager.DataListener;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * N66CalManager is responsible for executing calendar DP request
 * and gets response data from server.
 * 
 */
public class N66CalManager implements DomainManager {
    
    /**
     * Static, so the response stored under key "1" is shared across all instances and overwritten
     * by each later request.
     */
    public static Map<String, String> completeResponseMap = new HashMap<String, String>();
	
	/**
	 * Parsed request data
	 */
	private Map<String, String> requestParam = new HashMap<String, String>();

	/**
	 * Data listener set by client to listen to async events
	 */
	private DataListener mDataListener;

	public N66CalManager() {

	}

	/**
	 * Builds the request parameter map from the NLU data and selects the
	 * query type and URL type.
	 * 
	 * @param dataFromNLU
	 * @return map
	 * @throws Exception
	 */
	public Map<String, String> parseJSON(JSONObject dataFromNLU)
			throws Exception {
		// This local map shadows the field of the same name; the field is not changed by this
		// method.
		Map<String, String> requestParam = new HashMap<String, String>();

		requestParam.put("agent", dataFromNLU.optString("agent"));
		if (dataFromNLU.has("action")) {
			requestParam.put("action", dataFromNLU.optJSONObject("action")
					.optString("name"));
		}

		if (dataFromNLU.has("driverRequestId")) {
			requestParam.put("driverRequestId",
					dataFromNLU.optString("driverRequestId"));
		}

		if (dataFromNLU.has("data")) {
			JSONObject data = dataFromNLU.optJSONObject("data");
			// Each optional field is copied only when present with a non-empty value; domain is
			// the one field copied even when its value is empty.
			if (data.has("provider")
					&& data.optJSONObject("provider").optString("value")
							.length() != 0) {
				requestParam.put("provider",
						data.optJSONObject("provider").optString("value"));
			}
			if (data.has("domain")) {
				requestParam.put("domain",
						data.optJSONObject("domain").optString("value"));
			}
			if (data.has("apiver")
					&& data.optJSONObject("apiver").optString("value")
							.length() != 0) {
				requestParam.put("apiver",
						data.optJSONObject("apiver").optString("value"));
			}
			if (data.has("language")
					&& data.optJSONObject("language").optString("value")
							.length() != 0) {
				requestParam.put("language", data.optJSONObject("language")
						.optString("value"));
			}
			if (data.has("eventtype")
					&& data.optJSONObject("eventtype").optString("value")
							.length() != 0) {
				requestParam.put("eventtype",
						data.optJSONObject("eventtype").optString("value"));
			}
			if (data.has("lat")
					&& data.optJSONObject("lat").optString("value").length() != 0) {
				requestParam.put("lat", data.optJSONObject("lat")
						.optString("value"));
			}
			if (data.has("long")
					&& data.optJSONObject("long").optString("value").length() != 0) {
				requestParam.put("long", data.optJSONObject("long").optString(
						"value"));
			}
			if (data.has("userlat")
					&& data.optJSONObject("userlat").optString("value")
							.length() != 0) {
				requestParam.put("userlat", data.optJSONObject("userlat")
						.optString("value"));
			}
			if (data.has("userlong")
					&& data.optJSONObject("userlong").optString("value")
							.length() != 0) {
				requestParam.put("userlong", data.optJSONObject("userlong")
						.optString("value"));
			}
			// The current time arrives as yyyy-MM-dd HH:mm:ss and is cut down to its yyyy-MM-dd
			// date part, stored under currentdatetime.
			if (data.has("currenttime")
					&& data.optJSONObject("currenttime").optString("value")
							.length() != 0) {
				String currentTime = ClientDPUtil
						.convertToSpecifiedDateFormat(data.optJSONObject(
								"currenttime").optString("value"),
								"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
								Locale.ENGLISH);
				requestParam.put("currentdatetime", currentTime);
			}
			// The country value is stored under the key countrycode, not country.
			if (data.has("country")
					&& data.optJSONObject("country").optString("value")
							.length() != 0) {
				requestParam.put("countrycode",
						data.optJSONObject("country").optString("value"));
			}
			// The converted start date is written under both startdate and date, so templates
			// using either placeholder get the same yyyy-MM-dd value.
			if (data.has("starttime")
					&& data.optJSONObject("starttime").optString("value")
							.length() != 0) {
				String startTime = ClientDPUtil
						.convertToSpecifiedDateFormat(
								data.optJSONObject("starttime").optString(
										"value"), "MM/dd/yyyy",
								"yyyy-MM-dd", Locale.ENGLISH);
				requestParam.put("startdate", startTime);
				requestParam.put("date", startTime);
			}
			if (data.has("endtime")
					&& data.optJSONObject("endtime").optString("value")
							.length() != 0) {
				String endTime = ClientDPUtil
						.convertToSpecifiedDateFormat(data.optJSONObject(
								"endtime").optString("value"),
								"MM/dd/yyyy", "yyyy-MM-dd",
								Locale.ENGLISH);
				requestParam.put("enddate", endTime);
			}
			// The name value is stored as holiday, and its presence is what selects the
			// holiday-date queries below.
			if (data.has("name")
					&& data.optJSONObject("name").optString("value").length() != 0) {
				requestParam.put("holiday", data.optJSONObject("name").optString(
						"value"));
			}
			if (data.has("next")
					&& data.optJSONObject("next").optString("value").length() != 0) {
				requestParam.put("next", data.optJSONObject("next").optString(
						"value"));
			}
		}

		// Priority is holiday first, then startdate, then the default getnextholiday. With a
		// holiday, next=true asks for the following date and next=false for the past date; any
		// other next value leaves querytype unset while urlType is still set.
		if (requestParam.containsKey("holiday")) {
			if (requestParam.containsKey("next")) {
				if (requestParam.get("next").equalsIgnoreCase("true")) {
					requestParam.put("querytype", "getnextdatefromholiday");
				} else if (requestParam.get("next").equalsIgnoreCase("false")) {
					requestParam.put("querytype", "getpastdatefromholiday");
				}
				requestParam.put("urlType",
						"calendar.getnextdatefromholiday_getprevdatefromholiday");
			} else {
				requestParam.put("querytype", "getnextdatefromholiday");
				requestParam.put("urlType",
						"calendar.getnextdatefromholiday_getprevdatefromholiday");
			}
		} else if (requestParam.containsKey("startdate")) {
			// With a start date, an end date selects the period query; otherwise next=true asks
			// for the following holiday, while next=false or no next asks for the holiday on that
			// date.
			if (requestParam.containsKey("enddate")) {
				requestParam.put("querytype", "getholidaywithperiod");
				requestParam.put("urlType", "calendar.getholidaywithperiod");
			} else if (requestParam.containsKey("next")) {
				if (requestParam.get("next").equalsIgnoreCase("true")) {
					requestParam.put("querytype", "getnextholiday");
				} else if (requestParam.get("next").equalsIgnoreCase("false")) {

					requestParam.put("querytype", "getholidaywithdate");
				}
				requestParam.put("urlType",
						"calendar.getnextholiday_getholidaywithdate");
			} else {
				requestParam.put("querytype", "getholidaywithdate");
				requestParam.put("urlType",
						"calendar.getnextholiday_getholidaywithdate");
			}

		} else {
			requestParam.put("querytype", "getnextholiday");
			requestParam.put("urlType",
					"calendar.getnextholiday_getholidaywithdate");
		}

		System.out.println("-----------" + requestParam);
		return requestParam;

	}

	@Override
	// Get the response from URI.
	public String getResponseFromURI() throws Exception {
		DataPortalSvoiceLogger.info("Inside POIManager.getURIGenerator() method ");
		String jsonString = null;
        
        // These names select the template set; the urlType chosen in parseJSON must be a key of
        // queryURLRelationMap, otherwise the lookup gives null.
        String domain = "Calender";
        String serviceName = "";
        QueryURLRelationBuilder queryURLRelationBuilder = new QueryURLRelationBuilder(
                domain,serviceName);
        QueryURLRelation queryURLRelations = queryURLRelationBuilder.queryURLRelationMap
                .get(requestParam.get("urlType"));
		
		Map<String, String> requestParams;
		Map<String,String> result;

		requestParams = requestParam;
        URI uri1;
        // Only step 1 is run here, and the URI placeholders are filled from the instance
        // requestParam.
        uri1 = new N66CalRequestURIGenerator().generateURI(
                queryURLRelations, 1, requestParams);
        if(true){
            jsonString = NetworkTask.fetchDatafromWeb(uri1);
        }
		result = getResponseParser(jsonString, 1); 
		/*For the next request.*/
        jsonString = result.get("response");
		// Entries other than response are written into requestParam so their values are available
		// to a later request; the response entry is also kept in completeResponseMap under key
		// "1".
		for (Map.Entry<String, String> entry : result.entrySet()) {
			if(!(entry.getKey().equals("response"))){
		         requestParam.put(entry.getKey(), entry.getValue());
	        }else{
	              completeResponseMap.put("1", entry.getValue());
	        }
		}
		return jsonString;
		
	}

	@Override
	// Use the parsers getResponse method to get the final response string.
	public Map<String,String> getResponseParser(String jsonString, int step) throws Exception 
	{
		DataPortalSvoiceLogger.info("Inside N66CalManager.getResponseParser() method ");
		Map<String,String> result;
		N66CalParser parser = new N66CalParser();
        // The parser receives the instance requestParam together with the step number, so it sees
        // the querytype chosen in parseJSON.
        result = parser.parseJSON(jsonString, requestParam, step);
        return result;
	}

	/**
	 * @return the requestParam
	 */
	@Override
	public Map<String, String> getRequestParam() {
		return requestParam;
	}

	/**
	 * @param requestParam
	 *            the requestParam to set
	 */
	@Override
	public void setRequestParam(Map<String, String> requestParam) {
		// Stores the caller's map reference itself, so later merges in getResponseFromURI write
		// into that same map.
		this.requestParam = requestParam;
	}

	/**
	 * @return the mDataListener
	 */
	@Override
	public DataListener getmDataListener() {
		return mDataListener;
	}

	/**
	 * @param mDataListener
	 *            the mDataListener to set
	 */
	@Override
	public void setmDataListener(DataListener mDataListener) {
		this.mDataListener = mDataListener;
	}

	/**
	 * Constructs a Map with agent and the action to be sent in the Response
	 * 
	 * @return commandMap
	 */
	@Override
	public Map<String, String> getDomainSpecificRespMap() {
		// Builds a new map on each call, with fixed agent and action values whatever query was
		// run.
		Map<String, String> commandMap = new HashMap<String, String>();
		// Constructs a Map with agent and the action to be sent in the Response
		commandMap.put("agent", "Clock");
		commandMap.put("action", "Calendar Reply");
		return commandMap;
	}
	@Override
	public String requestHandler() throws Exception {
		// Delegates to getResponseFromURI and returns its parsed response string; mDataListener is
		// not consulted on this path.
		String result= getResponseFromURI();
		return result;
	}

}
