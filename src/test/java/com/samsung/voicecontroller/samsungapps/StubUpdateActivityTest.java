/*
 * Robolectric tests for StubUpdateActivity and the AlertDialog it shows, chosen by intent extras.
 * The first test resolves the expected message and button text from R and compares them with the
 * dialog. The second disables two PhoneHost packages, taps the positive button and expects both
 * packages enabled again. The third takes the microphone grant from the voice service, follows the
 * intent SVClient starts into the activity, and checks which permission rows are shown. Each test
 * reads the dialog through ShadowDialog.getLatestDialog, so that read must come after setup() has
 * created the activity.
 */
package com.samsung.voicecontroller.samsungapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.bixby.voiceservice.R;
import com.samsung.voicecontroller.SVClient;
import com.samsung.voiceserviceplatform.host.PhoneHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The voice client's mandatory-update gate, drawn from the resources that the given R pins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StubUpdateActivityTest {

    @Test
    public void updateDialogUsesThePinnedResources() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubUpdateActivity.class)
                .putExtra("DIALOG_YPE", 1).putExtra("update_type", 101);
        Robolectric.buildActivity(StubUpdateActivity.class, intent).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The expected message is stub_update_message formatted with the voice_service_fwk_new
        // name, resolved from the same resources the activity uses.
        String app = RuntimeEnvironment.getApplication().getString(R.string.voice_service_fwk_new);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stub_update_message, app),
                message.getText().toString());
        // The equality above would still pass if the message string ignored its format argument,
        // so this check separately requires the name to appear in it.
        assertTrue(message.getText().toString().contains(app));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_about_update),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void turningTheDisabledVoiceServiceOnEnablesBothPackages() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.install();
        // Both packages start disabled, so the enabled state checked at the end can only come from
        // the click.
        PhoneHost.setPackageEnabled(app, PhoneHost.VOICE_SERVICE_PACKAGE, false);
        PhoneHost.setPackageEnabled(app, PhoneHost.SYNC_PACKAGE, false);
        Intent intent = new Intent(app, StubUpdateActivity.class)
                .putExtra("DIALOG_YPE", 0).putExtra("pkg_name", PhoneHost.VOICE_SERVICE_PACKAGE);
        StubUpdateActivity gate = Robolectric.buildActivity(StubUpdateActivity.class, intent).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the finishing state and
        // package settings are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gate.isFinishing());
        // Only VOICE_SERVICE_PACKAGE is passed as pkg_name, yet SYNC_PACKAGE must also end up
        // enabled.
        for (String pkg : new String[] {PhoneHost.VOICE_SERVICE_PACKAGE, PhoneHost.SYNC_PACKAGE}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    app.getPackageManager().getApplicationEnabledSetting(pkg));
        }
    }

    @Test
    public void voiceServiceWithoutTheMicrophoneListsJustThatPermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.install();
        PackageInfo service = app.getPackageManager().getPackageInfo(PhoneHost.VOICE_SERVICE_PACKAGE, PackageManager.GET_PERMISSIONS);
        // The user took the microphone away from the voice service.
        service.requestedPermissionsFlags[Arrays.asList(service.requestedPermissions).indexOf("android.permission.RECORD_AUDIO")] = 0;
        // Setting the flag at RECORD_AUDIO's index to 0 leaves the permission requested but not
        // granted, and re-installing the PackageInfo makes the package manager report it that way.
        shadowOf(app.getPackageManager()).installPackage(service);
        try {
            // Any exception from initialize is swallowed, because the test only checks the
            // activity intent that SVClient starts.
            new SVClient(app).initialize(null);
        } catch (Exception expected) {
        }
        Intent gate = shadowOf(app).getNextStartedActivity();
        // The default of -1 makes a missing extra fail, not pass by chance.
        assertEquals(2, gate.getIntExtra("DIALOG_YPE", -1));
        Robolectric.buildActivity(StubUpdateActivity.class, gate).setup();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the microphone row is visible, because RECORD_AUDIO is the one grant that was
        // cleared.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.permission_microphone).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_location).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.permission_storage).getVisibility());
    }
}
