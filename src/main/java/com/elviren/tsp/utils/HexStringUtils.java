package com.elviren.tsp.utils;

/**
 * 十六进制字符串与字节数组互转。输出为大写（报文比对依赖大写）。
 */
public class HexStringUtils {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * {0x0A, (byte) 0xFF} 转为 "0AFF"；null 或空数组返回 ""。
	 */
	public static String bytesToHexString(byte[] src) {
		return src == null ? "" : bytesToHexString(src, 0, src.length, false);
	}

	/**
	 * 转换 src 中自 offset 起的 length 个字节；reverse 为 true 时按倒序（小端）输出。
	 */
	public static String bytesToHexString(byte[] src, int offset, int length, boolean reverse) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			sb.append(byteToHexString(src[offset + (reverse ? length - 1 - i : i)]));
		}
		return sb.toString();
	}

	public static String byteToHexString(byte b) {
		return new String(new char[]{DIGITS[(b >> 4) & 0x0F], DIGITS[b & 0x0F]});
	}

	/**
	 * "0aFF" 转为 {0x0A, (byte) 0xFF}，大小写均可；null 或空串返回空数组，奇数长度时末位忽略。
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
		}
		return result;
	}
}
