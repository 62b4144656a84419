/*
 * Holds one parsed Naver answer as an immutable value. The outer class carries the answer's kind,
 * its command and one slot for each kind of payload, and the six nested classes hold those
 * payloads. Every field is final and is set only by a constructor, and no class has setters, so a
 * reader gets the data exactly as it was built. A reader checks getDatatype first to learn which
 * getter holds the payload, then reads only that one; the other slots hold whatever the builder
 * passed.
 */
package com.samsung.vsf.database;

import java.util.ArrayList;

/**
 * A Naver answer. Only the part that matches dataType is set ("naver-movies-single",
 * "naver-movies", "naver-local-single", "naver-local", "naver-region", or a URL type:
 * "naver-url", "naver-region-url", "Conditions"); commandName is the command ("WEB" shows a
 * button).
 */
public class NaverData {
    /**
     * Payload slots, one per answer kind. The two lists hold the entries of a multi-item answer in
     * the builder's order, and the list objects themselves are stored.
     */
    private final NaverMovieSingleData naverMovieSingleData;
    private final ArrayList<NaverLocalData> naverLocalData;
    private final ArrayList<NaverMovieChoiceData> naverMovieChoiceData;
    private final NaverUrlData naverUrlData;
    private final NaverRegionData naverRegionData;
    private final NaverLocalDataSingle naverLocalDataSingle;
    /**
     * The key that tells a reader which slot to use. The constructor never checks it against the
     * slots, so the builder must fill the slot that matches it.
     */
    private final String dataType;
    private final String commandName;

    /**
     * Takes every slot in one fixed order: single movie, place list, movie list, URL, region,
     * single place. Each call site must pass all eight arguments, even for slots its dataType does
     * not use.
     */
    public NaverData(NaverMovieSingleData movieSingle, ArrayList<NaverLocalData> local,
            ArrayList<NaverMovieChoiceData> movies, NaverUrlData url, NaverRegionData region,
            NaverLocalDataSingle localSingle, String dataType, String commandName) {
        this.naverMovieSingleData = movieSingle;
        // Keeps the caller's list object itself, so getNaverLocalData hands back that same list.
        this.naverLocalData = local;
        this.naverMovieChoiceData = movies;
        this.naverUrlData = url;
        this.naverRegionData = region;
        this.naverLocalDataSingle = localSingle;
        this.dataType = dataType;
        this.commandName = commandName;
    }

    public NaverMovieSingleData getNaverMovieSingleData() {
        return naverMovieSingleData;
    }

    public ArrayList<NaverLocalData> getNaverLocalData() {
        return naverLocalData;
    }

    public ArrayList<NaverMovieChoiceData> getNaverMovieChoiceData() {
        return naverMovieChoiceData;
    }

    public NaverUrlData getNaverUrlData() {
        return naverUrlData;
    }

    public NaverRegionData getNaverRegionData() {
        return naverRegionData;
    }

    public NaverLocalDataSingle getNaverLocalDataSingle() {
        return naverLocalDataSingle;
    }

    /**
     * Returns the kind string the answer was built with. Readers branch on it before calling any
     * payload getter.
     */
    public String getDatatype() {
        return dataType;
    }

    public String getCommandName() {
        return commandName;
    }

    /** A web page to open. */
    public static class NaverUrlData {
        /**
         * Kept exactly as received. Nothing here checks that it is a well-formed address.
         */
        private final String url;

        public NaverUrlData(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /** An address card: the address, its map image, route and zip code. */
    public static class NaverRegionData {
        /**
         * Every value is held as text, even isNewAddress, so no conversion or validation happens
         * in this class.
         */
        private final String isNewAddress;
        private final String mapImage;
        private final String moreUrl;
        private final String route;
        private final String zipCode;
        private final String matchAddress;
        private final String address;

        /**
         * All seven arguments are Strings, so swapping two of them at a call site still compiles.
         * The order is isNewAddress, mapImage, moreUrl, route, zipCode, matchAddress, address.
         */
        public NaverRegionData(String isNewAddress, String mapImage, String moreUrl, String route, String zipCode, String matchAddress, String address) {
            this.isNewAddress = isNewAddress;
            this.mapImage = mapImage;
            this.moreUrl = moreUrl;
            this.route = route;
            this.zipCode = zipCode;
            this.matchAddress = matchAddress;
            this.address = address;
        }

        public String getMapImage() {
            return mapImage;
        }

        public String getMoreUrl() {
            return moreUrl;
        }

        public String getRoute() {
            return route;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getAddress() {
            return address;
        }
    }

    /** One movie of a movie list; moreUrl is the list's "more" page. */
    public static class NaverMovieChoiceData {
        /**
         * Every field, including grade, rating and openDate, is the text as received. No number or
         * date is parsed here.
         */
        private final String poster;
        private final String grade;
        private final String openDate;
        private final String title;
        private final String serviceUrl;
        private final String rating;
        private final String actors;
        private final String directors;
        private final String moreUrl;

        /**
         * Nine String arguments in the order poster, grade, openDate, title, serviceUrl, rating,
         * actors, directors, moreUrl. A swapped pair compiles silently, so call sites must keep
         * this order.
         */
        public NaverMovieChoiceData(String poster, String grade, String openDate, String title, String serviceUrl, String rating, String actors, String directors, String moreUrl) {
            this.poster = poster;
            this.grade = grade;
            this.openDate = openDate;
            this.title = title;
            this.serviceUrl = serviceUrl;
            this.rating = rating;
            this.actors = actors;
            this.directors = directors;
            this.moreUrl = moreUrl;
        }

        public String getPoster() {
            return poster;
        }

        public String getGrade() {
            return grade;
        }

        public String getOpenDate() {
            return openDate;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns serviceUrl, the address for this one movie, as distinct from moreUrl.
         */
        public String getserviceUrl() {
            return serviceUrl;
        }

        public String getRating() {
            return rating;
        }

        public String getActors() {
            return actors;
        }

        public String getDirectors() {
            return directors;
        }

        public String getMoreUrl() {
            return moreUrl;
        }
    }

    /** One movie's card. */
    public static class NaverMovieSingleData {
        /**
         * Fourteen text fields. playflag and domain are kept as strings and are not interpreted
         * here.
         */
        private final String poster;
        private final String detailUrl;
        private final String grade;
        private final String bookingUrl;
        private final String openDate;
        private final String genre;
        private final String domain;
        private final String playflag;
        private final String title;
        private final String samenamesUrl;
        private final String rating;
        private final String actors;
        private final String runtime;
        private final String directors;

        /**
         * Fourteen String arguments. Their order matches the field list above, from poster to
         * directors, and only that order keeps each value in its own field.
         */
        public NaverMovieSingleData(String poster, String detailUrl, String grade, String bookingUrl, String openDate, String genre, String domain, String playflag, String title, String samenamesUrl, String rating, String actors, String runtime, String directors) {
            this.poster = poster;
            this.detailUrl = detailUrl;
            this.grade = grade;
            this.bookingUrl = bookingUrl;
            this.openDate = openDate;
            this.genre = genre;
            this.domain = domain;
            this.playflag = playflag;
            this.title = title;
            this.samenamesUrl = samenamesUrl;
            this.rating = rating;
            this.actors = actors;
            this.runtime = runtime;
            this.directors = directors;
        }

        public String getPoster() {
            return poster;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getGrade() {
            return grade;
        }

        public String getBookingUrl() {
            return bookingUrl;
        }

        public String getOpenDate() {
            return openDate;
        }

        public String getGenre() {
            return genre;
        }

        public String getDomain() {
            return domain;
        }

        public String getPlayflag() {
            return playflag;
        }

        public String getTitle() {
            return title;
        }

        public String getSamenamesUrl() {
            return samenamesUrl;
        }

        public String getRating() {
            return rating;
        }

        public String getActors() {
            return actors;
        }

        public String getRuntime() {
            return runtime;
        }

        public String getDirectors() {
            return directors;
        }
    }

    /** One place of a place list; moreUrl is the list's "more" page (may be null). */
    public static class NaverLocalData {
        /**
         * distance, reviewScore and reviewCount are text, so a reader that sorts or compares
         * places must parse them first.
         */
        private final String reviewScore;
        private final String detailUrl;
        private final String distance;
        private final String reviewCount;
        private final String address;
        private final String title;
        private final String phoneNumber;
        private final String category;
        private final String moreUrl;

        /**
         * Argument order is reviewScore, detailUrl, distance, reviewCount, address, title,
         * phoneNumber, category, moreUrl. All are Strings, so the compiler cannot catch a
         * misplaced value.
         */
        public NaverLocalData(String reviewScore, String detailUrl, String distance, String reviewCount, String address, String title, String phoneNumber, String category, String moreUrl) {
            this.reviewScore = reviewScore;
            this.detailUrl = detailUrl;
            this.distance = distance;
            this.reviewCount = reviewCount;
            this.address = address;
            this.title = title;
            this.phoneNumber = phoneNumber;
            this.category = category;
            this.moreUrl = moreUrl;
        }

        public String getReviewScore() {
            return reviewScore;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getDistance() {
            return distance;
        }

        public String getReviewCount() {
            return reviewCount;
        }

        public String getAddress() {
            return address;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCategory() {
            return category;
        }

        public String getMoreUrl() {
            return moreUrl;
        }
    }

    /** One place's card with its map image. */
    public static class NaverLocalDataSingle {
        /**
         * The first eight fields match NaverLocalData in name and order. The ninth is mapImage,
         * where a list entry has moreUrl.
         */
        private final String reviewScore;
        private final String detailUrl;
        private final String distance;
        private final String reviewCount;
        private final String address;
        private final String title;
        private final String phoneNumber;
        private final String category;
        private final String mapImage;

        /**
         * Takes the same argument order as NaverLocalData's constructor, except that the last
         * argument is the map image instead of the more page.
         */
        public NaverLocalDataSingle(String reviewScore, String detailUrl, String distance, String reviewCount, String address, String title, String phoneNumber, String category, String mapImage) {
            this.reviewScore = reviewScore;
            this.detailUrl = detailUrl;
            this.distance = distance;
            this.reviewCount = reviewCount;
            this.address = address;
            this.title = title;
            this.phoneNumber = phoneNumber;
            this.category = category;
            this.mapImage = mapImage;
        }

        public String getReviewScore() {
            return reviewScore;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public String getDistance() {
            return distance;
        }

        public String getReviewCount() {
            return reviewCount;
        }

        public String getAddress() {
            return address;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getCategory() {
            return category;
        }

        /**
         * Returns the map image address for this single place.
         */
        public String getmapImage() {
            return mapImage;
        }
    }
}
