package com.samsung.voiceserviceplatform.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.samsung.samsungapps.StubThread;
import com.samsung.store.StoreServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone's side of app and language-pack updates: the store stand-in on this machine, the
 * network the phone is on, the sessions the app commits to the package installer, and the
 * phone's reading of a downloaded APK's signature.
 */
public final class StoreHost {

    private StoreHost() {
    }

    /** Starts the store on the catalogue of src/test/resources/store and points the app at it. */
    public static StoreServer startStore(Application app, String catalogue) throws Exception {
        StoreServer store = new StoreServer(new File(StoreHost.class.getResource("/store/" + catalogue).toURI()));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(StubThread.PREF_STORE_SERVER, store.getBaseUrl()).commit();
        return store;
    }

    /** The phone on Wi-Fi, or on no network at all. */
    public static void setWifi(Application app, boolean connected) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /**
     * How many install sessions the app committed to the package installer (Robolectric's
     * installer installs a committed session at once).
     */
    public static int committedInstalls(Application app) {
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int committed = 0;
        for (PackageInstaller.SessionInfo info : installer.getAllSessions()) {
            try {
                Object session = Shadow.extract(installer.openSession(info.getSessionId()));
                if (ReflectionHelpers.getField(session, "statusReceiver") != null) {
                    committed++;
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return committed;
    }

    /**
     * The phone's package installer session: the package whose APK the app wrote into a session
     * is installed when the session is committed (Robolectric's installer only reports success).
     */
    @Implements(PackageInstaller.Session.class)
    public static class SessionShadow extends ShadowPackageInstaller.ShadowSession {
        private final ByteArrayOutputStream apk = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
            OutputStream session = super.openWrite(name, offsetBytes, lengthBytes);
            return new FilterOutputStream(apk) {
                @Override
                public void close() throws IOException {
                    session.close();
                }
            };
        }

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            try {
                File file = File.createTempFile("session", ".apk");
                Files.write(file.toPath(), apk.toByteArray());
                PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                file.delete();
                if (info != null) {
                    shadowOf(pm).installPackage(info);
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            super.commit(statusReceiver);
        }
    }

    /**
     * The phone's package-archive reader. Robolectric reads an APK's manifest but cannot check its
     * signing on the JVM; here an archive asked for with its signatures is checked with the JDK's
     * JAR verifier (v1 signing): every entry must be signed, by one certificate, which becomes the
     * archive's signature. Unsigned or altered archives give null, as on a phone.
     */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ArchiveShadow extends ShadowApplicationPackageManager {
        @Implementation
        @Override
        protected PackageInfo getPackageArchiveInfo(String path, int flags) {
            int signing = PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES;
            PackageInfo info = super.getPackageArchiveInfo(path, flags & ~signing);
            if (info == null || (flags & signing) == 0) {
                return info;
            }
            Certificate signer = null;
            try (JarFile jar = new JarFile(path, true)) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                        continue;
                    }
                    try (InputStream in = jar.getInputStream(entry)) {
                        in.readAllBytes();
                    }
                    CodeSigner[] signers = entry.getCodeSigners();
                    if (signers == null) {
                        return null;
                    }
                    Certificate cert = signers[0].getSignerCertPath().getCertificates().get(0);
                    if (signer != null && !signer.equals(cert)) {
                        return null;
                    }
                    signer = cert;
                }
                if (signer == null) {
                    return null;
                }
                info.signatures = new Signature[] {new Signature(signer.getEncoded())};
                return info;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
