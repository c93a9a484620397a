/*
 * Starts another app for the page from JSON args, in one of two modes. When an action string is
 * given, an implicit intent with that action and optional url data is started. Otherwise pkgName
 * must name an installed package, and a given signature must match before the package's launch
 * activity, or a named activity class, is started. An optional param extra is attached in both
 * modes, and a successful start is answered with 0.
 */
package welnovik.internal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

class LaunchAppTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    /**
     * The constructor takes args before actionName, unlike ActionDispatchTask. Both are Strings,
     * so a swapped call still compiles.
     */
    LaunchAppTask(JsBridge jsBridge, String args, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.args = args;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        if (StringUtils.isEmpty(this.args)) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "check_arg:params is null");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(this.args);
            // Each optional field is read in its own try, so a missing key leaves just that field
            // null instead of failing the whole parse.
            String pkgName = null;
            try {
                pkgName = jsonObject.getString("pkgName");
            } catch (JSONException e) {
            }
            String pkgSign = null;
            try {
                pkgSign = jsonObject.getString("signature");
            } catch (JSONException e) {
            }
            String activity = null;
            try {
                activity = jsonObject.getString("activity");
            } catch (JSONException e) {
            }
            String param = null;
            try {
                param = jsonObject.getString("param");
            } catch (JSONException e) {
            }
            String action = null;
            try {
                action = jsonObject.getString("action");
            } catch (JSONException e) {
            }
            String uri = null;
            try {
                uri = jsonObject.getString("url");
            } catch (JSONException e) {
            }
            // optInt returns 0 when tipType is absent, so the toast below needs tipType set to 1
            // explicitly.
            int act2Tip = jsonObject.optInt("tipType");
            jsonObject.optInt("tipTime");
            String tipMsg = jsonObject.optString("tipMsg");
            String reportId;
            // action wins over pkgName: with both set, the package is never checked for
            // installation or signature.
            if (action != null) {
                reportId = "1300_action:" + action;
                Intent intent;
                if (StringUtils.isEmpty(uri)) {
                    intent = new Intent(action);
                } else {
                    intent = new Intent(action, Uri.parse(uri));
                }
                if (!StringUtils.isEmpty(param)) {
                    intent.putExtra("param", param);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.owner.context.getApplicationContext().startActivity(intent);
            } else if (StringUtils.isEmpty(pkgName)) {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "bad argument, action or pkgName must be set");
                return;
            } else if (!PackageUtils.isInstalled(pkgName)) {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "app not installed!");
                return;
            } else if (StringUtils.isEmpty(pkgSign) || PackageUtils.isSignatureMatch(pkgName, pkgSign)) {
                Intent intent;
                if (StringUtils.isEmpty(activity)) {
                    reportId = "1300_" + pkgName;
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity; that case is answered with an error instead of a start.
                    intent = this.owner.context.getPackageManager().getLaunchIntentForPackage(pkgName);
                    if (intent == null) {
                        this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "app launch intent not found!");
                        return;
                    }
                } else {
                    reportId = "1300_" + pkgName + "_" + activity;
                    intent = new Intent();
                    // The activity value is used as a class name inside pkgName, so it must be the
                    // component's class name.
                    intent.setClassName(pkgName, activity);
                }
                if (!StringUtils.isEmpty(param)) {
                    intent.putExtra("param", param);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.owner.context.getApplicationContext().startActivity(intent);
                // The tip applies only in package mode and only after the start succeeded. tipType
                // 1 shows a short toast; other values do nothing.
                if (!TextUtils.isEmpty(tipMsg) && act2Tip != -1) {
                    reportId = reportId + "_" + act2Tip;
                    switch (act2Tip) {
                        case 1:
                            Toast.makeText(this.owner.context, tipMsg, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            } else {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "signature not match!");
                return;
            }
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, 0);
        } catch (JSONException e) {
            Log.e("kc_test", "invoke " + this.actionName + ", parse arguments exception: " + e.getMessage());
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.actionName + ", parse arguments exception: " + e.getMessage());
        } catch (Throwable t) {
            Log.e("kc_test", "invoke " + this.actionName + ", exception: " + t.getMessage());
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.actionName + ", exception: " + t.getMessage());
        }
    }
}
