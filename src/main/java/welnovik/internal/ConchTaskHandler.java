/*
 * Records each task from command 6254 once in the conch_task prefs file, using a task_ key as a
 * done marker. The method is synchronized on the singleton, so two calls for one key in this
 * process cannot both store it.
 */
package welnovik.internal;

import android.text.TextUtils;

import java.util.List;

/**
 * Keeps the tasks the cloud command 6254 hands out, each task id once.
 */
public class ConchTaskHandler {
    private static final ConchTaskHandler INSTANCE = new ConchTaskHandler();

    public static ConchTaskHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the task's values under its id (the command code when it has none). Returns false for
     * no values or a task id already handled.
     */
    public synchronized boolean handle(int code, long taskId, List<String> values) {
        if (values == null || values.isEmpty()) {
            return false;
        }
        ConfigPrefs prefs = PrefsFactory.create(SdkEnv.getAppContext(), "conch_task");
        // For example, taskId 42 gives task_42, while taskId -1 with code 6254 gives task_6254.
        // All negative-id tasks of one code therefore share a key, and only the first is stored.
        String key = "task_" + (taskId >= 0 ? taskId : code);
        if (prefs.getString(key, null) != null) {
            return false;
        }
        // Stored as code:values, so code 6254 with [a, b] gives 6254:a,b.
        prefs.putString(key, code + ":" + TextUtils.join(",", values));
        return true;
    }
}
