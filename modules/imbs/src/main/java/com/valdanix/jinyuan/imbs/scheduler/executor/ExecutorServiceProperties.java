/*
 * Holds settings for one pool; the defaults give eight fixed threads with an effectively unbounded
 * queue.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

import java.time.Duration;

import lombok.Data;

@Data
public class ExecutorServiceProperties {
    Integer coreSize = 8;
    Integer maxSize = 8;
    Duration keepAliveTime = Duration.ofMillis(0);
    Integer queueSize = Integer.MAX_VALUE;
    String threadNamePrefix;
}
