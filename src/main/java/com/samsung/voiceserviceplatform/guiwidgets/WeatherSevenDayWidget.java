/*
 * Shows a seven-day weather forecast: a header with the place, the conditions and today's
 * temperatures, and a strip of six day cells whose highs and lows also feed two temperature
 * graphs. initialize or onUpdateWidget stores the WeatherData in the data field and calls setData.
 * setData picks the weekday or weekend layout, fills the header and calls fillWidgetFields.
 * fillWidgetFields walks the day entries and hands strip entries to fillForecastStrip, which
 * writes one cell and the matching slot of max_temp and min_temp before setData pushes both arrays
 * to the graphs. onFinishInflate must bind the views before any data arrives. Clicks on the logo,
 * the header or a cell open a web link.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.SVoiceAppUtils;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.TemperatureView;
import com.samsung.vsf.database.DayNightTime;
import com.samsung.vsf.database.WeatherData;
import com.samsung.vsf.database.WeatherInfoUtil;
import com.samsung.vsf.parser.SamsungWeatherParser;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This widget class renders seven day weather forecast screen.
 *
 */

public class WeatherSevenDayWidget extends Widget<WeatherData>
        implements View.OnClickListener{

    private String TAG = WeatherSevenDayWidget.class.getSimpleName();
    private WeatherData data;
    private Context mContext  ;
    /**
     * Applied to each strip cell's text when the cell is filled.
     */
    private int textColor = Color.parseColor("#000000");
    private TextView maxTemperatureWeekDay, mCurrentTemp, minTemperatureWeekDay, mCitiName,mClimateName,
            maxTemperatureWeekEnd, minTemperatureWeekEnd,mCurrentDate;
    private ImageView mDegreeImageWeekDay, mDegreeImageWeekEnd, mWeatherForecastWeekDay, mWeatherForecastWeekEnd, mWeatherLocation,
    mAccuWeather,mCmaWeather;
    /**
     * The six strip cells in display order; a cell's position in this list is the strip index used
     * by fillForecastStrip, and onClick maps the same cells to day entries.
     */
    private ArrayList<TextView> weekday;
    /**
     * A high or low equal to this string is shown as "N/A" instead of a number.
     */
    private final String DEFAULT_TEMPERATURE = "10000";
    private final String ACCUWEATHER_LINK = "http://m.accuweather.com";
    private TemperatureView maxGraph, minGraph;
    /**
     * Locale tag read once when the widget is built; it selects how fillWidgetFields and
     * fillForecastStrip rewrite day names.
     */
    String locale = SVoiceAppUtils.getAppUtilsLocale();
    /**
     * One slot per strip cell. The arrays live as long as the widget and start at 0, so a slot not
     * written during an update keeps its earlier value in the graphs.
     */
    private float[] max_temp = new float[6];
    private float[] min_temp = new float[6];
    private int widgetId;
    private int AppID;
    private RelativeLayout mCityWeatherLayout;
    private RelativeLayout mWeekdaysLayout;
    private RelativeLayout mWeekendLayout;
    /**
     * Formats the grey date line of a strip cell, e.g. "3/5" for the fifth of March.
     */
    SimpleDateFormat simpleMonthformatday = new SimpleDateFormat("M/d",
            Locale.getDefault());
    private int dayWeek;
    private String[] mDaysArray;


    public WeatherSevenDayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void initialize(WeatherData object,
            WidgetDecorator decor,WidgetActionListener listener,int mAppID) {
        this.AppID = mAppID;
        // The view tag comes from this field (3), not from the value returned by getWidgetId.
        widgetId=3;
        // Must be assigned before setData runs, because setData reads the provider code and
        // temperature mode from this field, not from its argument.
        data = object;
        setData(data);
        setTag(widgetId);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Cell order here fixes the strip index: child_weekday1 is slot 0 and child_weekday6 is
        // slot 5.
        weekday = new ArrayList<TextView>();
        weekday.add((TextView) findViewById(R.id.child_weekday1));
        weekday.add((TextView) findViewById(R.id.child_weekday2));
        weekday.add((TextView) findViewById(R.id.child_weekday3));
        weekday.add((TextView) findViewById(R.id.child_weekday4));
        weekday.add((TextView) findViewById(R.id.child_weekday5));
        weekday.add((TextView) findViewById(R.id.child_weekday6));

        for (TextView day : weekday) {
            day.setOnClickListener(this);
        }

        mCitiName = (TextView) findViewById(R.id.citi_name);
        mCurrentDate = (TextView) findViewById(R.id.date_view);
        mClimateName = (TextView) findViewById(R.id.climate_name);
        mWeatherLocation = (ImageView) findViewById(R.id.weather_location);
        mCurrentTemp = (TextView) findViewById(R.id.present_temp);
        mAccuWeather = (ImageView) findViewById(R.id.accu_weather);
        mCmaWeather = (ImageView) findViewById(R.id.cma_weather);
        mCityWeatherLayout = (RelativeLayout) findViewById(R.id.widget_citi);

        maxGraph = (TemperatureView) findViewById(R.id.maxView);
        minGraph = (TemperatureView) findViewById(R.id.minView);

        minTemperatureWeekDay = (TextView) findViewById(R.id.min_temp);
        maxTemperatureWeekDay = (TextView) findViewById(R.id.max_temp);
        mDegreeImageWeekDay = (ImageView) findViewById(R.id.degreeImage);
        mWeatherForecastWeekDay = (ImageView) findViewById(R.id.weather_forecast);
        mWeekdaysLayout = (RelativeLayout) findViewById(R.id.weekdays);
        
        maxTemperatureWeekEnd = (TextView) findViewById(R.id.max_temp_weekend);
        minTemperatureWeekEnd = (TextView) findViewById(R.id.min_temp_weekend);
        mDegreeImageWeekEnd = (ImageView) findViewById(R.id.degreeImage_weekend);
        mWeatherForecastWeekEnd = (ImageView) findViewById(R.id.weather_forecast_weekend);
        mWeekendLayout = (RelativeLayout) findViewById(R.id.weekend);
        
        // Stays hidden until setData sees the shared GPS flag raised.
        mWeatherLocation.setVisibility(View.GONE);

        mAccuWeather.setOnClickListener(this);
        mCityWeatherLayout.setOnClickListener(this);

        // Chinese devices show the CMA logo and other devices show the AccuWeather logo; only the
        // AccuWeather logo has a click listener.
        if(AppUtility.isChineseDevice()) {
            mCmaWeather.setVisibility(View.VISIBLE);
            mAccuWeather.setVisibility(View.GONE);
        }
        else
        {
            mCmaWeather.setVisibility(View.GONE);
            mAccuWeather.setVisibility(View.VISIBLE);
        }
    }
    /**
     * call startActivity for the clicked url.
     *
     * @param webLink
     */
    private void openAccuWeatherWeb(final String webLink) {
        SVoiceLog.info(TAG, "clicked URL link is" + webLink);
            // A null or empty link does nothing.
            if ((null != webLink) && !(webLink.isEmpty())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(webLink));
                getContext().startActivity(intent);
                // Set only after startActivity returns; if no activity can handle the link, the
                // exception is logged and the flag is left unchanged.
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
            } catch (ActivityNotFoundException e) {
                SemLog.d(TAG, "ActivityNotFoundException " + e.toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Strip cell clicks read day entries 0..6, so with fewer than seven entries those clicks
        // are ignored.
        if (data.getDayTime().size() >= 7 || v.getId() == R.id.accu_weather
                || (v.getId() == R.id.widget_citi && !data.getDayTime().isEmpty())) {
            // On Chinese devices cell 0 shows entry 0; on other devices the strip starts at entry
            // 1. child_weekday6 therefore reads entry 5 or entry 6, matching the index shift in
            // fillForecastStrip.
            int first = AppUtility.isChineseDevice() ? 0 : 1;
            switch (v.getId()) {
                case R.id.widget_citi:
                    // The guard above ensures entry 0 exists for a header click even when there
                    // are fewer than seven entries.
                    openAccuWeatherWeb(data.getDayTime().get(0).getMobileLink());
                    break;
                case R.id.accu_weather:
                    // The logo always opens the fixed site, whatever the data holds.
                    openAccuWeatherWeb(ACCUWEATHER_LINK);
                    break;
                case R.id.child_weekday1:
                    // Each strip cell opens the link of the day entry it shows.
                    openAccuWeatherWeb(data.getDayTime().get(first).getMobileLink());
                    break;
                case R.id.child_weekday2:
                    openAccuWeatherWeb(data.getDayTime().get(first + 1).getMobileLink());
                    break;
                case R.id.child_weekday3:
                    openAccuWeatherWeb(data.getDayTime().get(first + 2).getMobileLink());
                    break;
                case R.id.child_weekday4:
                    openAccuWeatherWeb(data.getDayTime().get(first + 3).getMobileLink());
                    break;
                case R.id.child_weekday5:
                    openAccuWeatherWeb(data.getDayTime().get(first + 4).getMobileLink());
                    break;
                case R.id.child_weekday6:
                    openAccuWeatherWeb(data.getDayTime().get(first + 5).getMobileLink());
                    break;
            }
        }
    }

    @Override
    public View onUpdateWidget(Object data) {
        // Cancels any pending retirement, then stores the new data in the field, because setData
        // reads values from the field as well as from its argument.
        super.cancelRetire();
        this.data = (WeatherData) data;
        setData((WeatherData) data);
        // Returns null: the widget updates its existing views in place.
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {
    }

    @Override
    public int getWidgetId() {
        return 99;
    }

    @Override
    public int getApplicationId() {
        return AppID;
    }

    @Override
    public void handleUserClickEvents(
            UserClickEventDetails mClickEventDetails) {
    }

    /**
     * Sets the forecast data into the widget views.
     * @param response
     */
    public void setData(WeatherData response) {
        if (SamsungWeatherParser.toShowGPSicon()) {
            mWeatherLocation.setVisibility(View.VISIBLE);
            SamsungWeatherParser.toSetGPSicon(false);
        }
        // Falls back to 1 when no provider code is given; a non-numeric code makes parseInt throw
        // NumberFormatException out of setData.
        int providerCode = 1;
        if (data.getProviderCode() != null && !data.getProviderCode().isEmpty()) {
            providerCode = Integer.parseInt(data.getProviderCode());
        }
        Drawable imgDrawable = getResources().getDrawable(
                WeatherInfoUtil.getWeatherDrawable(providerCode));
        int h = imgDrawable.getIntrinsicHeight();
        int w = imgDrawable.getIntrinsicWidth();
        imgDrawable.setBounds(0, 0, w, h);
        mClimateName.setText(response.getDayConditions());
        mCitiName.setText(response.getPlaceName());

        // Read from the field while the other values come from response; both callers set the
        // field to the same object first, so they agree.
        String temperatureMode = data.getTemperatureMode();
        // The action string picks the layout. The chosen layout is made visible here and the
        // other is hidden.
        if ("Forecast For Weekend".equals(response.getAction())) {
            mWeekendLayout.setVisibility(View.VISIBLE);
            mWeekdaysLayout.setVisibility(View.GONE);
            // A null mode leaves the degree image as it was.
            if (temperatureMode != null) {
                if (temperatureMode.equals(getResources().getString(R.string.characterF))) {
                    mDegreeImageWeekEnd.setImageDrawable(getResources().getDrawable(
                        R.drawable.weather_temp_f));
                } else {
                    mDegreeImageWeekEnd.setImageDrawable(getResources().getDrawable(
                            R.drawable.weather_temp_c));
                }
            }
            mWeatherForecastWeekEnd.setImageDrawable(imgDrawable);
            fillWidgetFields(response);
        } else {
            mWeekdaysLayout.setVisibility(View.VISIBLE);
            mWeekendLayout.setVisibility(View.GONE);

            // The header high and low come from entry 0, so an empty day list throws here.
            String max = String.valueOf(response.getDayTime().get(0).getDayHigh());
            String min = String.valueOf(response.getDayTime().get(0).getDayLow());

            // The current temperature is rounded to a whole number, e.g. "21.6" shows as "22" and
            // "-0.4" as "0".
            mCurrentTemp.setText(String.valueOf
                    (Math.round(Double.parseDouble(response.getTemperature()))));
            maxTemperatureWeekDay.setText(DEFAULT_TEMPERATURE.equals(max) ? "N/A" : max);
            minTemperatureWeekDay.setText(DEFAULT_TEMPERATURE.equals(min) ? "N/A" : min);

            // Descriptions are built from the text already shown, so a missing value is read out
            // as "N/A" followed by the degree word.
            String descCurrentTemp = mCurrentTemp.getText().toString() + " "
                    + getResources().getString(R.string.widget_weather_single_degree);
            String descMaxTemp = maxTemperatureWeekDay.getText().toString() + " "
                    + getResources().getString(R.string.widget_weather_single_degree);
            String descMinTemp = minTemperatureWeekDay.getText().toString() + " "
                    + getResources().getString(R.string.widget_weather_single_degree);

            mCurrentTemp.setContentDescription(descCurrentTemp);
            maxTemperatureWeekDay.setContentDescription(descMaxTemp);
            minTemperatureWeekDay.setContentDescription(descMinTemp);

            if (DEFAULT_TEMPERATURE.equals(max)) {
                maxTemperatureWeekDay.setCompoundDrawables(null, null, null, null);
            } else {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int adjustY = 2 * (int) metrics.density;
                Drawable tempimgDrawable = getResources().getDrawable(
                        R.drawable.weather_ic_temp_graph);
                int w1 = tempimgDrawable.getIntrinsicWidth();
                int h1 = tempimgDrawable.getIntrinsicHeight();
                tempimgDrawable.setBounds(0, -adjustY, w1, h1 - adjustY);
            }

            if (temperatureMode != null) {
                if (temperatureMode.equals(getResources().getString(R.string.characterF))) {
                    mDegreeImageWeekDay.setImageDrawable(getResources().getDrawable(
                            R.drawable.weather_temp_f));
                } else {
                    mDegreeImageWeekDay.setImageDrawable(getResources().getDrawable(
                            R.drawable.weather_temp_c));
                }
            }
            mWeatherForecastWeekDay.setImageDrawable(imgDrawable);
            fillWidgetFields(response);
        }
        // The arrays were filled by fillForecastStrip during fillWidgetFields above; invalidate
        // makes both graphs redraw with them.
        maxGraph.setYData(max_temp);
        minGraph.setYData(min_temp);
        maxGraph.invalidate();
        minGraph.invalidate();

    }

    /**
     * This method is used to fill seven day forecast information
     * @param response
     */
    public void fillWidgetFields(WeatherData response) {
        // Every entry is visited; an entry whose strip index falls beyond the six cells is not
        // shown.
        int size = response.getDayTime().size();
        for (int i = 0; i < size; i++) {
            String day = response.getDayTime().get(i).getDayName();
            String index = response.getDayTime().get(i).getIndex();
            Date date = response.getDayTime().get(i).getDate();

            try {
              // ko-KR keeps only the first character of the day name. en-US, es-US and en-GB parse
              // the name and reformat it as a short name in the default locale, e.g. "Tuesday"
              // becomes "Tue". If parsing fails, the error is logged and the name is kept.
              if (locale.equals("ko-KR")) {
                  day = day.charAt(0) + "";
              } else if(locale.equals("en-US")|| locale.equals("es-US")|| locale.equals("en-GB")) {
                  SimpleDateFormat simpleweekformatday = new SimpleDateFormat("EEE",
                      Locale.getDefault());
                  day = simpleweekformatday.format(simpleweekformatday.parse(day));
              }
            } catch (ParseException e) {
              SemLog.d(TAG, "ParseException " + e.toString());
          }
            // The condition reduces to a Saturday entry whose index is not "6", or a Sunday entry
            // whose index is "0". If several entries match, the last one wins because each
            // overwrites the weekend fields. Example: when entry "0" is a Sunday it fills the
            // fields, and a Saturday at index "6" is skipped.
            if ("Forecast For Weekend".equals(response.getAction())) { 
                if((day.contains(getResources().getString(R.string.sat1)) && !index.equals("0") 
                       && !index.equals("6"))                     
                    || (day.contains(getResources().getString(R.string.sat1)) && index.equals("0")) 
                    || (day.contains(getResources().getString(R.string.sun1))  && index.equals("0")))
                {
                   //fill max and min temp and date
                    String max = String.valueOf(response.getDayTime().get(i).getDayHigh());
                    String min = String.valueOf(response.getDayTime().get(i).getDayLow());
                    maxTemperatureWeekEnd.setText(DEFAULT_TEMPERATURE.equals(max) ? "N/A" : max);
                    minTemperatureWeekEnd.setText(DEFAULT_TEMPERATURE.equals(min) ? "N/A" : min);
                    if (DEFAULT_TEMPERATURE.equals(max)) {
                        maxTemperatureWeekEnd.setCompoundDrawables(null, null, null, null);
                    } 
                    // The date label shows the date of the matched weekend entry, not today's
                    // date.
                    mCurrentDate.setText(DateFormatUtil.getDateFormatForWeatherClock(mContext, date));
                }
                // In weekend mode entry 0 never goes into the strip, on any device.
                if (i != 0) {
                    fillForecastStrip(i, date, day, response);
                }
            } else {  
                // In weekday mode entry 0 supplies the date label, and it appears in the strip
                // only on Chinese devices, where fillForecastStrip maps it to cell 0.
                if ((i == 0))  {
                 //fill date
                    mCurrentDate.setText(DateFormatUtil.getDateFormatForWeatherClock(mContext, date));
                    // on Chinese devices the current day is also shown in the strip
                    if(AppUtility.isChineseDevice())
                         {
                         fillForecastStrip(i, date, day, response);
                         }
                 } else { 
                     fillForecastStrip(i, date, day, response);
                 }
            }
        } 
    }  
    
    /**
     * Writes day entry i into one strip cell: the day name over a grey date, a small weather icon,
     * and the entry's high and low into the graph arrays at the same slot.
     */
    public void fillForecastStrip(int i, Date date, String day, WeatherData response){
        int index ;
        // Chinese devices map entry i to cell i; other devices map it to cell i-1. For example,
        // entry 1 fills cell 0 on a non-Chinese device, and entry 0 there would give index -1.
        if(AppUtility.isChineseDevice())
        {
            index = i;
        }
        else
        {
            index = i - 1;
        }
        // This caps the strip at six cells: entry 7 on a non-Chinese device, or entry 6 on a
        // Chinese one, is dropped here.
        if (index >= weekday.size()) {
            return;
        }

        // Defaults to the current time when date is null, but the text below is written only when
        // a date exists; the icon and temperatures are written either way.
        Calendar cal = Calendar.getInstance();

        if (date != null) {
            cal.setTime(date);
        }
        SVoiceLog.info(TAG, "index : " + index);
        weekday.get(index).setTextColor(textColor);
        simpleMonthformatday.setTimeZone(TimeZone.getDefault());

        if (date != null) {
            // For zh-CN and ja-JP the name comes from the days array at DAY_OF_WEEK minus one.
            // Calendar numbers Sunday as 1, so a Monday (2) reads slot 1.
            if (locale.equals("zh-CN") || locale.equals("ja-JP")) {
                dayWeek = cal.get(Calendar.DAY_OF_WEEK);
                mDaysArray = getResources().getStringArray(R.array.days);
                day = mDaysArray[dayWeek - 1];
            }

            // The cell text becomes the day name, a line break and the grey M/d date, e.g. "Tue"
            // over "3/5".
            weekday.get(index).setText("" + day);
            weekday.get(index).setTextColor(textColor);
            SpannableString span = new SpannableString(
                    simpleMonthformatday.format(cal.getTime()));
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#6f6f6f")),
                    0, simpleMonthformatday.format(cal.getTime())
                            .length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            weekday.get(index).append("\n");
            weekday.get(index).append(span);
        }

        // The 27 dp icon size is converted to pixels, e.g. 81 px at density 3.
        int dimension = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 27, getResources()
                        .getDisplayMetrics());
        
        // A non-numeric provider day code makes parseInt throw NumberFormatException out of this
        // method.
        Drawable dr = getResources().getDrawable(
                WeatherInfoUtil
                        .getWeatherDrawableSmallSize(Integer
                                .parseInt(response.getDayTime().get(i).getProviderDayCode())));

        dr.setBounds(0, 0, dimension, dimension);
        weekday.get(index).setCompoundDrawables(null, dr, null, null);
        // If reading the high or low throws IllegalArgumentException, both slots for this cell
        // become 0.
        try {
            int minTemp = response.getDayTime().get(i).getDayLow();
            int maxTemp = response.getDayTime().get(i).getDayHigh();
            min_temp[index] = minTemp;
            max_temp[index] = maxTemp;
        } catch (IllegalArgumentException e) {
            min_temp[index] = 0;
            max_temp[index] = 0;
        }
       
    }

}
