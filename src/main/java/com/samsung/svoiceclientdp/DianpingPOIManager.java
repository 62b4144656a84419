/*
 * Builds the query parameters for a point-of-interest search from an NLU request, fetches one page
 * of results from the web and returns them as an XML string. DPManager calls parseJSON, passes its
 * map to setRequestParam and sets the listener, then hands the manager to DomainAsyncTask;
 * requestHandler runs getResponseFromURI, which needs requestParam set first because it picks the
 * URL relation by its "queryType". The fetched JSON has its keys rewritten through CMAJSONKeyMap
 * and is then parsed by DianpingPOIParser into XML. The static completeResponseMap is shared with
 * the parser: parseJSON stores the query there, the parser stores each business's fields, and the
 * final XML is kept under "1".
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

/**
 * This class is used to provide an interface for retrieving data from dianping service URL
 *
 */
public class DianpingPOIManager implements DomainManager  {


    /**
     * Set by DPManager before the async task runs, and read back through getmDataListener.
     */
    private DataListener mDataListener;
    /**
     * Replaced as a whole by setRequestParam; getResponseFromURI then adds the parsed non-response
     * keys into this same map.
     */
    private Map<String,String> requestParam = new HashMap<String,String>();
    /**
     * Static, so every instance and every request shares it; nothing in this class clears it, so a
     * key not written by the current request keeps its earlier value.
     */
    public static Map<String, String> completeResponseMap = new HashMap<String, String>();

    /**
     * Obtains the parsed response from the URL
     */
    @Override
    public String requestHandler() throws Exception {
        String parsedResponse = getResponseFromURI();
        return parsedResponse;
    }

    /**
     * This method is used to parse the JSON obtained from the agent.
     * @param dataFromNLU request data received from NLU
     * @return Map containing the Key-Value pairs used in forming the  URI to be used in obtaining the response from URL
     * @throws Exception
     */
    @Override
    public Map<String, String> parseJSON(JSONObject dataFromNLU) throws Exception {

        // Each entry becomes a URL parameter or a control key such as "queryType" and "sort" for
        // the URI generator.
        Map<String ,String> driverRequestMap = new HashMap<>();

        driverRequestMap.put("agent", dataFromNLU.optString("agent"));

        if( dataFromNLU.has("action")){
            driverRequestMap.put("action", dataFromNLU.optJSONObject("action").optString("name"));
        }
        if(dataFromNLU.has("driverRequestId")) {
            driverRequestMap.put("driverRequestId", dataFromNLU.optString("driverRequestId"));
        }

        // Each field under "data" is an object whose "value" string is read; empty values are
        // skipped so they never reach the URL.
        if(dataFromNLU.has("data")){
            JSONObject data=dataFromNLU.optJSONObject("data");

            if(data.has("domain")){
                driverRequestMap.put("domain", data.optJSONObject("domain").optString("value"));
            }
            // The category text is kept in the shared map as "Query", which the parser writes into
            // the XML header.
            if(data.has("category") && data.optJSONObject("category").optString("value").length() != 0){
         	   completeResponseMap.put("Query", data.optJSONObject("category").optString("value"));
            }
            if(data.has("userlat") && data.optJSONObject("userlat").optString("value").length() != 0){
                driverRequestMap.put("latitude", data.optJSONObject("userlat").optString("value"));
            }

            if(data.has("userlong") && data.optJSONObject("userlong").optString("value").length() != 0){
                driverRequestMap.put("longitude", data.optJSONObject("userlong").optString("value"));
            }
            if(data.has("city") && data.optJSONObject("city").optString("value").length() != 0){
                driverRequestMap.put("city", data.optJSONObject("city").optString("value"));
            }
            if(data.has("keyword") && data.optJSONObject("keyword").optString("value").length() != 0){
                driverRequestMap.put("keyword", data.optJSONObject("keyword").optString("value"));
            }
            // The NLU "state" field is sent under the parameter name "region".
            if(data.has("state") && data.optJSONObject("state").optString("value").length() != 0){
                driverRequestMap.put("region", data.optJSONObject("state").optString("value"));
            }
            if(data.has("provider") && data.optJSONObject("provider").optString("value").length() != 0){
                driverRequestMap.put("provider", data.optJSONObject("provider").optString("value"));
            }
            if(data.has("units") && data.optJSONObject("units").optString("value").length() != 0){
                driverRequestMap.put("units", data.optJSONObject("units").optString("value"));
            }
            // "keyword" is written up to three times, so the last one wins: category beats
            // business, which beats keyword. With keyword "coffee", business "Starbucks" and
            // category "cafe", the map ends with keyword "cafe".
            if(data.has("business") && data.optJSONObject("business").optString("value").length() != 0){
                driverRequestMap.put("keyword", data.optJSONObject("business").optString("value"));
            }else if(data.has("keyword") && data.optJSONObject("keyword").optString("value").length() != 0){
                driverRequestMap.put("keyword", data.optJSONObject("keyword").optString("value"));
            }

            if(data.has("category") && data.optJSONObject("category").optString("value").length() != 0){
                driverRequestMap.put("keyword", data.optJSONObject("category").optString("value"));
            }
            if(data.has("sortby") && data.optJSONObject("sortby").optString("value").length() != 0){
                // Sort words become codes through getDianpingSortType, so "distance" is stored as
                // "7".
                driverRequestMap.put("sort", getDianpingSortType(data.optJSONObject("sortby").optString("value")));
            }
            if(data.has("maxReturn") && data.optJSONObject("maxReturn").optString("value").length() != 0){
                driverRequestMap.put("limit", data.optJSONObject("maxReturn").optString("value"));
            }
            // A radius is only sent when no city was given or the results are sorted by distance
            // ("7"); a city search sorted by relevance ignores maxDistance.
            if(data.has("maxDistance") && data.optJSONObject("maxDistance").optString("value").length() != 0){
                boolean distanceSort = false;
                if(driverRequestMap.containsKey("sort") && driverRequestMap.get("sort").toString() == "7")
                    distanceSort = true;
                boolean locSpec = driverRequestMap.containsKey("city");
                if(!locSpec || distanceSort){
                    driverRequestMap.put("radius", data.optJSONObject("maxDistance").optString("value"));
                }
            }
            if(data.has("language") && data.optJSONObject("language").optString("value").length() != 0){
                driverRequestMap.put("languageCode", data.optJSONObject("language").optString("value"));
            }
            if(data.has("hourfmt") && data.optJSONObject("hourfmt").optString("value").length() != 0){
                driverRequestMap.put("hourfmt", data.optJSONObject("hourfmt").optString("value"));
            }
            if(data.has("apiver") && data.optJSONObject("apiver").optString("value").length() != 0){
                driverRequestMap.put("apiver", data.optJSONObject("apiver").optString("value"));
            }
        }

        // Explicit coordinates win over a city; with neither, the device location is used. This
        // decides "queryType", which getResponseFromURI uses to choose the URL relation.
        if(driverRequestMap.containsKey("latitude") && (driverRequestMap.containsKey("longitude"))){
            DataPortalSvoiceLogger.info("using lat/long");
            driverRequestMap.put("queryType", "poi.coord");
        }else if (driverRequestMap.containsKey("city")) {
            DataPortalSvoiceLogger.info("using city name");
            driverRequestMap.put("queryType", "poi.city");
            // Sorting a city search by distance needs a reference point, so the device location is
            // added; without a location the sort falls back to "1".
            if("7".equals(driverRequestMap.get("sort"))){
                    Location location= AppUtility.getCurrentLocation(DPManager.mContext);
                    if (location != null) {
                        String lat = location.getLatitude()+"";
                        String lon = location.getLongitude()+"";
                        driverRequestMap.put("latitude",lat);
                        driverRequestMap.put("longitude", lon);
                    }
                    else{
                        driverRequestMap.put("sort","1");
                    }
                }
                
        }else{
            // With no coordinates and no city, the device location is used and the radius is fixed
            // at 3000 no matter what maxDistance set earlier; if no location is available the
            // query is still "poi.coord" but without latitude or longitude.
            DataPortalSvoiceLogger.info("using lat/long from client");
            Location location= AppUtility.getCurrentLocation(DPManager.mContext);
            if (location != null) {
                String lat = location.getLatitude()+"";
                String lon = location.getLongitude()+"";
                driverRequestMap.put("latitude",lat);
                driverRequestMap.put("longitude", lon);
            }
            driverRequestMap.put("radius", "3000");
            driverRequestMap.put("queryType", "poi.coord");
        }

        return driverRequestMap;
    }

    /**
     * Only "distance" (any case) maps to "7"; "relevance" and any other word, such as "rating",
     * map to "1".
     */
    private String getDianpingSortType(String optString) {
        return optString.equalsIgnoreCase("distance") ? "7" : optString
                .equalsIgnoreCase("relevance") ? "1" : "1";
    }

    /**
     * Request the response from URI.
     * @throws Exception
     *
     */
    @Override
    public String getResponseFromURI() throws Exception {

        DataPortalSvoiceLogger.info("Inside POIManager.getURIGenerator() method ");
        String stepResponse = null;
        // The builder instance itself is discarded; the relation is then read from its static
        // queryURLRelationMap using the "queryType" set by parseJSON.
        new QueryURLRelationBuilder("POI","Dianping");
        QueryURLRelation relationBean = QueryURLRelationBuilder.queryURLRelationMap.get(requestParam.get("queryType"));

        // Only a single URL step is made; the step number is passed to both the URI generator and
        // the parser.
        int stepNo = 1;
        // This aliases requestParam rather than copying it, so keys added below change the
        // manager's own request parameters.
        Map<String, String> localResponseMap = requestParam;
        URI mUri = new DianpingPOIRequestURIGenerator().generateURI(relationBean, stepNo, localResponseMap);

        if(stepResponse == null){
            stepResponse = NetworkTask.fetchDatafromWeb(mUri);
        }
        // Keys are rewritten before parsing, so the parser sees the renamed keys, not the raw
        // ones.
        stepResponse = changeResponseJSONKeys(stepResponse);
        Map<String,String> temp = getResponseParser(stepResponse, stepNo);
        String stepResponse1 = temp.get("response");
        // When the parser produced no "response", for example because the result held zero
        // businesses, nothing is copied and null or an empty string is returned.
        if(stepResponse1 != null && !stepResponse1.isEmpty()){
            for (String key : temp.keySet()) {
                if(!key.equals("response")){
                    localResponseMap.put(key, temp.get(key));
                } else{

                    // The finished XML is also kept in the shared map under "1".
                    completeResponseMap.put("1", temp.get("response"));
                }
            }
        }
        DataPortalSvoiceLogger.metrics("Fetching data for Step " + stepNo + " from URL completed "+ mUri);

        return stepResponse1;
    }

    /**
     * Change keys in JSON response for a valid XML response.
     * @param response JSON response from the URL
     */
    private String changeResponseJSONKeys(String response){
        DataPortalSvoiceLogger.info("POIManager.changeResponseJSONKeys()");
        new StringBuffer(response);
        Set<String> keys = CMAJSONKeyMap.JsonKeyMap.keySet();
        for(String key : keys){
            // Each key is applied as a regular expression over the whole response text, in the key
            // set's iteration order, so an earlier replacement can create text that a later key
            // matches.
            response = response.replaceAll(key, CMAJSONKeyMap.JsonKeyMap.get(key));
        }
        return response;
    }

    /**
     * Returns response of the URL to caller
     *
     * @param response Data received from URL call
     * @param stepNo Step No (1,2,3...) of the URL calls required to obtain complete data
     * @return XML data format
     * @throws Exception
     */
    @Override
    public Map<String,String> getResponseParser(String response, int stepNo) throws Exception {
        DataPortalSvoiceLogger.info("Inside POIManager.getResponseParser() method ");
        Map<String,String> responseMap = null;
        // A new parser per call means its document fields start empty for every response.
        responseMap = new DianpingPOIParser().parseJSON(response, requestParam, stepNo);
        DataPortalSvoiceLogger.info("parsed xml response" + responseMap);
        return responseMap;
    }

    
    /**
     * @return the requestParam
     */
    @Override
    public Map<String, String> getRequestParam() {
        return requestParam;
    }

    /**
     * @param requestParam the requestParam to set
     */
    @Override
    public void setRequestParam(Map<String, String> requestParam) {
        // The caller's map is kept by reference, not copied, so later writes in getResponseFromURI
        // appear in it.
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
     * @param mDataListener the mDataListener to set
     */
    @Override
    public void setmDataListener(DataListener mDataListener) {
        this.mDataListener = mDataListener;
    }

    /**
     * Fixed agent and action names that DPManager.createJSONResponse puts into the success
     * response.
     */
    @Override
    public Map<String,String> getDomainSpecificRespMap(){
        Map<String,String> respMap = new HashMap<>();
        respMap.put("agent", "POI");
        respMap.put("action", "POI Reply");
        return respMap;
    }
}
