/*
 * Carries one plug-in record in two forms. fromCursor and getContentValues map it to and from a
 * database row by upper-case column names, and readFrom and writeTo map the same six fields to
 * wire tags 0 to 5. Decoding a pulled list with a GourdItem template goes through newInit, so each
 * element starts from zeros before readFrom fills it.
 */
package welnovik.common.gourd.config;

import android.content.ContentValues;
import android.database.Cursor;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * One plug-in item: a row of the "gourd" table and, with the same fields, the struct the cloud pull
 * hands out. status 3 is ready to run, runType 1 auto-run, operateType 1 download and 2 clean.
 */
public class GourdItem extends BaseResponse {
    public int id;
    public int status;
    public int runType;
    public int operateType;
    public long expiredTime;
    public int priority;

    /**
     * Reads columns by name, so the cursor must contain all six. The cursor is neither moved nor
     * closed here; the caller positions and owns it.
     */
    public static GourdItem fromCursor(Cursor cursor) {
        GourdItem item = new GourdItem();
        item.id = cursor.getInt(cursor.getColumnIndex("ID"));
        item.status = cursor.getInt(cursor.getColumnIndex("STATUS"));
        item.runType = cursor.getInt(cursor.getColumnIndex("RUNTYPE"));
        item.operateType = cursor.getInt(cursor.getColumnIndex("OPERATETYPE"));
        item.expiredTime = cursor.getLong(cursor.getColumnIndex("EXPIREDTIME"));
        item.priority = cursor.getInt(cursor.getColumnIndex("PRIORITY"));
        return item;
    }

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("STATUS", status);
        values.put("RUNTYPE", runType);
        values.put("OPERATETYPE", operateType);
        values.put("EXPIREDTIME", expiredTime);
        values.put("PRIORITY", priority);
        return values;
    }

    /**
     * Returns a concrete instance, so decoding never needs the reflective constructor lookup in
     * BaseResponse.
     */
    public BaseResponse newInit() {
        return new GourdItem();
    }

    public void readFrom(WupInputStream in) {
        // Tags must be read in ascending order because the stream only searches forward. Only id
        // is required: a struct without tag 0 throws IllegalStateException, while a missing later
        // tag keeps the field's current value, zero on a fresh item.
        id = in.read(id, 0, true);
        status = in.read(status, 1, false);
        runType = in.read(runType, 2, false);
        operateType = in.read(operateType, 3, false);
        expiredTime = in.read(expiredTime, 4, false);
        priority = in.read(priority, 5, false);
    }

    public void writeTo(WupOutputStream out) {
        out.write(id, 0);
        out.write(status, 1);
        out.write(runType, 2);
        out.write(operateType, 3);
        out.write(expiredTime, 4);
        out.write(priority, 5);
    }

    public String toString() {
        return "GourdItem{id=" + id + ", status=" + status + ", runType=" + runType + ", operateType="
                + operateType + ", expiredTime=" + expiredTime + ", priority=" + priority + '}';
    }
}
