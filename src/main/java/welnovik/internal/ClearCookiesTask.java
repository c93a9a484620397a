/*
 * Deletes every WebView cookie on whichever thread runs it; JsBridge.clearCookies makes that its
 * work thread. Any failure goes back to the page as an error for the same session and callback id.
 */
package welnovik.internal;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

/**
 * 清除Cookies
 */
class ClearCookiesTask implements Runnable {
  final JsBridge bridge;
  final String funcName;
  final String sessionId;
  final int callbackId;
  ClearCookiesTask(JsBridge bridge, String funcName, String sessionId, int callbackId) {
    this.bridge = bridge;
    this.funcName = funcName;
    this.sessionId = sessionId;
    this.callbackId = callbackId;
  }

  @SuppressWarnings("deprecation")
  @Override
  public void run() {
    try {
      // CookieSyncManager.getInstance throws unless createInstance has run first, so this call
      // must stay ahead of the sync below.
      CookieSyncManager.createInstance(bridge.context);
      CookieManager.getInstance().removeAllCookie();
      CookieSyncManager.getInstance().sync();
    } catch (Throwable e) {
    bridge.reportError(funcName, sessionId, callbackId,
              "invoke " + funcName + "exception: " + e.getMessage());
    }
  }

}
