/*
 * Makes a random UUID on the first call, stores it in the "kc_guard" prefs and returns the stored
 * value on every later call.
 */
package welnovik.internal;

import java.util.UUID;

/**
 * A random token made once per install and kept, sent in the request header.
 */
public class DeviceGuard {
    /**
     * synchronized so two first calls cannot each create and store a different token.
     */
    public static synchronized String getGuardToken() {
        ConfigPrefs prefs = PrefsFactory.create(SdkEnv.getAppContext(), "kc_guard");
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.putString("token", token);
        }
        return token;
    }
}
