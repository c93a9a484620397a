/*
 * Fits a finally block: nothing close throws can escape, so it cannot replace an exception that is
 * already propagating.
 */
package welnovik.internal;

import android.database.Cursor;

/**
 * Closes a cursor, null or not, without throwing.
 */
public class Cursors {
    public static void close(Cursor cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
        }
    }
}
