/*
 * Key-value store interface with typed getters that take a default, setters that return a boolean
 * result, and bulk operations such as clear, getAll and contains. Several reads come in two forms,
 * for example getString with and without a default value.
 */
package welnovik.internal;

import java.util.Map;

public interface DataStore {

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    long getLong(String key, long defaultValue);

    boolean setInt(String key, int value);

    boolean setFloat(String key, float value);

    boolean setString(String key, String value);

    boolean setLong(String key, long value);

    boolean setBoolean(String key, boolean value);

    void clear();

    int getCount(String key);

    Map getAll();

    long getLongValue(String key);

    float getFloatValue(String key);

    boolean isEmpty();

    boolean contains(String key);

    String getString(String key);

    boolean remove(String key);

    void apply();

    boolean delete(String key);
}
