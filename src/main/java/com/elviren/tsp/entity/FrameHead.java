/*
 * Holds the header fields of a frame: start symbol, command and response codes, VIN, encryption
 * code, data length, check code and a frame time. FrameMessage.write reads the command code,
 * response code, VIN and encryption code from it. It writes the two 0x23 start bytes and the
 * length itself, so startSymbol and length here do not shape that output.
 */
package com.elviren.tsp.entity;

import java.io.Serializable;

public class FrameHead implements Serializable {

    private static final long serialVersionUID = -4393986245335484226L;
    // 开始符
    private short startSymbol = (short) 0x2323;

    // 命令标识
    private byte commandCode;

    // 应答标识
    private byte responseCode;

    // 车辆识别码
    private String vin;

    // 数据加密方式
    private byte encryptCode;

    // 数据长度
    private int length;

    // 校验码
    private byte checkCode = (byte) 0x00;

    /**
     * Neither constructor sets frameTime, so it stays 0 until setFrameTime is called.
     */
    private long frameTime;

    /**
     * Leaves checkCode at its 0x00 default; the five-argument constructor below sets it
     * explicitly.
     */
    public FrameHead(byte ct, byte rc, String vin, byte ec) {
        this.commandCode = ct;
        this.responseCode = rc;
        this.vin = vin;
        this.encryptCode = ec;
    }

    public FrameHead(byte commandCode, byte responseCode, String vin, byte encryptCode, byte checkCode) {
        this.commandCode = commandCode;
        this.responseCode = responseCode;
        this.vin = vin;
        this.encryptCode = encryptCode;
        this.checkCode = checkCode;
    }

    public short getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(short startSymbol) {
        this.startSymbol = startSymbol;
    }

    public byte getCommandCode() {
        return commandCode;
    }

    public void setCommandCode(byte commandCode) {
        this.commandCode = commandCode;
    }

    public byte getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(byte responseCode) {
        this.responseCode = responseCode;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public byte getEncryptCode() {
        return encryptCode;
    }

    public void setEncryptCode(byte encryptCode) {
        this.encryptCode = encryptCode;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(byte checkCode) {
        this.checkCode = checkCode;
    }

    public long getFrameTime() {
        return frameTime;
    }

    public void setFrameTime(long frameTime) {
        this.frameTime = frameTime;
    }
}
