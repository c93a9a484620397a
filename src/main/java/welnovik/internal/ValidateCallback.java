/*
 * Stores the validation reply for task.key and then always runs task.onDone. Only a reply with a
 * positive time and a non-empty token is saved, as a read time plus the encrypted time@token
 * value.
 */
package welnovik.internal;

import android.text.TextUtils;

import welnovik.common.wup.BaseResponse;

import tmsdk.common.sharknetwork.ISharkCallBack;

class ValidateCallback implements ISharkCallBack
{
	final ValidateSignTask task;
	
	ValidateCallback(ValidateSignTask task) {
		this.task = task;
	}

	@Override
	public void onFinish(int cmdId, int seqId, int retCode, int errCode, BaseResponse response) {
		if (retCode == 0 && response != null && (response instanceof ValidateResponse)) {
			final ValidateResponse req = (ValidateResponse) response;    					
			if (req.time > 0 && !TextUtils.isEmpty(req.token)) {
				// The read time is saved only for a usable reply, so after a failure
				// checkSignExpiry still sees stale data and sends the request again.
				ActivationCache.getInstance().saveJfLastReadTime(task.key, System.currentTimeMillis());
				String timeToken = ActivationUrls.encryptTimeToken(req.time, req.token);
				ActivationCache.getInstance().saveJfValue(task.key, timeToken);
			}
		}
		if (task.onDone != null) {
			task.onDone.run();
		}
	}	
}
