/*
 * Handles a bridge call that reports an action. It parses emid and errCode from the JSON params,
 * posts them via StatsReporter and answers with result 0. A null or unparsable input, or a
 * non-positive emid, is answered with an error message instead.
 */
package welnovik.internal;

import org.json.JSONObject;

class EmidReportTask implements Runnable {
	final JsBridge bridge;
	final String params;
	final String apiName;
	final String sessionId;
	final int callbackId;
	
	EmidReportTask(JsBridge bridge, String params, String apiName, String sessionId, int callbackId) {
		this.bridge = bridge;
		this.params = params;
		this.apiName = apiName;
		this.sessionId = sessionId;
		this.callbackId = callbackId;
	}

	@Override
	public void run() {
		try {
			if (params == null) {
				bridge.reportError(apiName, sessionId, callbackId, "check_arg:params is null");
				return;
			}
			
			JSONObject json = new JSONObject(params);
			int emid = json.optInt("emid");
			// optInt gives 0 for absent fields, so a missing emid fails the check below.
			int errCode = json.optInt("errCode", 0);
			
			if (emid > 0) {
				StatsReporter.getInstance().postAction(emid, errCode);
				bridge.sendResult(apiName, sessionId, callbackId, 0);
			} else {
				bridge.reportError(apiName, sessionId, callbackId, "err_msg_err_params");
			}
		} catch (Throwable t) {
			bridge.reportError(apiName, sessionId, callbackId, "invoke " + apiName + "exception: " + t.getMessage());
		}		
	}	
}
