/*
 * Calls OrderCheckReporter directly and reads the command 4060 requests the test server logged. It
 * also checks the last-report record in CardStateStore, which shows when a report's success was
 * stored. An exact repeat of the previous report is not sent, while a different one is. A saved
 * daily record is sent again by reportDaily with its field 10 raised by 10. The start's own
 * delayed work is drained first so its report cannot be mistaken for one of these.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order-check results go to the stand-in (4060) unless they repeat; the daily record is re-reported. */
@RunWith(RobolectricTestRunner.class)
public class OrderCheckReportTest {

    @Test
    public void reportsOnceSuppressesTheRepeatAndReReportsTheDailyRecord() throws Exception {
        TestEnv.start();
        TestEnv.idle(5000); // the start's own delayed work (its daily report finds no record)
        // Moving the clock does not run the work looper's queue, so it is idled too before
        // counting.
        shadowOf(ThreadUtil.getWorkLooper()).idle();
        assertEquals(0, TestEnv.count(4060));

        OrderCheckReporter.reportOrderCheck(true, 0, TestEnv.KING_PHONE, TestEnv.KING_IMSI, 0, false);
        // Waiting for the record to name the first phone ensures the repeat below is compared with
        // a completed first report.
        waitForReports(1, TestEnv.KING_PHONE);
        OrderCheckReporter.reportOrderCheck(true, 0, TestEnv.KING_PHONE, TestEnv.KING_IMSI, 0, false);
        OrderCheckReporter.reportOrderCheck(false, 0, TestEnv.PLAIN_PHONE, null, 1, false);
        // Three reports were requested but only two arrive, because the identical second one is
        // suppressed.
        List<String> sent = waitForReports(2, TestEnv.PLAIN_PHONE);
        // A null IMSI leaves field 12 out of the second report, and the last argument (0 or 1)
        // appears as field 10.
        assertTrue(sent.get(0), sent.get(0).contains("{7=13800000001, 8=0, 9=1, 10=0, 12=460010000000001}"));
        assertTrue(sent.get(1), sent.get(1).contains("{7=13800000002, 8=0, 9=0, 10=1}"));

        // a check's daily record, reported again by the daily report with db + 10
        DailyReporter.saveDailyRecord(false, CardInfo.ERROR_SERVER, null, "460019999999999", 0);
        DailyReporter.reportDaily();
        sent = waitForReports(3, "460019999999999");
        // CardInfo.ERROR_SERVER shows as 8=-3, and the saved 0 comes back as 10=10. With no phone
        // there is no field 7.
        assertTrue(sent.get(2), sent.get(2).contains("{8=-3, 9=0, 10=10, 12=460019999999999}"));
    }

    /** Waits until n reports arrived and the last one's success was recorded; returns them. */
    private static List<String> waitForReports(final int n, final String last) throws Exception {
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                String record = CardStateStore.getInstance().getLastRecord();
                return TestEnv.count(4060) >= n && record != null && record.contains(last);
            }
        });
        List<String> reports = new ArrayList<String>();
        for (String line : TestEnv.server.requests()) {
            if (line.startsWith("cmd:4060 ")) {
                reports.add(line);
            }
        }
        assertEquals(n, reports.size());
        return reports;
    }
}
