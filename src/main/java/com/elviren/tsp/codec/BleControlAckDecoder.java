/*
 * Builds a BleControlAck from a framed control reply with command BLE_CONTROL or TSP_CONTROL. It
 * combines the head fields (VIN, command and response codes) with the time and serial number from
 * the body. Any other command gives null.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.GbConstant;
import com.elviren.tsp.entity.BleControlAck;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;

/**
 * 
 * 蓝牙控制回复数据解码类
 *
 */
public class BleControlAckDecoder {

	/**
	 * 将数据包解码成控制实体
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static BleControlAck decode(FrameMessage message) throws Exception {
		BleControlAck result = null;

		FrameHead head = message.getHead();
		byte[] msgBody = message.getBody();

		String vin = head.getVin();

		byte commandCode = head.getCommandCode();
		byte respCode = head.getResponseCode();
		if (!CommandType.BLE_CONTROL.getCode().equals(commandCode) && !CommandType.TSP_CONTROL.getCode().equals(commandCode)) {
			return result;
		}
		// The serial number occupies body bytes 38 to 56, so bodies shorter than 57 bytes return
		// null before the copy.
		if (msgBody == null || msgBody.length < 5 + 33 + GbConstant.SERIAL_NO_BYTE_LENGTH) {
			return result;
		}

		long timeStamp = DataPackUtil.bytes2Date(msgBody, 0);
		byte[] serialByte = new byte[GbConstant.SERIAL_NO_BYTE_LENGTH];
		System.arraycopy(msgBody, 5 + 33, serialByte, 0, GbConstant.SERIAL_NO_BYTE_LENGTH);
		String serialNo = new String(serialByte);

		// The command and response codes are kept as text with a 0x prefix, and the response code
		// is also kept as an unsigned int.
		result = new BleControlAck(vin, timeStamp, serialNo, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(commandCode)), respCode & 0xFF, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(respCode)));

		return result;
	}

}
