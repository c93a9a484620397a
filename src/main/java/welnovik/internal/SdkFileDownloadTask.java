/*
 * Runnable that fetches an SDK file from a url into the SDK directory and accepts it only if its
 * MD5 hash matches the expected one. On a match it records the file path, target version and hash
 * and clears the pending kcsdk_cmd in one commit. On a mismatch or any failure it writes nothing,
 * so the command stays pending for restoreCommand to replay.
 */
package welnovik.internal;

import android.content.SharedPreferences;

import java.io.File;

class SdkFileDownloadTask implements Runnable {
    final SdkCommandStore owner;
    final String url;
    final String md5;
    final SharedPreferences prefs;
    final int tv;

    SdkFileDownloadTask(SdkCommandStore owner, String url, String m5, SharedPreferences prefs, int tv) {
        this.owner = owner;
        this.url = url;
        // m5 from the command is kept as md5; saveCommand only builds a task after checking that
        // it is non-empty.
        this.md5 = m5;
        this.prefs = prefs;
        this.tv = tv;
    }

    @Override
    public void run() {
        try {
            File path = new File(SdkEnv.getSdkDir(), "sdk");
            if (!path.exists()) {
                path.mkdirs();
            }
            // A null downloader ends the run without writing any keys, so the command stays
            // pending.
            FileDownloader downloader = KcSdkCore.getInstance().createDownloader();
            if (downloader != null) {
                int code;
                // The name is the current time in milliseconds plus ".dat", so each attempt writes
                // a new file instead of overwriting an earlier one.
                String fn = System.currentTimeMillis() + ".dat";
                downloader.setSavePath(path.getAbsolutePath());
                downloader.setFileName(fn);
                // The download repeats while it returns -7; any other code ends the loop, and
                // success is then judged only by the hash check below.
                do {
                    code = downloader.download(null, url, false);
                } while (code == -7);

                File tar = new File(path, fn);
                String m5 = FileHasher.computeMd5(tar);
                // Hex case is ignored; a null hash from computeMd5 compares unequal, so the keys
                // are left untouched.
                if (tar.exists() && md5.equalsIgnoreCase(m5)) {
                    // A single editor and commit store the file, version and hash and clear
                    // kcsdk_cmd together.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("kcsdk_file", tar.getAbsolutePath());
                    editor.putInt("kcsdk_tar", tv);
                    editor.putString("kcsdk_m5", md5);
                    editor.putString("kcsdk_cmd", null);
                    editor.commit();
                }
            }
        } catch (Throwable e) { }
    }
}
