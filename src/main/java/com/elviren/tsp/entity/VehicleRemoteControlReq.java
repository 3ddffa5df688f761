/*
 * Serializes a remote-control request with the same layout and rules as the Bluetooth
 * authentication request. Each new instance takes the current time as controlTimes and a fresh
 * serialNo from IdWorker, so callers usually supply only userId and the control codes. write()
 * validates through check() and returns null on failure. Otherwise it concatenates time, userId,
 * serialNo, a 2-byte code length and the codes.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.IdWorker;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VehicleRemoteControlReq implements Serializable {

    private static final long serialVersionUID = -6959506764961472911L;

    /**
     * This is set once, when the object is created, not when write() runs, so a request built
     * earlier carries its creation time.
     */
    private long controlTimes = System.currentTimeMillis();
    /**
     * Each instance draws its own id here; setSerialNo replaces it.
     */
    private String serialNo = IdWorker.getIdStr();
    private String userId;
    private String encryptControlCodes;

    public VehicleRemoteControlReq() {
    }

    public VehicleRemoteControlReq(String userId, String encryptControlCodes) {
        this.userId = userId;
        this.encryptControlCodes = encryptControlCodes;
    }

    /**
     * serialNo is not checked here, so write() relies on it staying non-null after any setSerialNo
     * call.
     */
    private boolean check(){
        if (StringUtils.isEmpty(userId) || userId.getBytes().length != 32){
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
        List<Byte> bytes = new ArrayList<>(59 + encryptControlCodes.getBytes().length);
        for (byte b : DataPackUtil.date2Bytes(controlTimes)) {
            bytes.add(b);
        }
        for (byte b : userId.getBytes()) {
            bytes.add(b);
        }
        // No length prefix precedes serialNo, so the reader must know its size from the id format.
        for (byte b : serialNo.getBytes()) {
            bytes.add(b);
        }
        // The 2-byte field holds the byte count of the codes in the platform charset, not their
        // character count.
        for (byte b : DataPackUtil.int2Bytes(encryptControlCodes.getBytes().length,2)) {
            bytes.add(b);
        }
        for (byte b : encryptControlCodes.getBytes()) {
            bytes.add(b);
        }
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
        return userId;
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
