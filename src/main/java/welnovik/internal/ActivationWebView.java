/*
 * Activation viewer that is itself the WebView: it supplies its target URL from ActivationUrls and
 * returns itself wherever a WebView is asked for.
 */
package welnovik.internal;

import android.content.Context;
import android.webkit.WebView;

import dualsim.common.IKcActivationViewer;

public class ActivationWebView extends ActivationWebViewBase implements IKcActivationViewer {

    public ActivationWebView(Context context) {
        super(context);
    }

    @Override
    public String getTargetUrl() {
        String url = null;
        try {
            // Any failure while building the URL yields null, which loadTargetUrl treats as
            // nothing to load.
            url = ActivationUrls.getUrl(true);
        } catch (Throwable e) {
            ;
        }

        return url;
    }

    public WebView getWebView() {
        return this;
    }
}
