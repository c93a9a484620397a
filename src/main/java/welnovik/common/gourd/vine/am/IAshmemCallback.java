/*
 * Receives events from the shared-memory manager, one RoachEvent per call. Check eventType before
 * casting to a subclass.
 */
package welnovik.common.gourd.vine.am;

import welnovik.common.gourd.vine.am.event.RoachEvent;

public interface IAshmemCallback {
    void onAshmemEvent(RoachEvent roachEvent);
}
