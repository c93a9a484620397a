/*
 * An event of type EVENT_DATA_CHANGED that lists which ids changed and, for each id, which keys
 * changed.
 */
package welnovik.common.gourd.vine.am.event;

import java.util.Arrays;

public class RoachDataChangedEvent extends RoachEvent {
    /**
     * Stored by reference in setDataChangedItem. It is null until set, and toString then prints
     * null.
     */
    public DataChangedItem[] mWhich;

    public static class DataChangedItem {
        public int id;
        public String[] keys;

        public DataChangedItem(int id, String[] keys) {
            this.id = id;
            this.keys = keys;
        }

        public String toString() {
            return "DataChangedItem{mId=" + this.id + ", mKeys=" + Arrays.toString(this.keys) + '}';
        }
    }

    public void setDataChangedItem(DataChangedItem[] which) {
        this.mWhich = which;
    }

    public int eventType() {
        return EVENT_DATA_CHANGED;
    }

    public String toString() {
        return "DataChangedEvent{mWhich=" + Arrays.toString(this.mWhich) + '}';
    }
}
