/*
 * Lazily created singleton. On the first initialize it registers its SdkCommandListener with
 * ConchManager for id -1 and publishes a NetworkProxyImpl as the INetworkProxy service in
 * GourdEnv. pullConch then asks the manager for conch -1 under the same lock. The started flag
 * limits registration to one successful run per instance.
 */
package welnovik.internal;

import java.util.ArrayList;

import tmsdk.common.catfish.INetworkProxy;
import welnovik.common.gourd.GourdEnv;

public class ConchController {
    private static ConchController instance = null;
    ConchListener callback;
    ConchManager manager;
    private ArrayList pending;
    private volatile boolean started;
    private Object lock;

    /**
     * Creates the single controller on the first call; the class lock makes concurrent first
     * callers share one instance.
     */
    public static ConchController getInstance() {
        if (instance == null) {
            synchronized (ConchController.class) {
                if (instance == null) {
                    instance = new ConchController();
                }
            }
        }
        return instance;
    }

    private ConchController() {
        this.started = false;
        this.pending = new ArrayList();
        this.callback = new SdkCommandListener(this);
        this.manager = ConchManager.getInstance();
        this.lock = new Object();
    }

    public void pullConch(boolean force) {
        try {
            // Initializing first makes sure the listener is registered before the request; any
            // failure is ignored.
            initialize();
            synchronized (this.lock) {
                this.manager.requestConch(-1);
            }
        } catch (Throwable th) {
        }
    }

    public void initialize() {
        synchronized (this.lock) {
            try {
                // started is set only after every registration succeeds, so a throw leaves it
                // false and the next call tries again.
                if (!this.started) {
                    this.pending.add(Integer.valueOf(-1));
                    this.manager.addListener(this.pending, this.callback);
                    GourdEnv.getInstance().registerService(INetworkProxy.class, new NetworkProxyImpl(this));
                    this.started = true;
                }
            } catch (Throwable th) {
            }
        }
    }
}
