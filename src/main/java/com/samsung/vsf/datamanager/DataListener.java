package com.samsung.vsf.datamanager;

import org.json.JSONObject;

/**
 * Receives the data portal's answer to a driver request (a driverResponse object with its
 * driverRequestId), to be sent on to the voice service.
 */
public interface DataListener {
    void onDPResponseReceived(JSONObject result);
}
