/*
 * Turns a voice result's "data" JSON into display data for a widget and records the layout choice
 * in the result's bundle. createInstance reads the "pods" array, building one WolframAlphaData per
 * object entry with its non-blank image URLs, and falls back to the "launchUrl" slot. It always
 * writes widgetAction "DISPLAY" and a widgetId of 0, 1 or 2, then stores the parsed object on the
 * same SVResult it returns. Both upload builders return null, so no outgoing JSON is built here.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.ImageURLData;
import com.samsung.vsf.database.WolframAlphaData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Computed answers (appID 239). The "pods" list, each {"title":{"value"},"images":[{"value":url,
 * "width":n}]}, becomes a list of WolframAlphaData shown as one page (widget 1); without pods, the
 * "launchUrl" slot becomes one WolframAlphaData whose page is opened (widget 2). With neither the
 * answer is text only.
 */
public class SamsungWolframAlphaParser extends ParserMethods {

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		// A result with no JSON, or JSON without a "data" object, leaves data null, which skips
		// all parsing below.
		JSONObject data = svAction.getJSONData() == null ? null : svAction.getJSONData().optJSONObject("data");
		Object parsed = null;
		int widgetId = 0;

		// Any other response type gives parsed null and widgetId 0, yet the bundle keys below are
		// still written.
		if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && data != null) {
			ArrayList<WolframAlphaData> pods = new ArrayList<WolframAlphaData>();
			JSONArray podArray = data.optJSONArray("pods");
			// A missing "pods" array ends the loop at once; entries that are not objects are
			// skipped.
			for (int i = 0; podArray != null && i < podArray.length(); i++) {
				JSONObject pod = podArray.optJSONObject(i);
				if (pod == null) {
					continue;
				}
				ArrayList<ImageURLData> images = new ArrayList<ImageURLData>();
				JSONArray imageArray = pod.optJSONArray("images");
				for (int j = 0; imageArray != null && j < imageArray.length(); j++) {
					JSONObject image = imageArray.optJSONObject(j);
					// A null image entry, or a value that is blank after trimming, becomes "" and
					// is dropped; a missing "width" becomes 0.
					String url = image == null ? "" : image.optString("value").trim();
					if (!url.isEmpty()) {
						images.add(new ImageURLData(url, image.optInt("width", 0)));
					}
				}
				JSONObject title = pod.optJSONObject("title");
				// A pod is kept even without title or images, so one object entry in "pods" is
				// enough for widget 1.
				pods.add(new WolframAlphaData(title == null ? "" : title.optString("value"), images));
			}
			JSONObject launch = data.optJSONObject("launchUrl");
			String launchUrl = launch == null ? "" : launch.optString("value").trim();
			// Pods win over the launch URL: launchUrl is read but ignored once any pod was added.
			if (!pods.isEmpty()) {
				parsed = pods;
				widgetId = 1;
			} else if (!launchUrl.isEmpty()) {
				parsed = new WolframAlphaData(launchUrl);
				widgetId = 2;
			}
		}

		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(parsed);
		return svAction;
	}

	/**
	 * This domain builds no request JSON, so both upload builders return null.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		return null;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
