/*
 * Turns a parsed voice-service result for points of interest and navigation into a LocalSearchData
 * payload, plus a widgetAction/widgetId pair in the result's Bundle, and builds the reply JSON for
 * a location request. createInstance picks a branch from the JSON type, the locale and the action
 * name, copies values from the "data" object into instance fields, and passes those fields to a
 * LocalSearchData constructor. createPOIItem does the same for one point of interest. The string
 * fields, widgetId, widgetAction, mPoiItemsList and mLocalSearchData are not reset at the start of
 * createInstance, so a branch that does not set a field passes on the value an earlier call left.
 * createJson reuses two JSON objects held in fields across calls.
 */
package com.samsung.vsf.parser;

import android.os.Bundle;
import android.util.Log;

import com.samsung.voicecontroller.SVResult;
import com.samsung.vsf.database.LocalSearchData;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.SVUploadAction;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SamsungLocalSearchParser extends ParserMethods {
	/**
	 * Widget id written into the Bundle by most branches; as an int field it starts at 0 and keeps
	 * the last value assigned, which the Driver Request branches and the agent-response path
	 * without data send as is.
	 */
	private int widgetId;

	/**
	 * Returns svAction with its Bundle and parsed data filled, the popup result for the
	 * time/distance driver requests, or null when no branch matches and the response type is not
	 * Agent Response. Branches are tried in order, so a Driver Request type wins over every
	 * action-name match. A mandatory key read through getJSONObject throws JSONException to the
	 * caller when absent.
	 */
	public SVResult createInstance(SVResult svAction) throws JSONException, ParseException, Exception {
		// These three are stored in fields because the LocalSearchData constructors and the final
		// agent-response branch read them from there.
		this.actionName = svAction.getActionName();
		this.actionType = svAction.getActionType();
		this.dataType = svAction.getDataType();
		// The response type is consulted only in the final fallback branch.
		String responseType = svAction.getResponseType();

		Bundle bundle = svAction.getBundleData();
		JSONObject mJSONObject = svAction.getJSONData();
		// optString yields an empty string when "type" is absent, so a missing key simply fails
		// this comparison.
		if (mJSONObject.optString("type").equalsIgnoreCase("Driver Request")) {
			if (actionName.equalsIgnoreCase("Time To Destination Request")
					|| actionName.equalsIgnoreCase("Distance To Destination Request")) {
				// svAction is replaced by whatever NotSupportedFeaturesPopUp.showPopUp returns,
				// and no Bundle is attached in this branch.
				svAction = NotSupportedFeaturesPopUp.showPopUp("Time/Distance To Destination");

			} else if (actionName.equalsIgnoreCase("POI Request")) {
				// widgetAction and widgetId are not assigned in any Driver Request branch, so the
				// values from the previous call are sent, or "DISPLAY" and 0 on the first call.
				bundle.putString("widgetAction", widgetAction);
				bundle.putInt("widgetId", widgetId);
				svAction.setBundleData(bundle);
				// Here the parsed data is the raw JSON object rather than a LocalSearchData, so
				// consumers of parsed data see two different types.
				svAction.setParsedData(svAction.getJSONData());
			} else if (actionName.equalsIgnoreCase("Location Request")) {
				// Only the action name is set; createJson later matches this name to build the
				// Location Reply.
				mLocalSearchData = new LocalSearchData();
				mLocalSearchData.setActionName(actionName);
				bundle.putString("widgetAction", widgetAction);
				bundle.putInt("widgetId", widgetId);
				svAction.setBundleData(bundle);
				svAction.setParsedData(mLocalSearchData);
			} else {
				bundle.putString("widgetAction", widgetAction);
				bundle.putInt("widgetId", widgetId);
				svAction.setBundleData(bundle);
				// Other driver requests reuse whatever LocalSearchData the previous call left,
				// which is null if none was built yet.
				svAction.setParsedData(mLocalSearchData);
			}

		} else if (N66_CommonHandler.getLocale().equalsIgnoreCase("ko-KR")
				&& actionName.equalsIgnoreCase("List POI Items - Empty")) {
			/**
			 * Supporting ko-KR type List POI Items - Empty
			 */
			widgetId = 1;
			widgetAction = "Launch";
			// location is mandatory here, since getJSONObject throws when it is absent.
			// requestedBusinessName is optional, and when absent it keeps an earlier call's value
			// instead of being cleared like requestedCity and requestedState.
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			location = mDataJSONObj.getJSONObject("location").optString("value");
			if (mDataJSONObj.has("requestedBusinessName"))
				requestedBusinessName = mDataJSONObj.getJSONObject("requestedBusinessName").optString("value");
			if (mDataJSONObj.has("requestedCity"))
				requestedCity = mDataJSONObj.getJSONObject("requestedCity").optString("value");
			else
				requestedCity = "";
			if (mDataJSONObj.has("requestedState"))
				requestedState = mDataJSONObj.getJSONObject("requestedState").optString("value");
			else
				requestedState = "";
			// mLocalSearchData is rebuilt from the values just parsed, even when location is
			// empty.
			if (location != null)
				this.mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount,
						location, requestedBusinessName, categoryName, null, requestedState, mPoiItemsList, null, null,
						null, null, null);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			// This branch is tested before the error branch that also lists "List POI Items -
			// Empty", so the ko-KR locale gets this LocalSearchData while other locales get null
			// parsed data.
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Navigate to Personal Destination")
				|| actionName.equalsIgnoreCase("Navigate to Location")) {
			widgetId = 1;
			widgetAction = "Launch";
			// myplace_Id stays null for "Navigate to Location", so the decodedId call further down
			// is skipped for that action.
			String myplace_Id = null;
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");

			if (actionName.equalsIgnoreCase("Navigate to Personal Destination")) {
				this.mLocalSearchData = new LocalSearchData();

				// If destination keyword exist then create and add to object
				if (mDataJSONObj.has("destination")) {
					this.mLocalSearchData.setDestinationType(
							mDataJSONObj.getJSONObject("destination").optString("value"));
				}

				// Unlike destination, myplaceId and methodTypeId are required and throw
				// JSONException when missing; optString returns an empty string rather than null
				// for an absent value.
				myplace_Id = mDataJSONObj.getJSONObject("myplaceId").optString("value");
				String myplace_method_Id = mDataJSONObj.getJSONObject("methodTypeId").optString("value");
				this.mLocalSearchData.setActionName(actionName);
				this.mLocalSearchData.setActionType(actionType);
				if (myplace_Id != null && myplace_method_Id != null) {
					this.mLocalSearchData.setMyplace_Id(PLMUtils.decodedId(myplace_Id));
					this.mLocalSearchData.setMyplace_method_Id(myplace_method_Id);
				}
			}

			// When location is non-empty, the object built above is replaced by one from the full
			// constructor, and only the decoded place id is copied onto it; the destination type
			// and method id are not carried over. With an empty location, the personal-destination
			// object is sent, or for Navigate to Location the previous call's object.
			location = mDataJSONObj.getJSONObject("location").optString("value");
			if (location != null && !location.isEmpty()) {
				this.mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount,
						location, requestedBusinessName, categoryName, null, requestedState, mPoiItemsList, null, null,
						null, null, null);

				if (myplace_Id != null && !myplace_Id.isEmpty()) {
					this.mLocalSearchData.setMyplace_Id(PLMUtils.decodedId(myplace_Id));
				}
			}

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Find Landmark")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			requestedLandmarkName = mDataJSONObj.getJSONObject("requestedLandmarkName").optString("value");
			// location, requestedCity, requestedState and requestedBusinessName are not read in
			// this branch, so the constructor receives whatever earlier calls stored in those
			// fields.
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, null,
					null, null, null, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Get Directions Between Locations")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			// The JSON destination goes into requestedCity and the source into sourceCity, and the
			// location argument is passed as a literal null rather than the field.
			requestedCity = mDataJSONObj.getJSONObject("destination").optString("value");
			sourceCity = mDataJSONObj.getJSONObject("source").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, null,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, null, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Navigate in City by Type")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			// source is optional, but location, city and type are read through optJSONObject, so a
			// missing one yields null and the chained optString throws NullPointerException rather
			// than JSONException.
			if (mDataJSONObj.has("source"))
				sourceCity = mDataJSONObj.optJSONObject("source").optString("value");
			location = mDataJSONObj.optJSONObject("location").optString("value");
			requestedCity = mDataJSONObj.optJSONObject("city").optString("value");
			navigate_type = mDataJSONObj.optJSONObject("type").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, navigate_type, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Navigate by Type")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			if (mDataJSONObj.has("source"))
				sourceCity = mDataJSONObj.optJSONObject("source").optString("value");
			location = mDataJSONObj.optJSONObject("location").optString("value");
			// Unlike the city variant, requestedCity is not read here and keeps its earlier value.
			navigate_type = mDataJSONObj.optJSONObject("type").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, navigate_type, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Get Traffic Between Locations")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			sourceCity = mDataJSONObj.optJSONObject("source").optString("value");
			requestedCity = mDataJSONObj.optJSONObject("destination").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, navigate_type, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Get Traffic To Destination")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			// Only the destination is read; sourceCity and navigate_type keep earlier values and
			// are still passed to the constructor.
			requestedCity = mDataJSONObj.optJSONObject("destination").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, navigate_type, null);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Show Route")) {
			widgetId = 1;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			// This is the only branch that fills the last constructor argument; every other branch
			// passes null there.
			route = mDataJSONObj.optJSONObject("route").optString("value");
			if (mDataJSONObj.has("city"))
				requestedCity = mDataJSONObj.optJSONObject("city").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, sourceCity, navigate_type, route);
			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Unsupported Feature")
				|| actionName.equalsIgnoreCase("Time to Destination Unavailable")
				|| actionName.equalsIgnoreCase("Error")
				|| actionName.equalsIgnoreCase("Distance to Destination Unavailable")
				|| actionName.equalsIgnoreCase("List POI Items - Empty")) {
			// These actions attach no Bundle and null parsed data, and leave mLocalSearchData as
			// it was for later calls.
			svAction.setParsedData(null);

		} else if (actionName.equalsIgnoreCase("Navigate Catch") || actionName.equalsIgnoreCase("Turn Off Screen")
				|| actionName.equalsIgnoreCase("Navigate to Gas Station")
				|| actionName.equalsIgnoreCase("Navigate to Parking") || actionName.equalsIgnoreCase("Close Navigation")
				|| actionName.equalsIgnoreCase("Pause Navigation") || actionName.equalsIgnoreCase("Stop Navigation")
				|| actionName.equalsIgnoreCase("Cancel Route - No Route") || actionName.equalsIgnoreCase("Map")
				|| actionName.equalsIgnoreCase("Add My Place") || actionName.equalsIgnoreCase("Route")
				|| actionName.equalsIgnoreCase("Navigation App Not Installed")
				|| actionName.equalsIgnoreCase("Install App - Confirmed")
				|| actionName.equalsIgnoreCase("Install App - Rejected")
				|| actionName.equalsIgnoreCase("Cancel Navigation")) {
			// A fresh LocalSearchData carrying just the action name is sent with the literal
			// "DISPLAY" and 0, without updating the widgetAction and widgetId fields.
			this.mLocalSearchData = new LocalSearchData();
			this.mLocalSearchData.setActionName(actionName);

			bundle.putString("widgetAction", "DISPLAY");
			bundle.putInt("widgetId", 0);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Car Mode - Number Selection")) {
			this.mLocalSearchData = new LocalSearchData();
			this.mLocalSearchData.setActionName(actionName);
			// A missing "data" object makes the has call throw NullPointerException; only the
			// index inside it is optional.
			if (mJSONObject.optJSONObject("data").has("index")) {
				this.mLocalSearchData.setIndex(
						mJSONObject.optJSONObject("data").optJSONObject("index").optString("value"));
			}
			bundle.putString("widgetAction", "DISPLAY");
			bundle.putInt("widgetId", 0);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Car Mode Disambiguate Support")
				|| actionName.equalsIgnoreCase("Selected List Item")) {
			// With an empty location no new object is built, and the previous call's
			// mLocalSearchData is sent.
			location = mJSONObject.getJSONObject("data").getJSONObject("location")
					.optString("value");
			if (location != null && !location.isEmpty()) {
				this.mLocalSearchData = new LocalSearchData();
				this.mLocalSearchData.setActionName(actionName);
				this.mLocalSearchData.setLocation(location);
			}
			bundle.putString("widgetAction", "DISPLAY");
			bundle.putInt("widgetId", 0);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);
		} else if (actionName.equalsIgnoreCase("Show on Map")) {
			widgetId = 0;
			widgetAction = "Launch";
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");
			// Example: address "12 Main St", city "Springfield" and state "IL" give location "12
			// Main St Springfield IL". If any of the three keys is missing, the single location
			// value is used instead, and that key is then required.
			if (mDataJSONObj.has("address") && mDataJSONObj.has("state") && mDataJSONObj.has("city")) {

				// address, city and state are the same fields createPOIItem fills, so these writes
				// and POI parsing overwrite each other.
				address = mDataJSONObj.getJSONObject("address").optString("value");
				city = mDataJSONObj.getJSONObject("city").optString("value");
				state = mDataJSONObj.getJSONObject("state").optString("value");

				location = address + " " + city + " " + state;

			} else
				location = mDataJSONObj.getJSONObject("location").optString("value");
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, location,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, null,
					null, null, null, null);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else if (actionName.equalsIgnoreCase("Get Location")) {
			widgetAction = "Launch";
			widgetId = 1;
			JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");

			// latitude is read through optJSONObject and longitude through getJSONObject, so a
			// missing latitude object raises NullPointerException while a missing longitude raises
			// JSONException.
			latitude = mDataJSONObj.optJSONObject("latitude").optString("value");
			longitude = mDataJSONObj.getJSONObject("longitude").optString("value");
			// Runs after parsing, so that when checkForChineseModel is true the device's
			// coordinates replace the parsed ones before they go into LocalSearchData.
			setLatLongForChineseDevices();
			mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount, null,
					requestedBusinessName, categoryName, requestedLandmarkName, requestedState, mPoiItemsList, latitude,
					longitude, null, null, null);

			bundle.putString("widgetAction", widgetAction);
			bundle.putInt("widgetId", widgetId);
			svAction.setBundleData(bundle);
			svAction.setParsedData(mLocalSearchData);

		} else {
			if (actionName.equalsIgnoreCase("Navigate to Personal Destination No Address")) {
				// When no destination value is present, this object survives into the
				// agent-response path unless that path builds a new one.
				this.mLocalSearchData = new LocalSearchData();
				this.mLocalSearchData.setActionName(actionName);

				// Without a destination value this falls through to the agent response handling
				if (mJSONObject.has("data")
						&& mJSONObject.optJSONObject("data").has("destination")
						&& mJSONObject.optJSONObject("data").optJSONObject("destination")
								.has("value")) {
					String destination = mJSONObject.optJSONObject("data")
							.optJSONObject("destination").optString("value");
					SVoiceLog.info("Destination", "Destination given value " + destination);
					this.mLocalSearchData.setDestinationType(destination);

					widgetId = 0;
					widgetAction = "DISPLAY";
					bundle.putString("widgetAction", widgetAction);
					bundle.putInt("widgetId", widgetId);
					svAction.setBundleData(bundle);
					svAction.setParsedData(mLocalSearchData);
					return svAction;
				}
			}

			// Code which is part of List POI Items and POI Item
			if (responseType.equalsIgnoreCase("Agent Response")) {
				// Any other response type makes createInstance return null. For agent responses
				// the Bundle is filled even when "data" is absent, using the fields earlier calls
				// left.
				widgetAction = "DISPLAY";
				if (svAction.getJSONData().has("data")) {
					JSONObject mDataJSONObj = svAction.getJSONData().getJSONObject("data");

					// A new list is created for every agent response that carries data, so the
					// items of the previous response are not added to.
					mPoiItemsList = new ArrayList<LocalSearchData.PoiItems>();
					if (actionName.equalsIgnoreCase("List POI Items")) {
						// moreURL, requestedCity, categoryName, location and requestedBusinessName
						// are required and throw JSONException when absent. They are read before
						// the loop because createPOIItem copies requestedCity,
						// requestedBusinessName, location and requestedState into every item.
						String moreUrl = mDataJSONObj.getJSONObject("moreURL").optString("value");
						requestedCity = mDataJSONObj.getJSONObject("requestedCity").optString("value");
						if (mDataJSONObj.has("requestedState"))
							requestedState = mDataJSONObj.getJSONObject("requestedState")
									.optString("value");
						categoryName = mDataJSONObj.getJSONObject("categoryName").optString("value");
						location = mDataJSONObj.getJSONObject("location").optString("value");
						requestedBusinessName = mDataJSONObj.getJSONObject("requestedBusinessName")
								.optString("value");
						// The array is looked up under "poiItems" first and then "POI Items"; if
						// neither exists, poiItemsJsonArray stays null and length() throws
						// NullPointerException.
						JSONArray poiItemsJsonArray = mDataJSONObj.optJSONArray("poiItems");
						if (poiItemsJsonArray == null) {
							poiItemsJsonArray = mDataJSONObj.optJSONArray("POI Items");
						}
						poi_array_length = poiItemsJsonArray.length();

						for (int i = 0; i < poi_array_length; i++) {
							JSONObject poiItemJsonObject = poiItemsJsonArray.getJSONObject(i);
							// widgetId becomes 3 only when at least one item is present. With an
							// empty array the loop body never runs and widgetId keeps the previous
							// call's value, for example 1 after a Get Location.
							widgetId = 3;
							mPoiItemsList.add(createPOIItem(poiItemJsonObject));
						}
						mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount,
								location, requestedBusinessName, categoryName, null, requestedState, mPoiItemsList, null,
								null, null, null, null);
						mLocalSearchData.setMore_url(moreUrl);

					} else if (dataType.equalsIgnoreCase("POI Item")) {
						// A single POI response uses widgetId 1; the two confirmed actions switch
						// the widget action to Launch, and every other POI Item action keeps
						// DISPLAY.
						widgetId = 1;
						widgetAction = "DISPLAY";
						if (actionName.equalsIgnoreCase("Navigate to POI Item - Confirmed")
								|| actionName.equalsIgnoreCase("Call POI Item - Confirmed")) {
							widgetAction = "Launch";
						}
						requestedCity = mDataJSONObj.getJSONObject("requestedCity").optString("value");
						if (mDataJSONObj.has("requestedState"))
							requestedState = mDataJSONObj.getJSONObject("requestedState")
									.optString("value");
						categoryName = mDataJSONObj.getJSONObject("categoryName").optString("value");
						location = mDataJSONObj.getJSONObject("location").optString("value");
						requestedBusinessName = mDataJSONObj.getJSONObject("requestedBusinessName")
								.optString("value");
						// The data object itself holds the POI keys, so createPOIItem reads it
						// directly and the list ends up with exactly one item.
						mPoiItemsList.add(createPOIItem(mDataJSONObj));

						mLocalSearchData = new LocalSearchData(actionName, actionType, null, requestedCity, listCount,
								location, requestedBusinessName, categoryName, requestedLandmarkName, requestedState,
								mPoiItemsList, null, null, null, null, null);

					}
				}
				// When the action is neither List POI Items nor a POI Item data type,
				// mLocalSearchData is not rebuilt and the previous object is attached.
				bundle.putString("widgetAction", widgetAction);
				bundle.putInt("widgetId", widgetId);
				svAction.setBundleData(bundle);
				svAction.setParsedData(mLocalSearchData);
			} else {
				return null;
			}
		}
		return svAction;
	}

	/**
	 * Builds one PoiItems from a JSON object whose keys each hold an object with a "value" string,
	 * and also attaches the request-level requestedCity, requestedBusinessName, location and
	 * requestedState fields, so the caller must set those first. A missing required key throws
	 * JSONException inside the try; it is caught and printed, and an item is still returned with
	 * the fields read so far.
	 */
	private LocalSearchData.PoiItems createPOIItem(JSONObject mJsonObject) {
		/** poi_items Entity **/
		try {
			// The fields reset here stay null if a JSONException stops the reads early. For
			// example, if "city" is absent, poiName, businessURL, distance and address are filled
			// while city through userRating remain null. reviewText and category are not reset, so
			// an item without them inherits the previous item's values.
			poiName = businessURL = distance = address = city = state = zipCode = country = phoneNumber = longitude = lat = email = hours = reviewCount = userRating = null;

			poiName = mJsonObject.getJSONObject("poiName").optString("value");
			businessURL = mJsonObject.getJSONObject("businessURL").optString("value");
			distance = mJsonObject.getJSONObject("distance").optString("value");
			address = mJsonObject.getJSONObject("address").optString("value");
			city = mJsonObject.getJSONObject("city").optString("value");
			state = mJsonObject.getJSONObject("state").optString("value");
			zipCode = mJsonObject.getJSONObject("zipCode").optString("value");
			country = mJsonObject.getJSONObject("country").optString("value");
			phoneNumber = mJsonObject.getJSONObject("phoneNumber").optString("value");
			longitude = mJsonObject.getJSONObject("long").optString("value");
			lat = mJsonObject.getJSONObject("lat").optString("value");
			email = mJsonObject.getJSONObject("email").optString("value");
			hours = mJsonObject.getJSONObject("hours").optString("value");
			reviewCount = mJsonObject.getJSONObject("reviewCount").optString("value");
			if (mJsonObject.has("reviewText"))
				reviewText = mJsonObject.getJSONObject("reviewText").optString("value");
			// units, unlike reviewText and category, is cleared when the key is absent.
			if (mJsonObject.has("units"))
				units = mJsonObject.getJSONObject("units").optString("value");
			else
				units = null;
			// ratingCount is the fixed string "5", not read from JSON.
			ratingCount = "5";
			userRating = mJsonObject.getJSONObject("userRating").optString("value");
			if (mJsonObject.has("category"))
				category = mJsonObject.getJSONObject("category").optString("value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (new LocalSearchData.PoiItems(poiName, businessURL, distance, address, city, state, zipCode, country,
				phoneNumber, longitude, lat, email, hours, reviewCount, ratingCount, userRating, requestedCity,
				requestedBusinessName, category, location, requestedState, units, reviewText));

	}

	/**
	 * Both reply objects are allocated once per parser instance; every createJson call writes
	 * into, and returns, these same instances.
	 */
	private JSONObject mJSONDriverResponse = new JSONObject();
	private JSONObject mJSONData = new JSONObject();
	/**
	 * Passed to every LocalSearchData built here; it is replaced only in the agent-response path
	 * that carries data.
	 */
	private ArrayList<LocalSearchData.PoiItems> mPoiItemsList = null;
	/**
	 * The last payload built; branches that do not rebuild it send this previous value.
	 */
	private LocalSearchData mLocalSearchData = null;
	/**
	 * Initial widget action. A branch that assigns "Launch" leaves it so until another branch
	 * assigns the field again.
	 */
	private String widgetAction = "DISPLAY";
	private String actionName = null;
	private String actionType = null;
	private String state = null;
	private String distance = null;
	private String hours = null;
	private String country = null;
	private String location = null;
	private String requestedCity = null;
	private String city = null;
	private String requestedBusinessName = null;
	private String longitude = null;
	private String email = null;
	private String userRating = null;
	private String phoneNumber = null;
	private String address = null;
	private String lat = null;
	private String poiName = null;
	private String businessURL = null;
	private String reviewCount = null;
	private String categoryName = null;
	private String ratingCount = null;
	private String zipCode = null;
	private String category = null;
	private String units = null;
	/**
	 * Never assigned after initialization, so every constructor receives null for listCount.
	 */
	private String listCount = null;
	private String dataType = null;
	private String requestedLandmarkName = null;
	private String requestedState = null;
	private String latitude = null;
	private String sourceCity = null;
	private String reviewText = null;
	private int poi_array_length = 0;
	private String navigate_type = null;
	private String route = null;

	@Override
	public JSONObject createJson(SVUploadAction svUploadAction) throws JSONException {
		// The query data must be a LocalSearchData, or the cast throws ClassCastException. Only
		// "Location Request" produces a reply; every other action returns null, though "agent" has
		// already been written into the shared reply object.
		LocalSearchData serachData = (LocalSearchData) svUploadAction.getQueryData();

		this.actionName = serachData.getActionName();
		mJSONDriverResponse.put("agent", "POI");
		if (actionName.equalsIgnoreCase("Location Request")) {
			mJSONDriverResponse.put("action", "Location Reply");
			// When checkForChineseModel is true, the reply carries the string "0" for both
			// coordinates; otherwise the device's coordinates from AppUtility are sent.
			if (AppUtility.checkForChineseModel()) {
				mJSONData.put("latitude", "0");
				mJSONData.put("longitude", "0");
			} else if (actionName.equalsIgnoreCase("Location Request")) {

				mJSONData.put("latitude",
						AppUtility.getLatitude(N66_CommonHandler.getApplicationContext()));
				mJSONData.put("longitude",
						AppUtility.getLongitude(N66_CommonHandler.getApplicationContext()));
				
			}
			mJSONDriverResponse.put("data", mJSONData);
			return mJSONDriverResponse;
		}
		return null;
	}

	/**
	 * Overwrites the latitude and longitude fields with the device's own values from AppUtility
	 * when checkForChineseModel is true, and leaves the parsed values otherwise.
	 */
	private void setLatLongForChineseDevices() {
		if (AppUtility.checkForChineseModel()) {
			latitude = AppUtility.getLatitude(N66_CommonHandler.getApplicationContext());
			longitude = AppUtility.getLongitude(N66_CommonHandler.getApplicationContext());
			Log.d("SLSP", "Before conversion :" + latitude + "," + longitude);
			Log.d("SLSP", "After conversion :" + latitude + "," + longitude);
		}
	}

	private double bd_latitude;
	private double bd_longitude;

	private void setLatLongForBaiduMap(double lng_a, double lat_a) {

		double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
		double x = lng_a;
		double y = lat_a;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		bd_latitude = z * Math.cos(theta) + 0.0065;
		bd_longitude = z * Math.sin(theta) + 0.006;

	}

	/**
	 * Always returns null, so send commands produce no JSON from this parser.
	 */
	@Override
	public JSONObject createJsonForSendCommand(SVUploadAction sendCommand) throws JSONException {

		return null;
	}

}
