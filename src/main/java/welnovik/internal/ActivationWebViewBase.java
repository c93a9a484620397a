/*
 * WebView base that builds a subclass-supplied URL off the main thread and loads it on the main
 * thread. startLoad moves the work to a background task when it is called on the main thread.
 * loadTargetUrl then fetches the URL, and UrlLoadHandler posts it back to the main looper for
 * loadUrl. A DownloadHandler is installed as the event dispatcher at construction and released in
 * onDestroy.
 */
package welnovik.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class ActivationWebViewBase extends KcWebView {

    private Handler handler;
    private DownloadHandler eventDispatcher;

    public ActivationWebViewBase(Context context) {
        super(context);

        try {
            // Bound to the main looper, so handleMessage, and with it loadUrl, runs on the UI
            // thread whichever thread sends the message.
            this.handler = new UrlLoadHandler(this, Looper.getMainLooper());
            this.eventDispatcher = new DownloadHandler(context);
            this.setWebViewEventDispatcher(this.eventDispatcher);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    final void loadTargetUrl() {
        try {
            String targetUrl = this.getTargetUrl();
            if (targetUrl != null) {
                // The URL travels as the message obj with what set to 1; UrlLoadHandler reads only
                // obj, as a String.
                this.handler.sendMessage(this.handler.obtainMessage(1, targetUrl));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected abstract String getTargetUrl();

    public void onDestroy() {
        try {
            this.eventDispatcher.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void startLoad() {
        try {
            long currentThreadId = Thread.currentThread().getId();
            long mainThreadId = Looper.getMainLooper().getThread().getId();
            // On the main thread getTargetUrl is moved to a worker named KcUserCenter_Load; off
            // it, the URL is fetched and posted directly.
            if (currentThreadId == mainThreadId) {
                TaskExecutor.getInstance().execute(new LoadUrlTask(this), "KcUserCenter_Load");
            } else {
                this.loadTargetUrl();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
