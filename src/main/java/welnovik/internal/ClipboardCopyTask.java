/*
 * Copies the info_value field of the call's JSON args to the clipboard, shows a toast, replies 1
 * and reports the copy feature.
 */
package welnovik.internal;

import android.content.Context;
import android.text.ClipboardManager;

import org.json.JSONObject;

class ClipboardCopyTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    /**
     * The constructor takes args before actionName, sessionId and callbackId, unlike
     * ActionDispatchTask.
     */
    ClipboardCopyTask(JsBridge jsBridge, String args, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.args = args;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        try {
            String value = new JSONObject(this.args).optString("info_value");
            if (value == null) {
                value = "";
            }
            // When the clipboard service is unavailable, no text is set and no toast is shown, yet
            // the reply of 1 is still sent.
            ClipboardManager cm = (ClipboardManager) this.owner.context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setText(value);
                this.owner.showToast("已拷贝");
            }
            this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, 1);
            // The copied text itself is appended to the feature code after an underscore; for
            // example, code c and value abc give "c_abc".
            PackageUtils.reportFeature(String.valueOf(this.owner.commandCodes.get("copy2Clipboard")) + "_" + value);
        } catch (Exception e) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.actionName + "exception: " + e.getMessage());
        }
    }
}
