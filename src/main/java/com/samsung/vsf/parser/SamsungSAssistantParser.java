/*
 * Turns S Assistant agent responses into SAssistantData for the zh-CN locale and writes a widget
 * id and action into the result's bundle. Any agent response, whatever its action, is tagged
 * widget 4 with "DISPLAY". Other response types get 0 and "Error".
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.SAssistantData;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungSAssistantParser extends ParserMethods {
	private SAssistantData mData = null;
	private String actionName;
	private String widgetAction;
	private int widgetId;
	/**
	 * The locale is read once when the parser is created, so this instance does not see later
	 * locale changes.
	 */
	private String locale = N66_CommonHandler.getLocale();

	/**
	 * Data is built only for the two listed actions under zh-CN; otherwise mData keeps its current
	 * value, initially null.
	 */
	public SVResult createInstance(SVResult svAction) throws JSONException,
			ParseException {
		Bundle bundle = svAction.getBundleData();

		if (svAction.getResponseType().equalsIgnoreCase("Agent Response")) {
			actionName = svAction.getActionName();
			if (actionName.equalsIgnoreCase("Show Item Detail")) {
				JSONObject jsonObj = svAction.getJSONData().optJSONObject("data");
				if(locale.equals("zh-CN")) {
					// Defaults to an empty string rather than null when the item name is missing.
					String itemName = "";
					if(jsonObj.has("itemName") && jsonObj.optJSONObject("itemName").has("value")) {
						itemName = jsonObj.optJSONObject("itemName").optString("value");
					}
					mData = new SAssistantData(actionName, itemName);
				}
			} else if (actionName.equalsIgnoreCase("Install SAssistant")) {
				if(locale.equals("zh-CN")) {
					// The install action carries no item name, so null is passed.
					mData = new SAssistantData(actionName, null);
				}
			}
			widgetId = 4;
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
	public JSONObject createJsonForSendCommand(SVUploadAction request)
			throws JSONException {
		return null;
	}

}
