/*
 * Builds a login request from the account's cached sign and its time, signs it with ParamSigner
 * and sends it. ValidateCallback saves the reply and runs onDone.
 */
package welnovik.internal;

final class ValidateSignTask implements Runnable {	
	final String key;
	final Runnable onDone;
	
	ValidateSignTask(String key, Runnable onDone) {
		this.key = key;
		this.onDone = onDone;
	}
	
	@Override
	public void run() {
		// readEsValue may clear the whole store, so getPctValue must come after it; it then reads
		// 0 and esValue is null.
		String esValue = ActivationCache.getInstance().readEsValue(key);
		long pctValue = ActivationCache.getInstance().getPctValue(key);
		
		SignParams params = new SignParams();
		params.account = key;
		params.time = String.valueOf(pctValue);
		params.sign = esValue;
		
		LoginRequest request = new LoginRequest();
		request.appId = "76";
		request.loginAccountType = 24;			
		request.loginInfo = ParamSigner.sign(params);
		
		try {
		    SharkFacade.sendShark(3515, request, new ValidateResponse(), 0, new ValidateCallback(this));
		} catch (Throwable e) {
			if (onDone != null) {
    			onDone.run();
    		}
		}   	
	}
}
