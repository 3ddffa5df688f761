/*
 * Frames a raw GB32960 packet. It reads the data-unit length at offsets 22 to 23, checks the head,
 * data unit and check byte with DataPackUtil.crcCheck, and builds a FrameMessage from the head
 * fields and the body. Any failure returns null.
 */
package com.elviren.tsp.codec;

import com.elviren.tsp.entity.FrameHead;
import com.elviren.tsp.entity.FrameMessage;
import com.elviren.tsp.utils.DataPackUtil;

/** 
 * GB32960 数据解码规则类
 *
 */
public class Gb32960Decoder {

	/** 一个完整的数据包，至少要包含 固定长度信息 */
	public static int BASE_LENGTH = 24;

	/**
	 * GB32960Decode
	 * 
	 * @param bytes
	 * @return
	 */
	public static synchronized FrameMessage decode(byte[] bytes) {
		FrameMessage message = null;

		if (bytes == null || bytes.length < BASE_LENGTH) {
			return message;
		}

		try {
			// 获取length bytes转int
			int length = DataPackUtil.bytes2Int(bytes, 22, 2);

			// 头部24B + 数据单元 + 校验码1B
			int offset = 24 + length + 1;
			// With a length of 30 the message spans 55 bytes, and any trailing bytes are ignored.
			// If the array is shorter, the copy throws and the catch returns null.
			byte[] msg = new byte[offset];

			System.arraycopy(bytes, 0, msg, 0, offset);

			// crc校验
			if (!DataPackUtil.crcCheck(msg)) {

				return message;
			}

			byte[] body = null;

			// A length of 0 leaves the body null, and the decoders that use it then return null.
			if (length > 0) {
				body = DataPackUtil.getRange(msg, 24, offset - 1);
			}

			// 车辆信息head
			FrameHead head = new FrameHead(msg[2], msg[3], new String(DataPackUtil.getRange(msg, 4, 21)), msg[21]);

			message = new FrameMessage();

			// 设置head
			message.setHead(head);

			// 设置body
			message.setBody(body);

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return message;
	}

}
