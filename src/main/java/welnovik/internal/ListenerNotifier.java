/*
 * Runnable that replays cached conchs to one listener: for each Integer id in the list it asks the
 * manager for the record and calls onUpdate, skipping ids with no record and doing nothing for a
 * null listener.
 */
package welnovik.internal;

import java.util.Iterator;
import java.util.List;

class ListenerNotifier implements Runnable {

	final ConchManager owner;
	final ConchListener listener;
	final List conchIds;

	ListenerNotifier(ConchManager owner, ConchListener listener, List conchIds) {
		this.owner = owner;
		this.listener = listener;
		this.conchIds = conchIds;
	}

	@Override
	public void run() {
		if (listener != null) {
			Iterator iterator = conchIds.iterator();
			while (iterator.hasNext()) {
				ConchRecord conchRecord = owner.getConch((Integer) iterator.next());
				if (conchRecord != null) {
					listener.onUpdate(conchRecord);
				}
			}
		}
	}

}
