package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.MilkData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Radio commands ("Play", "Pause", "Next Station", ...): an agent response becomes a MilkData for
 * the radio widget (widget 1). Any other response type is reported as widget 0 with action
 * "Error".
 */
public class SamsungMilkParser extends ParserMethods {
	private MilkData mData = null;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();

		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType())) {
			mData = new MilkData(svAction.getActionName());
			widgetId = 1;
			widgetAction = "DISPLAY";
		} else {
			widgetId = 0;
			widgetAction = "Error";
		}

		bundle.putString("widgetAction", widgetAction);
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(mData);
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
