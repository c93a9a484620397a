/*
 * Coordinates conch traffic. requestConch sends command 11 for one type, and a PushCallback built
 * with this manager and that type handles the reply. cacheConch and getConch keep the latest
 * ConchRecord per type, and addListener and removeListener keep ConchListener lists per type.
 * reportConch and uploadRecords send statistics as commands 21 and 3651, but only when SharkFacade
 * has a shark queue. Sends are asynchronous, and the network methods swallow every Throwable, so
 * callers never see a failure.
 */
package welnovik.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import welnovik.common.gourd.utils.Log;

/**
 * Process-wide singleton holding the conch cache and the per-type listener lists. The listener map
 * is guarded by lock.
 */
public class ConchManager {
    private static ConchManager instance;
    /**
     * ConcurrentHashMap, so cache reads and writes need no lock. It rejects null keys and values.
     */
    private Map conchCache = new ConcurrentHashMap();
    /**
     * A plain HashMap from an Integer type to a List of listeners. Every access, including from
     * other classes in the package, has to hold lock.
     */
    Map listeners = new HashMap();
    /**
     * volatile, so a clear done on PushCallback's thread is seen by the next requestConch.
     */
    volatile boolean requesting = false;
    Object lock = new Object();

    private ConchManager() {
    }

    public static ConchManager getInstance() {
        // The outer test skips the lock once an instance exists, and the inner test stops two
        // waiting threads from both constructing one.
        if (instance == null) {
            synchronized (ConchManager.class) {
                if (instance == null) {
                    instance = new ConchManager();
                }
            }
        }
        return instance;
    }

    /**
     * conch may be null for an empty batch, which leaves type and flag at their defaults. Any
     * exception yields null.
     */
    final ConchFeedback toRecord(long startTime, long endTime, ConchData conch, int result) {
        ConchFeedback feedback;
        try {
            feedback = new ConchFeedback();
            feedback.startTime = startTime;
            feedback.endTime = endTime;
            if (conch != null) {
                feedback.conchType = conch.code;
                feedback.conchFlag = conch.seq;
            }
            feedback.result = result;
        } catch (Throwable e) {
            feedback = null;
        }
        return feedback;
    }

    /**
     * Only one request is in flight at a time: requesting is set here and cleared by PushCallback.
     * Calls are also dropped while throttled or when there is no queue, and errors are swallowed.
     */
    public void requestConch(int conchType) {
        try {
            // There are three gates: no request in flight, ConchThrottle allowing this type, and a
            // shark queue existing. Failing any of them returns silently.
            if (!this.requesting
                    && ConchThrottle.canRequest(conchType)) {
                // With no queue, requesting stays false, so a later call can try again.
                if (SharkFacade.hasSharkQueue()) {
                    // Set before sending, so another call made during the send is rejected.
                    this.requesting = true;
                    ConchRequest request = new ConchRequest();
                    request.conchType = conchType;
                    SharkFacade.sendShark(11,
                            request, new ListResponse(), 0,
                            new PushCallback(this, conchType));
                }
            }
        } catch (Throwable e) {
        }

    }

    /**
     * The int key autoboxes to Integer, matching the lookup in getConch. A null record makes
     * ConcurrentHashMap throw, and the exception is logged.
     */
    public void cacheConch(int conchType, ConchRecord record) {
        try {
            // Replaces any earlier record for the type, so only the latest one is kept.
            this.conchCache.put(conchType, record);
        } catch (Throwable e) {
            Log.e("ConchService", e);
        }
    }

    /**
     * Types with no list are ignored. An emptied list stays in the map.
     */
    public void removeListener(int i, ConchListener listener) {
        synchronized (lock) {
            // i autoboxes to Integer, the key type addListener uses. Removing a listener that is
            // not in the list changes nothing.
            if (listeners.containsKey(i)) {
                List listenerList = (List) listeners.get(i);
                listenerList.remove(listener);
            }
        }
    }

    /**
     * The code goes into one field chosen by errorType: 1 into errorCode, 2 into retCode, anything
     * else into otherCode. It is sent as a one-item list.
     */
    public void reportConch(long requestTimestamp, long conchTimestamp, int result, int action, int errorType, int errorCode) {
        try {
            // requestTimestamp becomes firstTime and conchTimestamp becomes lastTime.
            // ConchStatRecord leaves both off the wire when they are 0.
            ConchStatRecord statRecord = new ConchStatRecord();
            statRecord.firstTime = requestTimestamp;
            statRecord.lastTime = conchTimestamp;
            statRecord.result = result;
            statRecord.action = action;
            statRecord.errorType = errorType;
            // For example, errorType 2 with errorCode -5 sets retCode to -5 and leaves errorCode
            // and otherCode at 0, while errorType 7 puts -5 in otherCode.
            switch (errorType) {
                case 1:
                    statRecord.errorCode = errorCode;
                    break;
                case 2:
                    statRecord.retCode = errorCode;
                    break;
                case 3:
                default:
                    statRecord.otherCode = errorCode;
                    break;
            }
            ItemListStruct itemListStruct = new ItemListStruct();
            itemListStruct.items = new ArrayList();
            itemListStruct.items.add(statRecord);
            // The record is built before the queue check, so without a queue it is dropped and not
            // kept for later.
            if (SharkFacade.hasSharkQueue()) {
                SharkFacade.sendShark(21,
                        itemListStruct, new StatusRecord(), 0,
                        new ReportCallback(this));
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Null or empty input sends nothing. A non-ItemStorage element throws, the exception is
     * swallowed, and nothing is sent.
     */
    public void uploadRecords(ArrayList itemStorage) {
        try {
            if (itemStorage != null && itemStorage.size() > 0) {
                ConchUploadRequest request = new ConchUploadRequest();
                request.items = new ArrayList();
                // Copies into a new list with a cast per element, so the request owns its list
                // while sharing the ItemStorage objects.
                Iterator iterator = itemStorage.iterator();
                while (iterator.hasNext()) {
                    ItemStorage iStorage = (ItemStorage) iterator.next();
                    request.items.add(iStorage);
                }
                if (request.items.size() > 0) {
                    if (SharkFacade.hasSharkQueue()) {
                        // Unlike the other sends, no reply holder is passed here. UploadCallback
                        // receives the outcome.
                        SharkFacade.sendShark(3651,
                                request, null, 0, new UploadCallback(this));
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Adds the listener once per type, then replays cached records to it on the executor. Type -1
     * is the fallback that PushCallback uses.
     */
    public void addListener(List types, ConchListener listener) {
        synchronized (this.lock) {
            try {
                // types must hold Integer elements. Any other element throws ClassCastException,
                // which the catch swallows, so the types before it stay registered and no cache
                // replay is queued.
                Iterator iterator = types.iterator();
                while (iterator.hasNext()) {
                    List arrayList;
                    Integer type = (Integer) iterator.next();
                    if (this.listeners.containsKey(type)) {
                        arrayList = (List) this.listeners.get(type);
                        if (!arrayList.contains(listener)) {
                            arrayList.add(listener);
                            // The list was changed in place, so putting the same object back
                            // leaves the map as it was.
                            this.listeners.put(type, arrayList);
                        } else {
                            // A type that already has this listener is skipped, so calling twice
                            // never adds the listener twice.
                            continue;
                        }
                    } else {
                        // For example, types [5, -1] on an empty map create two single-element
                        // lists.
                        arrayList = new ArrayList();
                        arrayList.add(listener);
                        this.listeners.put(type, arrayList);
                    }
                }
                // Queued while lock is held. ListenerNotifier does not take lock itself.
                TaskExecutor.getInstance()
                        .execute(new ListenerNotifier(this, listener, types), "load_cache");
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null when nothing is cached for the type.
     */
    public ConchRecord getConch(int conchType) {
        ConchRecord cacheRecord = null;
        try {
            // The cast holds because cacheConch accepts only ConchRecord values and the map is
            // private.
            cacheRecord = (ConchRecord) this.conchCache.get(Integer.valueOf(conchType));
        } catch (Throwable e) {
            Log.e("ConchService", e);
        }
        return cacheRecord;
    }
}
