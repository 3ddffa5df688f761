/*
 * Names the command bytes carried in the frame head, which the decoders compare using Byte.equals.
 * getByCode widens each stored byte with its sign, so codes from 0x80 upward match only negative
 * ints: BLE_AUTH matches -108. No match gives null.
 */
package com.elviren.tsp.constant;

public enum CommandType implements ICodedStatus<Byte>{
	/** 透传远控下发 */
	TSP_CONTROL((byte)0x84),	
	/** 透传远控回复 */
	TSP_CONTROL_RESULT((byte)0x44),
	BLE_CONTROL((byte)0x85),
	BLE_CONTROL_RESULT((byte)0x45),
	/** 蓝牙用品(包括车钥匙)认证*/
	BLE_AUTH((byte)0x94),
	/** 蓝牙用品(只包括车钥匙)认证*/
	BLE_AUTH_V2((byte)0x95),
	/** Beacon监控数据(beacon--"管理.国标平台"--dataHub-) */
	BLE_BEACON_MONITOR_UP((byte)0x56),
	BLE_BEACON_MONITOR_DOWN((byte)0x96);

	private byte code;
	
	@Override
	public Byte getCode() {
		return code;
	}

	private CommandType(byte code) {
		this.code = code;
	}
	
	public static CommandType getByCode(int code){
		for (CommandType cs : CommandType.values()) {
			if (cs.getCode() == code) {  
	            return cs;  
	        }
		}
        return null;
	}
}
