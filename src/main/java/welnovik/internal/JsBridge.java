/*
 * Connects a WebView page's script to native actions. Messages arrive through handleJsMessage. In
 * the base process an IJsHandler sees them first; after that, "#js_invoke#" commands are parsed
 * and posted to a private work thread, and "#js_on#" events start InitTask. Other processes relay
 * the message through FileMessageDispatcher, and handleConfirm replays such a relayed message on a
 * temporary bridge. Actions run as task objects on the work thread or a TaskExecutor, and every
 * result, error or event is posted to the main looper as a task object.
 */
package welnovik.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import welnovik.common.gourd.vine.IJsHandler;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

@SuppressWarnings("unchecked")
public class JsBridge {

  private static String scheme = "https";
  Context context;
  JsResultCallback callback;
  /**
   * Answers are posted here, so they run on the UI thread in the order they were posted, whatever
   * thread produced them.
   */
  Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Set only after the constructor's thread has started; it stays null if construction failed, and
   * invokeFromJs then drops calls.
   */
  private Handler workHandler = null;
  private HandlerThread workThread = null;

  /**
   * Fixed folder on external storage that DownloadTask writes into and checks target paths
   * against.
   */
  static final String downloadDir = android.os.Environment
          .getExternalStorageDirectory() + File.separator + "kc_app_w_d";
  /**
   * Absolute path prefix beside downloadDir; DownloadTask builds default file names from it.
   */
  static final String downloadFilePrefix = android.os.Environment
          .getExternalStorageDirectory() + File.separator + "w_d_";

  /**
   * Hook handed along with a result to sendResultWithCallback, sendJsonResult and postJsonResult;
   * FinishDelayCallback implements it to close the screen.
   */
  interface Callback {

    void onComplete(int state);
  }

  /**
   * Raw map from script function name to an Integer code, filled by buildCommandMap;
   * OpenAppViewTask reads it to report feature use.
   */
  Map commandCodes = null;
  private IJsHandler jsHandler;
  Map<String, JsActionHandler> actionHandlers = null;

  boolean destroyed = false;

  /**
   * Starts a dedicated foreground-priority HandlerThread, builds the command map and attaches a
   * BridgeCallback so the handler's output reaches cb. Any failure is swallowed, leaving the later
   * fields null.
   */
  public JsBridge(Context context, JsResultCallback cb) {
    this.context = context;
    this.callback = cb;
    try {
      workThread = new HandlerThread("webview-work",
              Process.THREAD_PRIORITY_FOREGROUND);
      workThread.start();
      workHandler = new Handler(workThread.getLooper());
      if (this.commandCodes == null) {
        this.commandCodes = buildCommandMap();
      }
      this.jsHandler = DefaultJsHandler.getInstance().generateHandler();
      if (this.jsHandler != null) {
        this.jsHandler.setCallback(new BridgeCallback(this));
      }
    } catch (Throwable e) {
      // ignore
    }
  }

  /**
   * Marks a command message: the prefix is followed by JSON holding sessionId, callbackId,
   * funcName and paramStr.
   */
  private static final String COMMAND_PREFIX = "#js_invoke#";

  /**
   * Marks an event message: the prefix is followed by JSON holding sessionId and eventName.
   */
  private static final String JS_EVENT_PREFIX = "#js_on#";

  /**
   * 打开应用内页面
   */
  final void openAppView(final String js_func, final String sessionId,
                         final int optId, final String params) {
    // Runs on the work thread, so JSON parsing and the app launch stay off the caller's thread.
    workHandler.post(new OpenAppViewTask(this, js_func, params,
            sessionId, optId));
  }

  /**
   * Returns 0 after starting the fixed target app and -1 when that app has no launch intent. A
   * viewId of -1 returns -2 without any lookup. A viewId of 0 omits dest_view, while positive ids
   * pass it.
   */
  int openQqSecure(int viewId, String title, String desc, int type, int finish) {
    int result = 0;
    if (viewId == -1) {
      result = -2;
    } else {
      Bundle sendBundle = new Bundle();
      sendBundle.putString("arg_str1", title);
      sendBundle.putString("arg_str2", desc);
      sendBundle.putInt("arg_int1", type);
      sendBundle.putInt("arg_int2", finish);

      PackageManager pm = SdkEnv.getAppContext().getPackageManager();
      Intent intent = pm
              .getLaunchIntentForPackage("com.tencent.qqpimsecure");
      if (intent != null) {
        sendBundle.putString("platform_id", "qqsecureWebview");
        if (viewId > 0) {
          sendBundle.putInt("dest_view", viewId);
        }
        sendBundle.putBoolean("activity_clear_task", false);
        intent.putExtras(sendBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        SdkEnv.getAppContext().startActivity(intent);
      } else {
        result = -1;
      }
    }
    return result;
  }

  /**
   * 下载应用
   */
  final void downloadApp(String js_func, String sessionId, int optId,
                         String params) {
    if (StringUtils.isEmpty(params)) {
      reportError(js_func, sessionId, optId,
              "check_arg:params is null");
      return;
    }

    // Runs on the TaskExecutor instead of the work thread, so a download and its retry pauses
    // never hold up other queued actions.
    TaskExecutor.getInstance().execute(
            new DownloadTask(this, params, js_func, sessionId, optId),
            "tms_w_d");
  }

  /**
   * 保存用于解密的数据
   */
  final void saveSignedLogin(String js_func, final String sessionId,
                             final int optId, String params) {
    if (params == null) {
      reportError(js_func, sessionId, optId,
              "check_arg:params is null");
    } else {
      try {
        JSONObject jsonObject = new JSONObject(params);
        // phoneNumber, timestamp and sign are all required, and timestamp must be a decimal
        // string; a missing key or a bad number lands in the catch and is reported as an error.
        String phoneNumber = jsonObject.getString("phoneNumber");
        long ts = Long.parseLong(jsonObject.getString("timestamp"));
        String esValue = jsonObject.getString("sign");
        // Values are stored only when all three are non-empty and the timestamp is positive. The
        // page still gets 0 and LoginNotifier still hears of the login either way; for example,
        // timestamp "0" saves nothing.
        if (!TextUtils.isEmpty(phoneNumber) && ts > 0L && !TextUtils.isEmpty(esValue)) {
          // Cache entries are keyed by the decrypted number, so later lookups such as
          // sendSignature must pass the decrypted form.
          phoneNumber = ActivationUrls.decryptParam(phoneNumber);
          CardStateStore.getInstance().savePhoneNumber(phoneNumber);
          ActivationCache.getInstance().saveEsValue(phoneNumber, esValue);
          ActivationCache.getInstance().savePctValue(phoneNumber, ts);
          ActivationCache.getInstance().saveEsReadTime(phoneNumber,
                  System.currentTimeMillis());
        }

        sendResult(js_func, sessionId, optId,
                0);
        LoginNotifier.onLogin(params);
      } catch (Exception e) {
        e.printStackTrace();
        reportError(js_func, sessionId, optId,
                "invoke " + js_func + "exception: "
                        + e.getMessage());
      }
    }
  }

  /**
   * Reads one string field from the JSON params. It reports an error for null params or a missing
   * key, and also for an empty value when allowEmpty is false; after a reported error the return
   * is null or empty.
   */
  String parseStringArg(String js_func, String sessionId, int optId,
                        String params, String key, boolean allowEmpty) {
    if (params == null) {
      reportError(js_func, sessionId, optId, "check_arg:params is null");
      return null;
    }

    String value;
    try {
      value = new JSONObject(params).getString(key);
    } catch (JSONException e) {
      Log.e("kc_test", "invoke " + js_func + ", parse arguments exception: "
              + e.getMessage());
      reportError(js_func, sessionId, optId, "invoke " + js_func
              + ", parse arguments exception: " + e.getMessage());
      return null;
    }

    if (value == null) {
      reportError(js_func, sessionId, optId,
              String.format("argument %s must not be null or empty", key));
    } else if (!allowEmpty && "".equals(value)) {
      reportError(js_func, sessionId, optId,
              String.format("argument %s must not be null or empty", key));
      return "";
    } else {
      return value;
    }
    return null;
  }

  /**
   * Maps each function name the page may call to its numeric code, grouped by area. Every code
   * appears once, and an unknown name simply has no entry.
   */
  final Map buildCommandMap() {

    Map map = new HashMap();

    // 基础机能
    map.put("appKey", 3);
    map.put("platform", 4);
    map.put("apiVersion", 5);
    map.put("isTcsWebview", 6);
    map.put("checkPermission", 7);

    // 分享
    map.put("shareTimeline", 300);
    map.put("sendAppMessage", 301);
    map.put("share2App", 302);

    // 打开页面
    map.put("gotoQQSecure", 400);

    // 功能按钮
    map.put("setTitle", 500);
    map.put("setRightTopBtnShowable", 501);
    map.put("setMenuItemsShowable", 502);
    map.put("customMenuItems", 505);

    // 获取地理位置
    map.put("getLocation", 600);

    // 用户登录态
    map.put("getQQLoginState", 700);
    map.put("getQQLoginKey", 701);
    map.put("loginQQ", 702);
    map.put("logoutQQ", 703);
    map.put("loginWX", 704);
    map.put("getWXLoginState", 705);
    map.put("login", 710);
    map.put("getActToken", 711);

    // 应用信息查询
    map.put("isPkgInstalled", 800);
    map.put("isPkgOfficial", 801);
    map.put("getPkgVersionCode", 802);
    map.put("getPkgVersionName", 803);

    // 下载控制
    map.put("kcDownload", 901);
    map.put("pauseDownloadTask", 902);
    map.put("continueDownloadTask", 903);
    map.put("checkDownloadState", 904);
    map.put("installApp", 905);

    // 基本信息
    map.put("getInfo", 1200);
    map.put("getNetworkType", 1201);

    // 启动第三方应用
    map.put("launch3rdApp", 1300);

    // 彩信/短信
    map.put("sendMessage", 1400);

    // 剪切板
    map.put("copy2Clipboard", 1500);

    // 键盘控制
    map.put("toggleSoftInput", 1600);
    map.put("clearAllCookie", 1601);
    map.put("insertQQSecureUsageRecord", 1602);
    map.put("stringEmid", 1604);
    map.put("actionEmid", 1605);

    map.put("getInstalledPackages", 1606);
    map.put("kcManuallyLogin", 1607);
    map.put("getUCSign", 1608);
    map.put("onLogout", 1609);
    map.put("getKcState", 1610);
    map.put("SDKVersion", 1611);
    map.put("phoneNumber", 1612);
    map.put("JFtk", 1613);
    return map;
  }

  /**
   * Hands the message to another process. The reply listener is registered before the request is
   * written, so an early reply is not missed. After 5 s, RemoveListenerTask, which shares the two
   * flags with the listener, takes the listener down. The message is always reported as handled.
   */
  private boolean callJsWithTimeout(String url, String confirm) {
    final JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("url", url);
      jsonObject.put("msg", confirm);
    } catch (Throwable e) {
      // ignore
    }
    final AtomicBoolean findListener = new AtomicBoolean(false);
    final AtomicBoolean removed = new AtomicBoolean(false);
    final String json = jsonObject.toString();

    ForeJsBackListener listener = new ForeJsBackListener(this, removed, json, findListener);
    FileMessageDispatcher.getInstance().addListener(
            FileMessageDispatcher.MessageType.TO_FORE_JS_BACK, listener);
    final Runnable r = new RemoveListenerTask(this, findListener, removed, listener);
    FileMessageDispatcher.getInstance().writeMessage(
            FileMessageDispatcher.MessageType.TO_BASE_JS_CALL, json);
    new Handler(Looper.getMainLooper()).postDelayed(r, 5 * 1000);
    return true;
  }

  /**
   * Replays a relayed JSON object with url and msg. A fresh IJsHandler gets the first chance;
   * otherwise a temporary bridge whose results go to ForeJsBackSender handles it. A missing url or
   * msg does nothing.
   */
  public static void handleConfirm(String confirm) {
    String url = null;
    String msg = null;
    String msgInfo = null;
    try {
      JSONObject obj = new JSONObject(confirm);
      url = obj.getString("url");
      msg = obj.getString("msg");
      msgInfo = obj.optString("msg");
    } catch (Throwable e) {
      // ignore
    }
    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(msg)) {
      IJsHandler handler = DefaultJsHandler.getInstance()
              .generateHandler();
      if (handler != null) {
        handler.setCallback(new JsCallbackForwarder(confirm));
        if (handler.onJsConfirm(url, confirm, msgInfo)) {
          return;
        }
      }
      final JsBridge jsBridge = new JsBridge(SdkEnv.getAppContext(),
              new ForeJsBackSender(confirm));
      jsBridge.handleJsMessage(url, msg);
      // the work this message posted runs first; then the bridge's thread ends
      jsBridge.workHandler.post(new Runnable() {
        public void run() {
          jsBridge.workThread.quitSafely();
        }
      });

    }
  }

  final void reportStringEmid(final String js_func, final String sessionId, final int optId,
                         final String params) {
    workHandler.post(new StatValuesTask(this, params, js_func, sessionId, optId));
  }

  final void reportActionEmid(final String js_func, final String sessionId, final int optId,
                         final String params) {
    workHandler.post(new EmidReportTask(this, params, js_func, sessionId, optId));
  }

  /**
   * 清除Cookies
   */
  final void clearCookies(final String js_func, final String sessionId,
                          final int optId, final String param) {
    workHandler.post(new ClearCookiesTask(this, js_func, sessionId,
            optId));
  }

  final void copyToClipboard(String js_func, final String sessionId,
                          final int optId, final String params) {
    // Empty params are rejected here on the caller's thread, before anything is posted.
    if (StringUtils.isEmpty(params)) {
      reportError(js_func, sessionId, optId,
              "check_arg:params is null");
      return;
    }

    workHandler.post(new ClipboardCopyTask(this, params, js_func, sessionId, optId));
  }

  final void getLocation(final String js_func, final String sessionId,
                         final int optId, final String params) {
    // Runs on the caller's thread. The permission check passes with either fine or coarse
    // location. Only the last known fix is read, never a fresh one, so the answer is "lat,lon"
    // such as "12.5,-3.25", or null when no fix is cached.
    try {
      LocationManager locationManager = (LocationManager) SdkEnv
              .getAppContext().getSystemService(Context.LOCATION_SERVICE);

      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
      criteria.setAltitudeRequired(false);
      criteria.setBearingRequired(false);
      criteria.setCostAllowed(true);
      criteria.setPowerRequirement(Criteria.POWER_LOW);
      // enabledOnly is true, so null means no enabled provider meets the criteria.
      String bestProvider = locationManager.getBestProvider(criteria, true);
      if (SdkEnv.getAppContext().checkCallingOrSelfPermission(
              Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
              && SdkEnv.getAppContext().checkCallingOrSelfPermission(
                      Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        reportError(js_func, sessionId, optId,
                "no location permminsion");
        return;
      } else if (bestProvider == null) {
        reportError(js_func, sessionId, optId,
                "no provider found.");
        return;
      } else {
        Location location = locationManager.getLastKnownLocation(bestProvider);
        if (location != null) {
          sendResult(js_func, sessionId, optId,
                  location.getLatitude() + "," + location.getLongitude());
        } else {
          sendResult(js_func, sessionId, optId, null);
        }
      }

    } catch (Throwable e) {
      reportError(js_func, sessionId, optId, e.getMessage());
    }
  }

  final void getNetworkType(final String js_func, final String sessionId,
                          final int optId, final String params) {
    workHandler.post(new NetworkTypeTask(this, js_func, sessionId, optId));
  }

  final void getUcSign(final String js_func, final String sessionId,
                              final int optId, final String params) {
    // Empty params end the call silently: neither a result nor an error is sent.
    if (StringUtils.isEmpty(params)) {
      return;
    }

    try {
      JSONObject tmpObject = new JSONObject(params);
      String phoneNumber = tmpObject.getString("phoneNumber");
      phoneNumber = ActivationUrls.decryptParam(phoneNumber);
      // The decrypted number must be exactly 11 characters; anything else gets "Invalid param.",
      // and any parse or decrypt exception gets "Error.".
      if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
        ActivationUrls.requestSignIfExpired(phoneNumber, new ForwardTask(this, js_func, phoneNumber, sessionId, optId));
      } else {
        reportError(js_func, sessionId, optId, "Invalid param.");
      }
    } catch (Exception e) {
      reportError(js_func, sessionId, optId, "Error.");
    }
  }

  final void getJfToken(final String js_func, final String sessionId,
                                 final int optId, final String params) {
    if (StringUtils.isEmpty(params)) {
      return;
    }

    try {
      JSONObject tmpObject = new JSONObject(params);
      String phoneNumber = tmpObject.getString("phoneNumber");
      phoneNumber = ActivationUrls.decryptParam(phoneNumber);
      if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
        // Uses the same checks as getUcSign, but continues with JfTokenTask through
        // checkSignExpiry.
        ActivationUrls.checkSignExpiry(phoneNumber, new JfTokenTask(this, phoneNumber, js_func, sessionId, optId));
      } else {
        reportError(js_func, sessionId, optId, "Invalid param.");
      }
    } catch (Exception e) {
      reportError(js_func, sessionId, optId, "Error.");
    }
  }

  final void showToast(String str) {
    // Toast.makeText needs a Looper on the calling thread; the main and work threads both have
    // one.
    Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
  }

  /**
   * 1、发送整型值到前端 2、销毁Web容器
   */
  void sendIntStateAndFinish(String js_func, String sessionId, int optId, int state, boolean finish, long delay) {
    // The finish decision travels with the result's callback, so closing is scheduled only once
    // that callback fires.
    FinishDelayCallback cb = new FinishDelayCallback(this, finish, delay);
    sendResultWithCallback(js_func, sessionId, optId, state ,cb);
  }

  void sendResult(String js_func, String sessionId, int optId, Object result) {
    sendResultWithCallback(js_func, sessionId, optId, result, null);
  }

  /**
   * Sends every value as a string: state 2, percent 37 and length 1048576 give "2", "37.0" and
   * "1048576". The event name goes inside the object as eventName.
   */
  final void notifyDownloadChange(String js_func, String packageName,
                                  int state, float percent, long contentLength, String file) {
    JSONObject obj = new JSONObject();
    try {
      obj.put("state", "" + state);
      obj.put("progress", "" + percent);
      obj.put("totalSize", "" + (contentLength));
      obj.put("packagename", packageName);
      obj.put("filePath", file);
      obj.put("eventName", "downloadChange");
      postEvent(js_func, obj);
    } catch (JSONException e) {
      // ignore
    }
  }

  final void installApp(String js_func, String sessionId, int optId,
                           String params) {
    ApkInstallTask apkTask = new ApkInstallTask(this, js_func, sessionId, optId, params);
    workHandler.post(apkTask);
  }

  /**
   * Returns false after reporting an error for null or empty params.
   */
  final boolean checkParamsPresent(String js_func, String sessionId, int optId,
          String params) {
    if (StringUtils.isEmpty(params)) {
      reportError(js_func, sessionId, optId,
              "check_arg:params is null");
      return false;
    }
    return true;
  }

  /**
   * Both results and errors go out through mainHandler; StringCallbackTask carries the value and
   * the optional callback.
   */
  private void sendResultWithCallback(String js_func, String sessionId, int optId, Object result, Callback cb) {
    mainHandler.post(new StringCallbackTask(
            this, sessionId, optId, result, cb));
  }

  void getInfo(String js_func, String sessionId,
                        int optId, String apiName, String params) {
    workHandler.post(new GetInfoTask(this, params, apiName,
            js_func, sessionId, optId));
  }

  void sendJsonResult(String js_func, String sessionId,
                      int optId, JSONObject result_value, Callback cb) {
    mainHandler.post(new JsonCallbackTask(
            this, sessionId, optId, result_value, cb));
  }

  /**
   * Answers with the cached sign and its timestamp for the given number, the timestamp as a
   * decimal string.
   */
  void sendSignature(String js_func, String phoneNumber,
                     String sessionId, int optId) {
    String esValue = ActivationCache.getInstance().readEsValue(
            phoneNumber);
    long ts = ActivationCache.getInstance().getPctValue(phoneNumber);
    JSONObject resultObj = new JSONObject();
    try {
      resultObj.put("sign", esValue);
      resultObj.put("timestamp", String.valueOf(ts));
    } catch (JSONException e) {
      // ignore
    }
    sendJsonResult(js_func, sessionId, optId, resultObj, null);
  }

  final void postJsonResult(String js_func, String sessionId,
                            int optId, JSONObject result_value, Callback cb) {
    mainHandler.post(new JsonObjectCallbackTask(
            this, result_value, sessionId, optId, cb));
  }

  public void launchApp(String js_func, String sessionId,
                               int optId, String params) {
    workHandler.post(new LaunchAppTask(this, params, js_func,
            sessionId, optId));
  }

  /*
   * 处理来自js的调用的接口
   */
  public void invokeFromJs(String url, String data, String sessionId,
                           int callbackId, String func, String params) {
    // Every page command ends up here and is dispatched by ActionDispatchTask on the work thread;
    // with no work handler it is dropped without any answer.
    Log.i("kc_test", "invoke: " + callbackId + " " + func);
    if (null != workHandler) {
      workHandler.post(new ActionDispatchTask(this, func, sessionId, callbackId, params));
    }
  }

  /*
   * 需要发送事件给js
   */
  public void postEvent(String eventName, JSONObject jsonStr) {
    // Every event goes to the main looper as a BroadcastTask that carries only the JSON object.
    mainHandler.post(new BroadcastTask(this, jsonStr));
  }

  /*
   * 处理来自js的调用的接口
   */
  public boolean handleJsMessage(String url, String message) {
    // An empty or null message returns false. In the base process, a message with neither prefix
    // that the IJsHandler declines also returns false.
    if (!TextUtils.isEmpty(message)) {
      if (KcSdkCore.getInstance().isBaseProcess()) {
        // The IJsHandler sees every message first and may claim it, so prefixed messages reach the
        // parsing below only when it declines.
        if (jsHandler != null
                && jsHandler.onJsConfirm(url, message, null)) {
          return true;
        } else if (message.startsWith(COMMAND_PREFIX)) {
          // For example, "#js_invoke#" followed by
          // {"sessionId":"s1","callbackId":3,"funcName":"setTitle","paramStr":"{}"} becomes
          // invokeFromJs(url, message, "s1", 3, "setTitle", "{}").
          String params = message.substring(COMMAND_PREFIX.length());
          String func = null;
          String paramStr = null;
          String sessionId = null;
          int callbackId = 0;

          // A parse failure is only logged, and the call still goes out with whatever fields were
          // read. A missing paramStr leaves it null, while sessionId, callbackId and funcName keep
          // their values.
          try {
            JSONObject jsonObject = new JSONObject(params);
            sessionId = jsonObject.getString("sessionId");
            callbackId = jsonObject.getInt("callbackId");
            func = jsonObject.getString("funcName");
            paramStr = jsonObject.getString("paramStr");
          } catch (JSONException e) {
            Log.e("kc_test", "js_invoke, parse arguments exception: "
                    + e.getMessage());
          }

          invokeFromJs(url, message, sessionId, callbackId,
                  func, paramStr);
          return true;
        } else if (message.startsWith(JS_EVENT_PREFIX)) {
          String params = message.substring(JS_EVENT_PREFIX.length());
          String func = null;
          String sessionId = null;

          try {
            JSONObject jsonObject = new JSONObject(params);
            sessionId = jsonObject.getString("sessionId");
            func = jsonObject.getString("eventName");
          } catch (JSONException e) {
            Log.e("kc_test", "js_on, parse arguments exception: " + e.getMessage());
          }
          // An event with an unparsable body still arrives here with null values, and
          // handleJsEvent ignores a null eventName.
          handleJsEvent(sessionId, func);
          return true;
        }
      } else {
        // Outside the base process nothing runs locally; the message is relayed and counted as
        // handled.
        return callJsWithTimeout(url, message);
      }
    }
    return false;
  }

  public void handleJsEvent(String sessionId, String eventName) {
    // Any non-null event name starts InitTask on the work thread; the name itself is not examined.
    if (eventName != null) {
      workHandler.post(new InitTask(this));
    }
  }

  final void reportError(String js_func, String sessionId, int optId,
          String errMsg) {
    // Errors are posted to the main looper like results, so they keep their order relative to
    // results posted earlier.
    mainHandler.post(new CallbackErrorTask(this, sessionId, optId, errMsg));
  }

  /**
   * JSON text as the body of a '...' string in a javascript: URL: backslashes and quotes are
   * escaped, and "%" too, since the URL is percent-decoded before the script runs.
   */
  static String toJsString(String json) {
    // Backslashes are doubled first so that the backslashes added for quotes and "%" are not
    // doubled again: it's 5% becomes it\'s 5\x25. Double quotes are left alone because the body
    // sits inside single quotes.
    return json.replace("\\", "\\\\").replace("'", "\\'").replace("%", "\\x25");
  }
}
