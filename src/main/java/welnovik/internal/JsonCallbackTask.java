/*
 * Sends one successful reply whose ret is a JSON object. The envelope gets sessionId and
 * callbackId as strings plus err_msg "ok" and goes to owner.callback as a
 * handleMessageFromTcs('onCallback', ...) URL. Only then is the optional listener told it
 * completed with 0.
 */
package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class JsonCallbackTask implements Runnable {
    final int callbackId;
    final JsBridge.Callback listener;
    final JsBridge owner;
    final JSONObject result;
    final String sessionId;

    JsonCallbackTask(JsBridge jsBridge, String sessionId, int callbackId, JSONObject result, JsBridge.Callback jsCallback) {
        this.owner = jsBridge;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.result = result;
        this.listener = jsCallback;
    }

    public void run() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sessionId", "" + this.sessionId);
            obj.put("callbackId", "" + this.callbackId);
            obj.put("err_msg", "ok");
            // ret stays a nested object, so the page reads its fields directly; a null result
            // leaves ret out of the envelope.
            obj.put("ret", this.result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String command = String.format("javascript:handleMessageFromTcs('onCallback', '%s')", JsBridge.toJsString(obj.toString()));
        this.owner.callback.onResult(command);
        Log.d("kc_test", "doCallback Object callbackId = " + this.callbackId + " content = " + command);
        // The listener fires after the callback has been handed the URL, so code waiting on it
        // runs after the page's reply has been dispatched.
        if (this.listener != null) {
            this.listener.onComplete(0);
        }
    }
}
