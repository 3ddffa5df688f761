/*
 * Scan failure carrying the raw error code, with its message from BleUtils.getErrorCodeName.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

public class ScanException extends Exception {

    public final int errorCode;

    public ScanException(int errorCode) {
        super(BleUtils.getErrorCodeName(errorCode));
        this.errorCode = errorCode;
    }

}
