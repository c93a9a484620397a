/*
 * Implements the activation interface by building the URL from the stored card info and passing JS
 * confirm messages to a JsBridge. The bridge's results reach callback through ActivationUrlLoader.
 */
package welnovik.internal;

import android.content.Context;

import dualsim.common.IKcActivationInterface;

public class KcActivation implements IKcActivationInterface {
	
	IKcActivationInterface.Callback callback;
	
	private JsBridge bridge;

	public KcActivation(Context context) {
		bridge = new JsBridge(context, new ActivationUrlLoader(this));
	}

	@Override
	public void clearCallback() {
		// Once cleared, ActivationUrlLoader discards bridge results.
		callback = null;
	}

	@Override
	public String getActivationUrl() {
		return ActivationUrls.getUrl(false);
	}

	@Override
	public boolean onJsConfirm(String url, String message) {
		return bridge == null ? false : bridge.handleJsMessage(url, message);
	}

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}	
}
