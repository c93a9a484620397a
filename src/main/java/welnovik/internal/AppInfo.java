/*
 * Wraps an installed package's PackageInfo so callers read only its version name.
 */
package welnovik.internal;

import android.content.pm.PackageInfo;

/**
 * What the SDK reads of an installed package.
 */
public class AppInfo {
    private final PackageInfo info;

    AppInfo(PackageInfo info) {
        this.info = info;
    }

    public String getVersionName() {
        return info.versionName;
    }
}
