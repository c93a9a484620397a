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
    final List<String> loaded = new CopyOnWriteArrayList<String>();
    final IKcActivationInterface activation;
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
        final String id = String.valueOf(++nextId);
        JSONObject msg = new JSONObject().put("sessionId", "s1").put("callbackId", nextId)
                .put("funcName", func).put("paramStr", params == null ? null : params.toString());
        assertTrue(activation.onJsConfirm(PAGE, "#js_invoke#" + msg));
        TestEnv.waitFor(() -> answer(id) != null);
        JSONObject answer = answer(id);
        assertEquals("s1", answer.getString("sessionId"));
        return answer;
    }

    /** The "ret" of a successful answer (err_msg "ok"). */
    String ret(String func, Object params) throws Exception {
        JSONObject answer = call(func, params);
        assertEquals(func, "ok", answer.getString("err_msg"));
        return answer.getString("ret");
    }

    private JSONObject answer(String callbackId) throws Exception {
        for (JSONObject o : messages("onCallback")) {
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
            if (url.startsWith(prefix) && url.endsWith("')")) {
                list.add(new JSONObject(url.substring(prefix.length(), url.length() - 2)));
            }
        }
        return list;
    }
}
