/*
 * Acts as another process by writing FileMessageDispatcher messages to the base process. A
 * force-check message must lead to one check request. A JS-call message must produce an answer on
 * TO_FORE_JS_BACK that carries the original content and a JavaScript callback string. The listener
 * is registered before anything is written, so the answer cannot arrive unheard.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welnovik.internal.FileMessageDispatcher.MessageType;

/** Base side: another process's force check and JS call reach the base process, the answer goes back. */
@RunWith(RobolectricTestRunner.class)
public class CrossProcessBaseTest {

    @Test
    public void forceCheckAndJsCallReachTheBaseProcess() throws Exception {
        TestEnv.start();
        FileMessageDispatcher dispatcher = FileMessageDispatcher.getInstance();
        final List<String> back = new CopyOnWriteArrayList<String>();
        dispatcher.addListener(MessageType.TO_FORE_JS_BACK, new FileMessageDispatcher.MessageListener() {
            public void onMessage(MessageType type, String value) {
                back.add(value);
            }
        });

        // No check request exists yet, so the one awaited next can only come from the force-check
        // message.
        assertEquals(0, TestEnv.count(OrderChecker.CMD_CHECK));
        dispatcher.writeMessage(MessageType.TO_BASE_FORCE_CHECK, "FORE_FORCE_CHECK");
        TestEnv.waitForRequest(OrderChecker.CMD_CHECK);

        JSONObject call = new JSONObject();
        call.put("url", "https://portal.example/page");
        // A bridge invocation of platform with callbackId 7; the callback string checked below
        // must echo that id and carry ret "android".
        call.put("msg", "#js_invoke#{\"sessionId\":\"s1\",\"callbackId\":7,\"funcName\":\"platform\",\"paramStr\":\"\"}");
        // The thread count is taken before the call, so waiting for it to return ensures the work
        // threads the call started have finished before anything is asserted.
        final int threads = workThreads();
        dispatcher.writeMessage(MessageType.TO_BASE_JS_CALL, call.toString());
        TestEnv.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !back.isEmpty() && workThreads() == threads;
            }
        });
        JSONObject answer = new JSONObject(back.get(0));
        assertEquals(call.toString(), answer.getString("content"));
        String js = answer.getString("callbackStr");
        assertTrue(js, js.startsWith("javascript:handleMessageFromTcs('onCallback'"));
        assertTrue(js, js.contains("\"callbackId\":\"7\"") && js.contains("\"ret\":\"android\""));
    }

    /** The bridges' work threads alive now. */
    private static int workThreads() {
        // Counts live threads named webview-work by walking the keys of Thread.getAllStackTraces.
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            count += thread.getName().equals("webview-work") ? 1 : 0;
        }
        return count;
    }
}
