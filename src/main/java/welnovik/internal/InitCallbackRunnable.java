/*
 * Deferred call that first hands the captured outcome to the outer InitCallback and then reports
 * it to KcSdkCore with tag "1". The callback must not be null.
 */
package welnovik.internal;

import dualsim.common.InitCallback;

class InitCallbackRunnable implements Runnable {
    final KcSdkCore manager;
    final InitCallback callback;
    final boolean success;

    InitCallbackRunnable(KcSdkCore manager, InitCallback callback, boolean success) {
        this.manager = manager;
        this.callback = callback;
        this.success = success;
    }

    public void run() {
        this.callback.onInitFinished(this.success);
        KcSdkCore.reportInitResult(this.success, "1", null);
    }
}
