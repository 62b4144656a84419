/*
 * Renders one day's weather record into a card and opens web pages when parts of the card are
 * tapped. After inflation, onFinishInflate caches the child views, hides the location icon, wires
 * the click targets and picks one of two provider logos by device region. Both initialize and
 * onUpdateWidget store the record in the data field and pass it to setData. setData fills the
 * shared city, condition, date and icon views, then shows either the today layout (current, max
 * and min temperatures) or the other-day layout (max and min only). onClick reads the same stored
 * record for the city link, so initialize or onUpdateWidget must run before the city block is
 * tapped.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.WeatherData;
import com.samsung.vsf.database.WeatherInfoUtil;
import com.samsung.vsf.parser.SamsungWeatherParser;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

/**
 * Widget bound to WeatherData that acts as its own click listener for the city block and the
 * provider logo.
 */
public class WeatherOneDayWidget extends Widget<WeatherData> implements
        View.OnClickListener {

    /** Class name for logging */
    private String TAG = "WeatherOneDayWidget";
    private int AppID;
    private WeatherData data;
    private TextView mCurrentTemp, mCitiName, mClimateName, mCurrentDate,
            mMaxTempToday, mMinTempToday, mMinTempOther, mMaxTempOther;
    private int widgetId;
    private LinearLayout mCityWeatherLayout;
    private RelativeLayout mOtherDayLayout, mTodayLayout;
    private ImageView mWeatherForecastToday, mWeatherForecastOther,mCmaWeatherImage,
            mWeatherLocation, mAccuWeatherImage,mDegreeImageToday,mDegreeImageOther;
    private String max = "";
    private String min = "";
    /**
     * Compared by string equality against max and min; a match is displayed as "N/A", and on the
     * today layout it also removes the graph drawable.
     */
    private final String DEFAULT_TEMPERATURE = "10000";
    /**
     * Fixed page opened by the provider logo, unlike the city block, which opens the record's own
     * link.
     */
    private final String ACCUWEATHER_LINK = "http://m.accuweather.com";
    String locale = SVoiceAppUtils.getAppUtilsLocale();

    /**
     * Kept for the date formatting call in setData.
     */
    private Context mContext;

    public WeatherOneDayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        try {
            super.onFinishInflate();
            mCityWeatherLayout = (LinearLayout) findViewById(R.id.widget_citi);
            mCitiName = (TextView) findViewById(R.id.citi_name);
            mClimateName = (TextView) findViewById(R.id.climate_name);
            mCurrentDate = (TextView) findViewById(R.id.weather_currentdate);
            mWeatherLocation = (ImageView) findViewById(R.id.weather_location);
            mAccuWeatherImage = (ImageView) findViewById(R.id.accu_weather);
            mCmaWeatherImage = (ImageView) findViewById(R.id.cma_weather);

            // other day
            mOtherDayLayout = (RelativeLayout) findViewById(R.id.other_day);
            mWeatherForecastOther = (ImageView) findViewById(R.id.weather_forecast_other);
            mMaxTempOther = (TextView) findViewById(R.id.max_temp_other);
            mMinTempOther = (TextView) findViewById(R.id.min_temp_other);
            mDegreeImageOther = (ImageView) findViewById(R.id.degreeImage_other);

            // today
            mTodayLayout = (RelativeLayout) findViewById(R.id.today);
            mWeatherForecastToday = (ImageView) findViewById(R.id.weather_forecast_today);
            mCurrentTemp = (TextView) findViewById(R.id.present_temp);
            mMaxTempToday = (TextView) findViewById(R.id.max_temp_today);
            mMinTempToday = (TextView) findViewById(R.id.min_temp_today);
            mDegreeImageToday = (ImageView) findViewById(R.id.degreeImage_today);

        } catch (Exception e) {
            SemLog.d(TAG, "Exception " + e.toString());
        }
        // Starts hidden; setData shows it only while the parser's GPS-icon flag is set and never
        // hides it again.
        mWeatherLocation.setVisibility(View.GONE);
        mAccuWeatherImage.setOnClickListener(this);
        mCityWeatherLayout.setOnClickListener(this);

        // Exactly one logo is visible; only the second logo has a click listener, so on Chinese
        // devices the visible logo does nothing when tapped.
        if (AppUtility.isChineseDevice()) {
            mCmaWeatherImage.setVisibility(View.VISIBLE);
            mAccuWeatherImage.setVisibility(View.GONE);
        } else {
            mCmaWeatherImage.setVisibility(View.GONE);
            mAccuWeatherImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }

    /**
     * Constant, independent of the widgetId field that initialize sets to 1.
     */
    @Override
    public int getWidgetId() {
        return 99;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Asks the base class to cancel any pending retire before redrawing, then returns null
        // after updating its own views.
        super.cancelRetire();
        this.data = (WeatherData) data;
        setData(this.data);

        return null;
    }

    @Override
    public void initialize(WeatherData object, WidgetDecorator decor,
            WidgetActionListener listener, int ApplicationID) {
        // Returned later by getApplicationId.
        AppID = ApplicationID;
        data = object;
        setData(data);
        widgetId = 1;
        setTag(widgetId);
    }

    @Override
    public void handleUserClickEvents(
            UserClickEventDetails mClickEventDetails) {
    }

    void setData(WeatherData data) {
        // The flag is cleared right after use, so the icon is switched on once per time the parser
        // sets it.
        if (SamsungWeatherParser.toShowGPSicon()) {
            mWeatherLocation.setVisibility(View.VISIBLE);
            // setting the status to update the GPS icon only when there is
            // new data
            SamsungWeatherParser.toSetGPSicon(false);
        }
        mCitiName.setText(data.getPlaceName());
        mClimateName.setText(data.getDayConditions());
        mCurrentDate.setText(DateFormatUtil.getDateFormatForWeatherClock(mContext,
                data.getDateTime()));
        // Integer.parseInt throws NumberFormatException for a null or non-numeric code, and
        // nothing here catches it.
        int providerCode = Integer.parseInt(data.getProviderCode());
        int weatherDrawableCode = WeatherInfoUtil
                .getWeatherDrawable(providerCode);
        // Any other result is used as a drawable resource id and shared by both layouts' icons; on
        // 101 both icons keep their previous image.
        if (weatherDrawableCode != 101) {
            Drawable weatherDrawable = this.getResources()
                    .getDrawable(weatherDrawableCode);
            mWeatherForecastOther.setImageDrawable(weatherDrawable);
            mWeatherForecastToday.setImageDrawable(weatherDrawable);
        }

        // Stored in fields so both branches test the same values against the sentinel.
        max = data.getMaxTemperature();
        min = data.getMinTemperature();

        // && binds tighter than ||, so the today layout is chosen when the index is "0" or the
        // command name matches any of the four strings ignoring case; index "3" with command
        // "forecast - weather" still shows today.
        if (data.getIndex() != null && data.getIndex().equals("0")
                || "Information Check - Temperature".equalsIgnoreCase(data
                        .getCommandName())
                || "Weather Conditions - Weather".equalsIgnoreCase(data
                        .getCommandName())
                || "Forecast - Weather".equalsIgnoreCase(data.getCommandName())
                || "Forecast Day - Weather".equalsIgnoreCase(data
                        .getCommandName())) {

            // The chosen layout is made visible and the other one is set GONE.
            mTodayLayout.setVisibility(View.VISIBLE);
            mOtherDayLayout.setVisibility(View.GONE);
            mCurrentTemp.setText(data.getTemperature());
            mMaxTempToday
                    .setText((DEFAULT_TEMPERATURE).equals(max) ? "N/A" : max);
            mMinTempToday
                    .setText((DEFAULT_TEMPERATURE).equals(min) ? "N/A" : min);
            // Descriptions are built from the text already shown, so a sentinel value is read as
            // "N/A" followed by the degree string.
            String descCurrentTemp = mCurrentTemp.getText().toString()+ " " +getResources().getString(R.string.widget_weather_single_degree);
            String descMaxTemp = mMaxTempToday.getText().toString()+ " " +getResources().getString(R.string.widget_weather_single_degree);
            String descMinTemp = mMinTempToday.getText().toString()+ " " +getResources().getString(R.string.widget_weather_single_degree);
            mCurrentTemp.setContentDescription(descCurrentTemp);
            mMaxTempToday.setContentDescription(descMaxTemp);
            mMinTempToday.setContentDescription(descMinTemp);

            // A real max gets the graph icon on its left; the sentinel clears all compound
            // drawables.
            if ((DEFAULT_TEMPERATURE).equals(max)) {
                mMaxTempToday.setCompoundDrawables(null, null, null, null);
            } else {
                DisplayMetrics metrics = this.getResources().getDisplayMetrics();
                // The (int) cast truncates density before doubling: density 3.0 gives 6 px,
                // density 1.5 gives 2 px.
                int resourceId = 2 * (int) metrics.density;
                Drawable tempGraph = this.getResources().getDrawable(
                        R.drawable.weather_ic_temp_graph);
                int width = tempGraph.getIntrinsicWidth();
                int height = tempGraph.getIntrinsicHeight();
                // Top and bottom are both shifted by that offset, so the icon keeps its size and
                // is drawn higher; with height 40 and offset 6 the bounds run from -6 to 34.
                tempGraph.setBounds(0, -resourceId, width, height - resourceId);
                mMaxTempToday.setCompoundDrawables(tempGraph, null, null, null);
            }

            // Any non-null unit other than the F string resource shows the Celsius image; a null
            // unit leaves whatever image was there.
            String temperatureMode = data.getTemperatureMode();
            if(temperatureMode != null) {
                if (temperatureMode.equals(getResources().getString(R.string.characterF))) {
                    // Fahrenheit
                    mDegreeImageToday.setImageDrawable(getResources().getDrawable(R.drawable.weather_temp_f));
                } else {
                    // set Celsius
                    mDegreeImageToday.setImageDrawable(getResources().getDrawable(R.drawable.weather_temp_c));
                }
            }

        } else {
            // No current temperature is shown on this layout.
            mOtherDayLayout.setVisibility(View.VISIBLE);
            mTodayLayout.setVisibility(View.GONE);
            mMaxTempOther.setText((DEFAULT_TEMPERATURE).equals(max) ? "N/A" : max);
            mMinTempOther.setText((DEFAULT_TEMPERATURE).equals(min) ? "N/A" : min);
            String descMaxTempOther = mMaxTempOther.getText().toString()+ " " +getResources().getString(R.string.widget_weather_single_degree);
            String descMinTempOther = mMinTempOther.getText().toString()+ " " +getResources().getString(R.string.widget_weather_single_degree);
            mMaxTempOther.setContentDescription(descMaxTempOther);
            mMinTempOther.setContentDescription(descMinTempOther);

            // The graph is only ever removed here, never added, so a drawable from the layout
            // stays unless max is the sentinel.
            if ((DEFAULT_TEMPERATURE).equals(max)) {
                mMaxTempOther.setCompoundDrawables(null, null, null, null);
            }
            String temperatureMode = data.getTemperatureMode();
            if(temperatureMode != null) {
                if (temperatureMode.equals(getResources().getString(R.string.characterF))) {
                    // Fahrenheit
                    mDegreeImageOther.setImageDrawable(getResources().getDrawable(R.drawable.weather_temp_f));
                } else {
                    // set Celsius
                    mDegreeImageOther.setImageDrawable(getResources().getDrawable(R.drawable.weather_temp_c));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two wired ids act; any other view id falls through with no effect.
        switch (v.getId()) {
        case R.id.widget_citi:
            // Reads the field set in initialize and replaced by onUpdateWidget.
            String url = data.getMobileLink();
            // The link may be null or empty, in which case openAccuWeatherWeb logs it and does
            // nothing else.
            openAccuWeatherWeb(url);
            break;

        case R.id.accu_weather:
            // Always opens the fixed link, whatever record is shown.
            openAccuWeatherWeb(ACCUWEATHER_LINK);
            break;

        default:
            break;
        }
    }

    /**
     * Opens the given link in a browser.
     *
     * @param url link to open; ignored when null or empty
     */
    private void openAccuWeatherWeb(String url) {
        SVoiceLog.info(TAG, "clicked URL link is" + url);
        // The log line runs first, so a null or empty link is still logged before being ignored.
        if (url != null && !url.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // ACTION_VIEW with the parsed link goes to whatever app handles its scheme; when
                // none does, ActivityNotFoundException is caught and logged.
                this.getContext().startActivity(intent);
                // Set only when startActivity returns without throwing.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            } catch (ActivityNotFoundException e) {
                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
            }
        }
    }
}
