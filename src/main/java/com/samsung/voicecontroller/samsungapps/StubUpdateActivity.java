/*
 * Shows one of three dialogs chosen by the launching intent's extras: an update prompt that opens
 * a store page, a prompt that re-enables two hard-coded packages, or a list of runtime permissions
 * that the package named in the "permission_fail_package_name" extra still lacks. onCreate reads
 * the extras, may switch the app locale when the checks in PermissionUtil fail, and then shows the
 * update or enable dialog directly. The permission dialog is instead raised from onResume, so it
 * is rechecked each time the activity resumes and is skipped when both checks pass. Every dialog
 * button and cancel path ends in finish(), and onStop also finishes, so the activity lives only
 * while a dialog is on screen.
 */
package com.samsung.voicecontroller.samsungapps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.bixby.voiceservice.R;
import com.samsung.voicecontroller.logging.VILog;
import com.samsung.voicecontroller.permission.PermissionUtil;
import com.samsung.voicecontroller.utils.VoiceInterfaceUtils;

import java.util.Locale;

public class StubUpdateActivity extends Activity{

	/**
	 * Builder for the update dialog only; showEnablePopup and showPermisionPopup build their own
	 * local builders, so this field never refers to those dialogs.
	 */
	AlertDialog.Builder mAlertDialog = null; 
	/**
	 * Read from the "update_type" extra, defaulting to 102; only the value 101 changes the update
	 * dialog, giving it a "cancel" button instead of "later".
	 */
	int mUpdateType;
	/**
	 * Read from the intent, defaulting to 1: 1 shows the update dialog from onCreate, 0 the enable
	 * dialog from onCreate, 2 the permission dialog from onResume; any other value shows nothing.
	 */
	int mDialogType;
	private int permission_detail;
	/**
	 * Set only when the dialog type is 0; showEnablePopup calls equals on it, so that intent must
	 * carry "pkg_name".
	 */
	String mPkgName;
	/**
	 * Package whose permissions are listed and checked; null makes isPermissionGranted report
	 * every permission as granted, so every permission row stays hidden.
	 */
	String mPermissionFailPackageName;
/**
 * Changes the default Locale and the resources' configuration from a language_COUNTRY string while
 * keeping the user's system font scale. The string must contain an underscore: "en_US" splits into
 * "en" and "US", while "en" alone leaves no parts[1] and throws. The configuration object is the
 * live one from getResources(), edited in place and then pushed back with updateConfiguration, so
 * later getString calls in this context use the new locale.
 */
public static void updateApplocaleConfig(String newSvoiceLanguage,Context mContext)
	{
		String[] parts = newSvoiceLanguage.split("_");
		Locale systemLocale = new Locale(parts[0],parts[1]);
		Locale.setDefault(systemLocale);
		// Reads the system font scale, falling back to 1.0 when unset, so that replacing the
		// configuration does not also reset text size.
		float fontSize = Settings.System.getFloat(mContext.getContentResolver(),
			Settings.System.FONT_SCALE, 1.0f);
		Configuration config = mContext.getResources().getConfiguration();	
		config.locale = systemLocale;
		config.fontScale = fontSize;
		Log.d("StubUpdateActivity","updateApplocaleConfig " + newSvoiceLanguage);
		mContext.getResources().updateConfiguration(config, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("StubUpdateActivity","onCreate");
		mUpdateType = getIntent().getIntExtra("update_type",
				102);
		mDialogType = getIntent().getIntExtra("DIALOG_YPE", 1);
		mPermissionFailPackageName = getIntent().getStringExtra("permission_fail_package_name");
                // The layout is set before any dialog, so the activity has a window behind the
                // dialog.
                setContentView(R.layout.permission_page);
		// When either permission check fails, the UI language is forced to the system locale if
		// isLanguageSupported accepts it, or else to en_US, before any dialog text is loaded with
		// getString.
		if(!(PermissionUtil.checkVSFPermission((Activity)this)) ||
                        !(PermissionUtil.checkPLMPermission((Activity)this)) ){
			VILog.debug("StubUpdateActivity","getCurrentLanguage(): vsf permission not accepted , hence returning system locale ");
			String systemLocale = VoiceInterfaceUtils.getSystemLocale();
			boolean isLanguageSupported = VoiceInterfaceUtils.isLanguageSupported(systemLocale,this);
			if(isLanguageSupported){
				updateApplocaleConfig(systemLocale,this);
			}else{
				//returning default en_US
				updateApplocaleConfig("en_US", this);
			}
		}
		// Makes the status bar transparent so only the dialog shows over the content beneath.
		getWindow().setStatusBarColor(0x00000000);
		if(mDialogType == 1){
			showUpdatePopup();
		}else if(mDialogType == 0){
			mPkgName = getIntent().getStringExtra("pkg_name");
			showEnablePopup();
		}
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from another screen repeats the check: once both
		// checks pass the activity just finishes, otherwise the permission dialog is built again.
		if(mDialogType == 2){
                        if((PermissionUtil.checkVSFPermission((Activity)this)) &&
                        (PermissionUtil.checkPLMPermission((Activity)this)) ){
				finish();
                        }else{
                        	showPermisionPopup();
			}
		}
                super.onResume();
	}
	/**
	 * Builds the update prompt; title and message both take the same application name as a format
	 * argument. Each button and the cancel listener end in finish(), so dismissing by any route
	 * closes the activity.
	 */
	private void showUpdatePopup(){
		mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
	
		String applicationName = getString(R.string.voice_service_fwk_new);
		mAlertDialog.setTitle(getString(R.string.stub_update_title,applicationName));
		mAlertDialog.setMessage(getString(R.string.stub_update_message,applicationName));
		// Type 101 offers "cancel", any other value offers "later"; both buttons behave the same.
		if(mUpdateType == 101){
			mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						finish();
		
					}
					 
			});
		}else{
			mAlertDialog.setNegativeButton(R.string.later, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();

				}
			});
		}
		// Opens the store's product page via a custom URI scheme. The try/catch covers
		// startActivity throwing when nothing handles that URI; in that case the failure is only
		// logged and the dialog still closes.
		mAlertDialog.setPositiveButton(R.string.help_about_update, new DialogInterface.OnClickListener(){
		
					@Override
					public void onClick(DialogInterface dialog, int which) {
					Log.d("StubUpdateActivity","update clicked ");
					try {
						VILog.debug("StubUpdateActivity","Trigger AppStorePage");
						Uri uri = Uri.parse("samsungapps://productDetail/com.samsung.android.svoice");
		
						Intent in = new Intent(Intent.ACTION_VIEW, uri);	
						// NEW_TASK lets the store open in its own task; CLEAR_TOP and SINGLE_TOP
						// reuse an existing store instance, and INCLUDE_STOPPED_PACKAGES lets the
						// intent reach a store that is in the stopped state.
						in.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		
						startActivity(in);
					} catch (Exception e) {
						VILog.debug("StubUpdateActivity","Trigger AppStorePage exception");
						e.printStackTrace();
					}
					dialog.cancel();
					finish();
				}
					 
			});
		  // Covers Back and touches outside the dialog, which cancel it without pressing a button.
		  mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		 
		       public void onCancel(DialogInterface dialog) {
		    	   finish();
		       }
		   });
		mAlertDialog.show();
	}

	/**
	 * Builds the dialog that asks to turn two hard-coded packages back on. The positive button
	 * tries to enable both through PackageManager and, if that throws, sends the user to the
	 * system app-details screen for mPkgName so they can enable it by hand.
	 */
	private void showEnablePopup(){
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		// Throws a NullPointerException if the launching intent had no "pkg_name" extra.
		if(mPkgName.equals("com.samsung.android.svoice")){			
			String applicationName = getString(R.string.voice_service_fwk_new);
		}else{
			String applicationName = getString(R.string.voice_service);
		}
		mAlertDialog.setTitle(getString(R.string.fa_turn_on_s_voice));
		mAlertDialog.setMessage(getString(R.string.s_Voice_diable_dialog_body));
		mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish();
			}
			 
		});
		mAlertDialog.setPositiveButton(R.string.fa_dialog_turn_on, new DialogInterface.OnClickListener(){
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("StubUpdateActivity","update clicked ");
				try {
					PackageManager mPackageMgr = getPackageManager();
					// Both packages are enabled in order; if the first call throws, the second is
					// not attempted and the catch block runs.
					mPackageMgr.setApplicationEnabledSetting("com.samsung.svoice.sync", 1, 1);
					mPackageMgr.setApplicationEnabledSetting("com.samsung.android.svoice", 1, 1);
					finish();
				} catch (Exception e) {
					// Fallback: the system app-details screen for mPkgName; NEW_TASK is needed
					// because the activity finishes right after starting it.
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse("package:" + mPkgName));
					startActivity(intent);
					dialog.cancel();
					finish();	
				}
			}
		});
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		   public void onCancel(DialogInterface dialog) {
		    	   finish();
		       }
		   });
		mAlertDialog.show();
	}

	/**
	 * Builds a dialog listing each permission the failing package still lacks, with the group icon
	 * and label for each, and a button that opens that package's app-details settings. It is
	 * skipped when the activity is already finishing, since a dialog cannot attach to a window
	 * that is going away.
	 */
	private void showPermisionPopup(){
		if(!isFinishing()){ 
			 AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
			String applicationName = getString(R.string.voice_service_fwk_new);
 			// The application name in the title and message switches to the voice_service string
 			// only when the failing package is the ".sync" package, compared case-insensitively.
 			if(mPermissionFailPackageName != null && !mPermissionFailPackageName.isEmpty() && mPermissionFailPackageName.equalsIgnoreCase("com.samsung.svoice.sync")){
		  	applicationName = getString(R.string.voice_service);	
			} 
			// The locale check here is only logged; getPermissionName runs its own check for each
			// label.
			String systemLocale = VoiceInterfaceUtils.getSystemLocale();
			boolean isLanguageSupported = VoiceInterfaceUtils.isLanguageSupported(systemLocale,this);			
			Log.d("StubUpdateActivity", "isSupportedLocale   : " + isLanguageSupported);
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mAlertDialog.setTitle(getString(R.string.permission_content_title,applicationName)); 
			mAlertDialog.setMessage(getString(R.string.permission_content_message_preview,applicationName));
			
			View v = inflater.inflate(R.layout.permission_detail, null);
                	mAlertDialog.setView(v);
			
			// Every row starts hidden so that only the permissions found missing below become
			// visible; with nothing missing the dialog shows just its title and message.
			setAllPermissionVisibilityGone(v);
                	
			// Each block has the same shape: show the row, set the group icon only when one
			// resolved, and set the label only when the TextView exists. A null label from
			// getPermissionName leaves the TextView empty.
			if(!isPermissionGranted(Manifest.permission.RECORD_AUDIO)){
                        LinearLayout microLayout = (LinearLayout) v.findViewById(R.id.permission_microphone);
                        microLayout.setVisibility(View.VISIBLE);
                        ImageView iMicro = (ImageView)v.findViewById(R.id.permission_icon_microphone);
                        Drawable iconFetched = getIconForPermission(Manifest.permission.RECORD_AUDIO);
                	if(iconFetched != null) {
                        	iMicro.setImageDrawable(iconFetched);
                        	iMicro.setVisibility(View.VISIBLE);
                	}
                	TextView tMicro = (TextView)v.findViewById(R.id.permission_label_microphone); 
			if(tMicro != null){
                	tMicro.setText(getPermissionName(Manifest.permission.RECORD_AUDIO));
                	tMicro.setVisibility(View.VISIBLE);
			}
			}
			if(!isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
                        LinearLayout locationLayout = (LinearLayout) v.findViewById(R.id.permission_location);
                        locationLayout.setVisibility(View.VISIBLE);
                	ImageView locationImage = (ImageView)v.findViewById(R.id.permission_icon_location);
                        Drawable iconLocFetched = getIconForPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                	if(iconLocFetched != null) {
                        	locationImage.setImageDrawable(iconLocFetched);
                        	locationImage.setVisibility(View.VISIBLE);
                	}
		
                	TextView tLoc = (TextView)v.findViewById(R.id.permission_label_location); 
			if(tLoc != null){
                	tLoc.setText(getPermissionName(Manifest.permission.ACCESS_FINE_LOCATION));
                	tLoc.setVisibility(View.VISIBLE);
                	}
			}
			if(!isPermissionGranted(Manifest.permission.READ_PHONE_STATE)){
                        LinearLayout phoneLayout = (LinearLayout) v.findViewById(R.id.permission_phone);
                        phoneLayout.setVisibility(View.VISIBLE);
			ImageView iLoc = (ImageView)v.findViewById(R.id.permission_icon_phone);
                        Drawable iconPhnFetched = getIconForPermission(Manifest.permission.READ_PHONE_STATE);
                	if(iconPhnFetched != null) {
                        	iLoc.setImageDrawable(iconPhnFetched);
                        	iLoc.setVisibility(View.VISIBLE);
                	}
                	TextView tPhn = (TextView)v.findViewById(R.id.permission_label_phone);
			if(tPhn != null){
                	tPhn.setText(getPermissionName(Manifest.permission.READ_PHONE_STATE));
                	tPhn.setVisibility(View.VISIBLE);
			}
                	}
			if(!isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        LinearLayout storageLayout = (LinearLayout) v.findViewById(R.id.permission_storage);
                        storageLayout.setVisibility(View.VISIBLE);
                	ImageView iStorage = (ImageView)v.findViewById(R.id.permission_icon_storage);
			Drawable iconStorageFetched = getIconForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                	if(iconStorageFetched != null) {
                        	iStorage.setImageDrawable(iconStorageFetched);
                        	iStorage.setVisibility(View.VISIBLE);
			}
                	TextView tStr = (TextView)v.findViewById(R.id.permission_label_storage) ;
			if(tStr != null){
                	tStr.setText(getPermissionName(Manifest.permission.WRITE_EXTERNAL_STORAGE));
                	tStr.setVisibility(View.VISIBLE);
			}
                	}

			// Contacts is listed only for the ".sync" package; the equalsIgnoreCase call is made
			// on the literal, so a null package name is simply false.
			if("com.samsung.svoice.sync".equalsIgnoreCase(mPermissionFailPackageName) && !isPermissionGranted(Manifest.permission.READ_CONTACTS)){
                        LinearLayout contactsLayout = (LinearLayout) v.findViewById(R.id.permission_contacts);
                        contactsLayout.setVisibility(View.VISIBLE);
                        ImageView iContacts= (ImageView)v.findViewById(R.id.permission_icon_contacts);
                        Drawable iconContactsFetched = getIconForPermission(Manifest.permission.READ_CONTACTS);
                        if(iconContactsFetched != null) {
                              iContacts.setImageDrawable(iconContactsFetched);
                              iContacts.setVisibility(View.VISIBLE);
                        }
                        TextView tContacts = (TextView)v.findViewById(R.id.permission_label_contacts); 
			if(tContacts != null){
                        tContacts.setText(getPermissionName(Manifest.permission.READ_CONTACTS));
                        tContacts.setVisibility(View.VISIBLE);
			}
                	}

			mAlertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();				
				}				 
			});
			mAlertDialog.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.d("StubUpdateActivity","update clicked ");		
					Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					// The settings screen opened is the ".sync" package's when it is the failing
					// one, and the main voice package's in every other case, including null or
					// empty.
					if(mPermissionFailPackageName != null && !mPermissionFailPackageName.isEmpty() && mPermissionFailPackageName.equalsIgnoreCase("com.samsung.svoice.sync")){
						intent.setData(Uri.parse("package:"+"com.samsung.svoice.sync"));
					}else{
                        			intent.setData(Uri.parse("package:"+"com.samsung.android.svoice"));
					}
                        		startActivity(intent);
					dialog.cancel();
					finish();
				}			 
			});
		  	mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
		      	 }
		   	});
			// show() can throw when the activity's window token is no longer valid; the activity
			// then finishes instead of crashing.
			try {
					mAlertDialog.show();
			} catch (Exception e) {
				Log.d("StubUpdateActivity", "badtokenexception" + e.getMessage());
				e.printStackTrace();
				finish();
			}
        } else {
            Log.d("StubUpdateActivity", "No activity to add window");
	    }	
	}	

/**
 * Hides all five permission rows; the inflated layout must contain every one of these IDs, or
 * findViewById returns null and setVisibility throws.
 */
private void setAllPermissionVisibilityGone(View v) {
                LinearLayout microLayout = (LinearLayout) v.findViewById(R.id.permission_microphone);
                microLayout.setVisibility(View.GONE);
                LinearLayout phnLayout = (LinearLayout) v.findViewById(R.id.permission_phone);
                phnLayout.setVisibility(View.GONE);
                LinearLayout locLayout = (LinearLayout) v.findViewById(R.id.permission_location);
                locLayout.setVisibility(View.GONE);
                LinearLayout strLayout = (LinearLayout) v.findViewById(R.id.permission_storage);
                strLayout.setVisibility(View.GONE);
                LinearLayout cLayout = (LinearLayout) v.findViewById(R.id.permission_contacts);
                cLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Resolves permission to group to group icon through PackageManager. Returns null for a null
	 * or empty name, when the permission or group is not found, or when the group has no icon
	 * resource (icon == 0); callers then leave the ImageView unchanged.
	 */
	private Drawable getIconForPermission(String permissionName) {
                Drawable icon = null;
                if(permissionName != null && !permissionName.isEmpty()) {
                        try {
                        PermissionInfo permissionInfo = getPackageManager().getPermissionInfo(permissionName , PackageManager.GET_META_DATA);
                        PermissionGroupInfo permissionGroupInfo = getPackageManager().getPermissionGroupInfo(permissionInfo.group,PackageManager.GET_META_DATA);
                        if(permissionGroupInfo.icon != 0){
                        	icon = permissionGroupInfo.loadIcon(getPackageManager());
                        }
                	} catch (PackageManager.NameNotFoundException e) {
				Log.d("StubUpdateActivity", "Permission Icon for fully qualified name |" + permissionName + "| is not found.");
				e.printStackTrace();
                	}
			}
                return icon;
	}

	
	/**
	 * Checks the permission against the package that failed, not against this app. With no such
	 * package the result stays true, so that permission's row stays hidden. Any result other than
	 * PERMISSION_GRANTED counts as missing.
	 */
	private boolean isPermissionGranted(String permission) {
			boolean retValue = true;
			PackageManager mPackageMgr = getPackageManager();
			if(mPermissionFailPackageName != null) {
				int permissionRes = mPackageMgr.checkPermission(permission, mPermissionFailPackageName);
				if (permissionRes != PackageManager.PERMISSION_GRANTED) {
        		                retValue = false;
                		}
			} else {
				Log.d("StubUpdateActivity", "mPermissionFailPackageName is NULL, while trying to fetch permission granted status.");
			}
			Log.d("StubUpdateActivity", "Permission status for |" + permission + "| is |" + retValue + "|");
			return retValue;
	}


	
		/**
		 * When the system locale is supported, returns the system's localized label for the
		 * permission's group; otherwise returns a fixed English name from the switch. The label is
		 * null if lookup throws NameNotFoundException, or if the permission is not among the five
		 * cases in the switch.
		 */
		private String getPermissionName(String permissionParameter) {
			String permissionGroupName = null;
			String systemLocale = VoiceInterfaceUtils.getSystemLocale();
			boolean isLanguageSupported = VoiceInterfaceUtils.isLanguageSupported(systemLocale,this);
			Log.d("StubUpdateActivity", "isSupportedLocale   : " + isLanguageSupported);
			if(isLanguageSupported) {
                        	PackageManager mPackageMgr = getPackageManager();
                        	PermissionInfo mPermissionInfo = null;
                        	PermissionGroupInfo mPermissionGroupInfo = null;
                        	String group = "";
                        	try {
                                	mPermissionInfo = mPackageMgr.getPermissionInfo(permissionParameter, PackageManager.GET_META_DATA);
                                	group = mPermissionInfo.group.toString();
                                	mPermissionGroupInfo = mPackageMgr.getPermissionGroupInfo(group, PackageManager.GET_META_DATA);
                                	// loadLabel returns a CharSequence; the cast assumes it is a
                                	// String.
                                	permissionGroupName = (String) mPermissionGroupInfo.loadLabel(mPackageMgr);
                        	}catch (PackageManager.NameNotFoundException e) {
                               	 	e.printStackTrace();
                        	}
				Log.d("StubUpdateActivity", "Permission Name returning |" + permissionGroupName + "|");
			} else {
                    	// The English names match the five rows shown in showPermisionPopup, so
                    	// every row gets a label even when the locale is unsupported.
                    	switch(permissionParameter) {
                        case Manifest.permission.RECORD_AUDIO:
                                permissionGroupName = "Microphone";
                                break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                                permissionGroupName = "Location";
                                break;
                        case Manifest.permission.READ_PHONE_STATE:
                                permissionGroupName = "Phone";
                                break;
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                permissionGroupName = "Storage";
                                break;
			case Manifest.permission.READ_CONTACTS:
                                permissionGroupName = "Contacts";
                                break;
                    	}
			Log.d("StubUpdateActivity", "System Locale: |" + systemLocale + "| is NOT supported by SVoice. So, returning en-US |" + permissionGroupName + "|");
			}
                    return permissionGroupName;
        	}


	@Override
	protected void onDestroy() {
		// Drops the update dialog builder, which holds a reference to this activity.
		mAlertDialog = null;
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing once the activity is no longer visible keeps it out of the back stack. Leaving
		// for the store or the settings screen ends it, so a later onResume recheck happens only
		// when the activity is launched again.
		finish();
	}	
}
