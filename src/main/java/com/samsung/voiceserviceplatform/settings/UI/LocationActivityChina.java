/*
 * Lets the user pick a home or office location on an AMap map and returns it to the caller as
 * address text plus the map center in microdegrees. At launch onCreate restores the saved address:
 * the home address is reverse-geocoded from its saved coordinates, the office address is geocoded
 * by name, and with nothing saved it asks for the current position. Location fixes, map
 * long-presses and typed searches each end in an asynchronous geocode or reverse-geocode query,
 * and myGeocodeSearchListener writes the address into the search field and moves the single
 * marker. Flags such as mIsLocation, mIsLongPress and mIsLaunched are set before a query and tell
 * the reverse-geocode callback which case it is answering. The Done button hands the field text
 * and camera target to closeActivity.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.SupportMapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.SystemPropertiesWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as click listener for the close icon, the current-location button and the action bar Done
 * and Cancel buttons; onClick dispatches on the view id.
 */
public class LocationActivityChina extends FragmentActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: SEARCH_CURRENT_LOCATION reverse-geocodes mLatitude/mLongitude in
     * degrees, while SEARCH_SELECTED_LOCATION reverse-geocodes the microdegree pair
     * microLattitude/microLongitude.
     */
    public static final int SEARCH_CURRENT_LOCATION = 1;
    public static final int SEARCH_LIST = 2;
    public static final int SEARCH_SELECTED_LOCATION = 3;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not compare it
     * and only rechecks the permission itself.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    public static final int SEARCH_COUNT = 20;

    private static String TAG = "LocationActivityChina";
    /**
     * True only when the ro.debuggable system property reads 1; it gates the log lines that print
     * coordinates.
     */
    private static final boolean DBG = SystemPropertiesWrapper.getInstance().getInt("ro.debuggable", 0) == 1;
    private ActionBar mActionBar;
    private AMap mapView;
    private ImageView mSearchIcon = null;
    private ImageButton mCloseIcon = null;
    private ImageButton mCurrentLocation;
    private Button mSaveButton;
    private Button mcancelButton;
    private EditText mEditText;
    private String address;

    /**
     * Latest coordinate in degrees, filled by a location fix or by the first forward-geocode hit.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Saved home coordinate in microdegrees, read from settings as floats and divided by 1E6
     * before querying; for example 39904200 becomes 39.9042.
     */
    private float microLattitude;
    private float microLongitude;
    private String mLocation;

    /**
     * AMap location client, created in onCreate and released in onDestroy.
     */
    private LocationManagerProxy mLocClient = null;
    private GeocodeSearch mGeocoderSearch;
    /**
     * Point of the reverse-geocode query in flight; the callback places the marker there and, when
     * the AMap result has no formatted address, asks the platform Geocoder about the same point.
     */
    private LatLng mRegeoCodeLatLng;
    private boolean mIsInChinaArea;
    /**
     * Chooses the home or office settings key at launch and the result code in closeActivity.
     */
    private boolean isForHome;

    /**
     * One listener instance is used for both requestLocationUpdates and removeUpdates, so removal
     * targets the object that was registered.
     */
    public MyLocationListenner mMyLocationListenner = new MyLocationListenner();
    private myGeocodeSearchListener mGeocodeSearchListener = new myGeocodeSearchListener();


    /**
     * Query-origin flags read by onRegeocodeSearched: mIsLocation is set by getCurrentLocation and
     * mIsLongPress by a map long-press, and each is cleared once its result is shown; mIsSearch
     * also lets the location listener accept a fix.
     */
    private boolean mIsLocation = false;
    private boolean mIsSearch = false;
    private boolean mIsLongPress = false;
    private boolean mIsGetLocation = false;
    /* Set while the saved location is being restored at launch,
     * so the first reverse geocode result restores the saved address.
     */

    private boolean mIsLaunched = false;

    private LinearLayout mMapSearchContainer;
    /**
     * Created with the activity, so the no-argument Handler constructor binds it to the Looper of
     * the thread building the activity; messages sent from callbacks run their geocode queries
     * there.
     */
    private LocationHandler mHandler = new LocationHandler(this);


    /**
     * Handler
     */
    class LocationHandler extends Handler {
        WeakReference<LocationActivityChina> mLocationActivityChina;

        LocationHandler(LocationActivityChina aActivity) {
            mLocationActivityChina = new WeakReference<LocationActivityChina>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "msg: " + msg.what);
            // Both handled cases record mRegeoCodeLatLng alongside the query, so the marker placed
            // in onRegeocodeSearched lands on the queried point; other codes are ignored.
            switch (msg.what) {
                case SEARCH_CURRENT_LOCATION: {
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLatitude, mLongitude), 200, "autonavi");
                    mRegeoCodeLatLng = new LatLng(mLatitude, mLongitude);
                    // The answer arrives asynchronously in onRegeocodeSearched, where mIsLocation
                    // makes the marker move reset the zoom.
                    mGeocoderSearch.getFromLocationAsyn(query);

                    break;
                }
                case SEARCH_SELECTED_LOCATION: {

                    if (DBG) Log.d(TAG, "SEARCH_SELECTED_LOCATION mLatitude " + mLatitude);
                    if (DBG) Log.d(TAG, "SEARCH_SELECTED_LOCATION mLongitude " + mLongitude);


                    // The saved pair is in microdegrees, so each value is divided by 1E6 here; for
                    // example 116407400 becomes 116.4074.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(convertToDegrees(microLattitude), convertToDegrees(microLongitude)), 200, "autonavi");
                    mRegeoCodeLatLng = new LatLng(convertToDegrees(microLattitude), convertToDegrees(microLongitude));
                    mGeocoderSearch.getFromLocationAsyn(query);


                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Runs the current-location flow again only if the fine-location permission is now
        // granted; a denial leaves the screen without a fix.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            handleLocationIconClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // status bar color
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The window must draw system bar backgrounds for the status bar color to take effect;
        // both are set before super.onCreate.
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color_dark_blue));
        super.onCreate(savedInstanceState);
        // The custom Done/Cancel action bar view is installed here, but its buttons get listeners
        // only later in onCreateOptionsMenu.
        configureActionBar();
        setContentView(R.layout.location_view_china);
        // A disabled location setting only shows a prompt; the screen still loads.
        if (!SvoiceUIutils.isLocationEnabled(this)) {
            showLocationDisableDialog();
        }
        // resize the activity for tablet only.
        if (AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            resizeActivityForTablet();
        }
        /*sets the touch of outside of the this activity enabled.*/
        setFinishOnTouchOutside(true);

        // check whether the SIM operator is in the China area
        mIsInChinaArea = checkInChinaArea();
        // The caller passes for_home; when it is absent or false the office address is edited.
        isForHome = getIntent().getBooleanExtra("for_home", false);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.map);
        SupportMapFragment mapFragment = (SupportMapFragment) fragment;
        // When no map is obtained finish is called, but finish does not stop this method, so the
        // later map calls check mapView for null themselves.
        if (mapFragment != null) mapView = mapFragment.getMap();
        if (mapView == null) {
            //If mapview is null then finish the current activity.
            finish();
        }

        mSearchIcon = (ImageView) findViewById(R.id.search_view_search_icon);
        mCloseIcon = (ImageButton) findViewById(R.id.search_view_close_icon);
        mEditText = (EditText) findViewById(R.id.location);
        mMapSearchContainer = (LinearLayout) findViewById(R.id.search_view_container);

        setUpSearchEditText();
        mCloseIcon.setOnClickListener(this);

        mCurrentLocation = (ImageButton) findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(this);
        // The long-press shows a custom toast placed just under the search bar and horizontally
        // lined up with the button; returning true consumes the long press so no click follows.
        mCurrentLocation.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_location, (ViewGroup) findViewById(R.id.toast_layout_root));

                    int[] screenPos = new int[2];
                    Rect displayFrame = new Rect();
                    v.getLocationOnScreen(screenPos);
                    v.getWindowVisibleDisplayFrame(displayFrame);

                    int statusBarHeight = getStatusBarHeight();

                    int viewWidth = v.getWidth();
                    int viewHeight = v.getHeight();


                    int screenWidth = LocationActivityChina.this.getResources().getDisplayMetrics().widthPixels;

                    float scale = LocationActivityChina.this.getResources().getDisplayMetrics().density;

                    // horizontal offset from the right edge of the screen to the button center
                    int referenceX = screenPos[0] + viewWidth / 2;
                    referenceX = screenWidth - referenceX;
                    // Example: on a screen 1080 px wide, a button at x 900 and 120 px wide has
                    // center 960, which is 120 from the right edge; minus 4 dp at density 3 (12
                    // px) leaves an END offset of 108.
                    referenceX -= (int) (4 * scale);

                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);

                    mMapSearchContainer.getLocationOnScreen(screenPos);
                    int nActionBarHeight = mMapSearchContainer.getHeight();
                    // Vertical offset is the container's screen top minus the status bar height
                    // plus the container height, so the toast sits right below the search bar;
                    // e.g. top 72, status bar 72, height 150 gives 150.
                    screenPos[1] = screenPos[1] - statusBarHeight;
                    screenPos[1] += nActionBarHeight;
                    toast.setGravity(Gravity.END | Gravity.TOP, referenceX, screenPos[1]);

                    toast.show();
                } catch (Exception e) {
                    // Any failure while building the toast is only logged; the long press is still
                    // consumed.
                    Log.d(TAG, "Exception " + e.toString());
                }
                return true;
            }
        });
        if (mapView != null) {
            mapView.getUiSettings().setZoomControlsEnabled(false);
            // consume marker clicks
            mapView.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker) {
                    // Returning true marks the click as handled, so the map's default marker-click
                    // behavior does not run.
                    return true;
                }
            });


            // The map's built-in location layer stays off; the position comes from mLocClient
            // instead.
            mapView.setMyLocationEnabled(false);

            mapView.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng Latng) {
                    Log.d(TAG, "onMapLongClick()");
                    if (DBG)
                        Log.d(TAG, "onMapLongClick: Latitude:" + Latng.latitude + "/Longitude:" + Latng.longitude);
                    // Clears the typed text and sets mIsLongPress so onRegeocodeSearched treats
                    // the result as a long-press pick and keeps the current zoom.
                    mEditText.setText("");
                    mIsLongPress = true;
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(Latng.latitude, Latng.longitude), 200, "autonavi");
                    mRegeoCodeLatLng = Latng;
                    mGeocoderSearch.getFromLocationAsyn(query);
                }
            });
        }
        if (mLocClient == null)
            mLocClient = LocationManagerProxy.getInstance(this);

        // One GeocodeSearch serves both forward and reverse lookups, and both results arrive at
        // mGeocodeSearchListener.
        mGeocoderSearch = new GeocodeSearch(this);
        mGeocoderSearch.setOnGeocodeSearchListener(mGeocodeSearchListener);

        if (isForHome) {
            // mLocation keeps the saved home text so the launch reverse-geocode callback can put
            // it back into the field instead of the geocoder's own wording.
            mLocation = SVFSettings.getInstance().getter_string(getApplicationContext(), "car_nav_home_address", "");
            setAddress(mLocation);
        } else {
            setAddress(SVFSettings.getInstance().getter_string(getApplicationContext(), "car_nav_office_address", ""));
        }
        // Home with a saved address: load its saved microdegree coordinates and after 500 ms ask
        // the handler to reverse-geocode them, with mIsLaunched telling the callback to restore
        // the saved text.
        if (!address.isEmpty() && isForHome) {
            microLattitude = Float.parseFloat(SVFSettings.getInstance().getter_string(this, "home_latitude", "0"));
            microLongitude = Float.parseFloat(SVFSettings.getInstance().getter_string(this, "home_longitude", "0"));
            mIsLaunched = true;
            mHandler.sendEmptyMessageDelayed(SEARCH_SELECTED_LOCATION, 500);
        } else if (!address.isEmpty()) {
            // Only the home address has saved coordinates, so the office address is searched by name.
            searchLocation();
        } else {
            /* if it is opening the location locator at 1st moment it will handle it asynchronously.*/
            handleLocationIconClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates so the listener is not called after the activity is destroyed.
        if (mLocClient != null) {
            mLocClient.removeUpdates(mMyLocationListenner);
            mLocClient = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces the action bar content with the Done/Cancel layout; zeroing the Toolbar's content
     * insets lets the custom view span the full width.
     */
    private void configureActionBar() {
        int layout = R.layout.custom_actionbar_done_cancel;
        mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        View view = getLayoutInflater().inflate(layout, null);
        mActionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        Toolbar parent = (Toolbar) view.getParent();
        if (parent != null) {
            parent.setContentInsetsAbsolute(0, 0);
        }

    }

    /**
     * On tablets the window becomes half the screen width and three quarters of its height,
     * anchored bottom center; e.g. 1600x2560 px gives 800x1920. Only a portrait or landscape
     * configuration resizes; otherwise just the gravity changes.
     */
    private void resizeActivityForTablet() {
        Log.d(TAG, "China Location activity resized");

        DisplayMetrics metric = getResources().getDisplayMetrics();
        int x = metric.widthPixels;
        int y = metric.heightPixels;
        Window currentWindow = getWindow();
        WindowManager.LayoutParams lp = currentWindow.getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (x / 2);
            lp.height = (3 * y / 4);
        }

        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        currentWindow.setAttributes(lp);
    }

    private void setUpSearchEditText() {
        // Shows a search action key on the keyboard and keeps the full-screen extract editor off.
        mEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        hideSoftKeyboard();
        // To Determine action taken according to IME OPTIONS
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With text present it starts a forward geocode and returns false; with an empty
                // field it returns true and nothing is searched.
                boolean processed = true;
                if ((mEditText != null) && !(TextUtils.isEmpty(mEditText.getText()))) {
                    searchLocation();
                    processed = false;
                }
                return processed;
            }
        });
        // to change icon to cross in edittext
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Swaps the magnifier for the clear button as soon as there is text, and back once
                // the field is empty.
                if (TextUtils.isEmpty(s)) {
                    mSearchIcon.setVisibility(View.VISIBLE);
                    mCloseIcon.setVisibility(View.GONE);
                } else {
                    mSearchIcon.setVisibility(View.GONE);
                    mCloseIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Prefixes the hint with six spaces so its text starts after a gap in the field.
        SpannableStringBuilder ssb = new SpannableStringBuilder("      ");
        CharSequence mSearchHint = mEditText.getHint();
        if (mSearchHint != null) {
            ssb.append(mSearchHint);
        }

        mEditText.setHint(ssb);

        // set search icon and hint color when focus changes
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on every focus change, gaining or losing, and applies the focused icon and
                // hint color each time.
                mSearchIcon.setImageResource(R.drawable.select_map_search_icon);
                mEditText.setHintTextColor(
                        getResources().getColor(R.color.select_map_edit_text_focused)
                );
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cancel and Done live in the custom action bar view, so their listeners are attached here
        // once the menu is created; until then those buttons do nothing.
        super.onCreateOptionsMenu(menu);
        if (mActionBar != null) {
            View view = mActionBar.getCustomView();
            if (view != null) {
                mcancelButton = (Button) view.findViewById(R.id.menu_cancel);
                mSaveButton = (Button) view.findViewById(R.id.menu_done);
                mcancelButton.setOnClickListener(this);
                mSaveButton.setOnClickListener(this);
            }
        }
        return true;
    }

    /**
     * Degrees to microdegrees, truncated toward zero by the int cast; e.g. 39.9042367 gives
     * 39904236.
     */
    private static int convertToMicroDegrees(double coor) {
        return (int) (coor * 1E6);
    }

    /**
     * Scales a microdegree value held in a float back to degrees.
     */
    private static double convertToDegrees(float coor) {
        return (coor / 1E6);
    }

    /**
     * Only the AMapLocation callback acts. A non-null fix is used only when mIsLocation or
     * mIsSearch is set; either way updates are then removed, so one fix ends the request, while a
     * null callback leaves updates running.
     */
    public class MyLocationListenner implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null) {
                Log.d(TAG, "onLocationChanged_Provider:is null");
            } else {
                if (mIsLocation || mIsSearch) {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                    mHandler.sendEmptyMessage(SEARCH_CURRENT_LOCATION);
                }
                if (mLocClient != null) mLocClient.removeUpdates(mMyLocationListenner);
            }
        }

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


    /**
     * Receives both the forward-geocode and reverse-geocode results from mGeocoderSearch.
     */
    private class myGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {


        public void onGeocodeSearched(GeocodeResult result, int rCode) {
            // Code 0 with at least one hit uses the first hit; a nonzero code or an empty list
            // shows a no-result toast naming the typed text, and shows nothing when the field is
            // empty.
            if (rCode == 0) {
                if (result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0) {
                    GeocodeAddress address = result.getGeocodeAddressList().get(0);

                    if (mapView == null) {
                        Log.d(TAG, "markAddress - mapView is null.");
                    } else {
                        // Old markers are cleared before the found place is drawn.
                        mapView.clear();

                        StringBuilder sb = new StringBuilder();
                        sb.append(address.getFormatAddress());
                        // The field keeps the user's own text while the marker title uses the
                        // geocoder's formatted address.
                        setAddress(mEditText.getText().toString());
                        mLatitude = result.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
                        mLongitude = result.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
                        mRegeoCodeLatLng = null;
                        mRegeoCodeLatLng = new LatLng(mLatitude, mLongitude);
                        // isZoomOut is true so a searched place resets the zoom; see addMarker.
                        addMarker(mRegeoCodeLatLng, result.getGeocodeAddressList().get(0).getFormatAddress(), true);
                        Log.d(TAG, "onGeocodeSearched - mSearchText : " + mEditText.getText().toString());
                    }
                } else {

                    String locationToast = mEditText.getText().toString();
                    if (locationToast != null && !locationToast.isEmpty())
                        Toast.makeText(LocationActivityChina.this, String.format(getResources().getString(R.string.no_result_found), locationToast), Toast.LENGTH_SHORT).show();
                }
            } else {

                String locationToast = mEditText.getText().toString();
                if (locationToast != null && !locationToast.isEmpty())
                    Toast.makeText(LocationActivityChina.this, String.format(getResources().getString(R.string.no_result_found), locationToast), Toast.LENGTH_SHORT).show();
            }
        }

        public void onRegeocodeSearched(RegeocodeResult res, int error) {
            Log.d(TAG, "onRegeocodeSearched:" + error);
            // On failure the toast names the typed text when there is any, otherwise it reports
            // that the current location could not be found.
            if (error != 0 || res == null) {
                String msg;

                if (mEditText != null && mEditText.getText() != null && mEditText.getText().length() > 0) {
                    msg = String.format(getResources().getString(R.string.no_result_found), mEditText.getText().toString());
                } else {
                    msg = getResources().getString(R.string.failed_to_current_location);
                }

                Toast.makeText(LocationActivityChina.this, msg, Toast.LENGTH_SHORT).show();
            } else if (res != null) {
                if (mIsSearch) {
                    mIsSearch = false;

                    String myCity = res.getRegeocodeAddress().getCity();
                    if (myCity.isEmpty()) {
                        String province = res.getRegeocodeAddress().getProvince();
                    }
                    mHandler.sendEmptyMessage(SEARCH_LIST);
                }

                if (mIsLocation || mIsLongPress) {
                    Log.d(TAG, "myMKSearchListener onGetAddrResult - isLocation || isLongPress");
                    boolean isFirstMove = false;
                    // Only a current-location result counts as a first move, which makes addMarker
                    // reset the zoom; a long-press keeps the user's zoom.
                    if (mIsLocation) {
                        isFirstMove = true;
                    }
                    // Both flags are cleared before use so a later reverse result is not taken for
                    // this request.
                    mIsLocation = false;
                    mIsLongPress = false;


                    String location = res.getRegeocodeAddress().getFormatAddress();
                    // When AMap gives no formatted address, the platform Geocoder is asked for one
                    // address at the same point and its first address line is used; an IOException
                    // leaves location as it was.
                    if (location == null || location.isEmpty()) {
                        Geocoder coder = new Geocoder(LocationActivityChina.this);
                        try {
                            List<Address> currentAddress = coder.getFromLocation(mRegeoCodeLatLng.latitude, mRegeoCodeLatLng.longitude, 1);
                            if (currentAddress != null && currentAddress.size() > 0) {
                                Address currentLocation = currentAddress.get(0);
                                location = currentLocation.getAddressLine(0);
                            }
                        } catch (IOException e) {
                            Log.d(TAG, "IOException " + e.toString());
                        }

                        if (DBG) Log.d(TAG, "get location from NLP =" + location);
                    }
                    // setAddress skips a null location, leaving the previous text in the field.
                    setAddress(location);
                    addMarker(mRegeoCodeLatLng, res.getRegeocodeAddress().getFormatAddress(), (isFirstMove));
                } else if (mIsLaunched) {
                    Log.d(TAG, "myMKSearchListener onGetAddrResult - isLaunched");
                    mIsLaunched = false;
                    setAddress(mLocation);
                    addMarker(mRegeoCodeLatLng, res.getRegeocodeAddress().getFormatAddress(), false);
                }
            }
        }

    }

    private void searchLocation() {
        Log.d(TAG, "searchLocation()");
        // Clears markers first, then geocodes the field text by name with no city given; the
        // result arrives in onGeocodeSearched.
        if (mapView != null) {// Clear Map on Search.
            mapView.clear();
        }
        String location = mEditText.getText().toString();
        GeocodeQuery query = new GeocodeQuery(location,null);
        mGeocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.search_view_close_icon) {
            onCloseIconClick();
        } else if (viewId == R.id.menu_cancel) {
            finish();
        } else if (viewId == R.id.menu_done) {
            // Done returns whatever is in the field, which can differ from the geocoded address if
            // the user edited it afterwards.
            String address = mEditText.getText().toString();
            closeActivity(address);
        } else if (viewId == R.id.current_location) {
            // The keyboard is hidden before the location check; a disabled location setting shows
            // the prompt instead of requesting a fix.
            hideSoftKeyboard();
            if (!SvoiceUIutils.isLocationEnabled(this)) {
                showLocationDisableDialog();
            } else {
                handleLocationIconClick();
            }

        }
    }

    private boolean onCloseIconClick() {
        // Only a non-empty field is cleared, together with the map markers.
        if (!TextUtils.isEmpty(mEditText.getText())) {
            mEditText.setText("");
            if (mapView != null) {
                mapView.clear();
            }
            // When the field is not focused the hint goes back to white, undoing the focused
            // color.
            if (!mEditText.isFocused())
                mEditText.setHintTextColor(getResources().getColor(android.R.color.white));
        }

        // The keyboard is shown even when the field was already empty.
        showSoftKeyboard();
        return true;
    }

    /**
     * This method fetches the system statusbar height in the current system platform.
     *
     * @return statusbar height
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; the result stays 0 when no
        // such id is found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * <b> private void showLocationDisableDialog()</b>
     * Invoked if the location of the device is disable.
     */
    private void showLocationDisableDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.enable_loaction_dialog_title));
        dialog.setMessage(getResources().getString(R.string.enable_loaction_dialog_desc));
        // The positive button opens the system location settings; the negative button only
        // dismisses the dialog.
        dialog.setPositiveButton(getResources().getString(R.string.SettingScreen), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(myIntent);
            }
        });
        dialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    // Getting Current location

    private void getCurrentLocation() {
        Log.d(TAG, "getCurrentLocation");
        // Set before requesting so the listener accepts the coming fix and the reverse result is
        // handled as the current location.
        mIsLocation = true;
        try {
            // Uses the lbs provider with a 5000 ms interval and 10 m distance, though the listener
            // removes itself after the first fix. An IllegalArgumentException is only logged,
            // leaving mIsLocation set.
            mLocClient.requestLocationUpdates("lbs", 5000, 10, mMyLocationListenner);
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException " + e.toString());
        }
    }

    private void addMarker(LatLng latlng, String strAddr, boolean isZoomOut) {
        // Zoom starts at 14, takes the camera's current zoom when available, and with isZoomOut
        // becomes 14 when checkInChinaArea was true or 7 otherwise; e.g. a camera at 17 stays 17
        // for a long-press but becomes 7 for a current-location fix outside that area.
        float mZoomLevel = 14;
        if (mapView != null && mapView.getCameraPosition() != null) {

            mZoomLevel = mapView.getCameraPosition().zoom;

        }

        if (isZoomOut && mIsInChinaArea) {
            mZoomLevel = 14;
        } else if (isZoomOut) {
            mZoomLevel = 7;
        }
        Log.d(TAG, "addMarker " + mZoomLevel);
        mIsGetLocation = true;
        if (mapView != null) {
            // The camera moves first, then clear removes the previous marker so only the new one
            // remains.
            mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, mZoomLevel));
            mapView.clear();
            mapView.addMarker(new MarkerOptions()
                    .position(latlng)
                    .anchor(0.5f, 0.5f)
                    .title(strAddr)
                    .snippet(strAddr)
                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap())));
        }
    }
    /**
     * SRC_ATOP paints the marker color only where the icon is opaque, so the icon keeps its shape
     * and transparency while taking a single color.
     */
    private Bitmap getMarkerBitmap() {
        Drawable mapDrawable = getResources().getDrawable(R.drawable.map_marker_icon);
        Bitmap bitmap = getBitmap(mapDrawable);
        Bitmap resultedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultedBitmap);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.marker_icon_color), PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return resultedBitmap;
    }
    /**
     * A BitmapDrawable with a bitmap returns that bitmap as is; otherwise the drawable is rendered
     * into a new ARGB_8888 bitmap of its intrinsic size, or 1x1 when either side is zero or less.
     */
    private Bitmap getBitmap(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
         /* In case of color drawable, width and height can be zero,
         * this leads to illegal argument exception
         */
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    // checks whether the SIM is in China or not
    boolean checkInChinaArea() {
        // True when the operator ISO country is cn in any case, or when either SIM's numeric
        // operator string starts with 460, 455 or 454.
        boolean isChinaArea = false;
        String isoCountryCode = SystemPropertiesWrapper.getInstance().get("gsm.operator.iso-country", "");
        Log.d(TAG, "isoCountryCode : " + isoCountryCode);
        if ("cn".equalsIgnoreCase(isoCountryCode)) {
            isChinaArea = true;
        }
        String opNumSIM1 = SystemPropertiesWrapper.getInstance().get("gsm.operator.numeric", "");
        String opNumSIM2 = SystemPropertiesWrapper.getInstance().get("gsm.operator.numeric2", "");

        int opNumSIM1Code = 0;
        int opNumSIM2Code = 0;
        // Only strings of at least five characters are parsed, taking the first three digits and
        // skipping a leading comma on SIM 1: "46001" and ",46001" both give 460, while "4600"
        // leaves 0.
        if (opNumSIM1.length() >= 5) {
            if (opNumSIM1.startsWith(",")) {
                opNumSIM1Code = Integer.parseInt(opNumSIM1.substring(1, 4));
            } else {
                opNumSIM1Code = Integer.parseInt(opNumSIM1.substring(0, 3));
            }
        }
        if (opNumSIM2.length() >= 5) {
            opNumSIM2Code = Integer.parseInt(opNumSIM2.substring(0, 3));
        }

        Log.d(TAG, "opNumSIM1Code : " + opNumSIM1Code + " opNumSIM2Code : " + opNumSIM2Code);

        if ((opNumSIM1Code == 460) || (opNumSIM1Code == 455) || (opNumSIM1Code == 454) || (opNumSIM2Code == 460) || (opNumSIM2Code == 455) || (opNumSIM2Code == 454)) {
            isChinaArea = true;
        }

        return isChinaArea;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item finishes without setting a result; the super call still runs
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeActivity(String address) {
        Intent i = new Intent();
        // A null address is sent as an empty string.
        if (null == address) {
            address = "";
        }
        i.putExtra("AddressString", address);
        // Coordinates are the camera target, the map center rather than the marker, sent as
        // decimal strings in microdegrees; e.g. 39.9042367 becomes "39904236". Without a map both
        // are empty strings.
        if (mapView != null && mapView.getCameraPosition() != null) {
            String latitude = "" + convertToMicroDegrees(mapView.getCameraPosition().target.latitude);
            i.putExtra("latitude", latitude);
            String longitude = "" + convertToMicroDegrees(mapView.getCameraPosition().target.longitude);
            i.putExtra("longitude", longitude);
        } else {
            Log.d(TAG, "closeActivity - mapView is null.");
            i.putExtra("latitude", "");
            i.putExtra("longitude", "");
        }
        // Result code 1 means home and 2 means office.
        if (isForHome) {
            setResult(1, i);

        } else {
            setResult(2, i);
        }
        finish();
    }

    private void setAddress(String address) {
        // A null address changes nothing; otherwise the field shows it with the cursor after the
        // last character.
        if (address != null) {
            this.address = address;
            mEditText.setText(address);
            int length = address.length();
            mEditText.setSelection(length > 0 ? length : 0);
        }
    }

    public void handleLocationIconClick() {
        // With permission it clears markers and text, then requests a fix; without it asks for the
        // permission, and onRequestPermissionsResult calls back here once it is granted.
        if (checkLocationPermission()) {
            if (mapView != null) {
                // Clear Map and results
                mapView.clear();
            }
            mEditText.setText("");
            getCurrentLocation();
            Log.d(TAG, "get Location done");
        } else {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
    }

    private boolean checkLocationPermission() {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void showSoftKeyboard() {
        // Posted so focus and the keyboard request run after pending view work on the UI thread.
        mEditText.post(new Runnable() {
                           @Override
                           public void run() {
                               mEditText.requestFocus();
                               InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                               imm.showSoftInput(mEditText, 0);
                           }
                       }
        );
    }

    private void hideSoftKeyboard() {
        // Runs 100 ms later; it gives the field focus, then hides the keyboard from the field's
        // window.
        mEditText.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      mEditText.requestFocus();
                                      InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                      imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                                  }
                              }, 100
        );
    }
}
