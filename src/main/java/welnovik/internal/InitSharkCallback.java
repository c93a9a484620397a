/*
 * Init callback that lets shark init completion take effect once. Under the initDone monitor it
 * returns early if init is already marked done. Otherwise it notifies the outer callback, runs
 * onSharkInitFinished, sets initDone and wakes the threads waiting on that monitor. After the lock
 * it marks sharkInitDone, reports the result, hands off to notifyWhenReady and prints the guid.
 */
package welnovik.internal;

import dualsim.common.ILogPrint;
import dualsim.common.InitCallback;
import welnovik.common.gourd.utils.Log;

class InitSharkCallback implements InitCallback {

    final KcSdkCore manager;
    final InitCallback callback;
    final boolean success;

    InitSharkCallback(KcSdkCore core, InitCallback callback, boolean success) {
        this.manager = core;
        this.callback = callback;
        this.success = success;
    }

    public void onInitFinished(boolean success) {
        try {
            Log.d("TMSDUAL-INIT-KcInner", "initShark onInitFinished called");
            // The check, the callback, the set and notifyAll share one lock, so a second call
            // returns early and cannot notify the outer callback twice.
            synchronized (KcSdkCore.initDone) {
                if (KcSdkCore.initDone.get()) {
                    return;
                }

                if (this.callback != null) {
                    Log.w("TMSDUAL-INIT-KcInner", "outer callback notify");
                    this.callback.onInitFinished(success);
                }

                this.manager.onSharkInitFinished();
                KcSdkCore.initDone.set(true);
                KcSdkCore.initDone.notifyAll();
            }
            // Only the first completion gets this far, because a repeated call has already
            // returned inside the lock.
            Log.d("TMSDUAL-INIT-KcInner", "initShark onInitFinished done, guid:" + SharkFacade.getGuid());
            this.manager.sharkInitDone = true;
            // This reports the success value captured at construction, not the argument passed to
            // this method.
            KcSdkCore.reportInitResult(this.success, "1", null);
            KcSdkCore.notifyWhenReady(this.manager, this.callback);
            ILogPrint logPrint = this.manager.getLogPrint();
            if (logPrint != null) {
                logPrint.print("guid: " + SharkFacade.getGuid());
            }
        } catch (Throwable e) {
            // Any failure, including one inside the outer callback, is swallowed. Steps after the
            // failing one are then skipped.
            ;
        }

    }
}
