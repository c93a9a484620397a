/*
 * A typed key-value store: getters with and without defaults, puts and remove that return
 * booleans, and other named stores opened through getPrfs.
 */
package welnovik.common.gourd.vine;

import java.util.Map;

/**
 * Key-value storage for plug-ins; getPrfs opens another named store.
 */
public interface IPreferenceService {
    /**
     * beginTransaction pairs with endTransaction, which reports its outcome as a boolean.
     */
    void beginTransaction();

    boolean endTransaction();

    void clear();

    boolean contains(String key);

    /**
     * getAll returns a raw Map, so the types of its values are not checked.
     */
    Map getAll();

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean def);

    float getFloat(String key);

    float getFloat(String key, float def);

    int getInt(String key);

    int getInt(String key, int def);

    long getLong(String key);

    long getLong(String key, long def);

    IPreferenceService getPrfs(String name);

    IPreferenceService getPrfs(String name, int mode);

    String getString(String key);

    String getString(String key, String def);

    boolean putBoolean(String key, boolean value);

    boolean putFloat(String key, float value);

    boolean putInt(String key, int value);

    boolean putLong(String key, long value);

    boolean putString(String key, String value);

    boolean remove(String key);
}
