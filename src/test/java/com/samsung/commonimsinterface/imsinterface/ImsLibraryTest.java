/*
 * Robolectric tests of the IMS interface library. The general interface is checked against
 * registrations added to and removed from ImsService, and the media interface is checked to throw
 * IMSException when startCamera is called while no service is connected. setUp resets ImsService
 * and clears the IMSInterfaceForBaseService singleton through reflection before each test, so no
 * binding or registration carries over from an earlier test.
 */
package com.samsung.commonimsinterface.imsinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.commonimsinterface.imscommon.IMSException;
import com.sec.ims.ImsRegistration;
import com.sec.ims.ImsService;
import com.sec.ims.settings.ImsProfile;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The IMS library: registration state, and camera calls without the IMS media service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImsLibraryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ImsService.reset();
        // A new app process: the library has not bound the IMS service yet.
        Field f = IMSInterfaceForBaseService.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void reportsRegistrationOverMobile() {
        IMSInterfaceForGeneral general = new IMSInterfaceForGeneralLibrary(app);
        assertFalse(general.isRegistered());

        // Handle 1 with a VoLTE profile and the mmtel service makes isRegistered true and the
        // feature mask 2; deregistering that same handle brings the mask back to 0.
        ImsService.register(ImsRegistration.getBuilder().setHandle(1)
                .setImsProfile(new ImsProfile("VoLTE", true)).addService("mmtel").build());
        assertTrue(general.isRegistered());
        assertEquals(2, general.getFeatureMask());

        ImsService.deregister(1, 0);
        assertFalse(general.isRegisteredToMobile());
        assertEquals(0, general.getFeatureMask());
    }

    @Test
    public void cameraCallsFailCleanlyWhileTheImsServiceIsNotConnected() throws Exception {
        // A phone without the IMS service: nothing answers the binding.
        IMSInterfaceForMedia media = new IMSInterfaceForMediaService(app, false);
        // Idling the main looper first runs whatever the constructor posted there, so startCamera
        // meets the library after its binding attempt has had its turn.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            media.startCamera(0, -1);
            fail("camera started without the IMS service");
        } catch (IMSException e) {
            assertEquals("IMS service not connected", e.getMessage());
        }
    }
}
