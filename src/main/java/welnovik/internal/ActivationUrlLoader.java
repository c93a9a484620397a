/*
 * Passes a non-empty JsBridge result to the activation's current callback as a URL to load, and
 * drops it once clearCallback has run.
 */
package welnovik.internal;

import android.text.TextUtils;

class ActivationUrlLoader implements JsResultCallback {
	final KcActivation activation;
	
	ActivationUrlLoader(KcActivation activation) {
		this.activation = activation;
	}

	@Override
	public void onResult(String params) {
		if (activation.callback != null && !TextUtils.isEmpty(params)) {
			activation.callback.loadUrl(params);
		}
	}	
}
