/*
 * Closes the screen behind the bridge when its context is an Activity and swallows any error;
 * FinishDelayCallback posts it on the main looper after its delay.
 */
package welnovik.internal;

import android.app.Activity;
import welnovik.common.gourd.utils.Log;

class FinishActivityTask implements Runnable {

  final FinishDelayCallback callback;

  FinishActivityTask(FinishDelayCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    try {
      Log.i("kc_test", "webview is finished...");
      if (callback.bridge.context instanceof Activity) {
        ((Activity) callback.bridge.context).finish();
      }
    } catch (Throwable e) {
      // ignore
    }
  }
}
