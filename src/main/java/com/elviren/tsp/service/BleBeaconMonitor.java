/*
 * Builds the hex-string downlink frame that tells a terminal to start or stop watching one BLE
 * beacon. startMonitor and stopMonitor only fix the mode and delegate to encode. encode serializes
 * the request body, wraps it under a command header and hex-encodes the whole frame, with no
 * encryption step.
 */
package com.elviren.tsp.service;

import com.elviren.tsp.constant.AckType;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.EncryptType;
import com.elviren.tsp.entity.BleBeaconMonitorReq;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.HexStringUtils;

/**
 * @see BleBeaconMonitor.java
 * @Description 蓝牙监测
 */
public class BleBeaconMonitor {

    /**
     * mode     0代表启动，1代表停止
     * beaconId 要监测的 beacon 的 ID
     */
    public static String encode(String terminalId, Integer mode, String beaconId) throws Exception {

        BleBeaconMonitorReq body = new BleBeaconMonitorReq(mode, beaconId);

        FrameMessage frameMessage = new FrameMessage();
        // Every header field is narrowed to one byte except the terminal ID: the beacon-monitor
        // downlink code, the command ack type and the plain encryption flag.
        FrameHead frameHead = new FrameHead(CommandType.BLE_BEACON_MONITOR_DOWN.getCode().byteValue(), AckType.COMMAND.getCode().byteValue(), terminalId, EncryptType.PLAIN.getCode().byteValue());
        frameMessage.setHead(frameHead);
        frameMessage.setBody(body.write());
        return HexStringUtils.bytesToHexString(frameMessage.write());
    }


    /**
     * Per the encode contract, mode 0 starts monitoring and stopMonitor's mode 1 stops it.
     */
    public static String startMonitor(String terminalId, String bleBeaconId) throws Exception {
        return encode(terminalId, 0, bleBeaconId);
    }

    public static String stopMonitor(String terminalId, String bleBeaconId) throws Exception {
        return encode(terminalId, 1, bleBeaconId);
    }

}
