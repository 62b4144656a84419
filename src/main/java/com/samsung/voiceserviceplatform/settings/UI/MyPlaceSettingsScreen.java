/*
 * Shows two address entries, home and office, whose summaries show the addresses saved in
 * SVFSettings under the same keys as the preferences. Tapping either entry opens a location picker
 * for a result, using the China variant when AppUtility.checkForChineseModel is true.
 * onActivityResult stores the returned AddressString under the matching key, and updateSettingUI
 * refreshes both summaries after each result and on every resume.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class MyPlaceSettingsScreen extends PreferenceActivity
    implements Preference.OnPreferenceClickListener
{
    /**
     * The request codes tell onActivityResult which key the returned address belongs to; FOR_HOME
     * is the boolean extra sent with the request, true for home and false for office.
     */
    public static final int REQUEST_CODE_HOME = 1;
    public static final int REQUEST_CODE_OFFICE = 2;
    public static final String FOR_HOME = "for_home";
    private TwoLinePreference m_carModeHomeAddress;
    private TwoLinePreference m_carModeOfficeAddress;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        addPreferencesFromResource( R.xml.myplace_settings );

       
        final ActionBar titlebar = getActionBar();
        if (titlebar != null)
        {
            titlebar.setTitle("settings_myplce_title");
            titlebar.setDisplayOptions( ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
        }
        
        // Both keys must be declared in myplace_settings as TwoLinePreference; a missing key gives
        // null, and the listener call below then throws.
        m_carModeHomeAddress = (TwoLinePreference)findPreference( "car_nav_home_address" );
        m_carModeOfficeAddress = (TwoLinePreference)findPreference( "car_nav_office_address" );
        m_carModeHomeAddress.setOnPreferenceClickListener( this );
        m_carModeOfficeAddress.setOnPreferenceClickListener( this );
    }

    @Override
    public boolean onPreferenceClick( Preference preference )
    {
        // The default picker is built first and replaced only when the Chinese-model check passes,
        // so a single intent carries the extras set below.
        Intent intent = new Intent( this, LocationActivity.class );
        if(AppUtility.checkForChineseModel())
        {
        	intent = new Intent( this, LocationActivityChina.class );

        } 
        // A key that matches neither address starts nothing. Returning false leaves any further
        // click handling to the framework.
        if ("car_nav_home_address".equals( preference.getKey() ))
        {
            intent.putExtra( FOR_HOME, true );
            startActivityForResult( intent, REQUEST_CODE_HOME );
        }
        else if ("car_nav_office_address".equals( preference.getKey() ))
        {
            intent.putExtra( FOR_HOME, false );
            startActivityForResult( intent, REQUEST_CODE_OFFICE );
        }

        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        updateSettingUI();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // resultCode is not checked: any result that carries data is stored under the key chosen
        // by the request code, and unknown codes store nothing. The summaries are refreshed even
        // when data is null.
        if (data != null) {
            String addressString = data.getStringExtra( "AddressString" );

            switch (requestCode)
            {
                case REQUEST_CODE_HOME:
                    SVFSettings.getInstance().setter( getApplicationContext(), "car_nav_home_address", addressString );
                    break;

                case REQUEST_CODE_OFFICE:
                    SVFSettings.getInstance().setter( getApplicationContext(), "car_nav_office_address", addressString );
                    break;

                default:
                    break;
            }
        }

        updateSettingUI();

        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    protected void updateSettingUI()
    {
        if (m_carModeHomeAddress != null)
        {
            String summery = SVFSettings.getInstance().getter_string( getApplicationContext(), "car_nav_home_address", null );
            // A missing value, which comes back as the getter's null default, becomes an empty
            // summary, so no old text stays shown.
            if (summery != null && summery.length( ) >= 0)
            {
                m_carModeHomeAddress.setSummary( summery );
            }
            else
            {
                m_carModeHomeAddress.setSummary("");
            }
        }

        if (m_carModeOfficeAddress != null)
        {
            String summery = SVFSettings.getInstance().getter_string( getApplicationContext(), "car_nav_office_address", null );
            if (summery != null && summery.length( ) >= 0)
            {
                m_carModeOfficeAddress.setSummary( summery );
            }
            else
            {
                m_carModeOfficeAddress.setSummary("");
            }
        }
    }
}
