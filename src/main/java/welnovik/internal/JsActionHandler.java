/*
 * Implementers get each value of one action as it arrived, with args still an undecoded string.
 */
package welnovik.internal;

/**
 * Extra listener for a JS action, called after the bridge answered it.
 */
interface JsActionHandler {
    void onAction(String sessionId, int callbackId, String actionName, String args);
}
