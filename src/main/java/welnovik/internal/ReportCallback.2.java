package welnovik.internal;

import welnovik.common.wup.bi;
import tmsdk.common.sharknetwork.ISharkCallBack;

/**
 * The report response needs no handling, so onFinish does nothing.
 */
class ReportCallback implements ISharkCallBack {

	ReportCallback(ConchManager2 owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(int actionId, int cmdId, int reqSeq, int errorCode, bi resp) {}

	final ConchManager2 owner;
}
