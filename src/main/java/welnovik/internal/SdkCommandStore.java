/*
 * Keeps at most one pending SDK update command in the default SharedPreferences and hands accepted
 * commands to SdkFileDownloadTask. saveCommand validates the command, stores it under kcsdk_cmd as
 * a "#$@"-joined string and schedules the download. The download task clears kcsdk_cmd only after
 * a verified file is recorded, so restoreCommand replays only commands that have not finished. Any
 * rejected command clears kcsdk_cmd.
 */
package welnovik.internal;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SdkCommandStore {
    /**
     * Volatile so the double-checked lazy initialisation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile SdkCommandStore instance;

    private SdkCommandStore() { }

    public static SdkCommandStore getInstance() {
        if (instance == null) {
            synchronized (SdkCommandStore.class) {
                if (instance == null) {
                    instance = new SdkCommandStore();
                }
            }
        }
        return instance;
    }

    private void scheduleDownload(SharedPreferences prefs, int tv, String url, String m5) {
        // The task gets the same prefs object, so its result keys land in the store saveCommand
        // wrote to.
        SdkFileDownloadTask task = new SdkFileDownloadTask(this, url, m5, prefs, tv);
        TaskExecutor.getInstance().submit(task, "update_sdk");
    }

    /**
     * Checks run in a fixed order and the first failure clears kcsdk_cmd and returns. All
     * exceptions are swallowed, so callers never see a failure.
     */
    public void saveCommand(int mv, String url, int tv, String m5) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkEnv.getAppContext());
            List<Integer> versions = new ArrayList<Integer>();
            try {
                // An entry that fails to parse ends the scan but keeps earlier numbers: "4,x,5"
                // yields [4], so mv 5 is then unsupported.
                String versionsStr = prefs.getString("kcsdk_vers", "");
                String[] vs = versionsStr.split(",");
                for (String v : vs) {
                    versions.add(Integer.parseInt(v));
                }
            } catch (Throwable e) { }
            boolean versionSupported = false;
            for (int v : versions) {
                if (v == mv) {
                    versionSupported = true;
                    break;
                }
            }
            if (!versionSupported) {
                prefs.edit().putString("kcsdk_cmd", null).commit();
                return;
            }
            if (TextUtils.isEmpty(url)) {
                // An empty url also clears kcsdk_file, unlike the other rejections, which touch
                // only kcsdk_cmd.
                prefs.edit().putString("kcsdk_file", null).commit();
                prefs.edit().putString("kcsdk_cmd", null).commit();
                return;
            }
            // The target version must be strictly greater than 3818: tv 3818 is rejected and tv
            // 3819 passes.
            if (3818 >= tv) {
                prefs.edit().putString("kcsdk_cmd", null).commit();
                return;
            }
            if (TextUtils.isEmpty(m5)) {
                prefs.edit().putString("kcsdk_cmd", null).commit();
                return;
            }
            // For example, mv 5, url u, tv 3900 and hash h give "5#$@u#$@3900#$@h#$@", with a
            // trailing separator.
            String cmd = String.format("%1$s#$@%2$s#$@%3$s#$@%4$s#$@", mv, url, tv, m5);
            // Committed before scheduling, so the command survives even if the task never runs and
            // restoreCommand can replay it.
            prefs.edit().putString("kcsdk_cmd", cmd).commit();
            scheduleDownload(prefs, tv, url, m5);
        } catch (Throwable e) { }
    }

    public void restoreCommand() {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SdkEnv.getAppContext());
            String cmd = prefs.getString("kcsdk_cmd", null);
            if (!TextUtils.isEmpty(cmd)) {
                // the separator is matched literally, "$" escaped for the regex
                String[] parts = cmd.split("#\\$@");
                // Any other count, for example a url that itself contains the separator, is
                // ignored and the stored command is left as it is.
                if (parts.length == 4) {
                    // The command goes through saveCommand again, so it is rechecked against the
                    // current kcsdk_vers and a new download is submitted.
                    saveCommand(Integer.parseInt(parts[0]), parts[1], Integer.parseInt(parts[2]), parts[3]);
                    return;
                }
            }
        } catch (Throwable e) { }
    }
}
