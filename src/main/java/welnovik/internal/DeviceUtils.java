/*
 * Answers device questions for the bridge, taking a stored login number before anything the system
 * reports.
 */
package welnovik.internal;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device values the JS bridge's getInfo answers with.
 */
public class DeviceUtils {
    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    /** The number a manual login gave, else the SIM's own line number. */
    public static String getPhoneNumber(Context context) {
        String phone = CardStateStore.getInstance().getPhoneNumber();
        if (!TextUtils.isEmpty(phone)) {
            return phone;
        }
        // getLine1Number may return null or empty, and it needs a phone permission; any Throwable
        // here gives null, while DeviceInfo's readers give "".
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (Throwable e) {
            return null;
        }
    }
}
