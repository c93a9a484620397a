/*
 * Receives DownloadManager's completion broadcast, looks up its download id among the ids
 * DownloadHandler recorded, and installs the saved file if it is still on disk.
 */
package welnovik.internal;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

/**
 * Waits for DownloadManager to finish one of the handler's downloads and installs the file.
 */
class DownloadCompleteReceiver extends BroadcastReceiver {

    private final DownloadHandler handler;

    DownloadCompleteReceiver(DownloadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // When the extra is missing the id is -1, which is then looked up like any other id.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
        // remove, not get, so a repeated broadcast for the same id finds nothing and the file is
        // installed only once; ids the handler never recorded give null and are ignored.
        String path = handler.downloadTasks.remove(id);
        if (path != null && new File(path).exists()) {
            handler.installApk(path);
        }
    }
}
