/*
 * A WebView callback that ignores page events and acts only on downloads. Each download start
 * lazily registers one receiver for DownloadManager completion broadcasts on the ThreadUtil
 * looper. It then posts a SystemDownloadTask to a handler on that looper. installApk, showToast,
 * hasStoragePermission and the downloadTasks map are package-visible for those helper classes.
 * release clears the map and unregisters the receiver.
 */
package welnovik.internal;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownloadHandler implements WebViewCallback {
	
	Map<Long, String> downloadTasks = new HashMap<Long, String>();

	Context context;

	private BroadcastReceiver receiver = null;
	
	private Handler handler = null;

	public DownloadHandler(Context context) {
		this.context = context;
		try {
			// If this fails, handler stays null and onDownloadStart ignores every download.
			handler = new Handler(ThreadUtil.getLooper());
		} catch (Throwable e) { }
	}

	@Override
	public void onHideCustomView() { }

	@Override
	public void onShowCustomView(View view, int requestedOrientation,
			WebChromeClient.CustomViewCallback callback) { }

	@Override
	public void onProgressChanged(WebView view, int newProgress) {}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) { }

	@Override
	public void onPageFinished(WebView view, String title) { }

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) { }

	@Override
	public void onLoadResource(WebView view, String url) { }

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Returning false leaves the alert to the WebView's default handling.
		return false;
	}
	
	@Override
	public void onLoadingChanged(WebView view, String url, boolean loading) { }
	
	@Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
		try {
			if (handler != null) {
				// The receiver is registered before the task is posted, so it is in place before
				// the download task runs.
				registerReceiver();
				handler.post(new SystemDownloadTask(this, contentDisposition, url));
			}
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

	private void registerReceiver() {
		try {
			// Only one receiver per instance is registered, and later downloads reuse it; the
			// handler makes its onReceive run on the ThreadUtil looper.
			if (receiver == null) {
				receiver = new DownloadCompleteReceiver(this);
				Handler handler = new Handler(ThreadUtil.getLooper());
				IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				context.registerReceiver(receiver, filter, null, handler);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
    final boolean hasStoragePermission() {
		// Below Android 6 the permission is granted at install, so the runtime check applies only
		// from M on.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	final void installApk(String path) {
    	try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Throwable e) {
			try {
				// If the installer activity cannot be started, the downloaded file is deleted.
				new File(path).delete();
			} catch (Throwable e1) {
			}
		}
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load every URL itself.
		return false;
	}

	final void showToast(String message) {
		// Toasts need the main looper, so the message is posted there.
		Handler mHandler = new Handler(Looper.getMainLooper());
    	mHandler.post(new ToastTask(this, message));
    }

	public void release() {
		try {
			downloadTasks.clear();
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Throwable e) { 
			e.printStackTrace();
		}
	}
}
