/*
 * Maps acknowledgement codes to names. getByCode compares against the sign-extended stored byte,
 * so COMMAND is found with -2, not 254, and an unmatched code gives null.
 */
package com.elviren.tsp.constant;

public enum AckType implements ICodedStatus<Byte>{
	SUCCESS((byte)0x01),
	FAILED((byte)0x02),
	VIN_DUP((byte)0x03),
	COMMAND((byte)0xFE);

	private byte code;
	
	@Override
	public Byte getCode() {
		return code;
	}

	private AckType(byte code) {
		this.code = code;
	}
	
	public static AckType getByCode(int code){
		for (AckType cs : AckType.values()) {
			if (cs.getCode() == code) {  
	            return cs;  
	        }
		}
        return null;
	}
}
