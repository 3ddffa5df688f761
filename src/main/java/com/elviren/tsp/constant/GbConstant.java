package com.elviren.tsp.constant;

/**
 * gb基础数据信息常量
 *
 */
public class GbConstant {

	/** VIN码的字节长度 */
	public static final int VIN_LENGTH = 17;
	
	/** 流水号的字节长度 */
	public static final int SERIAL_NO_BYTE_LENGTH = 19;

}
