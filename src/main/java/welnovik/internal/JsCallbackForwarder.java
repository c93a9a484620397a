/*
 * Uses the same message format as ForeJsBackSender, adapted to IJsHandler.JsCallback, so both
 * kinds of callback reach the same ForeJsBackListener.
 */
package welnovik.internal;

import welnovik.common.gourd.vine.IJsHandler;

import org.json.JSONObject;

final class JsCallbackForwarder implements IJsHandler.JsCallback {
	final String content;
	
	JsCallbackForwarder(String content) {
		this.content = content;
	}

	// 将 JS 回调结果与 content 一起以 TO_FORE_JS_BACK 消息发出
	@Override
	public void callback(String callbackStr) {
		JSONObject obj = new JSONObject();
		// JSON errors are swallowed, so the message is still written even if a field is missing.
		try {
			obj.put("content", content);
			obj.put("callbackStr", callbackStr);
		} catch (Throwable e) { }
		
		FileMessageDispatcher.getInstance().writeMessage(FileMessageDispatcher.MessageType.TO_FORE_JS_BACK, obj.toString());		
	}
}
