package com.samsung.vsf.parser;

import com.samsung.vsf.sharedlib.SVUploadAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the domain parsers. Each parser reads an NLU result (its own createInstance) and builds
 * what the app sends back to the voice service for its domain.
 */
public abstract class ParserMethods {

    /**
     * The reply to a driver request or a phone notification, from the upload's query data (the
     * parsed data, or what the native handler returned for it). Null: nothing to send.
     */
    public abstract JSONObject createJson(SVUploadAction request) throws JSONException;

    /**
     * A widget's command or list selection; the upload's query data is the
     * UserClickEventDetails. Null: DataUploadManager sends its default form.
     */
    public abstract JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException;
}
