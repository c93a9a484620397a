package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Free-flow IPs go to the stand-in over HTTPS, encrypted, ten per batch. */
@RunWith(RobolectricTestRunner.class)
public class IpReportTest {

    @Test
    public void twelveIpsGoInTwoEncryptedBatches() throws Exception {
        TestEnv.start();
        String oldUrl = IpFreeflowReporter.IP_FREEFLOW_URL;
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // startHttp(true) starts the HTTPS server and returns its port.
        IpFreeflowReporter.IP_FREEFLOW_URL = "https://127.0.0.1:" + TestEnv.server.startHttp(true) + "/ipfreeflow";
        HttpsURLConnection.setDefaultSSLSocketFactory(TestEnv.server.clientContext().getSocketFactory());
        Set<String> ips = new HashSet<String>();
        // Twelve addresses give one full batch of ten plus a batch of two.
        for (int i = 1; i <= 12; i++) {
            ips.add("127.0.0." + i);
        }
        try {
            IpFreeflowReporter.reportIps(ips);
            TestEnv.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return TestEnv.server.ipReports().size() >= 2;
                }
            });
        } finally {
            IpFreeflowReporter.IP_FREEFLOW_URL = oldUrl;
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
        }
        // each decrypted report is "<millis>;ip;ip..."
        List<Integer> sizes = new ArrayList<Integer>();
        Set<String> sent = new HashSet<String>();
        for (String report : TestEnv.server.ipReports()) {
            List<String> parts = Arrays.asList(report.split(";"));
            // The first part must parse as a long, or NumberFormatException fails the test.
            Long.parseLong(parts.get(0));
            sizes.add(parts.size() - 1);
            sent.addAll(parts.subList(1, parts.size()));
        }
        // Batches may arrive in either order, so sizes are sorted before comparing.
        sizes.sort(null);
        assertEquals(Arrays.asList(2, 10), sizes);
        assertEquals(ips, sent);
        // No networkHook log entry may name the twelfth address.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("networkHook")) {
            assertFalse(item.msg, item.msg.contains("127.0.0.12"));
        }
    }
}
