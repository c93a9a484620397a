/*
 * Two-way contract: messages arrive through onJsConfirm with an extra info string, and replies go
 * back as text through the JsCallback.
 */
package welnovik.common.gourd.vine;

/**
 * A JS handler a plug-in may register; it gets the page's confirm messages first and answers
 * through the callback it was given.
 */
public interface IJsHandler {
    void setCallback(JsCallback cb);

    /** True when the handler took the message. */
    boolean onJsConfirm(String url, String message, String info);

    interface JsCallback {
        void callback(String data);
    }
}
