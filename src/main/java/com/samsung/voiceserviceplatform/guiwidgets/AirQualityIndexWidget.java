/*
 * Shows one weather record's air quality as a place-and-time line, the numeric index, a category
 * label coloured by band, and a pointer on a CustomAqiRangeLayout. onFinishInflate looks up the
 * four child views. initialize and onUpdateWidget both hand a record to setData, which writes to
 * those views. The view fields stay null until inflation finishes, so setData must not run before
 * then. The WidgetDecorator and WidgetActionListener passed to initialize are not kept.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.vsf.database.WeatherData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

public class AirQualityIndexWidget extends Widget<WeatherData>{

    private Context mContext;

    private TextView mAirQualityCategory;
    private TextView mAirQualityIndex;
    private TextView mCityNameTime;

    private WeatherData mData;
    private int mAppID;

    private CustomAqiRangeLayout customAqiRangeLayout;

    public AirQualityIndexWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mAirQualityCategory = (TextView) findViewById(R.id.air_quality_category);
        mAirQualityIndex = (TextView) findViewById(R.id.air_quality_index);
        mCityNameTime = (TextView) findViewById(R.id.city_name_time);
        customAqiRangeLayout = (CustomAqiRangeLayout) findViewById(R.id.aqi_range_layout);


    }

    /**
     * A null record only stores the app id and leaves the views as they are.
     */
    public void initialize(WeatherData object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
       mAppID = AppID;
        if (object != null) {
            mData = object;
            setData(mData);
        }
    }

    @Override
    public int getApplicationId() {
        return 0;
    }


    /**
     * A null argument skips the update, and an object that is not a WeatherData fails the cast
     * with ClassCastException. The method always returns null.
     */
    public View onUpdateWidget(Object data) {
        cancelRetire();
        if (data != null) {
            setData((WeatherData)data);

        }
        return null;
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public int getWidgetId() {
        return 0;
    }

    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {

    }

    void setData(WeatherData data) {

        // When the time string is null, only the place name is shown.
        String currentTime = DateFormatUtil.getTimeForAirQualityIndexWidget(data.getObservationDate());

        String placeName = data.getPlaceName();

        if(currentTime == null) {
            mCityNameTime.setText(placeName);
        } else {
            // The time string must contain at least two space-separated tokens. The second token
            // is shown before the first with no space between them, so "a b" gives "place ba".
            String[] aqiTime = currentTime.split(" ");
            mCityNameTime.setText(placeName+" "+aqiTime[1] + aqiTime[0]);
        }


        String strAirQualityIndex = data.getAirQualityIndex();
        if (strAirQualityIndex != null && !strAirQualityIndex.isEmpty()) {

            mAirQualityIndex.setText(strAirQualityIndex);

            // Integer.parseInt throws NumberFormatException for text such as "12.5" or " 40", and
            // that exception propagates out of setData.
            int airQualityIndex = Integer.parseInt(strAirQualityIndex);

            // The bands are inclusive: 50 falls in the first band, 51 in the second, 300 in the
            // fifth, and 301 or more in the last. A negative index matches no band, so the label
            // keeps its previous text and colours, but the range layout still receives the value.
            if (airQualityIndex >= 0 && airQualityIndex <= 50) {

                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_good));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_good_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_good_color));

            } else if (airQualityIndex >= 51 && airQualityIndex <= 100) {

                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_moderate));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_moderate_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_moderate_color));

            }  else if (airQualityIndex >= 101 && airQualityIndex <= 150) {

                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_lightly_polluted));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_lightly_polluted_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_lightly_polluted_color));

            }  else if (airQualityIndex >= 151 && airQualityIndex <= 200) {

                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_moderately_polluted));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_moderately_polluted_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_moderately_polluted_color));

            }   else if (airQualityIndex >= 201 && airQualityIndex <= 300) {

                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_highly_polluted));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_heavily_polluted_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_heavily_polluted_color));

            } else if(airQualityIndex > 300) {
                mAirQualityCategory.setText(getResources().getString(R.string.air_quality_severely_polluted));
                mAirQualityCategory.setTextColor(getResources().getColor(R.color.aqi_severely_polluted_color));
                mAirQualityIndex.setTextColor(getResources().getColor(R.color.aqi_severely_polluted_color));

            }
            // Every parsed value is passed on unchanged, whether or not it matched a band.
            customAqiRangeLayout.setAirQualityIndex(airQualityIndex);

        } else {
            // Without index text, the number and category views keep their old contents and the
            // range layout is given the fixed value 125.
            customAqiRangeLayout.setAirQualityIndex(125);
        }
        // In both branches this call comes only after setAirQualityIndex has been called.
        customAqiRangeLayout.setRangePointer();

    }
}
