/*
 * An event of type EVENT_LOCK_AVAILABLE that carries LockInfo records, each pairing an id with a
 * file descriptor number.
 */
package welnovik.common.gourd.vine.am.event;

import java.util.Arrays;

public class RoachLockAvailEvent extends RoachEvent {
    public LockInfo[] mLockInfos;

    public static class LockInfo {
        public int fd;
        public int id;

        public LockInfo(int id, int fd) {
            this.id = id;
            this.fd = fd;
        }

        /**
         * Two objects are equal only when both id and fd match and the classes are exactly the
         * same.
         */
        public boolean equals(Object obj) {
            boolean isComp = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            LockInfo lockInfo = (LockInfo) obj;
            if (this.id != lockInfo.id || this.fd != lockInfo.fd) {
                isComp = false;
            }
            return isComp;
        }

        public String toString() {
            return "LockInfo{id=" + this.id + ", fd=" + this.fd + '}';
        }
    }

    /**
     * Stores the array reference as given. toString prints null if it was never set.
     */
    public void setLockInfos(LockInfo[] infos) {
        this.mLockInfos = infos;
    }

    public int eventType() {
        return EVENT_LOCK_AVAILABLE;
    }

    public String toString() {
        return "LockAvailEvent{mLockInfos=" + Arrays.toString(this.mLockInfos) + '}';
    }
}
