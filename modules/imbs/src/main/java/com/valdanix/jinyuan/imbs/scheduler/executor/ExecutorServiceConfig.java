/*
 * Binds thread.pool.config.<name>.* properties into a map of executor settings keyed by each name.
 */
package com.valdanix.jinyuan.imbs.scheduler.executor;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(
        prefix = "thread.pool"
)
public class ExecutorServiceConfig {
    /**
     * Must stay equal to the prefix in the annotation above.
     */
    public static final String EXECUTOR_SERVICE_PREFIX = "thread.pool";
    Map<String, ExecutorServiceProperties> config;
}
