/*
 * Byte helpers for building frames: appending to a byte array by copying into a new, larger array,
 * splitting an Int into two little-endian bytes, and computing a CRC-8 checksum.
 */
package com.syromex.tianmei.ui.main.my.kneadmat.view

internal inline operator fun ByteArray.plus(element: Byte): ByteArray {
    val index = size
    val result = copyOf(index + 1)
    result[index] = element
    return result
}

internal inline operator fun ByteArray.plus(elements: ByteArray): ByteArray {
    val thisSize = size
    val arraySize = elements.size
    val result = copyOf(thisSize + arraySize)
    System.arraycopy(elements, 0, result, thisSize, arraySize)
    return result
}

internal fun Int.to2BytesWithLittleEndian(): ByteArray {
    // The low byte comes first and only the lowest 16 bits are kept, e.g. 0x1234 gives [0x34,
    // 0x12].
    return byteArrayOf((0xff and this).toByte(), (0xff and (this shr 8)).toByte())
}

internal fun ByteArray.crc8(): Byte {
    var crc8 = 0
    // CRC-8 with polynomial 0x07 and start value 0, shifting out the most significant bit first;
    // sign-extension bits from toInt never reach bit 7, and toByte drops them.
    val firstPara = 7
    for (byte in this) {
        val current = byte.toInt()
        crc8 = crc8 xor current
        repeat(8) {
            crc8 = if (0 != crc8 and 0x80) {
                (crc8 shl 1) xor firstPara
            } else {
                crc8 shl 1
            }
        }
    }
    return crc8.toByte()
}
