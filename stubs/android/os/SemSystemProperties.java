package android.os;

/**
 * Stand-in for the phone maker's android.os.SemSystemProperties: reads the stock system
 * properties.
 */
public class SemSystemProperties {

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
