package welnovik.internal;

class LazyCloudPullTask implements Runnable {
    final KcSdkCore manager;

    LazyCloudPullTask(KcSdkCore manager) {
        this.manager = manager;
    }

    /**
     * If the conch pull throws, the cloud pull does not run.
     */
    public void run() {
        KcLogger.debug("ConchService", "== lazyWork cloud Pull ==");
        ConchController.getInstance().pullConch(false);
        CloudPuller.pull();
    }
}
