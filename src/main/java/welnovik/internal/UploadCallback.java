/*
 * Request callback tied to a ConchManager whose onFinish does nothing with the reply or its codes.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

class UploadCallback implements ISharkCallBack {

	UploadCallback(ConchManager owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
	}

	final ConchManager owner;
}
