/*
 * Holds the socket timeouts in milliseconds and the fallback port that SharkCore reads on every
 * exchange. defaults builds a fresh instance on each call, so changing one never affects another.
 */
package welnovik.internal;

/**
 * Transport settings of SharkCore: socket timeouts and the port used when the server address
 * names none.
 */
public class SharkSettings {
    public int connectTimeoutMs;
    public int readTimeoutMs;
    public int defaultPort;

    public static SharkSettings defaults() {
        SharkSettings settings = new SharkSettings();
        settings.connectTimeoutMs = 15000;
        settings.readTimeoutMs = 15000;
        settings.defaultPort = 8080;
        return settings;
    }
}
