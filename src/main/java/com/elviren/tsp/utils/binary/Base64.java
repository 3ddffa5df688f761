package com.elviren.tsp.utils.binary;

/**
 * Base64 解码（公钥字符串用）。宽松处理：换行、空格等非 Base64 字符被忽略，末尾补位可省略。
 */
public class Base64 {

	public static byte[] decodeBase64(String base64) {
		String clean = base64 == null ? "" : base64.replaceAll("[^A-Za-z0-9+/]", "");
		return android.util.Base64.decode(clean, android.util.Base64.DEFAULT);
	}
}
