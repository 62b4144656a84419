package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.database.SettingsData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device settings. An agent response ("Turn Wi-Fi On", "Set Volume", "Display Storage Space", ...)
 * becomes a SettingsData for the settings widget; its value is the "setting" slot (the setting or
 * page named), else the "level" slot, else the action name. A driver request ("Storage Information Request", ...)
 * becomes the SettingsData that SettingsNativeDataHandler answers, and createJson turns the answer
 * into the reply. Any other response type is reported as widget 0 with action "Error".
 */
public class SamsungSettingsParser extends ParserMethods {
	/**
	 * Slot names of the storage figures, in the reply and in the display response.
	 */
	private static final String DEVICE_FREE_SPACE = "deviceFreeSpace";
	private static final String EXTERNAL_FREE_SPACE = "externalFreeSpace";

	private SettingsData mData = null;
	private String widgetAction;
	private int widgetId;

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String responseType = svAction.getResponseType();

		if ("Agent Response".equalsIgnoreCase(responseType) || "Driver Request".equalsIgnoreCase(responseType)) {
			JSONObject data = Slots.data(svAction.getJSONData());
			List<String> deviceList = null;
			String value = SamsungMusicParser.slot(data, "setting");
			if (value == null) {
				value = SamsungMusicParser.slot(data, "level");
			}
			if (value == null) {
				// As SystemWidget builds it: the widget acts only on a non-null value.
				value = svAction.getActionName();
			}
			String deviceSpace = SamsungMusicParser.slot(data, DEVICE_FREE_SPACE);
			if (deviceSpace != null) {
				deviceList = new ArrayList<String>();
				deviceList.add(deviceSpace);
				String externalSpace = SamsungMusicParser.slot(data, EXTERNAL_FREE_SPACE);
				deviceList.add(externalSpace != null ? externalSpace : SettingsData.NO_EXTERNAL_STORAGE);
			}
			mData = new SettingsData(svAction.getActionName(), responseType, value, deviceList);
			widgetId = 2;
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

	/**
	 * The reply to a settings driver request, from what SettingsNativeDataHandler answered:
	 * {"agent": "Settings", "action": "... Reply", "data": {...}}. Null for a request it does not
	 * answer.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		if (!(request.getQueryData() instanceof SettingsData)) {
			return null;
		}
		SettingsData reply = (SettingsData) request.getQueryData();
		String action = reply.getActionName();
		List<String> list = reply.getDeviceList();
		JSONObject data = new JSONObject();
		if ("Storage Information Request".equalsIgnoreCase(action)) {
			data.put(DEVICE_FREE_SPACE, reply.getDeviceFreeSpace());
			data.put(EXTERNAL_FREE_SPACE, list.get(1));
		} else if ("Power Saving Information Request".equalsIgnoreCase(action)) {
			data.put("powerSavingMode", list.get(0));
			data.put("subSettingSelected", list.get(1));
		} else if ("Block Mode Information Request".equalsIgnoreCase(action)) {
			data.put("blockMode", list.get(0));
			data.put("subSettingSelected", list.get(1));
		} else if ("Set Volume By Value Reply".equalsIgnoreCase(action)) {
			data.put("status", reply.getValue());
		} else {
			return null;
		}
		// "Set Volume By Value Reply" already carries its reply name.
		return Slots.reply("Settings", action.endsWith(" Request") ? Slots.replyAction(action) : action, data);
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
