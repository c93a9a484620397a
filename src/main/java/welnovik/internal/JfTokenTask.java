package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;

class JfTokenTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    JfTokenTask(JsBridge jsBridge, String args, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.args = args;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        String jfValue = ActivationCache.getInstance().getJfValue(this.args);
        JSONObject object = new JSONObject();
        try {
            object.put("jftoken", jfValue);
        } catch (JSONException e) {
        }
        this.owner.sendJsonResult(this.actionName, this.sessionId, this.callbackId, object, null);
    }
}
