/*
 * Generates 64-bit ids that increase with time. The high bits hold milliseconds since a fixed
 * epoch, followed by 5 datacenter bits, 5 worker bits and a 12-bit sequence within each
 * millisecond. nextId is synchronized, so one instance can hand out ids to many threads without
 * duplicates.
 */
package com.valdanix.jinyuan.dfs.util;

/**
 * 雪花id
 */
public class SnowflakeIdUtils {

    private static final long EPOCH = 1577836800000L;
    private static final long WORKER_BITS = 5L;
    private static final long DATACENTER_BITS = 5L;
    private static final long SEQUENCE_BITS = 12L;
    /**
     * ~(-1 << 5) = 31 is the largest allowed worker or datacenter id; SEQUENCE_MASK works the same
     * way and equals 4095.
     */
    private static final long MAX_ID = ~(-1L << WORKER_BITS);
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long workerId;
    private final long datacenterId;
    private long sequence = 0L;
    private long lastTimestamp = -1L;

    public SnowflakeIdUtils(long workerId, long datacenterId) {
        if (workerId > MAX_ID || workerId < 0 || datacenterId > MAX_ID || datacenterId < 0) {
            throw new IllegalArgumentException("workerId/datacenterId must be between 0 and " + MAX_ID);
        }
        this.workerId = workerId;
        this.datacenterId = datacenterId;
    }

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        // A clock that moves backwards could repeat earlier timestamps, so nextId throws instead
        // of risking duplicate ids.
        if (timestamp < lastTimestamp) {
            throw new IllegalStateException("Clock moved backwards");
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // Allows up to 4096 ids per millisecond. When the sequence wraps to 0, the loop spins
            // until the next millisecond, which then uses sequence 0.
            if (sequence == 0) {
                while ((timestamp = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        // The timestamp is shifted left 22 bits, the datacenter 17 and the worker 12, with the
        // sequence in the low 12 bits.
        return ((timestamp - EPOCH) << (DATACENTER_BITS + WORKER_BITS + SEQUENCE_BITS))
                | (datacenterId << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }
}
