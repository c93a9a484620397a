/*
 * Starts the SDK with eight plug-in items in the server data and checks how GourdDao sorts them
 * into lists. It also checks how an expired item moves to the clean list. It then works an
 * AbsRtItem through its gap checks, encrypted cache, start and end stats and a record report. The
 * tail covers StateMachine's deferral, RoachUtil's path helpers and the plug-in Log wrapper, each
 * independent of the start.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.ActionI;
import welnovik.common.gourd.config.GourdItem;
import welnovik.common.gourd.utils.RoachUtil;
import welnovik.common.gourd.utils.StateMachine;
import welnovik.common.gourd.vine.rt.AbsRtItem;
import welnovik.common.gourd.vine.rt.CSInfo;
import welnovik.common.gourd.vine.rt.RecInfo;
import welnovik.common.wup.BaseResponse;

/** The plug-in framework the start sets up, with the stand-in's item list. */
@RunWith(RobolectricTestRunner.class)
public class PluginFrameworkTest {
    /**
     * One day in milliseconds, used for expiry times and the collect gap.
     */
    static final long DAY = 24 * 3600 * 1000L;

    /** Items (status,runType,operateType,expiredTime,priority); the clean ones (1, 2) come first. */
    static void start() throws Exception {
        long now = System.currentTimeMillis();
        Properties p = TestEnv.data();
        String[] items = {"3,1,2,%d,150", "3,1,0,%d,150", "3,1,0,%d,150", "3,1,0,%d,50", "3,1,0,%d,0",
            "3,1,0,%d,-50", "1,1,1,%d,30", "3,2,0,%d,30"};
        for (int i = 0; i < items.length; i++) {
            p.setProperty("gourd." + (i + 1), String.format(items[i], i == 1 ? now - DAY : now + DAY));
        }
        TestEnv.start(p);
    }

    /**
     * A null list gives an empty id list. Otherwise ids keep the list's order, which the
     * assertions depend on.
     */
    static List<Integer> ids(List items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object item : items == null ? new ArrayList() : items) {
            ids.add(((GourdItem) item).id);
        }
        return ids;
    }

    /**
     * Polls one string-stats key until its value contains part. A missing value reads "null" and
     * keeps the poll going.
     */
    static void waitFor(final String key, final String part) throws Exception {
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(StatsReporter.getInstance().getStringStorage().get(key, null)).contains(part);
            }
        });
    }

    @Test
    public void pluginFrameworkRunsFromTheStart() throws Exception {
        start();
        final GourdDao dao = GourdDao.getInstance();
        // The start's cleaning is done once item 8 is stored and items 1 and 2 are gone.
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dao.getDataItem(8) != null && dao.getDataItem(1) == null && dao.getDataItem(2) == null;
            }
        });
        // Eight items minus the two cleaned leaves 6.
        assertEquals(6, dao.getCount());
        assertEquals(Arrays.asList(3), ids(dao.getforceLoadItems()));
        // Item 3 (priority 150) is force-loaded, 4 (50) is high, 5 (0) normal and 6 (-50) low.
        // Item 7 (status 1) needs a download, and item 8 (runType 2) is in none of these lists.
        assertEquals(Arrays.asList(4), ids(dao.getHighPriorityAutoRunItems()));
        assertEquals(Arrays.asList(5), ids(dao.getNormalPriorityAutoRunItems()));
        assertEquals(Arrays.asList(6), ids(dao.getLowPriorityAutoRunItems()));
        assertEquals(Arrays.asList(7), ids(dao.getNeedDownloadItems()));
        // The auto-run order puts 7 after the high-priority 3 and 4 but before 5 and 6.
        assertEquals(Arrays.asList(3, 4, 7, 5, 6), ids(dao.getAutoRunItems()));

        GourdItem high = dao.getDataItem(4);
        // Expiring item 4 takes it out of the high list and into the clean list. An empty high
        // list is answered as null.
        high.expiredTime = System.currentTimeMillis() - 1;
        dao.insertOrUpdateDataItem(high);
        assertNull(dao.getHighPriorityAutoRunItems());
        assertEquals(Arrays.asList(4), ids(dao.getCleanItems()));
        dao.deleteDataItem(4);
        assertNull(dao.getDataItem(4));
        assertEquals(5, dao.getCount());

        // an item's gaps, encrypted cache and reports
        AbsRtItem item = new AbsRtItem("plug", new ActionI() {
            public int getVersion() {
                return 7;
            }

            public int getSdkVersion() {
                return 3;
            }
        });
        long now = System.currentTimeMillis();
        // The collect check is false for -1. With the last collect 60 s ago it is true, until a
        // one-day gap makes 60 s too short.
        assertFalse(item.canCollect(-1));
        item.setLastCollectTime(now - 60000);
        assertTrue(item.canCollect(0));
        item.setCollectGap(DAY);
        assertFalse(item.canCollect(0));
        // The report check is false for a report made now and true 20 s later. A report gap of -1
        // makes it false again.
        item.setLastReportTime(now);
        assertFalse(item.canReport(0));
        item.setLastReportTime(now - 20000);
        assertTrue(item.canReport(0));
        item.setReportGap(-1);
        assertFalse(item.canReport(0));

        item.cacheData("cell 4g 13800000001");
        // The cache lands in preferences "rt" under "plug_3", the item name plus its SDK version
        // 3. It is stored without the phone in plain text.
        String raw = RuntimeEnvironment.getApplication().getSharedPreferences("rt", 0).getString("plug_3", null);
        assertNotNull(raw);
        assertFalse(raw.contains("13800000001"));
        assertEquals("cell 4g 13800000001", item.getCacheData());

        // rstart and rend for id 11 add string stats of the form "version;sdkVersion;id", and rend
        // appends ";1" for success. Here version is 7 and sdkVersion is 3.
        item.rstart(11);
        item.rend(11, true);
        waitFor(StatsReporter.toKey(399334), "|7;3;11$");
        waitFor(StatsReporter.toKey(399335), "|7;3;11;1$");

        HashMap record = new HashMap();
        record.put(7, "13800000001");
        final List<Integer> ret = new CopyOnWriteArrayList<Integer>();
        // rt sends report 191 with one record. The callback's retCode 0 and the server's log of
        // its fields confirm the round trip.
        item.rt(new CSInfo(191, new ArrayList(Arrays.asList(new RecInfo(record)))), new ISharkCallBack() {
            public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
                ret.add(retCode);
            }
        });
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !ret.isEmpty();
            }
        });
        assertEquals(Arrays.asList(0), ret);
        assertTrue(TestEnv.server.requests().toString().contains("reportId=191, items=[ReportItem{fields={7=13800000001}}]"));

        // the state machine runs events in its state, deferred ones after the transition
        final List<String> seen = new CopyOnWriteArrayList<String>();
        final StateMachine machine = new StateMachine();
        final StateMachine.State second = machine.new State("second") {
            public void processEvent(Message msg) {
                seen.add("second:" + msg.what + msg.obj);
            }
        };
        StateMachine.State first = machine.new State("first") {
            public void processEvent(Message msg) {
                if (msg.what == 1) {
                    // While in the first state, event 1 is deferred rather than handled. It is
                    // replayed after the transition.
                    machine.deferMessage(msg);
                } else {
                    seen.add("first:" + msg.what);
                    machine.transitionTo(second);
                }
            }
        };
        machine.transitionTo(first);
        machine.sendEvent(1, "x");
        machine.sendEvent(2);
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return seen.size() == 2;
            }
        });
        // Event 2 is handled first, then the deferred event 1 reaches the second state with obj
        // "x", giving "second:1x".
        assertEquals(Arrays.asList("first:2", "second:1x"), seen);
        // getLastState answers the state before the transition, not the current one.
        assertSame(first, machine.getLastState());

        Application app = RuntimeEnvironment.getApplication();
        // The arguments appear in the order (third, first, second), both in the key "2_5_1.dat"
        // and in the directory "tmdual/1/5/2".
        assertEquals("2_5_1.dat", RoachUtil.primaryKey(5, 1, 2));
        assertEquals(new File(app.getFilesDir(), "tmdual/1/5/2").getPath(), RoachUtil.privDir(5, 2, 1));

        // The wrapper writes through Android's Log, so ShadowLog records it as a WARN entry under
        // the same tag.
        welnovik.common.gourd.utils.Log.w("plugTag", "plug-in says hi");
        ShadowLog.LogItem logged = ShadowLog.getLogsForTag("plugTag").get(0);
        assertEquals(Log.WARN, logged.type);
        assertEquals("plug-in says hi", logged.msg);
    }
}
