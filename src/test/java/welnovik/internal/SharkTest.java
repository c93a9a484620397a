/*
 * Sends one signing request (cmd 1157) through SharkFacade to the loopback StandInServer. It
 * checks that the answer comes back, decoded, in the very response object that was passed in. The
 * signature is then recomputed here with the secret TestEnv gives the server. Last, the server is
 * stopped so that a second send must report a nonzero retCode.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.wup.BaseResponse;

/** A request goes through SharkFacade to the stand-in and its answer comes back decoded. */
@RunWith(RobolectricTestRunner.class)
public class SharkTest {

    /**
     * Returns {cmdId, retCode, resp} from the first onFinish, waiting up to 20 s of real time; the
     * one-slot queue carries the result from the callback thread to the test thread.
     */
    private static Object[] send(SignRequest request, SignResponse response) throws Exception {
        final BlockingQueue<Object[]> done = new ArrayBlockingQueue<Object[]>(1);
        SharkFacade.sendShark(1157, request, response, 0, new ISharkCallBack() {
            public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
                done.add(new Object[]{cmdId, retCode, resp});
            }
        });
        Object[] result = done.poll(20, TimeUnit.SECONDS);
        assertEquals(1157, result[0]);
        return result;
    }

    @Test
    public void answerIsDecodedIntoTheCallbackAndAServerDownFails() throws Exception {
        TestEnv.start();
        SignRequest request = new SignRequest();
        request.account = "acc-1";
        SignResponse response = new SignResponse();
        long before = System.currentTimeMillis();
        Object[] result = send(request, response);
        assertEquals(0, result[1]);
        assertSame(response, result[2]);
        // The server stamps time with its own clock while it handles the call, so the value must
        // fall between the two readings taken around send.
        assertEquals(true, response.time >= before && response.time <= System.currentTimeMillis());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("test-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal(("acc-1|" + response.time).getBytes(StandardCharsets.UTF_8));
        // Both sides are compared as unsigned numbers, so leading zeros or the letter case of the
        // server's hex text do not affect the result.
        assertEquals(new BigInteger(1, expected), new BigInteger(response.sign, 16));
        assertEquals(1, TestEnv.count(1157));

        // Kept last: server stays non-null after stop, so a later TestEnv.start() in this JVM
        // would return early and not bring it back.
        TestEnv.server.stop();
        assertNotEquals(0, send(request, new SignResponse())[1]);
    }
}
