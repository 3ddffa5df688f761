/*
 * Builds a BleAuthResult from a framed message whose head command is BLE_AUTH or BLE_AUTH_V2. The
 * VIN and the command and response codes come from the head, and the time and serial number come
 * from the body. Any other command yields null.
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
public class BleAuthAckDecoder {

	/**
	 * 将数据包解码成认证结果实体
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static BleAuthResult decode(FrameMessage message) throws Exception {
		BleAuthResult ack = null;

		FrameHead head = message.getHead();
		byte[] msgBody = message.getBody();

		String vin = head.getVin();

		byte commandCode = head.getCommandCode();
		byte respCode = head.getResponseCode();
		if (!CommandType.BLE_AUTH.getCode().equals(commandCode) && !CommandType.BLE_AUTH_V2.getCode().equals(commandCode)) {
			return ack;
		}
		// The serial number starts at body offset 38 and runs 19 bytes, so a null body or one
		// under 57 bytes gives null before any copy.
		if (msgBody == null || msgBody.length < 5 + 33 + GbConstant.SERIAL_NO_BYTE_LENGTH) {
			return ack;
		}

		long timeStamp = DataPackUtil.bytes2Date(msgBody, 0);
		byte[] serialByte = new byte[GbConstant.SERIAL_NO_BYTE_LENGTH];
		System.arraycopy(msgBody, 5 + 33, serialByte, 0, GbConstant.SERIAL_NO_BYTE_LENGTH);
		String serialNo = new String(serialByte);

		// Masking keeps the response code unsigned, so a byte 0xFE is stored as 254.
		ack = new BleAuthResult(vin, timeStamp, serialNo, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(commandCode)), respCode & 0xFF, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(respCode)));

		return ack;
	}

}
