/*
 * Sends the page's two stats functions and checks that their values reach StatsReporter's string
 * and action stores. It then checks how onJsConfirm treats an event message and a plain confirm,
 * and how an unknown function is answered. It waits for the start's upload to finish first,
 * because that upload clears the stores and could erase the new entries.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's stats land in StatsReporter's stores; events; an unknown function. */
@RunWith(RobolectricTestRunner.class)
public class JsStatsEventsTest {

    @Test
    public void statsEventsAndUnknownFunctions() throws Exception {
        TestEnv.start();
        // the start's upload clears the stores on its answer: let it finish first
        TestEnv.waitFor(() -> CardStateStore.getInstance().getLastUploadTime() > 0);
        JsPage page = new JsPage();

        // Both functions answer "0" at once, while storing happens later, so the stores are polled
        // below.
        assertEquals("0", page.ret("stringEmid", "{\"emid\":500001,\"values\":[\"a\",\"b\"]}"));
        assertEquals("0", page.ret("actionEmid", "{\"emid\":500002,\"errCode\":7}"));
        // String.valueOf turns a missing entry into "null", so the suffix test just fails and
        // polling continues instead of throwing. Only suffixes are compared because the start of
        // each stored value is not fixed by the test.
        TestEnv.waitFor(() -> String.valueOf(StatsReporter.getInstance().getStringStorage().get("500001", null)).endsWith("|a,b$")
                && String.valueOf(StatsReporter.getInstance().getActionStorage().get("500002", null)).endsWith("&1&7;"));

        // A "#js_on#" event is claimed with true even though it produces no answer to wait for.
        assertTrue(page.activation.onJsConfirm(JsPage.PAGE, "#js_on#{\"sessionId\":\"s1\",\"eventName\":\"onShow\"}"));
        // Text without a known prefix is declined with false, leaving the confirm to the host.
        assertFalse(page.activation.onJsConfirm(JsPage.PAGE, "plain confirm"));
        JSONObject error = page.call("noSuchFunction", "{}");
        assertEquals("-1", error.getString("ret"));
        // An unknown function gets ret "-1" and the err_msg "system:function_not_exist" rather
        // than an exception.
        assertEquals("system:function_not_exist", error.getString("err_msg"));
    }
}
