/*
 * Keeps the SDK's cloud-set switches, intervals and strings in the preference file "kc_config",
 * one short key per value. Every getter and setter goes through getConfigPrefs, which asks
 * PrefsFactory for the prefs on each call, so nothing is cached here and a write is seen by the
 * next read from any caller. Each getter carries its own default, so an unset key reads as that
 * default, for example 86400 seconds for the statistics interval. SdkEnv must have an app context
 * before any method here runs.
 */
package welnovik.internal;

/**
 * The SDK's settings that cloud commands change; intervals as their readers take them.
 */
public class ConfigStore {
    /**
     * Created eagerly; the store keeps no state of its own, so one instance serves every caller.
     */
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public ConfigPrefs getConfigPrefs() {
        // Made anew on each call from SdkEnv's app context, so it only works after SdkEnv has been
        // given one.
        return PrefsFactory.create(SdkEnv.getAppContext(), "kc_config");
    }

    private boolean flag(String key, boolean def) {
        return getConfigPrefs().getBoolean(key, def);
    }

    private void setFlag(String key, boolean value) {
        getConfigPrefs().putBoolean(key, value);
    }

    /**
     * Every numeric setting is stored as a long, including those whose setters take an int.
     */
    private long number(String key, long def) {
        return getConfigPrefs().getLong(key, def);
    }

    private void setNumber(String key, long value) {
        getConfigPrefs().putLong(key, value);
    }

    private String text(String key) {
        return getConfigPrefs().getString(key, null);
    }

    private void setText(String key, String value) {
        getConfigPrefs().putString(key, value);
    }

    /** Seconds between statistics uploads; -1 turns recording and uploads off. */
    public long getAReportInterval() { return number("a_r_i", 86400L); }
    public void setAReportInterval(long seconds) { setNumber("a_r_i", seconds); }

    /** Whether daily records are saved and reported. */
    public boolean getDrsEnabled() { return flag("drs", true); }
    public void setDrsEnabled(boolean on) { setFlag("drs", on); }
    public void setDrsnEnabled(boolean on) { setFlag("drsn", on); }
    public void setDrssEnabled(boolean on) { setFlag("drss", on); }
    /** When set, only king-card daily records are reported. */
    public boolean getDrcito() { return flag("drcito", false); }
    public void setDrcito(boolean on) { setFlag("drcito", on); }
    /** Hours a daily record stays reportable. */
    public long getDriInterval() { return number("dri", 24L); }
    /**
     * Hours here, while the statistics interval above is in seconds.
     */
    public void setDriInterval(long hours) { setNumber("dri", hours); }
    public String getLastKnownRecord() { return text("l_k_r"); }
    public void setLastKnownRecord(String record) { setText("l_k_r", record); }

    /** Hours inside which an unchanged order-check report is not sent again. */
    public long getKcrInterval() { return number("kcr_i", 24L); }
    public void setKcrInterval(long hours) { setNumber("kcr_i", hours); }
    public String getKcrPc() { return text("kcr_pc"); }
    public void setKcrPc(String flags) { setText("kcr_pc", flags); }
    public void setNprInterval(long interval) { setNumber("npr_i", interval); }
    public void setNprPc(String flags) { setText("npr_pc", flags); }

    /** Whether the hotspot service is on. */
    public boolean getKcHnSo() { return flag("kc_hn_so", false); }
    public void setKcHnSo(boolean on) { setFlag("kc_hn_so", on); }
    public void setKcHnCo(boolean on) { setFlag("kc_hn_co", on); }

    /** Channel given to the activation page. */
    public String getLUc() { return text("l_uc"); }
    public void setLUc(String uc) { setText("l_uc", uc); }

    public void setIgPs(boolean on) { setFlag("ig_ps", on); }
    public void setIcObp(boolean on) { setFlag("ic_obp", on); }
    public void setKcToken(String token) { setText("kc_token", token); }
    public void setKcUploadPath(String path) { setText("kc_u_p", path); }
    public void setMncFilter(String filter) { setText("mnc_f", filter); }
    /**
     * The int count is widened to long, so it has to be read back with getLong, not getInt.
     */
    public void setMncFailCount(int count) { setNumber("mnc_f_c", count); }
    public void setNpLastCheckTime(long time) { setNumber("np_l_c_t", time); }
    public void setNpRetryCount(int count) { setNumber("np_r_c", count); }
    public void setNpUploadSwitch(boolean on) { setFlag("np_u_s", on); }
    public void setNpWgEnabled(boolean on) { setFlag("np_wg", on); }
    public void setKcIcs(boolean on) { setFlag("kc_ics", on); }
    public void setClearCtrIntervalC(long interval) { setNumber("c_ctr_i", interval); }

    /** Stores the clear-cache switch; set tells whether the switch was given at all. */
    public void setCcmSwitch(boolean set, boolean on) {
        // Three states in one int: -1 when no switch was given, 1 when given and on, 0 when given
        // and off. For example setCcmSwitch(true, false) writes 0, and setCcmSwitch(false, true)
        // writes -1 because on is ignored when set is false.
        getConfigPrefs().putInt("kc_c_c_m_s_c", set ? (on ? 1 : 0) : -1);
    }

    public void setSic(String sic) { setText("sic", sic); }
}
