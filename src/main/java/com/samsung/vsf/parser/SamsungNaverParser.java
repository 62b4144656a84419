/*
 * Turns a voice-service result whose data type names a Naver movie, local-place, URL or region
 * payload into a NaverData object, and tags the result's bundle with a widget id and a display
 * action. createInstance reads the type and command name, takes the "data" object, and dispatches
 * on the type to one of four private parsers or to inline URL and region handling. Each parser and
 * inline branch stores its output in the shared naverData field, which createInstance then
 * attaches to the result. Because of this, the parser must run before the setParsedData call of
 * the same branch. Each payload field is read as an object whose "value" member holds the text.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.NaverData;
import com.samsung.vsf.sharedlib.SVUploadAction;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance fields carry state between createInstance and the parsers, so concurrent calls on one
 * instance would overwrite each other's dataType, commandName and naverData.
 */
public final class SamsungNaverParser extends ParserMethods {

	/**
	 * Holds the "data" object of the current result; each parser receives it as a parameter of the
	 * same name, which shadows this field.
	 */
	private JSONObject mDataJSONObj;
	/**
	 * Copied from the result at the start of createInstance and passed into every NaverData built,
	 * so both are set before any parser runs.
	 */
	private String dataType, commandName;
	/**
	 * Output slot written by whichever parser or inline branch runs, and read back by
	 * createInstance to attach to the result.
	 */
	private NaverData naverData;
	/**
	 * Never reassigned in this class, so every handled type reports "DISPLAY".
	 */
	private String widgetAction = "DISPLAY";
	/**
	 * Chosen per data type: 1 for the URL types, 2 for a single movie and for a region, 3 for a
	 * movie list, 4 for a single place, 5 for a place list.
	 */
	private int widgetId;
	private int movie_array_length = 0;
	private int local_array_length = 0;

	/**
	 * Matches the data type ignoring case, so "Naver-Movies" takes the same branch as
	 * "naver-movies". An unmatched type sets the parsed data to null, and the bundle stays as it
	 * came in.
	 */
	public SVResult createInstance(SVResult vsfRequest) throws JSONException,
			ParseException, Exception {

		Bundle bundle = vsfRequest.getBundleData();
		JSONObject newJsonObj = vsfRequest.getJSONData();
		dataType = vsfRequest.getDataType();
		commandName = vsfRequest.getCommandName();
		// getJSONObject throws JSONException if the key is absent, so a result without a "data"
		// object reaches no branch.
		mDataJSONObj = newJsonObj.getJSONObject("data");

		// Each branch keeps the same order: set widgetId, fill naverData, then write both widget
		// keys and the data into the result.
		if (dataType.equalsIgnoreCase("naver-movies-single")) {
			widgetId = 2;
			parsingNaverMovieSingle(mDataJSONObj);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);

		} else if (dataType.equalsIgnoreCase("naver-movies")) {
			widgetId = 3;
			parsingNaverMovieChoice(mDataJSONObj);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);

		} else if (dataType.equalsIgnoreCase("naver-local")) {
			widgetId = 5;
			parsingNaverLocalChoice(mDataJSONObj);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);

		} else if (dataType.equalsIgnoreCase("naver-local-single")) {
			widgetId = 4;
			parsingNaverSingleLocalChoice(mDataJSONObj);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);

		} else if (dataType.equalsIgnoreCase("naver-url")
				|| dataType.equalsIgnoreCase("Conditions")
				|| dataType.equalsIgnoreCase("naver-region-url")) {
			// Three types share one layout, a single "url" object, stored as the fourth NaverData
			// argument with every other payload slot null.
			widgetId = 1;

			// optString yields an empty string when "value" is absent, while a missing "url"
			// object throws JSONException.
			String url = mDataJSONObj.getJSONObject("url").optString("value");
			NaverData.NaverUrlData naverUrlData = new NaverData.NaverUrlData(
					url);
			naverData = new NaverData(null, null, null, naverUrlData, null,
					null, dataType, commandName);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);

		} else if (dataType.equalsIgnoreCase("naver-region")) {
			// Region uses widget id 2, the same as a single movie, so the widget id alone does not
			// separate them; the data type stored in NaverData does.
			widgetId = 2;
			// All seven keys are read with getJSONObject, so any missing one throws JSONException
			// before NaverData is built.
			String isNewAddress = mDataJSONObj.getJSONObject("isNewAddress")
					.optString("value");
			String mapImage = mDataJSONObj.getJSONObject("mapImage").optString(
					"value");
			String moreUrl = mDataJSONObj.getJSONObject("moreUrl").optString(
					"value");
			String route = mDataJSONObj.getJSONObject("route").optString(
					"value");
			String zipCode = mDataJSONObj.getJSONObject("zipCode").optString(
					"value");
			String matchAddress = mDataJSONObj.getJSONObject("matchAddress")
					.optString("value");
			String address = mDataJSONObj.getJSONObject("address").optString(
					"value");
			NaverData.NaverRegionData naverRegionData = new NaverData.NaverRegionData(
					isNewAddress, mapImage, moreUrl, route, zipCode,
					matchAddress, address);
			naverData = new NaverData(null, null, null, null, naverRegionData,
					null, dataType, commandName);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			vsfRequest.setBundleData(bundle);
			vsfRequest.setParsedData(naverData);
		} else {
			// The bundle is not written on this path and keeps whatever keys it already carried.
			vsfRequest.setParsedData(null);
		}

		return vsfRequest;
	}

	/**
	 * Both request builders return null, so this parser supplies no outgoing JSON payload.
	 */
	@Override
	public JSONObject createJson(SVUploadAction request) throws JSONException {
		return null;
	}

	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction request)
			throws JSONException {
		return null;
	}

	/**
	 * Builds one NaverMovieChoiceData per entry of the "movies" array, each sharing the top-level
	 * moreUrl; for example, a three-entry array yields a three-item list in array order, stored as
	 * the third NaverData argument.
	 */
	private void parsingNaverMovieChoice(JSONObject mDataJSONObj)
			throws JSONException {
		String poster = "";
		String grade = "";
		String opendate = "";
		String title = "";
		String serviceUrl = "";
		String rating = "";
		String actors = "";
		String directors = "";
		// moreUrl is read once, outside the loop, and is required: a missing "moreUrl" object
		// throws JSONException.
		String moreUrl = mDataJSONObj.getJSONObject("moreUrl").optString(
				"value");
		ArrayList<NaverData.NaverMovieChoiceData> naverMovieDataChoice = new ArrayList<NaverData.NaverMovieChoiceData>();
		// The length is stored in the field before the loop, and the array is fetched again by key
		// on every read inside it.
		movie_array_length = mDataJSONObj.optJSONArray("movies").length();
		for (int i = 0; i < movie_array_length; i++) {
			mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("poster").optString("value");
			// Inside an entry, optJSONObject returns null for an absent key, so a missing field
			// object ends in a NullPointerException rather than an empty string.
			poster = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("poster").optString("value");
			grade = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("grade").optString("value");
			opendate = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("opendate").optString("value");
			title = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("title").optString("value");
			serviceUrl = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("serviceUrl").optString("value");
			rating = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("rating").optString("value");
			actors = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("actors").optString("value");
			directors = mDataJSONObj.optJSONArray("movies").getJSONObject(i)
					.optJSONObject("directors").optString("value");

			NaverData.NaverMovieChoiceData naverMovieDataChoiceData = new NaverData.NaverMovieChoiceData(
					poster, grade, opendate, title, serviceUrl, rating,
					actors, directors, moreUrl);

			naverMovieDataChoice.add(naverMovieDataChoiceData);
			// NaverData is rebuilt on each pass with the same list reference, so after the last
			// pass it holds every entry.
			naverData = new NaverData(null, null, naverMovieDataChoice, null,
					null, null, dataType, commandName);
		}
	}

	/**
	 * Reads a single place from flat keys of the data object and stores it as the sixth NaverData
	 * argument.
	 */
	private void parsingNaverSingleLocalChoice(JSONObject mDataJSONObj)
			throws JSONException {

		String reviewScore = mDataJSONObj.optJSONObject("reviewScore")
				.optString("value");
		String detailUrl = mDataJSONObj.optJSONObject("detailUrl").optString(
				"value");
		String distance = mDataJSONObj.optJSONObject("distance").optString(
				"value");
		String reviewCount = mDataJSONObj.optJSONObject("reviewCount")
				.optString("value");
		String address = mDataJSONObj.optJSONObject("address").optString(
				"value");
		String title = mDataJSONObj.optJSONObject("title").optString("value");
		String phoneNumber = mDataJSONObj.optJSONObject("phoneNumber")
				.optString("value");
		String category = mDataJSONObj.optJSONObject("category").optString(
				"value");
		// Unlike the other eight keys, mapImage uses getJSONObject, so its absence throws
		// JSONException instead of a NullPointerException.
		String mapImage = mDataJSONObj.getJSONObject("mapImage").optString(
				"value");

		NaverData.NaverLocalDataSingle naverLocalDataSingle = new NaverData.NaverLocalDataSingle(
				reviewScore, detailUrl, distance, reviewCount, address, title,
				phoneNumber, category, mapImage);
		naverData = new NaverData(null, null, null, null, null,
				naverLocalDataSingle, dataType, commandName);

	}

	/**
	 * Builds one NaverLocalData per entry of "local", all sharing moreUrl, and stores the list as
	 * the second NaverData argument.
	 */
	private void parsingNaverLocalChoice(JSONObject mDataJSONObj) throws JSONException {

		String reviewScore = "";
		String detailUrl = "";
		String distance = "";
		String reviewCount = "";
		String address = "";
		String title = "";
		String phoneNumber = "";
		String category = "";
		// moreUrl is optional here and stays null when the key is absent, whereas the movie list
		// requires it.
		String moreUrl = null;
		if (mDataJSONObj.has("moreUrl")) {
			moreUrl = mDataJSONObj.getJSONObject("moreUrl").optString("value");
		}
		ArrayList<NaverData.NaverLocalData> naverLocal = new ArrayList<NaverData.NaverLocalData>();
		local_array_length = mDataJSONObj.optJSONArray("local").length();

		for (int i = 0; i < local_array_length; i++) {
			reviewScore = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("reviewScore").optString("value");
			detailUrl = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("detailUrl").optString("value");
			distance = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("distance").optString("value");
			reviewCount = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("reviewCount").optString("value");
			address = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("address").optString("value");
			title = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("title").optString("value");
			phoneNumber = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("phoneNumber").optString("value");
			category = mDataJSONObj.optJSONArray("local").getJSONObject(i)
					.optJSONObject("category").optString("value");

			NaverData.NaverLocalData naverLocalData = new NaverData.NaverLocalData(
					reviewScore, detailUrl, distance, reviewCount, address,
					title, phoneNumber, category, moreUrl);
			naverLocal.add(naverLocalData);

		}
		// Built after the loop, so an empty "local" array still yields a NaverData holding an
		// empty list.
		naverData = new NaverData(null, naverLocal, null, null, null, null,
				dataType, commandName);
	}

	/**
	 * Reads fourteen keys of a single movie, any of which throws JSONException when missing, and
	 * stores the result as the first NaverData argument.
	 */
	private void parsingNaverMovieSingle(JSONObject mDataJSONObj) throws JSONException {

		String poster = mDataJSONObj.getJSONObject("poster").optString("value");
		String detailUrl = mDataJSONObj.getJSONObject("detailUrl").optString(
				"value");
		String grade = mDataJSONObj.getJSONObject("grade").optString("value");
		String bookingUrl = mDataJSONObj.getJSONObject("bookingUrl").optString(
				"value");
		String opendate = mDataJSONObj.getJSONObject("opendate").optString(
				"value");
		String genre = mDataJSONObj.getJSONObject("genre").optString("value");
		String domain = mDataJSONObj.getJSONObject("domain").optString("value");
		String playflag = mDataJSONObj.getJSONObject("playflag").optString(
				"value");
		String title = mDataJSONObj.getJSONObject("title").optString("value");
		String samenamesUrl = mDataJSONObj.getJSONObject("samenamesUrl")
				.optString("value");
		String rating = mDataJSONObj.getJSONObject("rating").optString("value");
		String actors = mDataJSONObj.getJSONObject("actors").optString("value");
		String runtime = mDataJSONObj.getJSONObject("runtime")
				.optString("value");
		String directors = mDataJSONObj.getJSONObject("directors").optString(
				"value");

		NaverData.NaverMovieSingleData naverMovieDataSingle = new NaverData.NaverMovieSingleData(
				poster, detailUrl, grade, bookingUrl, opendate, genre, domain,
				playflag, title, samenamesUrl, rating, actors, runtime,
				directors);
		naverData = new NaverData(naverMovieDataSingle, null, null, null,
				null, null, dataType, commandName);
	}
}
