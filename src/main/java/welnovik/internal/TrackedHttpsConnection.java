/*
 * HttpsURLConnection wrapper that forwards its calls to a wrapped connection; after connect and
 * disconnect it reports the URL's host to NativeNetwork with state 0 or 1 respectively.
 */
package welnovik.internal;

import com.tencent.tmsdual.NativeNetwork;

import java.io.IOException;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public final class TrackedHttpsConnection extends HttpsURLConnection {

    private HttpsURLConnection delegate = null;

    protected TrackedHttpsConnection(HttpsURLConnection attachedTo) {
        super(attachedTo.getURL());
        delegate = attachedTo;
    }

    @Override
    public final void connect() throws IOException {
        delegate.connect();
        // The report is sent only after connect returns, so a failed connect reports nothing.
        NativeNetwork.notifyConnectiontState(delegate.getURL().getHost(), 0);
    }

    @Override
    public final void disconnect() {
        delegate.disconnect();
        NativeNetwork.notifyConnectiontState(delegate.getURL().getHost(), 1);
    }

    @Override
    public final String getCipherSuite() {
        // TLS queries such as the cipher suite and the certificates are answered by the wrapped
        // connection, not by this object's own state.
        return delegate.getCipherSuite();
    }

    @Override
    public final Certificate[] getLocalCertificates() {
        return delegate.getLocalCertificates();
    }

    @Override
    public final Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        return delegate.getServerCertificates();
    }

    @Override
    public final boolean usingProxy() {
        return delegate.usingProxy();
    }
}
