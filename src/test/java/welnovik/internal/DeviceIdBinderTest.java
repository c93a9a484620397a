/*
 * Checks that OpenDeviceIdentifier.Stub.asInterface, given a binder that offers no local
 * interface, returns a proxy whose calls pass through transact into the Stub and back. The check
 * runs for both values of the tracking flag.
 */
package welnovik.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.IBinder;
import android.os.RemoteException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Proxy over a remote-looking binder reaches the Stub's oaid and flag through transact. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdBinderTest {

    /**
     * Counts every call so the test can confirm both proxy methods reached the Stub.
     */
    static class Service extends OpenDeviceIdentifier.Stub {
        final String oaid;
        final boolean limited;
        int calls;

        Service(String oaid, boolean limited) {
            this.oaid = oaid;
            this.limited = limited;
        }

        /**
         * The Stub is its own binder, so transact on it lands in the Stub's onTransact.
         */
        public IBinder asBinder() {
            return this;
        }

        public String getOaid() {
            calls++;
            return oaid;
        }

        public boolean isTrackingLimited() {
            calls++;
            return limited;
        }
    }

    /** The service's binder as another process sees it: no local interface, calls go through transact. */
    static IBinder remote(final IBinder binder) {
        // Forwards every IBinder method to the real binder except queryLocalInterface, which
        // returns null. That stops asInterface from returning the Service directly and forces the
        // transact path.
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class[]{IBinder.class},
                new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) throws Exception {
                        return m.getName().equals("queryLocalInterface") ? null : m.invoke(binder, a);
                    }
                });
    }

    @Test
    public void proxyCallsGoThroughTheStub() throws RemoteException {
        for (boolean limited : new boolean[]{true, false}) {
            Service service = new Service("oaid-" + limited, limited);
            IBinder binder = remote(service);
            OpenDeviceIdentifier id = OpenDeviceIdentifier.Stub.asInterface(binder);
            // The result is a proxy, not the local object, so the values below can only have
            // travelled through transact.
            assertFalse(id instanceof Service);
            assertSame(binder, id.asBinder());
            assertEquals("oaid-" + limited, id.getOaid());
            assertEquals(limited, id.isTrackingLimited());
            // Each loop builds a new Service, so the two calls counted belong to this iteration
            // only.
            assertEquals(2, service.calls);
        }
    }
}
