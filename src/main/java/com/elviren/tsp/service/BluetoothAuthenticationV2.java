/*
 * Builds the BLE authentication frame with the extended body. It follows the same path as
 * BluetoothAuthentication.encode: the dynamic string from time, VIN and beacon ID is RSA-encrypted
 * under the caller's public key, then placed in the body and wrapped in a plain frame addressed by
 * VIN. Before any of that, fixed field lengths and the OS flag are checked. The body also carries
 * car description, car key, OS type and remark.
 */
package com.elviren.tsp.service;

import com.elviren.tsp.constant.AckType;
import com.elviren.tsp.constant.GbConstant;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.EncryptType;
import com.elviren.tsp.entity.BleAuthV2;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.RSACoder;

import java.security.InvalidParameterException;

public class BluetoothAuthenticationV2 {

    /**
     * @param vin 车辆 vin
     * @param username 认证用户名/手机 iemi 号
     * @param publicKey Base64 编码的 RSA 公钥字符串
     * @param bleBeaconId beaconId
     * @param cardesc 车辆描述
     * @param carkey 车辆钥匙
     * @param systemType 操作系统标志，iOS 或 Android
     * @param remark 蓝牙钥匙备注
     * @return 编码后的十六进制字符串
     */
    public static String encode(String vin,String username,String publicKey,String bleBeaconId,String cardesc,String carkey,Integer systemType,String remark) throws Exception {

        //验证参数长度与操作系统标志
        if(vin.length()!=GbConstant.VIN_LENGTH||username.length()!=32||carkey.length()!=32||bleBeaconId.length()!=19){
            // Lengths must be exact: VIN equal to GbConstant.VIN_LENGTH, username and carkey 32
            // characters, beacon ID 19. A null vin, username, carkey or bleBeaconId throws
            // NullPointerException in the check itself.
            throw new InvalidParameterException("Parameter Error");
        }
        // Only the iOS or Android flag defined in BleAuthV2 passes; any other value gets the same
        // InvalidParameterException, so callers cannot tell which check failed.
        if(BleAuthV2.SYSTEM_TYPE_IOS!=systemType&&BleAuthV2.SYSTEM_TYPE_ANDROID!=systemType){
            throw new InvalidParameterException("Parameter Error");
        }


        long nowDate =  System.currentTimeMillis();
        String plainAuth = DataPackUtil.bluetoothAuth(nowDate,vin,bleBeaconId);
        String cipherAuth;
        // The class lock is held over load and encrypt, so the shared static key cannot be
        // replaced by another caller mid-operation.
        synchronized (RSACoder.class) {
            RSACoder.loadPublicKey(publicKey);
            cipherAuth = HexStringUtils.bytesToHexString(RSACoder.encryptByPublicKey(plainAuth));
        }

        // The body reuses nowDate from the plaintext step, so the clear timestamp matches the one
        // folded into cipherAuth.
        BleAuthV2 body = new BleAuthV2(nowDate,username,bleBeaconId,cardesc,carkey,systemType,remark,cipherAuth);

        FrameMessage frameMessage = new FrameMessage();
        FrameHead frameHead = new FrameHead(CommandType.BLE_AUTH_V2.getCode().byteValue(),
                AckType.COMMAND.getCode().byteValue(),vin,EncryptType.PLAIN.getCode().byteValue());
        frameMessage.setHead(frameHead);

        frameMessage.setBody(body.write());

        return HexStringUtils.bytesToHexString(frameMessage.write());
    }

}
