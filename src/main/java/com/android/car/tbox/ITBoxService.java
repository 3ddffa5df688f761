/*
 * Declares the client side of a binder interface for registering event callbacks and for reading
 * or writing integer and string properties by id. The descriptor and transaction codes form the
 * wire contract with the remote side.
 */
package com.android.car.tbox;

import android.os.IBinder;
import android.os.IInterface;

public interface ITBoxService extends IInterface {
    public void registerCallback(int pid, ITBoxCallback callback) throws Exception;

    public void unRegisterCallback(int pid, ITBoxCallback callback) throws Exception;

    public int setValueString(int prop_id, String value) throws Exception;

    public int setValueInt(int prop_id, int value) throws Exception;

    public String getValueString(int prop_id) throws Exception;

    public int getValueInt(int prop_id) throws Exception;

    public static final String DESCRIPTOR = "com.android.car.tbox.ITBoxService";
    /**
     * Codes are numbered consecutively from the first user transaction in the order listed, so
     * reordering or renumbering them changes what the remote side receives.
     */
    public static final int TRANSACTION_REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_UNREGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_SET_VALUE_STRING = IBinder.FIRST_CALL_TRANSACTION + 2;
    public static final int TRANSACTION_SET_VALUE_INT = IBinder.FIRST_CALL_TRANSACTION + 3;
    public static final int TRANSACTION_GET_VALUE_STRING = IBinder.FIRST_CALL_TRANSACTION + 4;
    public static final int TRANSACTION_GET_VALUE_INT = IBinder.FIRST_CALL_TRANSACTION + 5;
}
