/*
 * Opens another app for the page on the bridge's work thread, then reports a state and can close
 * the hosting screen. It records a feature hit and reads the required viewId and several optional
 * fields from the JSON parameters. The launch goes through JsBridge.openQqSecure when the function
 * is gotoQQSecure, otherwise through the launch intent of the given pkg. Finally it calls
 * sendIntStateAndFinish.
 */
package welnovik.internal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class OpenAppViewTask implements Runnable {
  final JsBridge bridge;
  final String funcName;
  final String paramStr;
  final String sessionId;
  final int callbackId;
  OpenAppViewTask(JsBridge bridge, String funcName, String paramStr,
          String sessionId, int callbackId) {
    this.bridge = bridge;
    this.funcName = funcName;
    this.paramStr = paramStr;
    this.sessionId = sessionId;
    this.callbackId = callbackId;
  }

  @Override
  public void run() {
    int finish = 0;
     boolean isGotoQQSecure = "gotoQQSecure".equals(funcName);
    // Recorded before the null check, so calls with bad params are counted too; a function name
    // missing from commandCodes is reported as "null".
    PackageUtils.reportFeature(String.valueOf(bridge.commandCodes.get(funcName)));

    if (this.paramStr == null) {
      bridge.reportError(funcName, sessionId,
              callbackId, "check_arg:params is null");
      return;
    }
    int viewId = -1;
    String title = "";
    String desc = "";
    int type = 0;
    String pkg = "";
    // viewId is the only required field, and its absence ends the call with a parse error.
    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      viewId = jsonObject.getInt("viewId");
    } catch (JSONException e) {
      Log.e("kc_test", "invoke " + funcName + ", parse arguments exception: "
              + e.getMessage());
      bridge.reportError(funcName, sessionId, callbackId,
              "invoke " + funcName
                      + ", parse arguments exception: " + e.getMessage());
      return;
    }

    // Each optional key gets its own parse, so a missing key keeps its default without stopping
    // the others from being read.
    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      title = jsonObject.getString("str1");
    } catch (JSONException e) {
      // ignore
    }

    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      desc = jsonObject.getString("str2");
    } catch (JSONException e) {
      // ignore
    }
    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      type = jsonObject.getInt("int1");
    } catch (JSONException e) {
      // ignore
    }

    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      finish = jsonObject.getInt("int2");
    } catch (JSONException e) {
      // ignore
    }
    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      pkg = jsonObject.getString("pkg");
    } catch (JSONException e) {
      // ignore
    }

    boolean finishSelf = false;
    try {
      JSONObject jsonObject = new JSONObject(paramStr);
      finishSelf = jsonObject.getBoolean("finishSelf");
    } catch (JSONException e) {
      //ignore
    }

    int status = 0;
    if (isGotoQQSecure) {
      status = bridge.openQqSecure(viewId, title,
              desc, type, finish);
      // A nonzero status (-2 for viewId -1, -1 when the target is missing) is reported as an error
      // and is still sent as the state below.
      if (status != 0) {
        bridge.reportError(funcName, sessionId, callbackId,
                "not installed");
      }
    } else {
      if (!TextUtils.isEmpty(pkg)) {
        PackageManager pm = SdkEnv.getAppContext().getPackageManager();
        Intent jumpIntent = pm
                .getLaunchIntentForPackage(pkg);
        if (jumpIntent == null) {
          bridge.reportError(funcName, sessionId, callbackId,
                  "not installed");
          return;
        }
        SdkEnv.getAppContext().startActivity(jumpIntent);
        // A successful package launch sends -1 as the state.
        status = -1;
      } else {
        bridge.reportError(funcName, sessionId, callbackId,
                "check_arg:params is null");
        return;
      }
    }

      Log.i("kc_test", "handleOpenAppView(), finish self: "+finishSelf);

    // The screen closes after 2000 ms, or at once when viewId is -1; for example, viewId 5 with
    // finishSelf true sends the state and finishes the Activity two seconds later.
    long delay = 2000;
    if (viewId == -1) {
      delay = 0;
    }
    bridge.sendIntStateAndFinish(funcName, sessionId, callbackId,
              status, finishSelf, delay);
  }

}
