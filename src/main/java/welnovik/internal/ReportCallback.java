/*
 * Shark response handler with two modes. Built with report data, it records the current time and
 * that data in CardStateStore when retCode is 0. Built with a ConchManager, it ignores the
 * response.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

final class ReportCallback implements ISharkCallBack {
	final StringBuilder reportData;
	final ConchManager owner;

	ReportCallback(StringBuilder reportData) {
		this.reportData = reportData;
		this.owner = null;
	}

	/**
	 * The conch report response needs no handling, so onFinish does nothing for it.
	 */
	ReportCallback(ConchManager owner) {
		this.reportData = null;
		this.owner = owner;
	}

	@Override
	public void onFinish(int seq, int cmdId, int retCode, int dataRetCode,
						 BaseResponse obj) {
		// Only the conch constructor sets owner, so a non-null owner selects the mode that ignores
		// the response.
		if (owner != null) {
			return;
		}
		try {
			if (retCode == 0) {
				// 上报成功的最后数据，存储到config
				CardStateStore.getInstance().setLastTime(System.currentTimeMillis());
				CardStateStore.getInstance().setLastRecord(reportData.toString());
			}
		} catch (Exception e) {
		}
	}
}
