/*
 * Receives result text from the bridge, such as the handler output that BridgeCallback relays.
 */
package welnovik.internal;

public interface JsResultCallback {

	void onResult(String data);
}
