/*
 * Builds the second form of the BLE authorization payload, which adds a beacon id, a client id, a
 * system type and a client type to the fields of BleAuth. write validates with check and returns
 * null on failure. Otherwise it appends the time, the hex-decoded user id, the serial number text,
 * the hex-decoded beacon and client ids, one system-type byte, a 16-byte client-type slot and a
 * length-prefixed control-code block. The beacon and client id getters normalize their strings
 * before decoding, and getBeaconId stores its normalized form back into the field.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleAuthV2 implements Serializable {
    private static final long serialVersionUID = -3724329688729351020L;
    /**
     * Named values for systemType; write encodes whichever Integer is set as one byte through
     * int2Byte.
     */
    public static final Integer SYSTEM_TYPE_IOS = 1;
    public static final Integer SYSTEM_TYPE_ANDROID = 2;
    private long controlTimes;
    private String userId;
    private String serialNo;
    private String beaconId;
    private String clientId;
    private Integer systemType;
    private String clientType;
    private String encryptControlCodes;

    public BleAuthV2() {

    }

    public BleAuthV2(long controlTimes, String userId, String serialNo, String beaconId, String clientId,
                     Integer systemType, String clientType, String encryptControlCodes) {
        this.controlTimes = controlTimes;
        this.userId = userId;
        this.serialNo = serialNo;
        this.beaconId = beaconId;
        this.clientId = clientId;
        this.systemType = systemType;
        this.clientType = clientType;
        this.encryptControlCodes = encryptControlCodes;
    }

    /**
     * Requires a 32-byte userId, non-empty encryptControlCodes and beaconId, and a non-null
     * serialNo. clientId, systemType and clientType are not examined here, so a null in any of
     * them makes write throw NullPointerException instead of returning null.
     */
    private boolean check() {
        if (StringUtils.isEmpty(userId) || userId.getBytes().length != 32) {
            return false;
        }

        if (StringUtils.isEmpty(encryptControlCodes)) {
            return false;
        }

        if (StringUtils.isEmpty(beaconId)) {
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
        List<Byte> list = new ArrayList<>(78 + encryptControlCodes.getBytes().length);

        byte[] t = DataPackUtil.date2Bytes(controlTimes);
        for (byte b : t) {
            list.add(b);
        }

        // Unlike BleAuth, userId is decoded as a hex string rather than written as text. The raw
        // field is used, so getUserId's upper-casing plays no part.
        byte[] v = HexStringUtils.hexStringToBytes(userId);

        for (byte b : v) {
            list.add(b);
        }

        byte[] s = serialNo.getBytes();
        for (byte b : s) {
            list.add(b);
        }

        byte[] b = HexStringUtils.hexStringToBytes(getBeaconId());
        for (byte bd : b) {
            list.add(bd);
        }

        byte[] c = HexStringUtils.hexStringToBytes(getClientId());
        for (byte cb : c) {
            list.add(cb);
        }

        list.add(DataPackUtil.int2Byte(getSystemType()));

        // The client type always fills a 16-byte slot. Shorter text is copied and zero-padded, so
        // "app" gives 3 bytes followed by 13 zeros. Text of exactly 16 bytes is used as is. Longer
        // text is cut to its first 16 characters before encoding, which yields 16 bytes for
        // single-byte text.
        byte[] ct = new byte[16];
        byte[] clientTypeBytes = clientType.getBytes();
        int ctl = clientTypeBytes.length;
        if (ctl < 16) {
            for (int i = 0; i < ctl; i++) {
                ct[i] = clientTypeBytes[i];
            }
            for (int i = ctl; i < 16; i++) {
                ct[i] = (byte) 0;
            }
        }
        if (ctl == 16) {
            ct = clientTypeBytes;
        }
        if (ctl > 16) {
            ct = clientType.substring(0, 16).getBytes();
        }
        // ctl is re-read from ct because either branch above may have replaced ct with a different
        // array.
        ctl = ct.length;
        for (int i = 0; i < ctl; i++) {
            list.add(ct[i]);
        }

        // Same two-byte byte-count prefix followed by the encoded codes as in BleAuth.
        byte[] bc = encryptControlCodes.getBytes();
        byte[] bc_l = DataPackUtil.int2Bytes(bc.length, 2);
        for (byte bl : bc_l) {
            list.add(bl);
        }
        for (byte bc1 : bc) {
            list.add(bc1);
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

    /**
     * Lower-cases the stored beaconId and strips "0x" when the string starts with it, writing the
     * result back to the field. For example, "0XAB12" becomes "0xab12" and then "ab12". replaceAll
     * removes every "0x" in the string, not only the leading one. A null beaconId throws
     * NullPointerException.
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

    /**
     * Removes all hyphens and upper-cases the rest, so "12ab-34cd" becomes "12AB34CD". The field
     * itself is left unchanged, and a null clientId throws NullPointerException.
     */
    public String getClientId() {
        return clientId.replaceAll("-", "").toUpperCase();
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public Integer getSystemType() {
        return systemType;
    }

    public void setSystemType(Integer systemType) {
        this.systemType = systemType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public static void main(String[] args) {
        String string = "HELLO";
        byte[] bs = string.getBytes();
        int l = bs.length;
        System.out.println(l);
    }
}
