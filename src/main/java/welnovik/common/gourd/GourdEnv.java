/*
 * A process-wide registry. One static instance holds services keyed by Class, plus the host
 * Context, and any thread can read both.
 */
package welnovik.common.gourd;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What plug-ins reach of their host: its Context and the services the SDK registers by interface.
 */
public class GourdEnv {
    private static final GourdEnv INSTANCE = new GourdEnv();
    /**
     * ConcurrentHashMap rejects null keys and values, so a null type or service throws
     * NullPointerException. Lookup matches the exact Class object, never a supertype.
     */
    private final Map<Class, Object> services = new ConcurrentHashMap<Class, Object>();
    /**
     * Volatile, so a Context set on one thread is seen by readers on other threads.
     */
    private volatile Context hostContext;

    public static GourdEnv getInstance() {
        return INSTANCE;
    }

    /** The service registered for type, or null. */
    public Object getService(Class type) {
        return services.get(type);
    }

    public void registerService(Class type, Object service) {
        services.put(type, service);
    }

    public Context getHostContext() {
        return hostContext;
    }

    public void setHostContext(Context context) {
        hostContext = context;
    }
}
