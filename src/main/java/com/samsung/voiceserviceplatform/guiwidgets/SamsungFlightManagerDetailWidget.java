/*
 * Shows the details of the first flight in a FlightData: number, company, times, airports,
 * terminals, gate, baggage, check-in desk, stops, a day-change badge, a coloured status and a
 * progress bar. onFinishInflate looks up the views. initialize stores the app id as the view tag
 * and calls setData, which saves the first item in the items field. The progress, stop and
 * day-change helpers and the click listener all read that field later. Tapping the layout opens
 * the item's redirect URI as a new task, and the in-flight progress is worked out from the current
 * time and the two cities' time zones.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AsyncImageLoader;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.database.FlightData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SamsungFlightManagerDetailWidget extends Widget<FlightData> {
	private static final String TAG = "FlightDetailWidget";
	private Context mContext;	
	private TextView FlightNo, Stop, FlightState, FlightCompany, FlightDisplay_DepTime;
	private TextView AddDay, DistanceTime, DepCityTimeZone, ArrCityTimeZone,FlightArr, FlightDep;
	private TextView FlightDisplay_ArrTime, FlightDepCode, FlightArrCode, FlightDepTerminal, FlightDate;
	private TextView FlightArrTerminal, Gate, Baggate, Checkdesk;
	private ImageView FlightComlogo;
	private SeekBar Seekbar;
	private AsyncImageLoader loader;
	/**
	 * Set only by setData. It stays null if the data is empty, and then no click listener is
	 * attached.
	 */
	private FlightData.FlightItems items = null;
	private RelativeLayout detail_widget;
	private int appID;
	public SamsungFlightManagerDetailWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		loader = new AsyncImageLoader();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		FlightNo = (TextView) findViewById(R.id.FlightNo);
		Stop = (TextView) findViewById(R.id.Stops);
		FlightState = (TextView) findViewById(R.id.FlightState);
		FlightComlogo = (ImageView) findViewById(R.id.FlightComlogo);
		FlightCompany = (TextView) findViewById(R.id.FlightCompany);
		FlightDisplay_DepTime = (TextView) findViewById(R.id.FlightDeptime);
		FlightDisplay_ArrTime = (TextView) findViewById(R.id.FlightArrtime);
		DepCityTimeZone = (TextView) findViewById(R.id.DepCityTimeZone);
		DistanceTime = (TextView) findViewById(R.id.DistanceTime);
		ArrCityTimeZone = (TextView) findViewById(R.id.ArrCityTimeZone);
		FlightDep = (TextView) findViewById(R.id.FlightDep);
		FlightArr = (TextView) findViewById(R.id.FlightArr);
		FlightDepCode = (TextView) findViewById(R.id.FlightDepCode);
		FlightArrCode = (TextView) findViewById(R.id.FlightArrCode);
		FlightDepTerminal = (TextView) findViewById(R.id.FlightDepTerminal);
		FlightArrTerminal = (TextView) findViewById(R.id.FlightArrTerminal);
		Gate = (TextView) findViewById(R.id.Gate);
		Baggate = (TextView) findViewById(R.id.Baggate);
		Checkdesk = (TextView) findViewById(R.id.Checkdesk);
		FlightDate = (TextView) findViewById(R.id.FlightDate);
		Seekbar = (SeekBar) findViewById(R.id.seekbar);
		AddDay = (TextView) findViewById(R.id.AddDay);
		FlightComlogo = (ImageView)findViewById(R.id.FlightComlogo);
		detail_widget = (RelativeLayout) findViewById(R.id.detail_layout);
	}

	public void initialize(FlightData object, WidgetDecorator decor, WidgetActionListener listener, int AppID) {
		appID = AppID;
		setTag(appID);
		setData(object);
	}

	/**
	 * object must be non-null, because it is dereferenced before any check.
	 */
	private void setData(FlightData object) {
		final ArrayList<FlightData.FlightItems> data = object.getmFlightItems();
		if (data == null || data.isEmpty()) {
			Log.e(TAG, "object.getmFlightItems() return null");
			return;
		} else {
			items = data.get(0);
			if (items == null) {
				Log.e(TAG, "object.getmFlightItems().get(0) return null");
				return;
			} else {
				// Without an explicit flight date, the header falls back to the planned departure
				// date formatted by getDate.
				if (object.getFlightDate() != null)
					FlightDate.setText(object.getFlightDate());
				else
					FlightDate.setText(getDate(items.getFlightDeptimePlan()));				
				FlightNo.setText(items.getFlightNo());
				FlightState.setText(items.getFlightState());
				setStateColor(items.getStatecode());
				FlightCompany.setText(items.getFlightCompany());
				DepCityTimeZone.setText(items.getDepCityTimeZone());
				DistanceTime.setText(items.getDistanceTime());
				ArrCityTimeZone.setText(items.getArrCityTimeZone());
				FlightDep.setText(items.getFlightDep());
				FlightArr.setText(items.getFlightArr());
				FlightDepCode.setText(items.getDepAirport());
				FlightArrCode.setText(items.getArrAirport());

				// Empty strings leave the layout's own text in the terminal, gate, baggage and
				// check-in fields.
				if (items.getFlightTerminal().length() != 0) {
					FlightArrTerminal.setText(items.getFlightTerminal());
				}
				if (items.getFlightHTerminal().length() != 0) {
					FlightDepTerminal.setText(items.getFlightHTerminal());
				}
				if (items.getGate().length() != 0) {
					Gate.setText(items.getGate());
				}
				if (items.getBaggage().length() != 0) {
					Baggate.setText(items.getBaggage());
				}
				if (items.getChkdesk().length() != 0) {
					Checkdesk.setText(items.getChkdesk());
				}
				FlightDisplay_DepTime.setText(items.getTimeHM(items.getdepDisplayTime()));				
				// As in the list rows, "BJ" shows the raw arrival display time and skips the "+1"
				// badge.
				if (items.getStatecode().equalsIgnoreCase("BJ")) {
					FlightDisplay_ArrTime.setText(items.getarrDisplayTime());
				} else {
					FlightDisplay_ArrTime.setText(items.getTimeHM(items.getarrDisplayTime()));
					SetAddDay(items.getdepDisplayTime(), items.getarrDisplayTime());
				}
				SetSeekbarProgress(items.getStatecode());
				SetStopVisibility(items.getStop());

				String imgUrl = items.getFlightComlogo();
				// Only one logo exists here, so the URL alone is the tag, and the callback
				// searches this widget for it.
				FlightComlogo.setTag(imgUrl);
				Drawable cachedImage = loader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {					
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}			
					}
				});
				if (cachedImage != null) {
					FlightComlogo.setImageDrawable(cachedImage);
				}
			
				detail_widget.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any failure, whether from parsing the URI or from no app being able
							// to handle it, is caught and only logged.
							Intent launchUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(items.getRedirectURI()));
							launchUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
							// The static flag is set before the launch is attempted.
							SVoiceMainActivity.mLaunchActivityFromSVoice = true;
							mContext.startActivity(launchUrl);
						} catch(Exception e) {
							Log.e(TAG,"cannot find flight manager in phone");
						}
					}
				});

			}
		}
	}

	public View onUpdateWidget(Object object) {
		return null;
	}

	public void onRetireWidget(Object object) {
	}

	public int getApplicationId() {	
		return 0;
	}

	public int getWidgetId() {
		// Returns 1, while the search widget returns 0.
		return 1;
	}

	@Override
	public void handleUserClickEvents(
			UserClickEventDetails mClickEventDetails) {
	}

	/**
	 * Only the text colour changes. A code that is not listed keeps the layout's colour.
	 */
	public void setStateColor(String stateCode) {
		switch (stateCode) {
		case "JH":
			FlightState.setTextColor(Color.parseColor("#fdd82e"));
			break;
		case "QF":
		case "DT":
		case "BJ":
			FlightState.setTextColor(Color.parseColor("#2dcf3d"));
			break;
		case "QX":
		case "YW":
			FlightState.setTextColor(Color.parseColor("#ff0000"));
			break;
		}
	}

	/**
	 * The bar is disabled, so it only displays status. "QF" and "DT" swap in the filled thumb,
	 * "BJ" uses half progress with the default thumb, and any other code leaves the progress
	 * unchanged.
	 */
	public void SetSeekbarProgress(String stateCode) {
		Drawable img;
		img = getResources().getDrawable(R.drawable.tw_scrubber_progress_on);		
		Seekbar.setEnabled(false);
		if (stateCode.equalsIgnoreCase("QF")) {
			Seekbar.setThumb(img);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String now = df.format(new Date());
			// Offsets are parsed after "GMT" is stripped, so "GMT+9" gives 9.0 and "GMT-5" gives
			// -5.0.
			float depTimeZone = Float.parseFloat(items.getDepCityTimeZone().replace("GMT", ""));
			float arrTimeZone = Float.parseFloat(items.getArrCityTimeZone().replace("GMT", ""));			
			// Elapsed time from departure to now. The offset for now is depTimeZone - 8, so "now"
			// is the current time formatted in GMT+8.
			long temp = items.getdeltaT(items.getdepDisplayTime(), now, depTimeZone - 8);
			// Total flight length, using the departure-minus-arrival zone difference as the
			// offset.
			long DistanceTime = items.getdeltaT(items.getdepDisplayTime(), items.getarrDisplayTime(), depTimeZone - arrTimeZone);;
			// Multiplying before dividing keeps integer precision: 120 elapsed of 480 total gives
			// 25. The value is passed on without clamping.
			int progress = (int) (100 * temp / DistanceTime);
			Seekbar.setProgress(progress);

		} else if (stateCode.equalsIgnoreCase("DT")) {
			Seekbar.setThumb(img);
			Seekbar.setProgress(100);
		} else if (stateCode.equalsIgnoreCase("BJ")) {
			Seekbar.setProgress(50);
		}

	}

	/**
	 * Same rule as in the search widget's adapter, but the stop word comes from this widget's own
	 * context.
	 */
	public void SetStopVisibility(String stopnum) {
		Locale locale = Locale.getDefault();
		String Language = locale.getLanguage();
		if (stopnum.equalsIgnoreCase("0") || stopnum.equals("")) {
			Stop.setVisibility(View.INVISIBLE);
		} else {
			Stop.setVisibility(View.VISIBLE);
			if (Language.equalsIgnoreCase("zh")) {
				Stop.setText(mContext.getString(R.string.stop));
			} else {
				Stop.setText(stopnum + mContext.getString(R.string.stop));
			}
		}
	}

	/**
	 * Reads items, so it is only valid after setData has assigned it.
	 */
	public void SetAddDay(String deptime, String arrtime) {
		if (items.getTimeD(deptime).equalsIgnoreCase(items.getTimeD(arrtime))) {
			AddDay.setVisibility(View.GONE);
		} else {
			AddDay.setVisibility(View.VISIBLE);
			AddDay.setText("+1");
		}
	}
	/**
	 * Returns null for null or empty input. If parsing fails, the current date is shown instead.
	 */
	public String getDate(String date) {
		String s = null;
		if(date!= null && !date.isEmpty()){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date tempTime = new Date();
		try{
			tempTime = sdf.parse(date);
		} catch(ParseException e) {
			e.printStackTrace();
		}
		String mDisplayPattern = "EEEMMMMd";
		Locale mCurrentLocale = Locale.getDefault();
		// Asks the default locale for its best ordering of weekday, full month name and day of
		// month.
		String displayTemplate = DateFormat.getBestDateTimePattern(mCurrentLocale, mDisplayPattern);
		SimpleDateFormat mDisplayFormat = new SimpleDateFormat(displayTemplate, mCurrentLocale);
		s = mDisplayFormat.format(tempTime);}
		return s; 
	}
}
