package welnovik.internal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Installed-package queries of the JS bridge, and its feature statistics.
 */
public class PackageUtils {
    /** Emid of the bridge's feature statistics. */
    static final int EMID_FEATURE = 399346;

    private static PackageInfo info(String pkg, int flags) {
        try {
            return SdkEnv.getAppContext().getPackageManager().getPackageInfo(pkg, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(String pkg) {
        return info(pkg, 0) != null;
    }

    /** -1 when not installed. */
    public static long getVersionCode(String pkg) {
        PackageInfo info = info(pkg, 0);
        return info == null ? -1 : info.getLongVersionCode();
    }

    /** "" when not installed. */
    public static String getVersionName(String pkg) {
        PackageInfo info = info(pkg, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Whether a signing certificate of pkg has the given MD5 (hex, any case). */
    public static boolean isSignatureMatch(String pkg, String certMd5) {
        PackageInfo info = info(pkg, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || certMd5 == null) {
            return false;
        }
        for (Signature signature : info.signatures) {
            if (certMd5.equalsIgnoreCase(StringHash.md5(signature.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    public static void reportFeature(String feature) {
        StatsReporter.getInstance().reportStat(EMID_FEATURE, feature);
    }
}
