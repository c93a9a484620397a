/*
 * Replies with a JSON object whose networkType field is the type from
 * NetworkUtils.getNetworkInfo(). The object is sent through owner.postJsonResult with no listener,
 * and a JSONException while building it is answered as an error.
 */
package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkTypeTask implements Runnable {
    final String actionName;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    NetworkTypeTask(JsBridge jsBridge, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.actionName = actionName;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
    }

    public void run() {
        NetworkTypeInfo networkTypeInfo = NetworkUtils.getNetworkInfo();
        try {
            JSONObject result = new JSONObject();
            result.put("networkType", networkTypeInfo.getType());
            this.owner.postJsonResult(this.actionName, this.sessionId, this.callbackId, result, null);
        } catch (JSONException e) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, e.getMessage());
        }
    }
}
