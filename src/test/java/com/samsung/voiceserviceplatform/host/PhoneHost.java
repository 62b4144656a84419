package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.samsung.svoice.sync.SyncSettingsProvider;
import com.samsung.velvet.AnalyzerService;
import com.samsung.vsf.core.database.SettingsValuesDBProvider;
import com.samsung.vsf.core.framework.VoiceFrameworkService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the app, under Robolectric: installs the other packages the app works with, as
 * they are on a phone that has them, and lets background threads run. Call install() before the
 * app starts its voice client.
 */
public final class PhoneHost {
    public static final String VOICE_SERVICE_PACKAGE = VoiceFrameworkService.PACKAGE;
    public static final String SYNC_PACKAGE = SyncSettingsProvider.AUTHORITY;

    /** What VoiceServiceRequestManager checks each package holds (PermissionUtil). */
    private static final String[] VOICE_SERVICE_PERMISSIONS = {
            "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final String[] SYNC_PERMISSIONS = {
            "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PhoneHost() {
    }

    /** install(app) for Robolectric's application. */
    public static VoiceFrameworkService install() {
        return install(RuntimeEnvironment.getApplication());
    }

    /**
     * Installs the voice framework service package and the sync package, enabled and holding their
     * permissions, with their providers, and makes the service bindable. Returns the service, to
     * queue utterances on.
     */
    public static VoiceFrameworkService install(Application app) {
        installPackage(app, VOICE_SERVICE_PACKAGE, VOICE_SERVICE_PERMISSIONS);
        installPackage(app, SYNC_PACKAGE, SYNC_PERMISSIONS);
        Robolectric.buildContentProvider(SettingsValuesDBProvider.class).create(SettingsValuesDBProvider.AUTHORITY);
        Robolectric.buildContentProvider(SyncSettingsProvider.class).create(SyncSettingsProvider.AUTHORITY);
        // As on a phone, binding a service that no package here holds fails: any intent but those
        // bound below gets Robolectric's default binding, which is declared unbindable.
        ComponentName none = new ComponentName(app.getPackageName(), "no.such.Service");
        shadowOf(app).setComponentNameAndServiceForBindService(none, null);
        shadowOf(app).declareComponentUnbindable(none);
        VoiceFrameworkService service = Robolectric.setupService(VoiceFrameworkService.class);
        bind(app, new Intent(VoiceFrameworkService.ACTION_START), VOICE_SERVICE_PACKAGE, VoiceFrameworkService.class, service);
        return service;
    }

    /** Installs the analyzer service that the latency analyzer binds when debugging is on. */
    public static AnalyzerService installAnalyzer(Application app) {
        installPackage(app, AnalyzerService.PACKAGE, new String[0]);
        AnalyzerService service = Robolectric.setupService(AnalyzerService.class);
        bind(app, new Intent(AnalyzerService.ACTION), AnalyzerService.PACKAGE, AnalyzerService.class, service);
        return service;
    }

    /**
     * Makes the service bindable by the intent its client sends (action and component), as on a
     * phone: another intent does not reach it.
     */
    private static void bind(Application app, Intent intent, String packageName, Class<? extends Service> cls,
            Service service) {
        intent.setClassName(packageName, cls.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
    }

    /** Enables or disables an installed package, as the user can in the phone's settings. */
    public static void setPackageEnabled(Application app, String packageName, boolean enabled) {
        app.getPackageManager().setApplicationEnabledSetting(packageName, enabled
                ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    /**
     * Runs the main looper until condition holds, while background threads (the voice client's
     * handler thread) go on. Fails after 60 seconds (a loaded machine is slow).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 60 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void installPackage(Application app, String packageName, String[] permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        info.requestedPermissions = permissions;
        info.requestedPermissionsFlags = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            info.requestedPermissionsFlags[i] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
