/*
 * Listener interface whose methods repeat the shapes of WebViewClient, WebChromeClient and
 * download callbacks, with onLoadingChanged added, so one implementer can receive a WebView's
 * page, script, view and download events.
 */
package welnovik.internal;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebViewCallback {
	public boolean onJsAlert(WebView webView, String url, String message,
			JsResult result);

	public void onLoadResource(WebView webView, String url);

	public void onPageStarted(WebView webView, String url, Bitmap favicon);

	public void onPageFinished(WebView webView, String url);

	/**
	 * Takes the URL as a String, matching the older WebViewClient overload rather than the
	 * WebResourceRequest one.
	 */
	public boolean shouldOverrideUrlLoading(WebView webView, String url);

	public void onShowCustomView(View view, int requestedOrientation,
			WebChromeClient.CustomViewCallback callback);

	public void onHideCustomView();

	public void onProgressChanged(WebView webView, int newProgress);

	public void onLoadingChanged(WebView webView, String url, boolean isLoading);

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,final long contentLength);

	/**
	 * Has the four-argument shape of the older onReceivedError callback, with an int error code
	 * and the failing URL.
	 */
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl);

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			android.net.http.SslError error);
}
