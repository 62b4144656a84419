/*
 * Turns one spoken settings command, held in a SettingsData action name and value, into a device
 * change and a small on-screen result. setSettingsData runs a long if-else chain, keyed first on
 * the action name and then on the value. A branch may write a system setting, broadcast an on/off
 * request for a named quick-panel tile, call a platform service directly (audio, Wi-Fi, Bluetooth,
 * camera torch, NFC), open a settings screen, or fill in the about-phone or storage panel. Toggle
 * branches store the tile name and its state in shared fields before calling showToggleLayout, and
 * the switch listener checks both fields, so it acts only on a real change to the tile shown last.
 * NFC branches register a receiver that keeps the switch in step with adapter broadcasts; retire
 * and window detach unregister it.
 */
package com.samsung.voiceserviceplatform.guiwidgets;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.feature.SemCscFeature;
import com.samsung.android.util.SemLog;
import com.samsung.voicecontroller.SVResult;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.ui.ActionQueue;
import com.samsung.voiceserviceplatform.ui.GUIController;
import com.samsung.voiceserviceplatform.ui.SVoiceMainActivity;
import com.samsung.voiceserviceplatform.ui.UnsupportedFeaturesPopUp;
import com.samsung.vsf.datamanager.DataUploadManager;
import com.samsung.vsf.sharedlib.constants.SamsungDataConstants;
import com.samsung.vsf.sharedlib.database.SettingsData;
import com.samsung.vsf.sharedlib.database.UserClickEventDetails;
import com.samsung.vsf.sharedlib.logging.PreloadAppLogging;
import com.samsung.vsf.sharedlib.logging.SVoiceLog;
import com.samsung.vsf.sharedlib.utils.BluetoothManager;
import com.samsung.vsf.sharedlib.utils.sdlex.SvoiceNfcAdapter;

import java.util.HashMap;

/**
 * Settings Widget shown to the user.
 *
 */
public class SettingWidget extends Widget<SettingsData> implements AdapterView.OnItemClickListener {
    public static final int MAX_ITEMS_TO_DISPLAY = 5;
    /**
     * The log tag
     */
    private static final String TAG = "SettingWidget";
    /**
     * Package of the theme app that the "Theme" value branch opens.
     */
    private final String P_WALLPAER_THEME = "com.samsung.android.themestore";
    /**
     * Browser package that urlStartActivity tries first for the "User Manual" and "Help" values.
     */
    private final String P_BROWSER = "com.sec.android.app.sbrowser";
    /**
     * Country code read once per instance from a system property. The NFC branches compare it
     * case-insensitively with CN, FR and KR to choose the NFC call, the label and the icon; any
     * other value takes the default layout.
     */
    private final String COUNTRY_CODE = SemSystemProperties.get("ro.csc.countryiso_code");
    /**
     * Tile names from here down go out as the NAME extra of the quick-setting broadcast and also
     * serve as the itemName keys that showToggleLayout and its switch listener compare against
     * oldTileName and settingWithoutToggleMap.
     */
    private final String QUICKPANEL_TILE_WIFI = "WifiTile";
    private final String QUICKPANEL_TILE_LOCATION = "LocationTile";
    private final String QUICKPANEL_TILE_AUTO_ROTATE = "RotationLockTile";
    private final String QUICKPANEL_TILE_BLUELIGHT_FILTER = "BlueLightFilterTile";
    private final String QUICKPANEL_TILE_ALWAYS_ON_DISPLAY = "AodTile";
    private final String QUICKPANEL_TILE_BLUETOOTH = "BluetoothTile";
    private final String QUICKPANEL_TILE_MOBILE_DATA = "MobileDataTile";
    private final String QUICKPANEL_TILE_POWER_SAVING = "PowerSavingTile";
    private final String QUICKPANEL_TILE_AIRPLANE_MODE = "AirplaneModeTile";
    private final String QUICKPANEL_TILE_WIFI_HOTSPOT = "WifiHotspotTile";
    private final String QUICKPANEL_TILE_TORCHLIGHT = "FlashlightTile";
    private final String QUICKPANEL_TILE_ULTRA_POWER_SAVING = "UltraPowerSavingTile";
    private final String QUICKPANEL_TILE_SMART_STAY = "SmartStayTile";
    private final String QUICKPANEL_TILE_PERSONAL_MODE = "PersonalMode";
    private final String QUICKPANEL_TILE_ALLSHARE_CAST = "AllShareCastTile";
    private final String QUICKPANEL_TILE_NFC = "NfcTile";
    private final String QUICKPANEL_TILE_SYNC = "SyncTile";
    private final String QUICKPANEL_TILE_DORMANT_MODE = "DormantModeTile";
    /**
     * Same string as QUICKPANEL_TILE_ALLSHARE_CAST, so the "ScreenMirroring On/Off" actions and
     * the "Screen Mirroring" value branches drive the same tile, and both show no switch because
     * that key is in settingWithoutToggleMap.
     */
    private final String QUICKPANEL_TILE_SCREEN_MIRRORING = "AllShareCastTile";
    /**
     * Context given to the constructor; every system service lookup, broadcast, settings write and
     * activity start in this class goes through it.
     */
    private final Context mContext;
    /**
     * About-phone container; setSettingsData hides it on every run and only the "Show About Phone"
     * branch makes it visible again.
     */
    private LinearLayout linearLayout;
    /**
     * detailsText receives the formatted about-phone lines; the other two show the first token of
     * the device and SD card free-space strings.
     */
    private TextView detailsText, tv_deviceFreeStorage, tv_sdFreeStorage;
    /**
     * SD card rows; hidden by the storage branch when the data carries no external free space.
     */
    private LinearLayout extStorageInformation, mSDCardLayout;
    private View divider;
    /**
     * Tile name of the toggle shown last. The switch listener acts only when its own itemName
     * equals this value, so a listener left over from an earlier toggle cannot change a different
     * tile.
     */
    private String oldTileName = "";
    /**
     * Switch inside toggleLayout; it is hidden for item names in settingWithoutToggleMap, and its
     * checked state mirrors previousState after each command.
     */
    private Switch actionSwitch;
    /**
     * Container for the label, icon and switch; onUpdateWidget hides it and showToggleLayout shows
     * it again.
     */
    private RelativeLayout toggleLayout;
    /**
     * Last known on/off state of the tile in oldTileName. The switch listener returns early when
     * the new checked value equals it, so programmatic setChecked calls that match it do nothing;
     * the NFC receiver also keeps it current.
     */
    private boolean previousState;
    /**
     * Set to 2 for every action except the two storage actions, which leave it unchanged (0 on a
     * fresh instance). onUpdateWidget re-dispatches only while it is 2, and the value is also
     * stored as the view tag.
     */
    private int widgetId;
    /**
     * Custom bar that shows the label and icon and takes clicks over the whole toggle area.
     */
    private SwitchBar switchBar;
    /**
     * Application id passed to initialize and returned by getApplicationId.
     */
    private int appID;

    /**
     * Keeps the context for later use; child views are not bound until onFinishInflate.
     */
    public SettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        linearLayout = (LinearLayout) findViewById(R.id.settings_linear_layout);
        detailsText = (TextView) findViewById(R.id.phone_details);
        switchBar = (SwitchBar) findViewById(R.id.switchBar);
        actionSwitch = (Switch) findViewById(R.id.switch_widget);
        toggleLayout = (RelativeLayout) findViewById(R.id.toggle_settings_layout);
        tv_deviceFreeStorage = (TextView) findViewById(R.id.storgae_used_data_1);
        tv_sdFreeStorage = (TextView) findViewById(R.id.storgae_sd_card_used_data_1);
        extStorageInformation = (LinearLayout)findViewById(R.id.storage_information_sd_card);
        divider = findViewById(R.id.dividerStorage);
        mSDCardLayout = (LinearLayout)findViewById(R.id.storage_sd_card_layout);
    }
    @Override
    public int getApplicationId() {
        return appID;
    }

    // Constants for the different Packages
    private final String P_SETTING = "com.android.settings";
    /**
     * Package of the phone app, used only to open its mobile network settings.
     */
    private final String P_PHONE = "com.android.phone";

    // No toggle settings in List
    private HashMap<String, String> settingWithoutToggleMap;
    /**
     * Rebuilds the no-switch map, stores the application id, tags the view and runs the first
     * dispatch. Storage actions keep the current widgetId, while all others set it to 2 so that
     * later onUpdateWidget calls run the dispatch again.
     */
    @Override
    public void initialize(SettingsData mSettingsData,
            WidgetDecorator decor, WidgetActionListener listener, int ApplicationID) {

            // Only containsKey is ever checked, so the "True" values carry no meaning. Keys must
            // match the itemName strings passed to showToggleLayout exactly, e.g. "Mute", "Sound"
            // or "nfcThreeToggle".
            settingWithoutToggleMap = new HashMap<String, String>();
            settingWithoutToggleMap.put("Sound", "True");
            settingWithoutToggleMap.put("Mute", "True");
            settingWithoutToggleMap.put("Vibrate", "True");
            settingWithoutToggleMap.put("nfcThreeToggle", "True");
            settingWithoutToggleMap.put("AirplaneModeTile", "True");
            settingWithoutToggleMap.put("PowerSavingTile", "True");
            settingWithoutToggleMap.put("UltraPowerSavingTile", "True");
            settingWithoutToggleMap.put("PersonalMode", "True");
            settingWithoutToggleMap.put("AllShareCastTile", "True");
            settingWithoutToggleMap.put("WifiHotspotTile", "True");
            settingWithoutToggleMap.put("SyncTile", "True");
        // Action names are compared ignoring case, so "display storage space" also takes this
        // branch; getActionName must not return null here.
        if(mSettingsData.getActionName().equalsIgnoreCase("Display Storage Space") || mSettingsData.getActionName().equalsIgnoreCase("Display Memory Space")){
            appID = ApplicationID;
            setTag(widgetId);
            System.out.println("Mira : Storage :Widget Id=3");
            setSettingsData(mSettingsData);
        }
        else{
            appID = ApplicationID;
        // Marks this widget as one that onUpdateWidget refreshes; storage widgets never get this
        // value from this method.
        widgetId = 2;
        setTag(widgetId);
        System.out.println("Mira : Driving :Widget Id=" + widgetId);
        setSettingsData(mSettingsData);
        }


    }

    /**
     * Sends the local "MuteAction" broadcast.
     *
     * @param bFlag
     *            true to send resume, false to send pause
     */
    private void sendMessage(boolean bFlag) {
        Intent intent = new Intent("MuteAction");
        if (bFlag) {
            intent.putExtra("Action", "Resume");
        } else {
            intent.putExtra("Action", "pause");
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onRetireWidget(Object data) {

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    /**
     * Cancels any pending retire, hides the old toggle and runs the dispatch again with the new
     * data, but only while widgetId is 2. Every path returns null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View onUpdateWidget(Object data) {
        // Called first so a widget being refreshed is not retired while it handles the new
        // command.
        cancelRetire();
        SettingsData mData = (SettingsData) data;
        // Hidden before dispatch so a switch from the previous command does not stay visible when
        // the new command shows none; toggle branches make it visible again.
        if(toggleLayout != null)
        toggleLayout.setVisibility(View.GONE);

            // The cast above assumes data is a SettingsData; a null is passed on, and
            // setSettingsData handles null at its outer guard.
            if (widgetId == 2)
                setSettingsData(mData);
            else
                return null;

        return null;
    }

    /**
     * Main dispatcher. Action-name branches are tested first and value-only branches after them,
     * so a command whose name matches an earlier branch never reaches a value branch. Only the
     * first matching branch runs, and input that matches nothing changes nothing apart from hiding
     * the about-phone panel.
     */
    private void setSettingsData(SettingsData mData) {
        String action_name;
        String action_value;
        // Hidden on every call; only the about-phone branch shows it again.
        if (linearLayout != null)
            linearLayout.setVisibility(View.GONE);
        // Full dispatch needs non-null data with a non-null value and an action other than the
        // not-available page. Otherwise only the terminate and "Already Connected" actions at the
        // bottom are handled. getActionName itself is not null-checked.
        if (mData != null && mData.getValue() != null &&
                !mData.getActionName().equalsIgnoreCase("Launch Page - Not Available")) {

            action_value = mData.getValue();
            action_name = mData.getActionName();

            SVoiceLog.debug(TAG, "action = " + mData.getActionName() + " value is " + action_value);

            // The "Already On" phrasings also send ON, so the tile is asserted again and the
            // switch appears checked whatever the tile state was before.
            if (mData.getActionName().equalsIgnoreCase("Power Saving On") ||
                    mData.getActionName().equalsIgnoreCase("Power Saving Mode On") ||
                    mData.getActionName().equalsIgnoreCase("Power Saving Already On")) {
                // The tile name and state are stored before showToggleLayout so that its
                // setChecked call, which may fire a listener that is still attached, sees no
                // change and sends nothing.
                onOffQuickPanelSettings(QUICKPANEL_TILE_POWER_SAVING,"ON");
                oldTileName = QUICKPANEL_TILE_POWER_SAVING;
                previousState = true;
                showToggleLayout(R.string.quickSetting_power_saving, R.drawable.mainmenu_icon_powersaving, QUICKPANEL_TILE_POWER_SAVING, true);
                // Usage logging only; it does not affect the setting.
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
            } else if (mData.getActionName().equalsIgnoreCase("Power Saving Off") ||
                    mData.getActionName().equalsIgnoreCase("Power Saving Already Off")) {
                onOffQuickPanelSettings(QUICKPANEL_TILE_POWER_SAVING,"OFF");
                oldTileName = QUICKPANEL_TILE_POWER_SAVING;
                previousState = false;
                showToggleLayout(R.string.quickSetting_power_saving, R.drawable.mainmenu_icon_powersaving, QUICKPANEL_TILE_POWER_SAVING, false);
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT", "SettingOff");
            } else if (mData.getActionName().equalsIgnoreCase("Auto Brightness On")) {
                // Writes the system brightness mode directly instead of broadcasting to a tile, so
                // no toggle is shown for this action.
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
            } else if (mData.getActionName().equalsIgnoreCase("Auto Brightness Off")) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
            } else if (mData.getActionName().equalsIgnoreCase("Launch S Voice Settings Page")) {
                // Opens this app's own settings screen through a custom action; any failure to
                // start it is caught and only printed.
                try {
                    Intent intent = new Intent("settingsscreen.intent.action.Launch");
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    System.out.println("Tomas package or class not present");
                }
            } else if (mData.getActionName().equalsIgnoreCase("Block Mode On") ||
                    mData.getActionName().equalsIgnoreCase("Block Mode Already On")) {
                // The block-mode phrasings map to the dormant-mode tile; the switch shown
                // afterwards sends that same tile name.
                onOffQuickPanelSettings(QUICKPANEL_TILE_DORMANT_MODE, "ON");
                oldTileName = QUICKPANEL_TILE_DORMANT_MODE;
                previousState = true;
                showToggleLayout(R.string.quickSetting_do_not_distrub, R.drawable.mainmenu_icon_dormantmode, QUICKPANEL_TILE_DORMANT_MODE, true);
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
            } else if (mData.getActionName().equalsIgnoreCase("Block Mode Off") ||
                    mData.getActionName().equalsIgnoreCase("Block Mode Already Off")) {
                // Logging first and broadcasting second makes no difference here; each call is
                // independent.
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_DORMANT_MODE, "OFF");
                oldTileName = QUICKPANEL_TILE_DORMANT_MODE;
                previousState = false;
                showToggleLayout(R.string.quickSetting_do_not_distrub, R.drawable.mainmenu_icon_dormantmode, QUICKPANEL_TILE_DORMANT_MODE, false);
            } else if ((action_name.equalsIgnoreCase("FlashLight On")) ||
                    ((action_name.equalsIgnoreCase("Quick Settings - Turn On")
                    && (action_value.equalsIgnoreCase("Torch") || action_value.equalsIgnoreCase("Flash Light")))) ||
                    ((action_name.equalsIgnoreCase("Quick Settings - Already On")
                    && (action_value.equalsIgnoreCase("Torch") || action_value.equalsIgnoreCase("Flash Light"))))) {
                // The torch is set through CameraManager, but the switch shown afterwards sends
                // FlashlightTile through the quick-panel broadcast, because the listener has no
                // torch case.
                onOffTorchLightSettings(true);
                oldTileName = QUICKPANEL_TILE_TORCHLIGHT;
                previousState = true;
                // The icon follows the requested state, on here and off in the matching off
                // branch.
                showToggleLayout(R.string.quickSetting_flashlight, R.drawable.mainmenu_icon_torch_on, QUICKPANEL_TILE_TORCHLIGHT, true);
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
            } else if ((action_name.equalsIgnoreCase("FlashLight Off")) ||
                    ((action_name.equalsIgnoreCase("Quick Settings - Turn Off")
                    && (action_value.equalsIgnoreCase("Torch") || action_value.equalsIgnoreCase("Flash Light")))) ||
                    ((action_name.equalsIgnoreCase("Quick Settings - Already Off")
                    && (action_value.equalsIgnoreCase("Torch") || action_value.equalsIgnoreCase("Flash Light"))))) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffTorchLightSettings(false);
                oldTileName = QUICKPANEL_TILE_TORCHLIGHT;
                previousState = false;
                showToggleLayout(R.string.quickSetting_flashlight, R.drawable.mainmenu_icon_torch_off, QUICKPANEL_TILE_TORCHLIGHT, false);
            } else if ((action_value.equalsIgnoreCase("Do Not Disturb")) &&
                    action_name.equalsIgnoreCase("Quick Settings - Turn On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_DORMANT_MODE, "ON");
                oldTileName = QUICKPANEL_TILE_DORMANT_MODE;
                previousState = true;
                showToggleLayout(R.string.quickSetting_do_not_distrub, R.drawable.mainmenu_icon_dormantmode, QUICKPANEL_TILE_DORMANT_MODE, true);

            } else if ((action_value.equalsIgnoreCase("Do Not Disturb")) &&
                    action_name.equalsIgnoreCase("Quick Settings - Turn Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_DORMANT_MODE, "OFF");
                oldTileName = QUICKPANEL_TILE_DORMANT_MODE;
                previousState = false;
                showToggleLayout(R.string.quickSetting_do_not_distrub, R.drawable.mainmenu_icon_dormantmode, QUICKPANEL_TILE_DORMANT_MODE, false);
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn On")
                    && action_value.equalsIgnoreCase("Screen Mirroring"))){
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_ALLSHARE_CAST, "ON");
                oldTileName = QUICKPANEL_TILE_ALLSHARE_CAST;
                previousState = true;
                showToggleLayout(R.string.quicksetting_screen_sharing, R.drawable.mainmenu_icon_screenmirroring, QUICKPANEL_TILE_ALLSHARE_CAST, true);
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn Off")
                    && action_value.equalsIgnoreCase("Screen Mirroring"))) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_ALLSHARE_CAST, "OFF");
                oldTileName = QUICKPANEL_TILE_ALLSHARE_CAST;
                previousState = false;
                showToggleLayout(R.string.quicksetting_screen_sharing, R.drawable.mainmenu_icon_screenmirroring,QUICKPANEL_TILE_ALLSHARE_CAST, false);
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn On")
                    && action_value.equalsIgnoreCase("Bluelight Filter"))){
                // The blue-light filter tile is not in the no-switch map, so the user gets a
                // working switch that sends this tile name.
                onOffQuickPanelSettings(QUICKPANEL_TILE_BLUELIGHT_FILTER, "ON");
                oldTileName = QUICKPANEL_TILE_BLUELIGHT_FILTER;
                previousState = true;
                showToggleLayout(R.string.quicksetting_blue_light_filter, R.drawable.mainmenu_icon_blue_light_filter,QUICKPANEL_TILE_BLUELIGHT_FILTER, true);

            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn Off")
                    && action_value.equalsIgnoreCase("Bluelight Filter"))) {
                onOffQuickPanelSettings(QUICKPANEL_TILE_BLUELIGHT_FILTER, "OFF");
                oldTileName = QUICKPANEL_TILE_BLUELIGHT_FILTER;
                previousState = false;
                showToggleLayout(R.string.quicksetting_blue_light_filter, R.drawable.mainmenu_icon_blue_light_filter,QUICKPANEL_TILE_BLUELIGHT_FILTER, false);
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn On")
                    && action_value.equalsIgnoreCase("Always On Display"))){
                // Always On Display is set by writing the system setting directly; a later switch
                // flip instead sends AodTile through the quick-panel broadcast.
                Settings.System.putInt(mContext.getContentResolver(), "aod_mode", 1);
                oldTileName = QUICKPANEL_TILE_ALWAYS_ON_DISPLAY;
                previousState = true;
                showToggleLayout(R.string.quicksetting_always_on_display, R.drawable.mainmenu_icon_always_on_display,QUICKPANEL_TILE_ALWAYS_ON_DISPLAY, true);
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn Off")
                    && action_value.equalsIgnoreCase("Always On Display"))) {
                Settings.System.putInt(mContext.getContentResolver(), "aod_mode", 0);
                oldTileName = QUICKPANEL_TILE_ALWAYS_ON_DISPLAY;
                previousState = false;
                showToggleLayout(R.string.quicksetting_always_on_display, R.drawable.mainmenu_icon_always_on_display,QUICKPANEL_TILE_ALWAYS_ON_DISPLAY, false);
            } else if (action_name.equalsIgnoreCase("Increase And Launch Screen Brightness Settings")) {
                final int increment = 40;
                ContentResolver cResolver = mContext.getContentResolver();
                int previousValue = 0;
                if (getAutoBrightnessOnOffState().equalsIgnoreCase("On")) {

                    intentStartActivity("com.android.settings", "com.android.settings.DisplaySettings");
                } else {
                    try
                    {
                        // Manual mode is written before the read so the level that gets changed is
                        // the one manual mode uses.
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        previousValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                    }
                    catch (Settings.SettingNotFoundException e)
                    {
                        // If the level cannot be read, previousValue stays 0, so the new level
                        // becomes 40.
                        e.printStackTrace();
                    }
                    if (previousValue == 255) {
                        String increasedText = mContext.getResources().getString(
                                R.string.nlg_tts_brightness_already_max);
                        // Both the shown and the spoken text go onto the shared action queue as a
                        // finished result.
                        addNlgActionToActionQueue(increasedText, increasedText);
                    } else {
                        int value = previousValue + increment;
                        if (value > 255) {
                            value = 255;
                        }
                        String increasedText;
                        if (value == 255) {
                            increasedText = mContext.getResources().getString(
                                    R.string.nlg_tts_brightness_increased_to_max);
                        } else {
                            increasedText = mContext.getResources().getString(
                                    R.string.nlg_tts_brightness_increased);
                        }
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, value);
                        addNlgActionToActionQueue(increasedText, increasedText);
                    }
                }
            } else if (action_name.equalsIgnoreCase("Decrease And Launch Screen Brightness Settings")) {
                final int decrement = 40;
                ContentResolver cResolver = mContext.getContentResolver();
                int previousValue = 0;
                if (getAutoBrightnessOnOffState().equalsIgnoreCase("On")) {

                    intentStartActivity("com.android.settings", "com.android.settings.DisplaySettings");
                } else {
                    try
                    {
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        previousValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                    }
                    catch (Settings.SettingNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    // A failed read also leaves 0 here, so the user hears "already min" and
                    // nothing is written.
                    if (previousValue == 0) {
                        String decreasedText = mContext.getResources().getString(
                                R.string.nlg_tts_brightness_already_min);
                        addNlgActionToActionQueue(decreasedText, decreasedText);
                    } else {
                        int value = previousValue - decrement;
                        if (value < 0) {
                            value = 0;
                        }
                        String decreasedText;
                        if (value == 0) {
                            decreasedText = mContext.getResources().getString(
                                    R.string.nlg_tts_brightness_decreased_to_min);
                        } else {
                            decreasedText = mContext.getResources().getString(
                                    R.string.nlg_tts_brightness_decreased);
                        }
                        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, value);
                        addNlgActionToActionQueue(decreasedText, decreasedText);
                    }
                }
            } else if (mData.getActionName().equalsIgnoreCase("Mute Request")) {
                final AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                if (checkForDnDPermission()) {
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    sendMessage(false);
                    oldTileName = "Mute";
                    // "Mute" is in the no-switch map, so only the label and icon are shown.
                    showToggleLayout(R.string.quickSetting_mute, R.drawable.mainmenu_icon_sound_mute, "Mute", true);
                }
            } else if (mData.getActionName().equalsIgnoreCase("Unmute Request")) {
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Unmuting also needs policy access, because leaving silent mode is a
                // do-not-disturb change.
                if (checkForDnDPermission()) {
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    oldTileName = "Sound";
                    showToggleLayout(R.string.quicksetting_sound, R.drawable.mainmenu_icon_sound, "Sound", true);
                }
            } else if (mData.getActionName().equalsIgnoreCase("Vibrate On")) {
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // The permission check runs only when the ringer is not already normal; from
                // normal mode vibrate is set without it, and no settings screen opens.
                if ((audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
                        || checkForDnDPermission()) {
                    audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    oldTileName = "Vibrate";
                    showToggleLayout(R.string.quickSetting_vibrate, R.drawable.mainmenu_icon_sound_vibrate, "Vibrate",true);
                }
            } else if (mData.getActionName().equalsIgnoreCase("Vibrate Off")) {
                AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                // Sets the ringer to normal without any permission check and shows the sound tile
                // with no switch.
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                oldTileName = "Sound";
                showToggleLayout(R.string.quicksetting_sound, R.drawable.mainmenu_icon_sound, "Sound",false);
            } else if (mData.getActionName().equalsIgnoreCase("Call Block Mode On")) {
                // Writes two system keys, so this action shows no toggle. The off action clears
                // only the incoming-call key and leaves the switch key as it was.
                Settings.System.putInt(mContext.getContentResolver(), "dormant_switch_onoff", 1);
                Settings.System.putInt(mContext.getContentResolver(), "dormant_disable_incoming_calls", 1);
            } else if (mData.getActionName().equalsIgnoreCase("Call Block Mode Off")) {
                Settings.System.putInt(mContext.getContentResolver(), "dormant_disable_incoming_calls", 0);

            }
            else if (mData.getActionName().equalsIgnoreCase("GPS On") ||
                    mData.getActionName().equalsIgnoreCase("GPS Already On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
                oldTileName = QUICKPANEL_TILE_LOCATION;
                previousState = true;
                showToggleLayout(R.string.location, R.drawable.mainmenu_icon_location, QUICKPANEL_TILE_LOCATION, true);
            } else if (mData.getActionName().equalsIgnoreCase("GPS Off") ||
                    mData.getActionName().equalsIgnoreCase("GPS Already Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                Settings.Secure.putInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                oldTileName = QUICKPANEL_TILE_LOCATION;
                previousState = false;
                showToggleLayout(R.string.location, R.drawable.mainmenu_icon_location, QUICKPANEL_TILE_LOCATION, false);
            } else if (mData.getActionName().equalsIgnoreCase("Auto Rotate On") ||
                    mData.getActionName().equals("Auto Rotate Already On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_AUTO_ROTATE, "ON");
                oldTileName = QUICKPANEL_TILE_AUTO_ROTATE;
                previousState = true;
                showToggleLayout(R.string.quickSetting_auto_rotation, R.drawable.mainmenu_icon_autorotation_on, QUICKPANEL_TILE_AUTO_ROTATE, true);
            } else if (mData.getActionName().equalsIgnoreCase("Auto Rotate Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_AUTO_ROTATE, "OFF");
                oldTileName = QUICKPANEL_TILE_AUTO_ROTATE;
                previousState = false;
                showToggleLayout(R.string.quickSetting_auto_rotation, R.drawable.mainmenu_icon_autorotation_off, QUICKPANEL_TILE_AUTO_ROTATE, false);
            } else if (mData.getActionName().equalsIgnoreCase("Mobile Data On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                oldTileName = QUICKPANEL_TILE_MOBILE_DATA;
                onOffQuickPanelSettings(QUICKPANEL_TILE_MOBILE_DATA, "ON");
                previousState = true;
                showToggleLayout(R.string.quicksetting_mobile_data, R.drawable.mainmenu_icon_mobiledata, QUICKPANEL_TILE_MOBILE_DATA, true);
            } else if (mData.getActionName().equalsIgnoreCase("Mobile Data Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                oldTileName = QUICKPANEL_TILE_MOBILE_DATA;
                onOffQuickPanelSettings(QUICKPANEL_TILE_MOBILE_DATA, "OFF");
                previousState = false;
                showToggleLayout(R.string.quicksetting_mobile_data, R.drawable.mainmenu_icon_mobiledata, QUICKPANEL_TILE_MOBILE_DATA, false);
            } else if (mData.getActionName().equalsIgnoreCase("Wi-Fi Hotspot On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_WIFI_HOTSPOT, "ON");
                oldTileName = QUICKPANEL_TILE_WIFI_HOTSPOT;
                previousState = true;
                showToggleLayout(R.string.quicksetting_mobile_hotspot, R.drawable.mainmenu_icon_wifihotspot, QUICKPANEL_TILE_WIFI_HOTSPOT, true);

            } else if (mData.getActionName().equalsIgnoreCase("Wi-Fi Hotspot Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_WIFI_HOTSPOT, "OFF");
                oldTileName = QUICKPANEL_TILE_WIFI_HOTSPOT;
                previousState = false;
                showToggleLayout(R.string.quicksetting_mobile_hotspot, R.drawable.mainmenu_icon_wifihotspot, QUICKPANEL_TILE_WIFI_HOTSPOT, false);

            } else if (mData.getActionName().equalsIgnoreCase("NFC On")) {
                oldTileName = QUICKPANEL_TILE_NFC;
                previousState = true;
                if (COUNTRY_CODE.equalsIgnoreCase("CN") || COUNTRY_CODE.equalsIgnoreCase("FR")) {
                    nfcOn(false);
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_china_euro, QUICKPANEL_TILE_NFC, true);
                } else if (COUNTRY_CODE.equalsIgnoreCase("KR")) {
                    nfcOn(true);
                    showToggleLayout(R.string.quicksetting_card_mode, R.drawable.mainmenu_icon_nfc_card_mode, "nfcThreeToggle", true);
                } else {
                    nfcOn(false);
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_usa, QUICKPANEL_TILE_NFC, true);
                }
                // The null check prevents a second registration when several NFC commands arrive;
                // retire and onDetachedFromWindow release it.
                if (nfcReceiver == null) {
                    registerNFCReceiver();
                }
            } else if (mData.getActionName().equalsIgnoreCase("NFC Off")) {
                // The adapter is turned off before the layout is chosen; the KR layout shows no
                // switch, as for NFC on.
                nfcOff();
                oldTileName = QUICKPANEL_TILE_NFC;
                previousState = false;
                if (COUNTRY_CODE.equalsIgnoreCase("CN") || COUNTRY_CODE.equalsIgnoreCase("FR")) {
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_china_euro, QUICKPANEL_TILE_NFC, false);
                } else if (COUNTRY_CODE.equalsIgnoreCase("KR")) {
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_card_mode, "nfcThreeToggle", false);
                } else {
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_usa, QUICKPANEL_TILE_NFC, false);
                }
                if (nfcReceiver == null) {
                    registerNFCReceiver();
                }
            } else if (mData.getActionName().equalsIgnoreCase("NFC Already On")) {
                oldTileName = QUICKPANEL_TILE_NFC;
                previousState = true;
                if (COUNTRY_CODE.equalsIgnoreCase("CN") || COUNTRY_CODE.equalsIgnoreCase("FR")) {
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_china_euro, QUICKPANEL_TILE_NFC, true);
                } else if (COUNTRY_CODE.equalsIgnoreCase("KR")) {
                    nfcOn(true);
                    showToggleLayout(R.string.quicksetting_rw_p2p, R.drawable.mainmenu_icon_nfc_usa, "nfcThreeToggle", true);
                } else {
                    showToggleLayout(R.string.quicksetting_nfc, R.drawable.mainmenu_icon_nfc_usa, QUICKPANEL_TILE_NFC, true);
                }
                if (nfcReceiver == null) {
                    registerNFCReceiver();
                }
            } else if (mData.getActionName().equalsIgnoreCase("Wi-Fi Display Already On") ||
                    mData.getActionName().equalsIgnoreCase("Wi-Fi Display Already Off") ||
                    mData.getActionName().equalsIgnoreCase("Wi-Fi Display On") ||
                    mData.getActionName().equalsIgnoreCase("Wi-Fi Display Off")) {

            } else if (mData.getActionName().equalsIgnoreCase("Airplane Mode Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_AIRPLANE_MODE, "OFF");
                oldTileName = QUICKPANEL_TILE_AIRPLANE_MODE;
                previousState = false;
                showToggleLayout(R.string.quickSetting_airplane_mode, R.drawable.mainmenu_icon_airplanemode, QUICKPANEL_TILE_AIRPLANE_MODE, false);
            } else if (mData.getActionName().equalsIgnoreCase("Airplane Mode On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_AIRPLANE_MODE, "ON");
                oldTileName = QUICKPANEL_TILE_AIRPLANE_MODE;
                previousState = true;
                showToggleLayout(R.string.quickSetting_airplane_mode, R.drawable.mainmenu_icon_airplanemode, QUICKPANEL_TILE_AIRPLANE_MODE, true);
            } else if (mData.getActionName().equalsIgnoreCase("Sync On") ||
                    mData.getActionName().equalsIgnoreCase("Sync Already On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SYNC, "ON");
                oldTileName = QUICKPANEL_TILE_SYNC;
                previousState = true;
                showToggleLayout(R.string.quickSetting_sync, R.drawable.mainmenu_icon_sync, QUICKPANEL_TILE_SYNC, true);
            } else if (mData.getActionName().equalsIgnoreCase("Sync Off") ||
                    mData.getActionName().equalsIgnoreCase("Sync Already Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SYNC, "OFF");
                oldTileName = QUICKPANEL_TILE_SYNC;
                previousState = false;
                showToggleLayout(R.string.quickSetting_sync, R.drawable.mainmenu_icon_sync, "SyncTile", false);
            } else if (mData.getActionName().equalsIgnoreCase("Show About Phone")) {
                String phoneNumber = getPhoneNumber();
                if (phoneNumber == null || phoneNumber.isEmpty()) {
                    phoneNumber = "NA";
                }

                String deviceName = BluetoothAdapter.getDefaultAdapter().getName();
                String modelNumber = Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;
                int batteryStatus = getBatteryStatus();

                if (linearLayout != null)
                    linearLayout.setVisibility(View.VISIBLE);
                // setText starts the block and clears any earlier text; each later line is
                // appended with a two-space gap and a newline.
                detailsText.setText(setFormating1(getResources().getString(
                        R.string.settings_phone_number)));
                detailsText.append("  ");
                detailsText.append(setFormating2(phoneNumber));
                detailsText.append("\n");
                detailsText.append(setFormating1(getResources().getString(
                        R.string.settings_device_name)));
                detailsText.append("  ");
                detailsText.append(setFormating2(deviceName));
                detailsText.append("\n");
                detailsText.append(setFormating1(getResources().getString(
                        R.string.settings_model_number)));
                detailsText.append("  ");
                detailsText.append(setFormating2(modelNumber));
                detailsText.append("\n");
                detailsText.append(setFormating1(getResources().getString(
                        R.string.settings_android_version)));
                detailsText.append("  ");
                detailsText.append(setFormating2(androidVersion));
                detailsText.append("\n");
                detailsText.append(setFormating1(getResources().getString(
                        R.string.settings_battery_status)));
                detailsText.append("  ");
                detailsText.append(setFormating2(batteryStatus + "%"));

            }
            else if (mData.getActionName().equalsIgnoreCase("Volume Up - Up")) {

                AudioManager mAudioManager = (AudioManager) mContext.
                        getSystemService(Context.AUDIO_SERVICE);
                if ( BluetoothManager.isBTHeadsetConnected()) {
                    int currentVol = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);
                    currentVol = currentVol + 1;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO,
                            currentVol, AudioManager.FLAG_SHOW_UI);
                } else {
                    int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (currentVol >= 10) {
                        currentVol = currentVol + 1;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVol, AudioManager.FLAG_SHOW_UI);
                    } else {
                        currentVol = currentVol + 2;
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVol, AudioManager.FLAG_SHOW_UI);
                    }
                }
            } else if (mData.getActionName()
                    .equalsIgnoreCase("Volume Down - Down")) {
                AudioManager mAudioManager = (AudioManager) mContext.
                        getSystemService(Context.AUDIO_SERVICE);
                if ( BluetoothManager.isBTHeadsetConnected()) {
                    int currentVol = mAudioManager
                            .getStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO);

                    currentVol = currentVol - 1;
                    mAudioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO,
                            currentVol, AudioManager.FLAG_SHOW_UI);
                } else {
                    int currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                     if (currentVol <= 9) {
                            currentVol = currentVol - 2;
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    currentVol, AudioManager.FLAG_SHOW_UI);
                     } else {
                            currentVol = currentVol - 1;
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                    currentVol, AudioManager.FLAG_SHOW_UI);
                     }
                }
            } else if (mData.getActionName()
                    .equalsIgnoreCase("Set Volume")) {
                AudioManager mAudioManager = (AudioManager) mContext.
                        getSystemService(Context.AUDIO_SERVICE);
                // The value must be an integer string; anything else throws NumberFormatException
                // out of this method before any volume changes.
                int level = Integer.parseInt(mData.getValue());
                if ( BluetoothManager.isBTHeadsetConnected()) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_BLUETOOTH_SCO, level,
                            AudioManager.FLAG_SHOW_UI);
                } else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level,
                        AudioManager.FLAG_SHOW_UI);
                }
            } else if (mData.getActionName()
                    .equalsIgnoreCase("SetVolumeMax")) {
                AudioManager mAudioManager = (AudioManager) mContext.
                        getSystemService(Context.AUDIO_SERVICE);
                int max = mAudioManager
                        .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        max, AudioManager.FLAG_SHOW_UI);

            } else if (mData.getActionName().equalsIgnoreCase("Bluetooth Device Request")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                // Enables Bluetooth directly through the default adapter instead of the tile
                // broadcast; the switch listener also has a direct Bluetooth case.
                BluetoothAdapter.getDefaultAdapter().enable();
                oldTileName = QUICKPANEL_TILE_BLUETOOTH;
                previousState = true;
                showToggleLayout(R.string.bluetooth, R.drawable.mainmenu_icon_bluetooth, QUICKPANEL_TILE_BLUETOOTH, true);
            } else if (mData.getActionName().equalsIgnoreCase("Bluetooth Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                BluetoothAdapter.getDefaultAdapter().disable();
                oldTileName = QUICKPANEL_TILE_BLUETOOTH;
                previousState = false;
                showToggleLayout(R.string.bluetooth, R.drawable.mainmenu_icon_bluetooth, QUICKPANEL_TILE_BLUETOOTH, false);
            } else if (mData.getActionName().equalsIgnoreCase("Turn Wi-Fi On") ||
                    mData.getActionName().equalsIgnoreCase("Wi-Fi Network Request")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                // Wi-Fi is switched directly through WifiManager, and the switch listener uses the
                // same call for WifiTile.
                WifiManager wifiManager = (WifiManager) mContext.
                        getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
                oldTileName = QUICKPANEL_TILE_WIFI;
                previousState = true;
                showToggleLayout(R.string.wifi, R.drawable.mainmenu_icon_wifi, QUICKPANEL_TILE_WIFI, true);
            } else if (mData.getActionName().equalsIgnoreCase("Turn Wi-Fi Off")) {
                WifiManager wifiManager = (WifiManager) mContext.
                        getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(false);
                oldTileName = QUICKPANEL_TILE_WIFI;
                previousState = false;
                showToggleLayout(R.string.wifi, R.drawable.mainmenu_icon_wifi, QUICKPANEL_TILE_WIFI, false);
            } else if (mData.getActionName().equalsIgnoreCase("Display Storage Space") || mData.getActionName().equalsIgnoreCase("Display Memory Space")) {
                if(mData.getExternalFreeSpace() != null && !TextUtils.isEmpty(mData.getExternalFreeSpace()))
                {
                    extStorageInformation.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.VISIBLE);
                    tv_sdFreeStorage.setText(mData.getExternalFreeSpace().split(" ")[0]);
                    }
                else
                    {
                    extStorageInformation.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    mSDCardLayout.setVisibility(View.GONE);
                    }
                tv_deviceFreeStorage.setText(mData.getDeviceFreeSpace().split(" ")[0]);
                }
            else if (action_value.equalsIgnoreCase("Wi-fi") ||
                    mData.getActionName().equalsIgnoreCase("Change Access Point") ||
                    mData.getActionName().equalsIgnoreCase("Show Access Points")) {
                SVoiceLog.debug(TAG, mData.getActionName());
                try {
                    // intentStartActivity already catches start failures, so this outer try only
                    // adds a second log line in case of another error.
                    intentStartActivity(P_SETTING, "com.android.settings.Settings$WifiSettingsActivity");
                } catch (Exception e) {
                    SVoiceLog.debug("info", "package or class not present");
                }
            } else if (action_value.equalsIgnoreCase("Bluetooth") ||
                    mData.getActionName().equalsIgnoreCase("Discover Bluetooth Device")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$BluetoothSettingsActivity");
            } else if (action_value.equalsIgnoreCase("Airplane Mode")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$AirplaneModeSettingsActivity");
            } else if (mData != null && !mData.getActionName().equalsIgnoreCase("Launch Page - Not Available") && action_value.equalsIgnoreCase("S Pen")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$PenSettingsMenuActivity");
            } else if (action_value.equalsIgnoreCase("Global Roaming") || action_value.equalsIgnoreCase("T Roaming")) {
                String modelnumber = Build.MODEL;
                SVoiceLog.debug(TAG, " Model no ::" + modelnumber);
                if (modelnumber.contains("SM-G920S") || modelnumber.contains("SM-G925S")) {
                    intentStartActivity(P_SETTING, "com.android.settings.Settings$TRoamingSettingsActivity");
                } else {
                    intentStartActivity(P_SETTING, "com.android.settings.Settings$GlobalRoamingSettingsActivity");
                }
            } else if (action_value.equalsIgnoreCase("Mobile Networks")) {
                intentStartActivity(P_PHONE, "com.android.phone.MobileNetworkSettings");
            } else if (action_value.equalsIgnoreCase("Display")) {
                intentStartActivity(P_SETTING, "com.android.settings.DisplaySettings");
            } else if (action_value.equalsIgnoreCase("Wallpaper")) {
                // Opens the theme app through a deep-link URI instead of an explicit component;
                // the flags clear any activity above it and start it in a new task.
                Intent intent = new Intent();
                intent.setData(Uri.parse("themestore://MainPage?from=svoice"));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            } else if (action_value.equalsIgnoreCase("Tethering and Mobile Hotspot")) {
                intentStartActivity(P_SETTING, "com.android.settings.wifi.mobileap.WifiApSettings");
            } else if (action_value.equalsIgnoreCase("NFC and Payment")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$NfcSettingsActivity");
            } else if (action_value.equalsIgnoreCase("More")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$WirelessSettingsActivity");
            } else if (action_value.equalsIgnoreCase("Applications")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$ManageApplicationsActivity");
            } else if (action_value.equalsIgnoreCase("Lock Screen And Security")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$LockscreenMenuActivity");
            } else if (action_value.equalsIgnoreCase("Storage")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$StorageSettingsActivity");
            } else if (action_value.equalsIgnoreCase("Date and Time")) {
                try {
                    Intent dateIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
                    mContext.startActivity(dateIntent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            } else if (action_value.equalsIgnoreCase("About Device")) {
                try {
                    Intent dateIntent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                    mContext.startActivity(dateIntent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            } else if (action_value.equalsIgnoreCase("Data Usage")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$DataUsageSummaryActivity");
            } else if (action_value.equalsIgnoreCase("sound and notifications") || action_value.equalsIgnoreCase("sound and vibrations")) {
                localActionStartActivity(Settings.ACTION_SOUND_SETTINGS);
            } else if (action_value.equalsIgnoreCase("Edge Screen")) {
                localActionStartActivity("com.samsung.app.cocktailbarservice.settings.SETTINGSMAIN");
            } else if (action_value.equalsIgnoreCase("User Manual")) {
                urlStartActivity(P_BROWSER, "com.sec.android.app.sbrowser.SBrowserMainActivity");
            } else if (action_value.equalsIgnoreCase("Theme")) {
                intentStartActivity(P_WALLPAER_THEME, "com.samsung.android.themestore.activity.WTMainActivity");
            } else if (action_value.equalsIgnoreCase("privacy and safety")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$SafetyCareSettingsActivity");
            } else if (action_value.equalsIgnoreCase("Easy Mode")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$EasyModeAppActivity");
            } else if (action_value.equalsIgnoreCase("Accessibility")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$AccessibilitySettingsActivity");
            } else if (action_value.equalsIgnoreCase("Accounts")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$UserAndAccountDashboardActivity");
            } else if (action_value.equalsIgnoreCase("Backup and Reset") || action_value.equalsIgnoreCase("Backup")) {
                SVoiceMainActivity.mLaunchActivityFromSVoice = true;
                intentStartActivity(P_SETTING, "com.android.settings.Settings$PrivacySettingsActivity");
            } else if (action_value.equalsIgnoreCase("Language and Input")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$InputMethodAndLanguageSettingsActivity");
            } else if (action_value.equalsIgnoreCase("Battery")) {
                // The battery action is used first when some activity resolves it, and the query
                // repeats that check. Otherwise the stock power-usage screen opens.
                if (canResolveActivity("com.samsung.android.sm.ACTION_BATTERY"))
                {
                    Intent intent = new Intent("com.samsung.android.sm.ACTION_BATTERY");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        mContext.startActivity(intent);
                    } else {
                        SVoiceLog.debug("info", "package or class not present");
                    }
                }
                else
                {
                    intentStartActivity(P_SETTING, "com.android.settings.Settings$PowerUsageSummaryActivity");
                }
            } else if (action_value.equalsIgnoreCase("Accessories")) {

            } else if (action_value.equalsIgnoreCase("S-Finder")) {
                // The action string names a component in package/class form, but it is passed as
                // an action; any failure to start is caught and logged.
                Intent intent = new Intent("com.samsung.android.app.galaxyfinder/.GalaxyFinderActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "Exception " + e.toString());
                }
            } else if (action_value.equalsIgnoreCase("Printing")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$PrintSettingsActivity");
            } else if (action_value.equalsIgnoreCase("ringtone")) {
                localActionStartActivity(Settings.ACTION_SOUND_SETTINGS);
            } else if (action_value.equalsIgnoreCase("notifications")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$BlockNotificationListActivity");
            } else if (action_value.equalsIgnoreCase("font")) {
                intentStartActivity(P_SETTING, "com.android.settings.FontPreview");
            } else if (action_value.equalsIgnoreCase("useful features")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$UsefulFeatureMainActivity");
            } else if (action_value.equalsIgnoreCase("home screen")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$HomeSettingsActivity");
            } else if (action_value.equalsIgnoreCase("finger print")) {
                intentStartActivity(P_SETTING, "com.android.settings.fingerprint.FingerprintEntry");
            } else if (action_value.equalsIgnoreCase("location")) {
                intentStartActivity(P_SETTING, "com.android.settings.Settings$LocationSettingsActivity");
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn On")
                    && action_value.equalsIgnoreCase("Smart Stay"))){
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SMART_STAY,"ON");
            } else if ((action_name.equalsIgnoreCase("Quick Settings - Turn Off")
                    && action_value.equalsIgnoreCase("Smart Stay"))) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SMART_STAY,"OFF");
            } else if (mData.getActionName().equalsIgnoreCase("Ultra Power Saving Mode On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_ULTRA_POWER_SAVING, "ON");
                oldTileName = QUICKPANEL_TILE_ULTRA_POWER_SAVING;
                previousState = true;
                showToggleLayout(R.string.quickSetting_ultra_power_saving, R.drawable.mainmenu_icon_powersaving, QUICKPANEL_TILE_ULTRA_POWER_SAVING,true);
            } else if (mData.getActionName().equalsIgnoreCase("Ultra Power Saving Mode Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_ULTRA_POWER_SAVING, "OFF");
                oldTileName = QUICKPANEL_TILE_ULTRA_POWER_SAVING;
                previousState = false;
                showToggleLayout(R.string.quickSetting_ultra_power_saving, R.drawable.mainmenu_icon_powersaving, QUICKPANEL_TILE_ULTRA_POWER_SAVING, false);
            } else if (mData.getActionName().equalsIgnoreCase("ScreenMirroring On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SCREEN_MIRRORING, "ON");
                oldTileName = QUICKPANEL_TILE_SCREEN_MIRRORING;
                previousState = true;
                if(!Build.MODEL.contains("A800")) {
                    showToggleLayout(R.string.quicksetting_screen_sharing, R.drawable.mainmenu_icon_screenmirroring, QUICKPANEL_TILE_SCREEN_MIRRORING,true);
                }else {
                    showToggleLayout(R.string.quicksetting_screen_mirroring, R.drawable.mainmenu_icon_screenmirroring, QUICKPANEL_TILE_SCREEN_MIRRORING,true);
                }
            } else if (mData.getActionName().equalsIgnoreCase("ScreenMirroring Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_SCREEN_MIRRORING, "OFF");
                oldTileName = QUICKPANEL_TILE_SCREEN_MIRRORING;
                previousState = false;
                if(!Build.MODEL.contains("A800")) {
                    showToggleLayout(R.string.quicksetting_screen_sharing, R.drawable.mainmenu_icon_screenmirroring, QUICKPANEL_TILE_SCREEN_MIRRORING,false);
                }else {
                    showToggleLayout(R.string.quicksetting_screen_mirroring, R.drawable.mainmenu_icon_screenmirroring, QUICKPANEL_TILE_SCREEN_MIRRORING,false);
                }
            } else if (mData.getActionName().equalsIgnoreCase("Download Booster On") || mData.getActionName().equalsIgnoreCase("Download Booster Off")) {

            } else if (mData.getActionName().equalsIgnoreCase("Private Mode On")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOn");
                // oldTileName is left as it was; "PersonalMode" is in the no-switch map, so no
                // listener is attached that would need it.
                onOffQuickPanelSettings(QUICKPANEL_TILE_PERSONAL_MODE, "ON");
                previousState = true;
                showToggleLayout(R.string.quicksetting_private_mode, R.drawable.mainmenu_icon_private_mode, QUICKPANEL_TILE_PERSONAL_MODE, true);
            } else if (mData.getActionName().equalsIgnoreCase("Private Mode Off")) {
                PreloadAppLogging.insertLog(mContext.getApplicationContext(),
                        "com.samsung.voiceserviceplatform", "SETT",
                        "SettingOff");
                onOffQuickPanelSettings(QUICKPANEL_TILE_PERSONAL_MODE, "OFF");
                previousState = false;
                showToggleLayout(R.string.quicksetting_private_mode, R.drawable.mainmenu_icon_private_mode, QUICKPANEL_TILE_PERSONAL_MODE, false);
            }    else if (action_value.equalsIgnoreCase("Help")) {
                urlStartActivity(P_BROWSER, "com.sec.android.app.sbrowser.SBrowserMainActivity");
            } else if (action_value.equalsIgnoreCase("Quick Dial")) {
                PackageManager pm = mContext.getPackageManager();
                if (!isPackageInstalled("com.samsung.android.voc", pm) && !isPackageInstalled("com.samsung.oh", pm) ||
                        !isPackageInstalled("com.samsung.android.app.galaxylabs", pm)
                        || !isPackageInstalled("com.samsung.android.quickassist", pm)) {
                    UnsupportedFeaturesPopUp mpopup = new UnsupportedFeaturesPopUp();
                    mpopup.showPopUpSpecific(R.string.unsupported_feature);
                    return;
                }
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MAIN");
                intent.setClassName("com.samsung.android.app.galaxylabs", "com.samsung.android.app.galaxylabs.GalaxyLabsMainActivity");
                mContext.startActivity(intent);
            }
        } else if (mData != null && mData.getActionName().equalsIgnoreCase("Terminate SVoice")) {
            GUIController.getGuiControllerInstance().terminateSVoice();
        } else if (mData != null && mData.getActionName().equalsIgnoreCase("Already Connected")) {
            oldTileName = QUICKPANEL_TILE_WIFI;
            previousState = true;
            showToggleLayout(R.string.wifi, R.drawable.mainmenu_icon_wifi, QUICKPANEL_TILE_WIFI, true);
        }
    }

    /**
     * int startActivity(Intent,String,String)
     * @param packageName : Package name
     * @param className   : class name
     */
    private void intentStartActivity(String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(packageName, className);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
            SVoiceLog.debug("info", "package or class not present");
        }
    }

    /**
     * Verifies whether mgr can resolve the given action.
     *
     * @param action the action to resolve
     * @return true if the action is resolved, false otherwise
     */
    private boolean canResolveActivity(final String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            SemLog.d(TAG, "Can't resolve action : " + action);
            return false;
        }
        return true;
    }

    /**
     * Returns true when the package manager knows the package; NameNotFoundException is caught and
     * gives false. GET_ACTIVITIES asks for the activity list, but the result object is not read.
     */
    private boolean isPackageInstalled(final String packageName, PackageManager pm) {
        boolean dmcsPackageFound = false;
        try {
            @SuppressWarnings("unused")
            android.content.pm.PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            dmcsPackageFound = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return dmcsPackageFound;
    }
    /**
     * Asks a content provider for rows whose packageName matches the one fixed argument, and
     * returns true if at least one row comes back. The query runs outside the try, so its own
     * exceptions reach the caller; the cursor is always closed in finally.
     */
    private boolean ifQuickDialExistsInLabsDB() {
        Cursor c = null;
        boolean mFeatureStatus = false;
        final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxylabs/FeatureList");
        final String selection = "packageName=?";
        final String[] selectionArgs = new String[] { "com.samsung.android.quickassist" };
        c = mContext.getContentResolver().query(CONTENT_URI, null, selection, selectionArgs, null);
        try {
            if (c != null && c.getCount() > 0) {
                mFeatureStatus = true;
            }
        } catch (Exception e) {
            Log.d(TAG, "getFeatureStatus EXEPTION");
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
        return mFeatureStatus;
    }

    /**
     * int startActivity(Intent,String,String)
     * @param packageName : Package name
     * @param className   : class name
     */
    private void urlStartActivity(String packageName, String className) {
        String url = "http://www.vendor.example/m-manual/common";
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            intent.setClassName(packageName, className);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
            SVoiceLog.debug("info",
                    "package or class not present Let user decide the application to open the URL");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (mContext != null) {
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens a settings screen by action string only, in a new task; start failures are caught and
     * logged.
     */
    private void localActionStartActivity(String localAction) {
        try {
            Intent intent = new Intent(localAction);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
            SVoiceLog.debug("info", "package or class not present");
        }
    }

    /**
     * Reads the brightness mode, treating a missing value as 0 (manual), and returns "On" only for
     * automatic. Callers compare the result ignoring case.
     */
    private String getAutoBrightnessOnOffState() {
        String ret = "Off";
        boolean isAutoBrightnessOn = Settings.System.getInt(
                mContext.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        ret = isAutoBrightnessOn ? "On" : "Off";
        return ret;
    }

    /**
     * Sends a global broadcast naming the tile and the target state, "ON" or "OFF". It does not
     * wait for or check any reply, so the UI shows the requested state, not a confirmed one.
     */
    private void onOffQuickPanelSettings(String quickPanelTileName, String state) {
        Log.d(TAG, quickPanelTileName + " : " + state);

        Intent i = new Intent("com.sec.android.quicksetting.SVOICE_COMMAND");
        i.putExtra("NAME", quickPanelTileName);
        i.putExtra("STATE", state);
        mContext.sendBroadcast(i);
    }

    /**
     * Wraps the text as a final display-text result marked as a finished task, with no utterance
     * id or parsed data, and adds it to the shared action queue for output.
     */
    private void addNlgActionToActionQueue(String displayText, String spokenText) {
        SVResult result = new SVResult();
        result.setResultType(SamsungDataConstants.KEY_RESULT_TYPE_DISPLAY_TEXT);
        result.setDisplayText(displayText);
        result.setSpokenText(spokenText);
        result.setIsLast(true);
        result.setUtteranceId(null);
        result.setParsedData(null);
        result.setActionType("Task Complete");
        ActionQueue.getInstance().addActionsToQueue(result);
    }

    /**
     * Switches the torch on the first camera id the system lists. With no cameras, index 0 throws,
     * and that is caught by the generic handler; access errors and unknown ids are logged too.
     */
    private void onOffTorchLightSettings(boolean onOff) {
        final CameraManager manager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
    try {
        manager.setTorchMode(manager.getCameraIdList()[0], onOff);
    } catch (CameraAccessException e) {
            Log.d(TAG, "CameraAccessException " + e.toString());
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "IllegalArgumentException " + e.toString());
        } catch (Exception e) {
            Log.d(TAG, "Exception " + e.toString());
        }
    }

    /**
     * Returns true only when notification-policy access is granted. Otherwise it opens the system
     * access settings screen and returns false, so callers skip the ringer change.
     */
    private boolean checkForDnDPermission() {
        boolean hasDndPermission = false;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager.isNotificationPolicyAccessGranted() == false) {
            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            mContext.startActivity(intent);
            Log.d(TAG, "DND Permission not Granted");
        }
        else {
            Log.d(TAG, "DND Permission Granted");
            hasDndPermission = true;
        }
        return hasDndPermission;
    }

    /**
     * Heading text gets a gray foreground span over its whole length.
     */
    private SpannableString setFormating1(String heading) {
        SpannableString text1 = new SpannableString(heading);
        ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.prompt_gray));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

    /**
     * Value text gets a black foreground span; the two helpers differ only in that color.
     */
    private SpannableString setFormating2(String data) {
        SpannableString text1 = new SpannableString(data);
        ForegroundColorSpan fgc1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        text1.setSpan(fgc1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text1;
    }

    /**
     * Shows the label and icon and, unless the item name is in the no-switch map, a switch set to
     * OnOff. Callers store oldTileName and previousState first, so when setChecked fires a
     * listener that is still attached, it sees no change and sends nothing; the new listeners are
     * attached after that.
     */
    private void showToggleLayout(int name,int icon,final String itemName, boolean OnOff){
        toggleLayout.setVisibility(View.VISIBLE);
        actionSwitch.setVisibility(View.VISIBLE);
        if(settingWithoutToggleMap.containsKey(itemName)){
            actionSwitch.setVisibility(View.GONE);
        switchBar.setTextandIcon(mContext.getResources().getString(name),icon);
        }else{
            switchBar.setTextandIcon(mContext.getResources().getString(name),icon);
        actionSwitch.setChecked(OnOff);
            // Custom click listener on the switch Bar for the whole area
            switchBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     boolean isChecked = !actionSwitch.isChecked();
                     switchBar.setChecked(isChecked);
                }
           });

            actionSwitch
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                boolean isChecked) {
                            SVoiceLog.debug(TAG,"onCheckedChanged() - isChecked: " + isChecked);
                            // Acts only when this listener's item is the tile last shown and the
                            // new state differs from previousState, so a repeated or matching
                            // event does nothing.
                            if (oldTileName != null
                                    && oldTileName.equalsIgnoreCase(itemName)) {
                                if (previousState != isChecked) {
                                    if (isChecked) {
                                        // NFC, Bluetooth and Wi-Fi are changed directly; every
                                        // other item name goes out as a tile broadcast with "ON".
                                        // The NFC case always uses the plain mode, not card mode.
                                        if (itemName
                                                .equalsIgnoreCase(QUICKPANEL_TILE_NFC)) {
                                            nfcOn(false);
                                    } else if (itemName.equalsIgnoreCase("BluetoothTile")) {
                                        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                        btAdapter.enable();
                                    } else if (itemName.equalsIgnoreCase("WifiTile")) {
                                        WifiManager wifiManager = (WifiManager)
                                                mContext.getSystemService(Context.WIFI_SERVICE);
                                        wifiManager.setWifiEnabled(true);
                                            }else {
                                            onOffQuickPanelSettings(itemName,"ON");
                                            System.out.println("Action switch called"+itemName+"on");
                                            }
                                        // previousState is updated after the change so the next
                                        // event with the same value is ignored.
                                        previousState = true;
                                    } else {
                                        // The off path mirrors the on path, calling nfcOff for NFC
                                        // and sending "OFF" for tiles not handled directly.
                                        if (itemName
                                                .equalsIgnoreCase(QUICKPANEL_TILE_NFC)) {
                                            nfcOff();
                                } else if (itemName.equalsIgnoreCase("BluetoothTile")) {
                                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                                    btAdapter.disable();
                                } else if (itemName.equalsIgnoreCase("WifiTile")) {
                                    WifiManager wifiManager = (WifiManager)
                                            mContext.getSystemService(Context.WIFI_SERVICE);
                                    wifiManager.setWifiEnabled(false);
                                } else {
                                    onOffQuickPanelSettings(itemName, "OFF");
                                    System.out.println("Action switch called" + itemName + "off");
                                }
                                    previousState = false;
                                }
                            }
                        }
                        }
                    });
        }
    }

    /**
     * Returns the line-1 number from the telephony service, which may be null or empty; the
     * about-phone branch shows "NA" in that case.
     */
    private String getPhoneNumber() {
        TelephonyManager tMgr = (TelephonyManager)mContext.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tMgr.getLine1Number();
    }

    /**
     * Registering a null receiver for the battery action returns the last sticky battery intent
     * without registering anything. The level extra defaults to -1 when missing.
     */
    private int getBatteryStatus() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);


        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        return level;
    }

    /**
     * @return the widgetId
     */
    @Override
    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Forwards the click details to the upload manager with a fixed event code.
     */
    @Override
    public void handleUserClickEvents(UserClickEventDetails mClickEventDetails) {
        SVoiceLog.debug(TAG, "handleUserClickEvents called");
        DataUploadManager.getInstance().sendUserClickEvent(209, mClickEventDetails);
    }

    /**
     * Releases the NFC receiver when the widget is retired, in addition to the base retire steps.
     */
    @Override
    public void retire() {
        super.retire();
        // Destroy BroadCast Receiver
        unRegisterNFCReceiver();
    }

    @Override
    public void cancelRetire() {
        super.cancelRetire();
    }

    /**
     * Reads the NFC state, using the read/write peer-to-peer state when the SemCscFeature flag is
     * set and the plain adapter state otherwise. From off, it enables either card mode only or
     * full mode. From the locked state it can switch on read/write peer-to-peer mode. From card
     * mode it adds reader and push. Other states are only logged.
     */
    public void nfcOn(boolean isThreeToggle) {
        int nfc_state = -1;
        int lock_state = -1;
        SvoiceNfcAdapter mNfcAdapter = new SvoiceNfcAdapter(mContext);
        if (SemCscFeature.getInstance().getBoolean(
                "CscFeature_NFC_EnableFelica")) {
            nfc_state = mNfcAdapter.getAdapterRwP2pState();
        } else {
            nfc_state = mNfcAdapter.getAdapterState();
        }
        SVoiceLog.debug(TAG, "NFC State : " + nfc_state);

        // 1: off, 11: locked, 5: card mode on
        if (nfc_state == 1) {
            // Card-mode path: the adapter is enabled, then reader mode and push are switched off,
            // so only card emulation stays active.
            if (isThreeToggle) {
                SVoiceLog.debug(TAG, "Change to NFC STATE_CARD_MODE_ON");
                mNfcAdapter.enable();
                mNfcAdapter.readerDisable();
                mNfcAdapter.disableNdefPush();
            } else {
                SVoiceLog.debug(TAG, "Change to NFC STATE_ON");
                if (!SemCscFeature.getInstance().getBoolean(
                        "CscFeature_NFC_EnableFelica")) {
                    mNfcAdapter.enable();
                    mNfcAdapter.readerEnable();
                    mNfcAdapter.enableNdefPush();
                } else {
                    mNfcAdapter.setRwP2pMode(true);
                }
            }
        } else if (nfc_state == 11) {
            // In the locked state, the plain adapter state is checked as well: read/write
            // peer-to-peer mode is switched on only when the feature flag is set and that state is
            // not 1.
            lock_state = mNfcAdapter.getAdapterState();
            if ((SemCscFeature.getInstance().getBoolean(
                    "CscFeature_NFC_EnableFelica"))
                    && (lock_state != 1)) {
                SVoiceLog.debug(TAG, "Japanese NFC enable");
                mNfcAdapter.setRwP2pMode(true);
            } else {
                SVoiceLog.debug(TAG, "Japanese NFC Locked");
            }
        } else if (nfc_state == 5) {
            SVoiceLog.debug(TAG, "Change to NFC STATE_ON");
            // Already in card mode, so only reader and push are added; the adapter is already
            // enabled.
            mNfcAdapter.readerEnable();
            mNfcAdapter.enableNdefPush();
        } else {
            SVoiceLog.debug(TAG, "Invalid NFC state : " + nfc_state);
        }

    }

    /**
     * With the feature flag set, only read/write peer-to-peer mode is switched off. Otherwise
     * push, reader and then the adapter are disabled, in that order.
     */
    public void nfcOff() {
        SVoiceLog.debug(TAG, "Change to NFC STATE_OFF");
        SvoiceNfcAdapter mNfcAdapter = new SvoiceNfcAdapter(mContext);
        if (SemCscFeature.getInstance().getBoolean(
                "CscFeature_NFC_EnableFelica")) {
            mNfcAdapter.setRwP2pMode(false);
        } else {
            SVoiceLog.debug(TAG, "Japanese NFC Off");
            mNfcAdapter.disableNdefPush();
            mNfcAdapter.readerDisable();
            mNfcAdapter.disable();
        }
    }

    /**
     * Keeps the switch in step with NFC adapter broadcasts while the NFC tile is the one shown. It
     * sets previousState before setChecked, so the switch listener sees no change and does not
     * send an NFC command back. States other than 1, 11 and 3 are ignored.
     */
    private class NFCReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // defaults to the "off" state
            int state = intent.getIntExtra(
                    "android.nfc.extra.ADAPTER_STATE",
                    1);

            Log.d(TAG, "Broadcast received :" + intent.getAction() + ", state = " + state);

            // Ignored unless the NFC tile is current, so NFC broadcasts never move a switch that
            // belongs to another tile.
            if (switchBar != null && QUICKPANEL_TILE_NFC.equalsIgnoreCase(oldTileName)) {
                switch (state) {
                case 1:   // off
                case 11:  // locked
                    previousState = false;
                    actionSwitch.setChecked(false);
                    break;
                case 3:   // on
                    previousState = true;
                    actionSwitch.setChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * A non-null value means a receiver is registered; the NFC branches check this before
     * registering.
     */
    BroadcastReceiver nfcReceiver;

    /**
     * Creates and registers a new receiver every time it is called, so callers check nfcReceiver
     * for null first to avoid a second registration.
     */
    public void registerNFCReceiver() {
        nfcReceiver = new NFCReceiver();
        IntentFilter mIntentFilter = new IntentFilter("android.nfc.action.ADAPTER_STATE_CHANGED");
        getContext().registerReceiver(nfcReceiver, mIntentFilter);
    }

    /**
     * Safe to call more than once: it unregisters only when a receiver is held, then clears the
     * field, so retire and detach can both call it.
     */
    public void unRegisterNFCReceiver() {
        if (nfcReceiver != null) {
            getContext().unregisterReceiver(nfcReceiver);
            nfcReceiver = null;
        }
    }

    /**
     * Detaching from the window also releases the NFC receiver, so it is removed even when retire
     * is never called.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unRegisterNFCReceiver();
    }
}
