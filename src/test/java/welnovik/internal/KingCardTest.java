/*
 * Follows card checks from the start through broadcasts and a server outage, watching the check
 * count on the test server, the change listener and getResult. The clock is advanced by hand, and
 * the work looper where checks run is drained so each step completes before its assertions. A
 * repeated result is checked but not reported to the listener, while a SIM change with a new
 * result is. A failed check keeps the stored result and schedules a retry exactly 60 s later. A
 * restarted server starts a fresh request log, so counts begin again from 0.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;
import standin.StandInServer;

/** Checks against the stand-in reach getResult and the listener; broadcasts and failures schedule checks. */
@RunWith(RobolectricTestRunner.class)
public class KingCardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The listener is called off the test thread, so it needs a thread-safe list.
     */
    private final List<OrderCheckResult> heard = new CopyOnWriteArrayList<OrderCheckResult>();

    @Test
    public void checksFillTheResultAndTellTheListenerOnce() throws Exception {
        TestEnv.start();
        KingCardManager.getInstance().registerOnChangeListener(new IKingCardInterface.OnChangeListener() {
            public void onChanged(OrderCheckResult result) {
                heard.add(result);
            }
        });
        // Three seconds lets the start's first check run, giving exactly one check and one
        // notification.
        settle(3000);
        assertEquals(1, TestEnv.count(OrderChecker.CMD_CHECK));
        assertEquals(1, heard.size());
        assertResult(heard.get(0), 1, 90, "138 0000 0001");
        assertResult(KingCardManager.getInstance().getResult(), 1, 90, "138 0000 0001");

        // the same card again after a connectivity change: checked, nothing new heard
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).hasReceiverForIntent(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            }
        });
        broadcast("android.net.conn.CONNECTIVITY_CHANGE");
        assertEquals(2, TestEnv.count(OrderChecker.CMD_CHECK));
        assertEquals(1, heard.size());

        // another SIM, known to the server by the logged-in phone only: a plain card
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460019999999999");
        CardStateStore.getInstance().savePhoneNumber(TestEnv.PLAIN_PHONE);
        broadcast("android.intent.action.SIM_STATE_CHANGED");
        assertEquals(2, heard.size());
        assertResult(heard.get(1), -1, 0, "138 0000 0002");
        assertResult(KingCardManager.getInstance().getResult(), -1, 0, "138 0000 0002");

        // server down: the check fails, the stored card stays, a retry comes 60 s later
        int port = Integer.parseInt(System.getProperty("kc.server").split(":")[1]);
        // The server is stopped before the broadcast so that the check fails. The replacement
        // starts afterwards with the same data.
        TestEnv.server.stop();
        broadcast("android.net.conn.CONNECTIVITY_CHANGE");
        TestEnv.server = new StandInServer(TestEnv.data());
        TestEnv.server.start(port);
        // At 59 s the new server has seen no check. One more second brings the retry, its single
        // check showing it waited 60 s.
        settle(59000);
        assertEquals(0, TestEnv.count(OrderChecker.CMD_CHECK));
        settle(1000);
        assertEquals(1, TestEnv.count(OrderChecker.CMD_CHECK));
        assertEquals(2, heard.size());
        // The retry's result equals the stored one, so heard stays at 2 and kingcard stays -1.
        assertEquals(-1, KingCardManager.getInstance().getResult().kingcard);
    }

    /**
     * The 3 s settle lets the check triggered by the broadcast run before the caller asserts.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        settle(3000);
    }

    /** Moves the clock on and waits until the work looper (where checks run) is idle. */
    private static void settle(long millis) {
        // Clock time alone does not run the work looper's queue, so that looper is idled
        // separately.
        TestEnv.idle(millis);
        shadowOf(ThreadUtil.getWorkLooper()).idle();
    }

    /**
     * Every result here expects operator 1 and an activation URL carrying an "xtel=" parameter.
     */
    private static void assertResult(OrderCheckResult r, int kingcard, int product, String phone) {
        assertEquals(kingcard, r.kingcard);
        assertEquals(product, r.product);
        assertEquals(1, r.operator);
        assertEquals(phone, r.phoneNum);
        assertNotNull(r.activationUrl);
        assertTrue(r.activationUrl, r.activationUrl.contains("xtel="));
    }
}
