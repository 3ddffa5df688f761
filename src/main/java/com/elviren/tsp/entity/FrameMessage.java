/*
 * Pairs a FrameHead with a body and encodes both into one frame. write lays out two 0x23 start
 * bytes, the command and response codes, exactly GbConstant.VIN_LENGTH VIN bytes, the encryption
 * code, a two-byte body length, the body and a check-code byte. It then passes the array through
 * DataPackUtil.setCrc.
 */
package com.elviren.tsp.entity;

import com.elviren.tsp.constant.GbConstant;
import com.elviren.tsp.utils.DataPackUtil;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

public class FrameMessage implements Serializable {
    private static final long serialVersionUID = 636497483467459577L;

    private FrameHead head;

    private byte[] body;

    public byte[] write() {
        // A missing head raises InvalidParameterException. A null body is allowed and encodes as
        // length 0 with no data bytes.
        if (head == null) {
            throw new InvalidParameterException("the encode message is null !");
        }

        List<Byte> list = new ArrayList<>(30);

        // 开始符
        list.add((byte) 0x23);
        list.add((byte) 0x23);

        // 命令标识 1
        byte ct = head.getCommandCode();
        list.add(ct);

        // 应答标识 1
        byte ra = head.getResponseCode();
        list.add(ra);

        // 车辆唯一识别码
        byte[] v = head.getVin().getBytes(Charset.forName("UTF-8"));
        // Copies exactly VIN_LENGTH UTF-8 bytes: a longer VIN is cut, and a shorter one throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0, vl = GbConstant.VIN_LENGTH; i < vl; i++) {
            list.add(v[i]);
        }

        // 数据加密方式 1
        byte ec = head.getEncryptCode();
        list.add(ec);

        int bodyLength = body != null ? body.length : 0;

        // 数据单元长度 2
        byte[] dl = DataPackUtil.int2Bytes(bodyLength, 2);
        list.add(dl[0]);
        list.add(dl[1]);

        // 数据单元
        for (int i = 0; i < bodyLength; i++) {
            byte d = body[i];
            list.add(d);
        }

        // 校验码
        list.add((byte) 0xFF);


        byte[] ne = new byte[list.size()];

        for (int i = 0, size = ne.length; i < size; i++) {
            ne[i] = list.get(i);
        }

        // The check-code slot was filled with 0xFF above, and the return value of setCrc, not ne,
        // is the frame. A 10-byte body gives 18 + VIN_LENGTH bytes going in.
        byte[] result = DataPackUtil.setCrc(ne);

        return result;
    }

    public FrameHead getHead() {
        return head;
    }

    public void setHead(FrameHead head) {
        this.head = head;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
