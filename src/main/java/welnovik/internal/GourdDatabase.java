/*
 * Opens gourd.db at version 1 through SQLiteOpenHelper, creates the gourd table the first time the
 * file is opened, and offers thin wrappers over query, rawQuery, insert, update and delete. Reads
 * use getReadableDatabase and writes use getWritableDatabase, both handed out by the same helper.
 * The single instance is built lazily from SdkEnv's app context, so SdkEnv must be set up before
 * first use. Callers own every Cursor that is returned and must close it.
 */
package welnovik.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plug-in items' SQLite database: one table "gourd" with the columns GourdDao queries.
 */
public class GourdDatabase extends SQLiteOpenHelper {
    private static GourdDatabase instance;

    private GourdDatabase(Context context) {
        super(context, "gourd.db", null, 1);
    }

    /**
     * synchronized so two threads cannot each build a helper for the same file.
     */
    public static synchronized GourdDatabase getInstance() {
        if (instance == null) {
            instance = new GourdDatabase(SdkEnv.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE gourd (ID INTEGER PRIMARY KEY, STATUS INTEGER, RUNTYPE INTEGER,"
                + " OPERATETYPE INTEGER, EXPIREDTIME INTEGER, PRIORITY INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor queryWhere(String table, String selection, String[] args) {
        return getReadableDatabase().query(table, null, selection, args, null, null, null);
    }

    public Cursor query(String table, String[] columns, String selection, String[] args,
                        String groupBy, String having, String orderBy) {
        return getReadableDatabase().query(table, columns, selection, args, groupBy, having, orderBy);
    }

    /**
     * Takes no bind arguments, so any values must already be written into sql.
     */
    public Cursor rawQuery(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    /**
     * Returns the number of rows changed, 0 when where matches none.
     */
    public int update(String table, ContentValues values, String where, String[] args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public long insert(String table, ContentValues values) {
        // ID is the primary key, so inserting an ID that already exists fails, and insert then
        // returns -1.
        return getWritableDatabase().insert(table, null, values);
    }

    public int delete(String table, String where, String[] args) {
        return getWritableDatabase().delete(table, where, args);
    }
}
