/*
 * Holds a beacon-monitor report from a vehicle: its VIN, a timestamp, an RSSI value and the beacon
 * id, with a toString that renders a JSON-style object.
 */
package com.elviren.tsp.entity;

import java.io.Serializable;

public class BleBeaconMonitorRes implements Serializable {
    private static final long serialVersionUID = 7810122609245179836L;
    /**
     * The single constructor always assigns controlTimes, so this creation-time default is
     * replaced on every instance.
     */
    private long controlTimes = System.currentTimeMillis();
    private String vin;
    private Integer rssiValue;
    private String beaconId;

    public BleBeaconMonitorRes(String vin, long controlTimes, Integer rssiValue, String beaconId) {
        this.vin = vin;
        this.controlTimes = controlTimes;
        this.rssiValue = rssiValue;
        this.beaconId = beaconId;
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

    public Integer getRssiValue() {
        return rssiValue;
    }

    public void setRssiValue(Integer rssiValue) {
        this.rssiValue = rssiValue;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }

    /**
     * Renders an object with controlTimes, rssiValue and beaconId only; vin is left out. beaconId
     * is wrapped in double quotes exactly as stored, so a null rssiValue prints as null and a null
     * beaconId as "null".
     */
    @Override
    public String toString() {
        String result =
                "{" +
                        "\"controlTimes\":" + controlTimes +
                        ",\"rssiValue\":" + rssiValue +
                        ",\"beaconId\":\"" + beaconId + "\"" +
                        "}";
        return result;
    }
}
