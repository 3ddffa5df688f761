/*
 * Builds a hex-encoded BLE authentication command frame for a vehicle. A dynamic string is derived
 * from the current time, the VIN and the beacon ID, then RSA-encrypted with the caller's Base64
 * public key. The ciphertext goes into the body with the same timestamp, username and beacon ID.
 * The VIN is also used as the terminal ID in the frame header.
 */
package com.elviren.tsp.service;

import com.elviren.tsp.constant.AckType;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.EncryptType;
import com.elviren.tsp.entity.BleAuth;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.RSACoder;

public class BluetoothAuthentication {

    /**
     * @param vin 车辆 vin
     * @param username 认证用户名/手机 iemi 号
     * @param publicKey Base64 编码的 RSA 公钥字符串
     * @param bleBeaconId beaconId
     * @return 编码后的十六进制字符串
     */
    public static String encode(String vin,String username,String publicKey,String bleBeaconId) throws Exception {
        // The clock is read once, so the time hashed into the encrypted string and the time stored
        // in the body always agree.
        long nowDate =  System.currentTimeMillis();
        String plainAuth = DataPackUtil.bluetoothAuth(nowDate,vin,bleBeaconId);
        String cipherAuth;
        // RSACoder keeps the loaded key in one static field, so this lock is held across load and
        // encrypt; another thread cannot swap the key between the two calls.
        synchronized (RSACoder.class) {
            RSACoder.loadPublicKey(publicKey);
            cipherAuth = HexStringUtils.bytesToHexString(RSACoder.encryptByPublicKey(plainAuth));
        }

        BleAuth body = new BleAuth(nowDate,username,bleBeaconId,cipherAuth);

        FrameMessage frameMessage = new FrameMessage();
        // The header is addressed by VIN, not by a separate terminal ID, and is marked plain
        // because only the auth field inside the body is encrypted.
        FrameHead frameHead = new FrameHead(CommandType.BLE_AUTH.getCode().byteValue(),
                AckType.COMMAND.getCode().byteValue(),vin,EncryptType.PLAIN.getCode().byteValue());
        frameMessage.setHead(frameHead);

        frameMessage.setBody(body.write());

        return HexStringUtils.bytesToHexString(frameMessage.write());
    }

}
