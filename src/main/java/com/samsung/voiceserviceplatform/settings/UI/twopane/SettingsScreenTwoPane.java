/*
 * Hosts the two-pane settings screen: a header list on the left and SettingsDataFragment on the
 * right, both found from the layout in onCreate. Header taps arrive as onHeadlineSelected and load
 * a top-level page; item taps from pages arrive as onItemSelected and load a detail screen. Static
 * flags read from the launch intent guide GeneralFragment and what happens when the screen closes.
 * Pane weights, widths and the split bar margin are set per orientation in onCreate and
 * onConfigurationChanged.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.SettingsLanguageDownloadScreenFragment;
import com.samsung.voiceserviceplatform.settings.UI.TwoLinePreference;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;

public class SettingsScreenTwoPane extends Activity implements SettingsHeaderFragment.OnHeadlineSelectedListener, SettingsDataFragment.OnSettingsItemSelectedListener{
	
    SettingsHeaderFragment settingsHeaderFragment = null;
    SettingsDataFragment settingsDataFragment = null;
    LinearLayout.LayoutParams header_param, contents_param;
    FrameLayout.LayoutParams mSplitBarView_param;
    /**
     * Item ids passed to onItemSelected, which SettingsDataFragment.loadFragment switches on.
     */
    public final static int ITEM_LANGUAGE = 0;
    public final static int ITEM_VOICEWAKEUP = 1;
    public final static int ITEM_ABOUT = 2;
    public final static int ITEM_ERASE = 3;
    public final static int ITEM_EraseDataDetail = 4;
    public final static int ITEM_LOCATION_ACTIVITY = 5;
    public final static int ITEM_PRIVACY_POLICY = 6;
    LinearLayout settings_header_ll, settings_contents_ll;
    public static SettingsLanguageDownloadScreenFragment settingsTwoPaneLanguageDownloadFragment=null;
    /**
     * Static so GeneralFragment can read it in initFragments; it is set from the launch intent in
     * each onCreate.
     */
    public static boolean isfromVoiceWakeup = false;
    public static boolean isFromSVoiceSettings = false;
    private final int REQUEST_CODE_LANGUAGE = 1;
    private final int REQUEST_CODE_ABOUT = 2;
    public final static int REQUEST_CODE_HOME = 3;
    public String newSvoiceLanguage;
    private TextView settingHeaderTitle;
    /**
     * Set by a back press and read in onDestroy to decide whether to reopen SVoiceMainActivity;
     * cleared there.
     */
    public static boolean backPressed=false;
    private Preference m_about;
    private TwoLinePreference m_carModeHomeAddress;
    private View mSplitBarView;
    private int mHeaderDefaultWidth, mContentsDefaultWidth;
    public static String TAG="SettingsScreenTwoPane";
    /**
     * Page ids for the header rows; they match the list positions in SettingsHeaderFragment.
     */
    public static final int WAKEUP_FRAGMENT = 0;
    public static final int GENERAL_FRAGMENT = 1;
    public static final int ADVANCED_FRAGMENT = 2;
    public static boolean fromPrivacyFragment = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twopanes);
		ActionBar titlebar = getActionBar();
		titlebar.hide();
		
		  isfromVoiceWakeup = getIntent().getBooleanExtra("fromVoiceWakeup", false);
		  isFromSVoiceSettings = getIntent().getBooleanExtra("isFromSVoiceSettings", false);
		 
		settingHeaderTitle = (TextView)findViewById(R.id.setting_header_title);
		settings_header_ll =(LinearLayout)findViewById(R.id.settings_header_ll);
		settings_contents_ll = (LinearLayout)findViewById(R.id.settings_contents_ll);
		mSplitBarView = findViewById(R.id.prefs_split_bar);
		mSplitBarView_param = (android.widget.FrameLayout.LayoutParams) mSplitBarView.getLayoutParams();
		header_param = (android.widget.LinearLayout.LayoutParams) settings_header_ll.getLayoutParams();
		contents_param = (android.widget.LinearLayout.LayoutParams) settings_contents_ll.getLayoutParams();
		// Widths from the layout, kept so they can be restored when the device rotates back to
		// portrait.
		mHeaderDefaultWidth = header_param.width;
		mContentsDefaultWidth = contents_param.width;
		  // Portrait uses weights 6:4 and keeps the layout widths; landscape sets fixed pane
		  // widths from integer resources.
		  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
		       header_param.weight=6;
		       contents_param.weight=4;
		       mSplitBarView_param.leftMargin = getResources().getInteger(R.integer.splitbar_leftmargin_potrait);
		  }
		  else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		       header_param.width=getResources().getInteger(R.integer.left_pane_width);
		       contents_param.width=getResources().getInteger(R.integer.right_pane_width);
		       mSplitBarView_param.leftMargin = getResources().getInteger(R.integer.splitbar_leftmargin_landscape);
		  }

		  settingsHeaderFragment = ((SettingsHeaderFragment)getFragmentManager().findFragmentById(R.id.settings_header));
		  settingsDataFragment = (SettingsDataFragment)getFragmentManager().findFragmentById(R.id.settings_contents);
		  settingsHeaderFragment.setOnHeadlineSelectedListener(this);
		  settingsDataFragment.setOnSettingsContentClickListener(this);

	 }
	
	
	/**
	 * Called from SettingsHeaderFragment.onResume after a font scale change: it resets the title,
	 * rebuilds the header labels and reloads the page at selectedIndex.
	 */
	public void restartActivity() {
		   if(settingHeaderTitle!=null) {
		    settingHeaderTitle.setText(R.string.app_settings);
		   }
		   settingsHeaderFragment.loadCategory();
		   onHeadlineSelected(SettingsHeaderFragment.selectedIndex);
		 }  
	
	@Override
	public void onHeadlineSelected(int position) {
		// Position 0 or 1 maps to WAKEUP_FRAGMENT or GENERAL_FRAGMENT; other positions change
		// nothing.
		settingsDataFragment.loadPreferences(position);
	}

	@Override
	public void onBackPressed() {
		// The Activity default is not called, so the current page decides what back does; for
		// GeneralFragment that means finishing the activity.
		settingsDataFragment.onBackPressed();
		// Recorded so onDestroy knows the screen was closed with back.
		backPressed=true;
	}
	
   @Override
   public void onItemSelected(int itemId) {
	  settingsDataFragment.loadFragment(itemId);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
   	// Runs only if the activity is declared to handle the configuration change itself; otherwise
   	// the activity is recreated and onCreate applies the layout.
   	super.onConfigurationChanged(newConfig);


       // On rotation the weights change (6:4 in portrait, 7:3 in landscape) along with the
       // pane widths and split bar margin for the new orientation.
       if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
          header_param.weight=6;
          contents_param.weight=4;
          header_param.width=mHeaderDefaultWidth;
          contents_param.width=mContentsDefaultWidth;
          mSplitBarView_param.leftMargin = getResources().getInteger(R.integer.splitbar_leftmargin_potrait);
       } 
       else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
    	  header_param.weight=7;
          contents_param.weight=3;
          header_param.width=getResources().getInteger(R.integer.left_pane_width);
          contents_param.width=getResources().getInteger(R.integer.right_pane_width);
          mSplitBarView_param.leftMargin = getResources().getInteger(R.integer.splitbar_leftmargin_landscape);
       }
       // Setting the edited params again requests a new layout with the changed weights and
       // widths.
       settings_header_ll.setLayoutParams(header_param);
       settings_contents_ll.setLayoutParams(contents_param);
       mSplitBarView.setLayoutParams(mSplitBarView_param);
   }
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
       case android.R.id.home:
    	   // The home or up button goes through the current page's back handling but, unlike
    	   // onBackPressed, leaves backPressed false.
    	   settingsDataFragment.onBackPressed();
    	   break;
       }
       return super.onOptionsItemSelected(item);
   }
   @Override
   protected void onDestroy() {
    super.onDestroy();
    // Reset so the next instance starts on the first header row.
    SettingsHeaderFragment.selectedIndex=0;
    // SVoiceMainActivity is reopened with action "settings_screen" only when the screen was
    // launched with isFromSVoiceSettings and closed through onBackPressed; the flag is cleared so
    // this happens once.
    if(isFromSVoiceSettings && backPressed)
    {
     SVoiceLog.info(TAG, "Check for isFromSVoiceSettings and launching svoice screen");
	     Intent i = new Intent(getApplicationContext(), SVoiceMainActivity.class);
	     i.setAction("settings_screen");
	     isFromSVoiceSettings = false;
	     startActivity(i);
    }
     // Cleared in every case because the flag is static and would otherwise carry over into the
     // next instance.
     backPressed = false;
   } 
}
