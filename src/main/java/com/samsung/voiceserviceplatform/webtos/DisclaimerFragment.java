/*
 * Shows a terms-of-service disclaimer screen and, once the user agrees, records acceptance and
 * moves on to the next screen or app. The view is inflated, and its main text is chosen by country
 * code. FetchDetailsFromWeb is started with the two list containers that init finds, so init must
 * run before it. A global layout listener switches the single bottom button between a "more" mode,
 * which pages the scroll view down, and a "next" mode, which is enabled only when the agree box is
 * checked. Pressing Next stores acceptance through TOSUtils, PLMUtils and SVFSettings, then
 * branches on static flags in WebTosActivity: it returns a result to an external caller, launches
 * the one-word-call action, or goes on to LocationEnableFragment or the main activity. Delayed
 * launches go through LaunchHandler, which finishes the host activity after starting the target.
 */
package com.samsung.voiceserviceplatform.webtos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.guiwidgets.CustomButton;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.SettingsLanguageDownloadScreen;
import com.samsung.voiceserviceplatform.settings.UI.SettingsScreen;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.SvoiceUIutils;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

import java.lang.ref.WeakReference;

public class DisclaimerFragment extends Fragment {

    /**
     * The tag joins a fixed prefix with the runtime simple class name, so a subclass would log
     * under its own name.
     */
    private final String TAG = "webTOS::"+getClass().getSimpleName();
    private LinearLayout mDisclaimerTOSLayout = null;
    private CustomButton mNextBtn = null;
    private CheckBox mAgree = null;
    private TextView mLocation = null;
    /**
     * NEXT and MORE are stored as the button's tag by the layout listener, and the click listener
     * compares the tag against them to pick the action, so the two places must use the same
     * constants.
     */
    private final static String NEXT = "NEXT_BTN";
    private final static String MORE = "MORE_BTN";
    /**
     * Message codes handled by LaunchHandler.handleMessage. Any other code launches nothing but
     * still finishes the activity.
     */
    private static final int MSG_LAUNCH_SVOICE = 0;
    private static final int MSG_LAUNCH_LANGUAGE_SCREEN = 1;
    private static final String ONE_WORD_CALL = "one_word_call_launch";
    /**
     * Set only from the fragment arguments in externalAppCheck. It is separate from the static
     * WebTosActivity.isLaunchedFromExternalApp, which is what the Next button checks.
     */
    private boolean isFromExternalApp = false;
    /**
     * LaunchHandler uses Handler's no-argument constructor, so its messages run on the looper of
     * the thread that constructs this fragment.
     */
    private LaunchHandler launchHandler = new LaunchHandler((WebTosActivity)getActivity());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here so that isFromExternalApp is already set when the listeners
        // wired in onCreateView check it.
        externalAppCheck();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        RelativeLayout root_container = (RelativeLayout) inflater.inflate(R.layout.disclaimer_screen, container, false);
        init(root_container);
        // The task receives the two list containers located in init, so init must come first. The
        // task is kept in mAsyncTask so that onDestroy can cancel it.
        mAsyncTask = new FetchDetailsFromWeb(getActivity(), vMandatoryListView, vOptionalListView);
        mAsyncTask.execute();
        return root_container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private ScrollView mMainScroll;

    @Override
    public void onStart() {
        super.onStart();
    }

    private LinearLayout vMandatoryListView;
    private LinearLayout vOptionalListView;
    private FetchDetailsFromWeb mAsyncTask;

    private void init(RelativeLayout root_container){
        mDisclaimerTOSLayout = (LinearLayout) root_container.findViewById(R.id.samsung_disclaimer_tos_layout);

        vMandatoryListView = (LinearLayout)root_container.findViewById(R.id.disclaimer_checkbox_list_view);
        vOptionalListView = (LinearLayout)root_container.findViewById(R.id.disclaimer_radio_list_view);

        TextView mainContent = (TextView) root_container.findViewById(R.id.main_tos);
        mainContent.setText(getStringTOSContentBasedOnCountry());
        mMainScroll = (ScrollView) root_container.findViewById(R.id.main_scroll_disclaimer);
        mAgree = (CheckBox) root_container.findViewById(R.id.agree_checkbox_ok);
        // Toggling the box requests a layout pass. That fires the global layout listener below,
        // which re-evaluates the Next button's enabled state and alpha.
        mAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mMainScroll.requestLayout();
            }
        });
        LinearLayout buttonLayout = (LinearLayout) root_container.findViewById(R.id.button_layout);
        LinearLayout buttonLayoutDivider = (LinearLayout) root_container.findViewById(R.id.button_layout_divider);
        // The agree box and the button bar are shown unless the screen came from the setup wizard
        // without a one-word-call or external launch. In that case they keep the visibility set in
        // the layout.
        if (!WebTosActivity.isFromSetupWizard || WebTosActivity.mIsFromOneWordCall || WebTosActivity.isLaunchedFromExternalApp) {
            mAgree.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
            buttonLayoutDivider.setVisibility(View.VISIBLE);
        }
        mLocation = (TextView) root_container.findViewById(R.id.kr_string);
        // Wraps the existing text in an underline tag and parses it as HTML, so the text reads as
        // a link.
        mLocation.setText(Html.fromHtml("<u>"+mLocation.getText()));
        mLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the location-terms page under TOSUtils.getTermsServer() with a VIEW
                // intent.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(TOSUtils.getTermsServer() + "contents/legal/kor/kor/locationinfortnc.html"));
                startActivity(intent);
            }
        });
        initNextBtn(root_container);
        // After each layout pass of the view tree, this listener decides the button mode from the
        // scroll position. It is never removed, so it keeps running while the view lives.
        ViewTreeObserver observer = mMainScroll.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // The sum of the scroll view's bottom edge and its scroll offset reaching the TOS
                // layout's bottom means the end of the text is in view. For example, bottom 1000
                // and scrollY 2000 against a layout bottom of 3000 gives 3000 >= 3000, so Next
                // mode is chosen.
                if ((mMainScroll.getBottom() + mMainScroll.getScrollY()) >= (mDisclaimerTOSLayout.getBottom())) {
                    mNextBtn.setText(R.string.next);
                    mNextBtn.setTag(NEXT);
                    Drawable d = getActivity().getApplicationContext().getDrawable(R.drawable.tw_btn_icon_next_mtrl);
                    if (mAgree != null) {
                        // When the box is checked, the button alpha is 0.85 and the icon alpha
                        // 255. When unchecked, they are 0.28 and 89 and the button is disabled, so
                        // Next works only after agreeing.
                        mNextBtn.setAlpha(mAgree.isChecked()? 0.85f : 0.28f);
                        d.setAlpha(mAgree.isChecked() ? 255 : 89);
                        mNextBtn.setEnabled(mAgree.isChecked());
                    }
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
                    mNextBtn.setNextFocusUpId(R.id.url_link);
                } else {
                    // More mode is always enabled and fully opaque, so the user can page down
                    // whether or not the box is checked.
                    mNextBtn.setText(R.string.more_poi);
                    mNextBtn.setTag(MORE);
                    mNextBtn.setEnabled(true);
                    mNextBtn.setAlpha(1.0f);
                    mNextBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,
                            getActivity().getApplicationContext().getDrawable(R.drawable.svoice_tos_ic_more),null);
                }
                  // This runs on every layout pass. When the screen was opened with the
                  // external-app argument and acceptance is already stored, the host activity
                  // finishes without waiting for a click.
                  if(isFromExternalApp && TOSUtils.getTOSAccepted(getActivity().getApplicationContext())) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }});

    }

    /**
     * The one-word-call case closes this task's activities with finishAffinity before sending the
     * launch action. The static flag is cleared only if the start succeeds, so a missing target
     * leaves it set. Any other case starts the main activity and then finishes the host.
     */
    private void launchActivity() {
        if (WebTosActivity.mIsFromOneWordCall) {
            getActivity().finishAffinity();
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.app.onewordcall.LAUNCH");
            try {
                startActivity(intent);
                WebTosActivity.mIsFromOneWordCall = false;
            } catch (ActivityNotFoundException e) {
                Log.d(TAG,"Activity not found.");
                e.printStackTrace();
            }
        } else {
            startSvoice();
            if(getActivity()!=null) {
                getActivity().finish();
            }
        }
    }


    private void initNextBtn(RelativeLayout root_container){
        mNextBtn = (CustomButton)root_container.findViewById(R.id.next_btn_txt);
        // Starts faded, matching the disabled Next look, until the layout listener sets the real
        // mode.
        mNextBtn.setAlpha(.28f);
        Log.d("Test::webTOS","next btn init done");

        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set by the layout listener decides whether this click pages the text or
                // accepts the terms.
                if(v.getTag().equals(MORE)){

                    // If at least one more viewport height of content lies below the visible area,
                    // the view scrolls down by its own bottom. Otherwise it scrolls to
                    // the end. For example, layout bottom 3000, scrollY 0 and viewport bottom 1000
                    // leave 2000 below, which is at least 1000, so scrollY becomes 1000.
                    if (((mDisclaimerTOSLayout.getBottom() - (mMainScroll.getScrollY() + mMainScroll.getBottom())) >= mMainScroll.getBottom())) {
                        mMainScroll.scrollTo(0, mMainScroll.getScrollY() + mMainScroll.getBottom());
                    }
                    else {
                        mMainScroll.fullScroll(View.FOCUS_DOWN);
                    }
                }
                else if (v.getTag().equals(NEXT)) {
                    // The three acceptance paths are tested in order: the external-app flag, then
                    // the one-word-call flag, then the default. Only one path runs per click.
                    if (WebTosActivity.isLaunchedFromExternalApp) {
                        Log.d("Test::webTOS","isFromExternalApp NEXT");
                        // Stores the query timestamp, acceptance in both TOSUtils and PLMUtils,
                        // and first launch as 1. It then sets RESULT_OK with tos_accepted true for
                        // the caller, finishes, and clears the static flag so a later launch does
                        // not reuse it.
                        TOSUtils.setLastTOSQueryTime(TOSUtils.getCurrentTimeStamp(), getActivity().getApplicationContext());
                        PLMUtils.setTOSAccepted(getActivity().getApplicationContext(), true);
                        TOSUtils.setTOSAccepted(getActivity().getApplicationContext(), true);
                        SVFSettings.getInstance().setFirstLaunchOfApp(getActivity().getApplicationContext(), 1);
                        sendTOSStatusToexternalApp(true);
                        FragmentActivity activity = getActivity();
                        if(activity!=null)
                            activity.finish();
                        WebTosActivity.isLaunchedFromExternalApp = false;
                    } else if (WebTosActivity.mIsFromOneWordCall){
                        // Persists acceptance in the same way as the external path, finishes, then
                        // starts the one-word-call action in a new task with CLEAR_TOP. The static
                        // flag is cleared only after a successful start.
                        TOSUtils.setLastTOSQueryTime(TOSUtils.getCurrentTimeStamp(), getActivity().getApplicationContext());
                        PLMUtils.setTOSAccepted(getActivity().getApplicationContext(), true);
                        TOSUtils.setTOSAccepted(getActivity().getApplicationContext(), true);
                        SVFSettings.getInstance().setFirstLaunchOfApp(getActivity().getApplicationContext(), 1);
                        sendTOSStatusToexternalApp(true);
                        FragmentActivity activity = getActivity();
                        if(activity!=null)
                           activity.finish();
                        Intent intent = new Intent();
                        intent.setAction("com.samsung.android.app.onewordcall.LAUNCH");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        try {
                            startActivity(intent);
                            WebTosActivity.mIsFromOneWordCall = false;
                        }
                        catch (ActivityNotFoundException e) {
                            Log.d(TAG, "Activity not found!!");
                            e.printStackTrace();
                        }
                    } else {
                        // This default path does not record the query time. On Korean devices, the
                        // host, cast to FragmentChangeListener, swaps in LocationEnableFragment.
                        // Elsewhere launchActivity() runs. The log entry is inserted after either
                        // branch.
                        TOSUtils.setTOSAccepted(getActivity().getApplicationContext(),true);
                        PLMUtils.setTOSAccepted(getActivity().getApplicationContext(),true);
                        SVFSettings.getInstance().setFirstLaunchOfApp(getActivity().getApplicationContext(),1);
                        if(TOSUtils.isKoreanDevice()){
                            Fragment fr = new LocationEnableFragment();

                            FragmentChangeListener fc=(FragmentChangeListener)getActivity();
                            fc.replaceFragment(fr);
                        }
                        else {
                            launchActivity();
                        }
                        PreloadAppLogging.insertLog(getActivity().getApplicationContext(), "com.samsung.voiceserviceplatform",
                                "NEXT", "Web TOS");

                    }
                }
            }
        });

    }

    /**
     * Holds the fragment that showTOSLocationScreen puts into the content view.
     */
    private Fragment mCurrentFragment;

    private void showTOSLocationScreen() {
        // Acts only on a Korean device when acceptance is already stored and the screen was not
        // opened by an external app. It paints the content root light and replaces the whole
        // content view. commitAllowingStateLoss lets the commit proceed even after state has been
        // saved, at the cost of the change being lost on restore.
        if(AppUtility.isKoreanDevice() && TOSUtils.getTOSAccepted(getActivity().getApplicationContext()) && !(isFromExternalApp == true)) {
            SVoiceLog.info(TAG, "TOS :: GPS-TOS not accepted so show Location screen ");

            View v = getActivity().findViewById(android.R.id.content);
            v.setBackgroundColor(Color.parseColor("#fafafa"));

            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            mCurrentFragment = new LocationEnableFragment();
            ft.replace(android.R.id.content, mCurrentFragment).commitAllowingStateLoss();
         }
    }

    @Override
    public void onDestroy() {
        // cancel(true) asks the running task to stop and interrupts its background thread if that
        // step is running. Nulling the field avoids a second cancel.
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
            mAsyncTask = null;
        }
        super.onDestroy();
    }

    /**
     * Decision order: an external caller gets the result and the activity finishes. A non-Korean
     * device defers to actionWhenNonKoreanDevice, which handles finishing. A Korean device reopens
     * WebTosActivity while the GPS terms value is not 1, otherwise starts the main activity, and
     * finishes in both cases.
     */
    private void launchActivity(boolean isTOSAccepted){
        if (isFromExternalApp){
            sendTOSStatusToexternalApp(isTOSAccepted);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (!AppUtility.isKoreanDevice()){
            actionWhenNonKoreanDevice();
        } else{
            if (PLMUtils.getGPSTOSAccepted(getActivity().getApplicationContext())!=1){
                Intent target = new Intent(getActivity(), WebTosActivity.class);
                startActivity(target);
            } else{
                startSvoice();
            }
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void actionWhenNonKoreanDevice(){
        FragmentActivity activity = getActivity();
        // The outer test is "no voice recorded and the wakeup app is installed". Inside it, wizard
        // support selects the enrollment screen plus an immediate finish, and no support selects a
        // launch of the main activity 400 ms later. Outside it, a downloaded locale gives the same
        // delayed launch and otherwise the language screen opens at once. The handler finishes the
        // activity after its launch.
        if (!SettingsScreen.isMyVoiceRecordedAlready() && SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup")) {
            if (!SettingsScreen.isMyVoiceRecordedAlready() && SvoiceUIutils.isAppInstalled("com.samsung.android.voicewakeup") && AppUtility.isWakeupSetupWizardSupported()) {
                launchVoiceWakeUPScreen();
                if (activity != null) {
                    activity.finish();
                }
            } else if (!AppUtility.isWakeupSetupWizardSupported()) {
                launchHandler.sendEmptyMessageDelayed(MSG_LAUNCH_SVOICE, 400);
            }
        } else {
            if (isCurrentLocaleDownloaded()) {
                launchHandler.sendEmptyMessageDelayed(MSG_LAUNCH_SVOICE, 400);
            } else {
                launchHandler.sendEmptyMessage(MSG_LAUNCH_LANGUAGE_SCREEN);
            }
        }
    }

    /**
     * Returns true as written, so actionWhenNonKoreanDevice takes the delayed main launch and the
     * show_language extra is false.
     */
    private boolean isCurrentLocaleDownloaded()
    {
        // Todo check if one language model is downloaded
        return true;
    }

    private void launchVoiceWakeUPScreen() {
        try {
            // The web_tos_excuted flag is written to default preferences before the launch, so it
            // stays set even if the start fails. Any exception is caught and logged, and in that
            // case the activity is not finished here.
            SharedPreferences mShowFirstUseBubblePref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            SharedPreferences.Editor editor = mShowFirstUseBubblePref.edit();
            editor.putInt("web_tos_excuted", 1);
            editor.apply();

            String locale = VoiceEngine.getVoiceEngineInstance().getCurrentLanguage();
            Log.d(TAG, "VoiceWakeupLanguage" + locale);
            Intent intent = new Intent();
            intent.setAction("com.samsung.android.voicewakeup.action.VOICE_ENROLL_START");
            intent.putExtra("language_setting", locale);
            intent.putExtra("app_name", "newsvoicetospage");
            intent.putExtra("show_language", !isCurrentLocaleDownloaded());
            intent.putExtra("isFromGlobalSettings", SVoiceMainActivity.isFromGlobalSettings);
            startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            SVoiceLog.info("TOS", "My Voice app is not found!!" + e.getMessage());
        }
    }

    private void launchLanguageScreen(){

        // Starts the download screen in a new task with the voice engine's current language and an
        // IUX marker. This method does not finish the activity; LaunchHandler does.
        Intent languageIntent = new Intent(getActivity(), SettingsLanguageDownloadScreen.class);
        languageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        languageIntent.putExtra("isFromSVoiceIUX", true);
        languageIntent.putExtra("svoiceLanguage",VoiceEngine.getVoiceEngineInstance().getCurrentLanguage());
        startActivity(languageIntent);
    }

    private void startSvoice(){
        // The intent's component is built from the application context, but the start goes through
        // the fragment. The launchfromDataDialog extra is always true here.
        Intent i = new Intent(getActivity().getApplicationContext(), SVoiceMainActivity.class);
        i.putExtra("launchfromDataDialog",true);
        startActivity(i);

    }

    private String getStringTOSContentBasedOnCountry(){
        String mainTOSContent = "";
        // Matches the exact upper-case ISO code. Any other value falls to the generic text, so
        // "KR" gives the Korean string and "DE" the default one.
        switch (TOSUtils.getSystemsCountryISOCode()){
            case "US":
                mainTOSContent = getResources().getString(R.string.main_tos_content_us_device);
                break;
            case "KR":
                mainTOSContent = getResources().getString(R.string.main_tos_content_kr_device);
                break;
            case "CN":
                mainTOSContent = getResources().getString(R.string.main_tos_content_cn_device);
                break;
            case "JP":
                mainTOSContent = getResources().getString(R.string.main_tos_content_jp_device);
                break;
            case "TW":
                mainTOSContent = getResources().getString(R.string.main_tos_content_tw_device);
                break;
            case "HK":
                mainTOSContent = getResources().getString(R.string.main_tos_content_hk_device);
                break;
            default:
                mainTOSContent = getResources().getString(R.string.main_tos_content_device);
                break;
        }
        return mainTOSContent;
    }


    private void externalAppCheck(){
        // getBoolean returns false when the key is absent, and with no arguments the field keeps
        // its false default.
        Bundle bundle1 = getArguments();
        if(bundle1!=null) {

            isFromExternalApp = getArguments().getBoolean("IS_FROM_EXTERNAL_APP");
        }

        Log.i(TAG,"Value of isFromExternalApp : "+isFromExternalApp);
    }



    /**
     * Only sets the activity result. The caller receives it when the activity finishes, which each
     * caller here does right after this call.
     */
    private void sendTOSStatusToexternalApp(boolean accepted){
        Intent intent = new Intent();
        intent.putExtra("tos_accepted",accepted);
        getActivity().setResult(android.app.Activity.RESULT_OK, intent);
    }

    /**
     * An inner, non-static class, so it calls the fragment's startSvoice and launchLanguageScreen
     * directly and uses the fragment's getActivity. After handling any message, it finishes the
     * host activity if the fragment is still attached.
     */
    class LaunchHandler extends Handler {

        private final WeakReference<WebTosActivity> mWebTosActivity;

        LaunchHandler(WebTosActivity aActivity) {
            mWebTosActivity = new WeakReference<>(aActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_LAUNCH_SVOICE:
                    startSvoice();
                    break;

                case MSG_LAUNCH_LANGUAGE_SCREEN:
                    launchLanguageScreen();
                    break;
            }
            if(getActivity()!=null)
                getActivity().finish();
        }
    }
}
