/*
 * Holds a BLE authorization request and turns it into a byte payload. Callers fill the fields
 * through the constructor or the setters, then call write. write first runs check and returns null
 * if it fails. Otherwise it joins the encoded time, the user id text, the serial number and a
 * length-prefixed control-code block into one array.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleAuth implements Serializable {

    private static final long serialVersionUID = 7303482405026420186L;
    private long controlTimes;
    private String userId;
    private String serialNo;
    private String encryptControlCodes;

    public BleAuth() {

    }

    public BleAuth(long controlTimes, String userId, String serialNo, String encryptControlCodes) {
        this.controlTimes = controlTimes;
        this.userId = userId;
        this.serialNo = serialNo;
        this.encryptControlCodes = encryptControlCodes;
    }

    /**
     * Passes only when userId encodes to exactly 32 bytes in the platform charset,
     * encryptControlCodes is non-empty and serialNo is non-null. An empty serialNo passes and adds
     * no bytes to the payload.
     */
    private boolean check() {
        if (StringUtils.isEmpty(userId) || userId.getBytes().length != 32) {
            return false;
        }

        if (StringUtils.isEmpty(encryptControlCodes)) {
            return false;
        }

        if (serialNo == null) {
            return false;
        }

        return true;
    }

    public byte[] write() {
        if (!this.check()) {
            return null;
        }

        // The initial capacity is only a sizing hint; the list grows if the parts turn out longer.
        List<Byte> list = new ArrayList<>(59 + encryptControlCodes.getBytes().length);

        byte[] t = DataPackUtil.date2Bytes(controlTimes);
        for (byte b : t) {
            list.add(b);
        }

        // userId goes out as its raw text bytes, so the 32 bytes checked above appear unchanged
        // and in whatever case the setter stored. The upper-casing in getUserId does not apply
        // here.
        byte[] v = userId.getBytes();
        for (byte b : v) {
            list.add(b);
        }

        byte[] s = serialNo.getBytes();
        for (byte b : s) {
            list.add(b);
        }

        byte[] c = encryptControlCodes.getBytes();
        // The two-byte prefix counts encoded bytes, not characters. For example, 40 ASCII
        // characters give a prefix of 40 followed by those 40 bytes.
        byte[] c_l = DataPackUtil.int2Bytes(c.length, 2);
        for (byte b : c_l) {
            list.add(b);
        }
        for (byte b : c) {
            list.add(b);
        }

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

    public String getUserId() {
        return userId == null ? null : userId.toUpperCase();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getEncryptControlCodes() {
        return encryptControlCodes;
    }

    public void setEncryptControlCodes(String encryptControlCodes) {
        this.encryptControlCodes = encryptControlCodes;
    }
}
