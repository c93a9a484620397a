/*
 * Lazily starts two named HandlerThreads, one per getter, and returns their loopers. The class
 * lock ensures each thread starts once, and neither is ever quit, so both live for the rest of the
 * process.
 */
package welnovik.internal;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Two background loopers: a shared one (stats, downloads) and one for the king-card work.
 */
public class ThreadUtil {
    private static HandlerThread shared;
    private static HandlerThread work;

    public static synchronized Looper getLooper() {
        if (shared == null) {
            shared = new HandlerThread("kc_shared");
            shared.start();
        }
        return shared.getLooper();
    }

    public static synchronized Looper getWorkLooper() {
        if (work == null) {
            work = new HandlerThread("kc_work");
            work.start();
        }
        return work.getLooper();
    }
}
