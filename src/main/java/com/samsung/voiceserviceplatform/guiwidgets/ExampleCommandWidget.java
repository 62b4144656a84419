/*
 * Builds an expandable help list. On inflation it loads items from WCISData and adds one row per
 * item to the wycs_top_list layout, each with a title, an example line, a tinted icon and a hidden
 * block of detail examples. Tapping a row toggles its detail block, rotates its expander icon and
 * collapses any other open row, so expandedView tracks at most one open row. After each toggle, a
 * 100 ms delayed task scrolls the enclosing ScrollView to bring the open row into view.
 * resetExpandableItem collapses the open row from outside by replaying its click.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.WCISData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ExampleCommandWidget extends Widget implements
		View.OnClickListener {
	private static final String TAG = "ExampleCommandWidget";
	private LinearLayout lv;
	private WCISData wcisData = new WCISData();
	/**
	 * Static, so the most recently tapped row is shared by every instance; the delayed scroll only
	 * checks that it is not null.
	 */
	static View view;
	/**
	 * Set in onAttachedToWindow and read by the delayed scroll in each row's click handler, so
	 * scrolling relies on the widget having been attached.
	 */
	private ExampleCommandWidget instance;
	private ScrollView parentscrollView;
	private int appID;
	/**
	 * Starts at 160 pixels and is replaced on each row tap by the integer part of the display
	 * density times 25; for example, density 2.625 gives 2 × 25 = 50. It is subtracted in the
	 * scroll done by onClick.
	 */
	private int offsetLt03 = 160;
	private View selectedView;
	private final Context mContext;

	/**
	 * Id given to the last row, and only when the list has two or more rows; both click handlers
	 * use it to keep that row's divider invisible.
	 */
	private final int WIDGET_LAST_ROW = 1001;
	/**
	 * Row whose detail block is open, or null; opening a row first closes the one stored here.
	 */
	private View expandedView = null;

	public ExampleCommandWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Looks two levels up, so parentscrollView is set only when the grandparent is a
		// ScrollView. Otherwise it stays null and row taps do not scroll.
		final ViewParent v = (this.getParent()).getParent();
		if (v instanceof ScrollView)
			parentscrollView = (ScrollView) v;
		instance = this;
	}

	@Override
	public void onClick(final View v) {

		// Expects v to be a row containing the header1_examples block. That block's visibility,
		// not the selected state, decides whether the row opens or closes.
		LinearLayout header1_examples = (LinearLayout) v
				.findViewById(R.id.header1_examples);
		View divider1 = v.findViewById(R.id.wcis_widget_row_divider1);

		v.setSelected(!v.isSelected());

		// This code is to set the background image of the expander icon.
		if (this.findViewById(R.id.help_expander_icon) != null) {
			// Resets the first expander icon found in this widget to the open image, before the
			// tapped row's icon is set from its new selected state.
			ImageView imageView = (ImageView) this
					.findViewById(R.id.help_expander_icon);
			imageView
					.setBackgroundResource(R.drawable.tw_expander_open_default_holo_light);
		}

		// Change the icon according to the expanded/collapsed status.
		if (v.isSelected()) {
			v.findViewById(R.id.help_expander_icon)
					.setBackgroundResource(
							R.drawable.tw_expander_close_default_holo_light);
		} else {
			v.findViewById(R.id.help_expander_icon)
					.setBackgroundResource(
							R.drawable.tw_expander_open_default_holo_light);
		}

		if (header1_examples.getVisibility() == View.GONE) {
			header1_examples.setVisibility(View.VISIBLE);

			if (divider1 != null) {
				divider1.setVisibility(View.VISIBLE);
			}

			if (expandedView != null) {
				LinearLayout header1_examples_expanded = (LinearLayout) expandedView
						.findViewById(R.id.header1_examples);
				// Only the previously open row's block is hidden and the row deselected; its icon
				// is left as it was.
				header1_examples_expanded.setVisibility(GONE);

				expandedView.setSelected(false);
			}
			expandedView = v;

		} else {
			header1_examples.setVisibility(View.GONE);
			expandedView = null;
		}

		if (WIDGET_LAST_ROW == v.getId()) {
			if (divider1 != null) {
				divider1.setVisibility(View.INVISIBLE);
			}
		}

		/*
		 * Short delay so that the UI is re-arranged before it tries to
		 * auto scroll
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Scrolls by the row's y position in the window, less offsetLt03 on the screen
				// sizes matched by isLT03.
				int[] location = new int[2];
				v.getLocationInWindow(location);

				ScrollView scrollView = getScrollView();
				if (scrollView != null) {
					if (isLT03()) {
						scrollView.smoothScrollBy(0, location[1]
								- offsetLt03);
					} else {
						scrollView.smoothScrollBy(0, location[1]);
					}
				}
			}
		}, 100);
	}

	public View getSelectedView() {
		return selectedView;
	}

	@Override
	public void initialize(Object object, WidgetDecorator decor,
			WidgetActionListener listener, int AppID) {
		appID = AppID;

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		lv = (LinearLayout) findViewById(R.id.wycs_top_list);
		// Any failure is logged. Rows are then built from whatever items exist, possibly none.
		try {
			wcisData.addItems(mContext);
		} catch (final Exception e) {
			Log.e(TAG, "Failed to load help items", e);
		}
		setAddView();
	}

	/**
	 * Adds one expandable row per help item to the list.
	 */
	public void setAddView() {
		// If loading failed in onFinishInflate, this list holds whatever addItems managed to add;
		// an empty list adds no rows.
		ArrayList<HashMap<String, Object>> map = wcisData.getItems();
		final int size = map.size();
		System.out.println("Size of arraylist is " + size);
		Iterator<HashMap<String, Object>> it = map.iterator();

		int position = 0;
		boolean first = true;
		// One holder is reused and refilled for every row, and each row's tag points to that same
		// holder, so after the loop every tag holds the last row's views.
		ViewHolder holder = new ViewHolder();
		while ((it != null) && it.hasNext()) {
			final HashMap<String, Object> item = it.next();

			final View row = View
					.inflate(mContext, R.layout.wcis_widget_row, null);

			holder.image_bg = (ImageView) row
					.findViewById(R.id.help_choice_image_circle);
			holder.image_bg_common = (ImageView) row
					.findViewById(R.id.help_choice_image_circle_background);
			holder.text1 = (TextView) row
					.findViewById(R.id.help_choice_text1);
			holder.text1_examples = (TextView) row
					.findViewById(R.id.text1_examples);
			holder.header1_examples = (LinearLayout) row
					.findViewById(R.id.header1_examples);

			holder.help_expander_icon = (ImageView) row
					.findViewById(R.id.help_expander_icon);
			holder.help_expander_icon.setContentDescription(mContext
					.getResources().getString(R.string.expand));

			// Background follows position: three items get top, middle and bottom. A single item
			// gets the top background, because position 0 is checked first.
			if (position == 0) {
				row.setBackgroundResource(R.drawable.ripple_list_top);
			} else if (!it.hasNext()) {
				row.setBackgroundResource(R.drawable.ripple_list_bottom);
			} else {
				row.setBackgroundResource(R.drawable.ripple_list_middle);
			}
			position++;
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					selectedView = paramView;
					paramView
							.setSelected(!paramView.isSelected());

					// Rotate the expander icon according to the expanded/collapsed status.
					ImageView foldIcon = (ImageView) paramView
							.findViewById(R.id.help_expander_icon);


					if(null != foldIcon){
						if (paramView.isSelected()) {
							RotateAnimation anim = new RotateAnimation(
									0f, 180f, Animation.RELATIVE_TO_SELF,
									0.5f, Animation.RELATIVE_TO_SELF,
									0.5f);
							anim.setInterpolator(new LinearInterpolator());
							anim.setDuration(300);
							anim.setFillEnabled(true);
							anim.setFillAfter(true);
							foldIcon.startAnimation(anim);
							foldIcon.setContentDescription(mContext
									.getResources().getString(R.string.fold));
						} else {
							RotateAnimation anim = new RotateAnimation(180f,
									0f, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							anim.setInterpolator(new LinearInterpolator());
							anim.setDuration(300);
							anim.setFillEnabled(true);
							anim.setFillAfter(true);
							foldIcon.startAnimation(anim);
							foldIcon.setContentDescription(mContext
									.getResources()
									.getString(R.string.expand));
						}
					}


					// row is the view this listener was built for, so the visibility logic below
					// always acts on that row.
					View v = row;
					LinearLayout header1_examples = (LinearLayout) v.findViewById(R.id.header1_examples);
					View divider1 = v.findViewById(R.id.wcis_widget_row_divider1);


					if (header1_examples.getVisibility() == View.GONE) {
						header1_examples.setVisibility(View.VISIBLE);

						if (divider1 != null) {
							divider1.setVisibility(View.VISIBLE);
						}
						if (expandedView != null) {
							LinearLayout header1_examples_expanded = (LinearLayout) expandedView
									.findViewById(R.id.header1_examples);
							header1_examples_expanded.setVisibility(GONE);

							// Unlike onClick, this path also resets the old row's icon description
							// and clears its rotation, undoing its fill-after 180° turn.
							ImageView imageView = (ImageView) expandedView
									.findViewById(R.id.help_expander_icon);
							imageView
									.setContentDescription(mContext.getResources().getString(R.string.expand));
							imageView.clearAnimation();
							expandedView.setSelected(false);
						}
						expandedView = v;
					} else {
						header1_examples.setVisibility(View.GONE);

						expandedView = null;
					}

					if (WIDGET_LAST_ROW == v.getId()) {
						if (divider1 != null) {
							divider1.setVisibility(View.INVISIBLE);
						}
					}
					view = paramView;
					final DisplayMetrics displayMetrics = mContext
							.getApplicationContext().getResources()
							.getDisplayMetrics();
					// The density is cast before multiplying, so its fractional part is dropped.
					offsetLt03 = ((int) displayMetrics.density) * 25;

					/*
					 * Short delay so that the UI is re-arranged before
					 * it tries to auto scroll
					 */
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (view != null) {

								// Example: drawing rect bottom 1000, widget top 600, row top 300
								// and row height 250 give a visible height of 100 and a clipped
								// height of 150, so the list scrolls down 150. A row fully in view
								// gives zero or less, and nothing scrolls.
								int areaAboveWidget = instance.getTop();

								// With no parent ScrollView the rect stays all zero, and the
								// scroll call below is skipped.
								Rect scrollViewBounds = new Rect();
								if (parentscrollView != null) {
									parentscrollView.getDrawingRect(scrollViewBounds);
								}

								int totalClickedRowHeight = row.getHeight();
								int visibleClickedRowTop = row.getTop();
								int visibleClickedRowHeight = scrollViewBounds.bottom
										- areaAboveWidget
										- visibleClickedRowTop;

								int clippedRowHeight = totalClickedRowHeight
										- visibleClickedRowHeight;
								if (clippedRowHeight > 0) {
									if (parentscrollView != null) {
										parentscrollView.smoothScrollBy(0,
												clippedRowHeight);
									}
								}

							}
						}
					}, 100);
				}

			});

			row.setTag(holder);

			// Item maps hold EXTRA_LIST_TITLE and EXTRA_LIST_EXAMPLE as strings, and
			// ICON_COLOR_CODE, EXTRA_LIST_ICON and EXTRA_EXAMPLE_LIST as Integer resource ids. A
			// missing Integer entry throws a NullPointerException on unboxing.
			final SpannableString text1 = new SpannableString(
					(String) item.get("EXTRA_LIST_TITLE"));
			final SpannableString text2 = new SpannableString(
					(String) item.get("EXTRA_LIST_EXAMPLE"));
			// The example line is styled over its whole length and appended after a newline, so
			// both lines live in the single text1 view.
			text2.setSpan(new TextAppearanceSpan(mContext,
					R.style.wcis_widget_row_help_choice_text2), 0,
					text2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.text1.setText(text1);
			holder.text1.append("\n");
			holder.text1.append(text2);
			final int newColor = (Integer) item.get("ICON_COLOR_CODE");
			holder.image_bg_common.setColorFilter(mContext.getResources()
					.getColor(newColor), PorterDuff.Mode.SRC_ATOP);

			final int id = (Integer) item.get("EXTRA_LIST_ICON");
			final Drawable compoundDrawableLeft = getResources()
					.getDrawable(id);
			holder.image_bg.setImageDrawable(compoundDrawableLeft);

			setDetailText((Integer) item.get("EXTRA_EXAMPLE_LIST"),
					holder.text1_examples);

			// The last row's divider is hidden at build time, so no line shows below the end of
			// the list.
			if ((it != null) && !it.hasNext()) {
				final View div = row.findViewById(R.id.wcis_widget_row_divider1);
				if (div != null) {
					div.setVisibility(View.INVISIBLE);
				}
			}

			final int l = row.getPaddingLeft();
			final int t = row.getPaddingTop();
			final int r = row.getPaddingRight();
			final int b = row.getPaddingBottom();

			if (first) {
				first = false;
			} else if (!it.hasNext()) {
				final int ll = holder.header1_examples.getPaddingLeft();
				final int lt = holder.header1_examples.getPaddingTop();
				final int lr = holder.header1_examples.getPaddingRight();
				final int lb = holder.header1_examples.getPaddingBottom();

				holder.header1_examples.setPadding(ll, lt, lr, lb);
				// Reached only for the last row when it is not also the first; a one-item list
				// keeps its inflated id.
				row.setId(WIDGET_LAST_ROW);
			}

			row.setPadding(l, t, r, b);
			lv.addView(row);
		}
	}


	/**
	 * Joins every string in the array without separators and renders the result as HTML. An
	 * unknown resource id is logged and leaves the view with empty text; a null view is skipped.
	 */
	private void setDetailText(int textResId, final TextView textViewResId) {
		if (textViewResId != null) {
			final StringBuilder dyk = new StringBuilder();
			try {
				final String[] arrayStr = getResources().getStringArray(
						textResId);
				for (String str : arrayStr) {
					dyk.append(str);
				}
			} catch (final Resources.NotFoundException e) {
				Log.d(TAG, "Exception " + e.toString());
			}
			textViewResId.setText(Html.fromHtml(dyk.toString()));
		}
	}

	private static class ViewHolder {
		public ImageView image_bg;
		public ImageView image_bg_common;
		TextView text1;
		TextView text1_examples;
		LinearLayout header1_examples;
		ImageView help_expander_icon;
	}

	private ScrollView getScrollView() {
		View topSelView = null;
		View selView = this;
		// Climbs the parent chain until it finds a ScrollView or reaches the root view. From the
		// root it falls back to the view with id help_choice_ScrollView, and returns null when
		// neither exists.
		while (selView != null && selView != selView.getRootView() && !(selView instanceof ScrollView)) {
			selView = (View) selView.getParent();
		}
		if (selView instanceof ScrollView) {
			return (ScrollView) selView;
		} else if (selView != null) {
			topSelView = selView.findViewById(R.id.help_choice_ScrollView);
			if (topSelView != null) {
				return (ScrollView) topSelView;
			}
		}
		return null;
	}

	private boolean isLT03() {
		// Matches only three exact pixel sizes: 2560 × 1600, 1600 × 2560 and 1440 × 2560.
		if ((getResources().getDisplayMetrics().widthPixels == 2560 && getResources().getDisplayMetrics().heightPixels == 1600)
				|| (getResources().getDisplayMetrics().widthPixels == 1600 && getResources().getDisplayMetrics().heightPixels == 2560)
				|| (getResources().getDisplayMetrics().widthPixels == 1440 && getResources().getDisplayMetrics().heightPixels == 2560)) {
			return true;
		}
		return false;
	}

	@Override
	public View onUpdateWidget(Object data) {
		return null;
	}

	@Override
	public void handleUserClickEvents(UserClickEventDetails mClickEventDetails)
	{

	}

	@Override
	public void onRetireWidget(Object data) {
	}

	@Override
	public int getApplicationId() {
		// Zero until initialize stores the app id passed to it.
		return appID;
	}

	@Override
	public int getWidgetId() {
		return 99;
	}

	/**
	 * Collapses the open row through its own click handler, which also clears expandedView. Haptic
	 * and sound feedback are re-enabled on that row afterwards.
	 */
	public void resetExpandableItem() {
		if (expandedView != null) {
			final View collapsed = expandedView;
			collapsed.setHapticFeedbackEnabled(false);
			collapsed.setSoundEffectsEnabled(false);
			collapsed.performClick();
			collapsed.setHapticFeedbackEnabled(true);
			collapsed.setSoundEffectsEnabled(true);
		}
	}
}
