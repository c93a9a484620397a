/*
 * Lists package names from PackageManager for the given flags as a JSON array string; if the
 * lookup fails, the names gathered so far are returned, which can be "[]".
 */
package welnovik.internal;

import android.content.pm.PackageInfo;

import org.json.JSONArray;

/**
 * The installed packages' names, as a JSON array for the JS bridge.
 */
public class InstalledPackages {
    public static String getList(int flags) {
        JSONArray names = new JSONArray();
        try {
            for (PackageInfo info : SdkEnv.getAppContext().getPackageManager().getInstalledPackages(flags)) {
                names.put(info.packageName);
            }
        } catch (Throwable e) {
        }
        return names.toString();
    }
}
