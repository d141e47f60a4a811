/*
 * Each instance issues 64-bit ids through nextId. It packs the milliseconds elapsed since EPOCH,
 * the data center, the worker and a per-millisecond counter into one long. The method is
 * synchronized, so sequence and lastTimestamp stay consistent between threads.
 */
package com.valdanix.jinyuan.equipment.util;

/**
 * Snowflake id generator: 41 bits of milliseconds, 5 bits data center, 5 bits worker, 12 bits sequence.
 */
public class SnowflakeIdUtils {

    private static final long EPOCH = 1609430400000L;
    private static final long SEQUENCE_BITS = 12L;
    private static final long WORKER_BITS = 5L;
    private static final long DATA_CENTER_BITS = 5L;
    /**
     * The low 12 bits are set, which makes the mask 4095, so the sequence wraps from 4095 back to
     * 0.
     */
    private static final long SEQUENCE_MASK = ~(-1L << SEQUENCE_BITS);

    private final long workerId;
    private final long dataCenterId;
    private long sequence;
    private long lastTimestamp = -1L;

    public SnowflakeIdUtils(long workerId, long dataCenterId) {
        long max = ~(-1L << WORKER_BITS);
        // Both ids must lie in 0..31, the range that 5 bits can hold.
        if (workerId > max || workerId < 0 || dataCenterId > ~(-1L << DATA_CENTER_BITS) || dataCenterId < 0) {
            throw new IllegalArgumentException("worker or data center id out of range");
        }
        this.workerId = workerId;
        this.dataCenterId = dataCenterId;
    }

    public synchronized long nextId() {
        long now = System.currentTimeMillis();
        if (now < lastTimestamp) {
            throw new IllegalStateException("clock moved backwards");
        }
        if (now == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            // The sequence has wrapped after 4096 ids in this millisecond, so the method spins
            // until the clock reaches the next millisecond.
            if (sequence == 0) {
                while ((now = System.currentTimeMillis()) <= lastTimestamp) {
                    Thread.onSpinWait();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = now;
        // Example: with 1000 ms elapsed, data center 1, worker 2 and sequence 3, the id is
        // 1000<<22 | 1<<17 | 2<<12 | 3 = 4194443267.
        return ((now - EPOCH) << (SEQUENCE_BITS + WORKER_BITS + DATA_CENTER_BITS))
                | (dataCenterId << (SEQUENCE_BITS + WORKER_BITS))
                | (workerId << SEQUENCE_BITS)
                | sequence;
    }
}
