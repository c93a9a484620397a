/*
 * Hands a forwarded callback string to the bridge's callback; ForeJsBackListener posts it to the
 * main looper.
 */
package welnovik.internal;

class CallbackDispatchTask implements Runnable {
	final ForeJsBackListener owner;
	final String callbackStr;
	
	CallbackDispatchTask(ForeJsBackListener owner, String callbackStr) {
		this.owner = owner;
		this.callbackStr = callbackStr;
	}

	@Override
	public void run() {
		owner.bridge.callback.onResult(callbackStr);
	}	
}
