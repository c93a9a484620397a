/*
 * An event of type EVENT_SERVER_CHANGED with no payload; the type alone tells the callback what
 * happened.
 */
package welnovik.common.gourd.vine.am.event;

public class RoachServerChangedEvent extends RoachEvent {
    public int eventType() {
        return EVENT_SERVER_CHANGED;
    }
}
