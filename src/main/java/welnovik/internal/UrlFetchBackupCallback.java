/*
 * On a reply whose reqSeq and errorCode are both 0 and whose token is non-empty, stores the token
 * in the shared state and writes false under that token in the config's store; state.loading is
 * left unchanged.
 */
package welnovik.internal;

import android.text.TextUtils;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

class UrlFetchBackupCallback implements ISharkCallBack {

	UrlFetchBackupCallback(TokenState state) {
		this.state = state;
	}

	@Override
	public void onFinish(int actionId, int cmdId, int reqSeq, int errorCode, BaseResponse resp) {
		if (reqSeq == 0 && errorCode == 0) {
			if (resp != null) {
				String token = ((BackupTokenReply) resp).token;
				if (!TextUtils.isEmpty(token)) {
					state.token = token;
					state.config.getStore().getBoolean(token, false);
					state.config.getStore().setBoolean(token, false);
				}
			}
		}
	}

	final TokenState state;

}
