/*
 * Lets the user choose a home or office address on a map by typing a place to geocode, tapping or
 * long-pressing the map, or asking for the device's current position, and returns the chosen text
 * with its latitude and longitude as the activity result. onCreate reads the stored address for
 * the mode given by the "for_home" extra: a non-empty address starts a name search, an empty one
 * starts the current-location path, and onMapReady repeats that choice once the map exists. Two
 * AsyncTask subclasses do the geocoding, and their onPostExecute methods write the shared
 * mLatitude, mLongitude, address field and map markers; the map and location callbacks feed into
 * the same helpers. onStop cancels the tasks, removes location updates and drops the listeners,
 * and onStart rebuilds them. Done returns the text field's content and the current coordinates
 * with result code 1 for home or 2 otherwise.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.Manifest;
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
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.guiwidgets.CustomButton;
import com.samsung.voiceserviceplatform.guiwidgets.PermissionRequestPage;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for map clicks and long clicks, view clicks, touches, location
 * fixes and map readiness, so every callback lands on this one instance and shares its fields.
 */
public class LocationActivity extends FragmentActivity
        implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener, View.OnClickListener,
        View.OnTouchListener, LocationListener, OnMapReadyCallback {

    private static String TAG = "LocationActivity";
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it and re-queries
     * the permission instead.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1;
    /**
     * Null until onMapReady and again after onDestroy. Every map use checks for null, so a call
     * made before the map exists still updates fields and the text but draws nothing.
     */
    private GoogleMap mapView;
    // Both start at INVALID_LATLONG_VALUE (-1), the mark of no known point.
    private double mLatitude = -1;
    private double mLongitude = -1;
    /**
     * Assigned only in getCurrentLocation and nulled in onStop, which needs it to remove both
     * listeners' updates; while it is null, onStop skips that removal.
     */
    private LocationManager locMan;
    /**
     * Both provider flags are re-read on each getCurrentLocation call and only steer that call.
     */
    private boolean isGPSEnabled;
    private boolean isNetworkEnabled;
    /**
     * Built in onCreate and nulled in onStop. showLocationDisableDialog creates alertDialog from
     * it only while alertDialog is null and the builder still exists.
     */
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    /**
     * Only getCurrentLocation sets and removes this marker; the other paths call mapView.clear(),
     * which removes it along with every other marker.
     */
    private Marker userMarker;
    /**
     * These wrappers, not the activity itself, are handed to requestLocationUpdates, so onStop
     * removes the updates through the same objects.
     */
    private NetworkLocationListener networkLocationListener;
    private GPSLocationListener gpsLocationListener;
    /**
     * Taken from the "for_home" extra, false when absent; it chooses the settings key read in
     * onCreate and the result code set in closeActivity.
     */
    private boolean isForHome;
    /**
     * Last value passed to setAddress; onCreate and onMapReady test it for emptiness to choose
     * between a name search and the current-location path.
     */
    private String address;
    private LinearLayout mMapSearchContainer;
    private EditText mEditText;
    private ImageButton mCurrentLocation;
    private ActionBar mActionBar;
    private CustomButton mSaveButton;
    private CustomButton mcancelButton;
    private MapView mapLayout;
    private ViewGroup addressLayout;
    /**
     * Used only by SearchLocationTask; the reverse-geocoding paths each build their own Geocoder
     * with the default locale.
     */
    private Geocoder mGeo;
    /**
     * The task handles are kept so onStop can cancel them. Starting a new search or tap replaces
     * the handle without cancelling the task it held.
     */
    private AsyncTask searchLocationTask;
    private AsyncTask updateLocationAsync;
    /**
     * Compared against the double coordinates after widening, so a value of -1.0 counts as no
     * known point.
     */
    private int INVALID_LATLONG_VALUE = -1;
    /**
     * Written by getCurrentLocation, handleLocationIconClick and onLocationChanged;
     * getCurrentLocation sets it to (0, 0) when no fix is known.
     */
    private LatLng lastLatLng = null;
    private ImageView mSearchIcon = null;
    private ImageButton mCloseIcon = null;
    /**
     * Set by a tap on the close icon and cleared in onResume. While it is set, onLocationChanged
     * leaves the emptied field alone instead of filling it from the current position.
     */
    private boolean isClosedIconClicked = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // The grant arrays are ignored and the permission is checked again. When granted, the
        // current-location path starts; when denied, finishAffinity closes this activity and the
        // ones below it in the same task.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
            handleLocationIconClick();
        } else {
            finishAffinity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window w = getWindow();
        // Lets the window draw behind the system bars.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        setTitle(R.string.settings_incar_homeaddress_summary);
        super.onCreate(savedInstanceState);
        // Prepares the maps library before any BitmapDescriptorFactory call, which the marker code
        // depends on.
        MapsInitializer.initialize(getApplicationContext());
        // The builder is only prepared here and shown through showLocationDisableDialog. Its
        // positive button opens the system location settings, and its negative button only closes
        // the dialog.
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.enable_loaction_dialog_title));
        dialog.setMessage(getResources().getString(R.string.enable_loaction_dialog_desc));
        dialog.setPositiveButton(getResources().getString(
                        R.string.SettingScreen),
                new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent myIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });
        dialog.setNegativeButton(getResources().getString(
                        R.string.cancel),
                new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                });
        // Sets up the custom bar view. Its cancel and done buttons are wired later, in
        // onCreateOptionsMenu.
        configureActionBar();
        setContentView(R.layout.location_view);
        // Phones are locked to portrait. Other devices keep their orientation and get a floating
        // window sized by resizeActivityForTablet.
        if (AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            resizeActivityForTablet();
        }
        // Touching outside the window finishes the activity, which matters when the window does
        // not fill the screen.
        setFinishOnTouchOutside(true);
        isForHome = getIntent().getBooleanExtra("for_home", false);
        addressLayout = (RelativeLayout) findViewById(R.id.address_layout);
        mSearchIcon = (ImageView) findViewById(R.id.search_view_search_icon);
        mCloseIcon = (ImageButton) findViewById(R.id.search_view_close_icon);
        mEditText = (EditText) findViewById(R.id.location);
        mMapSearchContainer = (LinearLayout) findViewById(R.id.search_view_container);
        mapLayout = (MapView) findViewById(R.id.map);
        // MapView needs its host's lifecycle calls; this one and the lifecycle overrides below
        // pass each stage on to mapLayout.
        mapLayout.onCreate(savedInstanceState);
        // onMapReady runs later, so mapView stays null for the rest of onCreate.
        mapLayout.getMapAsync(this);

        setUpSearchEditText();
        mCloseIcon.setOnClickListener(this);
        mCurrentLocation = (ImageButton) findViewById(R.id.current_location);
        mCurrentLocation.setOnClickListener(this);
        // A long press shows a hint toast near the current-location button and returns true, so
        // the normal click does not also fire.
        mCurrentLocation.setOnLongClickListener(new View.OnLongClickListener()
        {

            public boolean onLongClick(View v)
            {
                try
                {
                    final int height, screenWidth;
                    Toast toast;
                    float density;

                    LayoutInflater inflater =
                            getLayoutInflater();
                    View layout = inflater.inflate(
                            R.layout.toast_location,
                            (ViewGroup)
                                    findViewById(R.id.toast_layout_root));
                    int[] location = new int[2];
                    Rect rect = new Rect();

                    v.getLocationOnScreen(location);
                    v.getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = getStatusBarHeight();
                    int btnWidth = v.getWidth();
                    height = v.getHeight();
                    screenWidth =
                            getResources().getDisplayMetrics().widthPixels;
                    density = getResources().getDisplayMetrics().density;

                    // x starts as the button's horizontal centre on screen.
                    int x = location[0] + (btnWidth / 2);
                    int y;

                    // With END gravity the toast offset is measured from the right edge. For
                    // example, with a screen 1080 wide, a button starting at 900 and 120 wide has
                    // its centre at 960, giving 120, and subtracting 4 dp at density 3 leaves 108.
                    x = screenWidth - x;
                    x = x - (int) (density * 4);
                    toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.setView(layout);

                    // Show the hint just below the search container
                    mMapSearchContainer.getLocationOnScreen(location);
                    int height1 = mMapSearchContainer.getHeight();
                    // y is the bottom of the search container measured below the status bar. For
                    // example, a top at 200, a status bar 72 high and a height of 150 give 278.
                    y = location[1] - statusBarHeight + height1;
                    toast.setGravity(Gravity.TOP | Gravity.END, x, y);
                    toast.show();
                } catch (Exception e)
                {
                    Log.d(TAG, "Exception " + e.toString());
                }
                return true;
            }
        });
        addressLayout.setOnTouchListener(this);
        mGeo = new Geocoder(this);
        // The settings key depends on the mode, and an empty default means nothing is stored yet.
        if (isForHome) {
            setAddress(SVFSettings.getInstance().getter_string
                            (getApplicationContext(), "car_nav_home_address",
                                    ""));
        } else {
            setAddress(SVFSettings.getInstance().getter_string
                            (getApplicationContext(), "car_nav_office_address",
                                    ""));
        }
        // Created here for the first run; onStart builds them only when onStop has nulled them.
        networkLocationListener = new NetworkLocationListener(this);
        gpsLocationListener = new GPSLocationListener(this);
        // mapView is still null at this point. With the permission, handleLocationIconClick finds
        // no fix because getCurrentLocation needs the map; without it, the permission request is
        // made here. A non-empty address starts a geocoding task that onMapReady starts again.
        if (!address.isEmpty()) {
            searchLocation();
        } else{
            handleLocationIconClick();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mapView = map;
        // Traffic, indoor maps and 3D buildings are turned on, and zoom buttons are turned off
        // below.
        mapView.setTrafficEnabled(true);
        mapView.setIndoorEnabled(true);
        mapView.setBuildingsEnabled(true);
        mapView.setOnMapLongClickListener(this);
        mapView.setOnMapClickListener(this);
        // getUiSettings is checked for null before use.
        if (mapView.getUiSettings() != null)
            mapView.getUiSettings().setZoomControlsEnabled(false);
        // Repeats the onCreate step now that the map can show markers and move the camera. Without
        // the permission, the request onCreate made is still open, and its answer repeats the step.
        if (!address.isEmpty()) {
            searchLocation();
        } else if (checkLocationPermission()) {
            handleLocationIconClick();
        }
    }
    /**
     * Builds a tinted copy of the marker icon: a blank bitmap of the same size and config gets the
     * icon drawn through a SRC_ATOP colour filter, so the colour replaces the icon's pixels but
     * keeps its alpha shape. A fresh bitmap is made for every marker.
     */
    private Bitmap getMarkerBitmap(){
        Bitmap markerIcon = getBitmap(getResources().getDrawable(R.drawable.map_marker_icon));
        Bitmap resultedBitmap = Bitmap.createBitmap(markerIcon.getWidth(),
                markerIcon.getHeight(), markerIcon.getConfig());

        Canvas canvas = new Canvas(resultedBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(
                        getResources().getColor(R.color.marker_icon_color),
                PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(markerIcon, 0, 0, paint);
        return resultedBitmap;
    }

    /**
     * A BitmapDrawable with a bitmap returns its own backing bitmap. Any other drawable is
     * rendered into a new ARGB_8888 bitmap of its intrinsic size, or 1x1 when the drawable has no
     * intrinsic size, such as a plain colour that reports -1.
     */
    private Bitmap getBitmap(Drawable drawable) {
        Bitmap result;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if(bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if(drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return result;
    }

    /**
     * Looks up the framework's status bar dimension by name. getIdentifier returns 0 when it is
     * not found, and the height then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only fine location counts, so a grant of coarse location alone returns false.
     */
    private boolean checkLocationPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapLayout.onResume();
        // Returning to the screen lets location updates fill an empty field again.
        isClosedIconClicked = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapLayout.onStart();
        // onStop releases the listeners; they are made again for the requests after a return.
        if (networkLocationListener == null) {
            networkLocationListener = new NetworkLocationListener(this);
            gpsLocationListener = new GPSLocationListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapLayout.onStop();
        // Tasks, the dialog and location updates are released here, not in onDestroy, so they stop
        // whenever the activity leaves the screen. Listeners and locMan are nulled afterwards, and
        // onStart makes the listeners again.
        if (searchLocationTask != null) {
            Log.d(TAG, "searchLocationTask onDestroy");
            searchLocationTask.cancel(true);
            searchLocationTask = null;
        }
        if (updateLocationAsync != null) {
            Log.d(TAG, "updateLocationAsync onDestroy");
            updateLocationAsync.cancel(true);
            updateLocationAsync = null;
        }
        if(alertDialog != null){
            alertDialog.dismiss();
        }
        if(dialog != null){
            dialog = null;
        }
        if (locMan != null) {
            if (networkLocationListener != null) {
                locMan.removeUpdates(networkLocationListener);
                networkLocationListener = null;
            }
            if (gpsLocationListener != null) {
                locMan.removeUpdates(gpsLocationListener);
                gpsLocationListener = null;
            }
            locMan = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapLayout.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapLayout.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mapLayout.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapLayout.onLowMemory();
    }

    /**
     * Replaces the action bar with a custom layout that spans the full bar. The home and title
     * items are hidden, and zeroing the Toolbar insets removes the gap at its start.
     */
    private void configureActionBar()
    {
        int layout = R.layout.custom_actionbar_done_cancel;
        mActionBar = getActionBar();
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        View buttonView = getLayoutInflater().inflate(layout,
                null);
        mActionBar.setCustomView(buttonView, new ActionBar.LayoutParams
                (ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams
                        .MATCH_PARENT));
        Toolbar parent = (Toolbar) buttonView.getParent();
        if (parent != null)
        {
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    /**
     * The window is resized to half the display width and three quarters of its height and
     * anchored at bottom centre. For example, a 1600 x 2560 display gives 800 x 1920. Any other
     * orientation value keeps the size but still gets the gravity.
     */
    private void resizeActivityForTablet() {
        Log.d(TAG, "Location activity resized");

        DisplayMetrics metric = getResources().getDisplayMetrics();
        int x = metric.widthPixels;
        int y = metric.heightPixels;

        Window currentWindow = getWindow();
        WindowManager.LayoutParams lp = currentWindow.getAttributes();

        if (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT
                ||
                getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = x / 2;
            lp.height = y * 3 / 4;
        }

        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        currentWindow.setAttributes(lp);
    }

    private void setUpSearchEditText() {
        // Sets the keyboard's action key to search and stops the full-screen extract editor in
        // landscape.
        mEditText.
                setImeOptions(EditorInfo.IME_ACTION_SEARCH |
                        EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Posted with a delay, so the keyboard is hidden after the first layout instead of popping
        // up on entry.
        hideSoftKeyboard();

        mEditText.
                setOnEditorActionListener(new
                                                  TextView.OnEditorActionListener() {
                                                      // Non-empty text starts a search and returns false,
                                                      // so the default handling still runs. Empty text
                                                      // returns true, which consumes the action so nothing
                                                      // happens.
                                                      public boolean
                                                      onEditorAction(TextView v, int actionId, KeyEvent event)
                                                      {
                                                          if (mEditText != null
                                                                  && !TextUtils.
                                                                  isEmpty(mEditText.
                                                                          getText()))
                                                          {
                                                              searchLocation();
                                                              return false;
                                                          }
                                                          return true;
                                                      }
                                                  });
        mEditText.addTextChangedListener(new TextWatcher()
        {

            // Shows the search icon when empty and the close icon otherwise. This also runs for
            // programmatic text from setAddress.
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                if (TextUtils.isEmpty(s))
                {
                    mSearchIcon.setVisibility(View.VISIBLE);
                    mCloseIcon.setVisibility(View.GONE);
                } else
                {
                    mSearchIcon.setVisibility(View.GONE);
                    mCloseIcon.setVisibility(View.VISIBLE);
                }
            }


            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after)
            {
            }


            public void afterTextChanged(Editable s)
            {
            }
        });
        // Leading spaces leave room for the search icon drawn over the hint
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                "      ");
        // The original hint, if any, follows the spaces.
        CharSequence mSearchHint = mEditText.getHint();
        if (mSearchHint != null) {
            ssb.append(mSearchHint);
        }
        mEditText.setHint(ssb);

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            // Focus changes are ignored.
            public void onFocusChange(View view, boolean isFouced)
            {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The bar buttons are wired here because they live in the custom view that
        // configureActionBar set. The menu itself has no items, and returning true only lets it
        // exist.
        super.onCreateOptionsMenu(menu);

        if (mActionBar != null)
        {
            final View customView = mActionBar.getCustomView();
            if (customView != null)
            {
                mcancelButton = (CustomButton) customView.findViewById(R.id.menu_cancel);
                mSaveButton = (CustomButton) customView.findViewById(R.id.menu_done);
                setMaxFontScale(this, mcancelButton);
                setMaxFontScale(this, mSaveButton);
                mcancelButton.setOnClickListener(this);
                mSaveButton.setOnClickListener(this);
            }
        }
        return true;
    }

    /**
     * Converts the button's pixel text size back to sp by dividing by scaledDensity, then
     * reapplies it in dip with the font scale capped at 1.2. For example, at density 3 and font
     * scale 1.5, a size of 72 px gives 72 / 4.5 = 16, which becomes 19.2 dip, or 57.6 px. At scale
     * 1.0 the size is unchanged.
     */
    private void setMaxFontScale(Context context, Button button)
    {

        final float MAX_FONT_SCALE = 1.2f;

        float fontScale = context.getResources().getConfiguration().fontScale;
        float fontsize = button.getTextSize() / context.getResources().getDisplayMetrics().scaledDensity;
        if (fontScale > MAX_FONT_SCALE)
        {
            fontScale = MAX_FONT_SCALE;
        }

        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize * fontScale);
    }

    /**
     * Geocodes the text field's content, not the address field, after clearing the map. For empty
     * text the task skips the lookup and its onPostExecute shows nothing.
     */
    private void searchLocation()
    {
        Log.d(TAG, "searchLocation()");

        if (mapView != null)
            mapView.clear();

        String location = mEditText.getText().toString();
        searchLocationTask = new SearchLocationTask().execute(location);
    }


    /**
     * Reverse-geocodes the tapped point off the UI thread. The field, coordinates and marker
     * change only if an address comes back.
     */
    public void onMapClick(LatLng point)
    {
        updateLocationAsync = new UpdateLocationAsync().execute(point);
    }

    public void onClick(View v)
    {
        // Clicks come from three places: the close icon, the current-location button and the two
        // bar buttons wired in onCreateOptionsMenu.
        int id = v.getId();
        if (id == R.id.search_view_close_icon)
        {
            onCloseIconClick();
        } else if (id == R.id.menu_cancel)
        {
            // Finishes without setResult, so the caller gets the default cancelled result.
            finish();
        } else if (id == R.id.menu_done)
        {
            // Returns whatever is in the field, even if it was edited after geocoding, together
            // with the last stored coordinates.
            String address = mEditText.getText().toString();
            closeActivity(address);
        } else if (id == R.id.current_location)
        {
            hideSoftKeyboard();

            // With location services off, only the settings dialog is offered; otherwise the
            // current-location path starts.
            if(!SvoiceUIutils.isLocationEnabled(this)){
                showLocationDisableDialog();
            } else{
                handleLocationIconClick();
            }
        }
    }

    private boolean onCloseIconClick()
    {
        // The flag keeps incoming location fixes from refilling the field the user just cleared.
        isClosedIconClicked = true;
        if (!TextUtils.isEmpty(mEditText.getText()))
        {
            mEditText.setText("");
            if (mapView != null)
            {
                mapView.clear();

            }

        }

        // Focuses the field and opens the keyboard so a new place can be typed.
        showSoftKeyboard();

        return true;
    }

    /**
     * Creates one AlertDialog lazily and reuses it, and never shows it twice at the same time.
     */
    private void showLocationDisableDialog(){
        if(alertDialog == null && dialog != null){
            alertDialog = dialog.create();
        }

        if(alertDialog != null && !alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    /**
     * Needs the map; without it, nothing happens. Network updates are requested with no minimum
     * time or distance, and that provider's last known fix seeds the coordinates. GPS is requested
     * only while either coordinate is still -1, so a point already stored, for example from a
     * search, skips it.
     */
    private void getCurrentLocation()
    {
        Log.d(TAG, "getCurrentLocation()");

        if (mapView != null)
        {
            locMan = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locMan != null)
            { // getting GPS status 
                isGPSEnabled = locMan.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locMan.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                Log.i(TAG,"isGPSEnabled: "+isGPSEnabled + " isNetworkEnabled:"+isNetworkEnabled);
                // Both providers off shows the dialog, but the fallback check below still runs.
                if (!isGPSEnabled && !isNetworkEnabled)
                {
                    showLocationDisableDialog();
                } else
                {
                    if (isNetworkEnabled)
                    {

                        locMan.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                0, 0, networkLocationListener);

                        Location lastLoc = locMan.
                                getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (lastLoc != null)
                        {
                            mLatitude = lastLoc.getLatitude();
                            mLongitude = lastLoc.getLongitude();
                        }
                    }

                    if (isGPSEnabled && (mLongitude ==
                            INVALID_LATLONG_VALUE || mLatitude ==
                            INVALID_LATLONG_VALUE))
                    {
                        locMan.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                0, 0, gpsLocationListener);

                        Location lastLoc = locMan.
                                getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (lastLoc != null)
                        {
                            mLatitude = lastLoc.getLatitude();
                            mLongitude = lastLoc.getLongitude();
                        }
                    }
                }

                // With no fix at all, the user sees a toast and the camera moves to (0, 0) without
                // a marker. Otherwise the camera centres on the fix and the previous userMarker is
                // replaced.
                if (mLongitude == INVALID_LATLONG_VALUE &&
                        mLatitude == INVALID_LATLONG_VALUE)
                {
                    Toast.makeText(LocationActivity.this, getResources().
                            getString(R.string.failed_to_current_location), Toast.LENGTH_SHORT).show();
                    lastLatLng = new LatLng(0, 0);
                    mapView.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                    mapView.animateCamera(CameraUpdateFactory.zoomTo(15));

                } else
                {
                    lastLatLng = new LatLng(mLatitude, mLongitude);
                    mapView.moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
                    mapView.animateCamera(CameraUpdateFactory.zoomTo(15));
                    if(userMarker != null){
                        userMarker.remove();
                    }
                    userMarker =
                            mapView.addMarker(new
                                            MarkerOptions().
                                            icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap())).
                                            position(lastLatLng));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home item finishes the activity; the super call still runs for every item.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Coordinates travel as strings built by concatenation, for example "37.5", or "-1.0" when no
     * point is known. The result codes are 1 for home and 2 otherwise.
     */
    private void closeActivity(String address)
    {
        Intent intent = new Intent();
        intent.putExtra("AddressString", address == null? "" : address);
        intent.putExtra("latitude", "" + mLatitude);
        intent.putExtra("longitude", "" + mLongitude);

        if (isForHome)
        {
            setResult(1, intent);
        } else
        {
            setResult(2, intent);
        }
        finish();
    }

    /**
     * Carries the tapped point and its address text from UpdateLocationAsync's background thread
     * to onPostExecute.
     */
    private static class LocNode
    {

        String myLocation;
        LatLng apoint;
    }

    /**
     * Forward geocoding of the typed name, asking for up to 5 results.
     */
    private class SearchLocationTask extends
            AsyncTask<String, Void, List<Address>>
    {

        /**
         * An IOException or an empty name leaves the result null, which onPostExecute reports as
         * no result.
         */
        protected List<Address> doInBackground(String... locations)
        {
            Log.d(TAG, "SearchLocationTask: doInBackground()");
            List<Address> loc = null;
            try
            {
                String location = locations[0];
                if (location != null && location.length() > 0)
                    loc = mGeo.getFromLocationName(locations[0],
                            5);
            } catch (IOException e)
            {
                Log.d(TAG, "IOException " + e.toString());
            }
            return loc;
        }

        protected void onPostExecute(List<Address> loc)
        {
            Log.d(TAG, "SearchLocationTask: onPostExecute()");

            StringBuffer location = new StringBuffer();
            if (loc != null && loc.size() > 0)
            {
                double minLat = 90000000;
                double maxLat = -90000000;
                double minLon = 180000000;
                double maxLon = -180000000;
                int i = 0;

                Address addr = null;

                for (i = 0; i < loc.size(); i++)
                {
                    addr = loc.get(i);
                    if (addr != null)
                    {
                        double lat = addr.getLatitude();
                        double lon = addr.getLongitude();

                        // addMarker clears the map first, so after the loop only the last non-null
                        // result carries a marker; the first result's marker replaces it below.
                        addMarker(lat, lon, addr.getAdminArea());

                        minLat = Math.min(minLat, lat);
                        maxLat = Math.max(maxLat, lat);
                        minLon = Math.min(minLon, lon);
                        maxLon = Math.max(maxLon, lon);
                    }
                }

                // Runs only when the last list entry is non-null, then switches to the first
                // result for the text, marker and camera.
                if (addr != null)
                {
                    addr = loc.get(0);
                    double mFirstlat = addr.getLatitude();
                    double mFirstlon = addr.getLongitude();

                    // Joins the address lines with a bare comma, so "1 Main St" and "Springfield"
                    // become "1 Main St,Springfield", and this replaces the typed text.
                    for (i = 0; i <= addr.getMaxAddressLineIndex(); i++)
                    {
                        if (i == addr.getMaxAddressLineIndex())
                            location.append(addr.getAddressLine(i));
                        else
                            location.append(addr.getAddressLine(i)).append(",");
                    }
                    setAddress(location.toString());
                    // The marker title comes from the text field, which setAddress has just filled
                    // with the joined address.
                    addMarker(mFirstlat, mFirstlon, addr.getAdminArea());
                    // This stores the first result's coordinates in mLatitude and mLongitude,
                    // which closeActivity returns.
                    moveToMarker(mFirstlat, mFirstlon);

                }
            } else
            {
                // The toast is shown only when there was typed text to report.
                String locationToast = mEditText.getText().toString();
                if(locationToast != null && !locationToast.isEmpty()){
                    Toast.makeText(LocationActivity.this,
                            String.format(getResources().getString(R.string.no_result_found),locationToast),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Rejects the point if either coordinate equals -1. Otherwise it clears the map so only this
     * marker remains, titled with the field's text, and returns true even when the map is not
     * ready to draw it.
     */
    private boolean addMarker(double lat, double lon, String snippet)
    {
        boolean validLoc;
        Log.d(TAG, "addMarker()");

        if (lat != INVALID_LATLONG_VALUE && lon != INVALID_LATLONG_VALUE)
        {
            LatLng point = new LatLng(lat, lon);
            if (null != mapView)
            {

                mapView.clear();
                mapView.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.
                                fromBitmap(getMarkerBitmap()))
                        .position(new LatLng(point.latitude,
                                point.longitude)).title(mEditText.getText()
                                .toString()).snippet(snippet).draggable(false));
            }
            validLoc = true;
            Log.d(TAG, "addMarker() Returning: " + validLoc);
        } else
        {
            validLoc = false;
            Log.d(TAG, "addMarker() Returning: " + validLoc);
        }
        return validLoc;
    }

    /**
     * Stores the point as the chosen coordinates even when the map is null. Only the camera move
     * needs the map, and the rejection rule is the same as in addMarker.
     */
    private boolean moveToMarker(double mFirstlat, double mFirstlon)
    {
        boolean validLoc;
        Log.d(TAG, "moveToMarker()");

        if (mFirstlat != INVALID_LATLONG_VALUE &&
                mFirstlon != INVALID_LATLONG_VALUE)
        {
            LatLng lLatLng = new LatLng(mFirstlat, mFirstlon);
            if (mapView != null)
            {
                mapView.moveCamera(CameraUpdateFactory.newLatLng(lLatLng));
                mapView.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
            mLatitude = mFirstlat;
            mLongitude = mFirstlon;
            validLoc = true;
            Log.d(TAG, "moveToMarker() Returning: " + validLoc);
        } else
        {
            validLoc = false;
        }
        return validLoc;
    }

    /**
     * The address must be non-null. The field gets the text with the cursor at its end, and the
     * TextWatcher swaps the icons as a side effect.
     */
    private void setAddress(String address)
    {
        this.address = address;
        this.mEditText.setText(address);
        int length = address.length();
        mEditText.setSelection(length > 0 ? length : 0);
    }

    /**
     * Reverse-geocodes on the calling thread. It returns an empty string when there is no active
     * network, no result or an IOException; otherwise it joins the non-empty lines of the first
     * address with single spaces, so "10 High St" and "Town" become "10 High St Town".
     */
    private String updateLocation(LatLng point)
    {
        StringBuffer location = new StringBuffer();
        try
        {
            Geocoder geoCoder =
                    new Geocoder(LocationActivity.this, Locale.getDefault());
            boolean isConnected = false;
            ConnectivityManager cm =
                    (ConnectivityManager) getApplicationContext().
                            getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting())
                isConnected = true;
            else
                isConnected = false;

            if (geoCoder != null && isConnected)
            {
                List<Address> data = geoCoder.
                        getFromLocation(point.latitude, point.longitude, 1);

                if (data != null && data.size() > 0)
                {
                    Address address = null;
                    address = data.get(0);
                    if (address != null)
                    {
                        int addressLines = address.getMaxAddressLineIndex();
                        for (int i = 0; i <= addressLines; i++)
                        {
                            String addressLine = address.getAddressLine(i);
                            if (addressLine != null && !TextUtils.
                                    isEmpty(addressLine))
                            {
                                if (i == 0)
                                {
                                    location.append(addressLine);
                                } else
                                {
                                    location.
                                            append(" ").
                                            append(addressLine);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return location.toString();
    }

    /**
     * With permission: clears the map, runs getCurrentLocation to seed the coordinates, logs the
     * use, and queues reverse geocoding when a point is known. Without it: records that the
     * permission dialog was shown and requests the permission, whose answer comes back in
     * onRequestPermissionsResult.
     */
    public void handleLocationIconClick()
    {
        if(checkLocationPermission()){
            if (mapView != null)
                mapView.clear();
            getCurrentLocation();
            PreloadAppLogging.insertLog(VoiceServicePlatformApp.getAppContext(),
                "com.samsung.voiceserviceplatform", "HADD", "Current Location");
            if (mLatitude != INVALID_LATLONG_VALUE && mLongitude !=
                    INVALID_LATLONG_VALUE)
            {
                lastLatLng = new LatLng(mLatitude, mLongitude);
                updateLocationAsync = new UpdateLocationAsync().
                        execute(lastLatLng);
            }
        } else{
            PermissionRequestPage.setPermissionDialogShown();
            requestPermissions(new
                            String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }
    }

    // Consumes touches on the address area
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }

    public void onMapLongClick(LatLng lLatLng)
    {
        Log.d(TAG, "onMapLongClick()");
        // Geocoding happens on the UI thread here. An empty result leaves the field and the
        // coordinates unchanged, but the marker still moves to the pressed point.
        String address = updateLocation(lLatLng);
        if (mapView != null)
            mapView.clear();
        MarkerOptions markerOptions =
                new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap()))
                        .position(lLatLng)
                        .draggable(false);
        if (mapView != null)
            mapView.addMarker(markerOptions);
        if (!address.isEmpty())
        {
            setAddress(address);
            mLatitude = lLatLng.latitude;
            mLongitude = lLatLng.longitude;
        }
    }

    /**
     * Fixes arrive through the wrapper listeners. Only lastLatLng changes here. While the field is
     * empty and the close icon was not tapped, the whole current-location path runs again, so
     * updates stop driving it once an address fills the field.
     */
    public void onLocationChanged(Location location)
    {
        Log.d(TAG, "onLocationChanged()");
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        lastLatLng = new LatLng(latitude, longitude);
        if (mEditText.getText().toString().isEmpty() && !isClosedIconClicked)
        {
            handleLocationIconClick();
        }
    }

    /**
     * Status and provider changes are ignored here and in both wrappers.
     */
    public void onStatusChanged(String provider, int status, Bundle extras)
    {}

    public void onProviderEnabled(String provider)
    {}

    public void onProviderDisabled(String provider)
    {}


    /**
     * Forwards each network fix to the listener it was given, held through a WeakReference, and
     * drops the fix once that referent is gone.
     */
    public class NetworkLocationListener implements LocationListener
    {
        private final WeakReference<LocationListener> locationListenerRef;

        public NetworkLocationListener(@NonNull LocationListener locationListener) {
            locationListenerRef = new WeakReference<>(locationListener);
        }

        public void onLocationChanged(Location location)
        {
            if (locationListenerRef.get() != null){
                locationListenerRef.get().onLocationChanged(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {}

        public void onProviderEnabled(String provider)
        {}

        public void onProviderDisabled(String provider)
        {}

    }

    /**
     * Does the same for GPS fixes. A separate instance lets onStop remove each provider's
     * registration on its own.
     */
    public class GPSLocationListener implements LocationListener
    {
        private final WeakReference<LocationListener> locationListenerRef;

        public GPSLocationListener(@NonNull LocationListener locationListener){
            locationListenerRef = new WeakReference<>(locationListener);
        }
        public void onLocationChanged(Location location)
        {
            if(locationListenerRef.get() != null) {
                locationListenerRef.get().onLocationChanged(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras)
        {}

        public void onProviderEnabled(String provider)
        {}

        public void onProviderDisabled(String provider)
        {}

    }


    /**
     * Reverse-geocodes one point in the background. Unlike updateLocation it does not check
     * connectivity first, and an IOException yields an empty address.
     */
    private class UpdateLocationAsync extends
            AsyncTask<LatLng, Void, LocNode>
    {

        protected LocNode doInBackground(LatLng... point)
        {
            LocNode alocObj = new LocNode();
            StringBuffer location = new StringBuffer();
            try
            {
                Geocoder geoCoder =
                        new Geocoder(LocationActivity.this, Locale.getDefault());


                if (geoCoder != null)
                {
                    List<Address> data = geoCoder.
                            getFromLocation(point[0].latitude, point[0].longitude, 1);
                    if (data != null && data.size() > 0)
                    {
                        Address address = null;
                        address = data.get(0);
                        if (address != null)
                        {
                            int addressLines = address.getMaxAddressLineIndex();
                            for (int i = 0; i <= addressLines; i++)
                            {
                                String addressLine = address.getAddressLine(i);
                                if (addressLine != null && !TextUtils.
                                        isEmpty(addressLine))
                                {
                                    if (i == 0)
                                    {
                                        location.append(addressLine);
                                    } else
                                    {
                                        location.
                                                append(" ").
                                                append(addressLine);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e)
            {
                Log.d(TAG, "IOException " + e.toString());
            }
            // The point and the text are always returned; the text is empty when nothing was
            // found.
            alocObj.apoint = point[0];
            alocObj.myLocation = location.toString();
            return alocObj;
        }

        /**
         * An empty address changes nothing. Otherwise it sets the text and coordinates and puts a
         * single titled marker on a cleared map. An IllegalStateException is logged and dropped.
         */
        protected void onPostExecute(LocNode alocObj)
        {
            try
            {
                Log.d(TAG, "updateLocationAsync - onPostExecute");
                String location = alocObj.myLocation;
                if (!location.isEmpty())
                {
                    setAddress(location);
                    // The coordinates that closeActivity returns follow the address.
                    mLatitude = alocObj.apoint.latitude;
                    mLongitude = alocObj.apoint.longitude;
                    if (mapView != null)
                        mapView.clear();
                    MarkerOptions markerOptions =
                            new MarkerOptions()
                                    .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmap()))
                                    .position(alocObj.apoint)
                                    .title(location)
                                    .draggable(false);
                    if (mapView != null)
                        mapView.addMarker(markerOptions);
                }
            } catch (IllegalStateException e)
            {
                Log.d(TAG, "IllegalStateException " + e.toString());
            }
        }
    }

    private void showSoftKeyboard(){
        // Posted so focus and the keyboard request happen after the current UI pass. Focus comes
        // first because showSoftInput needs a focused view.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftKeyboard(){
        // Waits 100 ms, then focuses the field and hides the keyboard from its window.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Calling onDestroy()");
        super.onDestroy();
        // Dropping mapView makes later callbacks skip drawing through their null checks before the
        // MapView itself is destroyed.
        if (mapView != null) {
            mapView = null;
        }
        mapLayout.onDestroy();
    }
}
