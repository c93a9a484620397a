/*
 * Task that starts KeepAliveManager; it keeps a reference to the NestedTaskPoster that submitted
 * it.
 */
package welnovik.internal;

class ScheduledTaskRunner implements Runnable {

    final NestedTaskPoster parentTask;

    ScheduledTaskRunner(NestedTaskPoster task) {
        this.parentTask = task;
    }

    @Override
    public void run() {
        KeepAliveManager.getInstance().start();
    }
}
