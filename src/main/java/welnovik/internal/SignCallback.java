/*
 * Handles the sign reply. On success it caches the sign, its time and the current read time for
 * the account. It always runs onDone afterwards.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.utils.Log;

final class SignCallback implements ISharkCallBack {
	final String account;
	final Runnable onDone;
	
	SignCallback(String account, Runnable onDone) {
		this.account = account;
		this.onDone = onDone;
	}

	@Override
	public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse response) {
		if (retCode == 0 && response != null && (response instanceof SignResponse)) {
			SignResponse signResponse = (SignResponse) response;    					
			// requestSignIfExpired compares the saved read time against the sign TTL. A failed
			// reply saves nothing, so the next call sends the request again.
			ActivationCache.getInstance().saveEsValue(account, signResponse.sign);
			ActivationCache.getInstance().savePctValue(account, signResponse.time);
			ActivationCache.getInstance().saveEsReadTime(account, System.currentTimeMillis());
			Log.i("kc_test", "sign request time:" + signResponse.time);
		}
		
		if (onDone != null) {
			onDone.run();
		}
	}
}
