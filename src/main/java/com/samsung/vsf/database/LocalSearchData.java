/*
 * Holds one local search or navigation result as plain fields. One constructor fills the request,
 * the place list and the route fields at once; the other leaves every field null so that setters
 * can fill it. After construction only the action name and type, location, more_url, index,
 * destinationType and the two myplace ids can change; the other fields stay as the first
 * constructor set them. PoiItems is an immutable record of one place that also repeats the
 * requested city, business, state and location, so a single place carries its request with it.
 */
package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * A local search or navigation request as the NLU result gives it: what and where was asked,
 * the places found (PoiItems), the origin, navigation type and route, and coordinates.
 */
public class LocalSearchData {
    private String actionName;
    private String actionType;
    private String dataType;
    private String requestedCity;
    /**
     * Kept as the text it was given; nothing here parses it as a number.
     */
    private String listCount;
    private String location;
    private String requestedBusinessName;
    private String categoryName;
    private String requestedLandmarkName;
    private String requestedState;
    /**
     * Holds the list passed to the constructor by reference, so later changes made by the caller
     * to that list show through getmPoiItems.
     */
    private ArrayList<PoiItems> mPoiItems;
    /**
     * Coordinates are kept as unparsed strings; in this constructor latitude comes before
     * longitude.
     */
    private String latitude;
    private String longitude;
    private String source;
    private String navigateType;
    private String route;
    /**
     * Filled only through setMore_url; neither constructor sets it.
     */
    private String more_url;
    private String destinationType;
    private String myplace_Id;
    private String myplace_method_Id;
    /**
     * Filled only through setIndex; neither constructor sets it.
     */
    private String index;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public LocalSearchData() {
    }

    /**
     * Sets every field except more_url, destinationType, the two myplace ids and index, which stay
     * null until their setters run. Nothing is validated, so null arguments are stored as they
     * are.
     */
    public LocalSearchData(String actionName, String actionType, String dataType, String requestedCity,
            String listCount, String location, String requestedBusinessName, String categoryName,
            String requestedLandmarkName, String requestedState, ArrayList<PoiItems> poiItems,
            String latitude, String longitude, String source, String navigateType, String route) {
        this.actionName = actionName;
        this.actionType = actionType;
        this.dataType = dataType;
        this.requestedCity = requestedCity;
        this.listCount = listCount;
        this.location = location;
        this.requestedBusinessName = requestedBusinessName;
        this.categoryName = categoryName;
        this.requestedLandmarkName = requestedLandmarkName;
        this.requestedState = requestedState;
        // poiItems may be null, in which case getmPoiItems returns null as well.
        this.mPoiItems = poiItems;
        this.latitude = latitude;
        this.longitude = longitude;
        this.source = source;
        this.navigateType = navigateType;
        this.route = route;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getRequestedCity() {
        return requestedCity;
    }

    public String getListCount() {
        return listCount;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRequestedBusinessName() {
        return requestedBusinessName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getRequestedLandmarkName() {
        return requestedLandmarkName;
    }

    public String getRequestedState() {
        return requestedState;
    }

    public ArrayList<PoiItems> getmPoiItems() {
        // Returns the stored list itself, not a copy, so edits to it change this object.
        return mPoiItems;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getSource() {
        return source;
    }

    public String getNavigateType() {
        return navigateType;
    }

    public String getRoute() {
        return route;
    }

    public String getMore_url() {
        return more_url;
    }

    public void setMore_url(String more_url) {
        this.more_url = more_url;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public void setMyplace_Id(String myplace_Id) {
        this.myplace_Id = myplace_Id;
    }

    public void setMyplace_method_Id(String myplace_method_Id) {
        this.myplace_method_Id = myplace_method_Id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /** One place found: its details and the request it answers. */
    public static class PoiItems {
        /**
         * All fields are final and set only in the constructor, so a PoiItems never changes after
         * it is built.
         */
        private final String poiName;
        private final String businessURL;
        private final String distance;
        private final String address;
        private final String city;
        private final String state;
        private final String zipCode;
        private final String country;
        private final String phoneNumber;
        private final String longitude;
        private final String latitude;
        private final String email;
        private final String hours;
        private final String reviewCount;
        private final String ratingCount;
        private final String userRating;
        private final String requestedCity;
        private final String requestedBusinessName;
        private final String category;
        private final String location;
        private final String requestedState;
        /**
         * Kept as its own string apart from distance; the two are not combined here.
         */
        private final String units;
        private final String review;

        /**
         * Takes twenty-three strings in field order with no validation, so null or empty values
         * reach the getters unchanged. Here longitude comes before latitude, the reverse of the
         * outer constructor, so arguments passed by position must follow this order.
         */
        public PoiItems(String poiName,
                String businessURL,
                String distance,
                String address,
                String city,
                String state,
                String zipCode,
                String country,
                String phoneNumber,
                String longitude,
                String latitude,
                String email,
                String hours,
                String reviewCount,
                String ratingCount,
                String userRating,
                String requestedCity,
                String requestedBusinessName,
                String category,
                String location,
                String requestedState,
                String units,
                String review) {
            this.poiName = poiName;
            this.businessURL = businessURL;
            this.distance = distance;
            this.address = address;
            this.city = city;
            this.state = state;
            this.zipCode = zipCode;
            this.country = country;
            this.phoneNumber = phoneNumber;
            this.longitude = longitude;
            this.latitude = latitude;
            this.email = email;
            this.hours = hours;
            this.reviewCount = reviewCount;
            this.ratingCount = ratingCount;
            this.userRating = userRating;
            this.requestedCity = requestedCity;
            this.requestedBusinessName = requestedBusinessName;
            this.category = category;
            this.location = location;
            this.requestedState = requestedState;
            this.units = units;
            this.review = review;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getBusinessURL() {
            return businessURL;
        }

        public String getDistance() {
            return distance;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCountry() {
            return country;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getLongitude() {
            // Returned as the unparsed string it was built with.
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getHours() {
            return hours;
        }

        public String getReviewCount() {
            // The count and the rating come back as the text they were given, not as numbers.
            return reviewCount;
        }

        public String getUserRating() {
            return userRating;
        }

        public String getRequestedCity() {
            return requestedCity;
        }

        public String getRequestedBusinessName() {
            return requestedBusinessName;
        }

        public String getCategory() {
            return category;
        }

        public String getLocation() {
            return location;
        }

        public String getRequestedState() {
            return requestedState;
        }

        public String getReview() {
            // Returned as given; a null passed to the constructor comes back as null.
            return review;
        }
    }
}
