/*
 * Right-pane container that swaps page fragments into R.id.content and keeps the breadcrumb path
 * bar above them. loadPreferences installs a top-level preference page (wakeup or general), and
 * loadFragment installs a detail screen. Both register this fragment as the page's
 * OnFragmentLoadListener and record the page as currentFragment. Pages report their breadcrumb
 * through updatePathHeader, which trims the bar to the given depth and puts the view there. Back
 * presses go to currentFragment, which must implement OnBackPressedListener.
 */
package com.samsung.voiceserviceplatform.settings.UI.twopane;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.settings.UI.AboutScreenFragment;
import com.samsung.voiceserviceplatform.settings.UI.PrivacyContentFragment;
import com.samsung.voiceserviceplatform.settings.UI.SettingEraseServerDataScreenFragment;
import com.samsung.voiceserviceplatform.settings.UI.SettingsLanguageDownloadScreenFragment;

public class SettingsDataFragment extends Fragment implements OnFragmentLoadListener{

    public static String TAG = "SettingsDataFragment";
    /**
     * Set in onCreate; loadPreferences uses it, so that method must not run before onCreate.
     */
    FragmentManager mFragmentManager = null;
    FragmentTransaction mFragmentTransaction = null;
    /**
     * Set in onCreateView; updatePathHeader dereferences it, so a page must not report a header
     * before this view exists.
     */
    private LinearLayout pathDescriptor = null;
    private Fragment currentFragment = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_main, container, false);
        pathDescriptor = (LinearLayout)rootView.findViewById(R.id.pathDescriptor);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getFragmentManager();
        // The wakeup page (id 0) is shown first, before any headline is chosen.
        loadPreferences(0);
    }

    protected void loadPreferences(int fragmentId) {
        mFragmentTransaction = mFragmentManager.beginTransaction();

        SettingsPreferenceFragment fragment = null;
        // Ids follow SettingsScreenTwoPane: 0 is wakeup and 1 is general; any other id,
        // ADVANCED_FRAGMENT (2) included, leaves the pane as it is.
        switch (fragmentId) {
            case SettingsScreenTwoPane.WAKEUP_FRAGMENT:
                fragment = new WakeupFragment();
                break;
            case SettingsScreenTwoPane.GENERAL_FRAGMENT:
                fragment = new GeneralFragment();
                break;
            default:
                break;
        }
        if(fragment != null){
            // The listener is registered before commit so the page can report its breadcrumb in
            // its own onCreate.
            fragment.registerListener(this);
        currentFragment = fragment;
            mFragmentTransaction.replace(R.id.content, fragment);
        // commitAllowingStateLoss lets the switch happen even after the activity state was saved,
        // but that change is not restored with the state.
        mFragmentTransaction.commitAllowingStateLoss();
    }
    }

    /**
     * @param fragment is used to load the data according to the user selection & displays on the Right frame
     */
    protected void loadFragment(int fragment) {
        Log.d(TAG,"Load Fragment ... :: "+ fragment);
        SettingsFragment f = null;
        // Uses a fresh local transaction, not the mFragmentTransaction field.
        FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
        switch (fragment) {
            case SettingsScreenTwoPane.ITEM_LANGUAGE:
                Log.d(TAG,"Load Fragment Item Language... :: ");
                f = new SettingsLanguageDownloadScreenFragment();
                // The language screen is also kept in a static field of SettingsScreenTwoPane so
                // it can be reached outside this fragment.
                SettingsScreenTwoPane.settingsTwoPaneLanguageDownloadFragment = (SettingsLanguageDownloadScreenFragment)f;

                break;
            case SettingsScreenTwoPane.ITEM_ABOUT:
                f = new AboutScreenFragment();
                break;
            case SettingsScreenTwoPane.ITEM_ERASE:
                f = new SettingEraseServerDataScreenFragment();
                break;
            case SettingsScreenTwoPane.ITEM_PRIVACY_POLICY:
                f = new PrivacyContentFragment();
                break;
            default:
                break;
        }

        // ITEM_VOICEWAKEUP, ITEM_EraseDataDetail, ITEM_LOCATION_ACTIVITY and unknown ids leave the
        // pane as it is.
        if(f != null){
            f.registerListener(this);
            currentFragment = f;
            mFragmentTransaction.replace(R.id.content, f);
            // Unlike loadPreferences, a plain commit throws IllegalStateException if it runs after
            // the activity state was saved.
            mFragmentTransaction.commit();
        }
    }

    public interface OnSettingsItemSelectedListener{
        public void onItemSelected(int itemId);
    }

    public interface OnBackPressedListener{
        public void onBackPressed();
    }

    void setOnSettingsContentClickListener(OnSettingsItemSelectedListener mClickListener){

    }

    /**
     * Example: with breadcrumbs at 0 and 1, a page reporting position 1 removes nothing after it
     * and replaces child 1; a page reporting position 0 first removes child 1, then replaces child
     * 0.
     */
    @Override
    public void updatePathHeader(View view, int position) {
        removeViews(position);
        if(pathDescriptor.getChildAt(position) == null){
            addView(view, position);
        }else{
            pathDescriptor.removeViewAt(position);
            addView(view,position);
        }
    }

    /**
     * Earlier entries get the path background so they read as ancestors; position must not exceed
     * the child count, or addView throws.
     */
    private void addView(View view, int position){
        for(int i=0 ; i < position ; i++){
            View child = pathDescriptor.getChildAt(i);
            if(child != null){
                TextView descriptiveTextView = (TextView) child.findViewById(R.id.fragment_description);
                descriptiveTextView.setBackground(getResources().getDrawable(R.drawable.path_textview_background));
            }
        }
        pathDescriptor.addView(view, position);
    }

    private void removeViews(int position){
        // Walks down from the last child so each removal does not shift indices still to be
        // visited; stops above position, keeping entries 0 through position.
        for(int i= pathDescriptor.getChildCount()-1 ; i > position ; i--){
            View child = pathDescriptor.getChildAt(i);
            if(child != null){
                pathDescriptor.removeView(child);
            }
        }
    }

    /**
     * Throws ClassCastException if the current page does not implement OnBackPressedListener, and
     * NullPointerException if no page has been loaded.
     */
    public void onBackPressed(){
        ((OnBackPressedListener)currentFragment).onBackPressed();
    }
}
