/*
 * Runs the terms-of-service screens. When AppUtility.isKoreanDevice() is false, it hands off at
 * once to PrivacyContentActivity and finishes; otherwise it fills the content area with a location
 * fragment, a disclaimer fragment, or neither. onCreate reads the launch intent's action first,
 * and the flags it sets pick the action bar style, the disclaimer's arguments and what back does.
 * Several flags are static, so all instances share them and they outlive an instance. On back, an
 * external caller gets the accepted state as its result, and a one-word-call launch gets a
 * FIRST_LAUNCH intent.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.tutorial.fork.PrivacyContentActivity;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class WebTosActivity extends FragmentActivity implements FragmentChangeListener {

    /**
     * Static and starts true, so it holds across launches. Together with the two launch flags it
     * picks the setup-styled action bar, and onBackPressed sets it true again when the disclaimer
     * is showing.
     */
    public static boolean isFromSetupWizard = true;

    public static boolean mIsFromOneWordCall = false;

    /**
     * Per instance, unlike the static flags below, so each new activity starts false; it is set
     * for both external actions.
     */
    private boolean isFromExternalApp = false;

    public static boolean isLaunchedFromExternalApp = false;

    /**
     * Set only when handing off to PrivacyContentActivity, so onDestroy keeps the static
     * one-word-call flag for that hand-off.
     */
    public boolean mIsNewActivity = false;

    private Fragment mCurrentFragment;

    private Bundle mBundle;

    private static final String TAG = "WebTos::WebTosActivity";

    private static final String EXTERNAL_APP_LAUNCH_INTENT = "com.samsung.voiceserviceplatform.LAUNCH_FROM_EXTERNAL_APP";

    private static final String OWC_APP_LAUNCH_INTENT = "com.samsung.android.lib.quickdial.LAUNCH_FROM_EXTERNAL_APP";

    private static final String ONE_WORD_CALL = "one_word_call_launch";

    @Override
    public void replaceFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment's toString() serves as both the tag and the back-stack name, so back pops
        // to the fragment it replaced.
        fragmentTransaction.replace(android.R.id.content, fragment, fragment.toString());
        fragmentTransaction.addToBackStack(fragment.toString());
        fragmentTransaction.commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");

        // On non-phone devices any fixed orientation from the manifest is released.
        if (!AppUtility.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Window features must be requested before content is set, so this and the flags come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        ActionBar mTitleBar = getActionBar();

        // Determine whether this was launched by an external app
        externalAppCheck();

        if (mTitleBar != null) {

            // The setup style is used only when no one-word-call or external-action launch was
            // detected; otherwise the plain TOS title is shown.
            if (isFromSetupWizard && !mIsFromOneWordCall && !isLaunchedFromExternalApp) {
                mTitleBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getWindow().setStatusBarColor(
                        getResources().getColor(R.color.actionbar_setup));

                mTitleBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_setup)));
                mTitleBar.setCustomView(R.layout.actionbar_cutom);
                ((TextView) mTitleBar.getCustomView().findViewById(R.id.custom_actionbar))
                        .setText(R.string.terms_and_conditions);
            } else {
                mTitleBar.setTitle(getResources().getString(R.string.tos_title));
                mTitleBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
            }
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_tos);

        TOSUtils.disableMultiWindowFeature(this);

        // Non-Korean devices skip these fragments entirely; the activity finishes right after
        // starting the privacy screen.
        if (!AppUtility.isKoreanDevice()) {
            mIsNewActivity = true;
            Intent intent = new Intent(this, PrivacyContentActivity.class);
            intent.putExtra("fromSvoiceMain", true);
            startActivity(intent);
            finish();
        } else {
            /*
             * Check this to show the GPS-Location Screen */
            showTOSLocationScreen();
            // Both helpers replace the same container, so on a first launch with TOS accepted the
            // disclaimer commit replaces the location fragment committed just before.
            showTOSDisclaimerScreen();
        }

    }

    private void showTOSDisclaimerScreen() {
        if (TOSUtils.getTOSAccepted(getApplicationContext())) {
            /*
             * Still show the disclaimer on the first launch of the app */
            if (SVFSettings.getInstance().isFirstLaunchOfApp(getApplicationContext())) {
                ;
            } else {
                // TOS is accepted, don't show any thing.
                return;
            }
        }
 /*
* When TOS not accepted or first launch of application */

        Log.d(TAG, "TOS :: TOS not accepted so show disclaimer screen ");

        View v = findViewById(android.R.id.content);
        v.setBackgroundColor(Color.parseColor("#fafafa"));
        // FragmentTransaction to get into the container
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        mCurrentFragment = new DisclaimerFragment();

        final Bundle bundle = new Bundle();
        // Tells the disclaimer whether either external action launched it.
        bundle.putBoolean("IS_FROM_EXTERNAL_APP", isFromExternalApp);

        if (mIsFromOneWordCall) {
            bundle.putBoolean(ONE_WORD_CALL, true);
        }
        mCurrentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets this run even after state was saved. The
        // "DisclaimerFragment" tag is what onBackPressed searches for.
        ft.replace(android.R.id.content, mCurrentFragment, "DisclaimerFragment").commitAllowingStateLoss();
    }

    private void showTOSLocationScreen() {
        /*
         * On Korean devices, when TOS is accepted and not launched by an
         * external app, show the GPS/Location enabling screen */
        if (AppUtility.isKoreanDevice()) {
            // Shown only once TOS is accepted and the launch did not come through either external
            // action.
            if (TOSUtils.getTOSAccepted(getApplicationContext()) &&
                    !isFromExternalApp) {

                SVoiceLog.info(TAG, "TOS :: GPS-TOS not accepted so show Location screen ");

                View v = findViewById(android.R.id.content);
                v.setBackgroundColor(Color.parseColor("#fafafa"));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                mCurrentFragment = new LocationEnableFragment();

                // Arguments are attached only when mBundle is non-null; otherwise the fragment has
                // none.
                if (mBundle != null) {
                    mCurrentFragment.setArguments(mBundle);
                }
                ft.replace(android.R.id.content, mCurrentFragment).commitAllowingStateLoss();
            }
        }
    }

    private void externalAppCheck() {
        Intent intent = getIntent();
        // Cleared first because the static values may still hold a previous instance's launch.
        mIsFromOneWordCall = false;
        isLaunchedFromExternalApp = false;
        if (intent != null && intent.getAction() != null) {
            // Actions compare case-insensitively, and a missing intent or action leaves all flags
            // false.
            if (intent.getAction().equalsIgnoreCase(EXTERNAL_APP_LAUNCH_INTENT)) {
                isFromExternalApp = true;
                isLaunchedFromExternalApp = true;
            } else if (intent.getAction().equalsIgnoreCase(OWC_APP_LAUNCH_INTENT)) {
                isFromExternalApp = true;
                mIsFromOneWordCall = true;
            }
        }
    }

    private void putPref(String key, boolean value) {
        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Otherwise the static flag is cleared so a later plain launch does not act as a
        // one-word-call launch.
        if (!mIsNewActivity) {
            mIsFromOneWordCall = false;

        }
    }

    @Override
    public void onBackPressed() {
        if (isFromExternalApp) {
            // The result is set before super.onBackPressed finishes the activity, so the caller
            // receives tos_accepted with RESULT_OK.
            sendTOSStatusToexternalApp(TOSUtils.getTOSAccepted(getApplicationContext()));
        }
        DisclaimerFragment myFragment = (DisclaimerFragment) getSupportFragmentManager().findFragmentByTag("DisclaimerFragment");
        if (myFragment != null && myFragment.isVisible()) {
            Log.e(TAG, " Is DisclaimerFragment VISIBLE " + myFragment.isVisible());
            isFromSetupWizard = true;
        }
        if (mIsFromOneWordCall) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.onewordcall.FIRST_LAUNCH");
            // NO_HISTORY keeps the target out of the history stack, and REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "Activity not found.");
                e.printStackTrace();
            }
            // Cleared so a later back press or launch does not send FIRST_LAUNCH again.
            mIsFromOneWordCall = false;
        }

        super.onBackPressed();
    }

    private void sendTOSStatusToexternalApp(boolean isTOSAccepted) {
        Intent intent = new Intent();
        intent.putExtra("tos_accepted", isTOSAccepted);
        setResult(RESULT_OK, intent);
    }

}
