/*
 * Declares a shared-memory store addressed by integer id. It offers typed get and set of values
 * under keys, locking, commit, timestamps, owner tracking, and callback registration. Callbacks
 * receive RoachEvent instances through IAshmemCallback.
 */
package welnovik.common.gourd.vine.am;

import android.util.SparseIntArray;

public interface IAshmemManager {
    /**
     * Most mutating and locking calls return an int status, while the getters return the value
     * itself.
     */
    int cleanData(int id, Object key);

    int commitData(int id);

    void disableAutoLockData(int id, boolean disable);

    boolean getBooleanData(int id, Object key);

    float getFloatData(int id, Object key);

    int getIntData(int id, Object key);

    long getLongData(int id, Object key);

    String getStringData(int id, Object key);

    long getTimestamp(int id);

    boolean invalidateOldOwner(int id);

    int lock(int id);

    int lockAvailable(int id);

    int lockData(int id);

    void registerAshmemCallback(IAshmemCallback callback);

    boolean requestAshmem(int id);

    /**
     * The batch form of requestAshmem, taking many ids in a SparseIntArray and returning one
     * boolean for the whole request.
     */
    boolean requestAshmems(SparseIntArray ashmems);

    void setAshmemImpl(IAshmemManager impl);

    int setBooleanData(int id, Object key, boolean value);

    int setFloatData(int id, Object key, float value);

    int setIntData(int id, Object key, int value);

    int setLongData(int id, Object key, long value);

    int setStringData(int id, Object key, String value);

    int setTimestamp(int id, long timestamp);

    int tryLock(int id);

    int unlock(int id);

    void unregisterAshmemCallback(IAshmemCallback callback);

    int updateOwnerPid(int id);
}
