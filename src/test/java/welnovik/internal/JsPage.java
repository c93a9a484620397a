/*
 * Plays the host page of the SDK's activation interface: it registers itself as the interface's
 * callback and records every URL the SDK asks it to load. call builds a "#js_invoke#" message with
 * a new callbackId, hands it to onJsConfirm, then polls the recorded URLs until an "onCallback"
 * message with that id appears. Answers arrive as javascript:handleMessageFromTcs('kind', 'json')
 * URLs. messages and scriptString undo the percent and string-literal escaping to recover the
 * JSON. The odd SESSION id makes any escaping error surface as a failed quote check or a sessionId
 * mismatch.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import dualsim.common.IKcActivationInterface;

/**
 * A host page over the SDK's activation interface: sends "#js_invoke#" messages through
 * onJsConfirm and keeps what the SDK asks it to load.
 */
final class JsPage implements IKcActivationInterface.Callback {
    static final String PAGE = "https://page.example/";
    /** A session id that a script string must escape: a quote, a backslash and a percent escape. */
    static final String SESSION = "s'1\\%41";
    /**
     * loadUrl may add entries from SDK threads while messages iterates. A copy-on-write list
     * avoids concurrent-modification failures during that polling.
     */
    final List<String> loaded = new CopyOnWriteArrayList<String>();
    final IKcActivationInterface activation;
    /**
     * Ids start at 1 and rise per call, so each answer can be matched to its own call.
     */
    private int nextId;

    JsPage() {
        activation = KingCardManager.getInstance().generateActivationInterface(RuntimeEnvironment.getApplication());
        activation.setCallback(this);
    }

    public void loadUrl(String url) {
        loaded.add(url);
    }

    /** Invokes func (params may be null) and waits for the answer carrying its callbackId. */
    JSONObject call(String func, Object params) throws Exception {
        // The id is compared as a string because optString turns a numeric or string callbackId in
        // the answer into the same text.
        final String id = String.valueOf(++nextId);
        // org.json's put with a null value removes the key, so null params leave "paramStr" out of
        // the message entirely.
        JSONObject msg = new JSONObject().put("sessionId", SESSION).put("callbackId", nextId)
                .put("funcName", func).put("paramStr", params == null ? null : params.toString());
        // onJsConfirm must claim the "#js_invoke#" message by returning true, otherwise no answer
        // is expected.
        assertTrue(activation.onJsConfirm(PAGE, "#js_invoke#" + msg));
        TestEnv.waitFor(() -> answer(id) != null);
        JSONObject answer = answer(id);
        assertEquals(SESSION, answer.getString("sessionId"));
        return answer;
    }

    /** The "ret" of a successful answer (err_msg "ok"). */
    String ret(String func, Object params) throws Exception {
        JSONObject answer = call(func, params);
        // func is the assertion message, so a failing answer names the function that failed.
        assertEquals(func, "ok", answer.getString("err_msg"));
        return answer.getString("ret");
    }

    private JSONObject answer(String callbackId) throws Exception {
        for (JSONObject o : messages("onCallback")) {
            // The first answer with a matching id wins. Ids are unique within one page, so only
            // one should exist.
            if (callbackId.equals(o.optString("callbackId"))) {
                return o;
            }
        }
        return null;
    }

    /** The JSON payloads of javascript:handleMessageFromTcs('<kind>', '<json>') loads. */
    List<JSONObject> messages(String kind) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String prefix = "javascript:handleMessageFromTcs('" + kind + "', '";
        for (String url : loaded) {
            // The prefix and the closing "')" are stripped, which is why url.length() - 2 ends the
            // literal.
            if (url.startsWith(prefix) && url.endsWith("')")) {
                list.add(new JSONObject(scriptString(url.substring(prefix.length(), url.length() - 2))));
            }
        }
        return list;
    }

    /** What the page's script gets from a '...' literal in a javascript: URL, which is percent-decoded first. */
    private static String scriptString(String literal) {
        StringBuilder url = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            boolean escape = literal.charAt(i) == '%' && i + 3 <= literal.length()
                    && literal.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}");
            url.append(escape ? (char) Integer.parseInt(literal.substring(i + 1, i + 3), 16) : literal.charAt(i));
            i += escape ? 2 : 0;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // An unescaped quote would end the script's literal early. A character after a
            // backslash skips this test, so "\'" is accepted.
            assertTrue("the quote ends the string early: " + literal, c != '\'');
            if (c == '\\' && url.charAt(++i) == 'x') {
                out.append((char) Integer.parseInt(url.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.append(url.charAt(i));
            }
        }
        return out.toString();
    }
}
