package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.DeviceQAData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device questions: an agent response names the support app's answer card ("cardId" and
 * "cardType" slots); it becomes a DeviceQAData that the widget opens once the answer has been
 * spoken ("Launch", widget 1). Any other response type is reported as widget 0 with action
 * "Error".
 */
public class SamsungDeviceQAParser extends ParserMethods {
	private DeviceQAData mData = null;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();

		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType())) {
			JSONObject data = svAction.getJSONData().getJSONObject("data");
			mData = new DeviceQAData(svAction.getActionName(),
					data.getJSONObject("cardId").getString("value"),
					data.getJSONObject("cardType").getString("value"));
			widgetId = 1;
			widgetAction = "Launch";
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
