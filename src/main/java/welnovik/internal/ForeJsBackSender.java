/*
 * Sends a JS result, tagged with its content, as a TO_FORE_JS_BACK JSON message for
 * ForeJsBackListener to match; the body is the same as JsCallbackForwarder's.
 */
package welnovik.internal;

import org.json.JSONObject;

final class ForeJsBackSender implements JsResultCallback {
	final String content;
	
	ForeJsBackSender(String content) {
		this.content = content;
	}
	
	@Override
	public void onResult(String callbackStr) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("content", content);
			obj.put("callbackStr", callbackStr);
		} catch (Throwable e) { }
		
		FileMessageDispatcher.getInstance().writeMessage(FileMessageDispatcher.MessageType.TO_FORE_JS_BACK, obj.toString());	
	}	
}
