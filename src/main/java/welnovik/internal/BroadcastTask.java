/*
 * Pushes one event object to the page. Its JSON text goes through JsBridge.toJsString, becomes the
 * second single-quoted argument of handleMessageFromTcs('event:broadcast', ...), and the
 * javascript: URL goes to owner.callback.
 */
package welnovik.internal;

import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class BroadcastTask implements Runnable {
    final JSONObject event;
    final JsBridge owner;

    BroadcastTask(JsBridge jsBridge, JSONObject event) {
        this.owner = jsBridge;
        this.event = event;
    }

    public void run() {
        Log.d("kc_test", "doBroadcast " + this.event.toString());
        this.owner.callback.onResult(String.format("javascript:handleMessageFromTcs('event:broadcast', '%s')", JsBridge.toJsString(this.event.toString())));
    }
}
