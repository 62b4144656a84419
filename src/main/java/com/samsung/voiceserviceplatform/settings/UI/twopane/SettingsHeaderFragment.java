/*
 * Left-pane list of settings categories, wakeup first and then general, whose taps go to an
 * OnHeadlineSelectedListener with the row position. The chosen row is kept in the static
 * selectedIndex, so it stays checked across resumes and restartActivity can reload it. On resume,
 * a change in font scale makes the activity reload the headers and content, and a new adapter is
 * set.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.voiceserviceplatform.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsHeaderFragment extends ListFragment {

	ArrayAdapter<String> mListAdapter;
	List<String> mHeadlinesList = new ArrayList<String>();
	OnHeadlineSelectedListener mHeadlineSelectedListener = null;
	/**
	 * Font scale captured at creation and compared in onResume to detect a text size change.
	 */
	float scale;
	/**
	 * Static, so it outlives this fragment instance; SettingsScreenTwoPane resets it to 0 in
	 * onDestroy.
	 */
	public static int  selectedIndex=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scale = getResources().getConfiguration().fontScale;
		mListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.headline_item, 
				mHeadlinesList);
		setListAdapter(mListAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		float new_scale = getResources().getConfiguration().fontScale;
		// Float.compare counts the two scales as equal only when they are exactly the same value.
		if (Float.compare(new_scale , scale) != 0 ) {
	     ( (SettingsScreenTwoPane)getActivity()).restartActivity();
         scale = new_scale;
	     mListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.headline_item,                 mHeadlinesList);
	     setListAdapter(mListAdapter);
	    }
	    // Single choice mode lets setItemChecked highlight the stored row.
	    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setItemChecked(selectedIndex, true);
		// Rebuilt from string resources on every resume, so the labels follow the current
		// resources.
		loadCategory();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// selectedIndex is updated only when a listener is set, so without one the chosen row is
		// not remembered.
		if(mHeadlineSelectedListener != null){
			mHeadlineSelectedListener.onHeadlineSelected(position);
			selectedIndex=position;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setDividerHeight(0);
	}

	public void loadCategory(){
		// Position 0 must stay wakeup and position 1 general, because positions are passed on as
		// WAKEUP_FRAGMENT and GENERAL_FRAGMENT.
		mHeadlinesList.clear();
		mHeadlinesList.add(getActivity().getResources().getString(R.string.settings_wakeup));
		mHeadlinesList.add(getActivity().getResources().getString(R.string.settings_general));
			
		mListAdapter.notifyDataSetChanged();
	}

	public interface OnHeadlineSelectedListener{
		void onHeadlineSelected(int position);
	}

	public void setOnHeadlineSelectedListener(OnHeadlineSelectedListener mHeadlineSelectedListener){
		this.mHeadlineSelectedListener = mHeadlineSelectedListener;
	}
}
