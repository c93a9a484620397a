/*
 * Routes one named call from the page's script bridge to its answer. run() checks the action name,
 * then either answers one of a fixed set of built-in names itself or calls the matching JsBridge
 * method. It then also hands the same call to any handler registered under that name in
 * owner.actionHandlers. Every reply carries sessionId and callbackId so the page can match it to
 * its request. Several branches also report a feature code looked up in owner.commandCodes, which
 * must already be filled for those lookups to return a value.
 */
package welnovik.internal;

import android.text.TextUtils;

import dualsim.common.OrderCheckResult;

import org.json.JSONException;
import org.json.JSONObject;
import welnovik.common.gourd.utils.Log;

/**
 * Holds one call's arguments so it can run later on whichever thread executes it; the JsBridge
 * owner does all the replying.
 */
class ActionDispatchTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    /**
     * Argument order is owner, actionName, sessionId, callbackId, args, and sibling tasks order
     * these differently. actionName, sessionId and args are all Strings, so a call with two of
     * them swapped still compiles.
     */
    ActionDispatchTask(JsBridge jsBridge, String actionName, String sessionId, int callbackId, String args) {
        this.owner = jsBridge;
        this.actionName = actionName;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.args = args;
    }

    public void run() {
        // A null name cannot match any branch or handler, so it gets an error reply and stops
        // before the handler lookup.
        if (this.actionName == null) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "check_arg:actionName is null");
            return;
        }
        // answered directly, without passing on to a registered handler
        if ("isTcsWebview".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, true);
            // Returning here keeps this name out of the handler lookup at the end; the other
            // built-in branches fall through to it.
            return;
        }
        // The fixed-value answers (package name, "android", the API level string) reply first and
        // then report the feature code. String.valueOf turns a missing map entry into the text
        // "null" rather than failing.
        if ("appKey".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, SdkEnv.getAppContext().getPackageName());
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("appKey")));
        } else if ("platform".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, "android");
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("platform")));
        } else if ("apiVersion".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, "101");
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("apiVersion")));
        } else if ("gotoQQSecure".equals(this.actionName)) {
            this.owner.openAppView(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("isPkgInstalled".equals(this.actionName)) {
            // parseStringArg reads pkgName from the JSON args, with the final false passed as
            // given. When it returns null or empty, this branch sends no result, but the feature
            // code is still reported.
            String pkgName = this.owner.parseStringArg(this.actionName, this.sessionId, this.callbackId, this.args, "pkgName", false);
            if (!StringUtils.isEmpty(pkgName)) {
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, PackageUtils.isInstalled(pkgName));
            }
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("isPkgInstalled")));
        } else if ("getPkgVersionCode".equals(this.actionName)) {
            String pkgName = this.owner.parseStringArg(this.actionName, this.sessionId, this.callbackId, this.args, "pkgName", false);
            if (!StringUtils.isEmpty(pkgName)) {
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, PackageUtils.getVersionCode(pkgName));
            }
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("getPkgVersionCode")));
        } else if ("getPkgVersionName".equals(this.actionName)) {
            String pkgName = this.owner.parseStringArg(this.actionName, this.sessionId, this.callbackId, this.args, "pkgName", false);
            if (!StringUtils.isEmpty(pkgName)) {
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, PackageUtils.getVersionName(pkgName));
            }
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("getPkgVersionName")));
        } else if ("isPkgOfficial".equals(this.actionName)) {
            // Unlike the pkgName branches above, this branch parses args itself and needs both
            // pkgName and certMd5. getString throws when either key is missing, which lands in the
            // catch.
            if (this.args == null) {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "check_arg:params is null");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(this.args);
                String pkgName = jsonObject.getString("pkgName");
                String signature = jsonObject.getString("certMd5");
                if (StringUtils.isEmpty(pkgName) || StringUtils.isEmpty(signature)) {
                    this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "pkgName and certMd5 must not be null or empty");
                } else {
                    this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, PackageUtils.isSignatureMatch(pkgName, signature));
                }
                // Reported after either the error or the result reply, but skipped when parsing
                // fails.
                PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("isPkgOfficial")));
            } catch (JSONException e) {
                Log.e("kc_test", "invoke " + this.actionName + ", parse arguments exception: " + e.getMessage());
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.actionName + ", parse arguments exception: " + e.getMessage());
                // This return, like the null-args one, skips the handler lookup at the end.
                return;
            }
        } else if ("getLocation".equals(this.actionName)) {
            this.owner.getLocation(this.actionName, this.sessionId, this.callbackId, this.actionName);
        } else if ("getInfo".equals(this.actionName)) {
            this.owner.getInfo(this.actionName, this.sessionId, this.callbackId, this.actionName, this.args);
        } else if ("launch3rdApp".equals(this.actionName)) {
            this.owner.launchApp(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("copy2Clipboard".equals(this.actionName)) {
            this.owner.copyToClipboard(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("kcDownload".equals(this.actionName)) {
            this.owner.downloadApp(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("getNetworkType".equals(this.actionName)) {
            this.owner.getNetworkType(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("clearAllCookie".equals(this.actionName)) {
            this.owner.clearCookies(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("stringEmid".equals(this.actionName)) {
            this.owner.reportStringEmid(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("actionEmid".equals(this.actionName)) {
            this.owner.reportActionEmid(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("installApp".equals(this.actionName)) {
            this.owner.installApp(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("getInstalledPackages".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, InstalledPackages.getList(0));
        } else if ("kcManuallyLogin".equals(this.actionName)) {
            this.owner.saveSignedLogin(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("getUCSign".equals(this.actionName)) {
            this.owner.getUcSign(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("SDKVersion".equals(this.actionName)) {
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, "5.0.0.3818");
        } else if ("phoneNumber".equals(this.actionName)) {
            // Reads the cached card state rather than querying the device. With no card info or an
            // empty number the page gets an empty string; otherwise the number passes through
            // PhoneNumberFormat.format.
            CardInfo cardInfo = CardStateStore.getInstance().getCardInfo();
            if (cardInfo == null || TextUtils.isEmpty(cardInfo.phoneNumber)) {
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, "");
            } else {
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, PhoneNumberFormat.format(cardInfo.phoneNumber));
            }
        } else if ("JFtk".equals(this.actionName)) {
            this.owner.getJfToken(this.actionName, this.sessionId, this.callbackId, this.args);
        } else if ("onLogout".equals(this.actionName)) {
            // Order matters here: settings are reloaded before the reply of 0 goes back, and the
            // check is scheduled only after the page has its answer. The false flag is passed as
            // given.
            KingCardManager.getInstance().reloadSetting();
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, 0);
            KingCardManager.getInstance().scheduleCheck("MANAUL_LOGOUT", false);
        } else if ("getKcState".equals(this.actionName)) {
            // Any failure, including a null result from getResult(), is caught and only logged, so
            // the page gets no reply for this call. kingcard is turned into text with "" + before
            // it goes into the JSON.
            try {
                OrderCheckResult result = KingCardManager.getInstance().getResult();
                JSONObject returns = new JSONObject();
                returns.put("kingcard", "" + result.kingcard);
                returns.put("product", result.product);
                returns.put("operator", result.operator);
                returns.put("activationUrl", result.activationUrl);
                this.owner.sendJsonResult(this.actionName, this.sessionId, this.callbackId, returns, null);
            } catch (Throwable e) {
                Log.i("kc_test", e);
            }
        } else if (this.owner.actionHandlers == null || this.owner.actionHandlers.get(this.actionName) == null) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "system:function_not_exist");
        }
        // Runs for every name that got this far, built-in or not. A handler registered under a
        // built-in name such as platform is therefore invoked in addition to the built-in reply.
        if (this.owner.actionHandlers != null) {
            JsActionHandler handler = this.owner.actionHandlers.get(this.actionName);
            if (handler != null) {
                handler.onAction(this.sessionId, this.callbackId, this.actionName, this.args);
            }
        }
    }
}
