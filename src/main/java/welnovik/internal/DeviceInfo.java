/*
 * Reads the IMEI and the Android id through system services and turns null, or any Throwable such
 * as a missing permission, into an empty string. getDeviceId chooses between the two, and post
 * hands a task to the main looper.
 */
package welnovik.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers for the request header (empty when the system withholds them), and a way to
 * run something on the main thread.
 */
public class DeviceInfo {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager.getImei exists only from API 26; on older systems the resulting
            // error is caught as a Throwable and "" is returned.
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAndroidId() {
        try {
            String id = Settings.Secure.getString(SdkEnv.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /** The IMEI when the system gives it, else the Android id. */
    public static String getDeviceId() {
        String imei = getImei(SdkEnv.getAppContext());
        // Neither reader returns null, so the length test cannot throw; an empty IMEI falls back
        // to the Android id, and when both are empty the result is "".
        return imei.length() > 0 ? imei : getAndroidId();
    }

    public static void post(Runnable task) {
        // A new Handler is made on each call; the task runs later on the main thread, not before
        // post returns.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
