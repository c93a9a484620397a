/*
 * Sends a successful reply whose fields sit at the top level. The caller's own payload object is
 * stamped with sessionId, callbackId and err_msg "ok", then sent as a
 * handleMessageFromTcs('onCallback', ...) URL. The optional listener's onComplete(0) follows.
 */
package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class JsonObjectCallbackTask implements Runnable {
    final int callbackId;
    final JsBridge.Callback listener;
    final JsBridge owner;
    final JSONObject payload;
    final String sessionId;

    JsonObjectCallbackTask(JsBridge jsBridge, JSONObject payload, String sessionId, int callbackId, JsBridge.Callback jsCallback) {
        this.owner = jsBridge;
        this.payload = payload;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.listener = jsCallback;
    }

    public void run() {
        try {
            // The payload is changed in place, so any keys named sessionId, callbackId or err_msg
            // in it are overwritten. The caller should not reuse or share the object while this
            // runs.
            this.payload.put("sessionId", "" + this.sessionId);
            this.payload.put("callbackId", "" + this.callbackId);
            this.payload.put("err_msg", "ok");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", JsBridge.toJsString(this.payload.toString()));
        if (content != null) {
            this.owner.callback.onResult(content);
        }
        Log.d("kc_test", "doCallback JSONObject callbackId = " + this.callbackId + " content = " + content);
        if (this.listener != null) {
            this.listener.onComplete(0);
        }
    }
}
