/*
 * Turns a voice request into a clock query, fetches it over the network and returns the parsed
 * response. parseJSON flattens the NLU JSON into a request map and picks a queryType from which
 * location fields are present. requestHandler and getResponseFromURI read languageCode and
 * queryType from requestParam, so that map has to be stored with setRequestParam before the
 * handler runs. requestHandler loads the zh or English key mappings, then getResponseFromURI
 * fetches once, renames keys through CMAJSONKeyMap.JsonKeyMap, parses each URL step and returns
 * the response entry of the static completeResponseMap, which also carries RelTime from parsing.
 */
package com.samsung.svoiceclientdp;

import android.location.Location;

import com.samsung.vsf.datamanager.DataListener;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CMAClockManager implements DomainManager{


    /**
     * Empty until setRequestParam replaces it; requestHandler needs a languageCode entry here, and
     * getResponseFromURI a queryType entry.
     */
    private Map<String,String> requestParam = new HashMap<String, String>();
    /**
     * Static and public, so it is shared by every instance and request; this class writes RelTime
     * into it and reads the final result from its response key.
     */
    public static Map<String, String> completeResponseMap = new HashMap<String, String>();
    private DataListener mDataListener;

    @Override
    public String requestHandler() throws Exception {

        // Any languageCode other than zh (ignoring case) takes the English branch; the mappings
        // load before the fetch that uses the key map.
        if(requestParam.get("languageCode").equalsIgnoreCase("zh"))
        {
            CMAJSONKeyMap.weatherPhenomenonMappingZh();
            CMAJSONKeyMap.windDirectionMappingZh();
        } else {
            CMAJSONKeyMap.weatherPhenomenonMappingEn();
            CMAJSONKeyMap.windDirectionMappingEn();
        }

        String parsedResponse = getResponseFromURI();

        return parsedResponse;
    }


    @Override
    public Map<String,String> parseJSON(JSONObject dataFromNLU) throws Exception {

        // Built fresh on every call; agent is always present, as an empty string when the key is
        // missing, since optString returns "" then.
        Map<String, String> driverRequestMap = new HashMap<String, String>();

        driverRequestMap.put("agent", dataFromNLU.optString("agent"));

        if(dataFromNLU.has("action"))
        {
            driverRequestMap.put("action", dataFromNLU.optJSONObject("action").optString("name"));
        }

        if(dataFromNLU.has("driverRequestId"))
        {
            driverRequestMap.put("driverRequestId", dataFromNLU.optString("driverRequestId"));
        }

        if(dataFromNLU.has("data"))
        {
            JSONObject data = dataFromNLU.optJSONObject("data");

            if (data.has("domain"))
                driverRequestMap.put("domain", data.optJSONObject("domain").optString("value"));

            // Each field below follows one rule: it is copied from its object's value only when
            // the key exists and the value is non-empty, so empty strings never enter the map.
            // Some keys are renamed on the way: longitude to lon, latitude to lat, language to
            // languageCode and rellong to rellon.
            if (data.has("apiver"))
            {
                if(data.optJSONObject("apiver").optString("value").length()!=0){
                driverRequestMap.put("apiver", data.optJSONObject("apiver").optString("value"));}
            }

            if (data.has("longitude"))
            {
                if(data.optJSONObject("longitude").optString("value").length()!=0){
                driverRequestMap.put("lon", data.optJSONObject("longitude").optString("value"));}
            }

            if (data.has("latitude"))
            {
                if(data.optJSONObject("latitude").optString("value").length()!=0)	{
                driverRequestMap.put("lat", data.optJSONObject("latitude").optString("value"));}
            }

            if (data.has("zipcode"))
            {
                if(data.optJSONObject("zipcode").optString("value").length()!=0){
                driverRequestMap.put("zipcode", data.optJSONObject("zipcode").optString("value"));}
            }

            if (data.has("city"))
            {
                if(data.optJSONObject("city").optString("value").length()!=0){
                driverRequestMap.put("city", data.optJSONObject("city").optString("value"));}
            }

            if (data.has("state"))
            {
                if(data.optJSONObject("state").optString("value").length()!=0){
                driverRequestMap.put("state", data.optJSONObject("state").optString("value"));}
            }

            if (data.has("country"))
            {
                if(data.optJSONObject("country").optString("value").length()!=0){
                driverRequestMap.put("country", data.optJSONObject("country").optString("value"));}
            }

            if (data.has("userlong"))
            {
                if(data.optJSONObject("userlong").optString("value").length()!=0){
                driverRequestMap.put("userlong", data.optJSONObject("userlong").optString("value"));}
            }


            if (data.has("language"))
            {
                if(data.optJSONObject("language").optString("value").length()!=0){
                driverRequestMap.put("languageCode", data.optJSONObject("language").optString("value"));}
            }

            if (data.has("userlat"))
            {
                if(data.optJSONObject("userlat").optString("value").length()!=0){
                driverRequestMap.put("userlat", data.optJSONObject("userlat").optString("value"));}
            }

            if (data.has("rellat"))
            {
                if(data.optJSONObject("rellat").optString("value").length()!=0){
                driverRequestMap.put("rellat", data.optJSONObject("rellat").optString("value"));}
            }

            if (data.has("rellong"))
            {
                if(data.optJSONObject("rellong").optString("value").length()!=0){
                driverRequestMap.put("rellon", data.optJSONObject("rellong").optString("value"));}
            }

            if (data.has("relzipcode"))
            {
                if(data.optJSONObject("relzipcode").optString("value").length()!=0){
                driverRequestMap.put("relzipcode", data.optJSONObject("relzipcode").optString("value"));}
            }

            if (data.has("relcity"))
            {
                if(data.optJSONObject("relcity").optString("value").length()!=0){
                driverRequestMap.put("relcity", data.optJSONObject("relcity").optString("value"));}
            }

            if (data.has("relstate"))
            {
                if(data.optJSONObject("relstate").optString("value").length()!=0){
                driverRequestMap.put("relstate", data.optJSONObject("relstate").optString("value"));}
            }

            if (data.has("relcountry"))
            {
                if(data.optJSONObject("relcountry").optString("value").length()!=0){
                driverRequestMap.put("relcountry", data.optJSONObject("relcountry").optString("value"));}
            }

            // completeResponseMap is static and shared across requests, so RelTime is always
            // overwritten, with an empty string when absent, to keep a previous request's value
            // out. Without a data object it is reset to an empty string as well.
            if (data.has("reltime") && data.optJSONObject("reltime").optString("value").length()!=0)
            {
                driverRequestMap.put("reltime", data.optJSONObject("reltime").optString("value"));
                completeResponseMap.put("RelTime", driverRequestMap.get("reltime"));
                
            } else{
            	
            	completeResponseMap.put("RelTime", "");           	
            	
            }

            if (data.has("provider"))
            {
                if(data.optJSONObject("provider").optString("value").length()!=0){
                driverRequestMap.put("provider", data.optJSONObject("provider").optString("value"));}
            }
        } else {
            completeResponseMap.put("RelTime", "");
        }

        // Any relative key, reltime included, sends the request down the relative branch. In the
        // absolute branch the order is lat with lon, then city, then userlat with userlong copied
        // into lat and lon, then the device location.
        if(!(driverRequestMap.containsKey("rellat")|| driverRequestMap.containsKey("rellon") || driverRequestMap.containsKey("relzipcode") || driverRequestMap.containsKey("relcity") || driverRequestMap.containsKey("relstate") || driverRequestMap.containsKey("relcountry") ||driverRequestMap.containsKey("reltime")  ))
        {
            if (driverRequestMap.containsKey("lat") && driverRequestMap.containsKey("lon"))
            {
                DataPortalSvoiceLogger.info("using lat/long");
                driverRequestMap.put("queryType", "clock.coord");
            }
            else if (driverRequestMap.containsKey("city"))
            {
                DataPortalSvoiceLogger.info("using city name");
                driverRequestMap.put("queryType", "clock.city");
            } else if (driverRequestMap.containsKey("userlat") && driverRequestMap.containsKey("userlong"))
            {
                DataPortalSvoiceLogger.info("using userlat/userlong as fallback ");
                driverRequestMap.put("lat", driverRequestMap.get("userlat"));
                driverRequestMap.put("lon", driverRequestMap.get("userlong"));
                driverRequestMap.put("queryType", "clock.coord");
            } else {
            	// Device fallback stores the location under latitude and longitude, not lat and
            	// lon, and sets clock.device even when no location is returned.
            	DataPortalSvoiceLogger.info("using lat/long from client");	
            	
            	Location location = AppUtility.getCurrentLocation(DPManager.mContext);
            	
            	if (location != null)
            	{
            		// Concatenation with an empty string turns the double into text, for example
            		// 37.5 becomes "37.5".
            		String latitude = "" + location.getLatitude();
            		String longitude = "" + location.getLongitude();
            		
            		driverRequestMap.put("latitude", latitude);
            		driverRequestMap.put("longitude", longitude);
            	}

                driverRequestMap.put("queryType", "clock.device");
            }
        } else {
            // Base location priority matches the absolute case. Within it, rellat with rellon wins
            // over relcity/relstate/relcountry. If neither relative form or no base location
            // matches, no query type fits and the request is refused as missing its place.
            if ((driverRequestMap.containsKey("lat") && (driverRequestMap.containsKey("lon"))))
            {

                // Example: lat, lon and relcity give clock.coord.relative.city. If lat and lon are
                // present but reltime is the only relative key, neither inner branch matches and
                // the exception below is thrown.
                if (driverRequestMap.containsKey("rellat") && driverRequestMap.containsKey("rellon"))
                {
                    DataPortalSvoiceLogger.info("using relative lat/long  ");
                    driverRequestMap.put("queryType","clock.coord.relative.coord");
                }
                else if ((driverRequestMap.containsKey("relcity") || driverRequestMap.containsKey("relstate") || driverRequestMap.containsKey("relcountry")))
               {
                    DataPortalSvoiceLogger.info("using relative CITY ");
                    driverRequestMap.put("queryType", "clock.coord.relative.city");

                }

            }
            else if (driverRequestMap.containsKey("city"))
            {

                if (driverRequestMap.containsKey("rellat") && driverRequestMap.containsKey("rellon"))
                {
                    DataPortalSvoiceLogger.info("using city name and relative lat/long  ");
                    driverRequestMap.put("queryType", "clock.city.relative.coord");

                }
                else if ((driverRequestMap.containsKey("relcity") || driverRequestMap.containsKey("relstate") || driverRequestMap.containsKey("relcountry")))
                {
                    DataPortalSvoiceLogger.info("using city  ");
                    driverRequestMap.put("queryType", "clock.city.relative.city");

                }
            }
            else if ((driverRequestMap.containsKey("userlat") && driverRequestMap.containsKey("userlong"))) // user location with relative query
            {
                DataPortalSvoiceLogger.info("using userlat/userlong as fallback for relative url case");
                // lat and lon are overwritten before the inner checks, so they are set even when
                // no queryType fits and the exception follows.
                driverRequestMap.put("lat", driverRequestMap.get("userlat"));
                driverRequestMap.put("lon", driverRequestMap.get("userlong"));

                if (driverRequestMap.containsKey("rellat") && driverRequestMap.containsKey("rellon"))
                {
                    DataPortalSvoiceLogger.info("using relative lat/long  ");
                    driverRequestMap.put("queryType", "clock.coord.relative.coord");

                }
                else if ((driverRequestMap.containsKey("relcity") || driverRequestMap.containsKey("relstate") || driverRequestMap.containsKey("relcountry")))
                {
                    DataPortalSvoiceLogger.info("using relative city ");
                    driverRequestMap.put("queryType", "clock.coord.relative.city");

                }
            }

            // Reached only in the relative branch; the absolute branch always sets a queryType.
            if (!driverRequestMap.containsKey("queryType"))
                throw new DPException(DPException.CODE_LOCATION);
        }
        driverRequestMap.put("date", "201409100741");
        driverRequestMap.put("appid", "YOUR_APP_ID");
        return driverRequestMap;
    }


    @Override
    public String getResponseFromURI() throws Exception {
        DataPortalSvoiceLogger.info("Inside DPClockManager.getURIGenerator() method ");
        URI mUri;
        String response = null;

        // Builds and registers the URL relations in QueryURLRelationBuilder.queryURLRelationMap
        new QueryURLRelationBuilder("Clock","CMA");
        // queryType selects the URL relation, so it must be one of the types parseJSON sets and
        // the builder above registers.
        QueryURLRelation urlRelations = QueryURLRelationBuilder.queryURLRelationMap.get(requestParam.get("queryType"));

        // An alias of requestParam, not a copy.
        Map<String, String> localResponseMap = requestParam;
        // Steps are numbered from 1 up to the relation's URL count, and each step gets its own URI
        // generator.
        for (int i=1; i<=urlRelations.getNoOfURLs(); i++)
        {
            CMAClockRequestURIGenerator requestURIGenerator = new CMAClockRequestURIGenerator();
            mUri = requestURIGenerator.generateURI(urlRelations, i, localResponseMap);
            // Only the first step fetches from the network; later steps reuse the same text, and
            // key renaming runs again on the already renamed text each time.
            if (response == null)
                response = NetworkTask.fetchDatafromWeb(mUri);
            response = changeResponseJSONKeys(response);
            // The returned map is not used here; i is passed as the step number.
            getResponseParser(response,i);
        }
        // Runs after all steps; the method then returns the response entry of completeResponseMap,
        // which is null if nothing stored one.
        CMAClockParser responseParser = new CMAClockParser();
        responseParser.hashMapToXML();
        return completeResponseMap.get("response");
    }

    private String changeResponseJSONKeys(String response) {
        DataPortalSvoiceLogger.info("DPClock.changeResponseJSONKeys()");

        Map<String, String> JsonKeyMap = CMAJSONKeyMap.JsonKeyMap;

        Set<Map.Entry<String, String>> entrySet = JsonKeyMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            // replaceAll treats each key as a regular expression and each value as a replacement
            // string, so characters such as "." or "$" keep their regex meaning; pairs apply in
            // the map's iteration order, so a value containing a later key is replaced again.
            response = response.replaceAll(entry.getKey(),  entry.getValue());
        }

        return response;

    }

    @Override
    public Map<String, String> getResponseParser(String response, int noOfURL) throws Exception {
        DataPortalSvoiceLogger.info("Inside DPClockManager.getResponseParser() method ");
        CMAClockParser responseParser = new CMAClockParser();
        // The parser gets the request map as well, so its result can depend on the query fields.
        Map<String, String> parsedXMLResponse = responseParser.parseJSON(response, requestParam, noOfURL);
        DataPortalSvoiceLogger.info("parsed xml response"+parsedXMLResponse);
        return parsedXMLResponse;

    }



    @Override
    public Map<String,String> getRequestParam() {
        return requestParam;
    }


    @Override
    public void setRequestParam(Map<String,String> requestParam) {
        // Keeps the caller's map itself, so later changes made through either reference are seen
        // by both.
        this.requestParam = requestParam;
    }

    @Override
    public DataListener getmDataListener() {
        return mDataListener;
    }

    @Override
    public void setmDataListener(DataListener mDataListener) {
        this.mDataListener = mDataListener;
    }

	@Override
	public Map<String, String> getDomainSpecificRespMap() {
		// Fixed labels in a new map on each call, independent of the current request.
		Map<String, String> respMap = new HashMap<String, String>();
		
		respMap.put("agent", "Clock");
		respMap.put("action", "Date Reply");
		
		return respMap;
	}
}
