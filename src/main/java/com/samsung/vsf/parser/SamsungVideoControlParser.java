package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video control: the response's display and spoken text are all the app shows, so no data is
 * parsed and no widget is shown.
 * Any response type other than an agent response is reported as action "Error".
 */
public class SamsungVideoControlParser extends ParserMethods {

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String widgetAction = "Agent Response".equalsIgnoreCase(svAction.getResponseType()) ? "DISPLAY" : "Error";

		bundle.putString("widgetAction", widgetAction);
		bundle.putInt("widgetId", 0);
		svAction.setBundleData(bundle);
		svAction.setParsedData(null);
		return svAction;
	}

	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		return null;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
