/*
 * Turns download callbacks into downloadChange events through the owning task's bridge. Each event
 * carries the package name and target path, with state 1 at start, 2 during progress and 3 at
 * finish.
 */
package welnovik.internal;

class DownloadProgressListener implements WebDownloader.DownloadListener {
  final DownloadTask task;
  final String pkgName;
  final String filePath;

  DownloadProgressListener(DownloadTask task, String pkgName, String filePath) {
    this.task = task;
    this.pkgName = pkgName;
    this.filePath = filePath;
  }

  @Override
  public void onStart(long contentLength) {
    task.bridge.notifyDownloadChange(task.funcName, pkgName, 1, 0f, contentLength, filePath);
  }

  @Override
  public void onProgress(long contentLength, long percent) {
    task.bridge.notifyDownloadChange(task.funcName, pkgName, 2, percent, contentLength, filePath);
  }

  @Override
  public void onFinish(long contentLength) {
    // Finish always reports 100 as the progress, whatever the last progress value was.
    task.bridge.notifyDownloadChange(task.funcName, pkgName, 3, 100f, contentLength, filePath);
  }
}
