/*
 * Marks handled and removes the listener unless active is set. It shares both flags with
 * ForeJsBackListener, so the listener goes away on a matching message or when this task runs,
 * whichever comes first.
 */
package welnovik.internal;

import java.util.concurrent.atomic.AtomicBoolean;

class RemoveListenerTask implements Runnable {
	final JsBridge bridge;
	final AtomicBoolean active;
	final AtomicBoolean handled;
	final FileMessageDispatcher.MessageListener listener;
	
	RemoveListenerTask(JsBridge bridge, AtomicBoolean active, AtomicBoolean handled, FileMessageDispatcher.MessageListener listener) {
		this.bridge = bridge;
		this.active = active;
		this.handled = handled;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!active.get()) {
			handled.set(true);
			FileMessageDispatcher.getInstance().removeListener(listener);
		}
	}	
}
