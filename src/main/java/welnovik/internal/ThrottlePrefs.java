/*
 * Thin wrapper over a private SharedPreferences file of long values. The constructor needs the
 * SDK's application context to be available.
 */
package welnovik.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times kept for throttling, in a preference file of the given name.
 */
public class ThrottlePrefs {
    private final SharedPreferences prefs;

    public ThrottlePrefs(String name) {
        prefs = SdkEnv.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /** commit writes at once; otherwise the write is applied in the background. */
    public void putLong(String key, long value, boolean commit) {
        SharedPreferences.Editor editor = prefs.edit().putLong(key, value);
        if (commit) {
            // commit blocks the caller until the value is written, so it suits values that must
            // survive an immediate process exit.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
