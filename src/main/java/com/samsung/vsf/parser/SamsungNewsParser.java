/*
 * Turns a web-news agent response into a SamsungNewsDescData and writes a widget id and action
 * into the result's bundle. createInstance resets its fields on each call and fills them only for
 * the "Web News" action. It writes the bundle and parsed data at the end of every call, so any
 * other input reports widget 0, "Error" and null data.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.SamsungNewsDescData;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungNewsParser extends ParserMethods {
	private SamsungNewsDescData mData = null;
	private String actionName;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		// Resetting here keeps an earlier call's data out of a later result.
		mData = null;
		widgetId = 0;
		widgetAction = "Error";

		if (svAction.getResponseType().equalsIgnoreCase("Agent Response")) {
			actionName = svAction.getActionName();
			if (actionName.equalsIgnoreCase("Web News")) {
				JSONObject jsonObj = svAction.getJSONData().optJSONObject("data");
				// The url is read for every locale but only used outside zh-CN; a missing "url"
				// object raises a NullPointerException.
				String url = jsonObj.optJSONObject("url").optString("value");
				// For zh-CN the descriptor carries the command name, API value and search term
				// instead of the URL, each left null when its key or "value" is absent.
				if(N66_CommonHandler.getLocale().equals("zh-CN")) {
					String commandName = svAction.getCommandName();
					String searchTerm = null;
					String APIValue = null;
					if(jsonObj.has("searchTerm") && jsonObj.optJSONObject("searchTerm").has("value")) {
						searchTerm = jsonObj.optJSONObject("searchTerm").optString("value");
					}
					// The payload key is spelled "APIvalue", differing in case from the local
					// variable.
					if(jsonObj.has("APIvalue") && jsonObj.optJSONObject("APIvalue").has("value")) {
						APIValue = jsonObj.optJSONObject("APIvalue").optString("value");
					}
					mData = new SamsungNewsDescData(actionName, commandName, APIValue, searchTerm);
				} else {
					mData = new SamsungNewsDescData(actionName, url);
				}
				widgetId = 4;
				widgetAction = "DISPLAY";
				
			}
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
	public JSONObject createJson(SVUploadAction request) {
		return null;
	}
	
	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}

}
