/*
 * Handles the reply to a conch pull for one push type. It clears the manager's requesting flag,
 * and on retCode 0 it stamps the throttle. For each item list it then delivers every conch to its
 * registered listeners under the manager's lock, queues caching and collects report records. The
 * records go back as one batch with command 13 when any exist and a shark queue is present.
 */
package welnovik.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import welnovik.common.wup.BaseResponse;
import tmsdk.common.sharknetwork.ISharkCallBack;

class PushCallback implements ISharkCallBack {

	PushCallback(ConchManager owner, int pushType) {
		this.owner = owner;
		this.pushType = pushType;
	}

	@Override
	public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
		try {
			this.owner.requesting = false;
			// Only retCode 0 marks the throttle time, and it is marked even when the list is empty.
			if (retCode == 0) {
				ConchThrottle.markRequested(this.pushType);
				if (resp != null && ((ListResponse) resp).items != null && ((ListResponse) resp).items.size() != 0) {
					ArrayList recordList = new ArrayList();
					Iterator j = ((ListResponse) resp).items.iterator();
					while (j.hasNext()) {
						ItemListRecord itemList = (ItemListRecord) j.next();
						// An empty or null item list still adds a report record, with a null conch
						// and the value 3, where delivered conchs use 1.
						if (itemList.items == null || itemList.items.size() == 0) {
							recordList.add(this.owner.toRecord(itemList.startTime, itemList.endTime, null, 3));
						} else {
							synchronized (this.owner.lock) {
								Iterator i = itemList.items.iterator();
								while (i.hasNext()) {
									ConchData conch = (ConchData) i.next();
									List listeners = (List) this.owner.listeners.get(conch.code);
									// Listeners under key -1 serve as a fallback only when no list
									// is registered for the conch's code.
									if (listeners == null) {
										listeners = (List) this.owner.listeners.get(Integer.valueOf(-1));
									}
									if (listeners != null) {
										if (listeners.size() > 0) {
											ConchRecord record = new ConchRecord(itemList.startTime,
													itemList.endTime, conch);
											Iterator it = listeners.iterator();
											while (it.hasNext()) {
												ConchListener listener = (ConchListener) it.next();
												listener.onReceive(record);
											}
											// Caching is queued only when at least one listener
											// received the conch.
											TaskExecutor.getInstance().execute(new CacheConchTask(this, conch, record), "save_push_info");
										}
									}
									recordList.add(this.owner.toRecord(itemList.startTime, itemList.endTime, conch, 1));
								}
							}
						}
					}
					if (recordList.size() > 0 && SharkFacade.hasSharkQueue()) {
						RecordBatch recordBatch = new RecordBatch();
						recordBatch.records = recordList;
						SharkFacade.sendShark(13, recordBatch, new CodeRecord(), 0, null);
					}
				}
			}
		} catch (Throwable e) {
		}
	}

	final int pushType;
	final ConchManager owner;
}
