/*
 * Delegates to DeviceInfo.getDeviceId and ignores the context argument, which uses SdkEnv's app
 * context instead.
 */
package welnovik.internal;

import android.content.Context;

/**
 * The device id seeding the statistics upload window.
 */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId();
    }
}
