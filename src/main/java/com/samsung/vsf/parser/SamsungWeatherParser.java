/*
 * Turns weather results into a WeatherData for the weather cards and answers the location driver
 * request with the device position. createInstance sorts by response type. A location request gets
 * a bare WeatherData. Another driver request whose data has a "provider" keeps its whole JSON and
 * returns early. An agent response goes through buildWeatherData, which reads slots with value,
 * rounds temperatures with degrees and reads dates with parseDate. createJson builds the "Location
 * Reply" and sets the static showGPSicon flag, which every instance shares and toSetGPSicon can
 * reset.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.DayNightTime;
import com.samsung.vsf.database.WeatherConstants;
import com.samsung.vsf.database.WeatherData;
import com.samsung.vsf.database.WeatherDataHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Weather (appID 215). An "Agent Response" with a forecast or conditions action becomes a
 * WeatherData for the weather cards; the "Location Request" driver request is answered with the
 * device position, after which the next card shows the location icon. A driver request naming a
 * provider keeps its JSON as parsed data, for the data portal to answer.
 */
public class SamsungWeatherParser extends ParserMethods {
	private static final String TAG = "SamsungWeatherParser";
	/**
	 * Pattern for every "date" slot: four-digit year, two-digit month and day, read with an
	 * English locale.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/** Set when the device position was sent for the current weather query. */
	private static boolean showGPSicon = false;

	/**
	 * Returns the shared flag, which stays true after a real position is sent until
	 * toSetGPSicon(false) is called.
	 */
	public static boolean toShowGPSicon() {
		return showGPSicon;
	}

	public static void toSetGPSicon(boolean show) {
		showGPSicon = show;
	}

	/**
	 * Writes "widgetAction" and "widgetId" into the bundle and the WeatherData, or null, as parsed
	 * data. Widget 0 means text only.
	 */
	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException {
		Bundle bundle = svAction.getBundleData();
		String actionName = svAction.getActionName();
		// Null when the JSON is missing or has no object under WEATHER_DATA; an agent response
		// then ends as widget 0 with null parsed data.
		JSONObject data = svAction.getJSONData() == null ? null
				: svAction.getJSONData().optJSONObject(WeatherConstants.WEATHER_DATA);
		WeatherData weatherData = null;
		String widgetAction = "DISPLAY";
		// Stays 0 for every driver request and for any agent response that buildWeatherData turns
		// down.
		int widgetId = 0;

		if ("Driver Request".equalsIgnoreCase(svAction.getResponseType())) {
			// Only the action is set; createJson answers a WeatherData only when its action is
			// this location request.
			if (WeatherConstants.APPLICATION_WEATHER_LOCATION_REQUEST.equalsIgnoreCase(actionName)) {
				weatherData = new WeatherData();
				weatherData.setAction(actionName);
			} else if (data != null && data.has("provider")) {
				// A provider's forecast request: the data portal answers it from the request itself.
				bundle.putString("widgetAction", widgetAction);
				bundle.putInt("widgetId", widgetId);
				svAction.setBundleData(bundle);
				// The parsed data is the whole JSON, not just its WEATHER_DATA object.
				svAction.setParsedData(svAction.getJSONData());
				return svAction;
			}
		} else if ("Agent Response".equalsIgnoreCase(svAction.getResponseType()) && data != null
				&& actionName != null) {
			weatherData = buildWeatherData(actionName, svAction.getCommandName(), data);
			if (weatherData != null) {
				// The order matters: a forecast action gives 3 even when the command name is the
				// air-pollution one; otherwise air quality gives 2 and anything else 1.
				widgetId = isSevenDay(actionName) ? 3 : isAirQuality(weatherData) ? 2 : 1;
			}
		}

		bundle.putString("widgetAction", widgetAction);
		bundle.putInt("widgetId", widgetId);
		svAction.setBundleData(bundle);
		svAction.setParsedData(weatherData);
		return svAction;
	}

	private static boolean isSevenDay(String action) {
		return WeatherConstants.APPLICATION_WEATHER_RESPONSE_CONDITIONS_WITH_FORECST.equalsIgnoreCase(action)
				|| WeatherConstants.APPLICATION_WEATHER_RESPONSE_FORECAST.equalsIgnoreCase(action)
				|| WeatherConstants.APPLICATION_WEATHER_RESPONSE_FORECAST_FOR_WEEKEND.equalsIgnoreCase(action);
	}

	/**
	 * Matches on the action or on the command name, so a one-day action with the air-pollution
	 * command still counts as air quality.
	 */
	private static boolean isAirQuality(WeatherData weatherData) {
		return WeatherConstants.APPLICATION_WEATHER_RESPONSE_AIR_QUALITY_INDEX.equalsIgnoreCase(weatherData.getAction())
				|| WeatherConstants.APPLICATION_WEATHER_COMMAND_NAME_INFORMATION_AIR_POLLUTION_INDEX
						.equalsIgnoreCase(weatherData.getCommandName());
	}

	/**
	 * Returns null (text only) for an action no card shows, for a card without its readings (no
	 * city, no forecast days for the forecast card, no index or observation time for the
	 * air-quality card).
	 */
	private WeatherData buildWeatherData(String actionName, String commandName, JSONObject data) {
		WeatherData weatherData = new WeatherData();
		weatherData.setAction(actionName);
		// After this the command name is never null; a missing one becomes "".
		weatherData.setCommandName(commandName == null ? "" : commandName);
		boolean oneDay = WeatherConstants.APPLICATION_WEATHER_RESPONSE_FORECAST_FOR_DAY.equalsIgnoreCase(actionName)
				|| WeatherConstants.APPLICATION_WEATHER_RESPONSE_CONDITIONS.equalsIgnoreCase(actionName);
		// A card exists only for the two one-day actions, the three forecast actions and air
		// quality; anything else is logged and left as text.
		if (!oneDay && !isSevenDay(actionName) && !isAirQuality(weatherData)) {
			SVoiceLog.info(TAG, "no card for action " + actionName);
			return null;
		}
		// Every card needs a city, so a missing or blank city turns down the whole result.
		String city = value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_CITY);
		if (city == null) {
			return null;
		}
		weatherData.setPlaceName(city);
		weatherData.setTemperature(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_TEMPERATURE));
		weatherData.setTemperatureMode(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_TEMPERATURE_MODE));
		weatherData.setDayConditions(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_DAY_CONDITION));
		weatherData.setProviderCode(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_PROVIDER_CODE));
		weatherData.setMobileLink(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_MOBILE_LINK));
		weatherData.setObservationDate(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_OBSERVATIONDATETIME));
		weatherData.setHumidity(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_HUMIDITY));
		weatherData.setWindSpeed(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_WIND_SPEED));
		weatherData.setWindSpeedMode(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_WIND_SPEED_MODE));
		weatherData.setRainChance(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_RAINCHANCE));
		weatherData.setAirQualityIndex(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_AIR_QUALITY_INDEX));
		// True only for the text "true" in any case; a missing slot gives false.
		weatherData.setIsDayTime("true".equalsIgnoreCase(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_IS_DAY_TIME)));
		String index = value(data, "index");
		// Defaults to "0"; it later picks the day whose high and low stand in for missing
		// top-level values.
		weatherData.setIndex(index == null ? "0" : index);
		Date date = parseDate(value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_DATE));
		// A missing or unreadable date falls back to the current time.
		weatherData.setDateTime(date == null ? new Date() : date);

		ArrayList<DayNightTime> days = new ArrayList<DayNightTime>();
		JSONArray dayArray = data.optJSONArray(WeatherConstants.APPLICATION_WEATHER_RESPONSE_DAYS);
		// Entries that are not objects are skipped, and each kept day is indexed by its place in
		// the kept list, so indices run 0, 1, 2 without gaps.
		for (int i = 0; dayArray != null && i < dayArray.length(); i++) {
			JSONObject day = dayArray.optJSONObject(i);
			if (day == null) {
				continue;
			}
			DayNightTime dayTime = new DayNightTime();
			dayTime.setIndex(String.valueOf(days.size()));
			Date dayDate = parseDate(value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_DATE));
			dayTime.setDate(dayDate);
			String dayName = value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_DAYOFWEEK);
			// With no day name but a date, the name is the full weekday in the device locale.
			if (dayName == null && dayDate != null) {
				dayName = new SimpleDateFormat("EEEE", Locale.getDefault()).format(dayDate);
			}
			dayTime.setDayName(dayName == null ? "" : dayName);
			dayTime.setDayHigh(degrees(value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_HIGH)));
			dayTime.setDayLow(degrees(value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_LOW)));
			String dayCode = value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_PROVIDER_CODE);
			// Falls back to the top-level provider code, which may itself be null here.
			dayTime.setProviderDayCode(dayCode == null ? weatherData.getProviderCode() : dayCode);
			dayTime.setMobileLink(value(day, WeatherConstants.APPLICATION_WEATHER_RESPONSE_MOBILE_LINK));
			days.add(dayTime);
		}
		weatherData.setDayTime(days);

		String high = value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_HIGH);
		String low = value(data, WeatherConstants.APPLICATION_WEATHER_RESPONSE_LOW);
		// Clamps the index to the days list: index "5" with 3 days gives 2, "abc" gives 0, and an
		// empty list gives max(0, -1) = 0, which is never used because the empty checks below come
		// first.
		int dayIndex = Math.max(0, Math.min(days.size() - 1, parseIntOr(weatherData.getIndex(), 0)));
		// A top-level high wins; otherwise the chosen day's high is used, and NO_TEMPERATURE when
		// there are no days. The result is stored as text.
		weatherData.setMaxTemperature(String.valueOf(high != null ? degrees(high)
				: days.isEmpty() ? DayNightTime.NO_TEMPERATURE : days.get(dayIndex).getDayHigh()));
		weatherData.setMinTemperature(String.valueOf(low != null ? degrees(low)
				: days.isEmpty() ? DayNightTime.NO_TEMPERATURE : days.get(dayIndex).getDayLow()));

		// The seven-day card needs at least one day and a current temperature.
		if (isSevenDay(actionName) && (days.isEmpty() || weatherData.getTemperature() == null)) {
			return null;
		}
		// The air-quality card needs both the index and the observation time.
		if (isAirQuality(weatherData)
				&& (weatherData.getAirQualityIndex() == null || weatherData.getObservationDate() == null)) {
			return null;
		}
		if (weatherData.getProviderCode() == null) {
			// With no days the code becomes "1"; otherwise it is the chosen day's code, which
			// stays null if neither level had one.
			weatherData.setProviderCode(days.isEmpty() ? "1" : days.get(dayIndex).getProviderDayCode());
		}
		return weatherData;
	}

	/**
	 * Returns null for a missing slot, a missing or JSON-null value, or text that is blank after
	 * trimming; otherwise it returns the trimmed text.
	 */
	private static String value(JSONObject data, String key) {
		JSONObject slot = data.optJSONObject(key);
		if (slot == null || !slot.has("value") || slot.isNull("value")) {
			return null;
		}
		String text = slot.optString("value").trim();
		return text.isEmpty() ? null : text;
	}

	private static int degrees(String text) {
		if (text == null) {
			return DayNightTime.NO_TEMPERATURE;
		}
		try {
			// Math.round rounds halves up, so "21.5" gives 22 and "-3.5" gives -3. Text that is
			// not a number gives NO_TEMPERATURE.
			return (int) Math.round(Double.parseDouble(text));
		} catch (NumberFormatException e) {
			return DayNightTime.NO_TEMPERATURE;
		}
	}

	private static int parseIntOr(String text, int fallback) {
		try {
			// Null text also throws NumberFormatException, so null gets the fallback as well.
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter for each call, since SimpleDateFormat is not thread-safe. A failure
			// is logged and gives null.
			return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(text);
		} catch (ParseException e) {
			SVoiceLog.warn(TAG, "bad date " + text);
			return null;
		}
	}

	/**
	 * Answers "Location Request" with the device position:
	 * {"agent":"Weather","action":"Location Reply","data":{"latitude","longitude"}}. The query data
	 * is the WeatherDataHandler's Bundle, or anything else to have the handler asked here.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		Object query = request.getQueryData();
		// A WeatherData for any other action gets no reply.
		if (query instanceof WeatherData
				&& !WeatherConstants.APPLICATION_WEATHER_LOCATION_REQUEST.equalsIgnoreCase(((WeatherData) query).getAction())) {
			return null;
		}
		Bundle position = query instanceof Bundle ? (Bundle) query
				: (Bundle) new WeatherDataHandler().dataActionExecutor(query);
		JSONObject response = new JSONObject();
		response.put("agent", WeatherConstants.WEATHER_AGENT);
		response.put("action", WeatherConstants.APPLICATION_WEATHER_LOCATION_REPLY);
		JSONObject json = new JSONObject();
		// Only the latitude key is checked; Bundle.getDouble gives 0.0 for a missing longitude.
		if (position.containsKey(WeatherConstants.WEATHER_LATITUDE)) {
			json.put(WeatherConstants.WEATHER_LATITUDE, String.valueOf(position.getDouble(WeatherConstants.WEATHER_LATITUDE)));
			json.put(WeatherConstants.WEATHER_LONGITUDE, String.valueOf(position.getDouble(WeatherConstants.WEATHER_LONGITUDE)));
			// The flag is set only when a real position goes out; empty coordinates leave it as it
			// was.
			toSetGPSicon(true);
		} else {
			json.put(WeatherConstants.WEATHER_LATITUDE, "");
			json.put(WeatherConstants.WEATHER_LONGITUDE, "");
		}
		response.put("data", json);
		return response;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request) throws JSONException {
		// Weather has no send commands, so this is always null.
		return null;
	}
}
