/*
 * Replies with a JSON object holding the jftoken cached in ActivationCache for the stored phone
 * number. It is sent through owner.sendJsonResult with no completion listener.
 */
package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;

class JfTokenTask implements Runnable {
    final String actionName;
    final String phoneNumber;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    JfTokenTask(JsBridge jsBridge, String phoneNumber, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.phoneNumber = phoneNumber;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        String jfValue = ActivationCache.getInstance().getJfValue(this.phoneNumber);
        JSONObject object = new JSONObject();
        try {
            // In org.json, putting a null value removes the key. When no token is cached, the page
            // therefore receives an empty object rather than an error.
            object.put("jftoken", jfValue);
        } catch (JSONException e) {
        }
        this.owner.sendJsonResult(this.actionName, this.sessionId, this.callbackId, object, null);
    }
}
