/*
 * Forwarding activity that launches SVoiceMainActivity and passes the action of the intent that
 * started it as the extra trigger_intent_action. onCreate builds that intent once; onResume checks
 * that some activity resolves it and starts it, and otherwise only logs. The other lifecycle
 * methods only log.
 */
package com.samsung.voiceserviceplatform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.vsf.sharedlib.logging.SVoiceLog;

/**
 * Activity that forwards its launch to SVoiceMainActivity when it resumes.
 */

public class SvoiceFullScreenMainActivity extends Activity{

	private final String TAG = "SVoiceMainActivity";
	Intent intent;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onCreate()");
		intent = new Intent(this , SVoiceMainActivity.class );
    	intent.putExtra("trigger_intent_action", getIntent() != null ? getIntent().getAction() : null);
	}
    
    @Override
	protected void onStart() {		
		super.onStart();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onStart()");
	}
	
    @Override
	protected void onResume() {		
		super.onResume();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onResume()");
		
        // Runs on every resume, so each return to this activity starts the target again.
        if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            startActivity(intent);
        } else {
            SVoiceLog.info(TAG, "activity not found");
        }

	}
	
    @Override
	protected void onRestart() {		
		super.onRestart();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onRestart()");
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onPause()");
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onStop()");
	}
    
    @Override
	protected void onDestroy() {		
		super.onDestroy();
		SVoiceLog.info(TAG, "SvoiceFullScreenMainActivity : onDestroy()");	
	}
    
	 @Override
	 public boolean dispatchPopulateAccessibilityEvent(final AccessibilityEvent event) {
		 // Makes the window ignore touches and returns true without calling super, so child views
		 // add nothing to the accessibility event.
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		 return true;
	 }

}
