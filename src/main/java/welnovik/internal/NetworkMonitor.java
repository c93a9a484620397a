package welnovik.internal;

/**
 * The network kind the request header reports.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public int getNetworkType() {
        return "wifi".equals(NetworkUtils.getNetworkInfo().getType())
                ? NetworkType.KIND_ONE.getCode() : NetworkType.KIND_TWO.getCode();
    }
}
