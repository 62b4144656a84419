package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.SystemData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * System commands ("System Pause", "System Resume", "System Mute", "Volume Up", "Help",
 * "Escalating Error Limit Reached", ...): an agent response becomes a SystemData (widget 1) with
 * the "url", "context" and "agent" slots. WidgetFactory picks the widget from its action name. Any
 * other response type is reported as widget 0 with action "Error".
 */
public class SamsungSystemParser extends ParserMethods {
	private SystemData mData = null;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();

		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType())) {
			mData = new SystemData();
			mData.setActionName(svAction.getActionName());
			mData.setActionType(svAction.getActionType());
			JSONObject data = Slots.data(svAction.getJSONData());
			mData.setUrlValue(SamsungMusicParser.slot(data, "url"));
			mData.setContextValue(SamsungMusicParser.slot(data, "context"));
			mData.setAgentValue(SamsungMusicParser.slot(data, "agent"));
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
