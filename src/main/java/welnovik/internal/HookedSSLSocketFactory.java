package welnovik.internal;

import android.util.Log;

import com.tencent.tmsdual.NativeNetwork;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another SSLSocketFactory. Every socket it creates is passed to NativeNetwork.parseSocket
 * before being returned. Cipher-suite queries go straight to the delegate.
 */
public final class HookedSSLSocketFactory extends SSLSocketFactory {
    /**
     * Delegate object.
     */
    private SSLSocketFactory delegate;

    /**
     * Constructor.
     *
     * @param delegate delegate object
     */
    public HookedSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    public final Socket createSocket(String host, int port) throws IOException {
        Log.d("MySSLSocketFactory", "createSocket 2");
        // If the delegate throws, the IOException propagates and parseSocket is not reached.
        Socket sock = delegate.createSocket(host, port);
        NativeNetwork.parseSocket(sock);
        return sock;
    }

    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Log.d("MySSLSocketFactory", "createSocket 3");
        Socket sock = delegate.createSocket(host, port, localAddress, localPort);
        NativeNetwork.parseSocket(sock);
        return sock;
    }

    public final Socket createSocket(InetAddress address, int port) throws IOException {
        Log.d("MySSLSocketFactory", "createSocket 4");
        Socket sock = delegate.createSocket(address, port);
        NativeNetwork.parseSocket(sock);
        return sock;
    }

    public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        Log.d("MySSLSocketFactory", "createSocket 5");
        Socket sock = delegate.createSocket(host, port, localHost, localPort);
        NativeNetwork.parseSocket(sock);
        return sock;
    }

    /**
     * This overload layers TLS over the existing socket s. The layered socket, not s, is what
     * parseSocket receives.
     */
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Log.d("MySSLSocketFactory", "createSocket host:" + host);
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        NativeNetwork.parseSocket(sock);
        return sock;
    }

    public final String[] getDefaultCipherSuites() {
        Log.d("MySSLSocketFactory", "getDefaultCipherSuites");
        return delegate.getDefaultCipherSuites();
    }

    public final String[] getSupportedCipherSuites() {
        Log.d("MySSLSocketFactory", "getSupportedCipherSuites");
        return delegate.getSupportedCipherSuites();
    }
}
