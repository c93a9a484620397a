/*
 * When fired, this callback schedules FinishActivityTask on the bridge's main handler after
 * delayMillis, but only if autoFinish is set. The state it receives is never consulted.
 */
package welnovik.internal;

class FinishDelayCallback implements JsBridge.Callback {

  final JsBridge bridge;
  final boolean autoFinish;
  final long delayMillis;
  FinishDelayCallback(JsBridge bridge, boolean autoFinish, long delayMillis) {
    this.bridge = bridge;
    this.autoFinish = autoFinish;
    this.delayMillis = delayMillis;
  }

  @Override
  public void onComplete(int state) {
    try {
        if (autoFinish) {
          bridge.mainHandler.postDelayed(
                  new FinishActivityTask(this), delayMillis);
        }
    } catch (Throwable t) {
      // ignore
    }
  }
}
