/*
 * Presents a terms-of-service consent screen with two required checkboxes, a yes/no choice for an
 * optional condition and a master checkbox that checks or unchecks everything at once.
 * onCreateView inflates the layout and init finds the views, wires listeners and builds the
 * privacy dialog; onActivityCreated then disables the accept controls and restores the saved
 * required-box state. Every checkbox and radio change goes through onCheckedChanged, which
 * collapses or expands each terms section and enables the accept button only when both required
 * boxes are checked and a radio is chosen. Accepting stores the choices in SVFSettings, finishes
 * the host activity and starts the main voice activity 250 ms later.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.AppUtility;

public class DisclaimerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnKeyListener {
    RelativeLayout root_container;
    private LinearLayout mDisclaimerTOSLayout = null;
    private CheckBox mCheckBox = null;
    private CheckBox mCheckBoxadditionalCondition = null;
    private CheckBox mainCheckbox = null;
    private LinearLayout nextBtn = null;
    private LinearLayout previousBtn = null;
    private Button rightBtnText = null;
    private TextView mainContent = null;
    private TextView mTOSContent = null;
    private TextView tosAdditionInfoContent = null;
    private TextView optionaltosHeading = null;
    private TextView optionalTosContent = null;
    private boolean isAgreeBtnChecked = false;
    /**
     * Set when D-pad navigation lands on the next button while agreement is complete; onKeyDown
     * clicks the accept button on Enter only while this is true.
     */
    private boolean flag = false;
    private RadioButton radioYes;
    private RadioButton radioNo;
    private ScrollView mainScroll;
    private ScrollView tostermsOfUse;
    private ScrollView tosPersonalInfo;
    private ScrollView tosOptionalInfo;
    private TextView tosPrivacyLink;
    private DisplayMetrics displayMetrics;
    private String TAG = "Disclaimer Fragment";
    private AlertDialog dialog;
    /**
     * Built once, when the fragment instance is constructed, by appending a fixed path to the
     * terms server base returned by TOSUtils.
     */
    private String tosprivacyLinkChinese = TOSUtils.getTermsServer() + "legal/pp";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        displayMetrics = VoiceServicePlatformApp.getAppContext().getResources().getDisplayMetrics();
        root_container = (RelativeLayout) inflater.inflate(R.layout.disclaimer_screen_k, container, false);
        init();

        return root_container;
    }

    /**
     * Uses the application context because the host activity has already been finished when this
     * runs; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
     */
    private void startSvoice() {
        final Intent i = new Intent(VoiceServicePlatformApp.getAppContext(), SVoiceMainActivity.class);
        i.putExtra("launchfromDataDialog", true);
        // Resolving the intent first means a missing activity is only logged, instead of
        // startActivity throwing ActivityNotFoundException.
        if (VoiceServicePlatformApp.getAppContext().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VoiceServicePlatformApp.getAppContext().startActivity(i);

        } else
            SVoiceLog.info(TAG, "Activity not found");

    }

    /**
     * The activity is finished before the delayed launch, so the new screen is started from
     * startSVoiceMain after 250 ms rather than directly here.
     */
    private void afterTOSAccepted() {
        SVoiceLog.info(TAG, "alex tos voice wakeup already registered");
        getActivity().finish();
        mHandler.postDelayed(startSVoiceMain, 250);

    }

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that constructs
     * the fragment.
     */
    private Handler mHandler = new Handler();
    private Runnable startSVoiceMain = new Runnable() {

        @Override
        public void run() {
            startSvoice();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SVoiceLog.info("Dialogfragment", "robin  onActivityCreated ");
        // Runs before the restore below so that the buttons start disabled; restoring a checked
        // value then fires onCheckedChanged, which can re-enable them.
        showTOSDisclaimerScreen();

        if (savedInstanceState != null) {
            boolean isChecked = savedInstanceState.getBoolean("isCheckboxChecked", false);
            // Only the first required checkbox is saved and restored; if the value differs from
            // its current state, its change listener runs and collapses or expands that section.
            mCheckBox.setChecked(isChecked);
        }

    }

    private void showTOSDisclaimerScreen() {
        displayDisclaimerTOSScreen();
    }

    /**
     * Puts the accept controls into the same disabled state as screenWhenDisagree, and also
     * disables the previous button, which nothing else in this class re-enables.
     */
    private void displayDisclaimerTOSScreen() {
        if (mDisclaimerTOSLayout != null)
            mDisclaimerTOSLayout.setVisibility(View.VISIBLE);
        if (rightBtnText != null) {
            rightBtnText.setAlpha(0.4f);
            rightBtnText.setEnabled(false);
            rightBtnText.setBackground(null);
        }
        if (nextBtn != null)
            nextBtn.setEnabled(false);
        if (previousBtn != null)
            previousBtn.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Is not a Fragment callback, so it only runs if the host forwards key events to it, and it
     * always reports the key as handled. The focused view id decides the branch: D-pad down from
     * the required checkbox or next button, or left/right between previous and next, highlights
     * the next button and sets flag; Enter then clicks accept. Any other key clears the highlight
     * and flag, but only while the next button is enabled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays 0 when nothing has focus, so neither focus branch matches and only the Enter and
        // reset branches can apply.
        int id = 0;
        if (getActivity() != null && getActivity().getCurrentFocus() != null)
            id = getActivity().getCurrentFocus().getId();
        if ((id == R.id.disclaimer_checkbox || id == R.id.next_btn) && isAgreeBtnChecked && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (rightBtnText.getCompoundDrawables() != null && nextBtn != null) {
                flag = true;
                nextBtn.setBackground(getResources().getDrawable(R.drawable.voice_talk_btn_next_focused));
            }
        } else if ((id == R.id.prev_btn || id == R.id.next_btn) && isAgreeBtnChecked
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            if (rightBtnText.getCompoundDrawables() != null && nextBtn != null) {
                flag = true;
                nextBtn.setBackground(getResources().getDrawable(R.drawable.voice_talk_list_focused));
            }
        } else if (keyCode == KeyEvent.KEYCODE_ENTER && isAgreeBtnChecked && flag) {
            rightBtnText.performClick();
        } else if (nextBtn != null && nextBtn.isEnabled()) {
            flag = false;
            nextBtn.setBackground(null);
        }
        return true;
    }

    private void init() {
        mainCheckbox = (CheckBox) root_container.findViewById(R.id.main_checkbox);
        mDisclaimerTOSLayout = (LinearLayout) root_container.findViewById(R.id.samsung_disclaimer_tos_layout);
        mCheckBox = (CheckBox) root_container.findViewById(R.id.disclaimer_checkbox);
        mTOSContent = (TextView) root_container.findViewById(R.id.tos_content);
        mTOSContent.setMovementMethod(new ScrollingMovementMethod());
        mCheckBoxadditionalCondition = (CheckBox) root_container.findViewById(R.id.disclaimer_checkbox_additional_condition);
        rightBtnText = (Button) root_container.findViewById(R.id.next_btn_txt);
        previousBtn = (LinearLayout) root_container.findViewById(R.id.prev_btn);
        nextBtn = (LinearLayout) root_container.findViewById(R.id.next_btn);
        mainScroll = (ScrollView) root_container.findViewById(R.id.mainScrollView);
        tosOptionalInfo = (ScrollView) root_container.findViewById(R.id.tosOptionalInformation);
        tosPersonalInfo = (ScrollView) root_container.findViewById(R.id.tosPersonalInformation);
        tostermsOfUse = (ScrollView) root_container.findViewById(R.id.tosTermsOfUse);
        tosAdditionInfoContent = (TextView) root_container.findViewById(R.id.tos_content_additional_condition);
        radioYes = (RadioButton) root_container.findViewById(R.id.tos_accept_radio_btn);
        radioNo = (RadioButton) root_container.findViewById(R.id.tos_decline_radio_btn);
        tosPrivacyLink = (TextView) root_container.findViewById(R.id.tos_privacy_link);
        mainContent = (TextView) root_container.findViewById(R.id.main_tos);
        optionalTosContent = (TextView) root_container.findViewById(R.id.tos_content_optional_condition);
        optionaltosHeading = (TextView) root_container.findViewById(R.id.tos_title_optional_condition);
        // Built once here and reused for every privacy-link tap; the OK button and the back key in
        // onKey both re-enable the link.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        alertDialogBuilder.setTitle(R.string.help_about_privacy);
        alertDialogBuilder.setMessage(R.string.privacy_content);
        alertDialogBuilder.setPositiveButton(R.string.voice_input_control_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tosPrivacyLink.setEnabled(true);
                tosPrivacyLink.setClickable(true);
            }
        });

        dialog = alertDialogBuilder.create();
        dialog.setOnKeyListener(this);

        tosPrivacyLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The link is disabled before opening the browser or dialog so that repeated taps
                // cannot launch it twice; each path turns it back on later.
                tosPrivacyLink.setEnabled(false);
                tosPrivacyLink.setClickable(false);
                if (AppUtility.checkForChineseModel()) {
                    Intent chinesePolicyLink = new Intent(Intent.ACTION_VIEW, Uri.parse(tosprivacyLinkChinese));
                    startActivity(chinesePolicyLink);
                    tosPrivacyLink.setEnabled(true);
                    tosPrivacyLink.setClickable(true);
                } else {
                    dialog.show();
                }

            }
        });
        // Starts with the decline option selected, so the "a radio is chosen" condition in
        // onCheckedChanged already holds before the user touches the radios.
        radioNo.setChecked(true);
        tosAdditionInfoContent.setMovementMethod(new ScrollingMovementMethod());
        rightBtnText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks every condition again instead of trusting the button state. The optional
                // choice is stored as whether radioYes is checked, so declining still allows
                // acceptance.
                if (isAgreeBtnChecked && mainCheckbox.isChecked() && mCheckBox.isChecked() && mCheckBoxadditionalCondition.isChecked() && (radioYes.isChecked() || radioNo.isChecked())) {

                    Context context = getActivity().getApplicationContext();
                    SVFSettings instance = SVFSettings.getInstance();
                    instance.setTOSAccepted(true, getActivity());
                    instance.setOptionalCondtionAccepted(radioYes.isChecked(), context);

                    screenWhenConfirmed();
                    afterTOSAccepted();

                }

            }

        });

        // The four sub-controls get both click and checked-change listeners, while the master
        // checkbox only reports checked changes.
        mainCheckbox.setOnCheckedChangeListener(this);
        mCheckBox.setOnClickListener(this);
        radioYes.setOnClickListener(this);
        mCheckBoxadditionalCondition.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);
        radioNo.setOnCheckedChangeListener(this);
        radioYes.setOnCheckedChangeListener(this);
        mCheckBoxadditionalCondition.setOnCheckedChangeListener(this);
        radioNo.setOnClickListener(this);
        if (AppUtility.checkForChineseModel()) {
            mainContent.setText(R.string.main_tos_content_chinese);
            mTOSContent.setText(R.string.required_info_content_chinese);
            tosAdditionInfoContent.setText(R.string.tos_title_samsung_terms_additional_condition_content_chinese);
            optionalTosContent.setText(R.string.tos_title_samsung_terms_optional_condition_content_chinese);
        }
    }

    private void screenWhenConfirmed() {
        if (nextBtn != null)
            nextBtn.setEnabled(true);
        if (rightBtnText != null) {
            rightBtnText.setBackground(getActivity().getResources().getDrawable(R.drawable.ripple1));
            rightBtnText.setEnabled(true);
            rightBtnText.setAlpha(1.0f);
        }

    }

    private void screenWhenDisagree() {
        if (nextBtn != null)
            nextBtn.setEnabled(false);

        if (rightBtnText != null) {
            rightBtnText.setBackground(null);
            rightBtnText.setAlpha(0.4f);
            rightBtnText.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("DisclaimerFragment", "onSaveInstanceState :: isCheckBoxChecked = " + mCheckBox.isChecked() + " : ObjectId : " + mCheckBox);
        outState.putBoolean("isCheckboxChecked", mCheckBox.isChecked());
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener is one of these four, so each click turns sound
        // effects on for the clicked control.
        if (v.getId() == R.id.disclaimer_checkbox_additional_condition || v.getId() == R.id.disclaimer_checkbox || v.getId() == R.id.tos_accept_radio_btn || v.getId() == R.id.tos_decline_radio_btn) {
            v.setSoundEffectsEnabled(true);
        }
    }

    /**
     * setChecked on a CompoundButton notifies listeners only when the state actually changes. So
     * re-setting the button that raised the event does nothing, but changing a different button
     * re-enters this method before the outer call finishes. The three checks at the end run after
     * every change, including the nested ones.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the master box cascades to both required boxes, and each of them re-enters this
        // method with its own id.
        if ((buttonView.getId() == R.id.main_checkbox)) {
            mainCheckbox.setChecked(isChecked);
            mCheckBox.setChecked(isChecked);
            mCheckBoxadditionalCondition.setChecked(isChecked);
            // Keeps exactly one radio selected. With none selected, decline is chosen; when
            // unchecking the master box while accept is selected, the choice moves to decline.
            if (!radioYes.isChecked() && !radioNo.isChecked()) {
                radioNo.setChecked(true);

            } else if (radioYes.isChecked()) {
                radioYes.setChecked(isChecked);
                if (!isChecked)
                    radioNo.setChecked(true);
            } else if (radioNo.isChecked()) {
                radioNo.setChecked(true);
            }
            if (isChecked) {
                tosPrivacyLink.setVisibility(View.VISIBLE);
                screenWhenConfirmed();
            }
            mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
        } else if ((buttonView.getId() == R.id.disclaimer_checkbox)) {
            // Disables accept first; the final checks below re-enable it if all the conditions
            // still hold.
            screenWhenDisagree();
            mCheckBox.setChecked(isChecked);
            if (isChecked) {
                setMainTOSPartial();
            } else {
                setMainTOSNormal();
            }

        } else if ((buttonView.getId() == R.id.disclaimer_checkbox_additional_condition)) {
            mCheckBoxadditionalCondition.setChecked(isChecked);
            screenWhenDisagree();
            if (isChecked) {
                setAdditionalTOSPartial();
            } else {
                setAdditionalTOSNormal();
            }
        } else if (buttonView.getId() == R.id.tos_accept_radio_btn) {
            // Radio exclusivity is kept by hand: selecting one option clears the other, which
            // re-enters this method for that button.
            radioYes.setChecked(isChecked);
            screenWhenDisagree();
            if (radioNo.isChecked()) {
                radioNo.setChecked(!isChecked);
            }

        } else if (buttonView.getId() == R.id.tos_decline_radio_btn) {
            radioNo.setChecked(isChecked);
            screenWhenDisagree();
            if (radioYes.isChecked()) {
                radioYes.setChecked(!isChecked);
            }

        }
        // Both required boxes checked plus a chosen radio counts as full agreement. All three
        // sections collapse, the master box is checked and the accept button is enabled.
        // isAgreeBtnChecked is only ever set to true here.
        if (mCheckBox.isChecked() && mCheckBoxadditionalCondition.isChecked() && (radioYes.isChecked() || radioNo.isChecked())) {
            setMainTOSPartial();
            setAdditionalTOSPartial();
            setOptionalTOSPartial();
            mainCheckbox.setChecked(true);
            isAgreeBtnChecked = true;
            screenWhenConfirmed();
        }
        if (mainCheckbox.isChecked() && mCheckBox.isChecked() && mCheckBoxadditionalCondition.isChecked() && (radioYes.isChecked() || radioNo.isChecked())) {
            mainScroll.fullScroll(ScrollView.FOCUS_DOWN);
            screenWhenConfirmed();
        }
        // The master box is checked but one required box is not. Unchecking the master box
        // re-enters this method with isChecked false, which unchecks both required boxes and moves
        // accept to decline. The setChecked calls that follow restore the box and the radio that
        // the user actually had.
        if (mainCheckbox.isChecked()) {
            // Example: the first box is unchecked while the second box and accept stay on. The
            // nested call clears the second box and selects decline, then the next lines re-check
            // the second box and reselect accept.
            if ((!mCheckBox.isChecked() && mCheckBoxadditionalCondition.isChecked() && radioYes.isChecked())) {
                setOptionalTOSNormal();
                mainCheckbox.setChecked(false);
                mCheckBoxadditionalCondition.setChecked(true);
                radioYes.setChecked(true);
            } else if ((!mCheckBox.isChecked() && mCheckBoxadditionalCondition.isChecked() && radioNo.isChecked())) {
                setOptionalTOSNormal();
                mainCheckbox.setChecked(false);
                mCheckBoxadditionalCondition.setChecked(true);
                radioNo.setChecked(true);
            } else if ((!mCheckBoxadditionalCondition.isChecked() && mCheckBox.isChecked() && radioNo.isChecked())) {
                setOptionalTOSNormal();
                mainCheckbox.setChecked(false);
                mCheckBox.setChecked(true);
                radioNo.setChecked(true);
            } else if ((!mCheckBoxadditionalCondition.isChecked() && mCheckBox.isChecked() && radioYes.isChecked())) {
                setOptionalTOSNormal();
                mainCheckbox.setChecked(false);
                mCheckBox.setChecked(true);
                radioYes.setChecked(true);
            }
        } else {
            // Whenever the master box ends up unchecked, the optional section is shown in full.
            setOptionalTOSNormal();
        }

    }

    /**
     * Shows the full terms-of-use scroll area and its text again.
     */
    private void setMainTOSNormal() {
        tostermsOfUse.setVisibility(View.VISIBLE);
        mCheckBox.setVisibility(View.VISIBLE);
        mTOSContent.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (16 * displayMetrics.density), 0, (int) (16 * displayMetrics.density), 0);
        params.height = (int) (180 * displayMetrics.density);

    }

    /**
     * Collapses the terms-of-use text and its scroll container but keeps the checkbox visible, so
     * the user can still uncheck it.
     */
    private void setMainTOSPartial() {
        tostermsOfUse.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.VISIBLE);
        mTOSContent.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (16 * displayMetrics.density), 0, (int) (16 * displayMetrics.density), 0);
        params.height = (int) (62 * displayMetrics.density);
    }

    private void setAdditionalTOSNormal() {
        tosPersonalInfo.setVisibility(View.VISIBLE);
        tosAdditionInfoContent.setVisibility(View.VISIBLE);
        mCheckBoxadditionalCondition.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins((int) (16 * displayMetrics.density), 0, (int) (16 * displayMetrics.density), 0);
        params2.height = (int) (340 * displayMetrics.density);

    }

    /**
     * Mirrors setMainTOSPartial for the additional-condition section, leaving only its checkbox
     * visible.
     */
    private void setAdditionalTOSPartial() {
        tosPersonalInfo.setVisibility(View.GONE);
        tosAdditionInfoContent.setVisibility(View.GONE);
        mCheckBoxadditionalCondition.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins((int) (16 * displayMetrics.density), 0, (int) (16 * displayMetrics.density), 0);
        params2.height = (int) (62 * displayMetrics.density);
    }

    private void setOptionalTOSNormal() {
        tosOptionalInfo.setVisibility(View.VISIBLE);
        optionalTosContent.setVisibility(View.VISIBLE);
        optionaltosHeading.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the other collapsed states, the heading stays visible because the radio buttons have
     * no checkbox label of their own.
     */
    private void setOptionalTOSPartial() {
        tosOptionalInfo.setVisibility(View.GONE);
        optionalTosContent.setVisibility(View.GONE);
        optionaltosHeading.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back dismisses the dialog without the OK button, so the privacy link has to be
        // re-enabled here too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tosPrivacyLink.setEnabled(true);
            tosPrivacyLink.setClickable(true);
            dialog.dismiss();
        }
        // Returning false leaves the key unconsumed, so the dialog's default handling still runs.
        return false;
    }
}
