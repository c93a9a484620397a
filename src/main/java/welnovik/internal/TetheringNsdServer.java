/*
 * Advertises a DNS-SD service whose port belongs to a local server socket that accepts and drops
 * every connection. start opens the socket and its accept thread, registerService opens the socket
 * if needed and registers its port with NsdManager, and stop unregisters and then closes. The
 * listener field and the socket are the shared state, changed only under the instance lock. The
 * registration failure callback clears the listener, so a later registerService can try again.
 */
package welnovik.internal;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.io.IOException;
import java.net.ServerSocket;

import tmsdk.common.nsd.KingCardNsdServerCallback;
import welnovik.common.gourd.utils.Log;

/**
 * While the hotspot is on with a king card, announces a small server socket over NSD so devices
 * on the hotspot can see it.
 */
public class TetheringNsdServer {

    private static final String SERVICE_NAME = "KingCard";
    private static final String SERVICE_TYPE = "_kingcard._tcp";

    private final Context context;
    /**
     * Null until start succeeds and again after stop; its port is what registerService advertises.
     */
    private ServerSocket serverSocket;
    // non-null while the service is registered or being registered
    private NsdManager.RegistrationListener registrationListener;

    public TetheringNsdServer(Context context) {
        this.context = context;
    }

    /**
     * Opens the socket on an ephemeral port; its accept thread just closes every client.
     */
    public synchronized void start() {
        if (serverSocket != null)
            return;
        try {
            // Port 0 lets the system choose a free port, read back through getLocalPort when
            // registering.
            final ServerSocket socket = new ServerSocket(0);
            serverSocket = socket;
            Thread acceptThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loops on the captured socket, not the field, so a thread from an earlier
                    // start ends once its own socket is closed, even if a new socket has replaced
                    // it.
                    while (!socket.isClosed()) {
                        try {
                            // Clients are closed as soon as they are accepted; only the open port
                            // matters.
                            socket.accept().close();
                        } catch (IOException e) {
                            // the socket was closed by stop()
                        }
                    }
                }
            }, "kc_nsd_accept");
            acceptThread.setDaemon(true);
            acceptThread.start();
        } catch (IOException e) {
            Log.e("kc_test", "nsd server socket", e);
        }
    }

    /**
     * Unregisters the service if registered and closes the socket.
     */
    public synchronized void stop() {
        if (registrationListener != null) {
            try {
                getNsdManager().unregisterService(registrationListener);
            } catch (Throwable t) {
                Log.e("kc_test", t);
            }
            // Cleared even when unregisterService throws, so the next registerService registers
            // afresh.
            registrationListener = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.e("kc_test", e);
            }
            serverSocket = null;
        }
    }

    /**
     * Registers the service on the socket's port (opening the socket again after a stop). Does
     * nothing while a registration is already in place.
     */
    public synchronized void registerService(final KingCardNsdServerCallback callback) {
        if (registrationListener != null)
            return;
        // After stop the socket is gone, so it is reopened here; if opening fails, the field stays
        // null and nothing is registered.
        if (serverSocket == null)
            start();
        if (serverSocket == null)
            return;

        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(SERVICE_NAME);
        serviceInfo.setServiceType(SERVICE_TYPE);
        serviceInfo.setPort(serverSocket.getLocalPort());

        // Callbacks arrive on NsdManager's thread, not under this lock; only the failure path
        // touches the field, and it does so through the synchronized clearListener.
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onServiceRegistered(NsdServiceInfo info) {
                if (callback != null)
                    callback.registerFinished(info, 0);
            }

            @Override
            public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
                // Clearing first lets the callback itself call registerService again to retry.
                clearListener(this);
                if (callback != null)
                    callback.registerFinished(info, errorCode);
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo info) {
                // The listener is not cleared here, because stop has already nulled it before
                // unregistering.
                if (callback != null)
                    callback.unregisterFinished(info, 0);
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
                if (callback != null)
                    callback.unregisterFinished(info, errorCode);
            }
        };
        // Registration completes asynchronously; the field was set before this call, so a failure
        // callback always finds the listener to clear.
        getNsdManager().registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD,
                registrationListener);
    }

    private synchronized void clearListener(NsdManager.RegistrationListener listener) {
        // The identity check keeps a late failure from an old listener from clearing a newer
        // registration.
        if (registrationListener == listener)
            registrationListener = null;
    }

    private NsdManager getNsdManager() {
        return (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }
}
