/*
 * Static byte helpers for frame coding: sub-ranges, big-endian integer conversion, 6-byte date
 * fields, XOR checksums and the BLE authentication dynamic string. Most methods are static
 * synchronized, so calls to them serialize on the class lock; crcCheck and bluetoothAuth are not.
 * bluetoothAuth chains date2Bytes and getCrc, and setCrc and crcCheck agree on the checksum span.
 */
package com.elviren.tsp.utils;

import java.util.Calendar;

/**
 * 该类用于处理类型转换、crc校验等操作
 * @see DataPackUtil.java
 * @Description 类型转换
 */
public class DataPackUtil {

	/**
	 * 用于获取byte数组(原始数据)指定范围内的子数组
	 * @param source
	 * @param min Inclusive
	 * @param max Exclusive
	 * @return 原始数据的子数组
	 */
	public synchronized static byte [] getRange(byte [] source, int min, int max){
		byte [] result = null;
		// A negative min passes this check and fails later inside System.arraycopy with an index
		// exception. min equal to max returns an empty array.
		if (source == null || min > max || max > source.length) {
			throw new IllegalArgumentException("arguments is invalid");
		}


		int size = max - min;

		result = new byte [size];

		System.arraycopy(source, min, result, 0, size);

		return result;
	}

	/**
	 * 长度固定6个字节，用于日期字节数组转换为时间戳
	 * @param dbuf 日期字节数组
	 * @param poffset 偏移
	 * @return 长整型时间戳
	 */
	public synchronized static long bytes2Date(byte [] dbuf, int poffset) throws Exception{
		long result = 0;
		// The six bytes from poffset are read as: year offset from 2000, 1-based month (reduced by
		// one for Calendar), day, hour, minute and second.
		if(dbuf.length - poffset < 6){
			throw new Exception("buffer length is not enough");
		}
		// The Calendar uses the JVM default time zone, so the same bytes give different timestamps
		// under different zones; milliseconds are forced to zero.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, (dbuf[poffset+0]&0xFF)+2000);
		cal.set(Calendar.MONTH, (dbuf[poffset+1]&0xFF)-1);
		cal.set(Calendar.DAY_OF_MONTH, (dbuf[poffset+2]&0xFF));
		cal.set(Calendar.HOUR_OF_DAY, (dbuf[poffset+3]&0xFF));
		cal.set(Calendar.MINUTE, (dbuf[poffset+4]&0xFF));
		cal.set(Calendar.SECOND, (dbuf[poffset+5]&0xFF));
		cal.set(Calendar.MILLISECOND, 0);
		result = cal.getTimeInMillis();
		return result;	
	}
	
	/**
	 * 用于bytes byte[]转换为Integer
	 * @param source 源数据
	 * @param start 起始位置
	 * @param endLen 字节长度（1、2 或 4）
	 * @return 结果数字
	 */
	public synchronized static int bytes2Int(byte [] source,int start,int endLen){

		int result = 0;
		if (source == null || endLen < 0) {
			throw new IllegalArgumentException("arguments is invalid");
		}
		// Bytes are read big-endian. For example, 0x01 0x02 with length 2 gives 258. Only lengths
		// 1, 2 and 4 are accepted, and a 4-byte value with the top bit set comes out negative.
		switch (endLen) {
			case 1:
				result = source[start]&0xFF;
				break;
			case 2:
				result = (source[start]&0xFF)<< 8
						| source[start+1]&0xFF;
				break;
			case 4:
				result = (source[start]&0xFF) << 24
						| (source[start+1]&0xFF) << 16
						| (source[start+2]&0xFF) << 8
						| source[start+3]&0xFF;
				break;
			default:
				throw new IllegalArgumentException("arguments is invalid");
		}
		return result;
	}

	/**
	 * int 截断为 byte
	 * @param value
	 */
	public synchronized static byte int2Byte(int value){
		// Only the low 8 bits survive, so 300 becomes 44.
		return (byte)value;
	}

	/**
	 * 将一个int值转换为字节数组。可以设定长度。
	 * @param num  		整型数据
	 * @param len  		需要的bytes字节数组长度第1<=len<=4
	 * @return 字节数组
	 */
	public synchronized static byte[] int2Bytes(int num, int len) {
		byte[] bb = null;
		if(1 > len || 4 < len ){
			throw new IllegalArgumentException("the length is bigger than 0 or less than 4");
		}
		bb = new byte[len];
		for (int i = 0; i < len; i++) {
			// The low len bytes of num are written big-endian. For example, 0x1234 with len 2
			// gives {0x12, 0x34}, while len 1 keeps only 0x34.
			bb[len-i-1] = (byte) ((num >> (8 * i)) & 0xff);
		}
		return bb;
	}
	
	
	/**
	 * 用于封包填充长度与crc校验数据位
	 * @param source
	 */
	public synchronized static byte [] setCrc(byte [] source) {
		// Only frames whose first two bytes are 0x23 are patched; any other input returns null and
		// is left as is. The body length is written before the checksum so that it is covered by
		// it. For example, a 30-byte frame gets length 5 written as 0x00 0x05 in bytes 22 and 23.
		if (source[0] == 0x23 && source[1] == 0x23) {
			int dlen = (source.length - 25);
			source[22] = (byte)((dlen >>> 8) & 0xFF);
			source[23] = (byte)(dlen & 0xFF);
			// source[2] is sign-extended into an int, but only the low byte is stored, so the
			// extra high bits never reach the result.
			int crc = source[2];
			// The XOR runs from index 2 to the byte before the last, and the result overwrites the
			// last byte in place.
			for (int i = 3; i < source.length-1; i++) {
				crc ^= source[i];
			}
			
			source[source.length-1] = 
					(byte)(crc & 0xFF);
		}else{
            return null;
        }
		return source;
	}
	
	/**
	 * 用于生成crc(异或)校验数据的十六进制串
	 * @param source
	 */
	public synchronized static String getCrc(byte [] source){
		String result = null;
		// XORs every byte, so {0x01, 0x02, 0x04} gives 0x07. An empty array throws
		// ArrayIndexOutOfBoundsException.
		int crc = source[0] & 0XFF;
		for (int i = 1; i < source.length; i++) {
			crc ^= source[i] & 0XFF;
		}
		result =  HexStringUtils.byteToHexString(((byte)(crc & 0XFF)));
		return  result;
	}

	/**
	 * 用于CRC校验验证
	 * @param source
	 */
	public static boolean crcCheck(byte []source){
		boolean result = true;
		byte crc = source[source.length-1];
		// This uses the same span as setCrc, bytes 2 up to length-2, so a frame patched by setCrc
		// passes unless altered.
		int crcResult = source[2] & 0XFF;
		for (int i = 3; i < source.length-1; i++) {
			crcResult ^= source[i] & 0XFF;
		}

		if(crcResult != (crc & 0xFF)){
			result = false;
		}
		return result;
	}

	/**
	 * 长度固定6个字节，用于时间戳转换为日期字节数组
	 * @param date 时间戳
	 * @return 日期字节数组
	 */
	public synchronized static byte [] date2Bytes(long date){
		byte [] result = new byte [6];
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// This is the inverse of bytes2Date in the default time zone: milliseconds are dropped,
		// and the year is stored as a one-byte offset from 2000.
		result[0] = (byte)(cal.get(Calendar.YEAR)-2000);
		result[1] = (byte)(cal.get(Calendar.MONTH) + 1);
		result[2] = (byte)(cal.get(Calendar.DATE));
		result[3] = (byte)(cal.get(Calendar.HOUR_OF_DAY));
		result[4] = (byte)(cal.get(Calendar.MINUTE));
		result[5] = (byte)(cal.get(Calendar.SECOND));
		return result;
	}

	/**
	 * 用于生成蓝牙认证的动态串
	 * 时间crc+车辆VIN crc+蓝牙标识crc
	 * @param date
	 * @param vin
	 * @param mac
	 */
	public static String bluetoothAuth(long date,String vin,String mac){
		// Three one-byte XOR checksums, over the 6-byte time, the VIN bytes and the beacon ID
		// bytes, are concatenated in that order and upper-cased. String bytes use the platform
		// default charset.
		return (getCrc(date2Bytes(date)) + getCrc(vin.getBytes()) + getCrc(mac.getBytes())).toUpperCase();
	}
}
