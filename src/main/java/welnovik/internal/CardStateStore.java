/*
 * Persists card state through ConfigPrefs in the kc_card prefs file and asks PrefsFactory for it
 * again on every call, so no handle is kept here. c_time doubles as the saved-or-not marker:
 * saveCardInfo writes it last, and getCardInfo treats 0 as nothing stored. isUsable judges a card
 * by its error code and valid flag, and judges its age by that save time against getMaxAge. The
 * other members are single-key reads and writes, each committed at once, and their defaults apply
 * until a cloud command writes the key.
 */
package welnovik.internal;

/**
 * The last order-check result, the phone a manual login gave, report times and the card-side
 * settings cloud commands change. Times are ms, intervals and TTLs seconds.
 */
public class CardStateStore {
    /**
     * Eager singleton, so getInstance never returns null and needs no lock.
     */
    private static final CardStateStore INSTANCE = new CardStateStore();

    public static CardStateStore getInstance() {
        return INSTANCE;
    }

    private ConfigPrefs prefs() {
        // Returns a new wrapper each time, so values always come from the prefs file rather than
        // from fields of this class.
        return PrefsFactory.create(SdkEnv.getAppContext(), "kc_card");
    }

    /** The stored card, or null when no check has been stored yet. */
    public CardInfo getCardInfo() {
        ConfigPrefs p = prefs();
        // Before the first save c_time reads 0. Once saved, a card is returned whether or not that
        // check succeeded.
        if (p.getLong("c_time", 0L) == 0L) {
            return null;
        }
        CardInfo info = new CardInfo();
        info.errorCode = p.getInt("c_err", 0);
        info.subErrorCode = p.getInt("c_sub_err", 0);
        info.isKingCard = p.getBoolean("c_kc", false);
        info.phoneNumber = p.getString("c_phone", null);
        info.imsi = p.getString("c_imsi", null);
        // -1 marks no product, matching saveCardInfo. For example, a stored 5 gives Product(5) and
        // a stored -1 gives null.
        int product = p.getInt("c_product", -1);
        info.product = product >= 0 ? new CardInfo.Product(product) : null;
        info.valid = p.getBoolean("c_valid", false);
        return info;
    }

    public void saveCardInfo(CardInfo info) {
        ConfigPrefs p = prefs();
        // Each put commits on its own and c_time is written last, so getCardInfo keeps returning
        // null until a first save has finished.
        p.putInt("c_err", info.errorCode);
        p.putInt("c_sub_err", info.subErrorCode);
        p.putBoolean("c_kc", info.isKingCard);
        p.putString("c_phone", info.phoneNumber);
        p.putString("c_imsi", info.imsi);
        p.putInt("c_product", info.product != null ? info.product.getProductIdentity() : -1);
        p.putBoolean("c_valid", info.valid);
        p.putLong("c_time", System.currentTimeMillis());
    }

    /** A good result younger than the max age; a failed check does not replace it. */
    public boolean isUsable(CardInfo info) {
        // The age comes from the last saveCardInfo, not from info, so a card other than the stored
        // one is judged by the stored save time. With no save, c_time is 0 and the age equals the
        // current epoch time, far past any max age.
        long age = System.currentTimeMillis() - prefs().getLong("c_time", 0L);
        // For example, with a save at T and the default max age of 604800 s, a good card is usable
        // until T + 604,800,000 ms.
        return info != null && info.errorCode == 0 && info.valid && age < getMaxAge() * 1000L;
    }

    /**
     * Kept under its own key, so saveCardInfo writing c_phone never overwrites the login phone.
     */
    public void savePhoneNumber(String phone) { prefs().putString("login_phone", phone); }
    public String getPhoneNumber() { return prefs().getString("login_phone", null); }
    public void setNeedCheck(boolean need) { prefs().putBoolean("need_check", need); }

    // order-check reports
    public long getLastTime() { return prefs().getLong("r_last_time", 0L); }
    /**
     * Milliseconds, per the class note. getLastTime reads 0 until a first report is recorded.
     */
    public void setLastTime(long time) { prefs().putLong("r_last_time", time); }
    public String getLastRecord() { return prefs().getString("r_last_record", null); }
    public void setLastRecord(String record) { prefs().putString("r_last_record", record); }

    // statistics uploads
    public long getLastUploadTime() { return prefs().getLong("u_last_time", 0L); }
    /**
     * Milliseconds, like the report time. It reads 0 before the first upload.
     */
    public void setLastUploadTime(long time) { prefs().putLong("u_last_time", time); }
    /**
     * Seconds. It reads 0 until setDelaySeconds stores a value.
     */
    public int getDelaySeconds() { return prefs().getInt("u_delay", 0); }
    public void setDelaySeconds(int seconds) { prefs().putInt("u_delay", seconds); }

    // sign (1157) and token (3515) lifetimes
    public long getSignTtl() { return prefs().getLong("sign_ttl", 3600L); }
    /**
     * Both TTLs default to 3600 s, one hour, and no method of this class writes sign_ttl or
     * data_ttl.
     */
    public long getDataTtl() { return prefs().getLong("data_ttl", 3600L); }

    /** Seconds between two pulls of one conch type (command 2061). */
    public long getPeriod() { return prefs().getLong("period", 3600L); }
    /**
     * ConfigManager multiplies this by 1000, so storing 1800 gives a 1,800,000 ms throttle between
     * pulls of one type.
     */
    public void setPeriod(long seconds) { prefs().putLong("period", seconds); }
    /** Seconds between keep-alive checks (command 6039). */
    public long getCheckInterval() { return prefs().getLong("check_interval", 86400L); }
    /**
     * The default of 86400 s is one day.
     */
    public void setCheckInterval(long seconds) { prefs().putLong("check_interval", seconds); }
    /** Seconds a good result stays usable (command 6200). */
    public long getMaxAge() { return prefs().getLong("max_age", 7 * 86400L); }
    /**
     * The default of 7 * 86400 is 604800 s, seven days. isUsable multiplies it by 1000 before
     * comparing it with the age in ms.
     */
    public void setMaxAge(long seconds) { prefs().putLong("max_age", seconds); }

    /**
     * From here on, each setter writes one key and commits at once, with no check on the value.
     */
    public void setCid(int cid) { prefs().putInt("cid", cid); }
    public void setEnabled(boolean on) { prefs().putBoolean("enabled", on); }
    public void setSwitch(boolean on) { prefs().putBoolean("switch", on); }
    public void setCount(int count) { prefs().putInt("count", count); }
    public void setRetryCount(int count) { prefs().putInt("retry_count", count); }
    public void setText(String text) { prefs().putString("text", text); }
    public void setName(String name) { prefs().putString("name", name); }
    public void setRetryTime(long seconds) { prefs().putLong("retry_time", seconds); }
    public void setDelay(long delay) { prefs().putLong("delay", delay); }
    public void setTimeout(long timeout) { prefs().putLong("timeout", timeout); }
    public void setLimit(long limit) { prefs().putLong("limit", limit); }
    public void setUrl(String url) { prefs().putString("url", url); }
    public void setActive(boolean on) { prefs().putBoolean("active", on); }
    public void setExpiry(long expiry) { prefs().putLong("expiry", expiry); }
    public void setBaseTime(long time) { prefs().putLong("base_time", time); }
    public void setStatus(int status) { prefs().putInt("status", status); }
    public void setPath(String path) { prefs().putString("path", path); }
    public void setToken(String token) { prefs().putString("token", token); }
    public void setFlag(boolean on) { prefs().putBoolean("flag", on); }
    public void setReset(boolean on) { prefs().putBoolean("reset", on); }
    public void setCleared(boolean on) { prefs().putBoolean("cleared", on); }
    public void setOffset(long offset) { prefs().putLong("offset", offset); }
    public void setWindow(long window) { prefs().putLong("window", window); }
}
