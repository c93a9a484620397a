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
		String whatever = null;
		
		if (!active.get()) {
			if (type == FileMessageDispatcher.MessageType.TO_FORE_JS_BACK) {
				String callbackStr = null;
				try {
					JSONObject json = new JSONObject(msgData);
					callbackStr = json.optString("content");
					whatever = json.optString("callbackStr");
				} catch (Throwable e) {	}
				
				if (this.content.equals(callbackStr)) {
					handled.set(true);
					
					if (bridge.callback != null && !TextUtils.isEmpty(whatever)) {
						try {
							Handler mHandler = new Handler(Looper.getMainLooper());
							mHandler.post(new CallbackDispatchTask(this, whatever));
						} catch (Throwable e) { }
					}
					FileMessageDispatcher.getInstance().removeListener(this);
				}
			}
		}
	}
}
