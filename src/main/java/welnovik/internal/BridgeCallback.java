/*
 * Relays text produced by the bridge's IJsHandler to the bridge's JsResultCallback, dropping null
 * or empty text and doing nothing when no callback is set.
 */
package welnovik.internal;

import android.text.TextUtils;

import welnovik.common.gourd.vine.IJsHandler;

class BridgeCallback implements IJsHandler.JsCallback {

  final JsBridge bridge;

  BridgeCallback(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void callback(String data) {
    if (bridge.callback != null && !TextUtils.isEmpty(data)) {
      bridge.callback.onResult(data);
    }
  }
}
