package com.samsung.svoiceclientdp;

import android.content.Context;

import com.samsung.android.util.SemLog;
import com.samsung.vsf.datamanager.DataListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used as a facade to initiate a request from VSC to get the data from REST server.
 *
 */
public final class DPManager {

    /* Context of Main Activity */
    public static Context mContext;
	public static long DP_ENTRY_TIME_MILLIS = 0;

    private static DPManager mDPManager = null;
    private static DomainManager mDomainManager = null;
    private DataListener mDataListener;
    private static final String TAG = "DPManager";

    private DPManager() {

    }

    /**
     * A way to create an instance. Creates a singleton instance
     * @return DPManager instance
     */
    public static DPManager getInstance() {

        if (mDPManager == null) {
            mDPManager = new DPManager();
        }

        return mDPManager;
    }

    /**
     * A method to send DP Version data and mainly used for logging purpose
     * @return String Version of the D2 jar
     * warning @ do not edit this method
     */
    public String getDPVersion() {
        return "3.88_WeatherNewsChina_CPChange";
    }


    /**
     * Cloning is not supported; returns a CloneNotSupportedException instead of a copy
     * @return Object
     * @throws CloneNotSupportedException
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {

        return new CloneNotSupportedException("Should not Clone DP");

    }

    /**
     * A method used to get the data from data returned from NLU
     * @param dataFromNLU contain data which needs to manipulated to get data from server.
     * @param dataListener Used for getting the object which needs to be
     *            passed to onDPResponseReceived(JSONObject result)
     * @param context     Used for accessing context objects required for Domain object
     *
     */
    public void getData(JSONObject dataFromNLU, DataListener dataListener, Context context) throws JSONException {


        try {
            setmDataListener(dataListener);
            mContext = context.getApplicationContext();

            DPException.registerListener(dataListener);
            // start time when D2 is entered
            DP_ENTRY_TIME_MILLIS = System.currentTimeMillis();
            DataPortalSvoiceLogger.metrics("Entering Data Portal. Version: " + getDPVersion());
            DataPortalSvoiceLogger.info("Inside DPManager.getData() method " + dataFromNLU);
            mDomainManager = DomainFactory.createDomain(dataFromNLU.optString("agent"), dataFromNLU.optJSONObject("data").optJSONObject("provider").optString("value"), dataFromNLU.optJSONObject("data").optJSONObject("domain").optString("value"), mContext);
            if (mDomainManager != null) {
                Map<String, String> paramMap = mDomainManager.parseJSON(dataFromNLU);
                mDomainManager.setRequestParam(paramMap);
                mDomainManager.setmDataListener(mDataListener);
                new DomainAsyncTask().execute(mDomainManager);
            } else {
                DataPortalSvoiceLogger.error("UnSupported Domain Agent Sent from NLU");
                getmDataListener().onDPResponseReceived(createErrorJSONResponse(DPException.createXMLResponse("103", "Domain was not correctly specified"), dataFromNLU));
            }
        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
            DataPortalSvoiceLogger.info("Caught exception in DPManager getData() method");
            if (getmDataListener() != null) {
                DPException error = e instanceof DPException ? (DPException) e : new DPException(DPException.CODE_DOMAIN);
                getmDataListener().onDPResponseReceived(createErrorJSONResponse(DPException.createXMLResponse(error.getCode(), error.getMessage()), dataFromNLU));
            }
        }

    }

    /**
     * Creating a JSON Object which is not in JSON_API format.
     * @param domainManager the domain that answered the request
     * @param rawdata response data placed under data.rawData
     */
    public static JSONObject createJSONResponse(DomainManager domainManager, String rawdata) {

        JSONObject responseObject = new JSONObject();
        JSONObject driverResponse, data;
        try {
            driverResponse = new JSONObject();
            driverResponse.put("agent", domainManager.getDomainSpecificRespMap().get("agent"));
            driverResponse.put("action", domainManager.getDomainSpecificRespMap().get("action"));
            // adding data
            data = new JSONObject();
            data.put("rawData", rawdata);
            driverResponse.put("data", data);
            responseObject.put("driverResponse", driverResponse);
            responseObject.put("driverRequestId", domainManager.getRequestParam().get("driverRequestId"));
        } catch (Exception e) {
            new DPException(e);
        }

        return responseObject;
    }


    /**
     * Creating error response JSON Object which is not in JSON_API format.
     * @param rawdata error data placed under data.rawData
     */
    public static JSONObject createErrorJSONResponse(String rawdata, JSONObject dataFromNLU) {

        JSONObject responseObject = new JSONObject();
        JSONObject driverResponse, data;
        try {
            driverResponse = new JSONObject();
            driverResponse.put("agent", dataFromNLU.optString("agent"));
            if(dataFromNLU.has("action")){
                driverResponse.put("action", dataFromNLU.optJSONObject("action").optString("name"));
            }
            // adding data
            data = new JSONObject();
            data.put("rawData", rawdata);
            driverResponse.put("data", data);
            responseObject.put("driverResponse", driverResponse);
            if(dataFromNLU.has("driverRequestId")) {
                responseObject.put("driverRequestId", dataFromNLU.optString("driverRequestId"));
            }
        } catch (Exception e) {
            new DPException(e);
        }

        return responseObject;
    }

    /**
     * @return the mDataListener
     */
    public DataListener getmDataListener() {
        return mDataListener;
    }

    /**
     * @param mDataListener the mDataListener to set
     */
    public void setmDataListener(DataListener mDataListener) {
        this.mDataListener = mDataListener;
    }


    public static void sendResponseToClient(DomainManager domainManager, DataListener mDataListener, String result) {

        DataPortalSvoiceLogger.warn("Total Time taken by DP in milliseconds : " + (System.currentTimeMillis() - DP_ENTRY_TIME_MILLIS));
        mDataListener.onDPResponseReceived(DPManager.createJSONResponse(domainManager, result));
    }

}
