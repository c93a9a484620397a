package welnovik.internal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import welnovik.common.gourd.config.GourdItem;
import welnovik.common.gourd.utils.Log;

public class GourdDao {
    private static volatile GourdDao instance;
    /**
     * Returns null rather than an empty list when no row was read, so callers must null-check. If
     * reading throws partway, the rows read so far are still returned.
     */
    private List readItems(Cursor cursor) {
        List dataItems = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                dataItems.add(GourdItem.fromCursor(cursor));
            }
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        }
        // An empty result becomes null. Callers therefore cannot tell "no match" from "nothing
        // could be read".
        if (dataItems.size() == 0) {
            dataItems = null;
        }
        return dataItems;
    }

    /**
     * Double-checked locking. The volatile field makes sure a thread that skips the lock sees a
     * fully built instance.
     */
    public static GourdDao getInstance() {
        if (instance == null) {
            synchronized (GourdDao.class) {
                if (instance == null) {
                    instance = new GourdDao();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    /**
     * Returns the first row with a matching ID, or null when there is none or the query fails. The
     * cursor is closed on every path.
     */
    public GourdItem getDataItem(int id) {
        GourdItem gourdItem = null;
        Cursor cursor = null;
        Log.i("GourdDao", "getDataItem-id:[" + id + "]");
        try {
            String table = "gourd";
            String selection = "ID=?";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = "" + id;

            cursor = GourdDatabase.getInstance().queryWhere(table, selection, selectionArgs);
            if (cursor != null) {
                List gourdItems = readItems(cursor);
                if (gourdItems != null && gourdItems.size() > 0) {
                    gourdItem = (GourdItem) gourdItems.get(0);
                }
            }

            Log.i("GourdDao", "getDataItem-item:[" + gourdItem + "]");
        } catch (Throwable e) {
            Log.i("GourdDao", "e:[" + e + "]");
        } finally {
            Cursors.close(cursor);
        }
        return gourdItem;
    }

    public void updateDataItem(GourdItem gourdItem) {
        Log.i("GourdDao", "updateDataItem:[" + gourdItem + "]");
        try {
            // The WHERE clause is built from the int id. A null gourdItem throws here, and the
            // exception is caught and only logged.
            GourdDatabase.getInstance().update("gourd", gourdItem.getContentValues(), "ID=" + gourdItem.id, null);
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        }
    }

    public void insertOrUpdateDataItem(GourdItem gourdItem) {
        Log.i("GourdDao", "insertOrUpdateDataItem:[" + gourdItem + "]");
        try {

            // A failed lookup also returns null, so a query error here leads to an insert attempt
            // rather than an update.
            if (getDataItem(gourdItem.id) == null) {
                GourdDatabase.getInstance().insert("gourd", gourdItem.getContentValues());
            } else {
                updateDataItem(gourdItem);
            }
            // Re-reads the row only to log its stored state, which costs one extra query per call.
            Log.i("GourdDao", "insertOrUpdateDataItem after[" + getDataItem(gourdItem.id) + "]");
        } catch (Throwable e) {
            Log.i("GourdDao", "e:[" + e + "]");
        }
    }


    public void insertOrUpdateItems(List gourdItems) {
        // A null or empty list is a no-op.
        if (gourdItems == null || gourdItems.size() == 0) {
            return;
        }
        Iterator it = gourdItems.iterator();
        while (it.hasNext()) {
            // insertOrUpdateDataItem catches its own errors, so one failing item does not stop the
            // rest of the list.
            insertOrUpdateDataItem((GourdItem) it.next());

        }
    }

    public void deleteDataItem(int id) {
        Log.i("GourdDao", "deleteDataItem-id:[" + id + "]");
        try {
            // Deleting an ID that does not exist affects no rows and raises nothing.
            GourdDatabase.getInstance().delete("gourd", "ID=" + id, null);
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        }
    }

    public List getAutoRunItems() {
        Cursor cursor = null;
        List gourdItems = null;
        try {
            String selectionArgs[] = new String[3];
            selectionArgs[0] = "" + "1";
            selectionArgs[1] = "" + "2";
            selectionArgs[2] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            // Unlike the band queries, this has no STATUS condition, so it returns every live
            // RUNTYPE 1 row in all priority bands.
            cursor = db.query("gourd", null, "RUNTYPE=? and OPERATETYPE!=? and EXPIREDTIME>=?",
                    selectionArgs, null, null, "PRIORITY desc");

            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getAutoRunItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);
        }
        return gourdItems;
    }

    public List getHighPriorityAutoRunItems() {
        Cursor cursor = null;
        List gourdItems = null;
        try {
            // PRIORITY bands: force >=100, high 20..99, normal -20..19, low below -20. Each is
            // sorted highest first.
            String selection = "STATUS=? and RUNTYPE=? and OPERATETYPE!=? and EXPIREDTIME>=? and PRIORITY>=20 and PRIORITY<100";
            String selectionArgs[] = new String[4];
            selectionArgs[0] = "" + "3";
            selectionArgs[1] = "" + "1";
            selectionArgs[2] = "" + "2";
            selectionArgs[3] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.query("gourd", null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getHighPriorityAutoRunItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);
        }
        return gourdItems;
    }

    public List getNormalPriorityAutoRunItems() {
        Cursor cursor = null;
        List gourdItems = null;
        try {
            String selectionArgs[] = new String[4];
            selectionArgs[0] = "" + "3";
            selectionArgs[1] = "" + "1";
            selectionArgs[2] = "" + "2";
            selectionArgs[3] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            String selection = "STATUS=? and RUNTYPE=? and OPERATETYPE!=? and EXPIREDTIME>=? and PRIORITY>=-20 and PRIORITY<20";
            cursor = db.query("gourd", null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getNormalPriorityAutoRunItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);
        }
        return gourdItems;
    }

    public List getLowPriorityAutoRunItems() {
        Cursor cursor = null;
        List gourdItems = null;
        try {
            String selection = "STATUS=? and RUNTYPE=? and OPERATETYPE!=? and EXPIREDTIME>=? and PRIORITY<-20";
            String selectionArgs[] = new String[4];
            selectionArgs[0] = "" + "3";
            selectionArgs[1] = "" + "1";
            selectionArgs[2] = "" + "2";
            selectionArgs[3] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.query("gourd", null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getLowPriorityAutoRunItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);
        }
        return gourdItems;
    }

    public List getNeedDownloadItems() {
        Cursor cursor = null;
        List gourdItems = null;
        try {
            // Filters on STATUS 1 or 2 and OPERATETYPE 1, with no RUNTYPE condition, so rows of
            // any run type can be selected.
            String selection = "(STATUS=? or STATUS=?) and OPERATETYPE=? and EXPIREDTIME>=?";
            String selectionArgs[] = new String[4];
            selectionArgs[0] = "" + "1";
            selectionArgs[1] = "" + "2";
            selectionArgs[2] = "" + "1";
            selectionArgs[3] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.query("gourd", null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getNeedDownloadItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            // Closes the cursor inline instead of through Cursors.close, and logs any error raised
            // by close.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    Log.i("GourdDao", "e:[" + throwable + "]");
                }
            }
        }
        return gourdItems;
    }

    public List getforceLoadItems() {
        String table = "gourd";
        Cursor cursor = null;

        List gourdItems = null;
        try {
            String selection = "STATUS=? and RUNTYPE=? and OPERATETYPE!=? and EXPIREDTIME>=? and PRIORITY>=100";
            String selectionArgs[] = new String[4];
            selectionArgs[0] = "" + "3";
            selectionArgs[1] = "" + "1";
            selectionArgs[2] = "" + "2";
            selectionArgs[3] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.query(table, null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                // Logs the raw row count before reading, so it can be compared with the size
                // logged after readItems.
                Log.i("GourdDao", "getforceLoadItems- cursorsize:[" + cursor.getCount() + "]");
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getforceLoadItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);

        }
        return gourdItems;
    }

    public List getCleanItems() {
        String table = "gourd";
        Cursor cursor = null;

        List gourdItems = null;
        try {
            // Selects rows the auto-run queries exclude: OPERATETYPE 2, or EXPIREDTIME strictly
            // before now. A row expiring exactly at the current millisecond still counts as live.
            String selection = "OPERATETYPE=? or EXPIREDTIME<?";
            String selectionArgs[] = new String[2];
            selectionArgs[0] = "" + "2";
            selectionArgs[1] = "" + System.currentTimeMillis();
            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.query(table, null, selection, selectionArgs, null, null, "PRIORITY desc");
            if (cursor != null) {
                gourdItems = readItems(cursor);
            }
            Log.i("GourdDao", "getCleanItems-size:[" + (gourdItems != null ? gourdItems.size() : 0) + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable) {
                    Log.i("GourdDao", "e:[" + throwable + "]");
                }
            }

        }

        return gourdItems;
    }

    public int getCount() {
        Cursor cursor = null;
        String table = "gourd";
        int count = 0;
        try {
            StringBuilder sb = new StringBuilder(120);
            sb.append("SELECT COUNT(*) FROM ").append(table);

            GourdDatabase db = GourdDatabase.getInstance();
            cursor = db.rawQuery(sb.toString());
            // Yields 0 both for an empty table and for a failed query.
            if (cursor != null && cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
            Log.i("GourdDao", "getCount-size:[" + count + "]");
        } catch (Throwable throwable) {
            Log.i("GourdDao", "e:[" + throwable + "]");
        } finally {

            Cursors.close(cursor);

        }
        return count;
    }
}
