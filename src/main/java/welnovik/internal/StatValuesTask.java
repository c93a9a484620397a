/*
 * Reports one statistic from the page. args must hold an integer emid and a values array; the
 * entries are joined with commas and passed to StatsReporter, and the page then gets 0.
 */
package welnovik.internal;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class StatValuesTask implements Runnable {
    final String actionName;
    final String args;
    final int callbackId;
    final JsBridge owner;
    final String sessionId;

    StatValuesTask(JsBridge jsBridge, String args, String actionName, String sessionId, int callbackId) {
        this.owner = jsBridge;
        this.args = args;
        this.sessionId = sessionId;
        this.actionName = actionName;
        this.callbackId = callbackId;
    }

    public void run() {
        try {
            if (this.args == null) {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "check_arg:params is null");
                return;
            }
            JSONObject jsonObject = new JSONObject(this.args);
            int emid = jsonObject.getInt("emid");
            JSONArray values = jsonObject.getJSONArray("values");
            String value = null;
            // Joining example: ["a","b","c"] becomes "a,b,c". An empty array leaves value null,
            // which fails the check below.
            for (int i = 0; i < values.length(); i++) {
                if (value == null) {
                    value = values.getString(i);
                } else {
                    value = value + "," + values.getString(i);
                }
            }
            // emid must be positive and the joined text non-empty; otherwise the reply is
            // err_msg_err_params.
            if (emid > 0 && !TextUtils.isEmpty(value)) {
                StatsReporter.getInstance().reportStat(emid, value);
                this.owner.sendResult(this.actionName, this.sessionId, this.callbackId, 0);
            } else {
                this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "err_msg_err_params");
            }
        } catch (Throwable t) {
            this.owner.reportError(this.actionName, this.sessionId, this.callbackId, "invoke " + this.actionName + "exception: " + t.getMessage());
        }
    }
}
