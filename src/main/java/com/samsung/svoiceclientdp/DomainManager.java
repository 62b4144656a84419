package com.samsung.svoiceclientdp;

import com.samsung.vsf.datamanager.DataListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * One data-portal domain (weather, POI, clock, calendar): turns the driver request into request
 * parameters, fetches the provider's answer step by step and turns it into the VBTList reply.
 */
public interface DomainManager {

    /** Fetches and parses; returns the VBTList text of the reply. */
    String requestHandler() throws Exception;

    /** The request parameters read from the driver request. */
    Map<String, String> parseJSON(JSONObject dataFromNLU) throws Exception;

    String getResponseFromURI() throws Exception;

    Map<String, String> getResponseParser(String response, int step) throws Exception;

    Map<String, String> getRequestParam() throws Exception;

    void setRequestParam(Map<String, String> requestParam) throws Exception;

    DataListener getmDataListener() throws Exception;

    void setmDataListener(DataListener dataListener) throws Exception;

    /** The "agent" and "action" of the reply. */
    Map<String, String> getDomainSpecificRespMap() throws Exception;
}
