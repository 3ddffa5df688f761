/*
 * Holds the full result of a BLE control command: the VIN, a timestamp, the serial number, the
 * command code, and both a control id and a control result, each kept as a number and as a hex
 * string. Values arrive through the eight-argument constructor, setters allow later changes, and
 * toString prints all eight.
 */
package com.elviren.tsp.entity;

import java.io.Serializable;

public class BleControlResult implements Serializable {
    /**
     * Same number as BleControlAck's serialVersionUID. The two are distinct classes, so the value
     * only versions each class's own serialized form.
     */
    private static final long serialVersionUID = 8449132873996980374L;
    private String vin;
    private long controlTimes;
    private String serialNo;
    private String commandCode;
    private int controlId;
    private String controlIdHex;
    private int controlResult;
    private String controlResultHex;

    /**
     * The parameter order is vin, controlTimes, serialNo, commandCode, controlId, controlIdHex,
     * controlResult, controlResultHex. The int and String pairs sit next to each other, so
     * swapping the two ints or the two hex strings compiles without complaint.
     */
    public BleControlResult(String vin, long controlTimes, String serialNo, String commandCode, int controlId,
                            String controlIdHex, int controlResult, String controlResultHex) {
        this.vin = vin;
        this.controlTimes = controlTimes;
        this.serialNo = serialNo;
        this.commandCode = commandCode;
        this.controlId = controlId;
        this.controlIdHex = controlIdHex;
        this.controlResult = controlResult;
        this.controlResultHex = controlResultHex;
    }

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

    public int getControlId() {
        return controlId;
    }

    public void setControlId(int controlId) {
        this.controlId = controlId;
    }

    public String getControlIdHex() {
        return controlIdHex;
    }

    public void setControlIdHex(String controlIdHex) {
        this.controlIdHex = controlIdHex;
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

    /**
     * Prints every field in declaration order with the String values single-quoted, so a null
     * string shows as 'null'.
     */
    @Override
    public String toString() {
        return "BleControlResult{" +
                "vin='" + vin + '\'' +
                ", controlTimes=" + controlTimes +
                ", serialNo='" + serialNo + '\'' +
                ", commandCode='" + commandCode + '\'' +
                ", controlId=" + controlId +
                ", controlIdHex='" + controlIdHex + '\'' +
                ", controlResult=" + controlResult +
                ", controlResultHex='" + controlResultHex + '\'' +
                '}';
    }
}
