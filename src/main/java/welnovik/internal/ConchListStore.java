/*
 * Joins the strings with commas and commits them under the key list in the conch_list prefs file.
 */
package welnovik.internal;

import android.text.TextUtils;

import java.util.List;

/**
 * Keeps the list the cloud command 6169 hands out, replacing the one before.
 */
public class ConchListStore {
    private static final ConchListStore INSTANCE = new ConchListStore();

    public static ConchListStore getInstance() {
        return INSTANCE;
    }

    public void update(List<String> values) {
        // An empty list stores the empty string, and [a, b] is stored as a,b.
        PrefsFactory.create(SdkEnv.getAppContext(), "conch_list").put("list", TextUtils.join(",", values));
    }
}
