/*
 * Checks the key's frame codec and packet splitter. An authentication answer is built with
 * FrameMessage, written to hex and decoded back with its result byte, and it is refused once a
 * single hex digit changes. A 300-byte frame is split into packets whose heads carry the packet
 * count and index, and whose payloads join back into the frame.
 */
package com.syromex.tianmei.car;

import com.elviren.tsp.codec.BleAuthAckV2Decoder;
import com.elviren.tsp.constant.CommandType;
import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.HexStringUtils;
import com.elviren.tsp.utils.SplitPackageUtils;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The key's frame rules: the car's answer is read back with its result, a damaged frame is refused, packets carry the frame in order. */
public class BleFrameCodecTest {
    private static final String VIN = "LTMDEMO0000000001";

    /**
     * Builds a BLE_AUTH_V2 frame for VIN with the given result byte in its head and a 19-byte
     * ASCII body. It is returned as hex so a test can change single characters.
     */
    private static String ack(int result) {
        FrameMessage ack = new FrameMessage();
        ack.setHead(new FrameHead(CommandType.BLE_AUTH_V2.getCode(), (byte) result, VIN, (byte) 1));
        ack.setBody("1234567890123456789".getBytes());
        return HexStringUtils.bytesToHexString(ack.write());
    }

    @Test
    public void authAnswerIsDecodedAndCheckedBySum() throws Exception {
        assertEquals(1, BleAuthAckV2Decoder.decode(ack(1)).getResult());
        assertEquals(2, BleAuthAckV2Decoder.decode(ack(2)).getResult());
        // Swaps hex digit 60 (the high half of byte 30) between '0' and '1', so exactly one byte
        // differs; the frame no longer checks and decode returns null.
        String damaged = ack(1).substring(0, 60) + (ack(1).charAt(60) == '0' ? '1' : '0') + ack(1).substring(61);
        assertNull(BleAuthAckV2Decoder.decode(damaged));
    }

    @Test
    public void longFramesAreSplitInto236BytePacketsInOrder() {
        StringBuilder frame = new StringBuilder();
        // The bytes run 00 to FF and then 00 to 2B, so a payload shifted or dropped while joining
        // would not match.
        for (int i = 0; i < 300; i++) frame.append(String.format("%02X", i & 0xFF));
        // 300 bytes in packets of at most 236 gives two packets: 236 bytes, then 64.
        List<String> packets = SplitPackageUtils.be11BtSplitWith236(frame.toString());
        assertEquals(2, packets.size());
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < packets.size(); i++) {
            String p = packets.get(i);
            // Every packet's six head bytes are fixed except the index byte. The payload lies
            // between those 12 hex characters and the last 4 (two trailing bytes).
            assertEquals(String.format("53570302%02X2C", i), p.substring(0, 12));
            joined.append(p, 12, p.length() - 4);
        }
        assertEquals(frame.toString(), joined.toString());
    }
}
