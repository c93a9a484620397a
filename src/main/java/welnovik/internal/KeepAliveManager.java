package welnovik.internal;

import android.os.Handler;

/**
 * Keeps the SDK's periodic work going while the app lives: every check interval it checks the
 * card again and pulls the cloud commands.
 */
public class KeepAliveManager {
    private static final KeepAliveManager INSTANCE = new KeepAliveManager();
    private boolean started = false;

    public static KeepAliveManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final Handler handler = new Handler(ThreadUtil.getWorkLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                KingCardManager.getInstance().scheduleCheck("KEEP_ALIVE", false);
                ConchController.getInstance().pullConch(false);
                handler.postDelayed(this, CardStateStore.getInstance().getCheckInterval() * 1000L);
            }
        }, CardStateStore.getInstance().getCheckInterval() * 1000L);
    }
}
