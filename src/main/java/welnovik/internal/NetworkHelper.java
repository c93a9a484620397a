package welnovik.internal;

import android.net.Network;

import java.net.InetSocketAddress;

/**
 * Where and through which network SharkCore connects. The address comes from SdkEnv
 * ("tcp_server_address", host or host:port); the Java system property kc.server ("host:port")
 * overrides it.
 */
public class NetworkHelper {
    /** Bind types of VipIdentFilter. */
    public static final int BIND_SPECIAL = 1;
    public static final int BIND_LOCAL = 2;

    private static volatile String tcpServerAddress;
    private static volatile Network boundNetwork;

    public static void setTcpServerAddress(String address) {
        tcpServerAddress = address;
    }

    /**
     * The address to connect to, or null when none is set. A missing port gives defaultPort.
     */
    static InetSocketAddress getServerAddress(int defaultPort) {
        String address = System.getProperty("kc.server");
        if (address == null || address.trim().length() == 0) {
            address = tcpServerAddress;
        }
        if (address == null || address.trim().length() == 0) {
            return null;
        }
        address = address.trim();
        int colon = address.lastIndexOf(':');
        if (colon > 0 && address.indexOf(':') == colon) {
            return new InetSocketAddress(address.substring(0, colon),
                    Integer.parseInt(address.substring(colon + 1).trim()));
        }
        return new InetSocketAddress(address, defaultPort);
    }

    /** Sockets are opened through this network's socket factory; null goes back to the default. */
    public static void bindNetwork(Network network) {
        boundNetwork = network;
    }

    static Network getBoundNetwork() {
        return boundNetwork;
    }

    public static boolean isSpecialType(int bind) {
        return bind == BIND_SPECIAL;
    }

    public static boolean isLocalType(int bind) {
        return bind == BIND_LOCAL;
    }
}
