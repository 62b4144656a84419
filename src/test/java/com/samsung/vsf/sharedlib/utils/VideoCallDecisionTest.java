/*
 * Checks AppUtility.isVideoCallSupported, which answers with the string "True" or "False", on a
 * Robolectric device for several operator styles, along with the VoLTE, Wi-Fi calling,
 * provisioning and mobile data flags that ContactsImsManager reports. setUp resets ImsService and
 * marks the app as a system app. Each test then puts registrations and config values into
 * ImsService through its static calls, either before startOn so they are present when the manager
 * comes up, or after it to change a running manager. startOn must run once in each test before ims
 * is used, because it sets the operator properties, empties the cached statics and waits for the
 * manager to initialize.
 */
package com.samsung.vsf.sharedlib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.voiceserviceplatform.host.PhoneHost;
import com.samsung.vsf.sharedlib.Handlers.N66_CommonHandler;
import com.samsung.vsf.sharedlib.utils.imsmanager.CallLogUtil;
import com.samsung.vsf.sharedlib.utils.imsmanager.ContactsImsManager;
import com.sec.ims.ImsRegistration;
import com.sec.ims.ImsService;
import com.sec.ims.settings.ImsProfile;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Whether the assistant tells the server that video calling is offered (AppUtility, at start), as
 * the operator's rules and the phone's IMS registration decide it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCallDecisionTest {
    /**
     * Handle given to every registration the tests build, and the same handle deregister is called
     * with to take the VoLTE registration away.
     */
    private static final int VOLTE = 1;
    private Application app;
    /**
     * Set only by startOn, so it stays null in any test until startOn has run.
     */
    private ContactsImsManager ims;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        N66_CommonHandler.setApplicationContext(app);
        // The assistant is preloaded on the phone as a system app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // ImsService is driven only through static methods, so its state is reset here before each
        // test sets its own registrations and config values.
        ImsService.reset();
    }

    /** A new app process on a phone of this operator style (CSC), started as the main screen does. */
    private void startOn(String imsOpStyle, String opStyleVariation, boolean csVideoPhone) throws Exception {
        ShadowSystemProperties.override("CscFeature_Contact_ConfigImsOpStyle", imsOpStyle);
        ShadowSystemProperties.override("CscFeature_Contact_ConfigOpStyleVariation", opStyleVariation);
        // Only the operator tests pass true: they get the CSVT bearer property and a GSM phone
        // type, while the common-operator tests keep the defaults.
        if (csVideoPhone) {
            ShadowSystemProperties.override("CscFeature_VT_ConfigBearer", "CSVT");
            shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        }
        // These statics cache instances and values across tests in the same process, so they are
        // emptied by reflection after the properties above are set and before connecting. Without
        // this, a later test could reuse an earlier test's operator settings. sInitialized goes
        // back to false before the wait below polls isInitialized.
        clear(LoadCscFeatureUtils.class, "sLoadCscFeatureUtilsInterface", null);
        clear(ContactsImsManager.class, "sContactsImsManager", null);
        clear(ContactsImsManager.class, "sInitialized", false);
        clear(ImsUiManager.class, "sImsUiManager", null);
        clear(ContactsImsConfig.class, "sDefaultVtValue", false);
        clear(CallLogUtil.class, "sTelephonyManager", null);
        AppUtility.connectToImsService(app);
        ims = ContactsImsManager.getInstance();
        ims.getImsServiceCarrier();
        PhoneHost.waitFor(ContactsImsManager::isInitialized);
        // Advances the paused main looper by one second, so tasks posted with delays up to that
        // run before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Works only on static fields, since the target object is null; renaming one of the cleared
     * fields makes getDeclaredField throw NoSuchFieldException, and every test that calls startOn
     * then fails here.
     */
    private static void clear(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * volte("mmtel", "mmtel-video") gives a registration that offers video, and volte("mmtel") one
     * that offers voice only.
     */
    private static ImsRegistration volte(String... services) {
        ImsRegistration.Builder b = ImsRegistration.getBuilder().setHandle(VOLTE)
                .setImsProfile(new ImsProfile("VoLTE", true));
        for (String s : services) {
            b.addService(s);
        }
        return b.build();
    }

    private String videoSupported() {
        String answer = AppUtility.isVideoCallSupported(app);
        // The answer is taken first; idling afterwards runs the main-thread tasks queued during
        // the call, so they have run before the next assertion or call.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void commonOperatorOffersVideoWhileRegisteredForIt() throws Exception {
        startOn("", "", false);
        assertEquals("False", videoSupported());
        assertFalse(ims.isVolteRegistered());

        // Registration happens after startOn here, so the running manager must pick it up without
        // a restart. The answer turns to "True", and deregister turns it back to "False".
        ImsService.register(volte("mmtel", "mmtel-video"));
        assertEquals("True", videoSupported());
        assertTrue(ims.isVolteRegistered());
        assertTrue(ims.isVideoCallingPossible());

        ImsService.deregister(VOLTE, 503);
        assertEquals("False", videoSupported());
        assertFalse(ims.isVolteRegistered());
        assertFalse(ims.isVideoCallingPossible());
    }

    @Test
    public void verizonNeedsLiveVideoAndPresenceProvisioned() throws Exception {
        // Registration and the three provisioning values are in place before startOn, so the
        // manager starts with VoLTE, live video and presence all enabled.
        ImsService.register(volte("mmtel"));
        ImsService.setConfigValue("93", "VOLTE_ENABLED", "1");
        ImsService.setConfigValue("94", "LVC_ENABLED", "1");
        ImsService.setConfigValue("31", "EAB_SETTING", "1");
        startOn("VZW", "VZW", true);
        assertTrue(ims.isEabMenuShow());
        assertEquals("True", videoSupported());

        // The network turns live video calling off.
        ImsService.setConfigValue("94", "LVC_ENABLED", "0");
        // No new registration or restart follows the change, so the test expects both the menu
        // flag and the answer to flip on the next calls.
        assertFalse(ims.isEabMenuShow());
        assertEquals("False", videoSupported());
    }

    @Test
    public void tMobileNeedsIr94Authorisation() throws Exception {
        ImsService.register(volte("mmtel"));
        ImsService.setConfigValue("124", "IR94_AUTH", "0");
        startOn("TMB", "TMB", true);
        assertFalse(ims.isIR94Auth());
        assertEquals("False", videoSupported());

        // Authorised, then registered again.
        ImsService.setConfigValue("124", "IR94_AUTH", "1");
        // The same VoLTE registration is made again after the authorisation value changes, and
        // only then is "True" expected.
        ImsService.register(volte("mmtel"));
        assertTrue(ims.isIR94Auth());
        assertEquals("True", videoSupported());
    }

    @Test
    public void koreanOperatorOffersCsVideoAndVolteOnlyAsPreferredService() throws Exception {
        // Calls that carry a message: VoLTE counts only when provisioned as the preferred service.
        ShadowSystemProperties.override("CscFeature_Contact_ConfigVolteUserMsg", "instant_letterring");
        ImsService.register(volte("mmtel"));
        startOn("KTT", "KTT", true);
        // With only mmtel registered, video is already "True" on this CS video phone, while VoLTE
        // is not yet counted as registered.
        assertEquals("True", videoSupported());
        assertFalse(ims.isVolteRegistered());

        ImsService.setConfigValue("72", "VOLTE_PREF_SERVICE_STATUS", "1");
        Settings.System.putInt(app.getContentResolver(), "voicecall_type", 0);
        // The preference status, the voicecall_type setting and a fresh registration are all set
        // before isVolteRegistered is expected to turn true.
        ImsService.register(volte("mmtel"));
        assertTrue(ims.isVolteRegistered());
    }

    @Test
    public void operatorWithoutVideoOverWifiCallingWithdrawsItOnWifiCalling() throws Exception {
        ImsService.register(volte("mmtel"));
        startOn("XFA", "XFA", true);
        assertEquals("True", videoSupported());

        // The phone carries its calls over Wi-Fi now.
        ImsService.register(ImsRegistration.getBuilder().setHandle(VOLTE).setEpdgStatus(true)
                .setImsProfile(new ImsProfile("VoLTE", true)).addService("mmtel").build());
        // The ePDG status on the new registration is what makes Wi-Fi calling enabled here, and
        // the answer falls to "False" although mmtel is still registered.
        assertTrue(ims.isVowifiEnabled());
        assertEquals("False", videoSupported());
    }

    @Test
    public void mobileDataIsReportedAsThePhoneHasIt() throws Exception {
        startOn("", "", false);
        // The data switch is flipped after startOn, and the manager's answer follows each flip.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(true);
        assertTrue(ims.getMobileDataEnabled());
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
        assertFalse(ims.getMobileDataEnabled());
    }

    @Test
    public void notOfferedWhenTheAssistantIsNotASystemApp() throws Exception {
        ImsService.register(volte("mmtel", "mmtel-video"));
        // The system flag set in setUp is cleared before startOn. Even with a video-capable
        // registration, the answer is "False".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags &= ~ApplicationInfo.FLAG_SYSTEM;
        startOn("", "", false);
        assertEquals("False", videoSupported());
    }
}
