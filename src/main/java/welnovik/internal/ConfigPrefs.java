/*
 * A thin wrapper over one SharedPreferences. Typed getters fall back to the given default, and
 * every write opens its own editor, commits synchronously and returns commit's success flag. get
 * and put are aliases for the string pair.
 */
package welnovik.internal;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * One SharedPreferences file with the getters and setters the SDK's stores use.
 */
public class ConfigPrefs {
    private final SharedPreferences prefs;

    ConfigPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public boolean put(String key, String value) {
        return putString(key, value);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean putString(String key, String value) {
        // commit blocks until the write is done, unlike apply. Each put is a separate write, so a
        // series of puts is not atomic as a group.
        return prefs.edit().putString(key, value).commit();
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean putLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean putInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public Map<String, ?> getAll() {
        // Per the SharedPreferences contract, the returned map must not be modified.
        return prefs.getAll();
    }

    public void clear() {
        // clear and remove ignore commit's result, so a failed write goes unreported.
        prefs.edit().clear().commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
