/*
 * Starts the system package installer for an APK file path named in the call's JSON args. It
 * replies 0 once the install screen has been launched, not once the install completes.
 */
package welnovik.internal;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONObject;

class ApkInstallTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    ApkInstallTask(JsBridge jsBridge, String actionName, String sessionId, int callbackId, String args) {
        this.owner = jsBridge;
        this.actionName = actionName;
        this.sessionId = sessionId;
        this.callbackId = callbackId;
        this.args = args;
    }

    public void run() {
        try {
            // When checkParamsPresent returns false nothing more happens here, so any reply for
            // missing params comes from that method.
            if (this.owner.checkParamsPresent(this.actionName, this.sessionId, this.callbackId, this.args)) {
                String filePath = null;
                // Parse failures are swallowed, so filePath stays null and falls into the empty
                // check below, which gives the err_msg_err_params reply.
                try {
                    JSONObject jsonObject = new JSONObject(this.args);
                    filePath = jsonObject.optString("filePath");
                    jsonObject.optString("packagename");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(filePath)) {
                    this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "err_msg_err_params");
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from the application context,
                // which has no task of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
                SdkEnv.getAppContext().startActivity(intent);
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, 0);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, t.getMessage());
        }
    }
}
