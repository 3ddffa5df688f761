/*
 * String helpers: blank and JSON-shape checks, parsing text into boxed primitives, zero padding,
 * hex conversion of byte arrays, and byte-counted cutting and ellipsizing. The byte-counted
 * methods share one rule from getStrBytesLength: a char above 255 counts as two bytes, any other
 * as one. subStringByBytes builds on that count, and ellipsizeString combines both forms of it to
 * fit a budget.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.ble;

import android.text.TextUtils;

import java.lang.reflect.Type;
import java.util.Arrays;

public class StringUtil {

    public static boolean isNullOrBlank(CharSequence s) {
        return s == null || isBlank(s);
    }

    /**
     * Requires non-null input; isNullOrBlank handles null first. Empty or all-whitespace text
     * counts as blank.
     */
    public static boolean isBlank(CharSequence s) {
        int length = s.length();
        if (length == 0) return true;
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }
    /**
     * Only the first and last characters are checked; the content is not parsed.
     */
    public static boolean isJSONObject(String src) {
        return !isNullOrBlank(src) && src.startsWith("{") && src.endsWith("}");
    }

    public static boolean isJSONArray(String src) {
        return !isNullOrBlank(src) && src.startsWith("[") && src.endsWith("]");
    }

    /**
     * Parses with the wrapper's valueOf, so a bad number throws NumberFormatException and Boolean
     * gives false for anything but "true" in any case; char takes the first character. Null or
     * blank text returns null, and any other type throws IllegalArgumentException.
     */
    public static <T> T convertToPrimitive(String s, Type type) {
        if (isNullOrBlank(s)) {
            return null;
        }
        T zero;
        if (Integer.class == type || int.class == type) {
            zero = (T) Integer.valueOf(s);

        } else if (Boolean.class == type || boolean.class == type) {
            zero = (T) Boolean.valueOf(s);

        } else if (Long.class == type || long.class == type) {
            zero = (T) Long.valueOf(s);

        } else if (Double.class == type || double.class == type) {
            zero = (T) Double.valueOf(s);

        } else if (Byte.class == type || byte.class == type) {
            zero = (T) Byte.valueOf(s);

        } else if (Short.class == type || short.class == type) {
            zero = (T) Short.valueOf(s);

        } else if (Float.class == type || float.class == type) {
            zero = (T) Float.valueOf(s);

        } else if (Character.class == type || char.class == type) {
            zero = (T) Character.valueOf(s.charAt(0));

        } else {
            throw new IllegalArgumentException("Non-primitive type!!!" + type);
        }
        return zero;
    }
    /**
     * Left-pads with '0' to two characters, e.g. "7" becomes "07"; longer strings come back
     * unchanged.
     */
    public static String complement(String s) {
        if (s.length() >= 2) return s;
        final char[] zeros = new char[2 - s.length()];
        Arrays.fill(zeros, '0');
        return new String(zeros) + s;
    }

    public static String complement(int i) {
        String s = String.valueOf(i);
        if (s.length() >= 2) return s;
        final char[] zeros = new char[2 - s.length()];
        Arrays.fill(zeros, '0');
        return new String(zeros) + s;
    }

    /**
     * Pads to number digits, e.g. (5, 3) gives "005".
     */
    public static String complement(int i,int number) {
        String s = String.valueOf(i);
        if (s.length() >= number) return s;
        final char[] zeros = new char[number - s.length()];
        Arrays.fill(zeros, '0');
        return new String(zeros) + s;
    }

    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0){
            return null;
        }
        for (int i = 0; i < src.length; i++){
            // Masking maps negative bytes to 0..255 and single digits get a leading 0, so {0x0A,
            // (byte) 0xFF} gives "0AFF"; null or empty input returns null.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2){
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        hexString = hexString.toLowerCase();
        int hb, lb;
        int k = 0;
        // Each pair of hex digits forms one byte, high nibble first, so "0aFF" gives {0x0A, (byte)
        // 0xFF}; the array holds half as many bytes as there are characters.
        byte[] result = new byte[hexString.length() >> 1];
        for (int r = 0, i = 0; i < hexString.length(); i++) {
            if (k > hexString.length() - 1)
                break;
            hb = Character.digit(hexString.charAt(k++), 16) & 0xFF;
            lb = Character.digit(hexString.charAt(k++), 16) & 0xFF;
            result[r++] = (byte) (hb << 4 | lb);
        }
        return result;

    }
    /**
     * 获取字符串字节数
     *
     * @param str 字符串
     * @return 字节数
     */
    public static int getStrBytesLength(String str) {
        int l = 0;

        if (null == str || str.length() == 0) {
            return l;
        } else {
            for (int i = 0; i < str.length(); i++) {
                // E.g. "a中" counts 1 + 2 = 3.
                l += str.charAt(i) > 255 ? 2 : 1;
            }
        }

        return l;
    }

    /**
     * 根据字节数截取字符串第一部分
     *
     * @param text     原字符串
     * @param maxBytes 最大字节数
     * @return 截取之后的字符串
     */
    public static String subStringByBytes(String text, int maxBytes) {
        if (null == text || text.length() == 0) {
            return text;
        } else {
            int l = 0;
            int i = 0;

            // Stops before the char that would push the count past maxBytes, so a two-byte char is
            // never split: "a中b" with maxBytes 2 gives "a".
            while (i < text.length()) {
                l += text.charAt(i) > 255 ? 2 : 1;
                if (l > maxBytes) {
                    break;
                }
                i++;
            }

            return text.substring(0, i);
        }
    }

    /**
     * 根据字节数截取字符串
     *
     * @param strText  原字符串
     * @param fromByte 起始字节数
     * @param toByte   结束字节数
     * @return 截取之后的字符串
     */
    public static String subStringByBytes(String strText, int fromByte, int toByte) {
        if (null == strText || strText.length() == 0) {
            return strText;
        } else {
            if (fromByte < 0) {
                fromByte = 0;
            }

            // Negative starts clamp to 0, an empty range gives "", and a zero start falls back to
            // the prefix cut.
            if (fromByte >= toByte) {
                return "";
            } else if (fromByte == 0) {
                return subStringByBytes(strText, toByte);
            } else {
                int l = 0;
                boolean flag = false;
                int i = 0;
                int i1 = 0;

                // i records the char at which the running count first reaches fromByte, and the
                // result starts after it; e.g. "abcdef" from 2 to 4: the count hits 2 at index 1
                // and passes 4 at index 4, giving substring(2, 4) = "cd".
                while (i1 < strText.length()) {
                    l += strText.charAt(i1) > 255 ? 2 : 1;
                    if (!flag && l >= fromByte) {
                        i = i1;
                        flag = true;
                    }
                    if (l > toByte) {
                        return strText.substring(i + 1, i1);
                    }
                    i1++;
                }

                // If the count never passes toByte, everything after that char is returned.
                return strText.substring(i + 1);
            }
        }
    }
    /**
     * Bytes kept from the end of the name, just before any extension.
     */
    private static final int TAIL_LENGTH = 4;
    /**
     * Outside 0..255, so it counts as two bytes in every size calculation.
     */
    private static final String ELLIPSIS = "…";
    /**
     * 处理字符串，在原有字符串最大字节数限制的情况下，返回省略过的字符串
     *
     * @param str         原字符串
     * @param maxCharSize 最大字节数(一个中文算2个字节)
     * @param withExt     是否需要保持拓展名不变
     * @return 省略后的字符串
     */
    public static String ellipsizeString(String str, int maxCharSize, boolean withExt) {
        if (null == str || str.length() == 0) {
            return str;
        }

        String ret = str;
        // maxCharSize is doubled into a byte budget, so two-byte chars count fully against it.
        int maxStrByteSize = maxCharSize * 2;
        int strByteSize = getStrBytesLength(str);
        // Text within budget comes back unchanged when withExt is set, or when it has no dot.
        if (strByteSize <= maxStrByteSize && withExt) {
            return str;
        }

        if (!str.contains(".") && strByteSize <= maxStrByteSize) {
            return str;
        }

        if (str.contains(".")) {
            // The extension runs from the last dot, and its char length is used as its byte size.
            String extStr = str.substring(str.lastIndexOf("."));
            int extByteSize = extStr.length();

            // The head gets what remains of the budget after the extension, the four tail bytes
            // and the two-byte ellipsis; the tail is the last four bytes before the extension.
            int headSize = maxStrByteSize - extByteSize - TAIL_LENGTH - getStrBytesLength(ELLIPSIS);
            int tailSize = strByteSize - extByteSize;
            int tailStartIndex = tailSize - TAIL_LENGTH;

            if (withExt) {
                String headStr = subStringByBytes(str, headSize);
                String tailStr = subStringByBytes(str, tailStartIndex, tailSize);
                ret = headStr + ELLIPSIS + tailStr + extStr;

            } else {
                // Without withExt the extension is dropped, and the first tailSize bytes, the part
                // before it, are returned whole if they fit the budget.
                if (tailSize <= maxStrByteSize) {
                    ret = subStringByBytes(str, tailSize);
                } else {
                    String headStr = subStringByBytes(str, headSize);
                    String tailStr = subStringByBytes(str, tailStartIndex, tailSize);
                    ret = headStr + ELLIPSIS + tailStr;
                }
            }

        } else {
            // E.g. "abcdefghijkl" (12 bytes) with maxCharSize 5: budget 10, headSize 10 - 4 - 2 =
            // 4, tail bytes 8 to 12, giving "abcd…ijkl", exactly 10 bytes.
            int headSize = maxStrByteSize - TAIL_LENGTH - getStrBytesLength(ELLIPSIS);
            int tailSize = strByteSize;
            int tailStartIndex = tailSize - TAIL_LENGTH;

            String headStr = subStringByBytes(str, headSize);
            String tailStr = subStringByBytes(str, tailStartIndex, tailSize);
            ret = headStr + ELLIPSIS + tailStr;
        }

        return ret;
    }
}
