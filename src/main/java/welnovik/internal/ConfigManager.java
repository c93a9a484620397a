/*
 * Turns settings stored by cloud commands into values in the units callers need.
 */
package welnovik.internal;

/**
 * Settings derived from what the cloud commands stored.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    /** Minimum time between two pulls of one conch type, in ms: the period command 2061 sets. */
    public long getThrottleInterval() {
        // For example, the default period of 3600 s gives 3,600,000 ms.
        return CardStateStore.getInstance().getPeriod() * 1000L;
    }
}
