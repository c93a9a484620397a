/*
 * AdapterCenter readiness listener that records the adapter-loaded flag and calls
 * KcSdkCore.notifyWhenReady, passing along the outer InitCallback it was built with.
 */
package welnovik.internal;

import dualsim.common.InitCallback;
import welnovik.common.gourd.utils.Log;

class LoadCallbackListener implements AdapterCenter.Listener {

    final KcSdkCore manager;
    final InitCallback callback;

    LoadCallbackListener(KcSdkCore core, InitCallback callback) {
        this.manager = core;
        this.callback = callback;
    }

    /**
     * Marks the adapter loaded before calling notifyWhenReady, then clears AdapterCenter's listener.
     */
    @Override
    public void onReady() {
        Log.d("TMSDUAL-INIT-KcInner", " registLoadCallback");
        this.manager.adapterLoaded = true;
        KcSdkCore.notifyWhenReady(this.manager, this.callback);
        AdapterCenter.clearListener();
    }
}
