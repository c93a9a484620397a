/*
 * Asks the app context's package manager for one package and wraps the answer in an AppInfo.
 */
package welnovik.internal;

import android.content.pm.PackageInfo;

/**
 * Looks up an installed package; null when it is not installed.
 */
public class AppInfoUtil {
    public static AppInfo getAppInfo(String pkg, int flags) {
        try {
            // Any exception, including one from getting the context or package manager, is caught
            // below and gives null.
            PackageInfo info = SdkEnv.getAppContext().getPackageManager().getPackageInfo(pkg, flags);
            return info == null ? null : new AppInfo(info);
        } catch (Exception e) {
            return null;
        }
    }
}
