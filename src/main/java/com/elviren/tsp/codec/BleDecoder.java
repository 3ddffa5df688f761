/*
 * Reassembles Bluetooth gateway packets from a byte stream kept in one shared buffer, and passes
 * each complete packet through BuildPackageUtils.build and Gb32960Decoder. A packet is the 0x5357
 * marker, a first-frame flag, a frame count and a subpackage flag, followed by that many 20-byte
 * frames. Callers take the single instance from getInstance and feed chunks to decode. Each call
 * returns at most one message and leaves unread bytes for later calls.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.BuildPackageUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * CANZE网关组件与TSP服务端交互使用的数据解码规则类
 * 
 *
 */
public class BleDecoder {

    /** 蓝牙网关起始帧标识*/
    public static final short START_SYMBOL = 0x5357;

    /** 数据帧起始*/
    public static final byte FIRST_FRAME = 0x01;

    /** 固定字节长度(起始标识2B+第一帧标志位+数据帧个数+是否分包标记) */
    public static final int BASE_LENGTH = 5;

    /** 数据帧长度*/
    public static final int DATA_FRAME_BYTE_LENGTH = 20;

    /** 蓝牙网关处理数据时,放在缓冲区中等待处理 */
    private ByteBuf buffer = Unpooled.buffer(2048);

    /** 数据分包数 */
    private int dataFrameIndex = 0;

    /**
     * Created on the first getInstance call. All callers then share its buffer and scan state, and
     * the synchronized methods run one call at a time.
     */
    private static BleDecoder instance;

    /**
     * 避免处理数据对象不停地创建，大对象在堆中一直无法销毁导致内存溢出，所以处理数据前使用单例将处理数据类对象一次性创建，，通过重置对象相关属性满足不同处理数据的需求
     * 
     * 断帧现象是因为client一次性发送数据太多，server无法做到一次性将所有的数据与buffer指向同一个缓存
     * 
     * @return
     */
    public static synchronized BleDecoder getInstance() {
        if (instance == null) {
            instance = new BleDecoder();
        }
        return instance;
    }

    public synchronized FrameMessage decode(byte[] data) {
        FrameMessage frameMessage = null;

        // Chunks under 5 bytes are buffered until a full header has arrived.
        if (data == null) {
            return frameMessage;
        }

        // 不要求一次收到完整数据，数据量较大时允许继续向下处理
        // 将传递过来的byte数据包buf到bytebuf工具类中等待处理
        buffer.discardReadBytes();
        buffer.writeBytes(data);
        if (buffer.readableBytes() < BASE_LENGTH) {
            return frameMessage;
        }

        do {
            //读索引
            int originalIndex = buffer.readerIndex();
            buffer.markReaderIndex();

            int flag = buffer.readUnsignedShort();

            if (START_SYMBOL == flag) {
                // 是否第一帧1B
                byte isFirstFrame = buffer.readByte();
                // A header not marked as the first frame is skipped by one byte and the scan
                // continues.
                if (FIRST_FRAME == isFirstFrame) {
                    // 数据帧的个数
                    dataFrameIndex = (int) buffer.readByte() & 0xFF;

                    // A count of 0 consumes the five header bytes and ends the call with null.
                    if (0 == dataFrameIndex) {
                        // 跳过是否分包标记
                        buffer.readByte();
                        return frameMessage;
                    }

                    // 是否分包
                    buffer.readByte();

                    // 判断可读字节
                    if (buffer.readableBytes() < dataFrameIndex * DATA_FRAME_BYTE_LENGTH) {
                        // Rewinding to the marker keeps the header, so a later call re-parses it
                        // once more bytes arrive. With a count of 3 the packet needs 5 + 60 = 65
                        // bytes.
                        buffer.readerIndex(originalIndex);
                        return frameMessage;
                    } else {
                        // Only count * 20 bytes are copied, so bytes past the frames stay in the
                        // buffer.
                        int frameLength = dataFrameIndex * DATA_FRAME_BYTE_LENGTH;
                        ByteBuf byteFrame = Unpooled.buffer(frameLength);
                        byteFrame.writeBytes(buffer.array(), buffer.readerIndex(), frameLength);
                        // 这里进行了将buffer指针向后移动的指令
                        buffer.readBytes(byteFrame.readableBytes());
                        // The result can still be null if Gb32960Decoder rejects the frames, but
                        // their bytes are already consumed.
                        return Gb32960Decoder.decode(BuildPackageUtils.build(dataFrameIndex, byteFrame.array()));
                    }
                } else {
                    buffer.readerIndex(originalIndex + 1);
                }
            } else {
                // 没有定义的标识位直接向后读取一个字节
                buffer.resetReaderIndex();
                buffer.readByte();
            }
        } while (buffer.readableBytes() >= BASE_LENGTH);

        return frameMessage;
    }
}
