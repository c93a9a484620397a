/*
 * Worker task that calls loadTargetUrl on the view; startLoad uses it to keep URL building off the
 * main thread.
 */
package welnovik.internal;

class LoadUrlTask implements Runnable {

    final ActivationWebViewBase view;

    LoadUrlTask(ActivationWebViewBase v) {
        this.view = v;
    }

    public void run() {
        this.view.loadTargetUrl();
    }
}
