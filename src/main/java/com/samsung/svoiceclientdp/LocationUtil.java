package com.samsung.svoiceclientdp;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds all constants and helper methods related to location values in the
 * request and response generated/parsed by URLGenerator/ResponseParser.
 * 
 */
public class LocationUtil {
	
	/**
	 * Constant for latlong.
	 */
	public static final int LOCATION_LATLONG = 1;
	
	/**
	 * Constant for zipcountry.
	 */
	public static final int LOCATION_ZIPCNTRY = 2;
	
	/**
	 * Constant for citystate.
	 */
	public static final int LOCATION_CITYSTATE = 3;
	
	/**
	 * Constant for citycountry.
	 */
	public static final int LOCATION_CITYCNTRY = 4;
	
	/**
	 * Constant for userlatlong.
	 */
	public static final int LOCATION_USERLATLONG = 5;
	
	/**
	 * Latitude Constants.
	 */
	static final double MAX_LATITUDE = 90d;
	
	/**
	 * MIN_LATITUDE Constants.
	 */
	static final double MIN_LATITUDE = -90d;
	
	/**
	 * MAX_LONGITUDE Constants.
	 */
	static final double MAX_LONGITUDE = 180d;
	
	/**
	 * MIN_LONGITUDE Constants.
	 */
	static final double MIN_LONGITUDE = -180d;
	
	/**
	 * VBT_QRY_COUNTRY Constants.
	 */
	public static final String VBT_QRY_COUNTRY = "country";
	
	/**
	 * VBT_QRY_CITY Constants.
	 */
	public static final String VBT_QRY_CITY = "city";
	
	/**
	 * VBT_QRY_STATE Constants.
	 */
	public static final String VBT_QRY_STATE = "state";
	
	/**
	 * VBT_QRY_ZIPCODE Constants.
	 */
	public static final String VBT_QRY_ZIPCODE = "zipcode";
	
	/**
	 * VBT_QRY_LAT Constants.
	 */
	public static final String VBT_QRY_LAT = "lat";
	
	/**
	 * VBT_QRY_LONG Constants.
	 */
	public static final String VBT_QRY_LONG = "long";
	
	/**
	 * VBT_QRY_USERLAT Constants.
	 */
	public static final String VBT_QRY_USERLAT = "userlat";
	
	/**
	 * VBT_QRY_USERLONG Constants.
	 */
	public static final String VBT_QRY_USERLONG = "userlong";

	/**
	 * Determines the location type given in the request parameters and
	 * validates lat/long values.
	 * 
	 * @param requestParam requestParam
	 * @return locationType locationType, 0 if none is set
	 * @throws DPException DPException
	 */
	public static int getRequestLocationType(Map<String, String> requestParam)
			throws DPException {

		int location = 0;
		if (ClientDPUtil.isSet(requestParam.get(VBT_QRY_LAT))
				&& ClientDPUtil.isSet(requestParam.get(VBT_QRY_LONG))) {
			if (!ClientDPUtil.isValidLatLong(requestParam.get(VBT_QRY_LAT),
					requestParam.get(VBT_QRY_LONG))) {
				throw new DPException("104");
			}
			location = LOCATION_LATLONG;
		} else if (ClientDPUtil.isSet(requestParam.get(VBT_QRY_ZIPCODE))
				&& ClientDPUtil.isSet(requestParam.get(VBT_QRY_COUNTRY))) {
			location = LOCATION_ZIPCNTRY;
		} else if (ClientDPUtil.isSet(requestParam.get(VBT_QRY_CITY))
				&& ClientDPUtil.isSet(requestParam.get(VBT_QRY_STATE))) {
			location = LOCATION_CITYSTATE;
		} else if (ClientDPUtil.isSet(requestParam.get(VBT_QRY_CITY))
				&& ClientDPUtil.isSet(requestParam.get(VBT_QRY_COUNTRY))) {
			location = LOCATION_CITYCNTRY;
		} else if (ClientDPUtil.isSet(requestParam.get(VBT_QRY_USERLAT))
				&& ClientDPUtil.isSet(requestParam.get(VBT_QRY_USERLONG))) {
			if (!ClientDPUtil.isValidLatLong(
					requestParam.get(VBT_QRY_USERLAT),
					requestParam.get(VBT_QRY_USERLONG))) {
				throw new DPException("104");
			}
			location = LOCATION_USERLATLONG;
		}
		return location;
	}

	/**
	 * This method contains a Map of State Abbreviations to full form.
	 * 
	 * @return Map
	 */
	private static Map<String, String> getStateAbbrToStateMap() {

		/* Contains state names as the value and abbreviation as its key */
		Map<String, String> stateAbbrToStateMap = new HashMap<String, String>();
		stateAbbrToStateMap.put("AL", "Alabama");
		stateAbbrToStateMap.put("AK", "Alaska");
		stateAbbrToStateMap.put("AS", "American Samoa");
		stateAbbrToStateMap.put("AZ", "Arizona");
		stateAbbrToStateMap.put("AR", "Arkansas");
		stateAbbrToStateMap.put("CA", "California");
		stateAbbrToStateMap.put("CO", "Colorado");
		stateAbbrToStateMap.put("CT", "Connecticut");
		stateAbbrToStateMap.put("DE", "Delaware");
		stateAbbrToStateMap.put("DC", "District Of Columbia");
		stateAbbrToStateMap.put("FM", "Federated States Of Micronesia");
		stateAbbrToStateMap.put("FL", "Florida");
		stateAbbrToStateMap.put("GA", "Georgia");
		stateAbbrToStateMap.put("GU", "Guam");
		stateAbbrToStateMap.put("HI", "Hawaii");
		stateAbbrToStateMap.put("ID", "Idaho");
		stateAbbrToStateMap.put("IL", "Illinois");
		stateAbbrToStateMap.put("IN", "Indiana");
		stateAbbrToStateMap.put("IA", "Iowa");
		stateAbbrToStateMap.put("KS", "Kansas");
		stateAbbrToStateMap.put("KY", "Kentucky");
		stateAbbrToStateMap.put("LA", "Louisiana");
		stateAbbrToStateMap.put("ME", "Maine");
		stateAbbrToStateMap.put("MH", "Marshall Islands");
		stateAbbrToStateMap.put("MD", "Maryland");
		stateAbbrToStateMap.put("MA", "Massachusetts");
		stateAbbrToStateMap.put("MI", "Michigan");
		stateAbbrToStateMap.put("MN", "Minnesota");
		stateAbbrToStateMap.put("MS", "Mississippi");
		stateAbbrToStateMap.put("MO", "Missouri");
		stateAbbrToStateMap.put("MT", "Montana");
		stateAbbrToStateMap.put("NE", "Nebraska");
		stateAbbrToStateMap.put("NV", "Nevada");
		stateAbbrToStateMap.put("NH", "New Hampshire");
		stateAbbrToStateMap.put("NJ", "New Jersey");
		stateAbbrToStateMap.put("NM", "New Mexico");
		stateAbbrToStateMap.put("NY", "New York");
		stateAbbrToStateMap.put("NC", "North Carolina");
		stateAbbrToStateMap.put("ND", "North Dakota");
		stateAbbrToStateMap.put("MP", "Northern Mariana Islands");
		stateAbbrToStateMap.put("OH", "Ohio");
		stateAbbrToStateMap.put("OK", "Oklahoma");
		stateAbbrToStateMap.put("OR", "Oregon");
		stateAbbrToStateMap.put("PW", "Palau");
		stateAbbrToStateMap.put("PA", "Pennsylvania");
		stateAbbrToStateMap.put("PR", "Puerto Rico");
		stateAbbrToStateMap.put("RI", "Rhode Island");
		stateAbbrToStateMap.put("SC", "South Carolina");
		stateAbbrToStateMap.put("SD", "South Dakota");
		stateAbbrToStateMap.put("TN", "Tennessee");
		stateAbbrToStateMap.put("TX", "Texas");
		stateAbbrToStateMap.put("UT", "Utah");
		stateAbbrToStateMap.put("VT", "Vermont");
		stateAbbrToStateMap.put("VI", "Virgin Islands");
		stateAbbrToStateMap.put("VA", "Virginia");
		stateAbbrToStateMap.put("WA", "Washington");
		stateAbbrToStateMap.put("WV", "West Virginia");
		stateAbbrToStateMap.put("WI", "Wisconsin");
		stateAbbrToStateMap.put("WY", "Wyoming");
		return stateAbbrToStateMap;
	}

	/**
	 * Returns the full name of the state from two letter representation of the
	 * state.
	 * 
	 * @param stateAbbr
	 *            Two letter representation of state
	 * @return Full form of state name
	 */
	public String getStateNameFromStateAbbr(String stateAbbr) {
		return getStateAbbrToStateMap().get(stateAbbr.toUpperCase());
	}

	/**
	 * Returns the Two letter representation of the state from Full form of
	 * state.
	 * 
	 * @param stateName
	 *            Full form of state name
	 * @return String Two letter representation of state
	 */
	public static String getStateAbbrFromStateName(String stateName) {
		for (Map.Entry<String, String> stateEntry : getStateAbbrToStateMap()
				.entrySet()) {
			if (stateName.equalsIgnoreCase(stateEntry.getValue())) {
				return stateEntry.getKey();
			}
		}
		return null;
	}

}
