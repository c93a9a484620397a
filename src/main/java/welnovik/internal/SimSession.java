/*
 * Captures the slot carrying data traffic together with that slot's IMSI, and formats them as one
 * string.
 */
package welnovik.internal;

import android.content.Context;
import android.text.TextUtils;

/**
 * The SIM the data traffic goes through, for the request header.
 */
public class SimSession {
    private final int slot;
    private final String imsi;

    private SimSession(int slot, String imsi) {
        this.slot = slot;
        this.imsi = imsi;
    }

    /** Null when no SIM with an IMSI carries the data. */
    public static SimSession current() {
        Context context = SdkEnv.getAppContext();
        int slot = DualSimAdapterProxy.getInstance().getActiveDataTrafficSimSlot(context);
        // A negative slot falls back to 0, so the first slot's IMSI is tried.
        if (slot < 0) {
            slot = 0;
        }
        String imsi = DualSimAdapterProxy.getInstance().getSlotIMSI(slot, context);
        return TextUtils.isEmpty(imsi) ? null : new SimSession(slot, imsi);
    }

    public String getSimInfo() {
        // Slot 1 gives "1:" followed by the IMSI.
        return slot + ":" + imsi;
    }
}
