/*
 * Rate-limits requests per conch type using the last request time kept in a ThrottlePrefs store
 * under "lpt" plus the type; markRequested stamps the current time and canRequest compares against
 * it.
 */
package welnovik.internal;

/**
 * Throttle for Service-Conch
 */
public class ConchThrottle {

    public static boolean canRequest(int conchType) {
        try {
            ThrottlePrefs sp = new ThrottlePrefs("c_c_s");
            long lastRequestTime = sp.getLong("lpt" + conchType, 0);
            long now = System.currentTimeMillis();
            // A type never marked reads 0 and passes at once; a mark at 1000 with now at 61001
            // gives 60001, which passes only if the interval is smaller.
            if (now - lastRequestTime > ConfigManager.getInstance().getThrottleInterval()) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable th) {
            // Any error denies the request rather than allowing it.
            return false;
        }
    }

    public static void markRequested(int conchType) {
        try {
            ThrottlePrefs sp = new ThrottlePrefs("c_c_s");
            long now = System.currentTimeMillis();
            sp.putLong("lpt" + conchType, now, true);
        } catch (Throwable th) {
        }
    }
}
