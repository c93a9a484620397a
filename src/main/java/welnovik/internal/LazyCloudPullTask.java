/*
 * Background task that first calls pullConch with false and then CloudPuller.pull, in that order.
 */
package welnovik.internal;

import welnovik.common.gourd.utils.Log;

class LazyCloudPullTask implements Runnable {
    final KcSdkCore manager;

    LazyCloudPullTask(KcSdkCore manager) {
        this.manager = manager;
    }

    public void run() {
        Log.d("ConchService", "== lazyWork cloud Pull ==");
        ConchController.getInstance().pullConch(false);
        CloudPuller.pull();
    }
}
