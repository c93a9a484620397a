/*
 * Binder interface with two calls, getOaid and isTrackingLimited, in the AIDL stub-and-proxy
 * shape. asInterface returns the local object when the binder lives in this process and otherwise
 * wraps it in a Proxy. The Proxy marshals each call as a transaction carrying the interface token,
 * with code 1 for getOaid and code 2 for isTrackingLimited. On the serving side, Stub.onTransact
 * checks the token, calls the implementation and writes the reply in the same layout.
 */
package welnovik.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OpenDeviceIdentifier extends IInterface {
    String getOaid() throws RemoteException;

    boolean isTrackingLimited() throws RemoteException;

    abstract class Stub extends Binder implements OpenDeviceIdentifier {
        /**
         * A null binder gives null, and a local interface of another type also falls back to a
         * Proxy.
         */
        public static OpenDeviceIdentifier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof OpenDeviceIdentifier))
                    ? new Proxy(iBinder) : (OpenDeviceIdentifier) queryLocalInterface;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface throws SecurityException when the caller's token differs,
                    // so a mismatched client is rejected before the implementation runs.
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    String oaid = getOaid();
                    // The no-exception marker must come first because the Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case 2:
                    data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    boolean isTrackingLimited = isTrackingLimited();
                    reply.writeNoException();
                    // The boolean travels as an int of 1 or 0, and the Proxy treats any non-zero
                    // int as true.
                    reply.writeInt(isTrackingLimited ? 1 : 0);
                    return true;
                // Answers with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    return true;
                default:
                    // Other codes fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements OpenDeviceIdentifier {
            private IBinder remote;

            Proxy(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isTrackingLimited() throws RemoteException {
                boolean limited = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        limited = true;
                    }
                    return limited;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
