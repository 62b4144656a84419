package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.guiwidgets.TimerManager;
import com.samsung.vsf.database.TimerConstants;
import com.samsung.vsf.database.TimerData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timer results become TimerData for TimerWidget (widget 1): the action (TimerConstants), the time
 * from the "time" slot ("H:M:S") or else the "duration" slot ("0y, 0.0m, 0d, 1h, 5m, 0s"), and the
 * data type. A driver request is answered with the timer's time left.
 */
public class SamsungTimerParser extends ParserMethods {
	private static final String AGENT = "Timer";

	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		JSONObject data = Slots.data(svAction.getJSONData());
		TimerData timer = new TimerData();
		timer.setAction(svAction.getActionName());
		String time = Slots.text(data, TimerConstants.APPLICATION_OBJECT_TIME);
		if (time.isEmpty()) {
			time = Slots.text(data, TimerConstants.APPLICATION_OBJECT_DURATION);
		}
		timer.setTimeValue(time.isEmpty() ? null : time);
		String dataType = Slots.text(data, TimerConstants.APPLICATION_TIMER_RESPONSE_DATATYPE);
		if (dataType.isEmpty() && svAction.getDataType() != null) {
			dataType = svAction.getDataType();
		}
		timer.setDataType(dataType);
		bundle.putString("widgetAction", "DISPLAY");
		bundle.putInt("widgetId", 1);
		svAction.setBundleData(bundle);
		svAction.setParsedData(timer);
		return svAction;
	}

	/** The time left on the timer ("H:M:S") and whether it runs. */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		if (!(request.getQueryData() instanceof TimerData)) {
			return null;
		}
		TimerData timer = (TimerData) request.getQueryData();
		long s = TimerManager.remainMillis / 1000;
		JSONObject data = new JSONObject();
		data.put(TimerConstants.APPLICATION_OBJECT_TIME,
				Slots.value(String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60)));
		data.put("state", Slots.value(TimerManager.isStarted ? "Started" : "Stopped"));
		data.put(TimerConstants.APPLICATION_TIMER_RESPONSE_DATATYPE, Slots.value(TimerConstants.APPLICATION_DATATYPE_TIMER_TIME));
		return Slots.reply(AGENT, Slots.replyAction(timer.getAction()), data);
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		return null;
	}
}
