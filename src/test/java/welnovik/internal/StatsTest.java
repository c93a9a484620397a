/*
 * Records one plain action, one action with an int value and one string stat, and waits until all
 * three are stored. It then shows that a failed upload leaves them in place. A later upload sends
 * all three in a single cmd 3651 request and empties the stores. A final step appends a value to a
 * string stat and removes it again.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recorded actions and strings go to the stand-in in one upload, flushed only on success. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    @Test
    public void statsAreUploadedInOneRequestAndFlushedOnlyAfterSuccess() throws Exception {
        TestEnv.start();
        // the start's own upload (the first is always in the window) ends before ours begin
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CardStateStore.getInstance().getLastUploadTime() > 0;
            }
        });
        final StatsReporter stats = StatsReporter.getInstance();
        StatsReporter.reportAction(990001);
        stats.postAction(990002, 7);
        stats.reportStat(990003, "hello");
        // Recording is asynchronous; each entry appears in its store with its type number as the
        // key.
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stats.getActionStorage().get("990001", null) != null
                        && stats.getActionStorage().get("990002", null) != null
                        && stats.getStringStorage().get("990003", null) != null;
            }
        });

        // server down: the upload fails and nothing is flushed
        ServerSocket closed = new ServerSocket(0);
        // Saved so that the finally block can point the SDK back at the running loopback server.
        String server = System.getProperty("kc.server");
        // Binding port 0 and then closing the socket at once leaves a loopback port that refuses
        // connections.
        System.setProperty("kc.server", "127.0.0.1:" + closed.getLocalPort());
        closed.close();
        // The number of uploads the server has seen so far; it is compared again after the failure
        // and after the success.
        int uploads = TestEnv.count(3651);
        try {
            CollectScheduler.uploadCachedData();
            // The round trip uses the same queue, so by the time it returns -1 the upload queued
            // before it has also been tried and failed.
            assertEquals(-1, TestEnv.sharkRoundTrip());
        } finally {
            // Restored even when an assertion fails, because the later steps need to reach the
            // server again.
            System.setProperty("kc.server", server);
        }
        // No new 3651 request reached the server, and both stores still hold their entries.
        assertEquals(uploads, TestEnv.count(3651));
        assertNotNull(stats.getActionStorage().get("990001", null));
        assertNotNull(stats.getStringStorage().get("990003", null));

        // a day later the window is open: one upload with all three, then the stores are flushed
        CardStateStore.getInstance().setLastUploadTime(System.currentTimeMillis() - 86401 * 1000L);
        CollectScheduler.getInstance().scheduleUpload();
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stats.getStringStorage().get("990003", null) == null;
            }
        });
        assertNull(stats.getActionStorage().get("990001", null));
        assertNull(stats.getActionStorage().get("990002", null));
        // Exactly one more 3651 request, which carried all three records.
        assertEquals(uploads + 1, TestEnv.count(3651));
        String upload = "";
        // Keeps the last logged 3651 line; the patterns below match the server's text form of the
        // decoded request.
        for (String line : TestEnv.server.requests()) {
            upload = line.startsWith("cmd:3651 ") ? line : upload;
        }
        assertTrue(upload, upload.matches(".*type=990001, time=\\d+, count=1, intValues=null.*"));
        // count=1 with intValues [7] shows that postAction's value travelled with the action; the
        // string stat has count 0 and its text in strValues.
        assertTrue(upload, upload.matches(".*type=990002, time=\\d+, count=1, intValues=\\[7\\].*"));
        assertTrue(upload, upload.matches(".*type=990003, time=\\d+, count=0, intValues=null, strValues=\\[hello\\].*"));

        // a value appended is stored, and removed again
        stats.appendStatValue(990004, "on");
        // Waits until the stored string for the type ends with the appended value, in the form the
        // store writes it.
        TestEnv.waitFor(() -> stats.getStringStorage().get("990004", "").endsWith("|on$"));
        stats.removeStatValue(990004, "on");
        TestEnv.waitFor(() -> stats.getStringStorage().get("990004", "").isEmpty());
    }
}
