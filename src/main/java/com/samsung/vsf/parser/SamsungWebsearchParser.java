package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.SamsungWebSearchData;
import com.samsung.vsf.database.WebPageData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web search and shopping (appIDs 235, 247): "Show Search Results", "Show Website" and "Launch
 * Taobao Website" become a SamsungWebSearchData for the browser-opening widget, from the "url" slot
 * (and the search "provider" when there is one). The web page agent (231) gives a WebPageData from
 * the "address" slot. A result without its address is text only.
 */
public class SamsungWebsearchParser extends ParserMethods {
	private static final String AGENT_WEBPAGE = "webpage";

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		JSONObject data = svAction.getJSONData() == null ? null : svAction.getJSONData().optJSONObject("data");
		Object parsed = null;

		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && data != null && actionName != null) {
			if (AGENT_WEBPAGE.equalsIgnoreCase(svAction.getAgentName())) {
				String address = value(data, "address");
				if (address != null) {
					parsed = new WebPageData(address);
				}
			} else if (actionName.equalsIgnoreCase("Show Search Results")
					|| actionName.equalsIgnoreCase("Show Website")
					|| actionName.equalsIgnoreCase("Launch Taobao Website")) {
				String url = value(data, "url");
				if (url != null) {
					String provider = value(data, "provider");
					parsed = new SamsungWebSearchData(actionName, url, provider == null ? "" : provider);
				}
			}
		}

		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", parsed == null ? 0 : 1);
		svAction.setBundleData(bundle);
		svAction.setParsedData(parsed);
		return svAction;
	}

	private static String value(JSONObject data, String key) {
		JSONObject slot = data.optJSONObject(key);
		String text = slot == null ? "" : slot.optString("value").trim();
		return text.isEmpty() ? null : text;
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
