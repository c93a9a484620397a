/*
 * A view contract that exposes its WebView, starts loading on request and is released through
 * onDestroy.
 */
package dualsim.common;

import android.webkit.WebView;

/**
 * The SDK's own activation page view.
 */
public interface IKcActivationViewer {
    WebView getWebView();

    void startLoad();

    void onDestroy();
}
