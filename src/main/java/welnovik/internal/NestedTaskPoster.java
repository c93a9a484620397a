/*
 * When run, it submits a ScheduledTaskRunner to TaskExecutor with a null name, so KeepAliveManager
 * starts on another task.
 */
package welnovik.internal;

/**
 * 嵌套任务发布器
 */
class NestedTaskPoster implements Runnable {

    final KcSdkCore manager;

    NestedTaskPoster(KcSdkCore core) {
        this.manager = core;
    }

    @Override
    public void run() {
        TaskExecutor.getInstance()
                .execute(new ScheduledTaskRunner(this), null);
    }
}
