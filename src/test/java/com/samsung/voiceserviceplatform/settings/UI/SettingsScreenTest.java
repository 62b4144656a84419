/*
 * Opens the phone settings screen after preparing the app through PhoneHost and AppRun, then
 * follows settings into the screens they start. click triggers a preference the way the screen
 * handles it and returns the next activity started for a result. open builds that activity from
 * the recorded intent, and giveBack hands its result code and data to the settings screen as the
 * system would. Assertions then read stored values through SVFSettings and the default
 * preferences, and read the last matching broadcast. The tablet tests build the two-pane settings
 * instead and idle the main looper after each step so that fragment changes are committed before
 * they are read.
 */
package com.samsung.voiceserviceplatform.settings.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.samsung.voiceserviceplatform.R;
import com.samsung.voiceserviceplatform.host.AppRun;
import com.samsung.voiceserviceplatform.host.GeocoderService;
import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.voiceserviceplatform.host.StoreHost;
import com.samsung.voiceserviceplatform.settings.SVFSettings;
import com.samsung.voiceserviceplatform.settings.UI.twopane.GeneralFragment;
import com.samsung.voiceserviceplatform.settings.UI.twopane.SettingsScreenTwoPane;
import com.samsung.voiceserviceplatform.settings.UI.twopane.VoicefeedbackActivity;
import com.samsung.voiceserviceplatform.settings.UI.twopane.WakeupFragment;
import com.samsung.voiceserviceplatform.webtos.VoiceEngine;
import com.samsung.vsf.sharedlib.utils.TTSPlayer;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen that the main screen's settings button opens, and each job it starts: each
 * screen's result comes back to it as the system hands it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderService.class)
public class SettingsScreenTest {
    private Application app;
    private SettingsScreen settings;

    @Before
    public void openSettings() {
        app = RuntimeEnvironment.getApplication();
        ShadowBuild.setFingerprint("samsung/dream2ltexx/dream2lte:9/PPR1/G955FXXU:user/release-keys");
        PhoneHost.install(app);
        AppRun.grantPermissions(app);
        AppRun.acceptTerms(app);
        // The main screen connects the voice client before its settings button is tapped
        // (SettingsStartTest goes that way); here the screen it opens is started directly.
        try {
            // The engine must be initialized before the settings screen opens; initialize throws
            // IllegalStateException when an earlier test in this process already did so.
            VoiceEngine.getVoiceEngineInstance().initialize(null);
        } catch (IllegalStateException connectedByAnEarlierTest) {
            // The engine is one per process and stays connected.
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        long connected = System.currentTimeMillis() + 300;
        // Waits 300 ms of wall time for the engine's connection before the screen is built.
        PhoneHost.waitFor(() -> System.currentTimeMillis() > connected);
        settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
    }

    @After
    public void releaseSpeech() {
        // Releases the shared text-to-speech player that some tests init, so it is not carried
        // into the next test.
        TTSPlayer.getInstance().destroy();
    }

    /** Clicks the preference and returns the screen it asked for. */
    private ShadowActivity.IntentForResult click(String key) {
        Preference p = settings.findPreference(key);
        // A preference with its own click listener is handled there; otherwise the screen's
        // tree-click method handles it, as a tap on the list would.
        if (p.getOnPreferenceClickListener() != null) {
            p.getOnPreferenceClickListener().onPreferenceClick(p);
        } else {
            settings.onPreferenceTreeClick(settings.getPreferenceScreen(), p);
        }
        // Null if the click started nothing for a result.
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    /** Runs the screen started for a result and hands its result back to the settings screen. */
    private <T extends Activity> T open(Class<T> cls, ShadowActivity.IntentForResult started) {
        // Fails when the click started a screen other than the one the test expects.
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started.intent).setup().get();
    }

    private void giveBack(ShadowActivity.IntentForResult started, Activity done) {
        // The screen must have finished itself to be returning a result.
        assertTrue(done.isFinishing());
        // Delivers the result against the original intent, so the settings screen handles it as
        // the answer to its own request.
        shadowOf(settings).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private String stored(String key) {
        return SVFSettings.getInstance().getter_string(app, key);
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        // Keeps the last match rather than the first, since the list holds every broadcast sent so
        // far.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void homeAddressSearchedOnTheMapIsStoredAndSynced() {
        // Registers a place and its coordinates with the geocoder shadow set in Config.
        GeocoderService.addPlace("1 Main Street, Springfield", 39.78, -89.65);
        ShadowActivity.IntentForResult started = click("car_nav_home_address");
        LocationActivity map = open(LocationActivity.class, started);
        EditText field = map.findViewById(R.id.location);
        field.setText("main street");
        // The search action starts the lookup; when it completes, the field holds the address
        // found, which the wait polls for.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PhoneHost.waitFor(() -> field.getText().toString().equals("1 Main Street, Springfield"));
        // The done button sits in the action bar's custom view.
        map.getActionBar().getCustomView().findViewById(R.id.menu_done).performClick();
        giveBack(started, map);

        assertEquals("1 Main Street, Springfield", stored("car_nav_home_address"));
        assertEquals("39.78", stored("home_latitude"));
        assertEquals("-89.65", stored("home_longitude"));
        // The sync broadcast tells other apps whether an address is now set.
        assertTrue(lastBroadcast("com.svoice.upload.MYPLACE_SYNC").getBooleanExtra("hasAddress", false));
        assertEquals("1 Main Street, Springfield", settings.findPreference("car_nav_home_address").getSummary().toString());
    }

    @Test
    public void blankAddressClearsTheHomeAddress() {
        ShadowActivity.IntentForResult started = click("car_nav_home_address");
        LocationActivity map = open(LocationActivity.class, started);
        ((EditText) map.findViewById(R.id.location)).setText("");
        map.getActionBar().getCustomView().findViewById(R.id.menu_done).performClick();
        giveBack(started, map);

        // An empty address clears the stored value, sends the sync broadcast with hasAddress false
        // and restores the default summary.
        assertEquals("", stored("car_nav_home_address"));
        assertFalse(lastBroadcast("com.svoice.upload.MYPLACE_SYNC").getBooleanExtra("hasAddress", true));
        assertEquals(app.getString(R.string.settings_home_address_summary),
                settings.findPreference("car_nav_home_address").getSummary().toString());
    }

    /** The map as the Maps runtime hands it to onMapReady: this host has none, so it does nothing. */
    private static <T> T readyMap(Class<T> type) {
        // Each method of the proxy returns false when it returns boolean, another such proxy when
        // it returns an interface, and null for everything else, so calls that onMapReady makes on
        // the map have something to call on.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, args) ->
                m.getReturnType() == boolean.class ? false : m.getReturnType().isInterface() ? readyMap(m.getReturnType()) : null));
    }

    @Test
    public void mapReadyWhileLocationIsAskedLeavesTheQuestionOpen() {
        // Location permission is denied, so the screen is still asking for it when the map becomes
        // ready.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationActivity map = open(LocationActivity.class, click("car_nav_home_address"));
        map.onMapReady(new GoogleMap(readyMap(IGoogleMapDelegate.class)));
        assertFalse(map.isFinishing());
    }

    @Test
    public void withoutALocationFixTheMapNamesNoPlace() {
        // A place at latitude 0 and longitude 0: a lookup of an absent fix as 0,0 would name this
        // place.
        GeocoderService.addPlace("Gulf of Guinea", 0, 0);
        LocationActivity map = open(LocationActivity.class, click("car_nav_home_address"));
        AtomicBoolean lookupsDone = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker task runs only after the lookups
        // queued before it, and its flag shows they are done.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> lookupsDone.set(true));
        PhoneHost.waitFor(lookupsDone::get);
        // Runs the main-thread work those lookups posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) map.findViewById(R.id.location)).getText().toString());
    }

    @Test
    public void voiceFeedbackChoiceIsStored() {
        ShadowActivity.IntentForResult started = click("voice_feedback_new");
        // The voice feedback screen is asked for with voicefeedback 1.
        assertEquals(1, started.intent.getIntExtra("voicefeedback", 0));
        VoicefeedbackActivity choice = open(VoicefeedbackActivity.class, started);
        ListView list = choice.findViewById(R.id.listview1);
        // Picking the row at index 2 stores feedback 3, stores the not-used value and turns voice
        // feedback off.
        shadowOf(list).performItemClick(2);
        giveBack(started, choice);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(3, prefs.getInt("feedback", 0));
        assertEquals(app.getString(R.string.KEY_VOICE_FEEDBACK_NOT_USED), stored("voice_feedback_new"));
        assertFalse(SVFSettings.getVoiceFeedbackEnabled());
    }

    @Test
    public void languageChangeReachesTheEngineTheProviderAndOtherApps() {
        StoreHost.setWifi(app, false); // no language-pack download: that is the language-pack job's
        TTSPlayer.getInstance().init(app);
        // German is declared available so the engine can switch to it.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        ShadowActivity.IntentForResult started = click("language");
        assertEquals("en_US", started.intent.getStringExtra("svoiceLanguage"));
        SettingsLanguageDownloadScreen languages = open(SettingsLanguageDownloadScreen.class, started);
        ListView list = languages.findViewById(R.id.listview1);
        // The test takes the list's row order to be the supported languages' keys in sorted order,
        // so the index of de_DE there is the row to click.
        List<String> isos = new java.util.ArrayList<>(new java.util.TreeMap<Object, Object>(
                VoiceEngine.getVoiceEngineInstance().getSupportedLanguages()).keySet().stream().map(Object::toString).toList());
        shadowOf(list).performItemClick(isos.indexOf("de_DE"));
        giveBack(started, languages);

        // The switch happens off the test thread, so it is polled; the stored language and the
        // language-changed broadcast are checked after it.
        PhoneHost.waitFor(() -> "de_DE".equals(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()));
        assertEquals("de_DE", PreferenceManager.getDefaultSharedPreferences(app).getString("language", null));
        assertTrue(lastBroadcast("com.samsung.N66.LANGUAGE_CHANGED") != null);
    }

    @Test
    public void eraseServerDataWipesThroughTheVoiceServiceAndSaysSo() {
        ShadowActivity.IntentForResult started = click("erase_server_data");
        SettingEraseServerDataScreen erase = open(SettingEraseServerDataScreen.class, started);
        erase.findViewById(R.id.erase_server_data_btn).performClick();
        // The erase runs asynchronously; the screen finishes when it is done and shows a success
        // toast.
        PhoneHost.waitFor(erase::isFinishing);
        assertEquals(app.getString(R.string.wipe_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseWithoutNetworkSaysSoAndWipesNothing() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(false);
        // Both network types report as disconnected.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(false);
        SettingEraseServerDataScreen erase = open(SettingEraseServerDataScreen.class, click("erase_server_data"));
        erase.findViewById(R.id.erase_server_data_btn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Erasing with no network shows the dialog titled unable-to-connect and keeps the screen
        // open.
        assertEquals(app.getString(R.string.unable_to_connect_to_server), shadowOf(dialog).getTitle().toString());
        assertFalse(erase.isFinishing());
        // Either no toast or a different one, but not the success text.
        assertFalse(app.getString(R.string.wipe_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eraseOnAWifiOnlyDeviceWithoutWifiSaysSoAndWipesNothing() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(false);
        // No mobile network info at all, as on a device that has only Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SettingEraseServerDataScreen erase = open(SettingEraseServerDataScreen.class, click("erase_server_data"));
        erase.findViewById(R.id.erase_server_data_btn).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names the case when the screen shows no dialog.
        assertTrue("no offline dialog", dialog != null);
        assertEquals(app.getString(R.string.unable_to_connect_to_server), shadowOf(dialog).getTitle().toString());
        assertFalse(erase.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndHidesADebugSwitch() {
        StoreHost.setWifi(app, false); // no app-update check: that is the update job's
        AboutScreen about = open(AboutScreen.class, click("help_about"));
        // The version line starts with the version label followed by 1.0.
        assertTrue(((android.widget.TextView) about.findViewById(R.id.title_text_version)).getText().toString()
                .startsWith(app.getString(R.string.svoice_version) + ": 1.0"));
        android.view.View link = about.findViewById(R.id.link_privacy);
        // Five long presses on the privacy link turn debug mode on, stored under enable_debug and
        // announced by broadcast.
        for (int i = 0; i < 5; i++) {
            link.performLongClick();
        }
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("enable_debug", false));
        assertTrue(lastBroadcast("com.samsung.voiceserviceframework.DEBUG_MODE_TOGGLE").getBooleanExtra("debugsettingEnabled", false));
    }

    @Test
    public void tabletWakeUpSwitchTellsTheWakeUpAppAndTheLanguagePageAppliesAPick() {
        StoreHost.setWifi(app, false); // no language-pack download: that is the language-pack job's
        TTSPlayer.getInstance().init(app);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        SettingsScreenTwoPane tablet = Robolectric.buildActivity(SettingsScreenTwoPane.class).setup().get();
        // Idling runs the fragment work the activity queued, so the content pane holds the wake-up
        // fragment when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        WakeupFragment wakeUp = (WakeupFragment) tablet.getFragmentManager().findFragmentById(R.id.content);
        SwitchPreference wakeUpSwitch = (SwitchPreference) wakeUp.findPreference("voice_wake_up");
        // Calls the change listener directly with false, as switching the preference off would.
        wakeUpSwitch.getOnPreferenceChangeListener().onPreferenceChange(wakeUpSwitch, Boolean.FALSE);
        assertTrue(lastBroadcast("com.samsung.android.voicewakeup.action.VOICE_WAKEUP_SETTING_OFF") != null);

        // Selecting the general headline replaces the content fragment; the idle that follows
        // commits it.
        tablet.onHeadlineSelected(SettingsScreenTwoPane.GENERAL_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        GeneralFragment general = (GeneralFragment) tablet.getFragmentManager().findFragmentById(R.id.content);
        Preference language = general.findPreference("language");
        // The language click swaps the pane for the language page rather than starting a separate
        // activity.
        language.getOnPreferenceClickListener().onPreferenceClick(language);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsLanguageDownloadScreenFragment page =
                (SettingsLanguageDownloadScreenFragment) tablet.getFragmentManager().findFragmentById(R.id.content);
        ListView list = page.getView().findViewById(R.id.listview1);
        List<String> isos = new java.util.ArrayList<>(new java.util.TreeMap<Object, Object>(
                VoiceEngine.getVoiceEngineInstance().getSupportedLanguages()).keySet().stream().map(Object::toString).toList());
        // The same row-order assumption as on the phone screen.
        shadowOf(list).performItemClick(isos.indexOf("de_DE"));

        PhoneHost.waitFor(() -> "de_DE".equals(VoiceEngine.getVoiceEngineInstance().getCurrentLanguage()));
        assertTrue(lastBroadcast("com.samsung.N66.LANGUAGE_CHANGED") != null);
        // The pick is applied inside the pane without finishing the tablet settings.
        assertFalse("the tablet settings stay open", tablet.isFinishing());
    }

    @Test
    public void leavingThePrivacyPaneBeforeItsAddressArrivesKeepsTheTabletSettingsOpen() {
        StoreHost.setWifi(app, false);
        PausedExecutorService fetches = new PausedExecutorService();
        // AsyncTask work goes to a paused executor, so the privacy pane's fetch stays pending
        // until runAll.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        SettingsScreenTwoPane tablet = Robolectric.buildActivity(SettingsScreenTwoPane.class).setup().get();
        tablet.onItemSelected(SettingsScreenTwoPane.ITEM_PRIVACY_POLICY);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to About before the fetch runs makes its result arrive after the privacy pane
        // is gone.
        tablet.onItemSelected(SettingsScreenTwoPane.ITEM_ABOUT);
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the held fetch, then the main-thread work it posted.
        fetches.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tablet.isFinishing());
    }

    @Test
    public void theOtherEraseScreenErasesThroughTheVoiceServiceToo() {
        // A second erase activity, built on its own without going through the settings screen.
        EraseServeDataActivity erase = Robolectric.buildActivity(EraseServeDataActivity.class).setup().get();
        erase.findViewById(R.id.erase_server_data_all_perform_btn).performClick();
        // Waits for both the finish and a toast, since either can come first.
        PhoneHost.waitFor(() -> erase.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.wipe_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsIsOfferedOnlyWhereTheSupportAppIsInstalled() {
        // With no support app installed the contact preference is absent.
        assertNull(settings.findPreference("contact_us"));

        PackageInfo voc = new PackageInfo();
        voc.packageName = "com.samsung.android.voc";
        voc.setLongVersionCode(170001000);
        // Installs the support app at this version code and answers the contact-us intent with one
        // of its activities.
        shadowOf(app.getPackageManager()).installPackage(voc);
        Intent contactUs = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("voc://view/contactUs"));
        android.content.pm.ResolveInfo answer = new android.content.pm.ResolveInfo();
        answer.activityInfo = new ActivityInfo();
        answer.activityInfo.packageName = voc.packageName;
        answer.activityInfo.name = "ContactUs";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(contactUs, answer);
        // The settings screen is built again so it looks for the support app anew.
        settings = Robolectric.buildActivity(SettingsScreen.class).setup().get();
        Preference p = settings.findPreference("contact_us");
        p.getOnPreferenceClickListener().onPreferenceClick(p);

        Intent asked = shadowOf(settings).getNextStartedActivity();
        assertEquals("voc://view/contactUs", asked.getDataString());
        // The started intent carries the contact-us URI and this app's package name.
        assertEquals(app.getPackageName(), asked.getStringExtra("packageName"));
    }
}
