/*
 * Shared fixture for the Robolectric tests. It builds a StandInServer from data(), points
 * kc.server at its loopback port and gives the shadow TelephonyManager the king IMSI. It then
 * calls KcSdkCore.start and idles until the init callback fires. Every test afterwards reads the
 * static server and initResults. count() and waitForRequest() read the server's request log, while
 * idle() and waitFor() move Robolectric's clock so that delayed work runs. A start method must run
 * before any helper that reads server.
 */
package welnovik.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import dualsim.common.ISimInterface;
import dualsim.common.InitCallback;
import standin.StandInServer;
import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.wup.BaseResponse;

/**
 * Starts the server stand-in and the SDK once per test JVM (each test class runs in its own JVM),
 * the way a host does: KcSdkCore.start with the IMSI of a king card in the SIM.
 */
final class TestEnv {
    static final String KING_IMSI = "460010000000001";
    static final String KING_PHONE = "13800000001";
    static final String PLAIN_PHONE = "13800000002";

    static StandInServer server;
    /**
     * Written from the init callback and read by the test thread, so it is a thread-safe list;
     * StartTest expects exactly one entry in it.
     */
    static final List<Boolean> initResults = new CopyOnWriteArrayList<Boolean>();

    /** The stand-in's data: two cards, the command list, plug-in items and the keys. */
    static Properties data() {
        Properties p = new Properties();
        // Card entries take the form "<1|0>,<productId>,<phone>": the king card is listed under
        // its IMSI with 1, and the plain number is listed under the phone number with 0.
        p.setProperty("card." + KING_IMSI, "1,90," + KING_PHONE);
        p.setProperty("card." + PLAIN_PHONE, "0,0," + PLAIN_PHONE);
        // SharkTest recomputes HMACs with this same secret.
        p.setProperty("secret", "test-secret");
        // The server decrypts IP reports with the same key the SDK encrypts them with.
        p.setProperty("ip.key", IpFreeflowReporter.ENCRYPT_KEY);
        return p;
    }

    static synchronized void start() throws Exception {
        start(data());
    }

    static synchronized void start(Properties data) throws Exception {
        // Only the first call in a JVM starts anything; later calls return at once, whatever data
        // they are given.
        if (server != null) {
            return;
        }
        server = new StandInServer(data);
        System.setProperty("kc.server", "127.0.0.1:" + server.start());
        Application app = RuntimeEnvironment.getApplication();
        // The shadow reports the king IMSI as the subscriber id, as a device holding that SIM
        // would.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(KING_IMSI);
        KcSdkCore.getInstance().start(app, "00000076kc", "test-key", "test-secret", new InitCallback() {
            public void onInitFinished(boolean success) {
                initResults.add(success);
            }
        });
        // Blocks until the init callback has fired, failing after 20 s of real time.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !initResults.isEmpty();
            }
        });
    }

    /** Like start(), with the host's own ISimInterface handed to the 8-argument start. */
    static synchronized void start(ISimInterface sim) throws Exception {
        // Unlike start(Properties), this has no early return: each call builds a fresh server and
        // replaces the one held in server.
        server = new StandInServer(data());
        System.setProperty("kc.server", "127.0.0.1:" + server.start());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(KING_IMSI);
        KcSdkCore.getInstance().start(app, "00000076kc", "test-key", "test-secret", new InitCallback() {
            public void onInitFinished(boolean success) {
                initResults.add(success);
            }
        }, sim, null, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !initResults.isEmpty();
            }
        });
    }

    /** Runs the main looper and moves the clock on, so that delayed work on every looper runs. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles in small steps until the condition holds; fails after 20 s of real time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is real time. Each round also sleeps 20 ms, so at most about 1000 rounds
        // run, and they move the looper clock by up to about 100 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // Moving the clock lets posted delayed work run; the sleep gives the SDK's other
            // threads time to act.
            idle(100);
            Thread.sleep(20);
        }
    }

    /** Waits until the stand-in has seen a request for cmd. */
    static void waitForRequest(final int cmd) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(cmd) > 0;
            }
        });
    }

    static int count(int cmd) {
        int n = 0;
        for (String line : server.requests()) {
            // The trailing space keeps cmd 1 from also counting lines that start "cmd:11 " or
            // "cmd:1156 ".
            if (line.startsWith("cmd:" + cmd + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sends a command the stand-in does not know through the SDK's one shark queue and returns its
     * retCode (-2 answered, -1 server down); every request queued before it is done by then.
     */
    static int sharkRoundTrip() throws Exception {
        // A one-slot array lets the callback hand back retCode; the latch makes that write visible
        // once await returns.
        final int[] ret = new int[1];
        final CountDownLatch done = new CountDownLatch(1);
        // The server's handle has no case for cmd 0, so it logs the request as an unknown command
        // and answers with no body.
        SharkFacade.sendShark(0, null, null, 0, new ISharkCallBack() {
            public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
                ret[0] = retCode;
                done.countDown();
            }
        });
        // A 40 s bound on real time; on a timeout the helper fails the test instead of returning a
        // default.
        assertTrue("no answer", done.await(40, TimeUnit.SECONDS));
        return ret[0];
    }
}
