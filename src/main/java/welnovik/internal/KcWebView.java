/*
 * A WebView with JavaScript turned on in its constructor. setWebViewEventDispatcher installs a
 * WebViewClient, a WebChromeClient and a DownloadListener that all forward their events to the
 * same WebViewCallback, replacing any client or listener set before. Page start and page finish
 * are each forwarded twice: first as their own event, then as onLoadingChanged with true or false,
 * so a callback can track loading in one place. Both onShowCustomView overloads become one
 * callback method, and the short form passes -1 as the orientation.
 */
package welnovik.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on; setWebViewEventDispatcher hands the page, chrome and download events
 * to one WebViewCallback.
 */
public class KcWebView extends WebView {

    public KcWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * All three anonymous objects capture cb; calling again with another callback replaces all
     * three, and a null cb makes every forwarded event throw NullPointerException.
     */
    public void setWebViewEventDispatcher(final WebViewCallback cb) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                cb.onPageStarted(view, url, favicon);
                // Sent after onPageStarted, so the callback sees the start event before the
                // loading flag turns true.
                cb.onLoadingChanged(view, url, true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                cb.onPageFinished(view, url);
                cb.onLoadingChanged(view, url, false);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                cb.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback's answer decides: true stops the WebView from loading the url
                // itself.
                return cb.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                cb.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called, so the platform's default cancel does not happen; the
                // callback decides by calling proceed or cancel on handler.
                cb.onReceivedSslError(view, handler, error);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true tells the WebView that the callback handles the alert and will
                // confirm or cancel result.
                return cb.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                cb.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // -1 is the value of ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which marks this
                // short form as carrying no orientation.
                cb.onShowCustomView(view, -1, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation,
                    CustomViewCallback callback) {
                cb.onShowCustomView(view, requestedOrientation, callback);
            }

            @Override
            public void onHideCustomView() {
                cb.onHideCustomView();
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimetype, long contentLength) {
                // Nothing is downloaded here; only the details go to the callback.
                cb.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }
}
