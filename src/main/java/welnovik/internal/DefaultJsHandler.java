/*
 * Looks up the JS handler service in GourdEnv on every call and does not cache it, so a handler
 * registered later is found by the next call.
 */
package welnovik.internal;

import welnovik.common.gourd.GourdEnv;
import welnovik.common.gourd.vine.IJsHandler;

/**
 * Hands out the JS handler a plug-in registered in GourdEnv, or null when there is none.
 */
public class DefaultJsHandler {

    private static final DefaultJsHandler INSTANCE = new DefaultJsHandler();

    private DefaultJsHandler() {
    }

    public static DefaultJsHandler getInstance() {
        return INSTANCE;
    }

    public IJsHandler generateHandler() {
        Object service = GourdEnv.getInstance().getService(IJsHandler.class);
        // The instanceof test also rejects null, so a missing registration or a service of another
        // type gives null instead of a ClassCastException.
        if (service instanceof IJsHandler) {
            return (IJsHandler) service;
        }
        return null;
    }
}
