/*
 * Marks where an air-quality index falls on a six-band scale: the caller stores the index with
 * setAirQualityIndex, then setRangePointer makes the marker image of the matching band visible.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.voiceserviceplatform.R;

public class CustomAqiRangeLayout extends RelativeLayout
{

	public CustomAqiRangeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Defaults to 0, which selects the green band if setRangePointer runs before any index is set.
	 */
	private int airQualityIndex = 0;

	public void setAirQualityIndex(int airQualityIndex) {
		this.airQualityIndex = airQualityIndex;
	}

	private ImageView green_marker;
	private ImageView yellow_marker;
	private ImageView orange_marker;
	private ImageView red_marker;
	private ImageView magenta_marker;
	private ImageView brown_marker;


	/**
	 * Marker views must be bound here before setRangePointer is called.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		green_marker = (ImageView)findViewById(R.id.green_marker);
		yellow_marker = (ImageView)findViewById(R.id.yellow_marker);
		orange_marker = (ImageView)findViewById(R.id.orange_marker);
		red_marker = (ImageView)findViewById(R.id.red_marker);
		magenta_marker = (ImageView)findViewById(R.id.magenta_marker);
		brown_marker = (ImageView)findViewById(R.id.brown_marker);
	}

	public void setRangePointer() {
		// Bands are 0–50 green, 51–100 yellow, 101–150 orange, 151–200 red, 201–300 magenta and
		// above 300 brown; for example, 120 shows orange. A negative index shows nothing. Markers
		// are only made visible, never hidden.
		if(airQualityIndex >= 0 && airQualityIndex <= 50)
			green_marker.setVisibility(VISIBLE);
		else if(airQualityIndex >= 51 && airQualityIndex <= 100)
			yellow_marker.setVisibility(VISIBLE);
		else if(airQualityIndex >= 101 && airQualityIndex <= 150)
			orange_marker.setVisibility(VISIBLE);
		else if(airQualityIndex >= 151 && airQualityIndex <= 200)
			red_marker.setVisibility(VISIBLE);
		else if(airQualityIndex >= 201 && airQualityIndex <= 300)
			magenta_marker.setVisibility(VISIBLE);
		else if(airQualityIndex > 300 )
			brown_marker.setVisibility(VISIBLE);

	}

}
