/*
 * Per-phone cache of sign and validation values, kept in the preference store named "ucdao". Each
 * accessor hashes the phone with StringHash and appends the hash to a fixed prefix, so every phone
 * gets its own keys. getStorage is fetched again on each access and is not held in a field.
 * SignCallback and ValidateCallback write here, and ActivationUrls and ValidateSignTask read back.
 * The saved read times let callers decide when a value has outlived its TTL.
 */
package welnovik.internal;

import java.util.Map;

public class ActivationCache {

    private ActivationCache() {

    }

    private static class SingletonHolder {
        private static final ActivationCache INSTANCE = new ActivationCache();
    }

    /**
     * Holder idiom: INSTANCE is built on the first call, and class initialisation guarantees it is
     * built once.
     */
    public static ActivationCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void saveJfValue(String phone, String jfValue) {
        String key = StringHash.hash(phone);
        getStorage().putString("jf_t" + key, jfValue);
    }

    public void saveJfLastReadTime(String phone, long time) {
        String key = StringHash.hash(phone);
        getStorage().putLong("jf_l_r_t" + key, time);
    }

    public long getJfLastReadTime(String phone) {
        String key = StringHash.hash(phone);
        // Returns 0 when nothing is saved, so callers' age checks treat an unknown phone as
        // expired.
        return getStorage().getLong("jf_l_r_t" + key , 0L);
    }

    public String getJfValue(String phone) {
        String key = StringHash.hash(phone);
        return getStorage().getString("jf_t" + key , null);
    }

    public void savePctValue(String phone, long pct) {
        String key = StringHash.hash(phone);
        getStorage().putLong("l_pct" + key, pct);
    }

    public long getPctValue(String phone) {
        String key = StringHash.hash(phone);
        return getStorage().getLong("l_pct" + key, 0L);
    }

    public void saveEsValue(String phone, String esValue) {
        String key = StringHash.hash(phone);
        getStorage().putString("l_es" + key, esValue);
    }

    public String readEsValue(String phone) {
        ConfigPrefs prefs = getStorage();
        Map<String, ?>  rawConfigs = prefs.getAll();
        // 超过30个字段则清空
        if (rawConfigs != null && rawConfigs.keySet().size() > 30) {
            prefs.clear();
        }

        String key = StringHash.hash(phone);
        return prefs.getString("l_es" + key, null);
    }

    public void saveEsReadTime(String phone, long time) {
        String key = StringHash.hash(phone);
        getStorage().putLong("l_es_r_t" + key, time);
    }

    public long getEsReadTime(String phone) {
        String key = StringHash.hash(phone);
        return getStorage().getLong("l_es_r_t" + key, 0L);
    }

    public ConfigPrefs getStorage() {
        return PrefsFactory.create(SdkEnv.getAppContext(), "ucdao");
    }
}
