/*
 * Carries the outcome of a BLE authorization: the vehicle VIN, a timestamp, the serial number, the
 * command code, and the result as both a number and a hex string. Every value comes in through the
 * single six-argument constructor, which is the only way to build one. The values are read back or
 * changed through plain getters and setters.
 */
package com.elviren.tsp.entity;

import java.io.Serializable;

public class BleAuthResult implements Serializable {
    private static final long serialVersionUID = 1081286931489904L;
    private String vin;
    private long authTimes;
    private String serialNo;
    private String commandCode;
    private int result;
    private String resultHex;

    public BleAuthResult(String vin, long authTimes, String serialNo, String commandCode, int result, String resultHex) {
        this.vin = vin;
        this.authTimes = authTimes;
        this.serialNo = serialNo;
        this.commandCode = commandCode;
        this.result = result;
        this.resultHex = resultHex;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getAuthTimes() {
        return authTimes;
    }

    public void setAuthTimes(long authTimes) {
        this.authTimes = authTimes;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(String commandCode) {
        this.commandCode = commandCode;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultHex() {
        return resultHex;
    }

    public void setResultHex(String resultHex) {
        this.resultHex = resultHex;
    }

    /**
     * Prints authTimes under the label controlTimes, and result and resultHex under controlResult
     * and controlResultHex. These are the same labels BleControlAck.toString uses, so text that
     * parses one format reads the other the same way.
     */
    @Override
    public String toString() {
        return "BleAuthResult{" +
                "vin='" + vin + '\'' +
                ", controlTimes=" + authTimes +
                ", serialNo='" + serialNo + '\'' +
                ", commandCode='" + commandCode + '\'' +
                ", controlResult=" + result +
                ", controlResultHex='" + resultHex + '\'' +
                '}';
    }

    /**
     * Static accessor that returns serialVersionUID.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
