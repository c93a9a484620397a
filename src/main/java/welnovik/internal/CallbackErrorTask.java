/*
 * Sends one failed reply to the page. A JSON envelope with sessionId, callbackId, err_msg and ret
 * "-1" goes through JsBridge.toJsString and is handed to owner.callback as a
 * handleMessageFromTcs('onCallback', ...) URL.
 */
package welnovik.internal;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class CallbackErrorTask implements Runnable {
    final int callbackId;
    final String errorMessage;
    final JsBridge owner;
    final String sessionId;

    CallbackErrorTask(JsBridge jsBridge, String sessionId, int callbackId, String errorMessage) {
        this.owner = jsBridge;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.errorMessage = errorMessage;
    }

    public void run() {
        JSONObject obj = new JSONObject();
        try {
            // Every value is forced to a string with "" +. A null sessionId or message goes out as
            // the text "null", and callbackId 7 goes out as "7".
            obj.put("sessionId", "" + this.sessionId);
            obj.put("callbackId", "" + this.callbackId);
            obj.put("err_msg", "" + this.errorMessage);
            obj.put("ret", "-1");
            this.owner.callback.onResult(String.format("javascript:handleMessageFromTcs('onCallback', '%s')", JsBridge.toJsString(obj.toString())));
            Log.d("kc_test", "doCallbackError = " + obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
