/*
 * An event of type EVENT_POLL_FD_ERROR that records where an error happened and its error code,
 * both as plain ints set in the constructor.
 */
package welnovik.common.gourd.vine.am.event;

public class RoachPollFdErrorEvent extends RoachEvent {
    /**
     * These are private instance fields, so the names can be used only inside this class.
     */
    private final int POLL_SERVER = 0;
    private final int POLL_SELECT = 1;
    private final int POLL_WAKE = 2;
    public int error;
    public int where;

    public RoachPollFdErrorEvent(int where, int error) {
        this.where = where;
        this.error = error;
    }

    public int eventType() {
        return EVENT_POLL_FD_ERROR;
    }

    public String toString() {
        return "PollFdErrorEvent{where=" + this.where + ", error=" + this.error + '}';
    }
}
