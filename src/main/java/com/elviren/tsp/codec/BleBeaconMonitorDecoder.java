/*
 * Converts an uplink BLE_BEACON_MONITOR_UP message into a BleBeaconMonitorRes holding the VIN, the
 * monitor time, a hex beacon identifier and the signal strength. Other commands, or a body under 9
 * bytes, yield null.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.entity.BleBeaconMonitorRes;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;

public class BleBeaconMonitorDecoder {
	/**
	 * 将数据包解码成Beacon监控实体
	 * 
	 * @param message
	 * @return
	 * @throws Exception
	 */
	public static BleBeaconMonitorRes decode(FrameMessage message) throws Exception {
		BleBeaconMonitorRes result = null;

		FrameHead head = message.getHead();
		byte[] msgBody = message.getBody();

		String vin = head.getVin();
		byte commandCode = head.getCommandCode();

		head.getResponseCode();
		if (!CommandType.BLE_BEACON_MONITOR_UP.getCode().equals(commandCode)) {
			return result;
		}
		// Nine bytes are enough to reach the last field read, the signal byte at offset 8.
		if (msgBody == null || msgBody.length < 9) {
			return result;
		}
		// 监控时间
		long timeStamp = DataPackUtil.bytes2Date(msgBody, 0);
		// 监控的beaconMac
		String beaconMac = HexStringUtils.bytesToHexString(msgBody, 6, 2, false);
		// 信号强度 mybyte & 0xff - 128;
		Integer rssi = DataPackUtil.bytes2Int(msgBody, 8, 1)-128;
		result = new BleBeaconMonitorRes(vin, timeStamp, rssi, beaconMac);
		return result;
	}
}
