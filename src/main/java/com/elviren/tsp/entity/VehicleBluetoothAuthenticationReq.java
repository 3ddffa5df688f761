/*
 * Serializes a Bluetooth authentication request into one byte array. Callers fill the four fields
 * through the constructor or the setters, then call write(). write() runs check() first and
 * returns null if any rule fails. Otherwise it appends, in order, the encoded controlTimes, the
 * userId bytes, the serialNo bytes, a 2-byte length and the control-code bytes.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 车机蓝牙鉴权请求
 */
public class VehicleBluetoothAuthenticationReq implements Serializable {

    private static final long serialVersionUID = 7303482405026420186L;

    private long controlTimes;
    private String userId;
    private String serialNo;
    private String encryptControlCodes;

    public VehicleBluetoothAuthenticationReq() {
    }

    public VehicleBluetoothAuthenticationReq(long controlTimes, String userId, String serialNo, String encryptControlCodes) {
        this.controlTimes = controlTimes;
        this.userId = userId;
        this.serialNo = serialNo;
        this.encryptControlCodes = encryptControlCodes;
    }

    /**
     * Rules for write(): userId must encode to exactly 32 bytes in the platform charset, and the
     * control codes must be non-empty. serialNo must be set.
     */
    private boolean check(){
        // For example, a 32-character ASCII hex string passes, while a 31-character one, or one
        // holding multi-byte characters, fails.
        if (StringUtils.isEmpty(userId) || userId.getBytes().length != 32){
            return false;
        }
        // Only null is rejected, so an empty serialNo passes and writes zero bytes.
        if (serialNo == null){
            return false;
        }
        if (StringUtils.isEmpty(encryptControlCodes)){
            return false;
        }
        return true;
    }

    public byte[] write(){
        if (!check()){
            return null;
        }
        // The capacity is only a size hint; the list grows if the real total is larger.
        List<Byte> bytes = new ArrayList<>(59 + encryptControlCodes.getBytes().length);
        for (byte b : DataPackUtil.date2Bytes(controlTimes)) {
            bytes.add(b);
        }
        for (byte b : userId.getBytes()) {
            bytes.add(b);
        }
        // serialNo has no length prefix, so its byte count is not recorded in the output.
        for (byte b : serialNo.getBytes()) {
            bytes.add(b);
        }
        // The prefix counts encoded bytes, not characters: "AB" gives 2.
        for (byte b : DataPackUtil.int2Bytes(encryptControlCodes.getBytes().length,2)) {
            bytes.add(b);
        }
        for (byte b : encryptControlCodes.getBytes()) {
            bytes.add(b);
        }
        // The boxed list is copied into a primitive array because a List<Byte> cannot be returned
        // as byte[].
        byte[] result = new byte[bytes.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = bytes.get(i);
        }
        return result;
    }

    public long getControlTimes() {
        return controlTimes;
    }

    public void setControlTimes(long controlTimes) {
        this.controlTimes = controlTimes;
    }

    public String getUserId() {
        // write() reads the field directly, so the bytes it sends keep the original case even
        // though this getter returns upper case.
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
