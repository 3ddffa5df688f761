/*
 * Holds a BLE control command and encodes it in the same layout as BleAuth: timestamp, 32-byte
 * user id text, serial number, then a two-byte length and the control codes. write returns null
 * when check fails. Unlike BleAuth, the timestamp defaults to construction time and is not a
 * constructor argument, and getUserId returns the id unchanged.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BleControl implements Serializable {
	
	private static final long serialVersionUID = -6959506764961472911L;
	private long controlTimes = System.currentTimeMillis();
	private String userId;
	private String serialNo;
	private String encryptControlCodes;

	public BleControl() {

	}

	public BleControl(String userId, String serialNo, String encryptControlCodes) {
		this.userId = userId;
		this.serialNo = serialNo;
		this.encryptControlCodes = encryptControlCodes;
	}

	/**
	 * Rejects a userId whose platform-charset encoding is not exactly 32 bytes, empty control
	 * codes and a null serialNo. An empty serialNo passes and adds no bytes.
	 */
	private boolean check(){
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

    public byte[] write(){
	    if (!this.check()) {
	        return null;
        }

        // The capacity is only a hint; the list grows as needed.
        List<Byte> list = new ArrayList<>(59 + encryptControlCodes.getBytes().length);

        byte[] t = DataPackUtil.date2Bytes(controlTimes);
        for (byte b : t) {
            list.add(b);
        }
        
        byte[] v = userId.getBytes();
        for (byte b : v) {
            list.add(b);
        }

        byte[] s = serialNo.getBytes();
        for (byte b : s) {
            list.add(b);
        }

        byte[] c = encryptControlCodes.getBytes();
        // The prefix counts encoded bytes. For example, 20 ASCII characters give a prefix of 20
        // followed by 20 bytes.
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
