/*
 * Shows one flight's itinerary: a list of its stop legs plus a summary row for the whole trip,
 * filled from a FlightData passed to initialize. setData splits the data's item list, using the
 * last item as the summary and the rest as stops. It sizes the stop ListView to its full content
 * height and wires clicks on both parts to report a 1-based item position under event id 249.
 * setSumData fills the summary views and hands the stop label, next-day marker and progress bar to
 * the public Set methods. Views are looked up in onFinishInflate, so initialize must come after
 * inflation.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AsyncImageLoader;
import com.samsung.vsf.database.FlightData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SamsungFlightStopWidget extends Widget<FlightData> {
	private ListView listView;
	private SeekBar seekBar;
	private TextView FlightNo;
	private TextView FlightCompany;
	private TextView FlightDepCode;
	private TextView FlightArrCode;
	private TextView FlightDisplay_DepTime;
	private TextView FlightDisplay_ArrTime;
	private TextView DistanceTime;
	private TextView Stop;
	private TextView FlightDepTerminal;
	private TextView FlightArrTerminal;
	private LinearLayout sumLayout;
	private TextView AddDay;
	private TextView flightDate_down;
	private SamsungFlightCitySearchWidget.FlightAdapter listAdapter;
	private ImageView FlightComlogo;
	private AsyncImageLoader loader;
	/**
	 * Application ID passed to initialize; it becomes the view tag, while getApplicationId still
	 * returns 0.
	 */
	private int appID = 0;
	private ArrayList<FlightData.FlightItems> stopInfos=new ArrayList<FlightData.FlightItems>();
	private static final String TAG = "FlightManagerListWidget";
	private Context mContext;
	public SamsungFlightStopWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public int getApplicationId() {
		return 0;
	}

	@Override
	public int getWidgetId() {
		return 0;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flightDate_down = (TextView)findViewById(R.id.stop_flightdate_down);
		FlightNo = (TextView)findViewById(R.id.item_stop_flightno);
		Stop = (TextView)findViewById(R.id.stop_list_Stops);
		seekBar = (SeekBar)findViewById(R.id.item_stop_seekbar);
		FlightComlogo = (ImageView)findViewById(R.id.item_stop_flightcomlogo);
		FlightCompany = (TextView)findViewById(R.id.item_stop_flightcompany);
		FlightDisplay_DepTime = (TextView)findViewById(R.id.item_stop_deptime);
		FlightDisplay_ArrTime = (TextView)findViewById(R.id.item_stop_arrtime);
		DistanceTime = (TextView)findViewById(R.id.item_stop_distancetime);
		FlightDepCode = (TextView)findViewById(R.id.item_stop_flightdepcode);
		FlightArrCode = (TextView)findViewById(R.id.item_stop_flightarrcode);
		FlightDepTerminal = (TextView)findViewById(R.id.item_stop_flightdepterminal);
		FlightArrTerminal = (TextView)findViewById(R.id.item_stop_flightarrterminal);
		AddDay = (TextView)findViewById(R.id.item_stop_addday);
		sumLayout = (LinearLayout) findViewById(R.id.stop_below_item);
	}

	/**
	 * Makes the ListView tall enough to show every row without scrolling by measuring each row
	 * with unspecified specs (measure(0, 0)) and adding the dividers between rows. For example, 3
	 * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. A null adapter leaves the
	 * height unchanged.
	 */
	private static void setListViewHeightBasedOnChildren(SamsungFlightCitySearchWidget.FlightAdapter listAdapter, ListView listView) {
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}
	
	@Override
	public void initialize(FlightData object, WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {
		appID = ApplicationID;
		setTag(appID);
		setData(object);
	}
	
	private void setData(FlightData object){
		// A null object is only logged, leaving the views as inflated.
		if(object == null){
			Log.e(TAG, "flight search error,flight data is null");
		}else{
			flightDate_down.setText(object.getFlightDate());
			// The item list must not be empty, since its last entry is read as the trip summary.
			stopInfos=object.getmFlightItems();
			// The last item is the summary of the whole trip, the rest are the stops
			FlightData.FlightItems sumInfo=stopInfos.get(stopInfos.size()-1);
			stopInfos.remove(stopInfos.size()-1);
			listView = (ListView) findViewById(R.id.flight_stop_listview);
			listAdapter = new SamsungFlightCitySearchWidget.FlightAdapter(mContext, R.layout.item_flight_info,stopInfos, 1);
			// Height is computed from the adapter itself, so it can run before the adapter is
			// attached.
			setListViewHeightBasedOnChildren(listAdapter, listView);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,int position, long arg3) {
					handleUserClickEvents(new UserClickEventDetails("Flight", "selectListItem","" + (position + 1)));
				}
			});
			setSumData(sumInfo);
			sumLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The summary sits after the stops, so its reported position is one past the
					// last stop; with 2 stops it reports 3.
					handleUserClickEvents(new UserClickEventDetails(
							"Flight", "selectListItem", "" + (stopInfos.size()+1)));
				}
			});
		}
		
	}
	
	private void setSumData(FlightData.FlightItems info) {
		FlightNo.setText(info.getFlightNo());
		FlightCompany.setText(info.getFlightCompany());
		DistanceTime.setText(info.getDistanceTime());
		// Empty airport or terminal strings leave the view's inflated text in place.
		if(info.getDepAirport().length()!=0){
			FlightDepCode.setText(info.getDepAirport());
		}
		if(info.getArrAirport().length()!=0){
			FlightArrCode.setText(info.getArrAirport());
		}
		// The arrival terminal view takes getFlightTerminal and the departure terminal view takes
		// getFlightHTerminal.
		if(info.getFlightTerminal().length()!=0){
			FlightArrTerminal.setText(info.getFlightTerminal());
		}
		if(info.getFlightHTerminal().length()!=0){
			FlightDepTerminal.setText(info.getFlightHTerminal());
		}
		SetStopVisibility(info.getStop());
		loader = new AsyncImageLoader();
		FlightDisplay_DepTime.setText(info.getTimeHM(info.getdepDisplayTime())); 
		// For state code BJ the arrival time is shown unformatted and the +1 day marker is not
		// updated; other codes format it via getTimeHM and run SetAddDay.
		if(info.getStatecode().equalsIgnoreCase("BJ")){
			FlightDisplay_ArrTime.setText(info.getarrDisplayTime());
		}else{
			FlightDisplay_ArrTime.setText(info.getTimeHM(info.getarrDisplayTime()));
			SetAddDay(info.getdepDisplayTime(),info.getarrDisplayTime(), info);
		}
		SetSeekbarProgress(info.getStatecode(), info);
		String imgUrl = info.getFlightComlogo();
        // loadDrawable returns a cached logo at once when it has one; otherwise the callback sets
        // the logo once loading finishes.
        Drawable cachedImage = loader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {  
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {  
            	FlightComlogo.setImageDrawable(imageDrawable);
            }  
        });
        if (cachedImage != null) {  
        	FlightComlogo.setImageDrawable(cachedImage);
        }
	}	
	
	/**
	 * A count of "0" or an empty count makes the label INVISIBLE, keeping its space in the layout.
	 * When the default locale's language is zh the label shows only the stop string; otherwise the
	 * count is prefixed, so "2" gives "2" followed by that string.
	 */
	public void SetStopVisibility(String stopnum){
		Locale locale=Locale.getDefault();
		String Language=locale.getLanguage();
		if(stopnum.equalsIgnoreCase("0")||stopnum.equals("")){
			Stop.setVisibility(View.INVISIBLE);
		}else{
			Stop.setVisibility(View.VISIBLE);
			if(Language.equalsIgnoreCase("zh")){
				Stop.setText(mContext.getString(R.string.stop));
			}else{
				Stop.setText(stopnum+mContext.getString(R.string.stop));
			}
		}
	}
	
	/**
	 * Shows "+1" when getTimeD yields different values for departure and arrival, and removes the
	 * marker with GONE when they match.
	 */
	public void SetAddDay(String deptime,String arrtime,FlightData.FlightItems info){
		if(info.getTimeD(deptime).equalsIgnoreCase(info.getTimeD(arrtime))){
			AddDay.setVisibility(View.GONE);
		}else{
			AddDay.setVisibility(View.VISIBLE);
			AddDay.setText("+1");
		}
	}
	
	public void SetSeekbarProgress(String stateCode,FlightData.FlightItems info){
		Drawable img = getResources().getDrawable(R.drawable.tw_scrubber_progress_on);  
		// The bar is disabled so it only displays progress and cannot be dragged.
		seekBar.setEnabled(false);
		if(stateCode.equalsIgnoreCase("QF")){
			seekBar.setThumb(img);
			// The current time is formatted in GMT+8, so the departure offset passed to getdeltaT
			// is the departure zone minus 8.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String now = df.format(new Date());
			// Zones are parsed by stripping "GMT", so "GMT+9" gives 9.0 and "GMT-5" gives -5.0.
			float depTimeZone = Float.parseFloat(info.getDepCityTimeZone().replace("GMT", ""));  
			float arrTimeZone = Float.parseFloat(info.getArrCityTimeZone().replace("GMT", "")); 
			long temp = info.getdeltaT(info.getdepDisplayTime(), now, depTimeZone-8);
			long distanceTime = info.getdeltaT(info.getdepDisplayTime(), info.getarrDisplayTime(),depTimeZone-arrTimeZone);
			// The ratio is computed in long arithmetic before the cast, so temp 90 and
			// distanceTime 180 give 50.
			int progress=(int)(100*temp / distanceTime);
			seekBar.setProgress(progress);
		}else if(stateCode.equalsIgnoreCase("DT")){
			seekBar.setThumb(img);
			seekBar.setProgress(100);
		}else if(stateCode.equalsIgnoreCase("BJ")){
			// BJ shows the midpoint without the custom thumb; any other state code leaves the
			// progress unchanged.
			seekBar.setProgress(50);
		}
	}

	@Override
	public View onUpdateWidget(Object data) {
		return null;
	}

	@Override
	public void onRetireWidget(Object data) {
		
	}
	
	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails){
		// Every click in this widget is sent under event id 249.
		DataUploadManager.getInstance().sendUserClickEvent(249,mClickEventDetails);
	}
}
