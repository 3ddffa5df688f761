/*
 * Lists how a packet's data is encrypted, with negative codes for invalid or abnormal states.
 * getByCode scans the values and returns null when none matches, so -1 yields INVALID.
 */
package com.elviren.tsp.constant;

/**
 * 
 * 数据包加密方式枚举
 *
 */
public enum EncryptType implements ICodedStatus<Byte> {
	/** 数据不加密 */
	PLAIN((byte) 0x01),
	/** 数据经RSA加密 */
	RSA((byte) 0x02),
	/** 数据经AES128加密 */
	AES128((byte) 0x03),
	/** 数据加密状态异常 */
	ABNORMAL((byte) -2),
	/** 无效数据包 */
	INVALID((byte) -1),
	;

	private final byte code;

	@Override
	public Byte getCode() {
		return code;
	}

	private EncryptType(byte code) {
		this.code = code;
	}

	public static EncryptType getByCode(int code) {
		for (EncryptType cs : EncryptType.values()) {
			if (cs.getCode() == code) {
				return cs;
			}
		}
		return null;
	}
}
