package com.samsung.voicecontroller.samsungapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.bixby.voiceservice.R;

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
        String app = RuntimeEnvironment.getApplication().getString(R.string.voice_service_fwk_new);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.stub_update_message, app),
                message.getText().toString());
        assertTrue(message.getText().toString().contains(app));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_about_update),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
