/*
 * Fragment form of the about page, shown inside the two-pane settings activity. onAttach takes the
 * host activity as the item-selection listener, onCreate builds a path header with a back icon,
 * and onCreateView fills in the styled app name and version line and wires the privacy button. The
 * host must be a SettingsScreenTwoPane that implements OnSettingsItemSelectedListener, because
 * both are reached through casts of getActivity(). A normal click on the privacy button either
 * opens a web page or asks the host for item 6. Five long presses toggle debug mode, and both the
 * header icon and back press return the host to headline 1.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.util.SemLog;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.webtos.TOSUtils;
import com.samsung.voiceserviceplatform.VoiceServicePlatformApp;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsDataFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.utils.AppUtility;
import com.samsung.vsf.sharedlib.utils.PLMUtils;

public class AboutScreenFragment extends SettingsFragment implements SettingsDataFragment.OnBackPressedListener {

    public static final String ENABLE_DEBUG = "enable_debug";
    private final int DEBUG_MODE_EVENT_COUNT = 5;
    private boolean debugsettingEnabled;
    /**
     * Counts long presses on the privacy button; it is reset to 0 after each toggle.
     */
    private int debugPressCount;
    private TextView titleVersionNo;
    private Button mPrivacyButton;
    private Button mTosButton;
    private String tosprivacyLinkChinese = TOSUtils.getTermsServer() + "legal/pp";
    private static TextView help_about_text;
    private SettingsDataFragment.OnSettingsItemSelectedListener mSettingsContentClickListener;
    /**
     * Set in onCreate, which runs before onCreateView, so the view code and versionNumber can rely
     * on it.
     */
    private Context mContext = null;

    View rootView = null;

    public AboutScreenFragment() {

    }

    @Override
    public void onCreate(Bundle b) {

        super.onCreate(b);
        mContext = getActivity();

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the header is handed to mFragmentLoadListener rather
        // than added to this fragment's view.
        View v = inflater.inflate(R.layout.settings_path_view, null);
        TextView desc = (TextView) v.findViewById(R.id.fragment_description);
        ImageView iconImage = (ImageView) v.findViewById(R.id.icon);
        iconImage.setVisibility(View.VISIBLE);
        desc.setText(mContext.getResources().getString(R.string.about));

        // mFragmentLoadListener comes from SettingsFragment; the header is only published when it
        // has been set.
        if (mFragmentLoadListener != null) {
            mFragmentLoadListener.updatePathHeader(v, 0);
        }

        iconImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SettingsScreenTwoPane settingsScreenTwoPane =
                        (SettingsScreenTwoPane) getActivity();
                if (settingsScreenTwoPane != null) {
                    // Same navigation as onBackPressed: the host is told to select headline 1.
                    settingsScreenTwoPane.onHeadlineSelected(1);
                }

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.help_about, container, false);
        titleVersionNo = (TextView) rootView.findViewById(R.id.title_text_version);
        int pixelGapSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f,
                mContext.getResources().getDisplayMetrics());
        int pixelPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160f,
                mContext.getResources().getDisplayMetrics());

        mPrivacyButton = (Button) rootView.findViewById(R.id.btn_privacy);

        String version = versionNumber();
        // The version line reads "<svoice_version label>: 1.2.unknown" for a versionName of "1.2",
        // or contains "null" if the lookup failed.
        String clNumber = "unknown";
        SpannableString title = new SpannableString(mContext.getResources().getString(
                R.string.app_name));

        title.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan takes pixels, so 30dp is converted first; at a density of 3.0 this
        // gives 90px.
        title.setSpan(new AbsoluteSizeSpan((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30f, mContext.getResources().getDisplayMetrics()))), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleVersionNo.setText(title);

        // Seven line breaks separate the bold title from the version line in the same TextView.
        titleVersionNo.append("\n\n\n\n\n\n\n");
        titleVersionNo.append(mContext.getString(R.string.svoice_version)
                + ": " + version + "." + clNumber);

        mPrivacyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // On models that the check identifies as Chinese, the privacy page opens in a
                // browser at the terms server plus "legal/pp". Otherwise the host listener set in
                // onAttach is asked to show item 6.
                if (AppUtility.checkForChineseModel()) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(tosprivacyLinkChinese));
                    startActivity(browserIntent);
                } else {
                    mSettingsContentClickListener.onItemSelected(6);
                }
            }
        });

        // Hidden toggle: long-pressing the privacy button several times switches debug mode
        mPrivacyButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                debugPressCount++;
                if (debugPressCount >= DEBUG_MODE_EVENT_COUNT) {
                    toggleDebugMode();
                    debugPressCount = 0;
                }
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host activity does not implement
        // OnSettingsItemSelectedListener.
        mSettingsContentClickListener = (SettingsDataFragment.OnSettingsItemSelectedListener) getActivity();
    }

    private void toggleDebugMode() {
        // The new state is the negation of the stored preference, not of the field, so each toggle
        // starts from the persisted value. The two preference keys are then written with the same
        // value.
        debugsettingEnabled = !PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(ENABLE_DEBUG, false);
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putBoolean(ENABLE_DEBUG, debugsettingEnabled)
                .putBoolean("enable_all_languages", debugsettingEnabled).apply();

        String message = "Debug mode " + (debugsettingEnabled ? "enabled" : "disabled");
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        // Turning debug mode off clears "serverChecked". Turning it on records the current server
        // IP and the port, as a string, in "select_server".
        if (!debugsettingEnabled) {
            SharedPreferences preferences = VoiceServicePlatformApp.getAppContext()
                    .getSharedPreferences("select_server",
                            Context.MODE_PRIVATE);
            preferences.edit().remove("serverChecked").apply();
        } else {
            SharedPreferences mPreferences = VoiceServicePlatformApp.getAppContext()
                    .getSharedPreferences("select_server",
                            Context.MODE_PRIVATE);
            mPreferences.edit().putString("serverIp",
                    SamsungDataConstants.currentServerIP).apply();
            mPreferences.edit().putString("serverPort",
                    String.valueOf(SamsungDataConstants.currentServerPORT)).apply();
        }
        PLMUtils.broadcastDebugStatusToPLM(getActivity(), debugsettingEnabled);
    }

    private String versionNumber() {
        String versionNumber = null;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            versionNumber = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the method logs and returns null.
            SemLog.d("ABS", "NameNotFoundException " + e.toString());
        }

        return versionNumber;
    }

    @Override
    public void onBackPressed() {

        SettingsScreenTwoPane settingsScreenTwoPane =
                (SettingsScreenTwoPane) getActivity();
        if (settingsScreenTwoPane != null) {
            settingsScreenTwoPane.onHeadlineSelected(1);
        }
    }

}
