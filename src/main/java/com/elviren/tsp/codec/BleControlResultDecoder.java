/*
 * Reads a control result message (BLE_CONTROL_RESULT or TSP_CONTROL_RESULT) into a
 * BleControlResult holding the time, serial number, remote command and failure code. Null comes
 * back for other commands, short bodies, or a command byte that RemoteControlCmd does not know.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.GbConstant;
import com.elviren.tsp.constant.RemoteControlCmd;
import com.elviren.tsp.entity.BleControlResult;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;

/**
 * 
 * 蓝牙控制结果解码类
 *
 */
public class BleControlResultDecoder {

	/**
	 * 将数据包解码成控制结果实体
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static BleControlResult decode(FrameMessage message) throws Exception {
		BleControlResult result = null;

		FrameHead head = message.getHead();

		byte[] msgBody = message.getBody();

		String vin = head.getVin();

		byte commandCode = head.getCommandCode();
		head.getResponseCode();
		if (!CommandType.BLE_CONTROL_RESULT.getCode().equals(commandCode) && !CommandType.TSP_CONTROL_RESULT.getCode().equals(commandCode)) {
			return result;
		}
		// The fields reach body offset 26: the serial number at 6 to 24, the command at 25 and the
		// failure code at 26. That makes 27 bytes the minimum.
		if (msgBody == null || msgBody.length < 5 + 22) {
			return result;
		}

		long timeStamp = DataPackUtil.bytes2Date(msgBody, 0);
		byte[] serialByte = new byte[GbConstant.SERIAL_NO_BYTE_LENGTH];
		System.arraycopy(msgBody, 5 + 1, serialByte, 0, GbConstant.SERIAL_NO_BYTE_LENGTH);
		String serialNo = new String(serialByte);

		// 远控指令
		int cmdPara = msgBody[5 + 20];

		// The byte is sign-extended when widened, so it is masked before the lookup: 0x90 reads as
		// -112 and becomes 144, which matches X90_COMFORT_MODE.
		RemoteControlCmd cmdPar = RemoteControlCmd.getCmdByValue(cmdPara & 0xFF);
		// 未定义的远控指令不解析
		if (cmdPar == null) {
			return result;
		}

		// 车厂内部码
		int failureType = msgBody[5 + 21] & 0xFF;

		// Integer.toHexString adds no leading zero, so command 0x01 is shown as 0x1.
		result = new BleControlResult(vin, timeStamp, serialNo, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(commandCode)), cmdPara & 0xFF, "0x" + Integer.toHexString(cmdPara & 0xFF), failureType, "0x" + HexStringUtils.byteToHexString(DataPackUtil.int2Byte(failureType)));

		return result;
	}

}
