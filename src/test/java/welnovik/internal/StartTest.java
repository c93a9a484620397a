/*
 * Drives a host's first start and checks its effects in order. Registration must give a guid that
 * the server has handed out, and the delayed pulls must reach the server. The daily order check
 * must wait until the looper clock passes a day. A repeated start must be refused, with no new
 * request and no new callback.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's start registers with the server, tells the host once and runs the delayed work. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startRegistersTellsTheHostOnceAndRunsTheDelayedWork() throws Exception {
        // an upload just happened, so the start's stats stay in the store where the test reads them
        RuntimeEnvironment.getApplication().getSharedPreferences("kc_card", 0).edit()
                .putLong("u_last_time", System.currentTimeMillis()).commit();
        TestEnv.start();
        assertTrue(KcSdkCore.initDone.get());
        // TestEnv.start() has already waited for the init callback, so the guid from registration
        // must be set by now.
        String guid = KingCardManager.getInstance().getGuid();
        assertNotNull(guid);
        assertTrue(TestEnv.server.guids().contains(guid));

        // the delayed work: conch pull (11), cloud pull (2001), adapter fetch (init result "2"),
        // keep-alive (a check a day later)
        TestEnv.waitForRequest(11);
        TestEnv.waitForRequest(2001);
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String stats = String.valueOf(StatsReporter.getInstance().getStringStorage()
                        .get(StatsReporter.toKey(KcSdkCore.EMID_INIT_RESULT), null));
                return stats.contains("|2_1$");
            }
        });
        // Before the clock moves, no order check may have been sent.
        assertEquals(0, TestEnv.count(OrderChecker.CMD_CHECK));
        // 25 hours is 90,000,000 ms of looper time, which is past the one-day delay of the check.
        TestEnv.idle(25 * 3600 * 1000L);
        TestEnv.waitForRequest(OrderChecker.CMD_CHECK);

        // a second start starts nothing: no second registration, no second callback
        assertFalse(KcSdkCore.getInstance().start(RuntimeEnvironment.getApplication(), "00000076kc", "k", "s", null));
        TestEnv.idle(5000);
        // The server still has only the one cmd 1 registration after the refused start.
        assertEquals(1, TestEnv.count(1));
        // initResults holds exactly one true, so the second start fired no callback.
        assertEquals(Arrays.asList(true), TestEnv.initResults);
    }
}
