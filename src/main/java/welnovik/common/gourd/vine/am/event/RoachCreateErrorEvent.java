/*
 * An event of type EVENT_CREATE_ERROR that carries an array of ErrorInfo records. Each record
 * holds a type, a size, an error code and a sub-error code. toString prints every record, which
 * makes the event readable in logs.
 */
package welnovik.common.gourd.vine.am.event;

import java.util.Arrays;

public class RoachCreateErrorEvent extends RoachEvent {
    /**
     * Set through setErrorInfos, which stores the array reference as given. It stays null until
     * set.
     */
    public ErrorInfo[] mErrorInfos;

    public static class ErrorInfo {
        public int err;
        public int size;
        public int subErr;
        public int type;

        public ErrorInfo(int type, int size, int err, int subErr) {
            this.type = type;
            this.size = size;
            this.err = err;
            this.subErr = subErr;
        }

        /**
         * Two objects are equal only when all four int fields match and both have exactly the same
         * class. An instance of a subclass is never equal to a plain ErrorInfo.
         */
        public boolean equals(Object obj) {
            boolean isComp = true;
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ErrorInfo errorInfo = (ErrorInfo) obj;
            if (this.type != errorInfo.type || this.size != errorInfo.size || this.err != errorInfo.err || this.subErr != errorInfo.subErr) {
                isComp = false;
            }
            return isComp;
        }

        public String toString() {
            return "ErrorInfo{type=" + this.type + ", size=" + this.size + ", err=" + this.err + ", subErr=" + this.subErr + '}';
        }
    }

    public void setErrorInfos(ErrorInfo[] infos) {
        this.mErrorInfos = infos;
    }

    public int eventType() {
        return EVENT_CREATE_ERROR;
    }

    public String toString() {
        // Arrays.toString prints "null" when the array has not been set.
        return "CreateErrorEvent{mErrorInfos=" + Arrays.toString(this.mErrorInfos) + '}';
    }
}
