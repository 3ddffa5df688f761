/*
 * Decodes a hex string into a BleAuthResult. The text is turned into bytes, framed and checked by
 * Gb32960Decoder, and accepted only for command BLE_AUTH_V2. The serial number is read from the
 * very start of the body, and the timestamp is left at 0.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.GbConstant;
import com.elviren.tsp.entity.BleAuthResult;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;

/**
 * 
 * 蓝牙认证回复数据解码类
 *
 */
public class BleAuthAckV2Decoder {

	/**
	 * 将十六进制数据包解码成认证结果实体
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static BleAuthResult decode(String message) throws Exception {
		BleAuthResult ack = null;

		byte[] byteMsg = HexStringUtils.hexStringToBytes(message);
		FrameMessage frameMsg = Gb32960Decoder.decode(byteMsg);
		// A string that fails framing or the check in Gb32960Decoder arrives here as null and ends
		// with null.
		if (frameMsg == null || frameMsg.getHead() == null) {
			return ack;
		}


		FrameHead head = frameMsg.getHead();
		byte[] msgBody = frameMsg.getBody();

		String vin = head.getVin();

		byte commandCode = head.getCommandCode();
		byte respCode = head.getResponseCode();
		if (!CommandType.BLE_AUTH_V2.getCode().equals(commandCode)) {
			return ack;
		}
		// The body begins with the 19-byte serial number, so fewer than 19 bytes gives null.
		if (msgBody == null || msgBody.length < GbConstant.SERIAL_NO_BYTE_LENGTH) {
			return ack;
		}

		byte[] serialByte = new byte[GbConstant.SERIAL_NO_BYTE_LENGTH];
		System.arraycopy(msgBody, 0, serialByte, 0, GbConstant.SERIAL_NO_BYTE_LENGTH);
		String serialNo = new String(serialByte);

		ack = new BleAuthResult(vin, 0L, serialNo, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(commandCode)), respCode & 0xFF, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(respCode)));

		return ack;
	}

}
