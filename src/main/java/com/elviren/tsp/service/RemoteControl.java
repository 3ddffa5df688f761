/*
 * Encodes encrypted remote-control commands (summon on/off, summon direction, parking
 * start/cancel/out, parking direction, heartbeat) into hex-string frames. Each convenience method
 * fills a one-entry "order" map with a fixed hex value and calls encode with its command code.
 * encode asks getEncryptedStr for a hex plaintext of command byte plus parameter byte. It then
 * RSA-encrypts that text under RSACoder's class lock and puts VIN, authCode and ciphertext into
 * the body. Finally it wraps the body in a plain frame addressed by terminal ID.
 */
package com.elviren.tsp.service;

import com.elviren.tsp.constant.AckType;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.constant.EncryptType;
import com.elviren.tsp.constant.RemoteControlCmd;
import com.elviren.tsp.entity.BleControl;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.RSACoder;

import java.util.HashMap;
import java.util.Map;

public class RemoteControl {


    /**
     * Example: command "0x71" with order "0x02" yields plaintext "7102". That text is
     * RSA-encrypted and hex-encoded before it goes into the body.
     */
    public static String encode(String terminalId,String vin, String ctrlCmd, Map<String,Object> attributes, String publicKey, String authCode) throws Exception {
        String plainText = getEncryptedStr(ctrlCmd,attributes);
        String cipherText;
        // The lock spans loading and encrypting because RSACoder holds one static key; without it
        // a concurrent caller could encrypt under someone else's key.
        synchronized (RSACoder.class) {
            RSACoder.loadPublicKey(publicKey);
            cipherText = HexStringUtils.bytesToHexString(RSACoder.encryptByPublicKey(plainText));
        }
        // The VIN is upper-cased so the body does not depend on the caller's casing; authCode is
        // passed through unchanged.
        BleControl body = new BleControl(vin.toUpperCase(),authCode,cipherText);
        FrameMessage frameMessage = new FrameMessage();
        // Unlike the authentication encoders, the header is addressed by terminalId, with the VIN
        // travelling only inside the body.
        FrameHead frameHead = new FrameHead(CommandType.BLE_CONTROL.getCode().byteValue(),
                AckType.COMMAND.getCode().byteValue(),terminalId,EncryptType.PLAIN.getCode().byteValue());
        frameMessage.setHead(frameHead);
        frameMessage.setBody(body.write());
        return HexStringUtils.bytesToHexString(frameMessage.write());
    }

    //小憩、靠边停车、安全退出后进行一键召回，0x01 开始 0x00 停止
    private final static String SUMMON_SWITCH = "0x70";
    public static String encodeSummonSwitch_Open(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        // Initial capacity 1 with load factor 1 lets the single "order" entry fit without a
        // resize.
        Map<String,Object> attributes = new HashMap<>(1,1);
        // "0x01" starts the summon and "0x00" stops it, under command 0x70.
        attributes.put("order","0x01");
        return encode(terminalId,vin,SUMMON_SWITCH,attributes,publicKey,authCode);
    }
    public static String encodeSummonSwitch_Close(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x00");
        return encode(terminalId,vin,SUMMON_SWITCH,attributes,publicKey,authCode);
    }

    //龙门架召回 0x01 前进，0x02 后退，0x03 左转 0x04 右转  0x00 停止
    private final static String SUMMON_DIRECTION = "0x71";
    /**
     * Each direction method differs only in the order byte sent with command 0x71: 0x00 stop, 0x01
     * forward, 0x02 back, 0x03 left, 0x04 right.
     */
    public static String encodeSummonDirection_Stop(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x00");
        return encode(terminalId,vin,SUMMON_DIRECTION,attributes,publicKey,authCode);
    }
    public static String encodeSummonDirection_Forward(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x01");
        return encode(terminalId,vin,SUMMON_DIRECTION,attributes,publicKey,authCode);
    }
    public static String encodeSummonDirection_Back(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x02");
        return encode(terminalId,vin,SUMMON_DIRECTION,attributes,publicKey,authCode);
    }
    public static String encodeSummonDirection_TurnLeft(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x03");
        return encode(terminalId,vin,SUMMON_DIRECTION,attributes,publicKey,authCode);
    }
    public static String encodeSummonDirection_TurnRight(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x04");
        return encode(terminalId,vin,SUMMON_DIRECTION,attributes,publicKey,authCode);
    }

    //自由泊车、水平泊车进行一键泊车;0x01:取消;0x02:开始;0x03泊出;
    private final static String PARKING_SWITCH = "0x72";
    /**
     * Order values under command 0x72: 0x01 cancel, 0x02 park in, 0x03 park out.
     */
    public static String encodeParkingSwitch_Cancel(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x01");
        return encode(terminalId,vin,PARKING_SWITCH,attributes,publicKey,authCode);
    }
    public static String encodeParkingSwitch_ParkingIn(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x02");
        return encode(terminalId,vin,PARKING_SWITCH,attributes,publicKey,authCode);
    }
    public static String encodeParkingSwitch_ParkingOut(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x03");
        return encode(terminalId,vin,PARKING_SWITCH,attributes,publicKey,authCode);
    }

    //自由泊车、水平泊车进行泊车，0x01左水平 0x02 右水平 0x03 左垂直 0x04 右垂直
    private final static String PARKING_DIRECTION = "0x73";
    /**
     * The caller's order string is passed unchecked. getEncryptedStr parses it as hex with an
     * optional 0x and keeps only the low byte, so "0x104" becomes "04". A non-hex value throws
     * NumberFormatException, and a null one throws NullPointerException.
     */
    public static String encodeParkingDirection(String terminalId,String vin,String publicKey,String authCode,String order) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order",order);
        return encode(terminalId,vin,PARKING_DIRECTION,attributes,publicKey,authCode);
    }
    public static String encodeParkingDirection_HorizontalLeft(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x01");
        return encode(terminalId,vin,PARKING_DIRECTION,attributes,publicKey,authCode);
    }

    public static String encodeParkingDirection_HorizontalRight(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x02");
        return encode(terminalId,vin,PARKING_DIRECTION,attributes,publicKey,authCode);
    }

    public static String encodeParkingDirection_VerticalLeft(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x03");
        return encode(terminalId,vin,PARKING_DIRECTION,attributes,publicKey,authCode);
    }

    public static String encodeParkingDirection_VerticalRight(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        Map<String,Object> attributes = new HashMap<>(1,1);
        attributes.put("order","0x04");
        return encode(terminalId,vin,PARKING_DIRECTION,attributes,publicKey,authCode);
    }

    //平台心跳包，无附加参数
    private final static String HEARTBEAT = "0x74";
    /**
     * Passing null attributes skips the parameter step, so the plaintext is only the command byte,
     * "74".
     */
    public static String encodeHeartbeat(String terminalId,String vin,String publicKey,String authCode) throws Exception {
        return encode(terminalId,vin,HEARTBEAT,null,publicKey,authCode);
    }


    //拼接命令字与参数的十六进制串，作为待加密的明文
    private static String getEncryptedStr(String ctrlCmd, Map<String, Object> attributes){
        // Output is always two hex digits for the command, then two for the parameter if one
        // applies.
        StringBuffer buff = new StringBuffer();
    	//获取控制命令字符
    	Integer nBleCmd = Integer.parseInt(ctrlCmd.toUpperCase().replaceAll("0X",""),16);
        // The parsed value is masked to one byte. For example, "0x70" is upper-cased to "0X70",
        // stripped to "70", parsed as 112 and printed back as "70".
        String nCmdHex = Integer.toHexString(nBleCmd.intValue()&0xFF);
        // Integer.toHexString drops leading zeros, so a value such as 0x05 prints "5" and is
        // padded to "05" to keep a fixed width.
        if(nCmdHex.length()==1){
            buff.append("0");
            buff.append(nCmdHex);
        }else{
            buff.append(nCmdHex);
        }
        
        // The command value decides which attribute key is read: "status" for the all-doors
        // command, "order" for the four drive and park commands.
        RemoteControlCmd cmdEnum = RemoteControlCmd.getCmdByValue(nBleCmd);
        // With null attributes, as for the heartbeat, no parameter byte is appended.
        if(attributes!=null){
            switch (cmdEnum){
                case X10_ALL_DOORS:
                    {
                        // A missing "status" entry leaves statusStr null, and the following
                        // toUpperCase throws NullPointerException.
                        String statusStr = (String)attributes.get("status");
                        Integer nStatus = Integer.parseInt(statusStr.toUpperCase().replaceAll("0X",""),16);

                        String nStatusHex = Integer.toHexString(nStatus.intValue()&0xFF);
                        if(nStatusHex.length()==1){
                            buff.append("0");
                            buff.append(nStatusHex);
                        }else{
                            buff.append(nStatusHex);
                        }
                    }
                    break;
                case X70_REMOTE_DRIVE:
                case X71_REMOTE_DRIVE_DIRECTION:
                case X72_AUTO_DRIVE:
                case X73_AUTO_DRIVE_PARK:
                    {
                        // Example: an order of "0x3" strips to "3", parses to 3 and pads to "03",
                        // so command 0x73 produces "7303".
                        String orderStr = (String)attributes.get("order");
                        Integer nOrder = Integer.parseInt(orderStr.toUpperCase().replaceAll("0X",""),16);

                        String nOrderHex = Integer.toHexString(nOrder.intValue()&0xFF);
                        if(nOrderHex.length()==1){
                            buff.append("0");
                            buff.append(nOrderHex);
                        }else{
                            buff.append(nOrderHex);
                        }
                    }
                    break;
                // Commands not listed append nothing even when attributes are supplied.
                default:
                    break;
            }
        }
    	
        return buff.toString();
    }

}
