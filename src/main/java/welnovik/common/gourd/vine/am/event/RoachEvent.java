/*
 * Base class for manager events. Each subclass returns one of the constants below from eventType,
 * so a callback can branch on the kind and then cast.
 */
package welnovik.common.gourd.vine.am.event;

public abstract class RoachEvent {
    /**
     * The five codes 0 to 4 are distinct, so a single eventType value identifies one subclass.
     */
    public static final int EVENT_CREATE_ERROR = 3;
    public static final int EVENT_DATA_CHANGED = 0;
    public static final int EVENT_LOCK_AVAILABLE = 1;
    public static final int EVENT_POLL_FD_ERROR = 4;
    public static final int EVENT_SERVER_CHANGED = 2;

    public abstract int eventType();
}
