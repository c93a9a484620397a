/*
 * Downloads a file named by a JSON request into the shared download directory and answers the page
 * once with success or an error. It parses the request and builds the target path, then checks
 * that the path stays inside the directory. The transfer goes to the SDK's WebDownloader with a
 * DownloadProgressListener that streams progress events, and it is retried while the downloader
 * returns -7. It runs on the TaskExecutor that JsBridge.downloadApp submits it to.
 */
package welnovik.internal;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

class DownloadTask implements Runnable {

  final String params;
  final JsBridge bridge;
  final String funcName;
  final String sessionId;
  final int callbackId;

  DownloadTask(JsBridge bridge, String params, String funcName, String sessionId, int callbackId) {
    this.bridge = bridge;
    this.params = params;
    this.funcName = funcName;
    this.sessionId = sessionId;
    this.callbackId = callbackId;
  }

  @Override
  public void run() {
    int _id = 0;
    String _url = null;
    String _pkg = null;
    String _channelId = null;
    String _extendString = null;
    String showname = null;
    try {
      JSONObject jsonObject = new JSONObject(params);
      // categoryId must be a numeric string: a missing key gives "" from optString,
      // Integer.valueOf throws, and the catch below reports the parse error.
      _id = Integer.valueOf(jsonObject.optString("categoryId"));
      _url = jsonObject.optString("url");
      _pkg = jsonObject.optString("pkgName");
      _channelId = jsonObject.optString("channel_id");
      _extendString = jsonObject.optString("extStr");
      showname = jsonObject.optString("showname");
    } catch (Exception e) {
      bridge.reportError(funcName, sessionId, callbackId,
              "invoke " + funcName
                      + " exception: " + e.getMessage());
      return;
    }

    if (_url == null) {
      bridge.reportError(funcName, sessionId, callbackId,
              "err_msg_err_params");
      return;
    }

    if (TextUtils.isEmpty(showname)) {
      // With no showname, the name is built from the prefix, the package name and the current time
      // in whole seconds, ending in ".apk".
      showname = JsBridge.downloadFilePrefix + _pkg + "_"
              + (System.currentTimeMillis() / 1000) + ".apk";
    }
    final String path = JsBridge.downloadDir + File.separator + showname;
    // Canonical paths resolve "..", so a showname such as "../x.apk" lands outside downloadDir and
    // is rejected before anything is written.
    if (!isInsideDir(JsBridge.downloadDir, path)) {
      bridge.reportError(funcName, sessionId, callbackId,
              "err_msg_err_params");
      return;
    }

    WebDownloader df = KcSdkCore.getInstance().getDownloader();
    if (df == null) {
      bridge.reportError(funcName, sessionId, callbackId,
              "getFile is null");
      return;
    }
    df.setSaveDir(JsBridge.downloadDir);
    df.setFileName(showname);

    // Allows up to 11 attempts: the first call plus 10 retries while the counter counts down from
    // 10 to 1. Each -7 is followed by a 500 ms pause, so waiting adds up to about 5.5 s at most.
    int retryTimes = 10;
    int result = -7;
    // -7: retry after a short wait
    do {
      result = df.download(null, _url, false, new DownloadProgressListener(this, _pkg, path));
      if (result == -7) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    } while (result == -7
            && retryTimes-- > 0);
    if (result == 0) {
      bridge.sendResult(funcName, sessionId, callbackId, 0);
    } else {
      bridge.reportError(funcName, sessionId, callbackId,
              "Download Failed:" + result);
    }
  }

  /**
   * Returns true only when the canonical target equals the directory or sits below it. Appending
   * the separator stops a sibling such as "kc_app_w_d2" from matching by prefix, and an I/O error
   * counts as outside.
   */
  private static boolean isInsideDir(String dir, String path) {
    try {
      String base = new File(dir).getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      return target.equals(base) || target.startsWith(base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

}
