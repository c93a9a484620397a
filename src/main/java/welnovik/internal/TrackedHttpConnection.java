/*
 * HttpURLConnection wrapper that forwards connect, disconnect and usingProxy to a wrapped
 * connection, then reports the URL's host to NativeNetwork with state 0 after connect and 1 after
 * disconnect.
 */
package welnovik.internal;

import com.tencent.tmsdual.NativeNetwork;

import java.io.IOException;
import java.net.HttpURLConnection;

public final class TrackedHttpConnection extends HttpURLConnection {

    private HttpURLConnection delegate = null;

    protected TrackedHttpConnection(HttpURLConnection attachedTo) {
        super(attachedTo.getURL());
        delegate = attachedTo;
    }

    @Override
    public final void connect() throws IOException {
        // The report follows the delegate call, so a connect that throws reports nothing.
        delegate.connect();
        NativeNetwork.notifyConnectiontState(delegate.getURL().getHost(), 0);
    }

    @Override
    public final void disconnect() {
        delegate.disconnect();
        NativeNetwork.notifyConnectiontState(delegate.getURL().getHost(), 1);
    }

    @Override
    public final boolean usingProxy() {
        return delegate.usingProxy();
    }
}
