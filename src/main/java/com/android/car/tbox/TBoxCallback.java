/*
 * Receives event transactions from the remote service. For each one it checks the interface token,
 * unpacks a property id and a value, logs them and hands them to onEventInt or onEventString,
 * which subclasses override. Codes it does not know fall through to the Binder default handling.
 */
package com.android.car.tbox;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

public class TBoxCallback extends Binder implements ITBoxCallback {
    private static final String TAG = "TBox.Callback";

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_EVENT_INT: {
                // enforceInterface throws if the caller's token is not DESCRIPTOR, so nothing is
                // read from a parcel meant for another interface.
                data.enforceInterface(DESCRIPTOR);
                // Fields are read in the order the sender wrote them: property id first, then the
                // value.
                int prop_id = data.readInt();
                int value = data.readInt();
                Log.d(TAG, "EVENT_INT ---propId = " + prop_id + "----value = " + value);
                onEventInt(prop_id, value);
                if (reply != null) {
                    // The no-exception marker lets a caller's readException on this reply return
                    // normally.
                    reply.writeNoException();
                }
            }
            return true;
            case TRANSACTION_EVENT_STRING: {
                data.enforceInterface(DESCRIPTOR);
                int prop_id = data.readInt();
                String value = data.readString();
                Log.d(TAG, "EVENT_STR ---propId = " + prop_id + "----value = " + value);
                onEventString(prop_id, value);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Both event handlers are empty here, so events are only logged unless a subclass overrides
     * them.
     */
    @Override
    public void onEventInt(int prop_id, int value) {
    }

    @Override
    public void onEventString(int prop_id, String value) {
    }

    @Override
    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }
}
