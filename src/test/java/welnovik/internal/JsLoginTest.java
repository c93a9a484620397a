/*
 * Drives the page's login functions through JsPage and checks their effects on CardStateStore and
 * on the request log of the test server. A manual login stores the phone and its sign. getUCSign
 * then either answers that stored sign or has the server sign a new phone, which the test verifies
 * by recomputing the HMAC. JFtk and onLogout follow, each observed through server command counts
 * and requests. The steps share the server's counters and the stored phone, so their order
 * matters.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tmsdk.common.dual.tcc.TccCryptor;

/** The page's login, its signs and tokens from the server, and logout. */
@RunWith(RobolectricTestRunner.class)
public class JsLoginTest {

    /**
     * Bridge functions take the phone encrypted with ActivationUrls.encryptParam under
     * "phoneNumber", never in plain text.
     */
    static JSONObject phone(String phone) throws Exception {
        return new JSONObject().put("phoneNumber", ActivationUrls.encryptParam(phone));
    }

    @Test
    public void loginSignsTokensAndLogout() throws Exception {
        TestEnv.start();
        JsPage page = new JsPage();

        // a manual login keeps the phone and its sign, and the card is checked with that phone
        JSONObject login = phone(TestEnv.PLAIN_PHONE).put("timestamp", "1700000000000").put("sign", "page-sign");
        // A "ret" of "0" means the login was accepted. The phone saved is the decrypted plain
        // number.
        assertEquals("0", page.call("kcManuallyLogin", login).getString("ret"));
        assertEquals(TestEnv.PLAIN_PHONE, CardStateStore.getInstance().getPhoneNumber());
        // The check that follows the login is asynchronous, so the test polls the server's request
        // log until a request carries the plain phone.
        TestEnv.waitFor(() -> TestEnv.server.requests().toString().contains("phoneNumber=" + TestEnv.PLAIN_PHONE));

        // its sign is still fresh: answered from the store, no 1157
        JSONObject stored = page.call("getUCSign", phone(TestEnv.PLAIN_PHONE)).getJSONObject("ret");
        assertEquals("page-sign", stored.getString("sign"));
        assertEquals("1700000000000", stored.getString("timestamp"));
        assertEquals(0, TestEnv.count(1157));

        // no sign for this phone yet: the stand-in signs it (1157)
        JSONObject signed = page.call("getUCSign", phone(TestEnv.KING_PHONE)).getJSONObject("ret");
        assertEquals(1, TestEnv.count(1157));
        // The expected sign is HMAC-SHA256 keyed with "test-secret" over "phone|timestamp", using
        // the timestamp the answer returned.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal((TestEnv.KING_PHONE + "|" + signed.getString("timestamp")).getBytes(StandardCharsets.UTF_8));
        // The page's sign is upper-cased before comparing, so the match holds only when
        // HexCodec.encode yields upper-case hex.
        assertEquals(HexCodec.encode(expected), signed.getString("sign").toUpperCase());

        // JFtk: the stand-in validates that sign (3515) and the page gets the encrypted time@token
        JSONObject jf = page.call("JFtk", phone(TestEnv.KING_PHONE)).getJSONObject("ret");
        assertEquals(1, TestEnv.count(3515));
        assertTrue(TestEnv.server.requests().toString().contains("SignParams{account=" + TestEnv.KING_PHONE));
        // The jftoken is hex that decodes to TccCryptor ciphertext, decrypted here with the given
        // key bytes.
        byte[] plain = TccCryptor.decrypt(HexCodec.decode(jf.getString("jftoken")), "YOUR_TOKEN_KEY".getBytes());
        // The plain text must be a 13-digit millisecond time, an '@' and 32 lower-case hex
        // characters.
        assertTrue(new String(plain).matches("\\d{13}@[0-9a-f]{32}"));

        // logout answers 0 and a check follows
        int checks = TestEnv.count(OrderChecker.CMD_CHECK);
        assertEquals("0", page.call("onLogout", null).getString("ret"));
        TestEnv.waitFor(() -> TestEnv.count(OrderChecker.CMD_CHECK) > checks);
    }
}
