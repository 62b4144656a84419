/*
 * Renders flight search results as a header plus a list of flight rows. The header shows the
 * flight date in two text views and a "departure to arrival" title, and the rows are built by a
 * nested adapter. initialize stores the app id as the view tag and then fills the views, so
 * onFinishInflate must already have run: setData writes to the header views that it looks up. Each
 * row is styled from its state code, stop count and day change, and its airline logo is loaded
 * asynchronously and matched back to the row by a tag. The list height is fixed to the measured
 * height of its first rows, and each row click is reported with a 1-based index.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.AsyncImageLoader;
import com.samsung.voiceserviceplatform.ui.N66_ResponseHandler;
import com.samsung.vsf.database.FlightData;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.List;
import java.util.Locale;

public final class SamsungFlightCitySearchWidget extends Widget<FlightData> {
	private final static String TAG = "FlightManagerListWidget" ;
	private Context mContext ;
	private ListView listView ;
	private TextView flightTitle;
	private TextView FlightDate_up, FlightDate_down ;
	/**
	 * Created anew on every setData call and kept so the height calculation and the list share one
	 * adapter.
	 */
	private FlightAdapter listAdapter ;
	private int appID;
	public SamsungFlightCitySearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		flightTitle = (TextView) findViewById(R.id.flight_title);
		FlightDate_up = (TextView) findViewById(R.id.flightdate_up);
		FlightDate_down = (TextView) findViewById(R.id.flightdate_down);
	}
	
	/**
	 * Builds one freshly inflated row per position. When type is 1, the first row's departure code
	 * and the last row's arrival code are recoloured; this widget passes 2, so no row is
	 * recoloured.
	 */
	public static class FlightAdapter extends BaseAdapter {
		private List<FlightData.FlightItems> infos = null;
		/**
		 * This field and the view fields below hold whichever row getView built last.
		 * SetStopVisibility, SetAddDay and SetState act on them, so they are only meaningful when
		 * called from inside getView after the lookups.
		 */
		private FlightData.FlightItems info = null;
		private LayoutInflater inflater;
		private LinearLayout linearLayout;
		private Context context;
		private int resource;
		private TextView FlightNo;
		private TextView Stop;
		private TextView FlightState;
		private TextView FlightStateBg;
		private ImageView FlightComlogo;
		private TextView FlightCompany;
		private TextView FlightDisplay_DepTime;
		private TextView FlightDisplay_ArrTime;
		private TextView DistanceTime;
		private TextView FlightDepCode;
		private TextView FlightArrCode;
		private TextView FlightDepTerminal;
		private TextView FlightArrTerminal;
		private TextView AddDay;
		private AsyncImageLoader loader;
		private int type;
		
		public FlightAdapter(Context context, int resource, List<FlightData.FlightItems> objects, int type) {	
			this.resource = resource;
			this.context = context;
			this.infos = objects;
			loader = new AsyncImageLoader();
			this.type = type;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so every call inflates a new row into a new LinearLayout and
		 * returns that wrapper.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			info = (FlightData.FlightItems) this.getItem(position);
			linearLayout = new LinearLayout(context);
			String inString = Context.LAYOUT_INFLATER_SERVICE;
			inflater = (LayoutInflater) context.getSystemService(inString);
			inflater.inflate(resource, linearLayout, true);
			FlightNo = (TextView) linearLayout.findViewById(R.id.item_flightno);
			Stop = (TextView) linearLayout.findViewById(R.id.item_Stops);
			FlightState = (TextView) linearLayout.findViewById(R.id.item_flightstate);
			FlightStateBg = (TextView) linearLayout.findViewById(R.id.item_flightstate_bg);
			FlightComlogo = (ImageView) linearLayout.findViewById(R.id.item_flightcomlogo);
			FlightCompany = (TextView) linearLayout.findViewById(R.id.item_flightcompany);
			FlightDisplay_DepTime = (TextView) linearLayout.findViewById(R.id.item_deptime);
			FlightDisplay_ArrTime = (TextView) linearLayout.findViewById(R.id.item_arrtime);
			DistanceTime = (TextView) linearLayout.findViewById(R.id.item_distancetime);
			FlightDepCode = (TextView) linearLayout.findViewById(R.id.item_flightdepcode);
			FlightArrCode = (TextView) linearLayout.findViewById(R.id.item_flightarrcode);
			FlightDepTerminal = (TextView) linearLayout.findViewById(R.id.item_flightdepterminal);
			FlightArrTerminal = (TextView) linearLayout.findViewById(R.id.item_flightarrterminal);
			AddDay = (TextView) linearLayout.findViewById(R.id.item_addday);
			
			FlightNo.setText(info.getFlightNo());
			FlightCompany.setText(info.getFlightCompany());
			DistanceTime.setText(info.getDistanceTime());

			// An empty airport or terminal string leaves the text the layout already provides.
			if (info.getDepAirport().length() != 0) {
				FlightDepCode.setText(info.getDepAirport());
			}
			
			if (type == 1) {
				if (position == 0) {
					FlightDepCode.setTextColor(Color.parseColor("#0299b6"));;
				}
				if (position == getCount() - 1) {
					FlightArrCode.setTextColor(Color.parseColor("#0299b6"));;
				}
			}

			if (info.getArrAirport().length() != 0) {
				FlightArrCode.setText(info.getArrAirport());
			}

			// The plain terminal goes to the arrival slot and the "H" terminal goes to the
			// departure slot.
			if (info.getFlightTerminal().length() != 0) {
				FlightArrTerminal.setText(info.getFlightTerminal());
			}

			if (info.getFlightHTerminal().length() != 0) {
				FlightDepTerminal.setText(info.getFlightHTerminal());
			}

			FlightDisplay_DepTime.setText(info.getTimeHM(info.getdepDisplayTime()));

			// For state "BJ" the arrival display time is shown as given, with no hour-minute
			// formatting and no day-change badge.
			if (info.getStatecode().equalsIgnoreCase("BJ")) {
				FlightDisplay_ArrTime.setText(info.getarrDisplayTime());
			} else {
				FlightDisplay_ArrTime.setText(info.getTimeHM(info.getarrDisplayTime()));
				SetAddDay(info.getdepDisplayTime(), info.getarrDisplayTime());
			}
			SetStopVisibility(info.getStop());
			SetState(info.getStatecode());

			String imgUrl = info.getFlightComlogo();
			// The tag is the URL followed by the position, so for row 3 it ends in "3". The
			// callback looks the row up again by that tag under the parent, and if no view carries
			// it any more, the loaded image is dropped.
			FlightComlogo.setTag(imgUrl + position);
			Drawable cachedImage = loader.loadDrawable(imgUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) parent.findViewWithTag(imageUrl + position);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// An image already held by the loader is applied at once, without waiting for the
			// callback.
			if (cachedImage != null) {
				FlightComlogo.setImageDrawable(cachedImage);
			}
			
			return linearLayout;
		}

		/**
		 * A stop value of "0" or an empty string hides the badge but keeps its space. In a "zh"
		 * locale only the stop word is shown; otherwise the count is prepended, so "1" becomes "1"
		 * followed by the stop string.
		 */
		public void SetStopVisibility(String stopnum) {
			Locale locale = Locale.getDefault();
			String Language = locale.getLanguage();
			if (stopnum.equalsIgnoreCase("0") || stopnum.equals("")) {
				Stop.setVisibility(View.INVISIBLE);
			} else {
				Stop.setVisibility(View.VISIBLE);
				if (Language.equalsIgnoreCase("zh")) {
					Stop.setText(N66_ResponseHandler.getApplicationContext().getString(R.string.stop));
				} else {
					Stop.setText(stopnum + N66_ResponseHandler.getApplicationContext().getString(R.string.stop));
				}
			}
		}
		
		/**
		 * The two times are compared by their getTimeD values, ignoring case. Any difference shows
		 * "+1", however many days apart the times are.
		 */
		public void SetAddDay(String deptime, String arrtime) {
			if (info.getTimeD(deptime).equalsIgnoreCase(info.getTimeD(arrtime))) {
				AddDay.setVisibility(View.GONE);
			} else {
				AddDay.setVisibility(View.VISIBLE);
				AddDay.setText("+1");
			}
		}

		/**
		 * Each group of codes sets both the label's drawable and the strip colour. A code not
		 * listed leaves the row's layout defaults in place.
		 */
		public void SetState(String flightstatecode) {
			switch (flightstatecode) {
			case "JH":
				FlightState.setText(info.getFlightState());
				FlightState.setBackgroundResource(R.drawable.tw_btn_schedule);
				FlightStateBg.setBackgroundColor(Color.parseColor("#fdd82e"));
				break;
			case "BJ":
			case "QF":
			case "DT":
				FlightState.setText(info.getFlightState());
				FlightState.setBackgroundResource(R.drawable.tw_btn_enroute);
				FlightStateBg.setBackgroundColor(Color.parseColor("#2dcf3d"));
				break;
			case "QX":
			case "YW":
				FlightState.setText(info.getFlightState());
				FlightState.setBackgroundResource(R.drawable.tw_btn_cancel);
				FlightStateBg.setBackgroundColor(Color.parseColor("#ff0000"));
				break;
			}
		}
	}

	// Sizes the list to its rows, showing at most five of them
	private static void setListViewHeightBasedOnChildren(FlightAdapter listAdapter, ListView listView) {
		// Example with 3 rows each 100 px tall and a 2 px divider: 300 + 2 × 2 = 304. With 5 or
		// more rows, only the first five rows plus four dividers are counted.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (listAdapter.getCount() < 5) {
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Each measurement calls getView again, which inflates a throwaway row and also
				// starts a logo load for it.
				View listItem = listAdapter.getView(i, null, listView);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		} else  {
			for (int i = 0; i < 5; i++) {
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			params.height = totalHeight + (listView.getDividerHeight() * (4));
		}
		listView.setLayoutParams(params);
	}

	/**
	 * decor and listener are not used. The app id becomes the view tag before the data is bound.
	 */
	public void initialize(FlightData object, WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {
		appID = ApplicationID;
		setTag(appID);
		setData(object);
	}

	/**
	 * With null data, only an error is logged and the header and list keep their previous content.
	 */
	private void setData(FlightData object) {
		if (object == null) {
			Log.e(TAG, "flight search error,flight data is null");
			return;
		} else {
			FlightDate_up.setText(object.getFlightDate());
			FlightDate_down.setText(object.getFlightDate());
			flightTitle.setText(object.getFlightDepCity() + " " + mContext.getString(R.string.to) + " " + object.getFlightArrCity());
			listView =  (ListView) findViewById(R.id.flight_listview);
			// Type 2 means no row gets the highlight colours.
			listAdapter = new FlightAdapter(this.mContext,
					R.layout.item_flight_info,
					object == null ? null : object.getmFlightItems(), 2);
			listView.setAdapter(listAdapter);
			setListViewHeightBasedOnChildren(listAdapter, listView);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is reported 1-based as a string, so the first row sends "1".
					handleUserClickEvents(new UserClickEventDetails("Flight","selectListItem", ""+(position+1)));
				}
			});
		}
	}

	public View onUpdateWidget(Object object) {
		return null;
	}

	public void onRetireWidget(Object object) {
	}

	/**
	 * Returns a constant 0; appID is kept only as the view's tag.
	 */
	public int getApplicationId() {		
		return 0;
	}

	public int getWidgetId() {
		return 0;	
	}

	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
		DataUploadManager.getInstance().sendUserClickEvent(249,
				mClickEventDetails);
	}
}
