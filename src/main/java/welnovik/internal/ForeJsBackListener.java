/*
 * Receives the result of a cross-process handoff. ForeJsBackSender or JsCallbackForwarder writes a
 * TO_FORE_JS_BACK message with content and callbackStr, and this listener matches on content. The
 * active and handled flags are shared with RemoveListenerTask, which removes the same listener
 * when it runs first.
 */
package welnovik.internal;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

// 监听 TO_FORE_JS_BACK 消息, content 匹配时在主线程执行回调并移除监听
class ForeJsBackListener implements FileMessageDispatcher.MessageListener {
	final JsBridge bridge;
	final AtomicBoolean active;
	final String content;
	final AtomicBoolean handled;
	
	ForeJsBackListener(JsBridge bridge, AtomicBoolean active, String content, AtomicBoolean handled) {
		this.bridge = bridge;
		this.active = active;
		this.content = content;
		this.handled = handled;
	}

	@Override
	public void onMessage(FileMessageDispatcher.MessageType type, String msgData) {
		String callbackStr = null;
		
		// While active is true, every message is ignored.
		if (!active.get()) {
			if (type == FileMessageDispatcher.MessageType.TO_FORE_JS_BACK) {
				String msgContent = null;
				try {
					JSONObject json = new JSONObject(msgData);
					msgContent = json.optString("content");
					callbackStr = json.optString("callbackStr");
				} catch (Throwable e) {	}
				
				if (this.content.equals(msgContent)) {
					handled.set(true);
					
					if (bridge.callback != null && !TextUtils.isEmpty(callbackStr)) {
						try {
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.post(new CallbackDispatchTask(this, callbackStr));
						} catch (Throwable e) { }
					}
					// The listener is removed on the first match even when callbackStr is empty,
					// so one content value is answered at most once.
					FileMessageDispatcher.getInstance().removeListener(this);
				}
			}
		}
	}
}
