/*
 * On a reply whose reqSeq and errorCode are both 0 and whose token is non-empty, stores the token
 * in the shared state and writes true under that token in the config's store.
 */
package welnovik.internal;

import android.text.TextUtils;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

class UrlFetchCallback implements ISharkCallBack {

	UrlFetchCallback(TokenState state) {
		this.state = state;
	}

	@Override
	public void onFinish(int actionId, int cmdId, int reqSeq, int errorCode, BaseResponse resp) {
		if (reqSeq == 0 && errorCode == 0) {
			if (resp != null) {
				String token = ((PrimaryTokenReply) resp).token;
				if (!TextUtils.isEmpty(token)) {
					state.token = token;
					state.config.getStore().getBoolean(token, true);
					state.config.getStore().setBoolean(token, true);
				}
			}
		}
		// Cleared on every reply, failed or not.
		state.loading = false;
	}

	final TokenState state;

}
