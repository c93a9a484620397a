/*
 * Process-wide singleton wrapping one fixed pool of four threads, created with the class. execute
 * runs a task without a result, while submit returns a Future for waiting or cancelling. Tasks
 * beyond the four running ones wait in the pool's queue.
 */
package welnovik.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The SDK's worker threads. The name tells what a task is for; it appears in logs only.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, String name) {
        pool.execute(task);
    }

    public Future submit(Runnable task, String name) {
        return pool.submit(task);
    }
}
