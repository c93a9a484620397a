package welnovik.internal;

import android.content.Context;

/**
 * Opens the SDK's private preference files.
 */
public class PrefsFactory {
    public static ConfigPrefs create(Context context, String name) {
        return new ConfigPrefs(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
