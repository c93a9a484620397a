/*
 * Checks that connections made through the SDK's hooked URL handler and hooked SSL socket factory
 * are reported as events to NativeNetwork. An HTTP URL is opened through a HookedURLStreamHandler
 * wrapping the platform's own http handler. Its URL event must appear, with state 0 (connect)
 * recorded before state 1. An SSL socket from a HookedSSLSocketFactory over the server's client
 * context must produce a socket event naming its address.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.tmsdual.NativeNetwork;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Connections opened through the SDK's hooks are reported to the native monitor. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHooksTest {

    @Test
    public void hookedUrlAndSocketReachTheMonitor() throws Exception {
        TestEnv.start();
        int port = TestEnv.server.startHttp(false);
        // URL's private "handler" field is read reflectively to get the platform's default http
        // handler for the hook to wrap.
        Field handler = URL.class.getDeclaredField("handler");
        handler.setAccessible(true);
        URLStreamHandler http = (URLStreamHandler) handler.get(new URL("http://127.0.0.1/"));
        String spec = "http://127.0.0.1:" + port + "/files/x";
        // Passing the hooked handler explicitly makes openConnection go through the hook instead
        // of the default handler.
        URL url = new URL(null, spec, new HookedURLStreamHandler(http, "http"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        connection.disconnect();
        List<String> events = NativeNetwork.events();
        assertTrue(events.toString(), events.contains("url " + spec + " 127.0.0.1"));
        // State 1 must come after state 0, so the connect event has to be recorded before the
        // disconnect event.
        int connect = events.indexOf("state 127.0.0.1 0");
        assertTrue(events.toString(), connect >= 0 && events.indexOf("state 127.0.0.1 1") > connect);

        int httpsPort = TestEnv.server.startHttp(true);
        // The socket factory comes from the server's client SSL context so that the handshake with
        // its HTTPS port can succeed. The hooked wrapper only adds the event.
        Socket socket = new HookedSSLSocketFactory(TestEnv.server.clientContext().getSocketFactory())
                .createSocket("127.0.0.1", httpsPort);
        socket.close();
        assertTrue(NativeNetwork.events().contains("socket /127.0.0.1:" + httpsPort));
    }
}
