/*
 * Renders one local-search result as a detail card, or hands a voice action such as a route, map,
 * call or traffic request to an external app. initialize and onUpdateWidget pass the
 * LocalSearchData to setData. setData either invokes a private handler, chosen by reflection from
 * a table of action names, or fills the card from the first POI item and attaches click listeners.
 * Handlers pick their target by locale and region: ko-KR navigation packages or NavigationUtil,
 * launchENavi or the PACKAGE app and its web endpoint on Chinese models, and a generic navigation
 * or geo intent otherwise. The views bound in onFinishInflate must exist before setData runs.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.NavigationUtil;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.database.LocalSearchData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * As a Widget<LocalSearchData>, it is driven by the widget framework. The framework feeds data in
 * through initialize and onUpdateWidget and reads getApplicationId and getWidgetId to identify the
 * widget.
 */
public final class SamsungLocalSearchDetailWidget extends Widget<LocalSearchData> implements LocationListener{

    private TextView titleView;
    
    private TextView address1View;

    private TextView distanceView;

    /**
     * image1 to image5 are the five rating slots, filled left to right by setData. Only the slots
     * a rating needs are set. For 3.0, image4 and image5 keep whatever drawable the layout or an
     * earlier setData call left in them.
     */
    private ImageView image1;
    
    private ImageView image2;
    
    private ImageView image3;
    
    private ImageView image4;
    
    private ImageView image5;
    
    /**
     * dianping_image and imgYelp are the two rating-source logos. For certain country and locale
     * pairs, the switch in setData shows one and hides the other. It hides both for unlisted
     * countries and leaves both untouched for unlisted locales within CN and JP.
     */
    private ImageView dianping_image;
    
    private ImageView imgYelp;

    /**
     * buttonCall, buttonMap, buttonNavigate and buttonWeb are text views used as buttons. setData
     * gives each one a listener and a ripple background only when the matching POI field is
     * non-null. Otherwise the view keeps whatever listener it already had, which is none on a
     * first render.
     */
    private TextView buttonCall;

    private TextView buttonMap;

    private TextView buttonNavigate;

    private TextView buttonWeb;

    /**
     * Holds the detail card. setData makes it visible on the card path. navigateToPOIItem,
     * callPOIConfirmed and navigateToPersonalDestination hide it before they launch another app.
     */
    private ScrollView mScrollView;
    
    private static final String TAG = "SLSDW";
    
    private boolean flag_TMap;
    
    private RelativeLayout addressContainer;
    
    /**
     * The data most recently passed to setData. Every action handler reads it, so a handler is
     * only valid when reached through setData, which assigns this field before dispatching.
     */
    private LocalSearchData localSearchDataObject;
    
    /**
     * Context from the constructor. It is used for package lookups, geocoding, dialogs,
     * broadcasts, service starts and every startActivity call in this class.
     */
    private Context mcontext;
    
    private int appID;

    private TextView ratingTextView;

    private TextView reviewText;

    private TextView reviewHead;
    
    /**
     * Scratch field holding the last URL built. showOnMap, the by-type, traffic and route
     * handlers, getLocation and MapClickListener each write it just before building an intent from
     * it. No code reads a value that another handler left behind.
     */
    private String url;
    
    /**
     * Set once in the constructor, from whether the package kt.navi is installed. In the ko-KR
     * routes of navigateToPOIItem and getLocation it is tested first, ahead of flag_TMap and the
     * flag_U_Navi/flag_Uplus_Navi pair. It leads to a broadcast rather than an activity launch.
     */
    private boolean flag_Olleh_navi;
    
    private boolean flag_Uplus_Navi;
    
    private boolean flag_U_Navi;
    
    /**
     * PACKAGE, PACKAGE_H_DEVICES and PACKAGE_TABLETS are three package names that are always
     * checked together. Handlers treat the app as installed if any of the three is present, and
     * fall back to a web URL only when none is. The explicit component they set always names
     * PACKAGE.
     */
    public static final String PACKAGE = "com.baidu.BaiduMap";
    
    public static final String PACKAGE_H_DEVICES = "com.baidu.BaiduMap.samsung";
    
    public static final String PACKAGE_TABLETS = "com.baidu.BaiduMap.pad";
    
    /**
     * Package whose versionCode selects the intent form on the flag_U_Navi/flag_Uplus_Navi route.
     * If getPackageInfo throws NameNotFoundException for it, version stays 0. The oldest,
     * explicit-activity form is then used, unless flag_Uplus_Navi is set.
     */
    private String U_Navi_Package_Name=null;
    
    /**
     * callPOIConfirmed and CallClickListener write this from AudioManager.isWiredHeadsetOn just
     * before they build the call intent. A wired headset suppresses the speakerphone extra.
     */
    boolean isWiredHeadSetused=false;
    
    /**
     * Read once per instance from a system property. setData uppercases it and uses it, together
     * with the locale, to pick which rating logo to show.
     */
    String countryISO = SemSystemProperties.get("ro.csc.countryiso_code");
    
    /**
     * Captured at construction. setData and MapClickListener each declare a local locale that
     * shadows this field, so they see the locale at call time rather than this snapshot.
     */
    String locale = SVoiceAppUtils.getAppUtilsLocale();
    
    /**
     * Travel mode. navigateinCityByType and navigateToLocationByType write it from getNavigateType
     * and insert it unencoded as the mode parameter of their direction URLs.
     */
    private String navigateType=null;
    /**
     * Only NavigateClickListener changes this field. It sets it to wgs84 right before building its
     * web direction URL, so that URL carries wgs84 whatever value the field held before.
     */
    private String coord_type="gcj02";
    
    /**
     * Tolerance used by compareFloatValues. Float spacing between 1 and 8 is at least about
     * 1.19e-7, which is above this value. So two different floats that both lie in that range
     * never compare equal, and the rating ladder in setData matches only exact half-steps.
     */
    private static float EPSILON =  0.0000001f;

    /**
     * Constructor used when inflating from XML. The kt.navi package check runs only here, so its
     * result is fixed for the lifetime of this instance.
     */
    public SamsungLocalSearchDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        flag_Olleh_navi = isPackageExisted("kt.navi");
    }

    /**
     * Stores the application id, then replaces the view tag with 1, the same value getWidgetId
     * returns. A null object changes nothing else. A "List POI Items" action, compared
     * case-insensitively, hides the widget instead of rendering it. Every other action goes to
     * setData.
     */
    @Override
    public void initialize(LocalSearchData object, WidgetDecorator decor,
            WidgetActionListener listener, int AppID) {
        appID = AppID;
        setTag(appID);
        setTag(1);
        if(object != null) {
            if(object.getActionName().equalsIgnoreCase("List POI Items")){
                setVisibility( View.GONE);
            }
            else{
                setData(object);
            }
        }
    }

     /**
      * Reports whether a package is installed by asking PackageManager for its info.
      * getPackageInfo throws NameNotFoundException for an unknown name, which maps to false. The
      * returned info is discarded, and both outcomes are logged.
      */
     private boolean isPackageExisted(String targetPackage){

            PackageManager packageManager = mcontext.getPackageManager();
            try {
                packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                SVoiceLog.info(TAG,"Current package is not exist "+targetPackage);
                return false;
            }
            SVoiceLog.info(TAG,"Current package is exist "+targetPackage);
            return true;
        } 
    /**
     * Stores the data, then takes the first matching case in order. A ko-KR "List POI Items -
     * Empty" action starts navigation by name. An action found in methodsHolder is dispatched to
     * its handler. Any other action except "Navigate Catch" renders the card. "Navigate Catch"
     * does nothing beyond storing the data.
     */
    private void setData(LocalSearchData object){
        localSearchDataObject = object;
        String actionName = localSearchDataObject.getActionName();
        // Maps lowercased action names to handler names. The lookup below also lowercases the
        // action, so "SHOW ON MAP" and "Show on Map" both reach showOnMap. A value containing "_"
        // means a method name plus a string argument: "unSupportedPopUp_Cancel Route" calls
        // unSupportedPopUp("Cancel Route").
        HashMap<String, String> methodsHolder = new HashMap<String, String>();
        methodsHolder.put("Time To Destination Request".toLowerCase(), "unSupportedPopUp_Time/Distance To Destination");
        methodsHolder.put("Distance To Destination Request".toLowerCase(), "unSupportedPopUp_Time/Distance To Destination");
        methodsHolder.put("Cancel Route".toLowerCase(), "unSupportedPopUp_Cancel Route");
        methodsHolder.put("Reverse Route".toLowerCase(), "unSupportedPopUp_Reverse Route");        
        methodsHolder.put("Find Landmark".toLowerCase(), "findLandMark");
        methodsHolder.put("Add POI Item to Favorites".toLowerCase(), "unSupportedPopUp_AddPoiItemToFavorite");
        methodsHolder.put("Navigate to POI Item - Confirmed".toLowerCase(), "navigateToPOIItem");              
        methodsHolder.put("Show on Map".toLowerCase(), "showOnMap");
        methodsHolder.put("Get Directions Between Locations".toLowerCase(), "getDirectionsBetweenLocations");
        methodsHolder.put("Navigate to Location".toLowerCase(), "navigateToLocation");        
        methodsHolder.put("Get Location".toLowerCase(), "getLocation");
        methodsHolder.put("Call POI Item - Confirmed".toLowerCase(), "callPOIConfirmed");
        methodsHolder.put("Navigate to Personal Destination".toLowerCase(), "navigateToPersonalDestination");
        methodsHolder.put("Navigate to Personal Destination No Address".toLowerCase(), "navigateToPersonalDestinationNoAddress");
        methodsHolder.put("Navigate in City by Type".toLowerCase(), "navigateinCityByType");
        methodsHolder.put("Navigate by Type".toLowerCase(), "navigateToLocationByType");
        methodsHolder.put("Get Traffic Between Locations".toLowerCase(), "getTrafficBetweenLocations");
        methodsHolder.put("Get Traffic To Destination".toLowerCase(), "getTrafficToDestination");
        methodsHolder.put("Show Route".toLowerCase(), "showRoute");
       
        // Uses the requested business name as the navigation query. With an empty requested city
        // the name goes alone. Otherwise city and state are appended: name "B", city "C" and state
        // "S" give "B,C,S". A null or empty name launches nothing.
        if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")&& actionName.equalsIgnoreCase("List POI Items - Empty")){
            //To Handle KOR Maps Scenario
            String finalAddress=localSearchDataObject.getRequestedBusinessName();
                if(finalAddress !=null && !finalAddress.isEmpty() && localSearchDataObject.getRequestedCity().isEmpty() ){
                    NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",finalAddress, "google.navigation:q=",mcontext);
                 }
                else if(finalAddress !=null && !finalAddress.isEmpty() && !localSearchDataObject.getRequestedCity().isEmpty()){
                    finalAddress=finalAddress+","+localSearchDataObject.getRequestedCity()+","+localSearchDataObject.getRequestedState();
                    NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",finalAddress, "google.navigation:q=",mcontext);
                }
        }
        else if (methodsHolder.containsKey(actionName.toLowerCase())) {
            String methodName = methodsHolder.get(actionName.toLowerCase());
            // Splits the value on "_" into a method name and an argument. Only parts 0 and 1 are
            // used, so an argument that itself contained "_" would be cut at its first underscore.
            // None of the table values does.
            if (methodName.contains("_")) {
                try {
                    // getDeclaredMethod on this class finds private methods, and setAccessible
                    // allows the call. The target must take exactly one String. If a handler is
                    // renamed or its parameters change, the lookup throws NoSuchMethodException,
                    // the empty catch below absorbs it, and the action does nothing.
                    Method invokingMethod = getClass().getDeclaredMethod(
                            methodName.split("_")[0],String.class);
                    invokingMethod.setAccessible(true);
                    invokingMethod.invoke(this,methodName.split("_")[1]);
                } catch (NoSuchMethodException | IllegalAccessException
                        | IllegalArgumentException | InvocationTargetException e) {
                }
            }
            // Calling the method without an argument
            else {
                try {
                    // Same lookup, for handlers that take no parameters. Runtime exceptions thrown
                    // inside a handler arrive wrapped in InvocationTargetException and are
                    // absorbed by the empty catch as well. Nothing is logged here for them.
                    Method invokingMethod = getClass().getDeclaredMethod(methodName);
                    invokingMethod.setAccessible(true);
                    invokingMethod.invoke(this);
                } catch (NoSuchMethodException | IllegalAccessException
                        | IllegalArgumentException | InvocationTargetException e) {
                }
            }
        }
        else if (!localSearchDataObject.getActionName().equalsIgnoreCase("Navigate Catch")) {
                // The card is made visible before the POI checks, so it is shown even when the
                // checks below log and return early.
                mScrollView.setVisibility(ScrollView.VISIBLE);
                ArrayList<LocalSearchData.PoiItems> data = localSearchDataObject.getmPoiItems();
                if(data == null)
                {
                    SVoiceLog.info(TAG,"localSearchDataObject.getmPoiItems() returns null ");
                    return;
                }
                // Only the first POI item is displayed. The list is expected to hold at least one
                // entry.
                LocalSearchData.PoiItems items = data.get(0);
                if(items == null)
                {
                    SVoiceLog.info(TAG,"localSearchDataObject.getmPoiItems().get(0) returns null");
                    return;
                }
                titleView.setText(items.getPoiName());
                // The review rows are made visible here, and only for a non-null, non-empty
                // review.
                if(items.getReview()!=null){
                if(!items.getReview().isEmpty()){
                 reviewText.setVisibility(View.VISIBLE);
                 reviewHead.setVisibility(View.VISIBLE);
                 reviewText.setText(items.getReview());
                }}
                // Builds the display address, skipping empty parts. On a Chinese model, state and
                // then city are prefixed: address "A", state "S" and city "C" give "C,S,A".
                // Elsewhere they are appended with a comma and a space, giving "A, C, S".
                if (items.getAddress() != null) {
                    String address=items.getAddress();
                    if(AppUtility.checkForChineseModel()){
                        if(!items.getState().isEmpty()){ address=items.getState()+","+address;}
                        if(!items.getCity().isEmpty()){ address=items.getCity()+","+address; }
                    }
                    else{
                        if(!items.getCity().isEmpty()){ address= address+", "+ items.getCity();}
                        if(!items.getState().isEmpty()){ address=address+", "+items.getState(); }
                    }
                    address1View.setText(address );
                }                
                // A business URL also makes the whole address row clickable. It opens the same
                // page as buttonWeb.
                if( items.getBusinessURL()!=null){
                    addressContainer.setOnClickListener(new WebClickListener( items.getBusinessURL()));
                    addressContainer.setBackgroundResource(R.drawable.ripple_help_choice_widget);
                }
                // Locale read fresh at call time, shadowing the field. It is used for both the
                // distance unit and the logo switch below.
                String locale =  SVoiceAppUtils.getAppUtilsLocale();
                // The distance is formatted to one decimal with String.format, which uses the
                // default locale, so the decimal separator can be a comma. ko-KR and ja-JP append
                // km, and zh-CN appends the distanceUnitKm string resource. For example, "3.46"
                // gives "3.5 km".
                try {
                    if (locale.equalsIgnoreCase("ko-KR") || locale.equalsIgnoreCase("ja-JP")) {
                        distanceView.setText(String.format("%.1f",Double.parseDouble(items.getDistance())) + " km");
                    }
                    else if(locale.equalsIgnoreCase("zh-CN")){
                        distanceView.setText(String.format("%.1f",Double.parseDouble(items.getDistance())) + " " + getResources().getString(R.string.distanceUnitKm));
                                                                
                    } else {
                        // Only this branch strips thousands separators before parsing: "1,234.56"
                        // becomes "1234.56", which prints as "1234.6 mi". A parse failure in any
                        // branch is caught below and leaves the distance text unchanged.
                        distanceView.setText(String.format("%.1f",Double.parseDouble(items.getDistance().replace(",", "")) ) + " mi");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Chooses the rating logo from the device country and the app locale. CN with
                // zh-CN or zh-SG shows dianping_image. US with en-US, fr-FR or es-US, and JP with
                // ja-JP, show imgYelp. Other US locales and all other countries hide both logos.
                // Other CN or JP locales change nothing.
                switch(countryISO.toUpperCase()) {
                case "CN":
                    switch(locale) {
                        case "zh-CN" : 
                        case "zh-SG" :
                            dianping_image.setVisibility(View.VISIBLE);
                            imgYelp.setVisibility(View.GONE);                               
                            break;                                
                        }
                        break;                            
                    case "US":    
                        switch(locale) {
                        case "en-US":
                        case "fr-FR": 
                        case "es-US":
                            imgYelp.setVisibility(View.VISIBLE);
                            dianping_image.setVisibility(View.GONE);
                            break; 
                        default:                            
                            imgYelp.setVisibility(View.GONE);
                            dianping_image.setVisibility(View.GONE);                               
                            break;
                        }
                        break;
                    case "JP":
                        switch(locale) {
                        case "ja-JP":
                            imgYelp.setVisibility(View.VISIBLE);
                            dianping_image.setVisibility(View.GONE);
                            break; 
                        }
                        break;
                    default:
                        imgYelp.setVisibility(View.GONE);
                        dianping_image.setVisibility(View.GONE);
                        break;                         
                }
                        
                //Logic to set star images according to the rating value.
                if(!items.getUserRating().trim().equalsIgnoreCase("")){
                     
                    // A blank rating skips both the stars and the review count. Otherwise the
                    // rating is matched against half-steps from 1.0 to 5.0; for example, 3.5 sets
                    // image1 to image3 to stars_03 and image4 to stars_08. A value such as 3.7
                    // matches no branch and leaves the stars as they were, though the count below
                    // is still set.
                    if(compareFloatValues(Float.parseFloat(items.getUserRating()), 1.0f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_01);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 1.5f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_01);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_06);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 2.0f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 2.5f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_02);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_07);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 3.0f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 3.5f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_03);
                        image4.setImageResource(R.drawable.svoice_yelp_ic_stars_08);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 4.0f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image4.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 4.5f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image4.setImageResource(R.drawable.svoice_yelp_ic_stars_04);
                        image5.setImageResource(R.drawable.svoice_yelp_ic_stars_09);
                    }
                    else if(compareFloatValues(Float.parseFloat(items.getUserRating()), 5.0f)){
                        image1.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                        image2.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                        image3.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                        image4.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                        image5.setImageResource(R.drawable.svoice_yelp_ic_stars_05);
                    } 
                    // Shows the review count in parentheses: "(12)" for "12", or "(0)" when the
                    // count is null or empty.
                    String reviewCount=items.getReviewCount();
                    if(reviewCount!=null && !reviewCount.isEmpty()){
                        ratingTextView.setText("("+reviewCount+")");                        
                    }
                    else{ratingTextView.setText("(0)");}                    
                }
                    
                    // These listeners are attached whatever the rating, so an item with a
                    // blank rating still gets call, map, navigate and web actions.
                    if (items.getPhoneNumber() != null) {
                        buttonCall.setOnClickListener(new CallClickListener(items.getPhoneNumber()));
                        buttonCall.setBackgroundResource(R.drawable.ripple_help_choice_widget);
                    }
                    if (items.getAddress() != null) {
                        // The map action gets the bare street address, without city or state. The
                        // navigate action below gets the composed address.
                        buttonMap.setOnClickListener(new MapClickListener(items.getAddress()));
                        buttonMap.setBackgroundResource(R.drawable.ripple_help_choice_widget);
                    }                    
                    if (items.getAddress() != null) {
                        // Composes the navigation address without skipping empty parts, unlike the
                        // display text. "A" with an empty city, state "S" and country "US" gives
                        // "A,,S,US". On a Chinese model the result is "city,state,A", and the
                        // country is left out.
                        String encodedAddr=items.getAddress();
                        if(AppUtility.checkForChineseModel()){
                            encodedAddr=items.getCity()+","+items.getState()+","+encodedAddr ;                             
                         }
                        else{
                            encodedAddr=encodedAddr+","+items.getCity()+","+items.getState()+","+items.getCountry();
                            }
                        buttonNavigate.setOnClickListener(new NavigateClickListener(encodedAddr));
                        buttonNavigate.setBackgroundResource(R.drawable.ripple_help_choice_widget);
                    }
                    if (items.getBusinessURL() != null) {
                        buttonWeb.setOnClickListener(new WebClickListener(items.getBusinessURL()));
                        buttonWeb.setBackgroundResource(R.drawable.ripple_help_choice_widget);
                    }
            }
    }
    /**
     * Shows the shared unsupported-feature popup. The argument passed to showPopUp is the part
     * after "_" in the table value, such as "Cancel Route".
     */
    private void unSupportedPopUp(String popUpString) {
        UnsupportedFeaturesPopUp unsupportedPopUpObject = new UnsupportedFeaturesPopUp();
        unsupportedPopUpObject.showPopUp(popUpString);
    }
    /**
     * Opens the requested landmark name as a geo query, and does nothing when the name is null or
     * empty. ko-KR goes through setDataForkoKR; every other locale goes through
     * setDataForNavigation. Both calls use the "geo:0,0?q=" prefix.
     */
    private void findLandMark() {
        String finalAddress=null;
        if(localSearchDataObject.getRequestedLandmarkName()!=null && !localSearchDataObject.getRequestedLandmarkName().isEmpty())
        { 
            finalAddress=localSearchDataObject.getRequestedLandmarkName();
            if(finalAddress!=null){
                if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                    NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",finalAddress, "geo:0,0?q=",mcontext);
                } else {
                    NavigationUtil.setDataForNavigation("geo:0,0?q=", finalAddress,mcontext);
                 }
             } 
            }
        }
    /**
     * Navigates to the first POI item's address, and does nothing when that address is null or
     * empty. The card is hidden before any app is launched.
     */
    private void navigateToPOIItem() {
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        if(localSearchDataObject.getmPoiItems().get(0).getAddress() !=null && !localSearchDataObject.getmPoiItems().get(0).getAddress().isEmpty()){
            mScrollView.setVisibility(ScrollView.GONE);
            String finalAddress = localSearchDataObject.getmPoiItems().get(0).getAddress();
            // On a Chinese model, state and then city are prefixed, as on the card, and the
            // address goes to launchENavi or startBaiduMap. Control then continues to the locale
            // check below. On a locale other than ko-KR, setDataForNavigation therefore also runs
            // with this address.
            if(AppUtility.checkForChineseModel()){
                if(!localSearchDataObject.getmPoiItems().get(0).getState().isEmpty()){finalAddress=localSearchDataObject.getmPoiItems().get(0).getState()+","+finalAddress;}
                if(!localSearchDataObject.getmPoiItems().get(0).getCity().isEmpty()){finalAddress=localSearchDataObject.getmPoiItems().get(0).getCity()+","+finalAddress;}
                Log.d(TAG, "Navigate to POI Item " + finalAddress);
                if(AppUtility.checkForChineseCTC()){
                    NavigationUtil.launchENavi(finalAddress, mcontext);
                }
                else{
                    NavigationUtil.startBaiduMap(finalAddress, mcontext);
                }
                
            }
             else{            
                // On other devices, non-empty city, state and country are appended with commas.
                // "A" with city "C", an empty state and country "US" gives "A,C,US".
                if(!localSearchDataObject.getmPoiItems().get(0).getCity().isEmpty()){finalAddress=finalAddress+","+localSearchDataObject.getmPoiItems().get(0).getCity();}
                if(!localSearchDataObject.getmPoiItems().get(0).getState().isEmpty()){finalAddress=finalAddress+","+localSearchDataObject.getmPoiItems().get(0).getState();}
                if(!localSearchDataObject.getmPoiItems().get(0).getCountry().isEmpty()){finalAddress=finalAddress+","+localSearchDataObject.getmPoiItems().get(0).getCountry();}
            }            
            Log.d(TAG, "Navigate to POI Item " + finalAddress);
            // ko-KR picks one route in a fixed priority: flag_Olleh_navi, then flag_TMap, then the
            // flag_U_Navi/flag_Uplus_Navi pair, then the maps activity. Only the first route whose
            // flag is true is used.
            if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")){ 
                Intent intentToLaunch;
                if(flag_Olleh_navi){                
                // This route broadcasts an intent carrying a caller package name, a link type and
                // the search word. No activity is started, so mLaunchActivityFromSVoice is left
                // unchanged.
                intentToLaunch = new Intent("kt.navi.OLLEH_NAVIGATION");
                intentToLaunch.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intentToLaunch.putExtra("CALLER_PACKAGE_NAME", "com.vlingo.midas");
                intentToLaunch.putExtra("EXTERN_LINK_TYPE", 1);
                intentToLaunch.putExtra("LINK_SEARCH_WORD", finalAddress); 
                mcontext.sendBroadcast(intentToLaunch);
                }
               else if(flag_TMap){
                   // This route rebuilds the query from the raw address plus non-empty city and
                   // state, dropping any country appended above. The query is passed
                   // percent-encoded in the search URI.
                   finalAddress = localSearchDataObject.getmPoiItems().get(0).getAddress();
                   if(!localSearchDataObject.getmPoiItems().get(0).getCity().isEmpty()){finalAddress=finalAddress+","+localSearchDataObject.getmPoiItems().get(0).getCity();}
                   if(!localSearchDataObject.getmPoiItems().get(0).getState().isEmpty()){finalAddress=finalAddress+","+localSearchDataObject.getmPoiItems().get(0).getState();}
                   intentToLaunch = new Intent();
                    intentToLaunch.setClassName("com.skt.skaf.l001mtm091","com.skt.tmap.activity.TmapIntroActivity");
                    intentToLaunch.setData(Uri.parse(String.valueOf("tmap://search?name="+Uri.encode(finalAddress))));
                    intentToLaunch.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try{
                        // mLaunchActivityFromSVoice is set only after startActivity returns. A
                        // missing activity throws first, so the flag stays unchanged; the same
                        // pattern holds for every launch in this class.
                        mcontext.startActivity(intentToLaunch);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                    }
                    catch(ActivityNotFoundException ex){
                        ex.printStackTrace();
                    }
            }
                else if(flag_U_Navi ||flag_Uplus_Navi){
                    // version stays 0 when the package lookup fails. That selects the old
                    // explicit-activity form below, unless flag_Uplus_Navi is set.
                    int version=0;
                    try {
                        version = mcontext.getPackageManager().getPackageInfo(U_Navi_Package_Name, 0).versionCode;
                        SVoiceLog.info(TAG, "Current version for unavi "+version);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // flag_Uplus_Navi takes precedence over the version test. It builds an action
                    // intent scoped to its own package, with stopped packages included.
                    if(flag_Uplus_Navi){
                        intentToLaunch = new Intent(); //Uplus navi
                        intentToLaunch.setPackage("com.lguplus.navi");
                        intentToLaunch.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                        intentToLaunch.setAction("com.lguplus.navi.MAPPYSMART_EXTERNAL_SERVICE");
                        intentToLaunch.putExtra("com.lguplus.navi.action.REQUEST_TO_MAPPYSMART", 0x10000);
                        intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_KIND", "poi");
                        intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_VALUE", finalAddress);
                        SVoiceLog.info(TAG, "Final intent is  "+intentToLaunch);
                        }
                    else if(version > 1){                    
                        intentToLaunch = new Intent("com.mnsoft.mappy.MAPPYSMART_EXTERNAL_SERVICE");              
                        intentToLaunch.putExtra("com.mnsoft.mappy.action.REQUEST_TO_MAPPYSMART", 0x10000);
                        intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_KIND", "poi");
                        intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_VALUE", finalAddress);
                        }
                    else{
                     intentToLaunch = new Intent(); //unavi old versions
                     intentToLaunch.setClassName(U_Navi_Package_Name,"com.mnsoft.offboardnavi.DispatcherActivity");
                     }
                    // Delivery depends on the flag, not on the intent form: with flag_U_Navi the
                    // intent is started as a service, otherwise it is broadcast. Any exception,
                    // including a refused service start, is caught and logged.
                    try {
                    intentToLaunch.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK );
                    if (flag_U_Navi){
                    SVoiceLog.info(TAG,"launching uNavi service"); 
                    mcontext.startService(intentToLaunch);                          
                }
                else {mcontext.sendBroadcast(intentToLaunch);} 
                }
                  catch (Exception e) {SVoiceLog.info(TAG,"Exceptin occured while launching uNavi");e.printStackTrace();  
                  }
                }
               else{
                   // The address is percent-encoded. For example, "1 Main St" gives
                   // "google.navigation:q=1%20Main%20St".
                   String arg="google.navigation:q="+Uri.encode(finalAddress); 
                   Intent intent = new Intent(Intent.ACTION_VIEW); 
                   intent.setData(Uri.parse(arg));
                   // The explicit MapsActivity component means only that app can take the intent.
                   // If it is missing, ActivityNotFoundException is caught and nothing opens.
                   intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                   try{
                   mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                                  }
                   catch(ActivityNotFoundException ex){
                       ex.printStackTrace();  
                   }
                   }            
                }
                else{NavigationUtil.setDataForNavigation("google.navigation:q=", finalAddress,mcontext);}
            }
        }

    /**
     * Shows the requested location on a map, after logging a map usage event, and does nothing
     * when the location is null. ko-KR uses setDataForkoKR with a maps query prefix. A Chinese
     * model uses launchENavi, or else the PACKAGE app or its web geocoder page. Other devices use
     * the maps activity.
     */
    private void showOnMap() {
        PreloadAppLogging.insertLog(mcontext,  "com.samsung.voiceserviceplatform", "NAVI", "Map");
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        Intent intent = null;
        String finalAddress=localSearchDataObject.getLocation();
        if(finalAddress !=null){ 
            if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",finalAddress, "https://maps.google.com?q=",mcontext);
            }
            
            else if (AppUtility.checkForChineseModel()) {

                if(AppUtility.checkForChineseCTC()){
                    NavigationUtil.launchENavi(finalAddress, mcontext);
                }
                else{
                    // With none of the three packages installed, the location is percent-encoded
                    // into a web geocoder URL and opened with ACTION_VIEW.
                    if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
                        url = "http://api.map.baidu.com/geocoder?address="
                                + Uri.encode(finalAddress) + "&output=html&src=samsung&coord_type=wgs84";
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                    }
                    else { try {
                        // Intent.getIntent parses the URI string into an intent. A
                        // URISyntaxException leaves intent null, and the explicit component is set
                        // only on an intent that parsed.
                        intent = Intent.getIntent("bdapp://map/place/search?query="
                                + Uri.encode(finalAddress));
                        if (intent != null) {
                            intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
 
                    }
                        // Reached for both the web form and the app form. A missing handler is
                        // caught as ActivityNotFoundException.
                        try {
                            mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                                  }
                    catch(ActivityNotFoundException ex){ex.printStackTrace();}
                 }
            }
            
            else {
                // The address is percent-encoded into the query.
                url = "https://maps.google.com?q="+ Uri.encode(finalAddress);
                Intent intent1 = new Intent(Intent.ACTION_VIEW); 
                intent1.setData(Uri.parse(url)); 
                intent1.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                try{
                    mcontext.startActivity(intent1);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
                catch(ActivityNotFoundException ex){ex.printStackTrace();}
            }
        }
    }

    /**
     * Builds a route from the requested source to the requested city. The region test here is
     * AppUtility.isChineseDevice, not the checkForChineseModel used by the other handlers. In all
     * three forms, the source and destination go into the URL without percent-encoding.
     */
    private void getDirectionsBetweenLocations() {
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String url;
        Intent intent = null;
        if (AppUtility.isChineseDevice()) {
            if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
                try{
                Log.d(TAG, "Launching URL through Baidu Web API");
                // The web and app forms carry the same origin and destination, but each has its
                // own fixed region parameter.
                url = "http://api.map.baidu.com/direction?origin="+  localSearchDataObject.getSource()
                        + "&destination=" + localSearchDataObject.getRequestedCity()
                        + "&output=html&smode=driving&region=北京&src=samsung&coord_type=wgs84";
                Log.d(TAG, "Get Directions between Location" + url);
                intent = new Intent(Intent.ACTION_VIEW);                 
                intent.setData(Uri.parse(url));  
            }
            catch(Exception e){
              e.printStackTrace();  
            }
            } 
            else {
                try {
                    Log.d(TAG, "Launching URL through Baidu App API");
                intent = Intent.getIntent("bdapp://map/direction?origin="+  localSearchDataObject.getSource()
                            + "&destination=" + localSearchDataObject.getRequestedCity()
                            + "&mode=driving&region=西安&src=samsung&coord_type=wgs84");
                if (intent != null) {
                    SVoiceLog.info(TAG, "Current Location URL " + intent.toString());
                    intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            Log.d(TAG, "Launching URL through Google Maps");
            // Outside that region, the source and destination become the saddr and daddr of a maps
            // URL, handled by the explicit maps activity.
            url = "http://maps.google.com/maps?saddr=" + localSearchDataObject.getSource() + "&daddr=" + localSearchDataObject.getRequestedCity();
            Log.d(TAG, "Get Directions between Location" + url);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            intent.setData(Uri.parse(url));  
       }
       // One start call serves all three branches. The exception caught here is only
       // ActivityNotFoundException.
       try{
           mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
              }
       catch(ActivityNotFoundException ex){
           ex.printStackTrace();
           }
        }
    
    /**
     * Navigates to the requested location after logging a navigation event, and does nothing when
     * the location is null. ko-KR goes to setDataForkoKR, a Chinese model to launchENavi or
     * startBaiduMap, and everything else to setDataForNavigation. Both non-Chinese routes use the
     * same "google.navigation:q=" prefix.
     */
    private void navigateToLocation() {
        PreloadAppLogging.insertLog(mcontext,  "com.samsung.voiceserviceplatform", "NAVI", "Navigation");
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String finalAddress=localSearchDataObject.getLocation();
        Log.d(TAG, "Naviagte to Location" + finalAddress);
        if(finalAddress !=null){
            if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",finalAddress, "google.navigation:q=",mcontext);
            }
            else if(AppUtility.checkForChineseModel()){
                if(AppUtility.checkForChineseCTC()){
                    NavigationUtil.launchENavi(finalAddress, mcontext);
                }
                else{
                    NavigationUtil.startBaiduMap(finalAddress, mcontext);
                }

            }
                else {NavigationUtil.setDataForNavigation("google.navigation:q=", finalAddress,mcontext);}
            }
        }
    /**
     * Builds a route by travel type within a city. The destination is the requested location. The
     * origin is the requested source or, when that is null, the current position.
     */
    private void  navigateinCityByType() {
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String source=localSearchDataObject.getSource();
        navigateType= localSearchDataObject.getNavigateType();
        String  city_name= localSearchDataObject.getRequestedCity() ;
        String finalAddress=localSearchDataObject.getLocation();
        double lattitude=0;
        double longitude=0;
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        Intent intent = null;
        String originAddress=null;
        // With no requested city, a fixed default city name is set first. It is then replaced by
        // the locality of the first geocoding result for the destination. maxResults is the
        // address length, so a 12-character address asks for up to 12 matches. A failure or empty
        // result is caught and keeps the default. These coordinates are overwritten by the origin
        // below.
        if(city_name==null){ city_name="北京"; 
        List<Address> addresses ;
        try {
            addresses = gc.getFromLocationName(finalAddress, finalAddress.length());
            city_name=addresses.get(0).getLocality();
            Log.d(TAG,"city name is:"+ city_name);
            Address add2 = addresses.get(0);
            longitude = add2.getLongitude();
            lattitude = add2.getLatitude();

            if(longitude!=0 && lattitude!=0)
            {
            SVoiceLog.info(TAG, "OK");
             }
            SVoiceLog.info(TAG, (lattitude+" "+longitude));
           }
        catch (Exception e) { e.printStackTrace(); }
        }
        // Without a source, the current position is the origin. If location services are off, the
        // settings dialog is shown and the handler stops. A null fix also stops. Otherwise the
        // first address line from reverse geocoding becomes the origin name, and stays null if the
        // lookup fails.
        if (source == null){
            if (!SvoiceUIutils.isLocationEnabled(mcontext)) {
                Log.d(TAG,"Location information provider is not enabled");
                promptGPSDialog();
                return;
            }
            Location orgLocation = AppUtility.getCurrentLocation(mcontext);
            if (orgLocation == null) {
                Log.d(TAG, "GPS is on but current location returned is Null");
                return;
            }

            lattitude = orgLocation.getLatitude();
            longitude = orgLocation.getLongitude();

            try {
                List<Address> address_res;
                // Reverse geocoding asks for one result; only its first address line is used.
                address_res = gc.getFromLocation(lattitude, longitude, 1);
                if (address_res != null && !address_res.isEmpty()) {
                    Address address = address_res.get(0);
                    originAddress = address.getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                // With a source, its first geocoded match gives the origin coordinates, and the
                // source text itself is the origin name. On failure the coordinates keep their
                // earlier values.
                List<Address> addresses1 = gc.getFromLocationName(source, source.length());
                Address add1 = addresses1.get(0);
                longitude = add1.getLongitude();
                lattitude = add1.getLatitude();
                originAddress= source;
                Log.d(TAG,"Source City is"+source+"lattitude"+lattitude+"longitude"+longitude);
            } catch (Exception e) {e.printStackTrace();}
        }
        // Both forms use the same direction URL: the origin as latlng:lat,lng plus an encoded
        // name, the encoded destination, navigateType as the mode, and the encoded region. For
        // 10.5 and 20.25 the origin reads "latlng:10.5,20.25|name:...". The web form also carries
        // the URL as the urladdress extra; the app form targets PACKAGE explicitly.
        if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
            Log.d(TAG, "Launching URL through Baidu Web API");
            try {
                url= "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("urladdress", "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84");
                intent.setData(Uri.parse(url)); 
                 }
            catch(Exception e){ e.printStackTrace(); }
         }
        else {
            try {Log.d(TAG, "Launching URL through Baidu App");
              url="http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84";
                SVoiceLog.info(TAG, "final generated URL is "+url);
                intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse(url));  
                        intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                    }
            catch(Exception e){ e.printStackTrace(); }
            }
            // intent is null only if building it threw, and then nothing is started.
            if(intent != null){
                try {
                    Log.d(TAG,"Start Baidu Map"+finalAddress+navigateType);
                    mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                          }
                catch(ActivityNotFoundException ex){ ex.printStackTrace();  }
                }
    }
     
    /**
     * Same flow as navigateinCityByType, except that the destination is always geocoded, starting
     * from the fixed default city name, whether or not a city was requested.
     */
    private void  navigateToLocationByType(){
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String source=localSearchDataObject.getSource();
        navigateType= localSearchDataObject.getNavigateType();
        String finalAddress=localSearchDataObject.getLocation();
        double lattitude=0;
        double longitude=0;
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        Intent intent = null;
        String  city_name="北京" ;
        String originAddress=null;
        List<Address> addresses ;
        try {
             addresses = gc.getFromLocationName(finalAddress, finalAddress.length());
             city_name=addresses.get(0).getLocality();
             Log.d(TAG,"city name is:"+ city_name);
             Address add2 = addresses.get(0);
             longitude = add2.getLongitude();
             lattitude = add2.getLatitude();

            if(longitude!=0 && lattitude!=0)
            {
            SVoiceLog.info(TAG, "OK");
             }
            SVoiceLog.info(TAG, (lattitude+" "+longitude));
           }
        catch (Exception e) { e.printStackTrace(); }
        // The origin rules match navigateinCityByType. With no source, the current position is the
        // origin. The settings dialog appears when location is off, and the handler returns early
        // when no fix is available.
        if (source == null){
            if (!SvoiceUIutils.isLocationEnabled(mcontext)) {
                Log.d(TAG,"Location information provider is not enabled");
                promptGPSDialog();
                return;
            }
            Location orgLocation = AppUtility.getCurrentLocation(mcontext);
            if (orgLocation == null) {
                Log.d(TAG, "GPS is on but current location returned is Null");
                return;
            }

            lattitude = orgLocation.getLatitude();
            longitude = orgLocation.getLongitude();

            try {
                List<Address> address_res1;
                address_res1 = gc.getFromLocation(lattitude, longitude, 1);
                if (address_res1 != null && !address_res1.isEmpty()) {
                    Address address = address_res1.get(0);
                    originAddress = address.getAddressLine(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                List<Address> addresses1 = gc.getFromLocationName(source, source.length());
                Address add1 = addresses1.get(0);
                longitude = add1.getLongitude();
                lattitude = add1.getLatitude();
                originAddress= source;
                Log.d(TAG,"Source City is"+originAddress+"lattitude"+lattitude+"longitude"+longitude);
            } catch (Exception e) {e.printStackTrace();}
        }
        // URL shape, extras and launch are identical to navigateinCityByType.
        if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
            Log.d(TAG, "Launching URL through Baidu Web API");
            try {
                url= "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("urladdress", "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84");
                intent.setData(Uri.parse(url));       
                }
            catch(Exception e){ e.printStackTrace(); }
         }
        else {
            try {Log.d(TAG, "Launching URL through Baidu App");
                url="http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(finalAddress)+"&output=html&mode="+navigateType+"&region="+Uri.encode(city_name)+"&src=samsung&coord_type=wgs84";
                SVoiceLog.info(TAG, "final generated URL is "+url);
                intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse(url));  
            intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
            }
            catch(Exception e){ e.printStackTrace(); }
        }
        if(intent != null){
        try {
                Log.d(TAG,"Start Baidu Map"+finalAddress+navigateType);
                mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
        catch(ActivityNotFoundException ex){ ex.printStackTrace(); }
        }        
    } 
        
    /**
     * Shows driving traffic from the requested source to the requested city. The destination is
     * geocoded only for its locality, which becomes the region. Its coordinates are just logged.
     */
    private void  getTrafficBetweenLocations(){
        double dest_lat;
        double dest_lat1=0;
        double dest_long;
        double dest_long1=0;
        Intent intent = null;
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String sourceCity=localSearchDataObject.getSource();
        String  city_name="北京" ;
        String destinationCity=localSearchDataObject.getRequestedCity() ;         
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        List<Address> addresses ;
        try {
             addresses = gc.getFromLocationName(destinationCity, destinationCity.length());
             city_name=addresses.get(0).getLocality();
             Log.d(TAG,"city name is:"+ city_name);
             Address add1 = addresses.get(0);
             dest_lat = add1.getLatitude();
             dest_long = add1.getLongitude();

            if(dest_lat!=0 && dest_long!=0)
            {
            SVoiceLog.info(TAG, "OK");
             }
            SVoiceLog.info(TAG, "destination Add"+(dest_lat+" "+dest_long));
           }
        catch (Exception e) { e.printStackTrace(); }
        // The source's first match supplies the origin coordinates. On failure they stay 0, giving
        // the origin "latlng:0.0,0.0".
        try{
            List<Address> addresses1 = gc.getFromLocationName(sourceCity, sourceCity.length());
            Address add = addresses1.get(0);
             dest_long1 = add.getLongitude();
             dest_lat1 = add.getLatitude();
            if(dest_lat1!=0 && dest_long1!=0)
            {
               SVoiceLog.info(TAG, "OK");
            }
            SVoiceLog.info(TAG,  ("Original Address "+(dest_lat1+" "+dest_long1)));
        }
        catch (Exception e) {
           e.printStackTrace();
       }
        if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
            Log.d(TAG, "Launching URL through Baidu Web API");
            try {
                // Unlike the by-type handlers, this one inserts the source, destination and region
                // unencoded.
                url= "http://api.map.baidu.com/direction?origin=latlng:"+dest_lat1+","+dest_long1+"|name:"+sourceCity+"&destination="+destinationCity+"&mode=driving&region="+ city_name+"&output=html&src=samsung&coord_type=wgs84";
                intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("urladdress", "http://api.map.baidu.com/direction?origin=latlng:"+dest_lat1+","+dest_long1+"|name:"+sourceCity+"&destination="+destinationCity+"&mode=driving&region="+ city_name+"&output=html&src=samsung&coord_type=wgs84");
                intent.setData(Uri.parse(url)); 
                }
            catch(Exception e){ e.printStackTrace(); }
        } 
        else {
            try {Log.d(TAG, "Launching URL through Baidu App");
                url="http://api.map.baidu.com/direction?origin=latlng:"+dest_lat1+","+dest_long1+"|name:"+sourceCity+"&destination="+destinationCity+"&mode=driving&region="+ city_name+"&output=html&src=samsung&coord_type=wgs84";
                SVoiceLog.info(TAG, "final generated URL is "+url);
                intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse(url));
                intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
               }
            catch(Exception e){ e.printStackTrace(); }
            }
        if(intent != null){
            try {
                Log.d(TAG,"Start Baidu Map"+sourceCity+destinationCity);
                mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
        catch(ActivityNotFoundException ex){ ex.printStackTrace(); }
        }
    }
    
    /**
     * Shows driving traffic from the current position to the requested city. The destination's
     * locality sets the region, as in getTrafficBetweenLocations.
     */
    private void  getTrafficToDestination(){
        double dest_lat;
        double dest_long;
        Intent intent = null;
        double orLatitude = 0;
        double orLongitude = 0;
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String destinationCity=localSearchDataObject.getRequestedCity() ;
        String originAddress=null;
        String  city_name="北京" ;Location orgLocation = null;
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        List<Address> addresses ;
        try {
             addresses = gc.getFromLocationName(destinationCity, destinationCity.length());
             city_name=addresses.get(0).getLocality();
             Log.d(TAG,"city name is:"+ city_name);
             Address add1 = addresses.get(0);
             dest_lat = add1.getLatitude();
             dest_long = add1.getLongitude();

            if(dest_lat!=0 && dest_long!=0)
            {
            SVoiceLog.info(TAG, "OK");
             }
            SVoiceLog.info(TAG, "destination Add"+(dest_lat+" "+dest_long));
           }
        catch (Exception e) { e.printStackTrace(); }
        // If location services are off, the settings dialog is shown and nothing is launched. A
        // null fix only logs. The URL is built only when a fix exists, with the first
        // reverse-geocoded address line as the origin name.
        if (!SvoiceUIutils.isLocationEnabled(mcontext)) {
            Log.d(TAG,"Location information provider is not enabled");
            promptGPSDialog();
        }
        else{
            orgLocation = AppUtility.getCurrentLocation(mcontext);
            if(orgLocation != null)
            {
            double lattitude1;
            double longitude1;
            lattitude1 = orgLocation.getLatitude();
            longitude1 = orgLocation.getLongitude();
            orLatitude =lattitude1;
            orLongitude=longitude1;
            try {
                    List<Address> address_res1 ;
                    address_res1=gc.getFromLocation(lattitude1,longitude1, 1);
                    if(address_res1!=null && !address_res1.isEmpty()){
                    Address address = address_res1.get(0);
                    originAddress=address.getAddressLine(0);
                    }
                   }
                    catch (Exception e) { e.printStackTrace(); }
            if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
                Log.d(TAG, "Launching URL through Baidu Web API");
                try {
                    // The origin name and the region are encoded, but the destination city goes in
                    // raw.
                    url= "http://api.map.baidu.com/direction?origin=latlng:"+orLatitude+","+orLongitude+"|name:"+Uri.encode(originAddress)+"&destination="+destinationCity+"&mode=driving&region="+Uri.encode(city_name)+"&output=html&src=samsung&coord_type=wgs84";
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("urladdress", "http://api.map.baidu.com/direction?origin=latlng:"+orLatitude+","+orLongitude+"|name:"+Uri.encode(originAddress)+"&destination="+destinationCity+"&mode=driving&region="+Uri.encode(city_name)+"&output=html&src=samsung&coord_type=wgs84");
                    intent.setData(Uri.parse(url)); 
                    }
                catch(Exception e){ e.printStackTrace(); }
            } 
            else {
                try {Log.d(TAG, "Launching URL through Baidu App");
                url="http://api.map.baidu.com/direction?origin=latlng:"+orLatitude+","+orLongitude+"|name:"+Uri.encode(originAddress)+"&destination="+destinationCity+"&mode=driving&region="+Uri.encode(city_name)+"&output=html&src=samsung&coord_type=wgs84";
                SVoiceLog.info(TAG, "final generated URL is "+url);
                intent = new Intent(Intent.ACTION_VIEW); 
                intent.setData(Uri.parse(url));
                intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                }
                catch(Exception e){ e.printStackTrace(); }
                }
            if(intent != null){
            try {   Log.d(TAG,"Start Baidu Map"+originAddress+destinationCity);
                    mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
            catch(ActivityNotFoundException ex){ ex.printStackTrace(); }
            }
             }
           else{
             Log.d(TAG, "GPS is on but current location returned is Null");
           }
        }
    }
    
    /**
     * Shows the transit line named by getRoute within a region. A requested city, when present, is
     * used as the region unchanged.
     */
    private void showRoute(){
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        String route=localSearchDataObject.getRoute();
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        Intent intent = null;
        String  city_name=localSearchDataObject.getRequestedCity() ;
        // With no requested city, the region defaults to a fixed name. Location must then be on,
        // or the dialog is shown and the handler returns, and a fix must exist, or it returns. The
        // locality of the reverse-geocoded fix replaces the default; an empty result keeps the
        // default.
        if(city_name==null){  
            city_name="北京";             
            if (!SvoiceUIutils.isLocationEnabled(mcontext)) {
                Log.d(TAG,"Location information provider is not enabled");
                promptGPSDialog();
                return;
            }
                Location orgLocation = AppUtility.getCurrentLocation(mcontext);
                if (orgLocation != null) {
                        double lattitude;
                        double longitude;
                        lattitude = orgLocation.getLatitude();
                        longitude = orgLocation.getLongitude();
                        try {
                            List <Address> addresses;
                            addresses=gc.getFromLocation(lattitude,longitude, 1);
                            if(addresses!=null && !addresses.isEmpty()){
                            city_name=addresses.get(0).getLocality();
                            Log.d(TAG,"city name is:"+ city_name);
                            Address add = addresses.get(0);
                             double longitude1 = add.getLongitude();
                             double lattitude1 = add.getLatitude();
                            if(longitude1!=0 && lattitude1!=0)
                            {
                            SVoiceLog.info(TAG, "OK");
                             }
                            SVoiceLog.info(TAG, "Current City Add"+(lattitude1+" "+longitude1));
                              }
                             }
                        catch (Exception e) { e.printStackTrace(); }
                }
                else {
                    Log.d(TAG, "GPS is on but current location returned is Null");
                    return;
                }
            }
        if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
            Log.d(TAG, "Launching URL through Baidu Web API");
            try { 
                    // Region and line name go into the URL unencoded.
                    url= "http://api.map.baidu.com/line?region="+city_name+"&name="+route+"&output=html&src=samsung&coord_type=wgs84";
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.putExtra("urladdress", "http://api.map.baidu.com/line?region="+city_name+"&name="+route+"&output=html&src=samsung&coord_type=wgs84");
                    intent.setData(Uri.parse(url));
                }
            catch(Exception e){ e.printStackTrace(); }     
           } 
              
        else {
                try {Log.d(TAG, "Launching URL through Baidu App");
                    url="http://api.map.baidu.com/line?region="+city_name+"&name="+route+"&output=html&src=samsung&coord_type=wgs84";
                    SVoiceLog.info(TAG, "final generated URL is "+url);
                    intent = new Intent(Intent.ACTION_VIEW); 
                    intent.setData(Uri.parse(url));
                    intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                    }
                catch(Exception e){ e.printStackTrace(); }
            }
        if(intent != null){
            try {
                    Log.d(TAG,"Start Baidu Map"+city_name+route);
                    mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
            catch(ActivityNotFoundException ex){ ex.printStackTrace(); }
            }
}
    
    /**
     * Shows a place given by latitude and longitude strings, which are parsed and reverse geocoded
     * to an address line. If the latitude string is not a number, both values stay 0.0 and the
     * address stays null. If only the longitude fails, latitude keeps its parsed value.
     */
    private void getLocation() {
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        Double latitude = 0.0;
        Double longitude = 0.0;
        String finalAddress=null;
        Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
        try{
            latitude = Double.parseDouble(localSearchDataObject.getLatitude());
            longitude = Double.parseDouble(localSearchDataObject.getLongitude());
            List<Address> address;
            // The strings are parsed again for the geocoder call instead of reusing latitude and
            // longitude.
            address = (gc.getFromLocation(Double.parseDouble(localSearchDataObject.getLatitude()), Double.parseDouble(localSearchDataObject.getLongitude()), 1));        
            if(address!=null && !address.isEmpty()){
               finalAddress= address.get(0).getAddressLine(0);
            }
        
        }
        catch(NumberFormatException e1){e1.printStackTrace();}
        catch (IOException e1) {e1.printStackTrace();}
        
        Log.d(TAG, "get location" + finalAddress);
        Intent intenttolaunch = new Intent(Intent.ACTION_VIEW);
        // The Chinese-model test comes first here, so a Chinese model running the ko-KR locale
        // takes this branch. CTC devices pass the address to launchENavi. Otherwise a marker at
        // the parsed coordinates, with fixed title and content text, opens in the web page or in
        // PACKAGE.
        if (AppUtility.checkForChineseModel()) {
            if(AppUtility.checkForChineseCTC()){
                NavigationUtil.launchENavi(finalAddress, mcontext);
            }
            else{
                
                if(!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)){
                     url = "http://api.map.baidu.com/marker?location="+ latitude+ "," + longitude + "&title=我的位置&content=我的位置&output=html&src=samsung&coord_type=wgs84";
                     intenttolaunch.setData(Uri.parse(url));
                     SVoiceLog.info(TAG, "Current Location URL for web api" + url);
                    }
                    else {
                    try {
                        // The ACTION_VIEW intent created above is replaced only when this URI
                        // parses. Its explicit component is then set to PACKAGE.
                        intenttolaunch = Intent.getIntent("bdapp://map/marker?location="
                                + latitude + ","+ longitude + "&title=我的位置&content=我的位置&output=html&src=samsung&coord_type=wgs84");
                        if (intenttolaunch != null) {
                            SVoiceLog.info(TAG, "Current Location URL " + intenttolaunch.toString());
                            intenttolaunch.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    }
                      try
                        {
                            mcontext.startActivity(intenttolaunch);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                        }
                        catch(ActivityNotFoundException ex){ex.printStackTrace();}
                     }
                
            } else if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")){
                // ko-KR uses the same priority chain as navigateToPOIItem, with the
                // reverse-geocoded address as the search word.
                Intent intentToLaunch;
                if(flag_Olleh_navi){
                      intentToLaunch = new Intent("kt.navi.OLLEH_NAVIGATION");
                     intentToLaunch.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                      intentToLaunch.putExtra("CALLER_PACKAGE_NAME", "com.vlingo.midas");
                      intentToLaunch.putExtra("EXTERN_LINK_TYPE", 1);
                      intentToLaunch.putExtra("LINK_SEARCH_WORD", finalAddress); 
                      mcontext.sendBroadcast(intentToLaunch);
                  }
                  else if(flag_TMap){
                      intentToLaunch = new Intent();
                      intentToLaunch.setClassName("com.skt.skaf.l001mtm091","com.skt.tmap.activity.TmapIntroActivity");
                      intentToLaunch.setData(Uri.parse(String.valueOf("tmap://search?name="+Uri.encode(finalAddress))));
                      intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                      try{
                          mcontext.startActivity(intentToLaunch);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                       }
                      catch(ActivityNotFoundException ex){ex.printStackTrace();}
                  }
                  else if(flag_U_Navi ||flag_Uplus_Navi){
                      int version=0;
                      try {
                        version = mcontext.getPackageManager().getPackageInfo(U_Navi_Package_Name, 0).versionCode;
                        SVoiceLog.info(TAG, "Current version for unavi "+version);
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }
                      if(flag_Uplus_Navi){
                          intentToLaunch = new Intent(); //Uplus navi
                          intentToLaunch.setPackage("com.lguplus.navi");
                          intentToLaunch.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                          intentToLaunch.setAction("com.lguplus.navi.MAPPYSMART_EXTERNAL_SERVICE");
                          intentToLaunch.putExtra("com.lguplus.navi.action.REQUEST_TO_MAPPYSMART", 0x10000);
                          intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_KIND", "poi");
                          intentToLaunch.putExtra("com.lguplus.navi.extra.EXTRA_VALUE", finalAddress);  
                          SVoiceLog.info(TAG, "Final intent is  "+intentToLaunch);
                      }
                      else {
                          if(version > 1){
                              intentToLaunch = new Intent("com.mnsoft.mappy.MAPPYSMART_EXTERNAL_SERVICE");
                              intentToLaunch.putExtra("com.mnsoft.mappy.action.REQUEST_TO_MAPPYSMART", 0x10000);
                              intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_KIND", "poi");
                              intentToLaunch.putExtra("com.mnsoft.mappy.extra.EXTRA_VALUE", finalAddress);
                          }
                          else{
                              intentToLaunch = new Intent(); //u_navi
                              intentToLaunch.setClassName(U_Navi_Package_Name, "com.mnsoft.offboardnavi.DispatcherActivity");
                          }
                      }
                      // Delivery again depends on flag_U_Navi alone: a service start when it is
                      // set, and a broadcast otherwise.
                      try{
                          intentToLaunch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                          if (flag_U_Navi){
                          SVoiceLog.info(TAG,"launching uNavi service");
                          mcontext.startService(intentToLaunch);
                      }
                      else{
                          mcontext.sendBroadcast(intentToLaunch);
                      }
                      }
                      catch(Exception e){
                          SVoiceLog.info(TAG,"Exceptin occured while launching uNavi");
                          e.printStackTrace();
                      }
                      
                  }
                  else { 
                      // The fallback opens a maps query URL with no explicit component, so any app
                      // that handles the URL may open it.
                      url = "http://maps.google.com/maps?q="+Uri.encode(finalAddress);
                      Intent intent = new Intent(Intent.ACTION_VIEW);
                      intent.setData(Uri.parse(url));
                      try{
                          mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                       }
                      catch(ActivityNotFoundException ex) {ex.printStackTrace();}
                  }
        }
        
            else {
                // Other devices get a geo URI built from the original latitude and longitude
                // strings, not the parsed values, plus the encoded address. For example, "1.5" and
                // "2.5" give "geo:1.5,2.5?q=...".
                Uri uri = Uri.parse("geo:" + localSearchDataObject.getLatitude() + ","
                        + localSearchDataObject.getLongitude() + "?q=" + Uri.encode(finalAddress));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri); 
                try{
                    mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                 }
                catch(ActivityNotFoundException ex){ex.printStackTrace();}
            }
     }       
      
    /**
     * Calls the first POI item's phone number directly, and does nothing when the number is null
     * or empty. ACTION_CALL places the call without showing the dialer, and the platform requires
     * the CALL_PHONE permission for it.
     */
    private void callPOIConfirmed() {
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        if(localSearchDataObject.getmPoiItems().get(0).getPhoneNumber() !=null && !localSearchDataObject.getmPoiItems().get(0).getPhoneNumber().isEmpty()){
            // The card is hidden before the call intent is built, so it stays hidden even if no
            // app handles the call.
            mScrollView.setVisibility(ScrollView.GONE);
            // Spaces are removed. For example, "555 1234" gives "tel:5551234".
            String phoneNumber = localSearchDataObject.getmPoiItems().get(0).getPhoneNumber()
            .replaceAll(" ", "");
            // trim then drops any remaining leading or trailing whitespace, such as tabs, since
            // the spaces are already gone.
            final String uri = "tel:" + (phoneNumber.trim());

            AudioManager audioManager = (AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
            isWiredHeadSetused = audioManager.isWiredHeadsetOn();
            boolean turnSpeakerOn = SVFSettings.getInstance().isAutoStartSpeakerEnabled();

            Intent intent = new Intent(Intent.ACTION_CALL);
            // The speakerphone extra is added only when there is no wired headset and no Bluetooth
            // headset, and the API level is above KITKAT. Its value is the auto-speaker setting,
            // so the extra can also carry false.
            if (!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
               intent.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", turnSpeakerOn);
            }
            intent.setData(Uri.parse(uri));  
            try{
                mcontext.startActivity(intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
               }
            catch(ActivityNotFoundException ex) {ex.printStackTrace();}
        }
    }
    /**
     * Navigates to the home address stored under "car_nav_home_address", which is read through the
     * application context. A null or empty value does nothing beyond hiding the card and logging.
     */
    private void navigateToPersonalDestination() {
        PreloadAppLogging.insertLog(mcontext,  "com.samsung.voiceserviceplatform", "NAVI", "Navigation");
        SVoiceLog.info(TAG, "Action name is " + localSearchDataObject.getActionName());
        mScrollView.setVisibility(ScrollView.GONE);
        String address = SVFSettings.getInstance().getter_string(VoiceServicePlatformApp.getAppContext(), "car_nav_home_address");
        SVoiceLog.info(TAG, "address stored in shared pref is : " + address);
        if (address != null && !address.isEmpty()) {
            if (SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")) {
                // For ko-KR, a leading country name from one of three string resources is removed,
                // together with the space after it. replace removes every occurrence, not just the
                // prefix, so a stored "X rest" becomes "rest" when X is the resource text.
                if(address.startsWith(getResources().getString(R.string.korea))){
                    address = address.replace(getResources().getString(R.string.korea)+" ", "");
                }
                else if(address.startsWith(getResources().getString(R.string.south_korea))){
                    address = address.replace(getResources().getString(R.string.south_korea)+" ", "");
                }
                else if(address.startsWith(getResources().getString(R.string.south_korea1))){
                    address = address.replace(getResources().getString(R.string.south_korea1)+" ", "");
                }
                NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",address, "google.navigation:q=",mcontext);
            }
              else if(AppUtility.checkForChineseModel()){
                  if(AppUtility.checkForChineseCTC()){
                      NavigationUtil.launchENavi(address, mcontext);
                  }
                  else{
                      NavigationUtil.startBaiduMap(address, mcontext);
                  }

            }
                else {
                    NavigationUtil.setDataForNavigation("google.navigation:q=", address,mcontext);
                }
            } 
        }
    /**
     * Does nothing, but it must keep this name and take no arguments, because setData finds it by
     * reflection. The action then only stores its data.
     */
    private void  navigateToPersonalDestinationNoAddress() { 
        //Do Nothing
    }
    
   /**
    * Returns whether two floats differ by less than EPSILON. See that field for why this behaves
    * as exact equality for ratings.
    */
   private boolean compareFloatValues(float a ,float b){
        if(Math.abs(a - b) < EPSILON) {
            return true;
        } else
            return false;
    }
  
  /**
   * Asks the user to turn on location. The positive button opens the location source settings and
   * sets mLaunchActivityFromSVoice before starting them. The negative button only dismisses, as
   * AlertDialog buttons do by default. Callers return right after showing the dialog, so the
   * action is not retried once location is turned on.
   */
  private void promptGPSDialog(){
      AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
      dialog.setTitle(getResources()
              .getString(R.string.enable_loaction_dialog_title));
      dialog.setMessage(getResources()
              .getString(R.string.enable_loaction_dialog_desc));
      dialog.setPositiveButton(getResources().getString(R.string.app_settings),                                      
              new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                      Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                      SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                      mcontext.startActivity(myIntent); 
              }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel),
                         new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // User cancelled the dialog
                             }
                         });
     dialog.show();
  }
  
    /**
     * Called when the framework has new data. It cancels any pending retirement, then passes the
     * data to setData. Unlike initialize, it does not check for null or for "List POI Items"
     * first. It returns null.
     */
    @Override
    public View onUpdateWidget(Object data) {
        super.cancelRetire();
        LocalSearchData mLocalSearchData = (LocalSearchData) data;
        setData(mLocalSearchData);
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    /**
     * Returns the id stored by initialize, or 0 before initialize has run.
     */
    @Override
    public int getApplicationId() {
        return appID;
    }

    /**
     * Fixed widget id, matching the tag that initialize sets.
     */
    @Override
    public int getWidgetId() {
        return 1;
    }

    /**
     * Binds every view field after inflation. setData and the listeners use these references
     * without null checks, so setData must not run before this method.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        imgYelp = (ImageView) findViewById(R.id.image_yelp);
        dianping_image = (ImageView) findViewById(R.id.image_dianping);
        reviewText = (TextView)findViewById(R.id.review);
        reviewHead = (TextView)findViewById(R.id.review_head);

        mScrollView = (ScrollView) findViewById(R.id.local_search_detail);
        titleView = (TextView)findViewById(R.id.text_title);
        
        addressContainer=(RelativeLayout)findViewById(R.id.address);
        address1View = (TextView) findViewById(R.id.text_address_line1);
        distanceView = (TextView) findViewById(R.id.text_distance);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        buttonMap = (TextView) findViewById(R.id.directionText);
        buttonNavigate = (TextView) findViewById(R.id.navigateText);
        buttonWeb = (TextView) findViewById(R.id.moreText);
        buttonCall = (TextView) findViewById(R.id.callText);
        ratingTextView = (TextView) findViewById(R.id.text_rating);
    }
    
    /**
     * Forwards the click details to the upload manager under a fixed event code.
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        DataUploadManager.getInstance().sendUserClickEvent(232, mClickEventDetails);
    }    
    private class WebClickListener implements View.OnClickListener {

        Intent intent;

        private String url = null;

        public WebClickListener(final String url) {
            super();
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                url = "http://" + url;
            }

            this.intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task and clears any
            // existing task for it.
            this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            this.intent.setData(Uri.parse(url));
            try {
                mcontext.startActivity(this.intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
             }
            catch(ActivityNotFoundException ex) {ex.printStackTrace();}
        }
    }    
    /**
     * Opens the street address on a map. On the zh_CN or zh-CN locale, or on any Chinese model, it
     * uses PACKAGE when any of the three packages is installed, and the web geocoder page
     * otherwise. Elsewhere it uses a geo search query.
     */
    private class MapClickListener implements View.OnClickListener {

        Intent intent;

        private String address = null;

        public MapClickListener(final String address) {
            super();
            this.address = address;
        }

        @Override
        public void onClick(View v) {
            // The address is percent-encoded once here and reused by all three URL forms below.
            String encodedAddr=Uri.encode(address);
            Log.d(TAG,"Map Click Listener"+encodedAddr);
            String locale =  SVoiceAppUtils.getAppUtilsLocale();
            if (locale.equalsIgnoreCase("zh_CN") || locale.equalsIgnoreCase("zh-CN")||AppUtility.checkForChineseModel()) {
                if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
                    Log.d(TAG,"Launching map listener through web api");
                    // The listener declares no url, so this assignment writes the outer url field.
                    // The geo branch below declares its own local url instead.
                    url = "http://api.map.baidu.com/geocoder?address="
                            + encodedAddr + "&output=html&src=samsung&coord_type=wgs84";
                    this.intent = new Intent(Intent.ACTION_VIEW);
                    this.intent.setData(Uri.parse(url));
                }
                else {  try{
                    Log.d(TAG,"Launching map listener through map");
                    this.intent = Intent.getIntent("bdapp://map/place/search?query="+encodedAddr);
                    if (this.intent != null) {
                        this.intent.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                }
            } else {
                    // Already percent-encoded. "geo:0,0?q=" asks for a search by name.
                    String url = "geo:0,0?q=" + encodedAddr;
                    this.intent = new Intent(Intent.ACTION_VIEW);
                    this.intent.setData(Uri.parse(url)); 
             }
           // Starts whichever intent was built; a null intent starts nothing.
           try{       
               if(this.intent != null){
                   mcontext.startActivity(this.intent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;}
              }
            catch(ActivityNotFoundException ex) {ex.printStackTrace();}
                }
    }
    
    
    /**
     * Starts navigation to the address composed in setData, and does nothing when the address is
     * null. ko-KR goes to setDataForkoKR, a Chinese model takes the steps below, and other devices
     * go to setDataForNavigation.
     */
    private class NavigateClickListener implements View.OnClickListener {

        private String address = null;

        public NavigateClickListener(final String address) {
            super();
            this.address = address;
        }

        @Override
        public void onClick(View v) {
            double dest_lat=0;
            double dest_long=0;
            double lattitude=0;
            double longitude=0;
            String originAddress=null;
            Geocoder gc = new Geocoder(mcontext, Locale.getDefault());
            final Intent intenttolaunch = new Intent(Intent.ACTION_VIEW);
            if(address != null){
                if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("ko-KR")){
                    NavigationUtil.setDataForkoKR("com.samsung.voiceserviceplatform",address, "google.navigation:q=",mcontext);
                }
                else if(AppUtility.checkForChineseModel()){
                    // The address is geocoded for its locality, which replaces the fixed default
                    // region name. Its coordinates are only logged.
                    String  city_name="北京" ;
                    try{                   
                        List<Address> addresses = gc.getFromLocationName(address, address.length());
                         city_name=addresses.get(0).getLocality();
                         Address add1 = addresses.get(0);
                         dest_long = add1.getLongitude();
                         dest_lat = add1.getLatitude();
                      if(dest_lat!=0 && dest_long!=0)
                      {
                        SVoiceLog.info(TAG, "OK");
                      }
                         SVoiceLog.info(TAG, ("Final Address "+(dest_lat+" "+dest_long)));
                        }
                        catch (Exception e) { e.printStackTrace(); }
                    Log.d(TAG,"city name is:"+ city_name);
                    if(AppUtility.checkForChineseCTC()){
                        NavigationUtil.launchENavi(address, mcontext);
                    }                    
                    else{
                      // The current position is needed even for the app form, because the early
                      // returns below come before the form is chosen. A fix with non-zero latitude
                      // and longitude is used directly. Otherwise location must be enabled, or the
                      // settings dialog is shown, and a fix must exist, or the listener returns.
                      if(AppUtility.getCurrentLocation(mcontext)!=null && AppUtility.getCurrentLocation(mcontext).getLatitude()!=0.0 && AppUtility.getCurrentLocation(mcontext).getLongitude()!=0.0   ){
                    	  Log.d(TAG,"Lat-Long through AmapListener");
                    	  lattitude = AppUtility.getCurrentLocation(mcontext).getLatitude();
                          longitude = AppUtility.getCurrentLocation(mcontext).getLongitude();
                      }
                      else{
                        if (!SvoiceUIutils.isLocationEnabled(mcontext)) {
                            Log.d(TAG,"Location information provider is not enabled");
                            promptGPSDialog();
                            return;
                        }
                        Location orgLocation = AppUtility.getCurrentLocation(mcontext);
                        if (orgLocation != null) {
                            lattitude = orgLocation.getLatitude();
                            longitude = orgLocation.getLongitude();
                        }
                        else{
                           Log.d(TAG, "GPS is on but current location returned is Null");
                           return;}
                     }

                        if (!isPackageExisted(PACKAGE)&&!isPackageExisted(PACKAGE_H_DEVICES) && !isPackageExisted(PACKAGE_TABLETS)) {
                            Log.d(TAG,"Launching URL through Baidu Web API");
                             // The origin name comes from AppUtility.getCurrentAddress when that
                             // is non-null. Otherwise it comes from reverse geocoding the
                             // position, and it stays null if that lookup fails.
                             if(AppUtility.getCurrentAddress()!=null){
                                 originAddress= AppUtility.getCurrentAddress();coord_type="gcj02";Log.d(TAG,"AMapListener "+originAddress);
                             }
                             else{
                                try {
                                    List<Address> address_res1;
                                    address_res1=gc.getFromLocation(lattitude,longitude, 1);
                                    if(address_res1!=null && !address_res1.isEmpty()){
                                    Address address = address_res1.get(0);
                                    originAddress=address.getAddressLine(0);
                                    }
                                   } catch (Exception e) { e.printStackTrace(); }
                            }
                            coord_type="wgs84"; 
                            try{
                                Log.d(TAG,"No Baidu app,launching through web API");
                              url= "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(address)+"&mode=driving&region="+Uri.encode(city_name)+"&output=html&src=samsung&coord_type="+coord_type;
                              intenttolaunch.putExtra("urladdress", "http://api.map.baidu.com/direction?origin=latlng:"+lattitude+","+longitude+"|name:"+Uri.encode(originAddress)+"&destination="+Uri.encode(address)+"&mode=driving&region="+Uri.encode(city_name)+"&output=html&src=samsung&coord_type="+coord_type);
                              intenttolaunch.setData(Uri.parse(url)); 
                             }
                            catch(Exception e) { e.printStackTrace(); }
                                 }
                            else{

                                // When any of the three packages is installed, only the encoded
                                // destination is sent, to PACKAGE, and the position found above is
                                // not used.
                                url = "http://api.map.baidu.com/navi?query="+Uri.encode(address)+"&src=samsung&coord_type=wgs84";
                                intenttolaunch.setData(Uri.parse(url));
                                intenttolaunch.setClassName(PACKAGE, "com.baidu.baidumaps.WelcomeScreen");
                                SVoiceLog.info(TAG, "final generated URL is "+url);
                            }
                            if(intenttolaunch != null){
                            try {Log.d(TAG,"navigate click listener- Baidu Map"+intenttolaunch.toString());
                                        mcontext.startActivity(intenttolaunch);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                                         }
                            catch(ActivityNotFoundException ex){ ex.printStackTrace();  }
                        }
                        }
                        }
               else{
                    NavigationUtil.setDataForNavigation("google.navigation:q=",address,mcontext);
               }
                               }
            }
    }

    /**
     * Dials the item's phone number when the call button is clicked. A null or empty number shows
     * a toast on zh-CN only, and otherwise does nothing.
     */
    private class CallClickListener implements View.OnClickListener {
        private String phoneNumber = null;
        public CallClickListener(final String phoneNumber) {
            super();
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onClick(View v) {
            boolean isSystemApp = true;
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                AudioManager audioManager = (AudioManager)mcontext.getSystemService(Context.AUDIO_SERVICE);
                isWiredHeadSetused = audioManager.isWiredHeadsetOn();
                boolean turnSpeakerOn = SVFSettings.getInstance().isAutoStartSpeakerEnabled();

                // The number is percent-encoded here, where callPOIConfirmed removes spaces.
                Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
                // Same speakerphone rule as callPOIConfirmed: the extra is added only with no
                // wired headset, no Bluetooth headset and an API level above KITKAT.
                if (!isWiredHeadSetused && !BluetoothManager.getInstance().isBTHeadsetConnected() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    dialIntent.putExtra("android.telecom.extra.START_CALL_WITH_SPEAKERPHONE", turnSpeakerOn);
                }
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                // The mask tests both ApplicationInfo flags at once. A system app or an updated
                // system app switches the action to CALL_PRIVILEGED; otherwise ACTION_CALL stays.
                isSystemApp = (mcontext.getApplicationInfo().flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
                if(isSystemApp) {
                    dialIntent.setAction("android.intent.action.CALL_PRIVILEGED");
                }
                try {
                    SVoiceLog.info(TAG, "call intent triggered time" + System.currentTimeMillis());
                    mcontext.startActivity(dialIntent);SVoiceMainActivity.mLaunchActivityFromSVoice=true;
                    SVoiceLog.info(TAG, "call intent finished time" + System.currentTimeMillis());
                } catch (ActivityNotFoundException e) {
                    SVoiceLog.info(TAG, "call intent exeption time" + System.currentTimeMillis());
                    e.printStackTrace();
                }
            }  else { if(SVoiceAppUtils.getAppUtilsLocale().equalsIgnoreCase("zh-CN")){
                Toast.makeText(mcontext, getResources().getString(R.string.no_phone_number),Toast.LENGTH_SHORT).show();
            }}
            
        }
    }
    
    /**
     * onLocationChanged and the three provider callbacks below have empty bodies. Location is
     * instead read on demand through AppUtility.getCurrentLocation.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
    
}
