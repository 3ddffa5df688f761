/*
 * Builds a beacon-monitor request payload. write validates with check and returns null on failure.
 * Otherwise it emits the encoded timestamp, the hex-decoded beacon id and one type byte.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleBeaconMonitorReq implements Serializable {
    private static final long serialVersionUID = -4235184050133243525L;
    /**
     * Defaults to the creation time, so a request built without setControlTimes carries the moment
     * it was constructed.
     */
    private long controlTimes = System.currentTimeMillis();
    private Integer type;
    private String beaconId;

    public BleBeaconMonitorReq() {

    }

    public BleBeaconMonitorReq(Integer type, String beaconId) {
        this.type = type;
        this.beaconId = beaconId;
    }

    private boolean check() {
        if (StringUtils.isEmpty(beaconId)) {
            return false;
        }
        // type must be exactly 0 or 1. null is rejected first, so the comparisons never unbox a
        // null.
        if (type == null || (type != 0 && type != 1)){
            return false;
        }
        return true;
    }

    public byte[] write() {
        if (!this.check()) {
            return null;
        }

        List<Byte> list = new ArrayList<>(9);

        byte[] t = DataPackUtil.date2Bytes(controlTimes);
        for (byte b : t) {
            list.add(b);
        }

        byte[] b = HexStringUtils.hexStringToBytes(getBeaconId());
        for (byte bd : b) {
            list.add(bd);
        }

        list.add(DataPackUtil.int2Byte(type));

        byte[] d = new byte[list.size()];
        for (int i = 0, size = d.length; i < size; i++) {
            d[i] = list.get(i);
        }
        return d;
    }

    public long getControlTimes() {
        return controlTimes;
    }

    public void setControlTimes(long controlTimes) {
        this.controlTimes = controlTimes;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Same normalization as BleAuthV2.getBeaconId: it lower-cases the id, strips "0x" when the
     * string starts with it, and stores the result back into the field before write hex-decodes
     * it.
     */
    public String getBeaconId() {
        beaconId = beaconId.toLowerCase();
        if (beaconId.startsWith("0x")) {
            beaconId = beaconId.replaceAll("0x", "");
        }
        return beaconId;
    }

    public void setBeaconId(String beaconId) {
        this.beaconId = beaconId;
    }
}
