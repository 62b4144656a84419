/*
 * Checks Android permission grants, either for the running app or for two other packages named by
 * constants, and builds a readable list of the permission groups still missing. The *_NAME arrays
 * line up by index with the *_ENGLISH_NAME arrays, which give fallback labels when the system's
 * own group label is not used. PERMISSIONS_VSF has one extra entry, coarse location, and is used
 * only by the all-or-nothing check. Every method is static and keeps no state of its own: it reads
 * grant state from PackageManager on each call and logs through VILog.
 */
package com.samsung.voicecontroller.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.samsung.voicecontroller.logging.VILog;

public class PermissionUtil {
	private static final String TAG = "PermissionUtil";

	/**
	 * Checked in full by checkVSFPermission; the list is not index-aligned with the English names
	 * because of the extra coarse-location entry.
	 */
	public static final String[] PERMISSIONS_VSF = {
		"android.permission.RECORD_AUDIO",
		"android.permission.ACCESS_FINE_LOCATION",
		"android.permission.ACCESS_COARSE_LOCATION",
		"android.permission.READ_PHONE_STATE",
		"android.permission.WRITE_EXTERNAL_STORAGE"
	};
	
	/**
	 * Four entries, so index i matches PERMISSIONS_VSF_ENGLISH_NAME[i] in getPermissionName.
	 */
	public static final String[] PERMISSIONS_VSF_NAME = {
		"android.permission.RECORD_AUDIO",
		"android.permission.ACCESS_FINE_LOCATION",
		"android.permission.READ_PHONE_STATE",
		"android.permission.WRITE_EXTERNAL_STORAGE"
	};
	
	public static final String[] PERMISSIONS_PLM = {
		"android.permission.READ_CONTACTS",
		"android.permission.READ_PHONE_STATE",
		"android.permission.WRITE_EXTERNAL_STORAGE"
	};
	/**
	 * Index i matches PERMISSIONS_PLM_ENGLISH_NAME[i].
	 */
	public static final String[] PERMISSIONS_PLM_NAME = {
		"android.permission.READ_CONTACTS",
		"android.permission.READ_PHONE_STATE",
		"android.permission.WRITE_EXTERNAL_STORAGE"
	};
	public static final String[] PERMISSIONS_PLM_ENGLISH_NAME = {
		"Contacts",
		"Phone",
		"Storage"
	};
	public static final String[] PERMISSIONS_VSF_ENGLISH_NAME = {
		"Microphone",
		"Location",
		"Phone",
		"Storage"
	};
	public static final String VOICE_SERVICE_PACKAGE = "com.samsung.android.svoice";
	public static final String PLM_SYNC_PACKAGE = "com.samsung.svoice.sync";

	/**
	 * Checks the calling app's own grant, not another package's.
	 */
	public static boolean checkPermission(Context context, String permission) {
		// Below API 23 permissions are granted at install time, so older devices always get true.
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				// Permission not granted
				VILog.debug(TAG, " Permission not granted -> " + permission);
				return false;
			}
		}
		return true;
	}

	public static boolean isVSFPermissionGranted(Context context, String permission) {
		VILog.debug(TAG, "isVSFPermissionGranted");
		PackageManager pm = context.getPackageManager();
		// Asks about the grant state of the voice service package, not of this app.
		if (pm.checkPermission(permission, VOICE_SERVICE_PACKAGE) == PackageManager.PERMISSION_GRANTED) {
			// Permission granted
			
			return true;
		} else {
			// Permission not granted
			VILog.debug(TAG, " Permission not granted -> " + permission);
			return false;
		}
	}
	
	/**
	 * Returns false as soon as the first missing permission is found, so later entries are not
	 * checked.
	 */
	public static boolean checkVSFPermission(Context context) {
		VILog.debug(TAG, "isVSFPermissionGranted");
		boolean isGranted = true;
		PackageManager pm = context.getPackageManager();
		for(int i =0; i<PERMISSIONS_VSF.length; i++){
			if (pm.checkPermission(PERMISSIONS_VSF[i], VOICE_SERVICE_PACKAGE) != PackageManager.PERMISSION_GRANTED) {
				VILog.debug(TAG, " is VSF PermissionGranted -> false" );
				isGranted = false;
				break;
			}
		}		
		
		return isGranted;
	}
	
	/**
	 * Same all-or-nothing check for the sync package, logging each permission that is granted
	 * before any miss.
	 */
	public static boolean checkPLMPermission(Context context) {
		VILog.debug(TAG, "checkPLMPermission Number of permissions are"+PERMISSIONS_PLM.length);
		boolean isGranted = true;
		PackageManager pm = context.getPackageManager();
		for(int i =0; i<PERMISSIONS_PLM.length; i++){
			if (pm.checkPermission(PERMISSIONS_PLM[i], PLM_SYNC_PACKAGE) != PackageManager.PERMISSION_GRANTED) {
				VILog.debug(TAG, " is PLM PermissionGranted -> false" );
				isGranted = false;
				break;
			} else {
				VILog.debug(TAG, "PLM PermissionGranted -> " + PERMISSIONS_PLM[i]);
			}
		}		
		
		return isGranted;
	}


	/**
	 * Returns a comma-separated list of missing group labels, or an empty string when every listed
	 * permission is granted.
	 */
	public static String getPermissionName(Context context, boolean isSupportedLocale, String packageName) {
		VILog.debug(TAG, "getPermissionName ");
		String permissionList = "";
		PackageManager pm = context.getPackageManager();
        
        String[] permissionsName;
        // A null, empty or unrecognised package name falls through to the VSF list.
        if(packageName!=null && !packageName.isEmpty() && packageName.equalsIgnoreCase(PLM_SYNC_PACKAGE)){
        	permissionsName = PERMISSIONS_PLM_NAME;
        }else{
        	permissionsName = PERMISSIONS_VSF_NAME;
        }
        try {
            for (int i = 0; i < permissionsName.length; i++) {
                // Checks the package exactly as passed, which need not be either constant.
                if (pm.checkPermission(permissionsName[i], packageName) == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                	VILog.debug(TAG, "permission " + permissionsName[i] + " granted");
                }else{
                try {
                	VILog.debug(TAG, "permission " + permissionsName[i] + " not granted");
                	// Maps the permission to its group and then to that group's display label; a
                	// NameNotFoundException drops only this entry and the loop goes on.
                	PermissionInfo permissionInfo = pm.getPermissionInfo(permissionsName[i],PackageManager.GET_META_DATA);
                	String permissionGroupName = permissionInfo.group.toString();

                	PermissionGroupInfo mPermissionInfo = pm.getPermissionGroupInfo(permissionGroupName,PackageManager.GET_META_DATA);

                	String mGroup = (String)mPermissionInfo.loadLabel(pm);
                	VILog.debug(TAG, "permissionGroupName ==" +mGroup);
                    
                	// Supported locales use the system's group label, others fall back to fixed English names
                	if(permissionList!= "" && !permissionList.isEmpty()){
                		// Example: sync package, unsupported locale, contacts and storage missing
                		// gives "Contacts" on the first miss and then "Contacts, Storage".
                		if(isSupportedLocale){                			
	                		permissionList += ", "+ mGroup;
                		}else{
                			if(packageName!=null && !packageName.isEmpty() && packageName.equalsIgnoreCase(PLM_SYNC_PACKAGE)){
                				permissionList += ", "+ PERMISSIONS_PLM_ENGLISH_NAME[i];                  			
                			}else{
                				permissionList += ", "+ PERMISSIONS_VSF_ENGLISH_NAME[i];
                			}
                		}
                	}else{
                		if(isSupportedLocale){                			
	                		permissionList += mGroup;
                		}else{
                			if(packageName!=null && !packageName.isEmpty() && packageName.equalsIgnoreCase(PLM_SYNC_PACKAGE)){
                				permissionList += PERMISSIONS_PLM_ENGLISH_NAME[i];                  			
                			}else{
                				permissionList += PERMISSIONS_VSF_ENGLISH_NAME[i];
                			}
                		}
                	}

		      	} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
                }
            }
        }
        catch (Exception e) {
            // Any other exception ends the loop, and the list built so far is still returned.
            e.printStackTrace();
        }
        VILog.debug(TAG, " isPermissionGranted -> " + permissionList );
        return permissionList;
	}

}
