/*
 * Handler that treats each message's obj as a URL string and loads it into the view. A wrong obj
 * type or a load failure is printed, not thrown.
 */
package welnovik.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UrlLoadHandler extends Handler {

    final ActivationWebViewBase view;

    UrlLoadHandler(ActivationWebViewBase view, Looper looper) {
        super(looper);
        this.view = view;
    }

    public void handleMessage(Message message) {
        try {
            String url = (String) message.obj;
            this.view.loadUrl(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
