package welnovik.internal;

import org.json.JSONObject;

class EmidReportTask implements Runnable {
	final JsBridge bridge;
	final String params;
	final String apiName;
	final String callbackId;
	final int requestId;
	
	EmidReportTask(JsBridge bridge, String params, String apiName, String callbackId, int requestId) {
		this.bridge = bridge;
		this.params = params;
		this.apiName = apiName;
		this.callbackId = callbackId;
		this.requestId = requestId;
	}

	@Override
	public void run() {
		try {
			if (params == null) {
				bridge.reportError(apiName, callbackId, requestId, "check_arg:params is null");
				return;
			}
			
			JSONObject json = new JSONObject(params);
			int emid = json.optInt("emid");
			int errCode = json.optInt("errCode", 0);
			
			if (emid > 0) {
				StatsReporter.getInstance().postAction(emid, errCode);
				bridge.sendResult(apiName, callbackId, requestId, 0);
			} else {
				bridge.reportError(apiName, callbackId, requestId, "err_msg_err_params");
			}
		} catch (Throwable t) {
			bridge.reportError(apiName, callbackId, requestId, "invoke " + apiName + "exception: " + t.getMessage());
		}		
	}	
}
