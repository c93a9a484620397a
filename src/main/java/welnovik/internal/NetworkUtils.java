package welnovik.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the active network from ConnectivityManager.
 */
public class NetworkUtils {
    public static NetworkTypeInfo getNetworkInfo() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SdkEnv.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return new NetworkTypeInfo("none");
            }
            return new NetworkTypeInfo(info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
        } catch (Throwable e) {
            return new NetworkTypeInfo("none");
        }
    }
}
