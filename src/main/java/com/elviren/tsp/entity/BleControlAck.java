/*
 * Carries a vehicle's acknowledgement of a BLE control command: the VIN, a timestamp, the serial
 * number, the command code, and the control result as a number and as a hex string. These six
 * values are set by the constructor and exposed through getters and setters, and toString prints
 * them under the class name.
 */
package com.elviren.tsp.entity;

import java.io.Serializable;

public class BleControlAck implements Serializable {
    private static final long serialVersionUID = 8449132873996980374L;
    private int controlId;
    private String controlIdHex;
    private String msg;

    /**
     * Prints the six constructor values, with String values in single quotes, so a null string
     * shows as 'null'. It appears above the fields it reads, which Java allows for instance
     * members.
     */
    @Override
    public String toString() {
        return "BleControlAck{" +
                "vin='" + vin + '\'' +
                ", controlTimes=" + controlTimes +
                ", serialNo='" + serialNo + '\'' +
                ", commandCode='" + commandCode + '\'' +
                ", controlResult=" + controlResult +
                ", controlResultHex='" + controlResultHex + '\'' +
                '}';
    }

    private String vin;
    private long controlTimes;
    private String serialNo;
    private String commandCode;
    private int controlResult;
    private String controlResultHex;

    /**
     * Takes the values in the same order toString prints them. Two of them are ints and several
     * are Strings, so swapping same-typed arguments still compiles.
     */
    public BleControlAck(String vin, long controlTimes, String serialNo, String commandCode, int controlResult,
                         String controlResultHex) {
        this.vin = vin;
        this.controlTimes = controlTimes;
        this.serialNo = serialNo;
        this.commandCode = commandCode;
        this.controlResult = controlResult;
        this.controlResultHex = controlResultHex;
    }

    /**
     * Static accessor for serialVersionUID; BleControlResult declares the same number for its own
     * separate class.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getControlTimes() {
        return controlTimes;
    }

    public void setControlTimes(long controlTimes) {
        this.controlTimes = controlTimes;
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

    public int getControlResult() {
        return controlResult;
    }

    public void setControlResult(int controlResult) {
        this.controlResult = controlResult;
    }

    public String getControlResultHex() {
        return controlResultHex;
    }

    public void setControlResultHex(String controlResultHex) {
        this.controlResultHex = controlResultHex;
    }
}
