package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import welnovik.common.wup.BaseResponse;

/** The stand-in's command list, pulled at start, is applied, reported, cached and throttled. */
@RunWith(RobolectricTestRunner.class)
public class ConchTest {
    /**
     * Thirty-two hex digits in the shape of an MD5 digest, passed as the last value of command
     * 8024 and expected back unchanged in kcsdk_cmd.
     */
    static final String MD5 = "0123456789abcdef0123456789abcdef";

    @Test
    public void pulledCommandsAreAppliedReportedCachedAndThrottled() throws Exception {
        Properties data = TestEnv.data();
        data.setProperty("conch.1", "962|5");
        data.setProperty("conch.2", "2061|1,uc1,86400");
        data.setProperty("conch.3", "6028|welcome");
        data.setProperty("conch.4", "6169|a,b,c");
        data.setProperty("conch.5", "6254|task1,task2");
        data.setProperty("conch.6", "8024|1,update,3900," + MD5);
        // A command with no values; its report is expected to carry 2 instead of 1.
        data.setProperty("conch.7", "6028|");
        data.setProperty("conch.8", "6040|100,http://localhost/act,1");
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
        defaults.edit().putString("kcsdk_vers", "1").commit();
        TestEnv.start(data);

        // the start's delayed pull (11) ends with the batch feedback (13)
        TestEnv.waitForRequest(13);
        // One pull and one batch feedback, so the start issued exactly one pull and sent one
        // feedback for all eight commands.
        assertEquals(1, TestEnv.count(11));
        assertEquals(1, TestEnv.count(13));

        SharedPreferences card = app.getSharedPreferences("kc_card", Context.MODE_PRIVATE);
        // Expected values trace back to the commands: cid 5 from 962|5, enabled, period 86400 and
        // l_uc uc1 from 2061|1,uc1,86400, and limit 100 and active from 6040|100,...,1.
        assertEquals(5, card.getInt("cid", 0));
        assertTrue(card.getBoolean("enabled", false));
        assertEquals(86400L, card.getLong("period", 0));
        assertEquals("welcome", card.getString("text", null));
        assertEquals(100L, card.getLong("limit", 0));
        assertTrue(card.getBoolean("active", false));
        assertEquals("uc1", app.getSharedPreferences("kc_config", Context.MODE_PRIVATE).getString("l_uc", null));
        assertEquals("a,b,c", app.getSharedPreferences("conch_list", Context.MODE_PRIVATE).getString("list", null));
        assertEquals("6254:task1,task2", app.getSharedPreferences("conch_task", Context.MODE_PRIVATE).getString("task_6254", null));
        // The four values of 8024 are each followed by the separator #$@, so the stored string
        // ends with a separator too.
        assertEquals("1#$@update#$@3900#$@" + MD5 + "#$@", defaults.getString("kcsdk_cmd", null));

        // each command reported (21): code/seq -> result, 2 for the one without values
        TreeMap<String, String> reports = new TreeMap<String, String>();
        // In each report line, the result field carries the command code, action carries the seq,
        // and otherCode carries the outcome.
        Pattern p = Pattern.compile("result=(\\d+), action=(\\d+),.*otherCode=(\\d+)");
        for (String line : TestEnv.server.requests()) {
            Matcher m = p.matcher(line);
            // Only command 21 requests count; the TreeMap keys them as code/seq, so toString gives
            // a fixed order.
            if (line.startsWith("cmd:21 ") && m.find()) {
                reports.put(m.group(1) + "/" + m.group(2), m.group(3));
            }
        }
        // Keys sort as strings, so "962/1" comes last because '9' sorts after '8'.
        assertEquals("{2061/2=1, 6028/3=1, 6028/7=2, 6040/8=1, 6169/4=1, 6254/5=1, 8024/6=1, 962/1=1}",
                reports.toString());

        // a second pull inside the throttle (period 86400 s, just set by 2061) sends nothing
        ConchController.getInstance().pullConch(true);
        // One shark round trip gives a pull, had one been sent, time to reach the server before
        // the count is read.
        TestEnv.sharkRoundTrip();
        assertEquals(1, TestEnv.count(11));

        // a listener added later gets the cached record
        final List<ConchRecord> updates = new CopyOnWriteArrayList<ConchRecord>();
        // The listener watches only code 6169 and is added after the record was cached, so the
        // update it gets comes from the cache.
        ConchManager.getInstance().addListener(Arrays.asList(6169), new ConchListener() {
            public void onUpdate(ConchRecord record) {
                updates.add(record);
            }

            public void onReceive(ConchRecord record) {
            }
        });
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !updates.isEmpty();
            }
        });
        assertEquals(6169, updates.get(0).conch.code);
        assertEquals(Arrays.asList("a", "b", "c"),
                BaseResponse.decode(updates.get(0).conch.payload, new StringListRecord()).values);
    }
}
