/*
 * Uploads cached statistics through CollectScheduler without checking the time window.
 */
package welnovik.internal;

class UploadTask implements Runnable {
  final CollectScheduler owner;

  UploadTask(CollectScheduler scheduler) {
    owner = scheduler;
  }

  @Override
  public void run() {
    CollectScheduler.uploadCachedData();
  }
}
