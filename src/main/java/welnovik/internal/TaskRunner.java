/*
 * Calls KcSdkCore.runDelayedTask on whichever thread runs this task.
 */
package welnovik.internal;

class TaskRunner implements Runnable {

    final KcSdkCore manager;

    TaskRunner(KcSdkCore core) {
        this.manager = core;
    }

    public void run() {
        this.manager.runDelayedTask();
    }
}
