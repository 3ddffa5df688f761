package com.elviren.tsp.utils;

import java.security.SecureRandom;

/**
 * 雪花算法流水号：41 位毫秒时间戳 + 10 位机器号 + 12 位序列号。
 * 报文中的流水号固定 19 个字节，getIdStr() 以 19 位十进制数字返回。
 */
public class IdWorker {
	private static final long EPOCH = 1288834974657L;
	private static final long WORKER_ID = new SecureRandom().nextInt(1 << 10);
	private static final long SEQUENCE_MASK = (1 << 12) - 1;
	private static long lastTimestamp = -1L;
	private static long sequence = 0L;

	public static synchronized long getId() {
		// 时钟回拨时沿用上次时间戳；同一毫秒内序列号用尽则借用下一毫秒，保证单调不重复
		long timestamp = Math.max(System.currentTimeMillis(), lastTimestamp);
		if (timestamp == lastTimestamp) {
			sequence = (sequence + 1) & SEQUENCE_MASK;
			if (sequence == 0) {
				timestamp++;
			}
		} else {
			sequence = 0L;
		}
		lastTimestamp = timestamp;
		return ((timestamp - EPOCH) << 22) | (WORKER_ID << 12) | sequence;
	}

	public static String getIdStr() {
		return String.format("%019d", getId());
	}
}
