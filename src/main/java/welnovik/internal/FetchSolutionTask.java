/*
 * Background task that fetches and saves the dual-SIM solution through DualSimAdapterProxy and
 * logs whether that worked. It then reports init success with tag "2", whatever the fetch
 * returned.
 */
package welnovik.internal;

import welnovik.common.gourd.utils.Log;

class FetchSolutionTask implements Runnable {

    final KcSdkCore manager;

    FetchSolutionTask(KcSdkCore core) {
        this.manager = core;
    }

    public void run() {
        try {
            boolean fetched = DualSimAdapterProxy.getInstance().fetchSoluAndSave();
            Log.d("TMSDUAL-INIT-KcInner", "checkNeedFetchSolution:" + fetched);
            KcSdkCore.reportInitResult(true, "2", null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
