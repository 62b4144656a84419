// Stand-in for the phone maker's android.os.SemSystemProperties, which stock Android lacks. It
// reads the device's system properties through android.os.SystemProperties.
package android.os;

public class SemSystemProperties {

    /** The property's value, or "" when it is not set. */
    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
