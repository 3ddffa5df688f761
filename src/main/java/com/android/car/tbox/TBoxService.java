/*
 * Acts as the client proxy for the binder service registered as "tbox"; the constructor looks that
 * binder up once. Each method writes the interface token and its arguments, sends a blocking
 * transaction with the matching code, rethrows any exception the service wrote into the reply,
 * then reads the result. The parcels are pooled and are handed back in finally whether or not the
 * call succeeds.
 */
package com.android.car.tbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ServiceManager;
import android.util.Log;

public class TBoxService implements ITBoxService {
    private static final String TAG = "TBox.Service";

    private static final String SERVICE_NAME = "tbox";
    /**
     * Stays null when the lookup throws, and ServiceManager.getService also returns null if no
     * service of that name is registered. Every method reads it through asBinder().
     */
    private IBinder remote = null;

    public TBoxService() {
        try {
            remote = ServiceManager.getService(SERVICE_NAME);
        } catch (Exception e) {
            Log.e(TAG, "get tbox service failed.");
            e.printStackTrace();
        }
    }

    @Override
    public void registerCallback(int pid, ITBoxCallback callback) throws Exception {
        // This local variable shadows the field, so each transaction goes through whatever
        // asBinder() returns.
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The write order is fixed as token, pid and then the callback binder, and the service
            // sees the fields in exactly this order.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            // A null callback is sent as a null binder instead of failing here.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 make this a blocking two-way call, so the reply is filled before transact
            // returns.
            remote.transact(TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
            // readException throws the exception the service wrote into the reply, if there is
            // one; otherwise the reply is left positioned at any result data.
            reply.readException();
        } finally {
            // Recycling both parcels in finally returns them to the pool even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unRegisterCallback(int pid, ITBoxCallback callback) throws Exception {
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            // Uses the same layout as registration; only the transaction code differs.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(TRANSACTION_UNREGISTER_CALLBACK, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setValueString(int prop_id, String value) throws Exception {
        Log.e(TAG, "setValueString ---propId = " + prop_id + "----value = " + value);
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(prop_id);
            data.writeString(value);
            remote.transact(TRANSACTION_SET_VALUE_STRING, data, reply, 0);
            reply.readException();
            // The integer status is read only after readException, because the exception header
            // comes before it in the reply.
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int setValueInt(int prop_id, int value) throws Exception {
        Log.e(TAG, "setValueInt ---propId = " + prop_id + "----value = " + value);
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(prop_id);
            data.writeInt(value);
            remote.transact(TRANSACTION_SET_VALUE_INT, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getValueString(int prop_id) throws Exception {
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            String result;
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(prop_id);
            remote.transact(TRANSACTION_GET_VALUE_STRING, data, reply, 0);
            reply.readException();
            // readString returns null when the service wrote a null string, so callers can receive
            // null.
            result = reply.readString();
            Log.e(TAG, "getValueString ---propId = " + prop_id + "----value = " + result);
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getValueInt(int prop_id) throws Exception {
        IBinder remote = asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            int result;
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(prop_id);
            remote.transact(TRANSACTION_GET_VALUE_INT, data, reply, 0);
            reply.readException();
            result = reply.readInt();
            Log.e(TAG, "getValueInt ---propId = " + prop_id + "----value = " + result);
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the binder found at construction, or null if the lookup failed.
        return remote;
    }
}
