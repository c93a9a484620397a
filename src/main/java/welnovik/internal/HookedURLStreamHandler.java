package welnovik.internal;

import com.tencent.tmsdual.NativeNetwork;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.net.ssl.HttpsURLConnection;

/**
 * Forwards to another handler through reflection, because openConnection and parseURL are
 * protected in URLStreamHandler and cannot be called on the delegate directly.
 */
public final class HookedURLStreamHandler extends URLStreamHandler {
    /**
     * Delegate object.
     */
    private URLStreamHandler delegate;

    /**
     * original protocol
     */
    private String protocol;

    /**
     * open connection method.
     */
    private Method openConnectionMethod;

    /**
     * parse url method.
     */
    private Method parseURLMethod;

    /**
     * Constructor.
     *
     * @param delegate delegate object
     * @param protocol original protocol
     */
    public HookedURLStreamHandler(URLStreamHandler delegate, String protocol) {
        // Failures are only printed. A failed lookup leaves its Method field null, and the
        // override below that uses it then does nothing.
        try {
            this.delegate = delegate;
            this.protocol = protocol;
            this.openConnectionMethod =
                    URLStreamHandler.class.getDeclaredMethod("openConnection", new Class[]{URL.class});
            this.parseURLMethod =
                    URLStreamHandler.class.getDeclaredMethod("parseURL", new Class[]{URL.class, String.class, int.class, int.class});

            this.openConnectionMethod.setAccessible(true);
            this.parseURLMethod.setAccessible(true);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null when the lookup failed or when the delegate's call throws.
     */
    protected final URLConnection openConnection(URL u) {
        try {
            URLConnection res = null;
            if (this.openConnectionMethod != null) {
                res = (URLConnection) this.openConnectionMethod.invoke(this.delegate, u);

                // HTTPS must be tested first, since HttpsURLConnection is a subclass of
                // HttpURLConnection.
                if (res instanceof HttpsURLConnection) {
                    res = new TrackedHttpsConnection((HttpsURLConnection) res);
                } else if (res instanceof HttpURLConnection) {
                    res = new TrackedHttpConnection((HttpURLConnection) res);
                }
            }
            return res;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    protected final void parseURL(URL u, String spec, int start, int limit) {
        try {
            // Let the delegate parse the spec while the URL temporarily points at it.
            if (this.parseURLMethod != null) {
                Field handlerField = URL.class.getDeclaredField("handler");
                handlerField.setAccessible(true);

                URLStreamHandler origHandler = (URLStreamHandler) handlerField.get(u);
                handlerField.set(u, this.delegate);

                this.parseURLMethod.invoke(this.delegate, u, spec, start, limit);

                // Restore the handler of URL.
                handlerField.set(u, origHandler);
                // The host passed here is the one the delegate just parsed into u.
                NativeNetwork.notifyUrl(spec, u.getHost());

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
