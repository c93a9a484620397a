/*
 * A Handler on the given looper that runs any Runnable carried as a message's obj, and drops
 * messages whose obj is something else.
 */
package welnovik.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the king-card checks KingCardManager queues as messages (what 1, obj a RefreshCheckTask).
 */
class DelayedHandler extends Handler {
    final KingCardManager manager;

    DelayedHandler(KingCardManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // The what value is not checked; only the type of obj decides whether anything runs.
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
    }
}
