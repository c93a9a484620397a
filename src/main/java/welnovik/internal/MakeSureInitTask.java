/*
 * Blocks its worker thread until KcSdkCore init finishes, then registers KingCardManager's
 * broadcast receivers.
 */
package welnovik.internal;

/**
 * 初始化任务
 */
class MakeSureInitTask implements Runnable {

    final KingCardManager manager;

    MakeSureInitTask(KingCardManager manager) {
        this.manager = manager;
    }

    public void run() {
        KcSdkCore.waitInitDone();
        this.manager.registerReceivers();
    }
}
