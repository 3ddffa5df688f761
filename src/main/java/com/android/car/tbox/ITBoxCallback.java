/*
 * Declares the event interface a remote service calls back into, with one transaction code per
 * event kind and the token both sides check.
 */
package com.android.car.tbox;

import android.os.IBinder;
import android.os.IInterface;

public interface ITBoxCallback extends IInterface {
    public static final String DESCRIPTOR = "com.android.car.tbox.ITBoxCallback";
    public static final int TRANSACTION_EVENT_INT = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_EVENT_STRING = IBinder.FIRST_CALL_TRANSACTION + 1;

    public void onEventInt(int prop_id, int value);

    public void onEventString(int prop_id, String value);
}
